/* Stand-in for QuickScroll (com.andraskindler.quickscroll; its Maven artifact carries no classes): what a
 * list adapter tells the scroll bar, under the shrunk names the app implements: a() the indicator text,
 * b() the list position to scroll to. */
package com.andraskindler.quickscroll;

public interface b_2 {

    String a(int childposition, int groupposition);

    int b(int childposition, int groupposition);
}
