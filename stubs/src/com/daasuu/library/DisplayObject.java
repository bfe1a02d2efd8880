/* Stand-in for FPSAnimator (com.daasuu.library; the registries this build reaches do not serve it): frame
 * animation on a TextureView, under the library's names. */
package com.daasuu.library;

import android.graphics.Canvas;

import com.daasuu.library.callback.AnimCallBack;
import com.daasuu.library.drawer.BitmapDrawer;

import java.util.ArrayList;
import java.util.List;

/** A displayed object: with(drawer) sets what it draws; tween() starts a tween whose steps are
 * alpha(millis, alpha) fade to alpha, waitTime(millis) wait, call(callback) call back, tweenLoop(loop) repeat;
 * the tween's end() ends it. */
public class DisplayObject {

    private BitmapDrawer drawer;
    final List<Object[]> steps = new ArrayList<>();
    boolean loop;
    private long startTime = -1;
    private float alpha = 1f;

    public DisplayObject with(BitmapDrawer drawer) {
        this.drawer = drawer;
        return this;
    }

    public Tween tween() {
        return new Tween();
    }

    public class Tween {
        public Tween tweenLoop(boolean loop) {
            DisplayObject.this.loop = loop;
            return this;
        }

        public Tween waitTime(long waitMillis) {
            steps.add(new Object[]{waitMillis, null, null});
            return this;
        }

        public Tween alpha(long durationMillis, float toAlpha) {
            steps.add(new Object[]{durationMillis, toAlpha, null});
            return this;
        }

        public Tween call(AnimCallBack callback) {
            steps.add(new Object[]{0L, null, callback});
            return this;
        }

        public DisplayObject end() {
            return DisplayObject.this;
        }
    }

    /** Advances the tween to now and draws. */
    void draw(Canvas canvas, long now) {
        if (startTime < 0) startTime = now;
        long total = 0;
        for (Object[] s : steps) total += (Long) s[0];
        long t = now - startTime;
        if (loop && total > 0) t %= total;
        float from = 1f;
        for (Object[] s : steps) {
            long d = (Long) s[0];
            if (s[2] != null && t == 0) ((AnimCallBack) s[2]).call();
            if (t < d) {
                if (s[1] != null) alpha = from + ((Float) s[1] - from) * t / d;
                break;
            }
            t -= d;
            if (s[1] != null) from = alpha = (Float) s[1];
        }
        if (drawer != null) drawer.draw(canvas, 0, 0, (int) (alpha * 255));
    }
}
