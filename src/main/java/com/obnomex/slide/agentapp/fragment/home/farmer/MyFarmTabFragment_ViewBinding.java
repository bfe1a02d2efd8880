/*
 * Binds MyFarmTabFragment's toolbar views, TabLayout and NonSwipeableViewPager from its layout,
 * and sends back-icon and right-text clicks to onViewClicked through debounced listeners. A
 * missing id or a wrong view class makes the constructor throw. unbind clears the five fragment
 * fields, then removes the two listeners from the views saved for that purpose. A second call to
 * unbind throws IllegalStateException.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.tabs.TabLayout;
import com.obnomex.slide.agentapp.R;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;

public class MyFarmTabFragment_ViewBinding implements Unbinder {
  private MyFarmTabFragment target;

  /**
   * Saved so unbind can detach the click listeners after the fragment's fields are nulled.
   */
  private View ivBackView;
  private View tvRightView;

  public MyFarmTabFragment_ViewBinding(final MyFarmTabFragment target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvRight, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tvRight, "field 'tvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The pager field is typed NonSwipeableViewPager, so the layout must declare that class at
    // this id or the cast fails.
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tabLayout, "field 'tabLayout'", TabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NonSwipeableViewPager.class);
  }

  @Override
  public void unbind() {
    MyFarmTabFragment target = this.target;
    // target is null after the first unbind, so a repeated call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivBack = null;
    target.tbTitle = null;
    target.tvRight = null;
    target.tabLayout = null;
    target.viewPager = null;

    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
  }
}
