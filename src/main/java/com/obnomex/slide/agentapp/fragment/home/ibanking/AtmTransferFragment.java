/*
 * Shows the ATM-transfer tab as a numbered list of instructions: the top-up limit, then the bank
 * accounts to transfer to. When the user submits, it passes its data on to a new
 * BankTransferTopUpFragment. All its data comes in through setters, which
 * BankTransferPagerFragment calls on this page. onViewCreated binds the views, builds the list
 * once with showSteps, then wires the submit button. The next screen is pushed through whichever
 * navigator was set last; the two navigators never hold values at the same time.
 */
package com.obnomex.slide.agentapp.fragment.home.ibanking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.account.banktransfer.InfoListAdapter;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.model.bankattribute.Value;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.topupchannel.PaymentMode;
import com.obnomex.slide.agentapp.model.topupchannel.TopUpChannel;

import java.util.ArrayList;

import pasca.common.lib.helper.LoadingCompound;

public class AtmTransferFragment extends SuperRootFragment {
    private View rootView;
    private LinearLayout rootLayout;
    private LinearLayout stepContainer;
    private LinearLayout contentContainer;
    private LinearLayout footerLayout;
    private TextView step1Label;
    private TextView step2Label;
    private TextView step3Label;

    private TextView titleLabel;
    private ExpandedListView listView;
    private AppCompatButton submitButton;
    private InfoListAdapter adapter;
    private ArrayList<String> stepTitles;
    private ArrayList<String> stepNumbers;
    private LoadingCompound loadingView;
    /**
     * Accounts listed in the second instruction, one per line, and also passed to the next screen
     * as its transfer-to values.
     */
    private ArrayList<Value> bankValues;
    /**
     * Passed unchanged to BankTransferTopUpFragment.setBankValues on submit; it is not shown on
     * this screen.
     */
    private ArrayList<Value> bankAccounts;
    private MeTabFragment screenNavigator;
    private HomeTabFragment homeScreenNavigator;
    private PaymentMode paymentMode;
    private TopUpChannel topUpChannel;
    private Result countryCurrency;
    /**
     * Joined into the first instruction as is, so 500.0 is shown as "500.0" and a null amount as
     * "null".
     */
    private Double amount;

    public void setPaymentMode(PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public void setTopUpChannel(TopUpChannel topUpChannel) {
        this.topUpChannel = topUpChannel;
    }

    public void setCountryCurrency(Result countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }

    /**
     * Clears the home navigator, so the submit handler pushes through the MeTab stack.
     */
    public void setMeTabNavigator(MeTabFragment screensNavigator) {
        this.screenNavigator = screensNavigator;
        this.homeScreenNavigator = null;
    }

    /**
     * Clears the MeTab navigator, so the last call to either setter decides where submit pushes.
     */
    public void setHomeScreenNavigator(HomeTabFragment homeScreenNavigator) {
        this.homeScreenNavigator = homeScreenNavigator;
        this.screenNavigator = null;
    }

    public void setBankValues(ArrayList<Value> bankValues) {
        this.bankValues = bankValues;
    }

    public void setBankAccounts(ArrayList<Value> bankAccounts) {
        this.bankAccounts = bankAccounts;
    }


    /**
     * Only binds views. It must run before showSteps and the submit listener, which use
     * listView and submitButton.
     */
    private void initViews() {
        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        stepContainer = (LinearLayout) rootView.findViewById(R.id.llStepContainer);
        contentContainer = (LinearLayout) rootView.findViewById(R.id.llContentContainer);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.LLFooter);
        step1Label = (TextView) rootView.findViewById(R.id.tvStep1);
        step2Label = (TextView) rootView.findViewById(R.id.tvStep2);
        step3Label = (TextView) rootView.findViewById(R.id.tvStep3);
        titleLabel = (TextView) rootView.findViewById(R.id.tvTitle);
        listView = (ExpandedListView) rootView.findViewById(R.id.lv);
        submitButton = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false so the inflater does not attach the view; the fragment manager adds the
        // returned view to the container.
        rootView = inflater.inflate(R.layout.fragment_atmtransfer_stepone, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        showSteps();
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Builds a new fragment on every click, so two quick taps push two screens.
                BankTransferTopUpFragment bankTransferTopUpFragment = new BankTransferTopUpFragment();
                bankTransferTopUpFragment.setAmount(amount);
                bankTransferTopUpFragment.setTransferToValues(bankValues);
                bankTransferTopUpFragment.setBankValues(bankAccounts);
                // Both branches set the same fields and differ only in the host setter and the
                // navigator that pushes. If neither navigator is set, the click does nothing.
                if (screenNavigator != null) {
                    bankTransferTopUpFragment.setContentHost(screenNavigator);
                    bankTransferTopUpFragment.setCurrencyResult(countryCurrency);
                    bankTransferTopUpFragment.setTopUpChannel(topUpChannel);
                    bankTransferTopUpFragment.setPaymentMode(paymentMode);
                    screenNavigator.pushFragment(bankTransferTopUpFragment);
                } else if (homeScreenNavigator != null) {
                    bankTransferTopUpFragment.setFragmentHost(homeScreenNavigator);
                    bankTransferTopUpFragment.setCurrencyResult(countryCurrency);
                    bankTransferTopUpFragment.setTopUpChannel(topUpChannel);
                    bankTransferTopUpFragment.setPaymentMode(paymentMode);
                    homeScreenNavigator.pushFragment(bankTransferTopUpFragment);
                }
            }
        });
    }

    /**
     * Reads amount and bankValues as they are at call time, so setters called after this do not
     * change the list until showSteps runs again.
     */
    public void showSteps() {
        // Any exception is swallowed here. For example, a null bankValues makes the loop throw,
        // and the list is left without an adapter.
        try {
            stepTitles = new ArrayList<>();
            stepNumbers = new ArrayList<>();
            // Sequences 4 and 5 give the same text and differ only in the highlight colours. Any
            // other value leaves stepTitles empty, so the adapter gets an empty list.
            if (AppConfig.sequence == 4) {
                BankTransferPagerFragment.getTopUpSummary();
                String step1 = "Top Up amount must be less than <br><b><font color=\"#E6076F\">" + amount + "</font></b>";
                String step2 = "Transfer to one of the bank accounts below: ";
                // Each account adds a line break followed by its value in bold. Two accounts "A"
                // and "B" give the intro text, then "A" and "B" on separate lines.
                for (Value val : bankValues) {
                    step2 = step2 + "<br><b><font color=\"#4A90E2\">" + val.getValue() + "</font></b>";
                }
                stepTitles.add(step1);
                stepTitles.add(step2);
            } else if (AppConfig.sequence == 5) {
                BankTransferPagerFragment.getTopUpSummary();
                String step1 = "Top Up amount must be less than <br><b><font color=\"#005E74\">" + amount + "</font></b>";
                String step2 = "Transfer to one of the bank accounts below: ";
                for (Value val : bankValues) {
                    step2 = step2 + "<br><b><font color=\"#005E74\">" + val.getValue() + "</font></b>";
                }
                stepTitles.add(step1);
                stepTitles.add(step2);
            }

            // Numbers the steps from 1 in title order, so two titles give "1." and "2.".
            // stepNumbers therefore always has the same length as stepTitles.
            for (int i = 0; i < stepTitles.size(); i++) {
                stepNumbers.add((i + 1) + ".");
            }
            adapter = new InfoListAdapter(stepTitles, getActivity());
            adapter.setLayoutType(2);
            adapter.setSubtitles(stepNumbers);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            //ignore
        }
    }
}
