/* Stand-in for a dot-ripple touch effect library (ripple.effect.dots; no registry serves it): the members the
 * app calls. start(view, radius, listener) plays a short scale pulse on the view and reports its start and
 * finish. */
package ripple.effect.dots;

public interface DotRippleListener {
    void onStart();

    void onFinish();
}
