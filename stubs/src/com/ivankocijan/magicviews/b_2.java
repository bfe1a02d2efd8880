/* Stand-in for MagicViews (com.ivankocijan.magicviews, custom-font views; no registry serves it): the member
 * the app calls. a(context, folder) sets the assets folder that fonts are read from. */
package com.ivankocijan.magicviews;

import android.content.Context;

public final class b_2 {

    private static String fontFolder;

    private b_2() {
    }

    public static void a(Context context, String fontFolderInAssets) {
        fontFolder = fontFolderInAssets;
    }
}
