/*
 * Holds one shared helper that resolves font names through FontNameResolver and applies fonts to
 * views with FontApplier, passing the same fixed arguments for each view. getInstance keeps the
 * first context it receives; the public constructor still allows separate instances.
 */
package com.obnomex.slide.agentapp.helper.animation;

import android.content.Context;
import android.view.View;

public class FontHelper {

    //region Fields

    private static FontHelper INSTANCE;
    private Context context;

    //endregion

    //region Singleton Logic

    public static FontHelper getInstance(Context pContext){
        if( INSTANCE == null) INSTANCE = new FontHelper(pContext);
        return INSTANCE;
    }

    public FontHelper(Context pContext){
        this.context = pContext;
    }

    //endregion

    //region Get Font Name

    public String resolveFontName(String pFontName) {
        return FontNameResolver.resolveFontName(pFontName);
    }

    //endregion

    //region Apply Fonts

    public void applyFonts(View ...pViewList) {
        // Each view in the varargs array is handled separately; an empty call does nothing.
        for(View v : pViewList) {
            FontApplier.apply(this.context, v, 1, true, true);
        }
    }

    public void applyFont(View v) {
        FontApplier.apply(this.context, v, 1, true, true);
    }

    //endregion
}
