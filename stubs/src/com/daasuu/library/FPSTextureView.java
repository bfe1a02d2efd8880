/* Stand-in for FPSAnimator (com.daasuu.library; the registries this build reaches do not serve it): frame
 * animation on a TextureView, under the library's names. */
package com.daasuu.library;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.TextureView;

import java.util.ArrayList;
import java.util.List;

/** A TextureView that draws its children about 30 times a second: addChild(child) adds one, tickStart() starts, tickStop() stops. */
public class FPSTextureView extends TextureView {

    private final List<DisplayObject> children = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean running;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (!running) return;
            Canvas canvas = isAvailable() ? lockCanvas() : null;
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                long now = System.currentTimeMillis();
                for (DisplayObject child : children) child.draw(canvas, now);
                unlockCanvasAndPost(canvas);
            }
            handler.postDelayed(this, 33);
        }
    };

    public FPSTextureView(Context context) {
        super(context);
        setOpaque(false);
    }

    public FPSTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOpaque(false);
    }

    public FPSTextureView addChild(DisplayObject child) {
        children.add(child);
        return this;
    }

    public void tickStart() {
        if (running) return;
        running = true;
        handler.post(tick);
    }

    public void tickStop() {
        running = false;
        handler.removeCallbacks(tick);
    }
}
