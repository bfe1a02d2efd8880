/*
 * Shows a loan summary as a list of status rows plus a total, and two radio buttons switch the
 * figures between counts and currency amounts. The host passes in the loan result and the parent
 * fragment through setters. onCreateView inflates the layout and onViewCreated binds the widgets
 * and listeners. refresh finds the matching currency off the main thread and stores it in the
 * shared currency field; onPostExecute then rebuilds the list from loanResult and hides the
 * overlay, which showLoadingOverlay has to have created by then. The view-all button sends two
 * navigation broadcasts through the parent's activity.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.overview;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.PaymentListAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.PaymentList;
import com.obnomex.slide.agentapp.model.loan.loanoverview.Detail;

import java.util.ArrayList;

import pasca.common.lib.helper.LoadingCompound;

public class ApplicationLoansFragment extends SuperRootFragment {
    /**
     * This layout is inflated in onCreateView, and its view IDs are the ones looked up in
     * initViews.
     */
    private final int layoutRes = R.layout.fragment_loan_applicationfragment_layout;
    private View rootView;

    private LoanOverviewFragment parentFragment;
    private OverviewFragment navigator;

    private TextView totalText;
    private RadioButton byAmountRadio;
    private RadioButton byNumberRadio;
    private ExpandedListView listView;
    private AppCompatButton viewAllButton;
    private PaymentListAdapter adapter;
    private ArrayList<PaymentList> paymentList;

    /**
     * Set by setLoanResult; refresh reads its currency, details and totals, and may overwrite an
     * empty currency with a default.
     */
    private com.obnomex.slide.agentapp.model.loan.loanoverview.Result loanResult;
    /**
     * Chosen by refresh's background step and read only in amount mode for formatting; if no
     * session entry matches, it keeps its previous value, which is null on the first run.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result currency;

    /**
     * Created by showLoadingOverlay over rootView and hidden at the end of every onPostExecute, so
     * showLoadingOverlay has to run before refresh finishes.
     */
    private com.github.a.a.LoadingOverlay loadingDialog;
    private LoadingCompound loadingView;

    public void setLoanResult(com.obnomex.slide.agentapp.model.loan.loanoverview.Result loanResult){
        this.loanResult = loanResult;
    }
    public void setParentFragment(LoanOverviewFragment parentFragment){
        this.parentFragment = parentFragment;
    }
    public void setNavigator(OverviewFragment navigator){
        this.navigator = navigator;
    }

    /**
     * Must run after onCreateView, because every lookup goes through rootView.
     */
    public void initViews() {
        totalText = rootView.findViewById(R.id.tvApplicationNo);
        loadingView = rootView.findViewById(R.id.ld);
        byAmountRadio = rootView.findViewById(R.id.rdByAmount);
        byNumberRadio = rootView.findViewById(R.id.rdByNumber);
        listView = rootView.findViewById(R.id.elv);
        viewAllButton = rootView.findViewById(R.id.btnViewAll);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The button is checked before its listener is attached, so this initial selection does
        // not start a refresh.
        byAmountRadio.setChecked(true);
        byAmountRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only the newly checked button acts: it unchecks its partner, whose listener then
                // receives false and does nothing, so each switch causes exactly one refresh.
                if (isChecked) {
                    byNumberRadio.setChecked(false);
                    refresh();
                }
            }
        });
        byNumberRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    byAmountRadio.setChecked(false);
                    refresh();
                }
            }
        });
        // Sends the loans action first and the application action second, both through the parent
        // fragment's activity, so setParentFragment must have been called before any click.
        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent("GO_TO_MYLOANS_LOANS_TRIGGERED");
                parentFragment.getActivity().sendBroadcast(i);
                Intent i1 = new Intent("GO_TO_MYLOANS_APPLICATION_TRIGGERED");
                parentFragment.getActivity().sendBroadcast(i1);
            }
        });
    }

    public void showLoadingOverlay() {
        loadingDialog = com.github.a.a.LoadingOverlay.create(getActivity()).target(rootView).show();
    }

    public void refresh() {
       // doInBackground only picks the currency; all list and text updates happen in
       // onPostExecute.
       AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {

                    // Find the country currency matching the loan's currency code
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result tempCountry : SessionManager.getInstance(getActivity()).getCountryCurrency().getResult()) {
                        // The default code is applied inside the loop, so an empty session
                        // currency list leaves the loan's currency untouched and currency unset.
                        if (AppUtils.isEmpty(loanResult.getCurrency())) {
                            loanResult.setCurrency("SG-SGD");
                        }
                        // Compares the whole code without regard to case, and the first match ends
                        // the scan; for example, a loan currency "sg-sgd" matches an entry coded
                        // "SG-SGD".
                        if (tempCountry.getCode().equalsIgnoreCase(loanResult.getCurrency())) {
                            currency = tempCountry;
                            break;
                        }
                    }

                } catch (Exception e) {
                    // Errors in this step are only logged; onPostExecute still runs with whatever
                    // value currency holds.
                    AppUtils.logException(getActivity(), "ApplicationLoansFragment.refresh.doInBackground", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    // Starts a fresh list on each refresh, so rows from the previous mode never
                    // carry over.
                    paymentList = new ArrayList<>();
                    // In number mode, each detail becomes a type-2 row with the translated status
                    // name on the left and its count on the right, and the total shows
                    // getTotalNumber.
                    if (byNumberRadio.isChecked()) {
                        for (Detail detail : loanResult.getDetail()) {

                            PaymentList temp = new PaymentList();
                            temp.setType(2);
                            temp.setDetailLeftSide(AppUtils.translate(getActivity(), detail.getStatusName()));
                            temp.setDetailRightSide(String.valueOf(detail.getNumber()));
                            // applyStatusStyle returns the row to use, so its result replaces temp
                            // before the row is added.
                            temp = AppUtils.applyStatusStyle(detail.getStatusName(), temp);
                            paymentList.add(temp);

                        }
                        totalText.setText(String.valueOf(loanResult.getTotalNumber()));
                    } else {
                        // In amount mode, the right side is the formatted amount, a space, then
                        // the upper-cased currency code; for example, if formatCurrency gives
                        // "1,200.00" and the code is "sgd", the row reads "1,200.00 SGD".
                        for (Detail detail : loanResult.getDetail()) {
                            PaymentList temp = new PaymentList();
                            temp.setType(2);
                            temp.setDetailLeftSide(AppUtils.translate(getActivity(), detail.getStatusName()));
                            temp.setDetailRightSide(
                                    AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(),
                                            currency.getCurrencyCode(), detail.getAmount()) + " "
                                            + currency.getCurrencyCode().toUpperCase()
                            );
                            temp = AppUtils.applyStatusStyle(detail.getStatusName(), temp);
                            paymentList.add(temp);
                        }
                        totalText.setText(AppUtils.formatCurrency(currency.getLanguageCode(), currency
                                .getCountryCode(), currency.getCurrencyCode(), loanResult.getTotalAmount()) + " "
                                + currency.getCurrencyCode().toUpperCase());
                    }

                    // Each refresh builds a new adapter and sets it on the list view in place of
                    // the old one.
                    adapter = new PaymentListAdapter(getActivity(), paymentList);
                    listView.setAdapter(adapter);
                    adapter.notifyDataSetChanged();
                    loadingDialog.hide();
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), "ApplicationLoansFragment.refresh.onPostExecute", e);
                    // Stops here once the fragment is detached, because every remaining call needs
                    // the activity.
                    if (getActivity() == null) {
                        return;
                    }

                    loadingDialog.hide();
                    // Switches the loading view to its error display, with an empty first argument
                    // and the generic text from getErrorMessage.
                    loadingView.showLoading();
                    loadingView.showError("", AppUtils.getErrorMessage(getActivity(), null));
                    AppUtils.logError(getActivity(), ApplicationLoansFragment.this.getClass().toString(), AppUtils.getStackTraceString(e));

                }
            }
        });
    }
}
