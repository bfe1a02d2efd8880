/* Stand-in for SmallBang, a dots touch effect library (xyz.hanks.library; no registry serves it): the members the
 * app calls. bang(view, radius, listener) plays a short scale pulse on the view and reports its start and
 * end. */
package xyz.hanks.library;

public interface SmallBangListener {
    void onAnimationStart();

    void onAnimationEnd();
}
