/*
 * Shows a closed-loans summary as status rows with a total, and two radio buttons switch the
 * figures between counts and amounts in the loan's currency. The setters supply the loan result
 * and the parent fragment. refresh looks up the currency in the background and stores it in a
 * field, and the UI-thread callback then rebuilds the list and the total text from loanResult.
 * showLoadingOverlay must have created the overlay before that callback, which hides it on success
 * or failure. The view-all button sends two broadcasts, first to reach the loans screen and then
 * the closed section.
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

public class ClosedLoansFragment extends SuperRootFragment {
    /**
     * Inflated by onCreateView; initViews resolves its IDs.
     */
    private final int layoutRes = R.layout.closedloansfragment_layout;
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
     * Supplied through setLoanResult; refresh may fill in its currency when it is empty.
     */
    private com.obnomex.slide.agentapp.model.loan.loanoverview.Result loanResult;
    /**
     * Written by the background step of refresh and used only for amount formatting; it stays as
     * it was when nothing in the session matches.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result currency;

    /**
     * showLoadingOverlay assigns this field; onPostExecute calls hide on it in both the success
     * and the error path.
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
     * Depends on rootView, so it is only usable once onCreateView has returned.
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
        // Set before any listener exists, so making amount mode the default does not call refresh.
        byAmountRadio.setChecked(true);
        byAmountRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Unchecking the other button fires that button's listener with false, which is
                // ignored, so only this call refreshes.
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
        // The loans action is sent before the closed action, and both go through parentFragment's
        // activity, which requires setParentFragment to have been called.
        viewAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent("GO_TO_MYLOANS_LOANS_TRIGGERED");
                parentFragment.getActivity().sendBroadcast(i);

                Intent i1 = new Intent("GO_TO_MYLOANS_CLOSED_TRIGGERED");
                parentFragment.getActivity().sendBroadcast(i1);
            }
        });
    }

    public void showLoadingOverlay() {
        loadingDialog = com.github.a.a.LoadingOverlay.create(getActivity()).target(rootView).show();
    }

    public void refresh() {
        // Only the currency lookup runs off the main thread; the views are touched in
        // onPostExecute.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {

                    // Find the country currency matching the loan's currency code
                    for (com.obnomex.slide.agentapp.model.countrycurrency.Result tempCountry : SessionManager.getInstance(getActivity()).getCountryCurrency().getResult()) {
                        // Runs on each loop pass, but it only has an effect on the first pass; if
                        // the session list is empty, no default is set.
                        if (AppUtils.isEmpty(loanResult.getCurrency())) {
                            loanResult.setCurrency("SG-SGD");
                        }
                        // Case-insensitive, whole-code comparison; the first matching entry is
                        // kept and the loop ends.
                        if (tempCountry.getCode().equalsIgnoreCase(loanResult.getCurrency())) {
                            currency = tempCountry;
                            break;
                        }
                    }

                } catch (Exception e) {
                    // A failure here is logged only; the post-execute step runs anyway, with the
                    // prior currency value.
                    AppUtils.logException(getActivity(), "ClosedLoansFragment.refresh.doInBackground", e);
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    // Rebuilt from scratch on every refresh, so switching modes never mixes rows.
                    paymentList = new ArrayList<>();
                    // Count mode puts each detail's number as plain text on the right and shows
                    // getTotalNumber as the total.
                    if (byNumberRadio.isChecked()) {
                        for (Detail detail : loanResult.getDetail()) {

                            PaymentList temp = new PaymentList();
                            temp.setType(2);
                            temp.setDetailLeftSide(AppUtils.translate(getActivity(), detail.getStatusName()));
                            temp.setDetailRightSide(String.valueOf(detail.getNumber()));
                            // The styled row returned by applyStatusStyle is the one added to the
                            // list.
                            temp = AppUtils.applyStatusStyle(detail.getStatusName(), temp);
                            paymentList.add(temp);

                        }
                        totalText.setText(String.valueOf(loanResult.getTotalNumber()));
                    } else {
                        // Amount mode appends a space and the upper-cased currency code to each
                        // formatted amount; for example, a code "sgd" and a formatted "50.00" give
                        // "50.00 SGD".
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
                        // The total uses the same formatting as the rows, applied to
                        // getTotalAmount.
                        totalText.setText(AppUtils.formatCurrency(currency.getLanguageCode(), currency
                                .getCountryCode(), currency.getCurrencyCode(), loanResult.getTotalAmount()) + " "
                                + currency.getCurrencyCode().toUpperCase());
                    }

                    // A new adapter replaces the previous one on the list view each time.
                    adapter = new PaymentListAdapter(getActivity(), paymentList);
                    listView.setAdapter(adapter);
                    loadingDialog.hide();
                } catch (Exception e) {
                    AppUtils.logException(getActivity(), "ClosedLoansFragment.refresh.onPostExecute", e);
                    // Returns early when detached, since the overlay, the error view and the
                    // message lookup all rely on the activity.
                    if (getActivity() == null) {
                        return;
                    }

                    loadingDialog.hide();
                    // Puts the loading view into its error state, showing an empty first argument
                    // and the generic message from getErrorMessage.
                    loadingView.showLoading();
                    loadingView.showError("", AppUtils.getErrorMessage(getActivity(), null));
                    AppUtils.logError(getActivity(), ClosedLoansFragment.this.getClass().toString(), AppUtils.getStackTraceString(e));

                }
            }
        });
    }
}
