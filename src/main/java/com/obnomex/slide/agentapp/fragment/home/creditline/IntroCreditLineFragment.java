/*
 * Inflates an introduction layout for credit lines, sets up its toolbar with a white colour and
 * the shared back listener, and finds the add-now button. The view work happens in onViewCreated,
 * which also attaches a click listener to that button. A HomeTabFragment navigator can be stored
 * through setNavigator before the fragment is shown.
 */
package com.obnomex.slide.agentapp.fragment.home.creditline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;

public class IntroCreditLineFragment extends SuperRootFragment {
    private View rootView;
    private Toolbar toolbar;
    private HomeTabFragment navigator;
    private AppCompatButton addNowButton;

    /**
     * Requires rootView from onCreateView; the colour is resolved from resources through
     * ContextCompat, so getActivity() must be non-null when this runs.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false, ContextCompat.getColor(getActivity(), R.color.white));
        addNowButton = (AppCompatButton) rootView.findViewById(R.id.btnAddNow);
    }

    public IntroCreditLineFragment() {
        // Required empty public constructor
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.introcreditlinefragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initViews must run first, since it is what assigns addNowButton; setting the listener
        // before it would throw a NullPointerException.
        initViews();
        addNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }
}
