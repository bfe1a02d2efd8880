/*
 * Callbacks that receive the LoanMedium that was added or removed.
 */
package com.obnomex.slide.agentapp.forms;

import com.obnomex.slide.agentapp.model.medialisting.LoanMedium;

public interface LoanMediumListener {
    void onLoanAdded(LoanMedium loan);
    void onLoanRemoved(LoanMedium loan);
}
