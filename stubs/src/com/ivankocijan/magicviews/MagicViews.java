/* Stand-in for MagicViews (com.ivankocijan.magicviews, custom-font views; no registry serves it): the member
 * the app calls. setFontFolderPath(context, folder) sets the assets folder that fonts are read from. */
package com.ivankocijan.magicviews;

import android.content.Context;

public final class MagicViews {

    private static String fontFolder;

    private MagicViews() {
    }

    public static void setFontFolderPath(Context context, String fontFolderInAssets) {
        fontFolder = fontFolderInAssets;
    }
}
