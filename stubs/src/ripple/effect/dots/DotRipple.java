/* Stand-in for a dot-ripple touch effect library (ripple.effect.dots; no registry serves it): the members the
 * app calls. start(view, radius, listener) plays a short scale pulse on the view and reports its start and
 * finish. */
package ripple.effect.dots;

import android.content.Context;
import android.view.View;

public class DotRipple {

    private int[] colors;
    private int dotNumber;

    private DotRipple() {
    }

    public static DotRipple create(Context context) {
        return new DotRipple();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setDotNumber(int dotNumber) {
        this.dotNumber = dotNumber;
    }

    public void start(View view, float radius, final DotRippleListener listener) {
        listener.onStart();
        view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).withEndAction(() ->
                view.animate().scaleX(1f).scaleY(1f).setDuration(100).withEndAction(listener::onFinish).start()).start();
    }
}
