/*
 * Inflates a payment information layout and, once the view exists, sets up its toolbar with the
 * shared back listener; no other behaviour is attached in this class.
 */
package com.obnomex.slide.agentapp.fragment.home.creditline;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;

public class CreditLinePaymentInfoFragment extends SuperRootFragment {
    private View rootView;

    private Toolbar toolbar;

    public CreditLinePaymentInfoFragment() {
        // Required empty public constructor
    }

    /**
     * Depends on rootView from onCreateView, so it runs from onViewCreated; the final false
     * argument is passed unchanged to the shared toolbar setup.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.creditlinepaymentinfofragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
    }
}
