/*
 * Completed-payment tab page of OrdersFragment; it stores the HomeTabFragment that OrdersFragment
 * hands to it.
 */
package com.obnomex.slide.agentapp.fragment.home.orders;

import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;

public class CompletedPaymentFragment extends SuperRootFragment{

    private HomeTabFragment listener;

    public CompletedPaymentFragment(){

    }

    /**
     * OrdersFragment calls this only after its pager lays out, so listener stays null until then.
     */
    public void setListener(HomeTabFragment listener){

        this.listener = listener;
    }
}
