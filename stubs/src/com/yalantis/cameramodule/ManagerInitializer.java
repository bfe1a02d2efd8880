/* Stand-in for the Yalantis camera module (com.yalantis.cameramodule; no registry serves it): the members the
 * app calls. init(context) hands the context to the module's managers. */
package com.yalantis.cameramodule;

import android.content.Context;

import com.yalantis.cameramodule.manager.ImageManager;
import com.yalantis.cameramodule.manager.SharedPrefManager;

public enum ManagerInitializer {
    i;

    public void init(Context context) {
        SharedPrefManager.i.init(context);
        ImageManager.i.init(context);
    }
}
