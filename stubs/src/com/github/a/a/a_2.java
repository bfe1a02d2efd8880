/* Stand-in for a loading-effect overlay (the app names it com.github.a.a.a_2, a shrunk name of a library that
 * no registry serves): a(context) starts one, a(view) sets the view it covers, a() shows it, b() hides it. */
package com.github.a.a;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

public class a_2 {

    private final Context context;
    private View target;
    private ProgressBar progress;

    private a_2(Context context) {
        this.context = context;
    }

    public static a_2 a(Context context) {
        return new a_2(context);
    }

    public a_2 a(View target) {
        this.target = target;
        return this;
    }

    public a_2 a() {
        if (progress == null && target instanceof ViewGroup) {
            progress = new ProgressBar(context);
            ((ViewGroup) target).addView(progress, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    android.view.Gravity.CENTER));
        }
        if (progress != null) progress.setVisibility(View.VISIBLE);
        return this;
    }

    public void b() {
        if (progress != null) progress.setVisibility(View.GONE);
    }
}
