/*
 * Extends the rounded progress bar so a drawable given in XML can be painted onto the progress
 * layout. Each constructor resolves the attribute once and keeps it in a field. Every later
 * drawProgress pass first redraws through the superclass and then applies that drawable again, so
 * it wins over whatever background the superclass just set.
 */
package com.obnomex.slide.agentapp.helper;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.obnomex.slide.agentapp.R;

/**
 * Reads an optional rcProgressDrawable attribute and, when set, uses it as the background of the
 * LinearLayout passed to drawProgress. Without the attribute, progressDrawable stays null and the superclass
 * drawing is left as it is.
 */
public class CustomDrawableProgressBar extends RoundCornerProgressBar {
    /**
     * Only the constructors write this field.
     */
    private Drawable progressDrawable;

    public CustomDrawableProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray customDrawable =
                context.obtainStyledAttributes(attrs, R.styleable.CustomDrawableProgressBar);
        final Drawable drawable =
                customDrawable.getDrawable(R.styleable.CustomDrawableProgressBar_rcProgressDrawable);
        if (drawable != null) {
            progressDrawable = drawable;
        }
        // The TypedArray must be recycled once the drawable has been taken out of it; the drawable
        // itself stays usable afterwards.
        customDrawable.recycle();
    }

    public CustomDrawableProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Unlike the two-argument constructor, this lookup also honours defStyleAttr, so a theme
        // style can supply the drawable.
        TypedArray customDrawable =
                context.obtainStyledAttributes(attrs, R.styleable.CustomDrawableProgressBar, defStyleAttr, 0);

        final Drawable drawable =
                customDrawable.getDrawable(R.styleable.CustomDrawableProgressBar_rcProgressDrawable);
        if (drawable != null) {
            progressDrawable = drawable;
        }

        customDrawable.recycle();
    }

    @Override
    protected void drawProgress(LinearLayout progressBar, float max,
                     float progress, float barWidth, int barHeight,
                     int barPadding, int progressColor, boolean setSize) {
        super.drawProgress(progressBar, max, progress, barWidth,
                barHeight, barPadding, progressColor, setSize);
        // View.setBackground exists only from API 16, so older devices keep the superclass look.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            if (progressDrawable != null) {
                progressBar.setBackground(progressDrawable);
            }
        }
    }
}
