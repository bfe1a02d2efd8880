/*
 * Shows the user's e-wallets as balance rows and sends taps on them to top-up, bank linking, bank
 * balance checks or choosing a default wallet. When the view is created, it builds rows from the
 * currency and balance cached in SessionManager. It also wires the list and the cash-out button,
 * registers EwalletReceiver for GET_EWALLET_TRIGGERED, and asks the server for all balances. The
 * receiver rebuilds the same rows from the session each time that broadcast arrives. profileItems
 * is held by reference by EwalletAdapter, so every rebuild clears and refills it in place. Bank
 * balances go through BankBalanceCallback and, for DNM, an OTP dialog and BniBalanceCallback.
 */
package com.obnomex.slide.agentapp.fragment.account;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.TextDialogFragment;
import com.obnomex.slide.agentapp.fragment.topuprequest.EwalletTopUpRequestFragment;
import com.obnomex.slide.agentapp.fragment.withdrawal.WithdrawalAmountFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.bnilink.LinkDanamonBankFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.EwalletBalanceLoader;
import com.obnomex.slide.agentapp.helper.ScreenWidthDialog;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.MyProfileItem;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.agentapp.model.linkbank.BankBalanceModel;
import com.obnomex.slide.agentapp.model.linkbank.DefaultWalletModel;
import com.obnomex.slide.agentapp.view.PinEntryEditText;
import com.obnomex.slide.model.ListItem;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class BalanceFragment extends SuperRootFragment{

    private View rootView;
    private LinearLayout rootLayout;
    private EwalletAdapter adapter;
    private ListView listView;
    private LoadingCompound loadingView;
    /**
     * Row models for the list. The adapter holds this same list object, so it is cleared and
     * refilled in place and never replaced.
     */
    ArrayList<MyProfileItem> profileItems = new ArrayList<>();
    /**
     * Currency of the row formatted most recently. currencyOf and walletCurrencyOf fall back to it
     * when no code matches, so an unmatched wallet is shown in the previous row's currency.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result countryCurrency;
    private AppCompatButton cashOutButton;
    /**
     * Used when viewType is VIEW_TYPE_DEFAULT to push the top-up and cash-out screens. It is also
     * handed to those screens as their listener.
     */
    private HomeTabFragment primaryNavigator;
    /**
     * Only passed to WithdrawalAmountFragment as its second listener.
     */
    private HomeTabFragment secondaryNavigator;

    /**
     * Navigator for any view type other than VIEW_TYPE_DEFAULT. It is also given to the
     * bank-linking, top-up and withdrawal screens.
     */
    private MeTabFragment walletNavigator;
    private NonSwipeableViewPager pager;
    /**
     * Kept alongside the adapter's own flag. Item clicks consult the adapter's flag, not this one.
     */
    private boolean selectMode;
    /**
     * Set only once registration in onViewCreated succeeds, and reset to null in onDestroyView.
     * Null therefore means there is nothing to unregister.
     */
    private EwalletReceiver ewalletReceiver;

    /**
     * Switches the rows between choosing a default wallet and their normal actions, then redraws
     * them. If this runs before initViews, adapter is null: the field is still stored and the
     * exception is printed, but the adapter created later starts with select mode off.
     */
    public void setSelectMode(boolean selectMode) {
        try{
            this.selectMode = selectMode;
            adapter.setSelectMode(selectMode);
            adapter.notifyDataSetChanged();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Chooses the navigation path for taps and cash-out. VIEW_TYPE_DEFAULT uses primaryNavigator;
     * any other value uses walletNavigator.
     */
    private int viewType = 0;
    public static int VIEW_TYPE_DEFAULT = 0;
    public static int VIEW_TYPE_LIST = 1;


    /**
     * Looks views up in rootView, so onCreateView must have run first. It creates the adapter over
     * profileItems but does not attach it to the list; that happens once cached balances are read.
     */
    public void initViews() {

        rootLayout = (LinearLayout) rootView.findViewById(R.id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);

        this.loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

        cashOutButton = (AppCompatButton) rootView.findViewById(R.id.btnCashOut);
        listView = (ListView) rootView.findViewById(R.id.lv);
        adapter = new EwalletAdapter(getActivity(), profileItems);
    }

    public void setPrimaryNavigator(HomeTabFragment nav){
        this.primaryNavigator = nav;
    }

    public void setMeTabNavigator(MeTabFragment nav){
        this.walletNavigator = nav;
    }

    public void setSecondaryNavigator(HomeTabFragment nav){
        this.secondaryNavigator = nav;
    }

    public void setPager(NonSwipeableViewPager pager) {
        this.pager = pager;
    }

    public void setViewType(int type){
        this.viewType = type;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates the layout. Views are looked up later, in initViews called from
        // onViewCreated.
        rootView = (View) inflater.inflate(R.layout.balancefragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pairs with the registration at the end of onViewCreated, so broadcasts stop reaching a
        // receiver that touches this fragment's adapter after its views are gone.
        if (ewalletReceiver != null) {
            getActivity().unregisterReceiver(ewalletReceiver);
            ewalletReceiver = null;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must come first, because the task, button listener and receiver below all use the views
        // and adapter it sets up.
        initViews();


        // Reads the cached currency and balance off the main thread, then builds the rows and
        // attaches the list on the main thread in onPostExecute.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>(){

            private CountryCurrency currency;
            private EwalletBalance balance;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... voids){

                currency = SessionManager.getInstance(getActivity()).getCountryCurrency();
                balance = SessionManager.getInstance(getActivity()).getEwalletBalance();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid){
                super.onPostExecute(aVoid);
                loadingView.hideLoading(true);

                JsonResponse response = null;
                // Worked out in advance from a null response. It is shown only if building the
                // rows throws.
                String message = AppUtils.getErrorMessage(getActivity(), response);


                try {
                    // With nothing cached, no rows are built, and the list gets neither an adapter
                    // nor a click listener.
                    if(balance != null) {
                        profileItems.clear();
                        if (balance.getResult().size() > 0) {

                            // Each row is formatted in its own wallet's currency, picked by its
                            // country currency code compared ignoring case. If nothing matches,
                            // countryCurrency keeps its earlier value. On the first load that is
                            // null, so formatCurrency throws and the catch below shows the error
                            // view.
                            for (com.obnomex.slide.agentapp.model.ewalletbalance.Result result : balance.getResult()) {
                                countryCurrency = currencyOf(currency, result.getCountryCurrencyCode());
                                MyProfileItem myProfileItem = new MyProfileItem();
                                myProfileItem.setProfile(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), result.getBalance()));
                                myProfileItem.setImgResourceId(R.drawable.slide_topup);
                                myProfileItem.setId(result.getId());
                                // The flags arrive as strings. Only "1" counts as true; any other
                                // value, such as "0", counts as false.
                                if(result.getIsActive().equalsIgnoreCase("1")){
                                    myProfileItem.setActivated(true);
                                }else {
                                    myProfileItem.setActivated(false);
                                }
                                if(result.getIsDefault().equalsIgnoreCase("1")){
                                    myProfileItem.setDefault(true);
                                }else{
                                    myProfileItem.setDefault(false);
                                }
                                myProfileItem.setEwalletType(result.getEwalletType());


                                profileItems.add(myProfileItem);
                            }
                        }

                            // The adapter is attached on every load with a balance, even an empty
                            // one, so later refreshes through EwalletReceiver show up in it.
                            listView.setAdapter(adapter);
                            // Reads the row through the adapter at tap time, so it sees whatever
                            // the shared list holds after later refreshes.
                            listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l){

                                    MyProfileItem item = adapter.getProfileItem(i);
                                    // In select mode a tap makes that wallet the default instead
                                    // of opening it. The reply then triggers a balance reload.
                                    if(adapter.isSelectMode()){
                                        setDefaultWallet(adapter.getProfileItem(i).getId());
                                    }else {
                                        // Types other than the three below do nothing on tap.
                                        switch (item.getEwalletType()){
                                            case "work":
                                                // The default view opens the top-up request in
                                                // homeMode on primaryNavigator. Any other view opens
                                                // it in sourceType mode on walletNavigator.
                                                if(viewType == VIEW_TYPE_DEFAULT) {
                                                    EwalletTopUpRequestFragment ewalletFragment = new EwalletTopUpRequestFragment();
                                                    ewalletFragment.setMode(EwalletTopUpRequestFragment.homeMode);
                                                    ewalletFragment.setHomeListener(primaryNavigator);
                                                    primaryNavigator.pushFragment(ewalletFragment);
                                                }else{
                                                    EwalletTopUpRequestFragment ewalletFragment = new EwalletTopUpRequestFragment();
                                                    ewalletFragment.setMode(EwalletTopUpRequestFragment.sourceType);
                                                    ewalletFragment.setMeTabNavigator(walletNavigator);
                                                    walletNavigator.pushFragment(ewalletFragment);
                                                }
                                                break;
                                            case "work_bni":
                                                // An activated work_bni row asks for its balance
                                                // straight away. An unactivated one opens the
                                                // linking screen with viewType 2 and the wallet id,
                                                // pushed through the base activity rather than a
                                                // navigator.
                                                if (adapter.getProfileItem(i).isActivated()) {
                                                    checkBalance(adapter.getProfileItem(i).getId(),"BNI");
                                                }else {
                                                    LinkDanamonBankFragment ldBank = new LinkDanamonBankFragment();
                                                    Bundle args = new Bundle();
                                                    args.putInt("viewType", 2 );
                                                    args.putString("ewallet_id", adapter.getProfileItem(i).getId());
                                                    ldBank.setArguments(args);
                                                    ldBank.setMeTabNavigator(walletNavigator);
                                                    getBaseActivity().pushFragment(ldBank);
                                                }
                                                break;
                                            case "work_bank":
                                                // An activated work_bank row starts a DNM check,
                                                // whose reply opens the OTP dialog. An inactive row
                                                // ignores the tap.
                                                if (adapter.getProfileItem(i).isActivated()) {
                                                    checkBalance(adapter.getProfileItem(i).getId(),"DNM");
                                                }

                                                break;
                                        }
                                    }

                                }
                            });
                    }
                } catch(Exception ex) {
                    // Any failure while building rows, such as no matching currency on the first
                    // load or a missing flag, switches the loading view to its error state with
                    // the message prepared above.
                    loadingView.showError("", message);

                }
            }

        });

        // Opens the withdrawal amount screen. The default view starts it at lastValue on
        // primaryNavigator; any other view starts it at defaultState on walletNavigator.
        cashOutButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WithdrawalAmountFragment w = new WithdrawalAmountFragment();
                w.setMeTabNavigator(walletNavigator);
                w.setSecondListener(secondaryNavigator);
                if(viewType == VIEW_TYPE_DEFAULT) {
                    w.setSelectedPosition(WithdrawalAmountFragment.lastValue);
                    w.setAgentListener(primaryNavigator);
                    primaryNavigator.pushFragment(w);
                }else{
                    w.setSelectedPosition(WithdrawalAmountFragment.defaultState);
                    w.setMeTabNavigator(walletNavigator);
                    walletNavigator.pushFragment(w);
                }
            }
        });

        // If registration throws, the error is shown as a message and ewalletReceiver stays null,
        // so onDestroyView skips unregistering.
        try{
            IntentFilter filter = new IntentFilter("GET_EWALLET_TRIGGERED");
            EwalletReceiver rcv = new EwalletReceiver();
            getActivity().registerReceiver(rcv, filter);
            ewalletReceiver = rcv;
        }catch(Exception e){
            AppUtils.showMessage(getActivity(), AppUtils.getErrorMessage(e));
        }
        // Asks the server for all wallets, while the task above shows what is already cached.
        loadEwalletBalance();
    }

    /**
     * Posts the chosen wallet id with the session headers. DefaultWalletCallback requests balances
     * again if the server accepts it.
     */
    private void setDefaultWallet(String id){
        DefaultWalletCallback callback = new DefaultWalletCallback();
        callback.setUrl(ApiService.getInstance(getActivity()).getSetDefaultWalletUrl(), getBaseActivity());
        callback.setContext(getActivity());
        callback.setMethod("post");
        callback.addParam("ewallet_id", id);
        callback.setHeaders(AppUtils.getHeaders(getActivity()));
        callback.execute();
    }

    /**
     * Posts is_all=1 with the session headers to the e-wallet balance URL. The reply is handled
     * inside EwalletBalanceLoader, not in this class.
     */
    private void loadEwalletBalance(){

        EwalletBalanceLoader balance = new EwalletBalanceLoader();
        balance.setUrl(ApiService.getInstance(getActivity()).getEwalletBalanceUrl(), getBaseActivity());
        balance.setActivity(getActivity());
        balance.setMethod("post");
        balance.addParam("is_all", "1");
        balance.setHeaders(AppUtils.getHeaders(getActivity()));
        balance.execute();
    }

    /**
     * The type is stored on the callback and is not sent. "BNI" makes the reply show the balance,
     * and "DNM" makes it open the OTP dialog. The wallet id is both sent and kept, for formatting
     * or for the OTP step.
     */
    private void checkBalance(String id, String type){
        BankBalanceCallback callback = new BankBalanceCallback();
        callback.setUrl(ApiService.getInstance(getActivity()).getBankBalanceUrl(), getBaseActivity());
        callback.setBankType(type);
        callback.setEwalletId(id);
        callback.setContext(getActivity());
        callback.setMethod("post");
        callback.addParam("ewallet_id", id);
        callback.setHeaders(AppUtils.getHeaders(getActivity()));
        callback.execute();
    }

    /**
     * Second step of the DNM check. It sends back the two reference values from the first reply
     * together with the entered code, and BniBalanceCallback then shows the balance in this
     * wallet's currency.
     */
    private void submitOtp(String ewallet_id, String userReferenceNumber, String otpReferenceId, String otp){
        BniBalanceCallback callback = new BniBalanceCallback();
        callback.setEwalletId(ewallet_id);
        callback.setUrl(ApiService.getInstance(getActivity()).getBankBalanceOtpUrl(), getBaseActivity());
        callback.setContext(getActivity());
        callback.setMethod("post");
        callback.addParam("ewallet_id", ewallet_id);
        callback.addParam("user_reference_number", userReferenceNumber);
        callback.addParam("otp_reference_id", otpReferenceId);
        callback.addParam("otp_code", otp);
        callback.setHeaders(AppUtils.getHeaders(getActivity()));
        callback.execute();
    }

    /**
     * The parameters come in the order id, OTP reference, user reference. The Yes handler passes
     * them on in submitOtp's order, with the user reference first.
     */
    private void showOtpDialog(final String ewallet_id, final String otpReferenceId, final String userReferenceNumber){
        View view = LayoutInflater.from(getBaseActivity()).inflate(R.layout.dialog_danamon_otp, null);
        // A cancelable dialog three quarters of the screen wide, holding the OTP field and two
        // buttons.
        final ScreenWidthDialog fb = new ScreenWidthDialog.DialogBuilder(getBaseActivity())
                .setTheme(R.style.DialogStyle)
                .setGravity(0)
                .setWidthRatio(0.75F)
                .setCancelable(true)
                .setContentView(view).create();
        fb.show();

        final PinEntryEditText text = view.findViewById(R.id.etOtp);
        Button btnNo = view.findViewById(R.id.btnNo);
        Button btnYes = view.findViewById(R.id.btnYes);

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fb.dismiss();
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String otp = text.getText().toString();
                // only submit once at least 8 characters were entered
                if(otp.length()>7){
                    submitOtp(ewallet_id, userReferenceNumber, otpReferenceId, otp);
                    // The dialog closes only after a submit. With shorter input it stays open and
                    // nothing is sent.
                    fb.dismiss();
                }
            }
        });
    }

    /** The currency with the given country currency code; countryCurrency when none has it. */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result currencyOf(CountryCurrency currency, String code) {
        // The first match wins; for example, code "abc" matches a currency whose code is "ABC". A
        // null currency throws here, and both row-building callers catch that.
        for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : currency.getResult()) {
            if (result.getCode().compareToIgnoreCase(code) == 0) {
                return result;
            }
        }
        return countryCurrency;
    }

    /** The currency of the wallet with the given id; countryCurrency when it is not found. */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result walletCurrencyOf(String ewalletId) {
        // Reads the session again rather than the rows, because a row keeps only formatted text
        // and not its currency code.
        CountryCurrency currency = SessionManager.getInstance(getActivity()).getCountryCurrency();
        EwalletBalance balance = SessionManager.getInstance(getActivity()).getEwalletBalance();
        if (currency != null && balance != null && ewalletId != null) {
            for (com.obnomex.slide.agentapp.model.ewalletbalance.Result result : balance.getResult()) {
                if (ewalletId.equals(result.getId())) {
                    return currencyOf(currency, result.getCountryCurrencyCode());
                }
            }
        }
        // When nothing matches, this is the currency of the last row built. For example, with rows
        // for wallets A then B, an unknown id is formatted in B's currency.
        return countryCurrency;
    }

    /**
     * Rebuilds the rows from the session on each GET_EWALLET_TRIGGERED broadcast, the same way
     * onPostExecute does, but leaves the adapter and click listener as they are.
     */
    private final class EwalletReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            CountryCurrency currency = SessionManager.getInstance(getActivity()).getCountryCurrency();
            EwalletBalance balance = SessionManager.getInstance(getActivity()).getEwalletBalance();
            if(balance != null) {
                try {
                    // A failure part way through keeps the rows added so far and only prints the
                    // error.
                    profileItems.clear();
                    if (balance.getResult().size() > 0) {

                        for (com.obnomex.slide.agentapp.model.ewalletbalance.Result result : balance.getResult()) {
                            countryCurrency = currencyOf(currency, result.getCountryCurrencyCode());
                            MyProfileItem myProfileItem = new MyProfileItem();
                            myProfileItem.setProfile(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), result.getBalance()));
                            myProfileItem.setImgResourceId(R.drawable.slide_topup);
                            myProfileItem.setId(result.getId());
                            if(result.getIsActive().equalsIgnoreCase("1")){
                                myProfileItem.setActivated(true);
                            }else {
                                myProfileItem.setActivated(false);
                            }
                            if(result.getIsDefault().equalsIgnoreCase("1")){
                                myProfileItem.setDefault(true);
                            }else{
                                myProfileItem.setDefault(false);
                            }
                            myProfileItem.setEwalletType(result.getEwalletType());


                            profileItems.add(myProfileItem);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Runs even when no balance is cached, redrawing whatever the shared list holds.
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Shows the balance returned after the OTP step, formatted in the currency of the wallet it
     * was requested for.
     */
    private final class BniBalanceCallback extends AsyncRequestTask {

        /**
         * Must be set before execute, because the shown balance is formatted in this wallet's
         * currency.
         */
        private String ewalletId;

        public void setEwalletId(String ewalletId) {
            this.ewalletId = ewalletId;
        }

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();

            try {
                AppUtils.getErrorMessage(getActivity(), response);
                // Validity alone decides the outcome. On success the body is parsed as
                // BankBalanceModel and shown in a dialog with one label and amount row and
                // isDisable set.
                if(AppUtils.isValidResponse(response, getActivity(), BalanceFragment.this)){
                    BankBalanceModel model = new GsonBuilder().create().fromJson(response.body, BankBalanceModel.class);

                    try {
                        TextDialogFragment fragment = new TextDialogFragment();
                        List<ListItem> list = new ArrayList<>();
                        com.obnomex.slide.agentapp.model.countrycurrency.Result walletCurrency = walletCurrencyOf(ewalletId);
                        String amount = AppUtils.formatCurrency(walletCurrency.getLanguageCode(), walletCurrency.getCountryCode(), walletCurrency.getCurrencyCode(), model.getResult().getBalance());
                        list.add(new ListItem(getString(R.string.bni_bank)+" "+getString(R.string.account_balance)+":",amount));
                        Bundle args = new Bundle();
                        args.putParcelableArrayList("simpleBeans", (ArrayList<? extends Parcelable>) list);
                        args.putBoolean("isDisable", true);
                        fragment.setArguments(args);
                        fragment.showDialog(getBaseActivity().getSupportFragmentManager(), "");
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    // An invalid reply is turned into an exception so it shares the catch below.
                    // The toast appears only when getUserVisibleHint() returns true.
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch(Exception e) {
                if(getUserVisibleHint()) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Handles the first balance request for a bank wallet. What it does with the reply depends on
     * bankType.
     */
    private class BankBalanceCallback extends AsyncRequestTask{

        private String bankType;
        private String ewalletId;

        public void setEwalletId(String ewalletId) {
            this.ewalletId = ewalletId;
        }

        public void setBankType(String bankType) {
            this.bankType = bankType;
        }

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();

            try {
                AppUtils.getErrorMessage(getActivity(), response);
                if(AppUtils.isValidResponse(response, getActivity(), BalanceFragment.this)){
                    BankBalanceModel model = new GsonBuilder().create().fromJson(response.body, BankBalanceModel.class);

                    try {
                        // bankType is compared ignoring case. Any value other than BNI or DNM
                        // parses the reply and shows nothing.
                        if(bankType.equalsIgnoreCase("BNI")) {
                            TextDialogFragment fragment = new TextDialogFragment();
                            List<ListItem> list = new ArrayList<>();
                            com.obnomex.slide.agentapp.model.countrycurrency.Result walletCurrency = walletCurrencyOf(ewalletId);
                            String amount = AppUtils.formatCurrency(walletCurrency.getLanguageCode(), walletCurrency.getCountryCode(), walletCurrency.getCurrencyCode(), model.getResult().getBalance());
                            list.add(new ListItem(getString(R.string.bni_bank)+" "+getString(R.string.account_balance)+":",amount));
                            Bundle args = new Bundle();
                            args.putParcelableArrayList("simpleBeans", (ArrayList<? extends Parcelable>) list);
                            args.putBoolean("isDisable", true);
                            fragment.setArguments(args);
                            fragment.showDialog(getBaseActivity().getSupportFragmentManager(), "");
                        }else if(bankType.equalsIgnoreCase("DNM")){
                            // The reply carries the OTP reference and user reference that
                            // submitOtp must send back with the code.
                            showOtpDialog(ewalletId, model.getResult().getOtpReferenceId(),model.getResult().getUserReferenceNumber());
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }else{
                    // An invalid reply becomes an exception with a generic message, shown as a
                    // toast only when getUserVisibleHint() returns true.
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch(Exception e) {
                if(getUserVisibleHint()) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Handles the reply to setDefaultWallet.
     */
    private class DefaultWalletCallback extends AsyncRequestTask{

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();

            try {
                AppUtils.getErrorMessage(getActivity(), response);
                if(AppUtils.isValidResponse(response, getActivity(), BalanceFragment.this)){
                    DefaultWalletModel model1 = new GsonBuilder().create().fromJson(response.body, DefaultWalletModel.class);
                    // On success, balances are requested again so the rows can pick up the new
                    // default flag.
                    loadEwalletBalance();
                }else{
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch(Exception e) {
                if(getUserVisibleHint()) {
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }
}
