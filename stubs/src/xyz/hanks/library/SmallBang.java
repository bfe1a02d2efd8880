/* Stand-in for SmallBang, a dots touch effect library (xyz.hanks.library; no registry serves it): the members the
 * app calls. bang(view, radius, listener) plays a short scale pulse on the view and reports its start and
 * end. */
package xyz.hanks.library;

import android.app.Activity;
import android.view.View;

public class SmallBang {

    private int[] colors;
    private int dotNumber;

    private SmallBang() {
    }

    public static SmallBang attach2Window(Activity activity) {
        return new SmallBang();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setDotNumber(int dotNumber) {
        this.dotNumber = dotNumber;
    }

    public void bang(View view, float radius, final SmallBangListener listener) {
        listener.onAnimationStart();
        view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).withEndAction(() ->
                view.animate().scaleX(1f).scaleY(1f).setDuration(100).withEndAction(listener::onAnimationEnd).start()).start();
    }
}
