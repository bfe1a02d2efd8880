/*
 * Fetches the buyer and supplier directory and, once a row is picked, asks for an amount and saves
 * a "pay_supplier" use-of-fund rule for the business plan's borrower. onViewCreated sends
 * REQUEST_LOAD_SUPPLIERS when mode is MODE_PREFILL; SupplierListTask parses the reply and
 * populateList builds the sorted, searchable list. A row tap records selectedIndex and opens a
 * BlurDialogFragment whose button runs validateAndSubmit. That method fills referenceId, aliasText
 * and amountText, which sendRequest(REQUEST_SAVE_USE_OF_FUND) then reads to build the POST, so
 * these fields must be set before that request is sent. SaveUseOfFundTask returns to the previous
 * screen on one of two status codes and shows an error dialog for anything else.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.andraskindler.quickscroll.QuickScroll;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.adapter.LoanServiceAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.LoanService;
import com.obnomex.slide.agentapp.model.loan.loansaveuseoffund.SaveUseOfFundBNI;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.BusinessPlanListingModel;
import com.obnomex.slide.agentapp.model.loan.parameters.buyersupplier.listcomplete.BuyerSupplierListBNI;
import com.quinny898.library.persistentsearch.SearchBox;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class AddSupplierFragment extends SuperRootFragment {

    /**
     * The default mode and the only value that makes onViewCreated load the list.
     */
    public static int MODE_PREFILL = 200;

    /**
     * Replaced with a new dialog on every row tap; validateAndSubmit reads the amount from
     * whichever dialog was opened last.
     */
    private BlurDialogFragment amountDialog;
    private ClearableEditText amountField;
    private LinearLayout layoutNoData;
    private TextView nameView;
    private ArrayList<LoanService> services;
    private LoadingCompound loadingView;
    private LoanServiceAdapter adapter;
    private ListView listView;
    private QuickScroll quickScroll;
    private SearchBox searchBox;
    private BuyerSupplierListBNI supplierList;
    private BusinessPlanListingModel businessPlan;
    private View rootView;
    private Result currency;
    private int mode = MODE_PREFILL;
    /**
     * These three values are written by validateAndSubmit and read by sendRequest when it builds
     * the save request.
     */
    private String referenceId;
    private String aliasText;
    private String amountText;
    /**
     * Request codes that sendRequest switches on; any other code makes sendRequest do nothing.
     */
    private int REQUEST_LOAD_SUPPLIERS = 100;
    private int REQUEST_SAVE_USE_OF_FUND = 101;
    /**
     * Adapter position of the tapped row, kept because validateAndSubmit runs later, when the
     * dialog button is pressed.
     */
    private int selectedIndex;
    private final int layoutId =  R.layout.fragment_add_suppliers;

    /**
     * Must run after onCreateView has set rootView; the overflow menu is hidden and the title
     * reads add_suppliers.
     */
    private void setupViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this,
                false);
        layoutNoData = (LinearLayout) rootView.findViewById(R.id.LLNoData);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        listView = (ListView) rootView.findViewById(R.id.lv);
        nameView = (TextView) rootView.findViewById(R.id.tvName);

        ActionMenuView menuView = (ActionMenuView) rootView.findViewById(R.id.amvMore);
        menuView.setVisibility(View.GONE);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.add_suppliers));

        searchBox = (SearchBox) rootView.findViewById(R.id.searchbox);
        quickScroll = (QuickScroll) rootView.findViewById(R.id.quickScroll);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }


    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupViews();
        // businessPlan has to be non-null here, and it is read again when the save request is
        // built.
        nameView.setText(businessPlan.getResult().getLoanAlias());

        searchBox.b( getActivity());
        searchBox.getSearch().setHint(getString(R.string.search_by_name_business_regisno));

        setupSearchBox();
        // In any other mode the list is never requested and the loading view stays as the layout
        // left it.
        if (mode == MODE_PREFILL) {
            sendRequest(REQUEST_LOAD_SUPPLIERS);
        }

    }
    /**
     * Resets the query, reveals the box from LLSearch and forwards each term change to the adapter
     * filter; setup failures are printed and ignored.
     */
    public void setupSearchBox(){
        try {
            searchBox.setSearchString("");
            searchBox.revealFromMenuItem(R.id.LLSearch, getActivity());
            searchBox.setSearchListener(new SearchBox.SearchListener() {

                @Override
                public void onSearchOpened() {

                }

                @Override
                public void onSearchClosed() {
                }

                @Override
                public void onSearchTermChanged(String searchTerm) {
                    try {
                        // adapter is null until the list has been built, so early typing throws
                        // here; the catch prints it and that term is not applied.
                        adapter.getFilter().filter(searchTerm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSearch(String term) {
                    //Hide keyboard here
                    AppUtils.hideKeyboard(getActivity());
                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Index letter is the upper-cased first character when it is A to Z, otherwise "#", so
     * "zenith" gets "Z" and "(Old) Co" gets "#"; then rows are sorted by LoanService's natural
     * ordering. An empty name throws, ending populateList in its catch.
     */
    private void sortServices() {
        for (int i = 0; i < services.size(); ++i) {
            String initial = services.get(i).getName().substring(0, 1).toUpperCase();
            if (initial.matches("[A-Z]"))
                services.get(i).setIndexString(initial.toUpperCase());
            else
                services.get(i).setIndexString("#");
        }
        Collections.sort(services);
    }
    /**
     * Each call builds a new task, so a retry or repeated save sends a fresh request with the
     * current field values.
     */
    public void sendRequest(int requestType) {
        if(requestType == REQUEST_LOAD_SUPPLIERS){
            SupplierListTask task = new SupplierListTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getBuyerSupplierListUrl(), getBaseActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            task.addParam("status","1");
            task.execute();
        } else if(requestType == REQUEST_SAVE_USE_OF_FUND){
            SaveUseOfFundTask task = new SaveUseOfFundTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getSaveUseOfFundUrl(), getBaseActivity());
            task.setMethod("post");
            task.setHeaders(AppUtils.getHeaders(getActivity(),SessionManager.getInstance(getActivity()).getAccessToken()));

            // The borrower id comes from the business plan, while amount, reference and alias come
            // from the values validateAndSubmit stored.
            task.addParam("loan_borrower_id",businessPlan.getResult().getId());
            task.addParam("amount",amountText);
            task.addParam("reference_id",referenceId);
            task.addParam("alias",aliasText);
            task.addParam("loan_borrower_id",businessPlan.getResult().getId());
            task.addParam("rule_code", "pay_supplier");

            // building rule
            JSONObject ruleJson = new JSONObject();
            try {
                // Rule built from the same values as the flat parameters, e.g. reference "42" and
                // amount "1500" give
                // {"receiver_id":"42","receiver_amount_limit":"1500","usage_type":"pay_supplier"},
                // which is sent as a string in usage_rule.
                ruleJson.put("receiver_id",referenceId);
                ruleJson.put("receiver_amount_limit",amountText);
                ruleJson.put("usage_type","pay_supplier");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            task.addParam("usage_rule",ruleJson.toString());

            task.execute();
        }


    }
    /**
     * Rebuilds services from scratch; any exception while building the rows or wiring the views is
     * printed and leaves the previous adapter in place.
     */
    private void populateList() {
        try {
            services = new ArrayList<LoanService>();
            if(supplierList != null) {
                for(BuyerSupplierListBNI.ResultBean resultBean:supplierList.getResult()){
                    LoanService loanService = new LoanService();
                    loanService.setName(resultBean.getName());
                    loanService.setStatus(resultBean.getUser_status());
                    loanService.setId(resultBean.getId());
                    loanService.setReferenceid(resultBean.getId());
                    // If a photo exists but has no url, the row's image url is left as LoanService
                    // sets it by default; only a missing photo sets it to null explicitly.
                    if (resultBean.getPhoto_image_url() != null) {
                        if(resultBean.getPhoto_image_url().getUrl() != null) {
                            loanService.setImgUrl(resultBean.getPhoto_image_url().getUrl().getS());
                        }
                    }else{
                        loanService.setImgUrl(null);
                    }
                    services.add(loanService);
                }
            } else {
                layoutNoData.setVisibility(View.VISIBLE);
            }
            // Loading is hidden here rather than in onResponse, so it stays visible until the rows
            // are built.
            loadingView.hideLoading();
            sortServices();
            adapter = new LoanServiceAdapter(getActivity(),
                    services, 2);

            // Chooses between a ListView item listener, which supplies the position, and an
            // adapter listener, which reads it from the view's tag; both open the same amount
            // dialog.
            if (searchBox.getSearchText() != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // Stored before the query is cleared, so validateAndSubmit can look up
                        // this row by index later.
                        selectedIndex = position;
                        searchBox.setSearchString("");
                        amountDialog = BlurDialogFragment.newInstance(
                                4, 5f, true,
                                false);
                        amountDialog.setHint1(getString(R.string.enter_amount));
                        amountDialog.setCurrency(currency);
                        amountDialog.setButtonText(getString(R.string.done));
                        amountDialog.setHideTitle(true);
                        amountDialog.setNameMode(true);
                        amountDialog.setShowSlideImage(true);
                        amountDialog.setIconLabel(adapter.getService(position).getName());
                        amountDialog.setDropDownListener(AddSupplierFragment.this);
                        amountDialog
                                .setActionMode(BlurDialogFragment.MODE_DEFAULT);
                        if(adapter.getService(position).getImgUrl() != null){
                            amountDialog.setIconUrl(adapter.getService(position).getImgUrl());
                        }
                        // String.valueOf turns a null name into text, so this label overrides the
                        // earlier one only when AppHelper.isEmpty rejects neither.
                        if(!AppHelper.isEmpty(String.valueOf(adapter.getService(position).getName()))) {
                            amountDialog.setIconLabel(String.valueOf(adapter.getService(position).getName()));
                        }
                        // Kept for reference, but validateAndSubmit fetches the field from the
                        // dialog again before reading it.
                        amountField = amountDialog.getName2Edit();
                        amountDialog.setPrimaryClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                validateAndSubmit();
                            }
                        });
                        amountDialog.show(
                                getFragmentManager(),
                                "blur_sample");
                        // show only schedules the dialog, so its amount field may not be attached
                        // yet; focus and the soft keyboard are requested 700 ms later, and skipped
                        // if the fragment has lost its activity by then.
                        showKeyboard(rootView);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                amountDialog.getName2Edit().requestFocus();
                                ((InputMethodManager) getActivity()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                                        .showSoftInput(
                                                amountDialog.getName2Edit(), InputMethodManager.SHOW_IMPLICIT);
                            }
                        }, 700);
                    }

                });
            } else {
                adapter.setItemClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // Position parsed from the tag text that the adapter put on the tapped row
                        // view.
                        int postition = Integer.parseInt(v.getTag().toString());
                        selectedIndex = postition;
                        searchBox.setSearchString("");
                        amountDialog = BlurDialogFragment.newInstance(
                                4, 5f, true,
                                false);
                        amountDialog.setHint1(getString(R.string.enter_amount));
                        amountDialog.setCurrency(currency);
                        amountDialog.setButtonText(getString(R.string.done));
                        amountDialog.setHideTitle(true);
                        amountDialog.setNameMode(true);
                        amountDialog.setShowSlideImage(true);
                        amountDialog.setIconLabel(adapter.getService(postition).getName());
                        amountDialog.setDropDownListener(AddSupplierFragment.this);
                        amountDialog
                                .setActionMode(BlurDialogFragment.MODE_DEFAULT);
                        if(adapter.getService(postition).getImgUrl() != null){
                            amountDialog.setIconUrl(adapter.getService(postition).getImgUrl());
                        }
                        if(!AppHelper.isEmpty(String.valueOf(adapter.getService(postition).getName()))) {
                            amountDialog.setIconLabel(String.valueOf(adapter.getService(postition).getName()));
                        }
                        amountField = amountDialog.getName2Edit();
                        amountDialog.setPrimaryClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                validateAndSubmit();
                            }
                        });
                        amountDialog.show(
                                getFragmentManager(),
                                "blur_sample");
                        showKeyboard(rootView);
                        new Handler().postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                if (getActivity() == null) {
                                    return;
                                }
                                amountDialog.getName2Edit().requestFocus();
                                ((InputMethodManager) getActivity()
                                        .getSystemService(Context.INPUT_METHOD_SERVICE))
                                        .showSoftInput(
                                                amountDialog.getName2Edit(), InputMethodManager.SHOW_IMPLICIT);
                            }
                        }, 700);
                    }

                });
            }
            quickScroll.init(3, listView,
                    adapter, 1);
            quickScroll.setFixedSize(1);
            quickScroll.setTextSize(1, 48.0F);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the directory; a null result is turned into an exception so that it goes through the
     * same error path as a parse failure.
     */
    private class SupplierListTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            try {
                if(result == null){
                    throw new Exception(getString(R.string.show_error));
                }
                if(!AppUtils.isValidResponse(result,getActivity(),AddSupplierFragment.this)){
                    return;
                }

                Gson gson = new GsonBuilder()
                        .create();
                supplierList = gson.fromJson(
                        result.body, BuyerSupplierListBNI.class);
                populateList();
            } catch (Exception e) {

                // Once the fragment has lost its activity, nothing is shown for the error.
                if(getActivity() == null){
                    return;
                }
                // After the message, the loading view is reset and switched into retry mode;
                // retrying re-sends REQUEST_LOAD_SUPPLIERS and the no-data text is shown until
                // then.
                AppUtils.showMessage(getActivity(), AppUtils.getErrorMessage(e));
                if (loadingView != null) {
                    loadingView.reset();
                    loadingView.showLoading();
                    loadingView.hideLoading();
                    loadingView.showLoading();
                    loadingView.setRetryEnabled(true);
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            sendRequest(REQUEST_LOAD_SUPPLIERS);
                        }
                    });
                    loadingView.showError(
                            "",getString(R.string.no_data_found));
                }

            }

        }

    }

    /**
     * Reads the selected row's name and reference id, then checks the amount. An empty field shows
     * please_enter_amount and keeps the dialog open. Text containing "," or "." is replaced by the
     * dialog's getAmountText value. "0", "0.0" and "0.00" are rejected with a toast, but "00" or
     * "0.000" pass, and equalsIgnoreCase(null) is always false. A valid amount shows loading,
     * closes the dialog and the keyboard, and sends the save request.
     */
    private void validateAndSubmit() {

        aliasText = (String.valueOf(adapter.getService(selectedIndex).getName()));
        referenceId = (adapter.getService(selectedIndex).getReferenceid());

        amountField = amountDialog.getName2Edit();
        if (!AppUtils.isEditTextEmpty(amountField)) {
            amountText = amountField.getText().toString();
            if(amountText.contains(",") || amountText.contains(".")){
                amountText = amountDialog.getAmountText();
            }
            if(amountText.equalsIgnoreCase("0") || amountText.equalsIgnoreCase("0.0") || amountText.equalsIgnoreCase("0.00") || amountText.equalsIgnoreCase(null)){
                Toast.makeText(getActivity(),
                        getString(R.string.must_be_more_than_zero),
                        Toast.LENGTH_SHORT).show();
                return;
            }
            loadingView.showLoading();
            amountDialog.dismiss();
            hideKeyboard(rootView);

            AppUtils.hideKeyboard(getActivity());

            AppUtils.clearFocus(getActivity());
            if (!AppUtils.isEmpty(String.valueOf(amountField.getText()))) {
                AppUtils.requestInputFocus(getActivity(), amountField);
            }
            // Sent last, after referenceId, aliasText and amountText have all been set above.
            sendRequest(REQUEST_SAVE_USE_OF_FUND);
        } else {
            Toast.makeText(getActivity(),
                    getString(R.string.please_enter_amount),
                    Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Public entry that runs the same check and save as the dialog's button.
     */
    public void submitAmount(){

        validateAndSubmit();
    }

    private class SaveUseOfFundTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            // Loading is hidden before any outcome, so the error dialog or the back navigation
            // appears over the list.
            loadingView.hideLoading();
            String exMessage = null;
            try {
                // The message is worked out before the null check so the catch block can always
                // show it, even when result is null.
                exMessage = AppUtils.getErrorMessage(getActivity(), result);
                if (result == null){
                    throw new Exception(exMessage);
                }
                if(!AppUtils.isValidResponse(result,getActivity(),AddSupplierFragment.this)){
                    return;
                }

                Gson gson = new GsonBuilder()
                        .create();
                SaveUseOfFundBNI saveUseOfFundBNI = gson.fromJson(
                        result.body, SaveUseOfFundBNI.class);

                // Only these two status codes count as success and return to the previous screen;
                // any other code is rethrown and shown as exMessage in a dialog, with this screen
                // left open.
                if (saveUseOfFundBNI.getStatus_code() == 16701 || saveUseOfFundBNI.getStatus_code() == 16709) {
                    getLoanActivity().onBackPressed();
                }else{
                    throw new Exception(exMessage);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showMessageDialog(getActivity(), exMessage);
            }

        }

    }
}
