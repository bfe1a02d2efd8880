/* Stand-in for the logger facade of the logger library the app names com.c.a (a shrunk name that no registry
 * serves): the members the app calls. a(adapter) adds a log adapter. */
package com.c.a;

import java.util.ArrayList;
import java.util.List;

public final class f {

    private static final List<a_2> adapters = new ArrayList<>();

    private f() {
    }

    public static synchronized void a(a_2 adapter) {
        adapters.add(adapter);
    }
}
