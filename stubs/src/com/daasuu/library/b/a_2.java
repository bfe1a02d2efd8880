/* Stand-in for FPSAnimator (com.daasuu.library; the registries this build reaches do not serve it): frame
 * animation on a TextureView, under the shrunk names the app calls. */
package com.daasuu.library.b;

/** Called when an animation step is reached. */
public interface a_2 {
    void a();
}
