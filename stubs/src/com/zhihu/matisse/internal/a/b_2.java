/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the shrunk names it calls them by. */
package com.zhihu.matisse.internal.a;

/** Where captured photos go: a file provider authority and whether the photo is public. */
public class b_2 {

    public final boolean a;
    public final String b;

    public b_2(boolean isPublic, String authority) {
        this.a = isPublic;
        this.b = authority;
    }
}
