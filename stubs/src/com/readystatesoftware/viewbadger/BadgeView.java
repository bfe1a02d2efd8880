/* Stand-in for BadgeView of android-viewbadger (com.readystatesoftware.viewbadger; no registry serves it): a
 * TextView laid over a target view, with the members the app calls; show() shows the badge, hide() hides it. */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class BadgeView extends TextView {

    public static final int POSITION_TOP_LEFT = 1;
    public static final int POSITION_TOP_RIGHT = 2;
    public static final int POSITION_BOTTOM_LEFT = 3;
    public static final int POSITION_BOTTOM_RIGHT = 4;
    public static final int POSITION_CENTER = 5;

    private final View target;
    private int position = POSITION_TOP_RIGHT;
    private int backgroundColor = 0xFFFF0000;

    public BadgeView(Context context, View target) {
        super(context);
        this.target = target;
        setGravity(Gravity.CENTER);
        setVisibility(View.GONE);
    }

    public void setBadgeBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setBadgePosition(int position) {
        this.position = position;
    }

    /** Shows the badge over its target. */
    public void show() {
        GradientDrawable shape = new GradientDrawable();
        shape.setCornerRadius(100f);
        shape.setColor(backgroundColor);
        setBackground(shape);
        // The library wraps the target in a new FrameLayout when the badge is made; this stub
        // instead adds the badge straight to the target's own parent on the first show().
        if (getParent() == null && target != null && target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity());
            parent.addView(this, lp);
        }
        setVisibility(View.VISIBLE);
    }

    /** Hides the badge. */
    public void hide() {
        setVisibility(View.GONE);
    }

    private int gravity() {
        switch (position) {
            case POSITION_TOP_LEFT: return Gravity.TOP | Gravity.LEFT;
            case POSITION_BOTTOM_LEFT: return Gravity.BOTTOM | Gravity.LEFT;
            case POSITION_BOTTOM_RIGHT: return Gravity.BOTTOM | Gravity.RIGHT;
            case POSITION_CENTER: return Gravity.CENTER;
            default: return Gravity.TOP | Gravity.RIGHT;
        }
    }
}
