/*
 * A Dialog whose window width is a fraction of the screen width, configured through DialogBuilder.
 * The builder collects the content view, width ratio, gravity code, theme and cancelable flag.
 * create copies these into the dialog, and onCreate applies them to the window when the dialog is
 * first created.
 */
package com.obnomex.slide.agentapp.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class ScreenWidthDialog extends Dialog {
    private Context context;
    private View contentView;
    private DisplayMetrics metrics;
    private int offsetX;
    private int offsetY;
    private boolean cancelable;
    private float widthRatio = 0.725f;
    /**
     * 0 places the window at the center and 1 at the bottom; for any other value onCreate leaves
     * the window's own gravity unchanged.
     */
    private int gravity = 0;

    private ScreenWidthDialog(DialogBuilder builder) {
        super(builder.context);
        this.context = builder.context;
        this.offsetX = builder.offsetX;
        this.offsetY = builder.offsetY;
        this.cancelable = builder.cancelable;
        this.contentView = builder.contentView;
        this.widthRatio = builder.widthRatio;
        this.gravity = builder.gravity;
        this.metrics = builder.metrics;
    }

    private ScreenWidthDialog(DialogBuilder builder, int theme) {
        super(builder.context, theme);
        this.context = builder.context;
        this.offsetX = builder.offsetX;
        this.offsetY = builder.offsetY;
        this.cancelable = builder.cancelable;
        this.contentView = builder.contentView;
        this.widthRatio = builder.widthRatio;
        this.gravity = builder.gravity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(contentView);
        // Order matters here: setCanceledOnTouchOutside(true) also makes the dialog cancelable, so
        // setCancelable comes after it to let a false value take effect.
        setCanceledOnTouchOutside(true);
        setCancelable(cancelable);

        WindowManager.LayoutParams wl = getWindow().getAttributes();
        switch (gravity) {
            case 0:
                wl.gravity = Gravity.CENTER;
                break;
            case 1:
                wl.gravity = Gravity.BOTTOM;
                break;
        }
        // For example, a 1080-pixel-wide screen with the default ratio 0.725 gives 783 pixels; the
        // cast drops any fraction.
        wl.width = (int) (getScreenWidth(this.context) * this.widthRatio);
        wl.height = WindowManager.LayoutParams.WRAP_CONTENT;

        getWindow().setAttributes(wl);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static final class DialogBuilder {
        private Context context;
        private View contentView;
        private DisplayMetrics metrics;
        private boolean cancelable = true;
        private int offsetX;
        private int offsetY;
        /**
         * -1 means no theme was chosen, and create then uses the constructor that takes no theme.
         */
        private int theme = -1;
        private float widthRatio = 0.725f;
        private int gravity = 0;

        /**
         * Defaults are cancelable, ratio 0.725 and gravity 0 (center) unless the setters change
         * them.
         */
        public DialogBuilder(Context context) {
            this.context = context;
            this.metrics = context.getResources().getDisplayMetrics();
        }

        public DialogBuilder setContentView(View contentView) {
            this.contentView = contentView;
            return this;
        }

        public DialogBuilder setWidthRatio(float ratio) {
            this.widthRatio = ratio;
            return this;
        }

        public DialogBuilder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public DialogBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }


        public DialogBuilder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ScreenWidthDialog create() {
            if (theme != -1) {
                return new ScreenWidthDialog(this, theme);
            }
            return new ScreenWidthDialog(this);
        }
    }
}
