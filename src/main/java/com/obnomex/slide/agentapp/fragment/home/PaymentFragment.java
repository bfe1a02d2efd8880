/*
 * Minimal screen that inflates its layout, binds the loading view and records a screen-tracking
 * event. The host fragment and view pager it is given are stored but not read by any code in this
 * class.
 */
package com.obnomex.slide.agentapp.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

import pasca.common.lib.helper.LoadingCompound;

public class PaymentFragment extends SuperRootFragment{

    private LoadingCompound loadingView;

    private HomeTabFragment homeFragment;
    private NonSwipeableViewPager viewPager;

    private View rootView;

    /**
     * Uses rootView, so it runs from onViewCreated after onCreateView has inflated the layout.
     */
    public void initViews(){

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
    }

    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    public void setViewPager(NonSwipeableViewPager viewPager) {
        this.viewPager = viewPager;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.paymentfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Payment");
    }
}
