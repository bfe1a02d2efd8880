/*
 * Applies typefaces loaded from the app's assets to TextViews. Each loader keeps one Typeface per
 * asset path in its own cache, so a font that loaded once is reused by later calls.
 */
package com.obnomex.slide.agentapp.helper;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

import java.util.HashMap;

public class FontLoader {
    private Context context;
    private HashMap<String, Typeface> typefaceCache;

    public FontLoader(Context context) {
        this.context = context;
        typefaceCache = new HashMap<>();
    }

    public void applyDefaultFont(TextView textView) {
        applyFont(textView, "BebasNeue.otf");
    }

    public void applyFont(TextView textView, String fontPath) {
        Typeface typeface = typefaceCache.get(fontPath);
        if (typeface == null) {
            // A failed load, such as a missing asset, is only logged and nothing is cached, so the
            // next call tries again.
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
                if (typeface != null) {
                    textView.setTypeface(typeface);
                    typefaceCache.put(fontPath, typeface);
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        } else if (textView != null) {
            // Apply the cached typeface
            textView.setTypeface(typeface);
        }
    }

}
