/*
 * Shows a pay-transaction list. onViewCreated binds the toolbar and list, builds two groups in
 * memory (remittance and bill payment, each with one pending item), wraps them in
 * PayTransactionAdapter and appends an add-transaction footer. Row taps are handled by the
 * listener passed to the adapter, which either pushes a new-transaction screen or changes checked
 * flags and refreshes the list. setHomeFragment must be called before the view is created, because
 * the adapter is built with homeFragment's activity and the new-transaction screen is pushed onto
 * homeFragment.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.applidium.headerlistview.HeaderListView;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.PayTransaction;
import com.obnomex.slide.agentapp.model.PayTransactionItem;

import java.util.ArrayList;

import pasca.common.lib.helper.LoadingCompound;

public class PayTransactionFragment extends SuperRootFragment{

    private Toolbar toolbar;

    private LinearLayout rootLayout;

    private LoadingCompound loadingView;
    private HeaderListView listView;
    private PayTransactionAdapter adapter;

    private HomeTabFragment homeFragment;


    private View rootView;


    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void initViews(){
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow delegates to the activity's back handling instead of popping the
                // fragment itself.
                getBaseActivity().onBackPressed();
            }
        });

        rootLayout = (LinearLayout)rootView.findViewById(R.id.LLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);

        // The list is located by the view tag "hlv" rather than by an id.
        listView = (HeaderListView)rootView.findViewWithTag("hlv");
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.paytransactionfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Pay Transaction");

        // The rows are built here with fixed names, dates and values; nothing is loaded from the
        // session or network.
        ArrayList<PayTransaction> items = new ArrayList<>();
        final PayTransaction remittance = new PayTransaction();
        remittance.setName(getString(R.string.remittance));
        ArrayList<PayTransactionItem> remitanceItems = new ArrayList<>();
        PayTransactionItem item1 = new PayTransactionItem();
        item1.setName("Rina Wulandari");
        item1.setDate("12 Jan 2016");
        item1.setValue("Rp 2,000.000");
        item1.setStatus("Pending Payment");

        remitanceItems.add(item1);
        remittance.setItem(remitanceItems);
        items.add(remittance);

        final PayTransaction billPayment = new PayTransaction();
        billPayment.setName(getString(R.string.billpay));
        ArrayList<PayTransactionItem> billItems = new ArrayList<>();
        PayTransactionItem item2 = new PayTransactionItem();
        item2.setName("Indo Utilities");
        item2.setDate("10 Jan 2016");
        item2.setValue("Rp 1,500.000");
        item2.setStatus("Pending Payment");

        billItems.add(item2);
        billPayment.setItem(billItems);
        items.add(billPayment);

        // Requires homeFragment to be set already, because its activity is used for inflation
        // inside the adapter.
        adapter = new PayTransactionAdapter(homeFragment.getActivity(), items, new ViewEventListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int sectionPosition, int itemPosition, long itemID) {
                try {
                    // A section position equal to the group count lies past the last group. This
                    // branch treats such a tap as a request to start a new transaction.
                    if (sectionPosition == adapter.getItems().size()) {
                        NewTransactionFragment newTransaction = new NewTransactionFragment();
                        newTransaction.setHomeTab(homeFragment);
                        homeFragment.pushFragment(newTransaction);
                    } else {
                        for (int i = 0; i < adapter.getItems().size(); i++) {
                            for (int i2 = 0; i2 < adapter.getItems().get(i).getItem().size(); i2++) {
                                adapter.getTransactionItem(i, itemPosition).setIsChecked(false);
                            }
                        }

                        if (adapter.getTransactionItem(sectionPosition, itemPosition).isChecked())
                            adapter.getTransactionItem(sectionPosition, itemPosition).setIsChecked(false);
                        else
                            adapter.getTransactionItem(sectionPosition, itemPosition).setIsChecked(true);

                        // Rebinds every visible row so that the checkboxes are reset from the
                        // updated flags. Any exception thrown in this handler is swallowed by the
                        // empty catch.
                        adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {}
            }

            // Direct checkbox toggles are ignored here; only row taps change the flags.
            @Override
            public void onCheckedChanged(CompoundButton cb, int groupPosition, int childPosition, boolean isChecked) {

            }

            @Override
            public void onAction() {

            }
        });
        listView.setAdapter(adapter);

        // Inflated with a null parent and added through the inner ListView returned by
        // getListView.
        View footer = getActivity().getLayoutInflater().inflate(
                getActivity().getResources().getLayout(
                        R.layout.slide_cell_paytransactionadapter_addtransact), null);

        listView.getListView().addFooterView(footer);
    }
}
