/* Stand-in for CurrencyEditText (com.blackcat.currencyedittext; the registries this build reaches do not serve
 * it): the listener of an amount field under the shrunk names the app implements; each event has an empty
 * default so a listener overrides only those it needs. */
package com.blackcat.currencyedittext;

public interface c {

    default void a() {
    }

    /** Editing is done (the field lost focus or the action key was pressed). */
    default void b() {
    }

    /** The amount changed. */
    default void c() {
    }

    default void d() {
    }

    default void e() {
    }

    default void f() {
    }
}
