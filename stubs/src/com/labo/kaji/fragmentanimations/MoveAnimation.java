/* Stand-in for MoveAnimation of the FragmentAnimations library (com.labo.kaji.fragmentanimations; no registry
 * serves it): the member the app calls. create(direction, enter, duration) slides a fragment in or out:
 * 1 up, 2 down, 3 left, 4 right. */
package com.labo.kaji.fragmentanimations;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public final class MoveAnimation {

    public static final int UP = 1;
    public static final int DOWN = 2;
    public static final int LEFT = 3;
    public static final int RIGHT = 4;

    private MoveAnimation() {
    }

    public static Animation create(int direction, boolean enter, long duration) {
        float dx = 0f, dy = 0f;
        switch (direction) {
            case UP: dy = -1f; break;
            case DOWN: dy = 1f; break;
            case LEFT: dx = -1f; break;
            default: dx = 1f; break;
        }
        // Entering views come in from the side opposite the direction of travel; leaving ones go out along it.
        float fromX = enter ? -dx : 0f, toX = enter ? 0f : dx;
        float fromY = enter ? -dy : 0f, toY = enter ? 0f : dy;
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, fromX, Animation.RELATIVE_TO_PARENT, toX,
                Animation.RELATIVE_TO_PARENT, fromY, Animation.RELATIVE_TO_PARENT, toY);
        animation.setDuration(duration);
        return animation;
    }
}
