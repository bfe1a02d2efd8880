package com.obnomex.slide.agentapp.fragment.home;

import static com.obnomex.slide.agentapp.AppTesting.alertMessage;
import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.signIn;
import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.AppTesting.text;
import static com.obnomex.slide.agentapp.AppTesting.top;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;
import static com.obnomex.slide.agentapp.AppTesting.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.obnomex.slide.agentapp.AppTesting;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.EmailVerificationFragment;
import com.obnomex.slide.agentapp.fragment.OtpFragment;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.fragment.home.address.NewUserFragment;
import com.obnomex.slide.agentapp.fragment.home.address.ConfirmKycFragment;
import com.obnomex.slide.agentapp.fragment.home.address.KycVerificationFragment;
import com.obnomex.slide.agentapp.fragment.home.verify.VerifyIdFragment;

import net.simonvt.datepicker.DatePickerDialog;

import pasca.common.lib.helper.LoadingCompound;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.BackendStandIn;

/** The customer jobs from the home tile "Verify user": verify a customer's KYC, register a new customer. */
@RunWith(RobolectricTestRunner.class)
public class KycJobsTest {

    @BeforeClass
    public static void startBackEnd() {
        BackendStandIn.startAndConfigure();
    }

    /** KYC: the agent checks Lina's KYC details as the stand-in has them and verifies her. */
    @Test
    public void verifiesAPendingCustomersKyc() {
        click(lina(signIn()), R.id.btnSubmit);
        top(HomeScreenFragment.class);
        waitUntil("the verification message", () -> alertMessage().equals("The customer has been verified."));
    }

    /** Lina's KYC details, looked up from the home tile "Verify user". */
    private static ConfirmKycFragment lina(SuperMainActivity activity) {
        AppTesting.openTile(activity, 1);
        enter("lina@example.com", "CU0002091", "21", R.string.july);
        ConfirmKycFragment kyc = top(ConfirmKycFragment.class);
        waitUntil("Lina's KYC details", () -> text(kyc, R.id.etFullName).equals("Lina Hartati"));
        return kyc;
    }

    /** Types a customer's e-mail, account id, day and month of birth on the look-up screen that a tile opens, and goes on. */
    private static void enter(String email, String accountId, String day, int month) {
        UserLoginFragment lookUp = top(UserLoginFragment.class);
        type(lookUp, R.id.etMobileNoOrEmail, email);
        type(lookUp, R.id.etAccountID, accountId);
        type(lookUp, R.id.actDD, day);
        type(lookUp, R.id.actMM, lookUp.getString(month));
        click(lookUp, R.id.btnNext);
    }

    /** KYC edit: after Lina's OTP the agent edits her KYC; the photos of her work permit go through OCR
     * into the editor's fields, and the edit is submitted (the stand-in stores it) before she is verified. Real
     * bitmaps (README's Start mode): under the default mode a fake bitmap hides a broken OCR step. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void editsAKycFromTheIdPhotosReadByOcr() throws Exception {
        SuperMainActivity activity = signIn();
        KycVerificationFragment editor = editor(activity, lina(activity), "2091");
        type(editor, R.id.etWorkPermit, "");
        type(editor, R.id.etIssueDate, "");
        File selfie = pickPhotos(activity, editor);
        assertEquals("G5550001K 01 Jan 2022", text(editor, R.id.etWorkPermit) + " " + text(editor, R.id.etIssueDate));
        type(editor, R.id.etSalary, "1800");
        type(editor, R.id.actOccupation, "Trader");
        submitAndVerify(editor);
        String lina = BackendStandIn.table("customers");
        assertTrue(lina, lina.contains("\"salary\":\"1800\"") && lina.contains("\"occupation\":\"Trader\""));
        // her photo is the selfie as the camera wrote it (and the editor resized it in place)
        Matcher photo = Pattern.compile("\"photo_image_url\":\\{\"name\":\"[^\"]*\",\"url\":\\{\"s\":\"([^\"]*/\\d+-"
                + Pattern.quote(selfie.getName()) + ")\"").matcher(lina);
        assertTrue(lina, photo.find());
        try (InputStream stored = new URL(photo.group(1)).openStream()) {
            assertArrayEquals(Files.readAllBytes(selfie.toPath()), stored.readAllBytes());
        }
        AppTesting.dismissDialogs();
        lina(activity); // looked up again as the stand-in now holds her
    }

    /** KYC edit: Maria's KYC is edited (the editor sends her nationality by its name) and verified; the ID
     * check of her next job then reads her nationality as the nationality list names it. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void theIdCheckReadsTheNationalityOfAnEditedKyc() throws Exception {
        SuperMainActivity activity = signIn();
        AppTesting.openTile(activity, 1);
        enter("maria@example.com", "CU0002002", "09", R.string.sept);
        ConfirmKycFragment kyc = top(ConfirmKycFragment.class);
        waitUntil("Maria's KYC details", () -> text(kyc, R.id.etFullName).equals("Maria Santos"));
        KycVerificationFragment editor = editor(activity, kyc, "2002");
        pickPhotos(activity, editor);
        type(editor, R.id.etSalary, "2100");
        type(editor, R.id.actOccupation, "Nurse");
        submitAndVerify(editor);
        AppTesting.dismissDialogs();
        AppTesting.openTile(activity, 11);
        enter("maria@example.com", "CU0002002", "09", R.string.sept);
        VerifyIdFragment check = top(VerifyIdFragment.class);
        waitUntil("Maria's ID check", () -> text(check, R.id.tvName).contains("Maria Santos"));
        assertEquals("Filipino", text(check, R.id.tvNationality));
    }

    /** The KYC editor that Edit opens on a customer's details, once the customer's OTP is keyed and its lists have loaded. */
    private static KycVerificationFragment editor(SuperMainActivity activity, ConfirmKycFragment kyc, String customerId) {
        click(kyc, R.id.tvEdit);
        tap(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
        waitUntil("the OTP dialog", () -> ShadowDialog.getLatestDialog().findViewById(R.id.etOTP) != null);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.etOTP)).setText(BackendStandIn.lastOtp(customerId));
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.btnSubmit));
        KycVerificationFragment editor = top(KycVerificationFragment.class);
        LoadingCompound loading = editor.getView().findViewById(R.id.ld);
        waitUntil("the editor's lists", () -> !loading.isLoading());
        return editor;
    }

    /** Front and back of the card (read by OCR), then the selfie: each tile opens the camera, which writes its picture
     * where its intent asks; each is uploaded when taken, till the editor previews all three. Returns the selfie's file. */
    private static File pickPhotos(SuperMainActivity activity, KycVerificationFragment editor) throws Exception {
        LoadingCompound loading = editor.getView().findViewById(R.id.ld);
        File taken = null;
        for (int tile : new int[]{R.id.LLIDFront, R.id.LLIDBack, R.id.LLIDFace}) {
            click(editor, tile);
            Intent camera = shadowOf(activity).getNextStartedActivity();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
            taken = photo(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
            shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, null);
            waitUntil("the photo's upload", () -> !loading.isLoading());
        }
        waitUntil("the previews", () -> preview(editor, R.id.ivIDFront) && preview(editor, R.id.ivIDBack) && preview(editor, R.id.ivIDFace));
        return taken;
    }

    /** Both acknowledgements, Submit, then Submit on the details: the edit is stored and the customer verified. */
    private static void submitAndVerify(KycVerificationFragment editor) {
        ((CheckBox) editor.getView().findViewById(R.id.cbVerify)).setChecked(true);
        ((CheckBox) editor.getView().findViewById(R.id.cbVerify1)).setChecked(true);
        click(editor, R.id.btnSubmit);
        click(top(ConfirmKycFragment.class), R.id.btnSubmit);
        top(HomeScreenFragment.class);
        waitUntil("the verification message", () -> alertMessage().equals("The customer has been verified."));
    }

    /** A photo taken: a plain grey picture written as a JPEG file. */
    private static File photo(File file) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(320, 200, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFF808080);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static boolean preview(KycVerificationFragment editor, int id) {
        return ((ImageView) editor.getView().findViewById(id)).getDrawable() != null;
    }

    /** New customer: sign-up -> the stand-in's OTP -> the new customer's e-mail step. */
    @Test
    public void registersANewCustomerWithTheOtpSent() {
        SuperMainActivity activity = signIn();
        AppTesting.openTile(activity, 1);
        click(top(UserLoginFragment.class), R.id.tvSignUp);
        NewUserFragment form = top(NewUserFragment.class);
        HomeTiles.pickCountry(form, R.id.spinner2, "SG");
        type(form, R.id.etDisplayName, "Rina Wati");
        type(form, R.id.etMobileNo, "87654321");
        type(form, R.id.etEmail, "rina@example.com");
        click(form, R.id.etDOB);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.getDatePicker().updateDate(1995, 2, 14);
        tap(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        idle(50);
        click(form, R.id.btnSubmit);

        OtpFragment otp = top(OtpFragment.class);
        type(otp, R.id.etOTP, BackendStandIn.lastOtp("6587654321"));
        click(otp, R.id.btnSubmit);
        EmailVerificationFragment email = top(EmailVerificationFragment.class);
        assertEquals("rina@example.com", text(email, R.id.etEmail));
    }
}
