/*
 * Fills each row of the given layout with a FarmerProfile's name and a phone string built from its
 * dialing code followed by its mobile number. BaseQuickAdapter creates and binds the views, so
 * only convert is overridden.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.farmer.FarmerProfile;

import java.util.List;

public class FarmerProfileAdapter extends BaseQuickAdapter<FarmerProfile, BaseViewHolder> {


    public FarmerProfileAdapter(int layoutResId, List<FarmerProfile> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FarmerProfile item) {

        helper.setText(R.id.tvFarmerName, item.getName());
        // getMobile_no() must be non-null for every item, or binding that row throws.
        helper.setText(R.id.tvFarmerPhone, item.getMobile_no().getDialing_code() + item.getMobile_no().getMobile_number());


    }
}
