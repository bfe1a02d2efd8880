/* Stand-in for FPSAnimator (com.daasuu.library; the registries this build reaches do not serve it): frame
 * animation on a TextureView, under the library's names. */
package com.daasuu.library.callback;

/** Called when an animation step is reached. */
public interface AnimCallBack {
    void call();
}
