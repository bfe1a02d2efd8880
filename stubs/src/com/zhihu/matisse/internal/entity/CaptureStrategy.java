/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the library's own names. */
package com.zhihu.matisse.internal.entity;

/** Where captured photos go: a file provider authority and whether the photo is public. */
public class CaptureStrategy {

    public final boolean isPublic;
    public final String authority;

    public CaptureStrategy(boolean isPublic, String authority) {
        this.isPublic = isPublic;
        this.authority = authority;
    }
}
