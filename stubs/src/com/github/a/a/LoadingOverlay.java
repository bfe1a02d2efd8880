/* Stand-in for a loading-effect overlay (the app names its package com.github.a.a, a shrunk name of a library
 * that no registry serves): create(context) starts one, target(view) sets the view it covers, show() shows it,
 * hide() hides it. */
package com.github.a.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class LoadingOverlay {

    private final Context context;
    private View target;
    private ProgressBar progress;

    private LoadingOverlay(Context context) {
        this.context = context;
    }

    public static LoadingOverlay create(Context context) {
        return new LoadingOverlay(context);
    }

    public LoadingOverlay target(View target) {
        this.target = target;
        return this;
    }

    public LoadingOverlay show() {
        if (progress == null && target instanceof ViewGroup) {
            progress = new ProgressBar(context);
            ((ViewGroup) target).addView(progress, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER));
        }
        if (progress != null) progress.setVisibility(View.VISIBLE);
        return this;
    }

    public void hide() {
        if (progress != null) progress.setVisibility(View.GONE);
    }
}
