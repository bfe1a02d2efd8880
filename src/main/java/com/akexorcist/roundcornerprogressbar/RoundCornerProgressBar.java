/*
 * Progress bar subclass that supplies its layout and draws the filled part as a rounded
 * GradientDrawable whose width is proportional to progress over max. The styleable, view-init and
 * draw hooks are empty, so initLayout and drawProgress are the only overrides that add behavior.
 */
package com.akexorcist.roundcornerprogressbar;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.akexorcist.roundcornerprogressbar.common.BaseRoundCornerProgressBar;

public class RoundCornerProgressBar extends BaseRoundCornerProgressBar {

    public RoundCornerProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundCornerProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public int initLayout() {
        return R.layout.layout_round_corner_progress_bar;
    }

    @Override
    protected void initStyleable(Context context, AttributeSet attrs) {
    }

    @Override
    protected void drawProgress(LinearLayout barProgress, float max, float progress, float barWidth, int barHeight, int barPadding, int progressColor, boolean setSize) {
        GradientDrawable backgroundProgressDrawable = createGradientDrawable(progressColor);
        // Every corner gets the same radius, barHeight minus half the padding with integer
        // division. Example: barHeight 20 and barPadding 10 give 15.
        int barCornerRadius = barHeight - (barPadding / 2);
        backgroundProgressDrawable.setCornerRadii(new float[]{
                barCornerRadius, barCornerRadius,
                barCornerRadius, barCornerRadius,
                barCornerRadius, barCornerRadius,
                barCornerRadius, barCornerRadius
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
            barProgress.setBackground(backgroundProgressDrawable);
        else
            barProgress.setBackgroundDrawable(backgroundProgressDrawable);
        // Width is the inner bar width, total minus padding on both sides, scaled by progress over
        // max. Example: barWidth 200, padding 10, max 100, progress 25 gives 180 / 4 = 45 px;
        // progress 0 makes the divisor infinite and the width 0.
        int progressWidth = (int) (((barWidth - (2 * barPadding)) / (max / progress)));
        // The existing layout params are modified and set back so the parent lays out the progress
        // view at the new width.
        ViewGroup.LayoutParams progressLayoutParams = barProgress.getLayoutParams();
        progressLayoutParams.width = progressWidth;
        barProgress.setLayoutParams(progressLayoutParams);
    }

    @Override
    protected void onViewDraw() {

    }

    @Override
    protected void initView() {

    }
}
