/*
 * A spacer fragment that only inflates its layout. It finds no views and attaches no behaviour of
 * its own, so it only adds the layout's space between the other dynamic fields.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.forms.StringResultListener;

public class DynamicSpaceFragment extends SuperRootFragment {
    private View rootView;
    private final int layoutId = R.layout.dynamicspacefragment_layout;
    private StringResultListener listener;
    public void setListener(StringResultListener listener){
        this.listener = listener;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();
    }

    public void initViews(){

    }

}
