/* Stand-in for WaveSwipeRefreshLayout (jp.co.recruit_lifestyle.android.widget; the registries this build
 * reaches do not serve it): pull-to-refresh with the members the app calls, on androidx SwipeRefreshLayout. */
package jp.co.recruit_lifestyle.android.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class WaveSwipeRefreshLayout extends SwipeRefreshLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public WaveSwipeRefreshLayout(Context context) {
        super(context);
    }

    public WaveSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        super.setOnRefreshListener(listener == null ? null : listener::onRefresh);
    }

    public void setWaveARGBColor(int a, int r, int g, int b) {
        setProgressBackgroundColorSchemeColor(Color.argb(a, r, g, b));
    }

    public void setMaxDropHeight(int height) {
        setDistanceToTriggerSync(height);
    }
}
