/* Stand-in for QuickScroll (com.andraskindler.quickscroll; its Maven artifact carries no classes): what a
 * list adapter tells the scroll bar, under the library's own names: getIndicatorForPosition() the indicator
 * text, getScrollPosition() the list position to scroll to. */
package com.andraskindler.quickscroll;

public interface Scrollable {

    String getIndicatorForPosition(int childposition, int groupposition);

    int getScrollPosition(int childposition, int groupposition);
}
