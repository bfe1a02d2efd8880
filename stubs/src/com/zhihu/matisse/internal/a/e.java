/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the shrunk names it calls them by. */
package com.zhihu.matisse.internal.a;

import android.content.pm.ActivityInfo;

/** The picker settings, one instance (a()): b theme, c orientation, h capture allowed, i where captures go,
 * n the reference id uploads are filed under, e_3 single selection. b() says whether c is to be applied. */
public final class e {

    private static final e INSTANCE = new e();

    public int b = android.R.style.Theme_Material_Light_NoActionBar;
    public int c = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public boolean h;
    public b_2 i;
    public String n;
    public boolean e_3;

    private e() {
    }

    public static e a() {
        return INSTANCE;
    }

    public boolean b() {
        return c != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
