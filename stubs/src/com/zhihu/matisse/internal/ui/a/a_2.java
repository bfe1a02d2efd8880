/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the shrunk names it calls them by. */
package com.zhihu.matisse.internal.ui.a;


/** The album grid's listeners: b_2 f() when the selection changed, d a(album, item, position) on a tap,
 * e h() to take a photo. */
public final class a_2 {

    private a_2() {
    }

    public interface b_2 {
        void f();
    }

    public interface d {
        void a(com.zhihu.matisse.internal.a.a_2 album, com.zhihu.matisse.internal.a.d item, int adapterPosition);
    }

    public interface e {
        void h();
    }
}
