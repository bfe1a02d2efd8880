/*
 * Shows the confirmation screen after a bank-transfer request: a toolbar with a given title and
 * three fixed info items, each with an icon. Its submit button opens the transfer status screen as
 * a nested page. It pushes that page onto the MeTab or the home navigator, whichever was set last.
 * setTitle and the navigator setter must be called before the view is created, because initViews
 * reads the title once and the click handler reads the navigators.
 */
package com.obnomex.slide.agentapp.fragment.home.ibanking;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.account.banktransfer.BankTransferStatusFragment;
import com.obnomex.slide.agentapp.fragment.account.banktransfer.InfoListAdapter;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;

import java.util.ArrayList;

public class BankTransferStepThreeFragment extends SuperRootFragment {
    private View rootView;
    private LinearLayout rootLayout;
    private LinearLayout stepContainer;
    private LinearLayout contentContainer;
    private LinearLayout footerLayout;
    private TextView step1Label;
    private TextView step2Label;
    private TextView step3Label;
    private TextView titleLabel;
    private Toolbar toolbar;
    private TextView titleView;
    private ExpandedListView listView;
    private AppCompatButton submitButton;
    private InfoListAdapter adapter;
    private ArrayList<String> stepTexts;
    private ArrayList<Integer> stepIconIds;
    private MeTabFragment screenNavigator;
    private HomeTabFragment homeScreenNavigator;
    /**
     * Read once in initViews, so setting it after the view exists does not change the toolbar.
     */
    private String title;


    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Clears the home navigator so the status screen goes onto the MeTab stack.
     */
    public void setMeTabNavigator(MeTabFragment screensNavigator) {
        this.screenNavigator = screensNavigator;
        this.homeScreenNavigator = null;
    }

    /**
     * Clears the MeTab navigator; only one navigator is kept at a time.
     */
    public void setHomeScreenNavigator(HomeTabFragment screensNavigator) {
        this.homeScreenNavigator = screensNavigator;
        this.screenNavigator = null;
    }

    /**
     * Opens the status screen only when the clicked view's tag is 8771, which onViewCreated puts
     * on submitButton. Casting the tag to int needs an Integer tag on any view this listener is
     * attached to.
     */
    OnClickListener submitClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            int i = (int) v.getTag();
            if (i == 8771) {
                showStatusScreen();
            }
        }
    };


    private void initViews() {
        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        stepContainer = (LinearLayout) rootView.findViewById(R.id.llStepContainer);
        contentContainer = (LinearLayout) rootView.findViewById(R.id.llContentContainer);
        footerLayout = (LinearLayout) rootView.findViewById(R.id.LLFooter);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        titleView = (TextView) rootView.findViewById(R.id.tbTitle);
        step1Label = (TextView) rootView.findViewById(R.id.tvStep1);
        step2Label = (TextView) rootView.findViewById(R.id.tvStep2);
        step3Label = (TextView) rootView.findViewById(R.id.tvStep3);
        titleLabel = (TextView) rootView.findViewById(R.id.tvTitle);
        listView = (ExpandedListView) rootView.findViewById(R.id.lv);
        submitButton = (AppCompatButton) rootView.findViewById(R.id.btnSubmit);

        titleView.setText(title);
        // activityBackListener comes from the superclass and is the toolbar's back action.
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_bank_transfer_stepthree, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        showSteps();

        // The tag is set before the listener so the first click already carries 8771.
        submitButton.setTag(8771);
        submitButton.setOnClickListener(submitClickListener);
    }


    /**
     * Texts and icons are paired by index, so reordering one list without the other mismatches
     * icons. The first text goes with slide_bt_ic_2.
     */
    private void showSteps() {
        stepTexts = new ArrayList<>();
        stepIconIds = new ArrayList<>();
        stepTexts.add("After your ATM/iBanking transfer, we will verify your request, top up your SLIDE Wallet and send a notification within 1 hour during working hours.");
        stepTexts.add("To check your top up request status, or cancel it, go to Status Screen in top up main menu.");
        stepTexts.add("Any questions on your to up request? Speak to our help desk");

        stepIconIds.add(R.drawable.slide_bt_ic_2);
        stepIconIds.add(R.drawable.slide_bt_ic_3);
        stepIconIds.add(R.drawable.slide_bt_ic_1);
        adapter = new InfoListAdapter(stepTexts, getActivity());
        adapter.setLayoutType(3);
        adapter.setIcons(stepIconIds);
        listView.setAdapter(adapter);
    }

    private void showStatusScreen() {
        BankTransferStatusFragment bankTransferStatusFragment = new BankTransferStatusFragment();
        // Marks the status screen as nested before it is pushed.
        bankTransferStatusFragment.setNested(true);

        // Prefers the MeTab navigator; if neither navigator is set, the click does nothing.
        if (screenNavigator != null) {
            bankTransferStatusFragment.setMeTabNavigator(screenNavigator);
            screenNavigator.pushFragment(bankTransferStatusFragment);
        } else if (homeScreenNavigator != null) {
            bankTransferStatusFragment.setHomeHost(homeScreenNavigator);
            homeScreenNavigator.pushFragment(bankTransferStatusFragment);
        }
    }
}
