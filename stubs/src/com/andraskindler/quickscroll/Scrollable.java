/* Stand-in for QuickScroll (com.andraskindler.quickscroll; its Maven artifact carries no classes): what a
 * list adapter tells the scroll bar, under the library's own names; the same contract as b_2. */
package com.andraskindler.quickscroll;

public interface Scrollable extends b_2 {

    String getIndicatorForPosition(int childposition, int groupposition);

    int getScrollPosition(int childposition, int groupposition);

    @Override
    default String a(int childposition, int groupposition) {
        return getIndicatorForPosition(childposition, groupposition);
    }

    @Override
    default int b(int childposition, int groupposition) {
        return getScrollPosition(childposition, groupposition);
    }
}
