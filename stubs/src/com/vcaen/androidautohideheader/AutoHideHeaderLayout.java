/* Stand-in for AutoHideHeaderLayout (com.vcaen.androidautohideheader; served only from a Git-based registry this
 * build does not reach): a layout whose header hides while its content scrolls; here a plain vertical layout. */
package com.vcaen.androidautohideheader;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class AutoHideHeaderLayout extends LinearLayout {

    public AutoHideHeaderLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public AutoHideHeaderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }
}
