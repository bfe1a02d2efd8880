/*
 * Image view that, when enabled, replaces its measured size so that one side follows the other
 * through a float ratio. onMeasure lets the superclass measure first, then derives the
 * non-dominant side from the dominant one. Each setter stores its value and requests a new layout
 * so the rule applies on the next pass.
 */
package com.obnomex.slide.agentapp.helper;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class AspectRatioCardImageView extends AppCompatImageView {

    /**
     * Multiplier for the derived side; with the default, a measured width of 400 gives a height of
     * (int)(400 * 0.58969694) = 235.
     */
    private float aspectRatio = 0.58969694f;

    private boolean aspectRatioEnabled = true;

    /**
     * 0 keeps the measured width and derives the height; 1 keeps the measured height and derives
     * the width as height times the ratio; the setter refuses other values.
     */
    private int dominantMeasurement = 0;

    public AspectRatioCardImageView(Context context) {
        this(context, null);
    }

    public AspectRatioCardImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so getMeasuredWidth and getMeasuredHeight hold the superclass result to build
        // on; when disabled that result is kept as is.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (aspectRatioEnabled) {

            int width;
            int height;
            switch (dominantMeasurement) {
                case 0 :
                    width = getMeasuredWidth();
                    height = (int) (width * aspectRatio);
                    break;
                case 1 :
                    height = getMeasuredHeight();
                    width = (int) (height * aspectRatio);
                    break;
                default :
                    throw new IllegalStateException("Unknown measurement with ID " + dominantMeasurement);

            }
            setMeasuredDimension(width, height);
        }
    }

    public float getAspectRatio() {

        return aspectRatio;
    }

    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        // No relayout is needed while disabled, because onMeasure ignores the ratio then.
        if(aspectRatioEnabled) {
            requestLayout();
        }
    }

    public boolean getAspectRatioEnabled() {
        return aspectRatioEnabled;
    }

    public void setAspectRatioEnabled(boolean aspectRatioEnabled) {
        this.aspectRatioEnabled = aspectRatioEnabled;
        requestLayout();
    }

    public int getDominantMeasurement() {
        return dominantMeasurement;
    }

    public void setDominantMeasurement(int dominantMeasurement) {
        if(dominantMeasurement != 1 && dominantMeasurement != 0)
            throw new IllegalArgumentException("Invalid measurement type.");
        this.dominantMeasurement = dominantMeasurement;
        requestLayout();
    }
}
