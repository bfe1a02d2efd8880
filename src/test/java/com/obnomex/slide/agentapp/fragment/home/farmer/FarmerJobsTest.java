package com.obnomex.slide.agentapp.fragment.home.farmer;

import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.openMyFarmers;
import static com.obnomex.slide.agentapp.AppTesting.pickDate;
import static com.obnomex.slide.agentapp.AppTesting.rowText;
import static com.obnomex.slide.agentapp.AppTesting.screen;
import static com.obnomex.slide.agentapp.AppTesting.signIn;
import static com.obnomex.slide.agentapp.AppTesting.tapRow;
import static com.obnomex.slide.agentapp.AppTesting.text;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitForRow;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.home.farmer.greendao.FarmerEntity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.FutureTask;

import stubs.server.BackendStandIn;

/**
 * The farmer register's jobs, each from the start: the seeded agent signs in and opens "My
 * farmers" (the home tile), then types into the screens; the back-end stand-in answers.
 */
@RunWith(RobolectricTestRunner.class)
public class FarmerJobsTest {

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    /**
     * The query matches drafts by profile id and screen key, the same pair FarmerRepositoryTest
     * uses to tell one agent's drafts from another's. The first list test expects exactly one
     * draft under "1001" after the signed-in agent leaves the form, so this must be that agent's
     * profile id.
     */
    private static FarmerEntity agentsDrafts() {
        FarmerEntity query = new FarmerEntity();
        query.setUserProfileId("1001");
        query.setFrgName("key_add_farmer");
        return query;
    }

    /**
     * The agent's stored drafts, read on AsyncTask's serial executor, where the farmer screens read them:
     * the activity's one FarmerRepository must not be used by two threads at once.
     */
    private static List<FarmerEntity> storedDrafts(SuperMainActivity activity) {
        // Wraps the read so it can be queued and its result collected on the test thread.
        FutureTask<List<FarmerEntity>> read = new FutureTask<>(() -> activity.getFarmerManager().findExisting(agentsDrafts()));
        // The serial executor runs its tasks one at a time in submission order, so any work
        // already queued there finishes before this read starts.
        AsyncTask.SERIAL_EXECUTOR.execute(read);
        // Polls until the task has finished, so get below returns without blocking.
        waitUntil("the stored drafts", read::isDone);
        try {
            return read.get();
        } catch (Exception e) {
            // Any failure of the read, including an exception thrown inside findExisting and
            // wrapped by get, fails the test.
            throw new AssertionError(e);
        }
    }

    /** Opens the seeded farmer Siti Aminah from the added farmers. */
    private static MyFarmTabFragment openSeededFarmer(SuperMainActivity activity) {
        AddedFarmersFragment added = openMyFarmers(activity).addedFarmersFragment;
        // waitForRow waits until a row with that name appears and returns its position; tapRow
        // then taps that row.
        tapRow(added, R.id.recyclerview, waitForRow(added, R.id.recyclerview, R.id.tvFarmerName, "Siti Aminah"));
        return screen(activity, MyFarmTabFragment.class);
    }

    private static MyInfoFragment info(MyFarmTabFragment tab) {
        // The profile page's fragment may still be null or have no view, so the wait also requires
        // a non-empty name, which shows the profile has loaded.
        waitUntil("the farmer's profile", () -> tab.myInfoFragment != null && tab.myInfoFragment.getView() != null
                && text(tab.myInfoFragment, R.id.tvName).length() > 0);
        return tab.myInfoFragment;
    }

    @Test
    public void listsAddedFarmersAndAHalfFilledFormAsAnUnaddedDraft() {
        SuperMainActivity activity = signIn();
        MyFarmersFragment farmers = openMyFarmers(activity);
        int siti = waitForRow(farmers.addedFarmersFragment, R.id.recyclerview, R.id.tvFarmerName, "Siti Aminah");
        // In the added list the phone is shown as digits with the 62 country code and no plus
        // sign.
        assertEquals("6281311112222", rowText(farmers.addedFarmersFragment.getView().findViewById(R.id.recyclerview), siti, R.id.tvFarmerPhone));

        click(farmers, R.id.tvRight);
        AddFarmerFragment form = screen(activity, AddFarmerFragment.class);
        type(form, R.id.etName, "Rudi Hartono");
        type(form, R.id.etMobileNo, "812111222");
        // Leaving the half-filled form by back stores it as a draft, which the next assertion
        // counts.
        activity.onBackPressed();
        MyFarmersFragment back = screen(activity, MyFarmersFragment.class);
        assertEquals(1, storedDrafts(activity).size());

        ((ViewPager) back.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        waitUntil("the unadded tab", () -> back.unaddedFarmersFragment != null && back.unaddedFarmersFragment.getView() != null);
        UnaddedFarmersFragment drafts = back.unaddedFarmersFragment;
        int draft = waitForRow(drafts, R.id.recyclerview, R.id.tvFarmerName, "Rudi Hartono");
        // The draft list shows the typed number with a +62 prefix, unlike the added list's format.
        assertEquals("+62812111222", rowText(drafts.getView().findViewById(R.id.recyclerview), draft, R.id.tvFarmerPhone));

        tapRow(drafts, R.id.recyclerview, draft);
        AddFarmerFragment again = screen(activity, AddFarmerFragment.class);
        assertEquals("Rudi Hartono", text(again, R.id.etName));
        // Reopening the draft restores exactly what was typed, with no prefix on the mobile
        // number.
        assertEquals("812111222", text(again, R.id.etMobileNo));
    }

    @Test
    public void registersAFarmerWithTheSmsCode() {
        SuperMainActivity activity = signIn();
        click(openMyFarmers(activity), R.id.tvRight);
        AddFarmerFragment form = screen(activity, AddFarmerFragment.class);
        type(form, R.id.etName, "Agus Salim");
        type(form, R.id.etMobileNo, "812333444");
        pickDate(form, R.id.etDateBirth, 1985, 5, 20);
        type(form, R.id.etPwd, "Passw0rd1");
        type(form, R.id.etRePwd, "Passw0rd1");
        click(form, R.id.btnSendSMS);
        // sent, and the app has the answer (it counts down to a resend on the button)
        waitUntil("the SMS code", () -> BackendStandIn.lastOtp("812333444") != null && text(form, R.id.btnSendSMS).contains(" : "));

        type(form, R.id.etOtp, BackendStandIn.lastOtp("812333444"));
        click(form, R.id.btnAdd);
        MyFarmersFragment farmers = screen(activity, MyFarmersFragment.class);
        waitForRow(farmers.addedFarmersFragment, R.id.recyclerview, R.id.tvFarmerName, "Agus Salim");
        // findExisting returns null rather than an empty list when nothing matches, so null here
        // means no draft is left.
        assertNull("no draft is kept for an added farmer", storedDrafts(activity));
    }

    @Test
    public void showsTheFarmersInfoHouseholdAndQrCode() {
        MyInfoFragment info = info(openSeededFarmer(signIn()));
        // The farmer id is shown through the farmer_id_ format string, so the expected text is
        // built with the same resource.
        assertEquals(info.getString(R.string.farmer_id_, "FA0003001"), text(info, R.id.tvFarmerId));
        assertEquals("Siti Aminah", text(info, R.id.tvName));
        assertEquals("+62 81311112222", text(info, R.id.tvMobileNo));
        waitForRow(info, R.id.rvHouseholdMember, R.id.tvName, "Ahmad");

        click(info, R.id.ivShowQR);
        // The QR dialog is added to the info fragment's child fragment manager under the tag
        // "dialog".
        QrCodeDialogFragment qr = (QrCodeDialogFragment) info.getChildFragmentManager().findFragmentByTag("dialog");
        assertNotNull(qr);
        ImageView code = qr.getDialog().findViewById(R.id.ivQRCode);
        // The image must hold a real bitmap, which shows the code was drawn and not only that the
        // view exists.
        assertNotNull(((BitmapDrawable) code.getDrawable()).getBitmap());
    }

    @Test
    public void editsTheFarmersProfile() {
        SuperMainActivity activity = signIn();
        MyFarmTabFragment tab = openSeededFarmer(activity);
        click(info(tab), R.id.tvEditMyInfo);
        SetUpProfileFragment edit = screen(activity, SetUpProfileFragment.class);
        // The edit form is filled from the stored profile, so the test waits for a name before it
        // types.
        waitUntil("the profile", () -> text(edit, R.id.setUpNameEt).length() > 0);
        type(edit, R.id.setUpVillageET, "Sukamaju Baru");
        click(edit, R.id.tvRight);
        screen(activity, MyFarmTabFragment.class);
        // After the save the tab's info fragment is polled until its village shows the new value.
        waitUntil("the saved village", () -> "Sukamaju Baru".equals(text(tab.myInfoFragment, R.id.tvVillage)));
    }

    @Test
    public void addsAHouseholdMember() {
        SuperMainActivity activity = signIn();
        MyFarmTabFragment tab = openSeededFarmer(activity);
        click(info(tab), R.id.tvAddHouseholdMember);
        AddHouseholdMemberFragment add = screen(activity, AddHouseholdMemberFragment.class);
        type(add, R.id.etMemberName, "Nur Aini");
        type(add, R.id.actMemberRelationship, "Daughter");
        click(add, R.id.rbFemale);
        // The month is zero-based: 8 is September, shown as 01/09/2005.
        pickDate(add, R.id.etMemberDob, 2005, 8, 1);
        type(add, R.id.etMemberIdentityNo, "3201010109050004");
        click(add, R.id.rbEmployedN);
        click(add, R.id.rbStudyingY);
        type(add, R.id.etMemberMobileNo, "81355556666");
        click(add, R.id.btnSubmit);
        screen(activity, MyFarmTabFragment.class);

        tapRow(tab.myInfoFragment, R.id.rvHouseholdMember,
                waitForRow(tab.myInfoFragment, R.id.rvHouseholdMember, R.id.tvName, "Nur Aini"));
        HouseholdMemberFragment member = screen(activity, HouseholdMemberFragment.class);
        assertEquals("Daughter", text(member, R.id.tvRelationship));
        assertEquals("01/09/2005", text(member, R.id.tvDob));
        assertEquals("+62 81355556666", text(member, R.id.tvMobileNo));

        // the next new member opens without the saved member's answers
        activity.onBackPressed();
        screen(activity, MyFarmTabFragment.class);
        click(info(tab), R.id.tvAddHouseholdMember);
        AddHouseholdMemberFragment next = screen(activity, AddHouseholdMemberFragment.class);
        assertEquals("", text(next, R.id.etMemberName));
        // getCheckedRadioButtonId returns -1 when no button is checked, so each group must start
        // empty.
        for (int group : new int[]{R.id.rgMemberGender, R.id.rgMemberEmployed, R.id.rgMemberStudying}) {
            assertEquals(-1, ((android.widget.RadioGroup) next.getView().findViewById(group)).getCheckedRadioButtonId());
        }
    }

    @Test
    public void addsAPlotAndShowsItsDetails() {
        SuperMainActivity activity = signIn();
        MyFarmTabFragment tab = openSeededFarmer(activity);
        ((ViewPager) tab.getView().findViewById(R.id.viewPager)).setCurrentItem(1);
        waitUntil("the plots tab", () -> tab.myPlotsFragment != null && tab.myPlotsFragment.getView() != null);
        MyPlotsFragment plots = tab.myPlotsFragment;
        waitForRow(plots, R.id.rvPlots, R.id.tvName, "Kebun Utara");

        click(plots, R.id.btnAddPlot);
        AddPlotFragment add = screen(activity, AddPlotFragment.class);
        type(add, R.id.etPlotName, "Kebun Selatan");
        type(add, R.id.etLandAreaHectares, "1.5");
        type(add, R.id.etAgeOfPlot, "4");
        type(add, R.id.etTenure, "2020");
        click(add, R.id.rbGood);
        type(add, R.id.etNoOfTrees, "120");
        type(add, R.id.etNoOfProductiveTrees, "100");
        click(add, R.id.btnSubmit);
        screen(activity, MyFarmTabFragment.class);

        tapRow(plots, R.id.rvPlots, waitForRow(plots, R.id.rvPlots, R.id.tvName, "Kebun Selatan"));
        PlotDetailsFragment details = screen(activity, PlotDetailsFragment.class);
        // The details repeat the typed area and tree count unchanged.
        assertEquals("1.5", text(details, R.id.tvLandAreaHectares));
        assertEquals("120", text(details, R.id.tvNoOfTrees));
    }
}
