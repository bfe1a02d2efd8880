/*
 * Builds a grid of country flags for picking either a source entry or one destination of a source
 * entry, then writes the picked position into a caller fragment and leaves. The caller must set
 * the mode, the three data models and the target fragment through the setters before the view is
 * created, because onViewCreated reads them at once. Each cell's currency Result is found by
 * matching currency codes in countryCurrency, and its name by matching that Result's country code
 * in countryList.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.quickpayment.QuickAmountPagerFragment;
import com.obnomex.slide.agentapp.fragment.home.quickpayment.QuickRemitFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.SelectFlag;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.countryrate.CountryRate;
import com.obnomex.slide.agentapp.model.countryrate.CountryToCurrency;
import com.obnomex.slide.agentapp.model.countryrate.To;

import java.util.ArrayList;

import pasca.common.lib.helper.LoadingCompound;

public class SelectCountryFragment extends SuperRootFragment {
    private View rootView;
    private GridView gridView;
    private ArrayList<SelectFlag> flags;
    private CountryRate countryRate;
    private CountryList countryList;
    private CountryCurrency countryCurrency;
    private int mode;
    /**
     * target picks which fragment receives the chosen indices: 101 is flagTarget, 102 (the
     * default) is countryTarget and 103 is currencyTarget. In mode 102, selectedIndex is the
     * source entry whose destinations are listed, and it is also passed back as the from index.
     */
    private int target = 102, selectedIndex = 0, lastIndex = 0;
    private Toolbar toolbar;
    private LoadingCompound loadingView;
    private QuickRemitFragment flagTarget;
    private AmountPagerFragment countryTarget;
    private QuickAmountPagerFragment currencyTarget;

    public void setMode(int val) {
        mode = val;
    }

    public void setTarget(int val) {
        target = val;
    }

    public void setCountryList(CountryList val) {
        countryList = val;
    }

    public void setCountryRate(CountryRate val) {
        countryRate = val;
    }

    public void setCountryCurrency(CountryCurrency val) {
        countryCurrency = val;
    }

    public void setSelectedIndex(int val) {
        selectedIndex = val;
    }

    public void setLastIndex(int val) {
        lastIndex = val;
    }


    public void setCountryTarget(AmountPagerFragment countryTarget) {
        this.countryTarget = countryTarget;
    }

    public void setCurrencyTarget(QuickAmountPagerFragment currencyTarget) {
        this.currencyTarget = currencyTarget;
    }

    public void setFlagTarget(QuickRemitFragment flagTarget) {
        this.flagTarget = flagTarget;
    }

    /**
     * Must run after onCreateView has set rootView. The back arrow leaves the screen without
     * writing any selection.
     */
    public void initViews() {
        toolbar = rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
        gridView = rootView.findViewById(R.id.gv);
        loadingView = rootView.findViewById(R.id.ld);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.selectcountryfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Select Country");
        // flags keeps one SelectFlag per list entry, in the order of that list, so a clicked grid
        // position doubles as an index into countryRate's data.
        flags = new ArrayList<>();
        CountryFlagAdapter adapter = null;
        // 101 lists the source countries, 102 the destinations of the selected source
        if (mode == 101) {
            Result resultFrom = null;
            for (CountryToCurrency countryToCurrency : countryRate.getResult().getCountryToCurrency()) {
                // Reset for each entry so that an unmatched currency code leaves null rather than
                // the previous entry's match; such a cell gets an empty name and a null Result.
                resultFrom = null;
                for (Result res : countryCurrency.getResult()) {
                    if (res.getCode().compareToIgnoreCase(countryToCurrency.getFromCountryCurrencyCode()) == 0) {
                        resultFrom = res;
                        break;
                    }
                }
                String name = "";
                for (com.obnomex.slide.agentapp.model.countrylist.Result res : countryList.getResult()) {
                    if (resultFrom != null && res.getCode().compareToIgnoreCase(resultFrom.getCountryCode()) == 0) {
                        name = res.getName();
                        break;
                    }
                }
                SelectFlag selectFlag = new SelectFlag();
                selectFlag.setName(name);
                selectFlag.setCountryCurrencyFrom(resultFrom);
                flags.add(selectFlag);
            }
            adapter = new CountryFlagAdapter(getActivity(), flags, 0, countryList);
        } else if (mode == 102) {
            Result resultTo = null;
            // Lists only the destinations of the source entry at selectedIndex, so selectedIndex
            // must be a valid position in getCountryToCurrency or get throws.
            for (To to : countryRate.getResult().getCountryToCurrency().get(selectedIndex).getTo()) {
                resultTo = null;
                for (Result res : countryCurrency.getResult()) {
                    if (res.getCode().compareToIgnoreCase(to.getToCountryCurrencyCode()) == 0) {
                        resultTo = res;
                        break;
                    }
                }
                String name = "";
                for (com.obnomex.slide.agentapp.model.countrylist.Result res : countryList.getResult()) {
                    if (resultTo != null && res.getCode().compareToIgnoreCase(resultTo.getCountryCode()) == 0) {
                        name = res.getName();
                        break;
                    }
                }
                SelectFlag selectFlag = new SelectFlag();
                selectFlag.setCountryCurrencyTo(resultTo);
                selectFlag.setName(name);
                flags.add(selectFlag);
            }
            // The third argument tells the adapter which side of SelectFlag is filled: 0 for the
            // from side, 1 for the to side. With any mode other than 101 or 102, adapter stays
            // null and the grid shows nothing.
            adapter = new CountryFlagAdapter(getActivity(), flags, 1, countryList);
        }
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A new source resets the destination to 0, because the old destination index may
                // not exist for the new source; clicking cell 3 gives from 3, to 0. In mode 102
                // the source is kept, so with selectedIndex 2, clicking cell 4 gives from 2, to 4.
                // The fragment for the current target code must have been set, or the call hits a
                // null reference.
                if (mode == 101) {
                    if (target == 101) {
                        flagTarget.setFromIndex(i);
                        flagTarget.setToIndex(0);
                    } else if (target == 103) {
                        currencyTarget.setFromPosition(i);
                        currencyTarget.setToPosition(0);
                    } else if (target == 102) {
                        countryTarget.setFromIndex(i);
                        countryTarget.setToIndex(0);
                    }
                } else {
                    if (target == 101) {
                        flagTarget.setFromIndex(selectedIndex);
                        flagTarget.setToIndex(i);
                    } else if (target == 103) {
                        currencyTarget.setFromPosition(selectedIndex);
                        currencyTarget.setToPosition(i);
                    } else if (target == 102) {
                        countryTarget.setFromIndex(selectedIndex);
                        countryTarget.setToIndex(i);
                    }
                }
                // Leaves the picker through the activity's back handling once the target holds the
                // new indices.
                getBaseActivity().onBackPressed();
            }
        });
    }


}
