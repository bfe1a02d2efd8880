/*
 * Shows a screen with a toolbar, a loading view and a list, and wires the toolbar's back arrow to
 * the activity's back handling. The layout is inflated in onCreateView, the child views are looked
 * up in onViewCreated, and each onResume goes through runWhenViewReady before calling onViewReady,
 * which does nothing here.
 */
package com.obnomex.slide.agentapp.fragment.home.billdetails;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.appbar.AppBarLayout;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;

import pasca.common.lib.helper.LoadingCompound;

public class NotifyReceiptFragment extends SuperRootFragment {

    private View rootView;
    private AppBarLayout appBar;
    private Toolbar toolbar;
    private ListView listView;
    private LoadingCompound loadingView;

    /**
     * Needs rootView from onCreateView; it is called from onViewCreated, after inflation, so the
     * lookups find the inflated layout.
     */
    public void initViews() {

        appBar = (AppBarLayout) rootView.findViewById(R.id.apl);
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();

            }
        });

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        listView = (ListView) rootView.findViewById(R.id.lv);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.notifyreceiptfragment_layout, container, false);


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume can happen many times, so onViewReady runs on each return to the screen and not
        // only the first time.
        runWhenViewReady();
    }

    /**
     * Called on every resume. If rootView is still null, it checks again every 250 ms until the
     * view exists. Otherwise onViewReady runs at once.
     */
    public void runWhenViewReady() {

        if (rootView == null) {
            // The Handler is bound to the calling thread's looper, here the main thread, so the
            // delayed retry runs there as well.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (rootView != null) {
                        onViewReady();

                    } else {
                        // Keep retrying until the view is available
                        runWhenViewReady();
                    }
                }
            }, 250L);
        } else {
            onViewReady();

        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        AppUtils.trackScreen(getActivity(), "Screen: Notify Recipient");
    }


    public void onViewReady() {

    }
}
