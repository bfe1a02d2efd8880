package com.obnomex.slide.agentapp.fragment.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.slide.agentapp.R;

/**
 * The home screen itself: the root of the home tab's stack (HomeTabFragment), with the header,
 * the balance and the tiles that HomeFragment binds and fills.
 */
public class HomeScreenFragment extends HomeFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // HomeFragment binds every view from this root.
        customerServiceDivider = inflater.inflate(R.layout.homefragment_layout, container, false);
        if (getParentFragment() instanceof HomeTabFragment) {
            setNavigator((HomeTabFragment) getParentFragment());
        }
        return customerServiceDivider;
    }
}
