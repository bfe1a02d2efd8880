package com.obnomex.slide.agentapp.helper;

import android.app.Activity;
import android.content.Intent;

import com.obnomex.slide.agentapp.activity.home.loan.SuperLoanActivity;

/**
 * Opens the loan section (its own activity) from the main screens, e.g. the home screen's loan tile.
 */
public class LoanHelper {
    private final Activity activity;

    public LoanHelper(Activity activity) {
        this.activity = activity;
    }

    public void openLoan() {
        activity.startActivity(new Intent(activity, SuperLoanActivity.class));
    }
}
