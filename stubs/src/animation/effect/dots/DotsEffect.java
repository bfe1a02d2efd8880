/* Stand-in for a dots touch effect library (animation.effect.dots; no registry serves it): the members the
 * app calls. play(view, radius, listener) plays a short scale pulse on the view and reports its start and end. */
package animation.effect.dots;

import android.content.Context;
import android.view.View;

public class DotsEffect {

    private int[] colors;
    private int dotNumber;

    private DotsEffect() {
    }

    public static DotsEffect with(Context context) {
        return new DotsEffect();
    }

    public void setColors(int[] colors) {
        this.colors = colors;
    }

    public void setDotNumber(int dotNumber) {
        this.dotNumber = dotNumber;
    }

    public void play(View view, float radius, final DotsEffectListener listener) {
        listener.onStart();
        view.animate().scaleX(0.95f).scaleY(0.95f).setDuration(100).withEndAction(() ->
                view.animate().scaleX(1f).scaleY(1f).setDuration(100).withEndAction(listener::onEnd).start()).start();
    }
}
