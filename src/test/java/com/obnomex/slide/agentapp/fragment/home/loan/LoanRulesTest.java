/*
 * Checks, under Robolectric, two groups of loan rules. The first is which statuses
 * MyLoanDetailFragment treats as read-only for a given source id. The second is how AppUtils turns
 * a borrower-form JSON into field fragments. Each form test follows one path:
 * buildDynamicFragments parses the JSON into fragments, each fragment is committed to a
 * FragmentActivity so its view exists, and then validateFields, addFormParams, saveFieldValues and
 * restoreFieldValues read the entered values back. The fragments must be committed before their
 * views are read, because getView returns null until then.
 */
package com.obnomex.slide.agentapp.fragment.home.loan;

import static com.obnomex.slide.agentapp.AppTesting.idle;
import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.*;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoanDetailFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import pasca.common.lib.helper.AsyncRequestTask;

/** Rules the loan jobs rest on: which loans the organizer may still edit, and the checks of the borrower forms. */
@RunWith(RobolectricTestRunner.class)
public class LoanRulesTest {

    @Test
    public void onlyDraftReviewingAndOwnRejectedLoansAreEditable() {
        // setSourceId comes before isReadOnlyStatus because the answer for the same status differs
        // by source id: rejected is editable here but read-only for the second fragment below.
        MyLoanDetailFragment fromApplications = new MyLoanDetailFragment();
        fromApplications.setSourceId(998802);
        // The mixed-case "Reviewing" is accepted as given. Of the statuses checked, approved,
        // pending_publish and the empty string all come out read-only.
        assertFalse(fromApplications.isReadOnlyStatus("draft"));
        assertFalse(fromApplications.isReadOnlyStatus("Reviewing"));
        assertFalse(fromApplications.isReadOnlyStatus("rejected"));
        assertTrue(fromApplications.isReadOnlyStatus("approved"));
        assertTrue(fromApplications.isReadOnlyStatus("pending_publish"));
        assertTrue(fromApplications.isReadOnlyStatus(""));

        MyLoanDetailFragment fromNew = new MyLoanDetailFragment();
        // With this source id, draft stays editable but a rejected loan is read-only.
        fromNew.setSourceId(9988001);
        assertTrue(fromNew.isReadOnlyStatus("rejected"));
        assertFalse(fromNew.isReadOnlyStatus("draft"));
    }

    /** A borrower form as the back end describes it: a required number and an optional text, out of order. */
    private static final String FORM = "{\"status_code\":16301,\"result\":{\"borrower_sections\":[{\"section_order\":1,\"is_active\":\"1\","
            + "\"header\":\"\",\"borrower_section_questions\":["
            + "{\"question_order\":2,\"borrower_question\":{\"field_code\":\"family_health\",\"field_template\":\"{\\\"type\\\":\\\"text\\\",\\\"label\\\":\\\"Family health\\\"}\",\"is_required\":\"0\"}},"
            + "{\"question_order\":1,\"borrower_question\":{\"field_code\":\"dependent\",\"field_template\":\"{\\\"type\\\":\\\"numeric\\\",\\\"label\\\":\\\"Dependents\\\"}\",\"is_required\":\"1\"}}]},"
            + "{\"section_order\":2,\"is_active\":\"0\",\"header\":\"Hidden\",\"borrower_section_questions\":["
            + "{\"question_order\":1,\"borrower_question\":{\"field_code\":\"hidden_field\",\"field_template\":\"text\",\"is_required\":\"1\"}}]}]}}";

    @Test
    public void borrowerFormsAreBuiltInOrderAndRequireTheirRequiredFields() {
        // setup() takes the activity through create, start and resume, so fragments can be
        // committed to it.
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Only the activity and the form JSON are supplied; the other arguments are left null or
        // false.
        List<Fragment> fields = AppUtils.buildDynamicFragments(activity, null, FORM, null, null, null, false);
        // the inactive section is left out; questions follow their order
        assertEquals(2, fields.size());
        // family_health comes first in the JSON but has question_order 2, so dependent at index 0
        // shows the fields are sorted by question_order, not by position in the JSON.
        assertEquals("dependent", AppUtils.getFieldKey(fields.get(0)));
        assertEquals("family_health", AppUtils.getFieldKey(fields.get(1)));
        for (Fragment f : fields) {
            // commitNow attaches each fragment at once to the activity's content view, so
            // getView() below is not null; every field goes into the same container.
            activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, f).commitNow();
        }
        // idle(100) gives pending UI work time to run before the fields are validated.
        idle(100);

        // the required number left empty stops the save; the optional text does not
        assertFalse(AppUtils.validateFields(fields, null));
        ((TextView) fields.get(0).getView().findViewById(R.id.et)).setText("3");
        // With 3 typed into the required numeric field, validation passes even though the optional
        // family_health field is still empty.
        assertTrue(AppUtils.validateFields(fields, null));

        // The value is compared through String.valueOf, so the check holds whether addFormParams
        // stores it as text or as a number.
        AsyncRequestTask save = AppUtils.addFormParams(activity, new AsyncRequestTask(), fields);
        assertEquals("3", String.valueOf(save.getParams().get("dependent")));
    }

    /** An amount the agent empties is saved as nothing (0), not as the amount the field held before. */
    @Test
    public void anEmptiedAmountIsNotSavedAsBefore() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // This form has no section_order, is_active or question_order, has no borrower_question
        // wrapper, and its field_template is the bare word currency rather than a JSON template;
        // one field is still built from it.
        List<Fragment> fields = AppUtils.buildDynamicFragments(activity, null, "{\"result\":{\"borrower_sections\":[{\"borrower_section_questions\":["
                + "{\"field_code\":\"monthly_income\",\"field_template\":\"currency\"}]}]}}", null, null, null, false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fields.get(0)).commitNow();
        TextView amount = fields.get(0).getView().findViewById(R.id.et);
        // The test waits for the amount field to become enabled before typing into it.
        waitUntil("the currencies", amount::isEnabled);

        // Typing 250 and then clearing the field is the case under test: the save must send 0.00,
        // the empty amount with two decimals, not 250.
        type(fields.get(0), R.id.et, "250");
        type(fields.get(0), R.id.et, "");
        AsyncRequestTask save = AppUtils.addFormParams(activity, new AsyncRequestTask(), fields);
        assertEquals("0.00", String.valueOf(save.getParams().get("monthly_income")));
    }

    /** The boxes the agent ticks on a checkbox question are what a save keeps and the submit sends, not only those the form came with. */
    @Test
    public void tickedCheckboxesAreSavedAndSent() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // The question starts with Corn already set through form_value, and its template lists
        // Rice before Corn.
        String form = "{\"result\":{\"borrower_sections\":[{\"borrower_section_questions\":[{\"field_code\":\"crops\",\"form_value\":\"Corn\","
                + "\"field_template\":\"{\\\"type\\\":\\\"checkbox\\\",\\\"options\\\":[\\\"Rice\\\",\\\"Corn\\\"]}\"}]}]}}";
        List<Fragment> fields = AppUtils.buildDynamicFragments(activity, null, form, null, null, null, false);
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fields.get(0)).commitNow();
        android.view.ViewGroup boxes = fields.get(0).getView().findViewById(R.id.flowLayout);
        // The first child of the flow layout is the Rice box, so the tap below ticks Rice, which
        // was not preset.
        assertEquals("Rice", ((TextView) boxes.getChildAt(0)).getText().toString());
        tap(boxes.getChildAt(0));

        // The newly ticked Rice and the preset Corn are sent as "Rice,Corn", in the order the
        // template lists them.
        assertEquals("Rice,Corn", String.valueOf(AppUtils.addFormParams(activity, new AsyncRequestTask(), fields).getParams().get("crops")));
        // A fresh build of the same form starts from form_value Corn alone. Restoring the values
        // saved from the ticked fields must carry Rice over, so the rebuilt fields send the same
        // pair.
        java.util.ArrayList<Fragment> rebuilt = AppUtils.restoreFieldValues(AppUtils.buildDynamicFragments(activity, null, form, null, null, null, false),
                AppUtils.saveFieldValues(fields));
        assertEquals("Rice,Corn", String.valueOf(AppUtils.addFormParams(activity, new AsyncRequestTask(), rebuilt).getParams().get("crops")));
    }
}
