/* Stand-in for CurrencyEditText (com.blackcat.currencyedittext; the registries this build reaches do not serve
 * it): the listener of an amount field, named for its use (the library's own name for it is not known); each
 * event has an empty default so a listener overrides only those it needs. */
package com.blackcat.currencyedittext;

public interface AmountListener {

    /** Editing is done (the field lost focus or the action key was pressed). */
    default void onEditingDone() {
    }

    /** The amount changed. */
    default void onAmountChanged() {
    }

    /** The committed amount was below the minimum. */
    default void onBelowMinimum() {
    }

    /** The committed amount was above the maximum. */
    default void onAboveMaximum() {
    }

    /** The committed amount was within the minimum and maximum. */
    default void onWithinLimits() {
    }
}
