/* Stand-in for the internals of Matisse (com.zhihu.matisse, an image picker; the registries this build reaches
 * do not serve it) that the app calls, under the library's own names. */
package com.zhihu.matisse.internal.entity;

import android.content.pm.ActivityInfo;

/** The picker settings, one instance (getInstance()): themeId, orientation, capture allowed, captureStrategy where
 * captures go; and two the app adds: referenceId the reference id uploads are filed under, singleSelectionMode
 * single selection. needOrientationRestriction() says whether orientation is to be applied. */
public final class SelectionSpec {

    private static final SelectionSpec INSTANCE = new SelectionSpec();

    public int themeId = android.R.style.Theme_Material_Light_NoActionBar;
    public int orientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    public boolean capture;
    public CaptureStrategy captureStrategy;
    public String referenceId;
    public boolean singleSelectionMode;

    private SelectionSpec() {
    }

    public static SelectionSpec getInstance() {
        return INSTANCE;
    }

    public boolean needOrientationRestriction() {
        return orientation != ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }
}
