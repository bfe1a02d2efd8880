/*
 * Pending-payment tab page at index 0 of OrdersFragment's pager; it keeps the HomeTabFragment
 * passed to setListener.
 */
package com.obnomex.slide.agentapp.fragment.home.orders;

import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;

public class PendingPaymentFragment extends SuperRootFragment{

    private HomeTabFragment listener;
    public PendingPaymentFragment(){

    }

    public void setListener(HomeTabFragment listener){

        this.listener = listener;
    }
}
