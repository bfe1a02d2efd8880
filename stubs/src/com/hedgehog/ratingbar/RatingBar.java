/* Stand-in for the star RatingBar of com.hedgehog.ratingbar (no registry this build reaches serves it): a row
 * of five star images (plain grey and gold dots until the app sets its drawables) with the members the app
 * calls. refreshStars() redraws the stars with the current drawables; the listener OnRatingChangeListener hears
 * onRatingChange(stars) when a star is tapped. */
package com.hedgehog.ratingbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class RatingBar extends LinearLayout {

    public interface OnRatingChangeListener {
        void onRatingChange(int ratingCount);
    }

    private static final int STAR_COUNT = 5;
    private Drawable emptyDrawable, fillDrawable, halfDrawable;
    private float star;
    private OnRatingChangeListener listener;

    public RatingBar(Context context) {
        this(context, null);
    }

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < STAR_COUNT; i++) {
            final int count = i + 1;
            ImageView view = new ImageView(context);
            view.setOnClickListener(v -> {
                if (listener == null) return;
                setStar(count);
                listener.onRatingChange(count);
            });
            addView(view, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        }
        // plain stars until the app sets its own: grey when empty, gold when filled
        emptyDrawable = star(context, 0xFFBDBDBD);
        fillDrawable = halfDrawable = star(context, 0xFFFFB300);
        refreshStars();
    }

    private static Drawable star(Context context, int color) {
        android.graphics.drawable.ShapeDrawable shape = new android.graphics.drawable.ShapeDrawable(new android.graphics.drawable.shapes.OvalShape());
        int size = (int) (24 * context.getResources().getDisplayMetrics().density);
        shape.setIntrinsicWidth(size);
        shape.setIntrinsicHeight(size);
        shape.getPaint().setColor(color);
        return shape;
    }

    public void setStarEmptyDrawable(Drawable drawable) {
        emptyDrawable = drawable;
    }

    public void setStarFillDrawable(Drawable drawable) {
        fillDrawable = drawable;
    }

    public void setStarHalfDrawable(Drawable drawable) {
        halfDrawable = drawable;
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.listener = listener;
    }

    public void setStar(float starCount) {
        star = Math.max(0f, Math.min(STAR_COUNT, starCount));
        refreshStars();
    }

    /** The stars now shown (what setStar or a tap last set). */
    public float getStarCount() {
        return star;
    }

    public void refreshStars() {
        int full = (int) star;
        boolean half = star - full >= 0.5f;
        for (int i = 0; i < STAR_COUNT; i++) {
            Drawable d = i < full ? fillDrawable : (i == full && half ? halfDrawable : emptyDrawable);
            ((ImageView) getChildAt(i)).setImageDrawable(d);
        }
    }
}
