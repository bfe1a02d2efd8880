package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.adapter.LoanServiceAdapter;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.model.loan.LoanService;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.HoldingAccountOption;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.LoanTermDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detailversion2.LoanTermDetailVersion2Model;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Shows a loan's holding account options as a list of services that can be checked, built from
 * either the version 1 or the version 2 loan term detail model.
 */
public class LoanDetailFragment2 extends SuperRootFragment {

    private LoanServiceAdapter scheduleAdapter;
    private LoanTermDetailModel loanTermDetail;
    private LoanTermDetailVersion2Model loanTermDetailV2;
    private boolean showCheckboxes;

    private ArrayList<LoanService> disbursementCheckables;

    private ExpandedListView serviceListView;

    /**
     * Rebuilds the service list and attaches a new adapter. When both detail models are set, only
     * loanTermDetail is read. Only the module codes SIP, BIL, EWL and SAL, matched ignoring case,
     * become entries; any other option is left out. An entry starts checked only when isSupported
     * equals "1" ignoring case; any other value leaves it unchecked.
     */
    private void loadServices() {
        try {
            // A fresh list on each call, so reloading replaces the old entries instead of adding
            // to them. The listener below reads this field, so it always acts on the latest list.
            disbursementCheckables = new ArrayList<LoanService>();
            if(loanTermDetail!=null){
                for (HoldingAccountOption option:loanTermDetail.getResult().getHoldingAccountOption()) {
                    if(option.getModuleCode().equalsIgnoreCase("SIP")){
                        LoanService loanService = new LoanService();
                        loanService.setName(getString(R.string.supplier_invoice_payment));
                        loanService.setId(option.getId());
                        loanService.setStatus(option.getModuleCode());
                        if(option.getIsSupported().equalsIgnoreCase("1")){
                            loanService.setChecked(true);
                        }else{
                            loanService.setChecked(false);
                        }

                        disbursementCheckables.add(loanService);
                    }else if(option.getModuleCode().equalsIgnoreCase("BIL")){
                        LoanService loanService = new LoanService();
                        loanService.setName(getString(R.string.billpayment));
                        loanService.setId(option.getId());
                        loanService.setStatus(option.getModuleCode());
                        if(option.getIsSupported().equalsIgnoreCase("1")){
                            loanService.setChecked(true);
                        }else{
                            loanService.setChecked(false);
                        }
                        disbursementCheckables.add(loanService);
                    }else if(option.getModuleCode().equalsIgnoreCase("EWL")){
                        LoanService loanService = new LoanService();
                        loanService.setName(getString(R.string.ewallet_withdrawal));
                        loanService.setId(option.getId());
                        loanService.setStatus(option.getModuleCode());
                        if(option.getIsSupported().equalsIgnoreCase("1")){
                            loanService.setChecked(true);
                        }else{
                            loanService.setChecked(false);
                        }
                        disbursementCheckables.add(loanService);
                    }else if(option.getModuleCode().equalsIgnoreCase("SAL")){
                        LoanService loanService = new LoanService();
                        loanService.setName(getString(R.string.salary_payment));
                        loanService.setId(option.getId());
                        loanService.setStatus(option.getModuleCode());
                        if(option.getIsSupported().equalsIgnoreCase("1")){
                            loanService.setChecked(true);
                        }else{
                            loanService.setChecked(false);
                        }
                        disbursementCheckables.add(loanService);
                    }
                }
            }else if(loanTermDetailV2!=null){
                // The version 2 model yields the same HoldingAccountOption type, so the same four
                // codes map to the same names and checked states.
                for (HoldingAccountOption option:loanTermDetailV2.getResult().getHoldingAccountOption()) {
                    if(option.getModuleCode().equalsIgnoreCase("SIP")){
                        LoanService loanService = new LoanService();
                        loanService.setName(getString(R.string.supplier_invoice_payment));
                        loanService.setId(option.getId());
                        loanService.setStatus(option.getModuleCode());
                        if(option.getIsSupported().equalsIgnoreCase("1")){
                            loanService.setChecked(true);
                        }else{
                            loanService.setChecked(false);
                        }

                        disbursementCheckables.add(loanService);
                    }else if(option.getModuleCode().equalsIgnoreCase("BIL")){
                        LoanService loanService = new LoanService();
                        loanService.setName(getString(R.string.billpayment));
                        loanService.setId(option.getId());
                        loanService.setStatus(option.getModuleCode());
                        if(option.getIsSupported().equalsIgnoreCase("1")){
                            loanService.setChecked(true);
                        }else{
                            loanService.setChecked(false);
                        }
                        disbursementCheckables.add(loanService);
                    }else if(option.getModuleCode().equalsIgnoreCase("EWL")){
                        LoanService loanService = new LoanService();
                        loanService.setName(getString(R.string.ewallet_withdrawal));
                        loanService.setId(option.getId());
                        loanService.setStatus(option.getModuleCode());
                        if(option.getIsSupported().equalsIgnoreCase("1")){
                            loanService.setChecked(true);
                        }else{
                            loanService.setChecked(false);
                        }
                        disbursementCheckables.add(loanService);
                    }else if(option.getModuleCode().equalsIgnoreCase("SAL")){
                        LoanService loanService = new LoanService();
                        loanService.setName(getString(R.string.salary_payment));
                        loanService.setId(option.getId());
                        loanService.setStatus(option.getModuleCode());
                        if(option.getIsSupported().equalsIgnoreCase("1")){
                            loanService.setChecked(true);
                        }else{
                            loanService.setChecked(false);
                        }
                        disbursementCheckables.add(loanService);
                    }
                }
            }
            // Sorting must finish before the adapter is built, because the positions the adapter
            // reports back index into the sorted list.
            buildIndexAndSort();
            scheduleAdapter = new LoanServiceAdapter(getActivity(), disbursementCheckables,4,  new LoanServiceAdapter.ItemActionListener() {
                @Override
                public void onItemAction(int position, int action) {
                    // Only action 0 flips the checked state; the listener ignores every other
                    // action.
                    if(action==0){
                        if(disbursementCheckables.get(position).isChecked()){
                            disbursementCheckables.get(position).setChecked(false);
                        }else{
                            disbursementCheckables.get(position).setChecked(true);
                        }
                        // Redraws the rows so the flipped checkbox shows at once.
                        scheduleAdapter.notifyDataSetChanged();
                    }
                }
            },showCheckboxes);
            // Setting the adapter replaces any list shown by an earlier load.
            serviceListView.setAdapter(scheduleAdapter);
        } catch (Exception ex) {
        }
    }

    // Sets each service's index letter (first letter of its name, or "#") and sorts the list.
    private void buildIndexAndSort() {
        for (int i = 0; i < disbursementCheckables.size(); i++) {
            // Uppercasing first means a lowercase start still gets a letter index, e.g. "ewallet"
            // gives "E", while a name starting with a digit or a character outside A to Z gives
            // "#".
            String firstLetter = disbursementCheckables.get(i).getName().substring(0, 1).toUpperCase();
            if (firstLetter.matches("[A-Z]")) {
                disbursementCheckables.get(i).setIndexString(firstLetter.toUpperCase());
            } else {
                disbursementCheckables.get(i).setIndexString("#");
            }

        }
        // Ordering comes from LoanService's own Comparable implementation, which is applied after
        // every index string is set.
        Collections.sort(disbursementCheckables);
    }
}
