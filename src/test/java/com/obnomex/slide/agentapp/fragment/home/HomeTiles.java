package com.obnomex.slide.agentapp.fragment.home;

import static com.obnomex.slide.agentapp.AppTesting.click;
import static com.obnomex.slide.agentapp.AppTesting.openTile;
import static com.obnomex.slide.agentapp.AppTesting.tap;
import static com.obnomex.slide.agentapp.AppTesting.tapItem;
import static com.obnomex.slide.agentapp.AppTesting.top;
import static com.obnomex.slide.agentapp.AppTesting.type;
import static com.obnomex.slide.agentapp.AppTesting.waitUntil;

import androidx.recyclerview.widget.RecyclerView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.fragment.home.verify.VerifyIdFragment;

/** Steps the home part's job tests share: signing in the home part's agent, and finding and confirming the customer Budi. */
public final class HomeTiles {

    private HomeTiles() {
    }

    /**
     * Starts the app and signs in the home part's own agent (agent4@example.com): the
     * jobs that move money (remittance, QR) leave the seeded agent's wallet as other parts' tests expect it.
     */
    static SuperMainActivity signInHomeAgent() {
        return com.obnomex.slide.agentapp.AppTesting.signIn(com.obnomex.slide.agentapp.AppTesting.start().get(), "agent4@example.com", "Passw0rd!");
    }

    /** Looks up the seeded customer Budi on the customer screen a tile opens and confirms his ID. */
    static void findBudi() {
        VerifyIdFragment verify = lookUpBudi();
        click(verify, R.id.cbVerify);
        click(verify, R.id.btnSubmit);
    }

    /** The send-overseas landing for Budi (tile 11), once its remittance services have loaded. */
    static com.obnomex.slide.agentapp.fragment.home.recipients.RemitLandingFragment sendOverseas(SuperMainActivity activity) {
        openTile(activity, 11);
        findBudi();
        com.obnomex.slide.agentapp.fragment.home.recipients.RemitLandingFragment landing =
                top(com.obnomex.slide.agentapp.fragment.home.recipients.RemitLandingFragment.class);
        waitUntil("the remittance services", () ->
                com.obnomex.slide.agentapp.helper.SessionManager.getInstance(activity).getRemittanceService() != null);
        return landing;
    }

    /** Looks up Budi (e-mail, account id, day and month of birth); the ID check screen opens. */
    static VerifyIdFragment lookUpBudi() {
        enterBudi();
        return top(VerifyIdFragment.class);
    }

    /** Types Budi's e-mail, account id, day and month of birth on the customer screen that a tile opens, and goes on. */
    static void enterBudi() {
        UserLoginFragment lookUp = top(UserLoginFragment.class);
        type(lookUp, R.id.etMobileNoOrEmail, "budi@example.com");
        type(lookUp, R.id.etAccountID, "CU0002001");
        type(lookUp, R.id.actDD, "05");
        type(lookUp, R.id.actMM, lookUp.getString(R.string.may));
        click(lookUp, R.id.btnNext);
    }

    /** Taps the row of a sectioned menu (HeaderListView with the tag "hlv") that shows the title, once the menu shows (laid out with a height). */
    static void tapMenu(androidx.fragment.app.Fragment screen, String title) {
        com.obnomex.slide.agentapp.AppTesting.awaitRequests(); // the screen's answers in: a list that they fill again loses a tap
        final int[] at = {-1};
        waitUntil("menu row " + title + " shown", () -> {
            com.applidium.headerlistview.HeaderListView menu = screen.getView().findViewWithTag("hlv");
            android.widget.ListView list = menu.getListView();
            if (list.getHeight() == 0) return false;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                if (com.obnomex.slide.agentapp.AppTesting.textOf(list.getAdapter().getView(i, null, list)).contains(title)) at[0] = i;
            }
            return at[0] >= 0;
        });
        android.widget.ListView list = ((com.applidium.headerlistview.HeaderListView) screen.getView().findViewWithTag("hlv")).getListView();
        tapItem(list, at[0]);
        com.obnomex.slide.agentapp.AppTesting.idle(50);
    }

    /** Every text of every row of a list, laid out or not, one per line. */
    static String listText(android.widget.ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.append(com.obnomex.slide.agentapp.AppTesting.textOf(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /** The names shown in a screen's recycler list (R.id.recyclerview, R.id.tvFullName), laid out. */
    static String rows(androidx.fragment.app.Fragment screen) {
        RecyclerView list = screen.getView().findViewById(R.id.recyclerview);
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < count; i++) out.append(com.obnomex.slide.agentapp.AppTesting.rowText(list, i, R.id.tvFullName)).append('\n');
        return out.toString();
    }

    /** Picks a country (ISO code) on a flag spinner once its countries have loaded. */
    static void pickCountry(androidx.fragment.app.Fragment screen, int spinnerId, String iso) {
        final android.widget.Spinner[] flags = new android.widget.Spinner[1];
        waitUntil("the countries", () -> {
            flags[0] = screen.getView().findViewById(spinnerId);
            return flags[0].getAdapter() != null && flags[0].getAdapter().getCount() > 0;
        });
        for (int i = 0; i < flags[0].getAdapter().getCount(); i++) {
            if (iso.equalsIgnoreCase(((com.welvevik.countryflagsdemo.Country) flags[0].getAdapter().getItem(i)).getIsoCode())) {
                flags[0].getOnItemSelectedListener().onItemSelected(flags[0], null, i, i);
            }
        }
    }

    /** Touches a picker field and taps the entry showing the text in the pop-up list that opens. */
    public static void pickFromPopup(androidx.fragment.app.Fragment screen, int fieldId, String entry) {
        android.view.View field = screen.getView().findViewById(fieldId);
        // the field opens its pop-up once the screen has its entries, which some screens load on a background thread
        final android.widget.ListView[] shown = new android.widget.ListView[1];
        waitUntil("the pop-up with " + entry, () -> {
            if ((shown[0] = popupList(field)) != null) return true;
            tap(field);
            return false;
        });
        android.widget.EditText search = first(shown[0].getRootView(), android.widget.EditText.class);
        if (search != null) { // typed into the pop-up's search box first, as an agent narrows a long list
            search.setText(entry);
            com.obnomex.slide.agentapp.AppTesting.idle(100);
        }
        android.widget.ListView list = shown[0];
        final int[] at = {-1};
        // the pop-up's filter runs on a background thread
        waitUntil(entry + " in the pop-up", () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                if (com.obnomex.slide.agentapp.AppTesting.textOf(list.getAdapter().getView(i, null, list)).contains(entry)) at[0] = i;
            }
            return at[0] >= 0;
        });
        tapItem(list, at[0]);
        com.obnomex.slide.agentapp.AppTesting.idle(50);
    }

    /**
     * The list of the pop-up window over the field's window that holds one, shown last, or null: a field may show more
     * than one pop-up (its error, its drop-down). A focusable pop-up takes the window focus, and a field's drop-down
     * closes as its window loses it (this host moves no window focus): the focusable one is picked from.
     */
    private static android.widget.ListView popupList(android.view.View field) {
        android.widget.ListView list = null, focusable = null;
        for (android.view.View window : com.obnomex.slide.agentapp.AppTesting.windows()) {
            android.view.WindowManager.LayoutParams params = (android.view.WindowManager.LayoutParams) window.getLayoutParams();
            android.widget.ListView in = window.isShown() && params.token == field.getWindowToken()
                    && params.type >= android.view.WindowManager.LayoutParams.FIRST_SUB_WINDOW
                    && params.type <= android.view.WindowManager.LayoutParams.LAST_SUB_WINDOW ? first(window, android.widget.ListView.class) : null;
            if (in != null) list = in;
            if (in != null && (params.flags & android.view.WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE) == 0) focusable = in;
        }
        return focusable != null ? focusable : list;
    }

    static <T extends android.view.View> T first(android.view.View view, Class<T> type) {
        if (type.isInstance(view)) return type.cast(view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                T found = first(((android.view.ViewGroup) view).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The new-recipient form as the send-overseas menu opens it, with the recipient's address in Jakarta entered. */
    static com.obnomex.slide.agentapp.fragment.home.recipients.AddRecipientFragment newRecipientInJakarta(
            com.obnomex.slide.agentapp.fragment.home.recipients.RemitLandingFragment landing) {
        tapMenu(landing, "New Recipient");
        com.obnomex.slide.agentapp.fragment.home.recipients.AddRecipientFragment form =
                top(com.obnomex.slide.agentapp.fragment.home.recipients.AddRecipientFragment.class);
        pickCountry(form, R.id.spinner2, "ID");
        click(form, R.id.etResidentialAddress);
        com.obnomex.slide.agentapp.fragment.home.address.AddressFragment address =
                top(com.obnomex.slide.agentapp.fragment.home.address.AddressFragment.class);
        com.obnomex.slide.agentapp.AppTesting.idle(1000); // the address screen reads the session's countries
        pickFromPopup(address, R.id.etIDCountry, "Indonesia");
        pickFromPopup(address, R.id.etIDProvince, "DKI Jakarta");
        type(address, R.id.etIDAddress, "Jl. Sudirman 2");
        click(address, R.id.btnDone);
        com.obnomex.slide.agentapp.fragment.home.recipients.AddRecipientFragment back =
                top(com.obnomex.slide.agentapp.fragment.home.recipients.AddRecipientFragment.class);
        pickCountry(back, R.id.spinner2, "ID");
        com.obnomex.slide.agentapp.AppTesting.idle(500);
        return back;
    }

    /** Fills the new-recipient form's own fields (the pickers by their pop-up lists). */
    static void fillRecipient(androidx.fragment.app.Fragment form, String alias, String fullName, String mobile) {
        type(form, R.id.etAlias, alias);
        type(form, R.id.etFullName, fullName);
        type(form, R.id.etMobileNo, mobile);
        pickFromPopup(form, R.id.actNationality, "Indonesian");
        pickFromPopup(form, R.id.actRelationship, "Sibling");
        pickFromPopup(form, R.id.actPurpose, "Education");
    }

    /** The n-th text field of a form built at run time (a field per attribute), in order. */
    static android.widget.EditText fieldAt(android.view.ViewGroup form, int n) {
        java.util.List<android.widget.EditText> found = new java.util.ArrayList<>();
        collectFields(form, found);
        return found.get(n);
    }

    private static void collectFields(android.view.View view, java.util.List<android.widget.EditText> found) {
        if (view instanceof android.widget.EditText) found.add((android.widget.EditText) view);
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) collectFields(((android.view.ViewGroup) view).getChildAt(i), found);
        }
    }

    /** The texts of a group's rows in an expandable list, one row per line. */
    static String childTexts(android.widget.ExpandableListView list, int group) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getExpandableListAdapter().getChildrenCount(group); i++) {
            out.append(com.obnomex.slide.agentapp.AppTesting.textOf(list.getExpandableListAdapter().getChildView(group, i, false, null, list)));
        }
        return out.toString();
    }

    /** From a row of the recipients' approval list: edit -> collection mode -> bank transfer -> the new-account form. */
    static com.obnomex.slide.agentapp.fragment.home.recipients.CollectionInfoFormFragment newBankAccount(
            com.obnomex.slide.agentapp.fragment.home.recipients.VerifyRecipientsFragment page, int row) {
        RemittanceJobsTest.rowButton(page, row, R.id.btnEdit);
        tap(((com.afollestad.materialdialogs.MaterialDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog())
                .getActionButton(com.afollestad.materialdialogs.DialogAction.NEGATIVE));
        com.obnomex.slide.agentapp.AppTesting.idle(100);
        com.obnomex.slide.agentapp.fragment.home.recipients.CollectionModeFragment modes =
                top(com.obnomex.slide.agentapp.fragment.home.recipients.CollectionModeFragment.class);
        android.widget.ExpandableListView groups = modes.getView().findViewById(R.id.exlv);
        waitUntil("the payout modes", () -> groups.getExpandableListAdapter() != null && groups.getExpandableListAdapter().getGroupCount() > 0);
        int bank = bankGroup(groups);
        groups.expandGroup(bank);
        waitUntil("the bank's accounts", () -> groups.getExpandableListAdapter().getChildrenCount(bank) > 0);
        tapItem(groups, bank + 1); // its "add new" row
        com.obnomex.slide.agentapp.fragment.home.recipients.CollectionInfoFormFragment form =
                top(com.obnomex.slide.agentapp.fragment.home.recipients.CollectionInfoFormFragment.class);
        com.obnomex.slide.agentapp.AppTesting.idle(1000); // the banks load
        return form;
    }

    /** The bank-transfer group of the collection modes. */
    static int bankGroup(android.widget.ExpandableListView groups) {
        int bank = 0;
        while (!"BANK".equals(((com.obnomex.slide.agentapp.fragment.home.recipients.PaymentModeAdapter) groups.getExpandableListAdapter()).getResult(bank).getCode())) bank++;
        return bank;
    }
}
