/* Stand-in for the log adapter of the logger library the app names com.c.a (a shrunk name that no registry
 * serves): the members the app calls. Writes to android.util.Log. */
package com.c.a;

import android.util.Log;

public class a_2 {

    public boolean a(int priority, String tag) {
        return true;
    }

    public void a(int priority, String tag, String message) {
        Log.println(priority, tag == null ? "LOGGER" : tag, message);
    }
}
