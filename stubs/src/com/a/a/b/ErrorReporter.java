/* Stand-in for the error reporter the app names com.a.a.b (a shrunk name of a library that no registry
 * serves): the member the app calls. report(message) records an error message. */
package com.a.a.b;

import android.util.Log;

public final class ErrorReporter {

    private ErrorReporter() {
    }

    public static void report(String message) {
        Log.e("Report", String.valueOf(message));
    }
}
