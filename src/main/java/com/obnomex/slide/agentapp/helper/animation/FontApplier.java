package com.obnomex.slide.agentapp.helper.animation;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


/**
 * Sets the typeface the agent chose in the font checker (SessionStore "font": an asset path, or
 * "unicode" / empty for the system font) on a view, and on every text view inside it.
 */
public class FontApplier {

    /**
     * @param style     Typeface style (Typeface.BOLD is 1)
     * @param recursive also the views inside a ViewGroup
     * @param keepStyle keep a text view's own bold/italic when it has one
     */
    public static void apply(Context context, View view, int style, boolean recursive, boolean keepStyle) {
        if (view == null) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            int s = style;
            if (keepStyle && tv.getTypeface() != null && tv.getTypeface().getStyle() != Typeface.NORMAL) {
                s = tv.getTypeface().getStyle();
            }
            tv.setTypeface(Typeface.create(chosen(context), s));
        } else if (recursive && view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                apply(context, group.getChildAt(i), style, true, keepStyle);
            }
        }
    }

    private static Typeface chosen(Context context) {
        // SessionStore.saveFont writes this key of its plain preference file.
        String font = context.getSharedPreferences("slide_agent_sec", Context.MODE_PRIVATE).getString("font", "");
        if (font == null || font.isEmpty() || font.equals("unicode")) {
            return Typeface.DEFAULT;
        }
        try {
            return Typeface.createFromAsset(context.getAssets(), font);
        } catch (Exception e) {
            return Typeface.DEFAULT;
        }
    }
}
