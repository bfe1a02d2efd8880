/* Stand-in for a dots touch effect library (animation.effect.dots; no registry serves it): the members the
 * app calls. play(view, radius, listener) plays a short scale pulse on the view and reports its start and end. */
package animation.effect.dots;

public interface DotsEffectListener {
    void onStart();

    void onEnd();
}
