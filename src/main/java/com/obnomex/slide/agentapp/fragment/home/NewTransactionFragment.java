/*
 * Shows a grid of transaction types reachable from the home tab. The grid holds a single entry,
 * remit, and tapping it pushes a remit pager screen onto the home tab's stack. setHomeTab must be
 * called before any tap, because the click handler uses homeTab both as the new screen's navigator
 * and to push it.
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
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.NewTransaction;

import java.util.ArrayList;

import pasca.common.lib.helper.LoadingCompound;

public class NewTransactionFragment extends SuperRootFragment {

    private View rootView;
    private Toolbar toolbar;
    private HomeTabFragment homeTab;
    private LoadingCompound loading;
    private GridView grid;

    public void setHomeTab(HomeTabFragment homeTab){
        this.homeTab = homeTab;
    }

    public void initViews() {
        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });

        grid = (GridView)rootView.findViewById(R.id.gv);
        loading = (LoadingCompound)rootView.findViewById(R.id.ld);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.newtransactionfragment_layout,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(getActivity(),"Screen: New Transaction");

        // List order defines the click indices: the remit entry, added first, is index 0.
        ArrayList<NewTransaction> items = new ArrayList<>();

        NewTransaction item = new NewTransaction();
        // The name comes from string resources, so it follows the app's locale.
        item.setName(getString(R.string.remit));
        item.setImgResourceId(R.drawable.slide_icn_remit);
        items.add(item);

        NewTransactionAdapter adapter = new NewTransactionAdapter(getActivity(), items);
        grid.setAdapter(adapter);

        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int index, long l) {

                // Indices without a case do nothing; only index 0 is handled.
                switch (index){
                    case 0:
                        RemitPagerFragment fragment = new RemitPagerFragment();
                        // The remit screen gets the same HomeTabFragment as its navigator.
                        // pushFragment then adds it on top of the home stack and asks the main tab
                        // to refresh.
                        fragment.setNavigator(homeTab);
                        homeTab.pushFragment(fragment);
                        break;
                }
            }
        });
    }
}
