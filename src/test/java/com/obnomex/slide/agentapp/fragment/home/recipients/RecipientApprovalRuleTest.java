/*
 * Binds single rows of RecipientStatusAdapter under Robolectric and checks which approval controls
 * each recipient gets. Each call to row builds a fresh activity and saves an empty country list to
 * SessionManager. It also saves a remittance company with the given required_acuity_check, then
 * creates and binds a view holder for one of four fixed recipients. The tests read whether the
 * approve, disabled-approve and check buttons are enabled and visible. They cover both settings of
 * the required check, a missing acuity result and a recipient who is already verified.
 */
package com.obnomex.slide.agentapp.fragment.home.recipients;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agent_remittance_company.AgentRemittanceCompany;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.remco_recipient.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

/**
 * Approving a pending recipient (the verify screen's rows): the approve button is live only when the
 * check the remittance company relies on passed: the acuity check when it requires one ("1"), else
 * the watchlist check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RecipientApprovalRuleTest {

    /**
     * Positions 0 to 3: Ana passes acuity but fails the watchlist, and Ben is the reverse. Cy is
     * verified and passes both checks. Dan is pending and has no acuity_status at all.
     */
    private static final String RECIPIENTS = "["
            + "{\"id\":\"1\",\"recipient_alias\":\"Ana\",\"recipient_residential_country\":\"PH\",\"acuity_status\":\"pass\",\"watchlist_status\":\"fail\",\"remco_recipient\":{\"recipient_status\":\"pending_verify\"}},"
            + "{\"id\":\"2\",\"recipient_alias\":\"Ben\",\"recipient_residential_country\":\"PH\",\"acuity_status\":\"fail\",\"watchlist_status\":\"pass\",\"remco_recipient\":{\"recipient_status\":\"pending_verify\"}},"
            + "{\"id\":\"3\",\"recipient_alias\":\"Cy\",\"recipient_residential_country\":\"PH\",\"acuity_status\":\"pass\",\"watchlist_status\":\"pass\",\"remco_recipient\":{\"recipient_status\":\"verified\"}},"
            + "{\"id\":\"4\",\"recipient_alias\":\"Dan\",\"recipient_residential_country\":\"PH\",\"watchlist_status\":\"pass\",\"remco_recipient\":{\"recipient_status\":\"pending_verify\"}}]";

    private RecipientStatusAdapter.RecipientViewHolder row(String requiredAcuityCheck, int position) {
        // A new activity is built for every row, so no view or session state carries over between
        // calls. The AppCompat light theme is set before any row views are inflated.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light);
        Gson gson = new Gson();
        // Both session values are saved before the adapter is created, since the rule under test
        // depends on the stored company's required_acuity_check.
        SessionManager session = SessionManager.getInstance(activity);
        session.saveCountryList(gson.fromJson("{\"status_code\":1,\"result\":[]}", CountryList.class));
        session.setRemittanceCompany(gson.fromJson("{\"status_code\":4880,\"result\":{\"required_acuity_check\":\""
                + requiredAcuityCheck + "\"}}", AgentRemittanceCompany.class));
        ArrayList<Result> recipients = gson.fromJson(RECIPIENTS, new TypeToken<ArrayList<Result>>() {}.getType());
        RecipientStatusAdapter adapter = new RecipientStatusAdapter(activity, recipients, null);
        // Turns on the approval buttons whose state the tests read.
        adapter.setShowApprovalButtons(true);
        RecipientStatusAdapter.RecipientViewHolder holder =
                (RecipientStatusAdapter.RecipientViewHolder) adapter.onCreateViewHolder(new FrameLayout(activity), 0);
        adapter.onBindViewHolder(holder, position);
        return holder;
    }

    @Test
    public void acuityCheckDecidesWhenTheCompanyRequiresIt() {
        // Ana, with the check required: acuity passed, so approve is enabled and visible even
        // though her watchlist check failed.
        assertTrue(row("1", 0).approveButton.isEnabled());
        assertEquals(View.VISIBLE, row("1", 0).approveButton.getVisibility());
        // Ben, with the check required: acuity failed, so approve is disabled and its disabled
        // twin is shown instead.
        RecipientStatusAdapter.RecipientViewHolder failed = row("1", 1);
        assertFalse(failed.approveButton.isEnabled());
        assertEquals(View.VISIBLE, failed.approveDisabledButton.getVisibility());
    }

    /** A pending recipient whose acuity check has no result yet cannot be approved yet. */
    @Test
    public void acuityCheckWithoutAResultKeepsTheApprovalDisabled() {
        // Dan has no acuity result, so with the check required he falls under the disabled case
        // just as a failed result does.
        RecipientStatusAdapter.RecipientViewHolder waiting = row("1", 3);
        assertFalse(waiting.approveButton.isEnabled());
        assertEquals(View.VISIBLE, waiting.approveDisabledButton.getVisibility());
    }

    @Test
    public void watchlistCheckDecidesOtherwise() {
        // With "0" the watchlist decides. Ana's failed watchlist check disables approval, while
        // Ben's pass enables it despite his failed acuity check.
        assertFalse(row("0", 0).approveButton.isEnabled());
        assertTrue(row("0", 1).approveButton.isEnabled());
    }

    @Test
    public void verifiedRecipientHasNoActions() {
        // Cy is verified, so approve, disabled approve and check are all hidden, even though both
        // his checks passed.
        RecipientStatusAdapter.RecipientViewHolder done = row("1", 2);
        assertEquals(View.GONE, done.approveButton.getVisibility());
        assertEquals(View.GONE, done.approveDisabledButton.getVisibility());
        assertEquals(View.GONE, done.checkButton.getVisibility());
    }
}
