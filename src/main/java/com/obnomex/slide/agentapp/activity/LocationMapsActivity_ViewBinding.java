/*
 * Connects LocationMapsActivity's annotated fields to views in its layout and routes clicks on the
 * back icon and the done text to its onViewClicked. The constructor looks up each id in the source
 * view and assigns the matching field. The two clickable views are also kept here so unbind can
 * detach their listeners. unbind clears every field and listener and may run only once.
 */
package com.obnomex.slide.agentapp.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnomex.slide.agentapp.R;

public class LocationMapsActivity_ViewBinding implements Unbinder {
    private LocationMapsActivity target;

    private View ivBackView;
    private View tvRightView;

    @UiThread
    public LocationMapsActivity_ViewBinding(final LocationMapsActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an exception naming the given field and method when the id
        // is not in the layout, so a missing or renamed id surfaces at bind time rather than as a
        // later null.
        view = Utils.findRequiredView(source, R.id.ivBack, "field 'tbIcLeft' and method 'onViewClicked'");
        target.tbIcLeft = Utils.castView(view, R.id.ivBack, "field 'tbIcLeft'", ImageView.class);
        ivBackView = view;
        // DebouncingOnClickListener ignores further clicks on bound views until the main thread
        // runs its queued re-enable, so a fast double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tvRight, "field 'tbTvRight' and method 'onViewClicked'");
        target.tbTvRight = Utils.castView(view, R.id.tvRight, "field 'tbTvRight'", TextView.class);
        tvRightView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.addressTV = Utils.findRequiredViewAsType(source, R.id.addressTV, "field 'addressTV'", TextView.class);
        target.villageTV = Utils.findRequiredViewAsType(source, R.id.villageTV, "field 'villageTV'", TextView.class);
        target.districtTV = Utils.findRequiredViewAsType(source, R.id.districtTV, "field 'districtTV'", TextView.class);
        target.subDistrictTV = Utils.findRequiredViewAsType(source, R.id.subDistrictTV, "field 'subDistrictTV'", TextView.class);
        target.provinceTV = Utils.findRequiredViewAsType(source, R.id.provinceTV, "field 'provinceTV'", TextView.class);
        target.addressLL = Utils.findRequiredViewAsType(source, R.id.addressLL, "field 'addressLL'", LinearLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LocationMapsActivity target = this.target;
        // A second unbind throws instead of silently doing nothing, since target is nulled just
        // below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.tbIcLeft = null;
        target.tbTitle = null;
        target.tbTvRight = null;
        target.addressTV = null;
        target.villageTV = null;
        target.districtTV = null;
        target.subDistrictTV = null;
        target.provinceTV = null;
        target.addressLL = null;

        ivBackView.setOnClickListener(null);
        ivBackView = null;
        tvRightView.setOnClickListener(null);
        tvRightView = null;
    }
}
