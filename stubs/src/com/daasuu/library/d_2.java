/* Stand-in for FPSAnimator (com.daasuu.library; the registries this build reaches do not serve it): frame
 * animation on a TextureView, under the shrunk names the app calls. */
package com.daasuu.library;

import android.graphics.Canvas;

import com.daasuu.library.b.a_2;
import com.daasuu.library.c.b_2;

import java.util.ArrayList;
import java.util.List;

/** A displayed object: b(drawer) sets what it draws; a() starts a tween whose steps are a(millis, alpha) fade
 * to alpha, a(millis) wait, a(callback) call back, a(loop) repeat; the tween's a() ends it. */
public class d_2 {

    private b_2 drawer;
    final List<Object[]> steps = new ArrayList<>();
    boolean loop;
    private long startTime = -1;
    private float alpha = 1f;

    public d_2 b(b_2 drawer) {
        this.drawer = drawer;
        return this;
    }

    public Tween a() {
        return new Tween();
    }

    public class Tween {
        public Tween a(boolean loop) {
            d_2.this.loop = loop;
            return this;
        }

        public Tween a(long waitMillis) {
            steps.add(new Object[]{waitMillis, null, null});
            return this;
        }

        public Tween a(long durationMillis, float toAlpha) {
            steps.add(new Object[]{durationMillis, toAlpha, null});
            return this;
        }

        public Tween a(a_2 callback) {
            steps.add(new Object[]{0L, null, callback});
            return this;
        }

        public d_2 a() {
            return d_2.this;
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
            if (s[2] != null && t == 0) ((a_2) s[2]).a();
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
