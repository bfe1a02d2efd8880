/*
 * Shows an information screen with a toolbar whose back icon hands control to the activity's back
 * handling, and records a screen view once the view is ready.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;

public class InfoFragment extends SuperRootFragment {

    private View rootView;
    private HomeTabFragment homeTab;
    private Toolbar toolbar;

    public void setHomeTab(HomeTabFragment homeTab){
        this.homeTab = homeTab;
    }

    public void initViews() {

        // Needs rootView already inflated, so initViews is valid only after onCreateView;
        // onViewCreated calls it at that point.
        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.cinfofragment_layout,container,false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(getActivity(),"Screen: Info");
    }
}
