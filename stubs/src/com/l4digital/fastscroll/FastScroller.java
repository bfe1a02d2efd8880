/* Stand-in for FastScroll (com.l4digital.fastscroll; the registries this build reaches do not serve it): a
 * RecyclerView with a fast-scroll section bubble, with the members the app calls. */
package com.l4digital.fastscroll;

public class FastScroller {

    /** Gives the bubble text for an adapter position. */
    public interface SectionIndexer {
        String getSectionText(int position);
    }
}
