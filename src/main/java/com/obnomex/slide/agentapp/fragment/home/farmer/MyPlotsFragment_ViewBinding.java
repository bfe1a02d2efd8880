/*
 * Binds MyPlotsFragment's annotated fields to views in its inflated layout and routes clicks on
 * the overview card to onViewClicked. unbind undoes both and may be called only once.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.view.ExpandedRecyclerView;

public class MyPlotsFragment_ViewBinding implements Unbinder {
  private MyPlotsFragment target;

  private View llOverviewView;

  public MyPlotsFragment_ViewBinding(final MyPlotsFragment target, View source) {
    this.target = target;

    View view;
    target.btnAddPlot = Utils.findRequiredViewAsType(source, R.id.btnAddPlot, "field 'btnAddPlot'", Button.class);
    target.rvPlots = Utils.findRequiredViewAsType(source, R.id.rvPlots, "field 'rvPlots'", ExpandedRecyclerView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tvName, "field 'tvName'", TextView.class);
    // The overview card is looked up once and kept in llOverviewView, so unbind can detach its
    // listener after the target's field is nulled.
    view = Utils.findRequiredView(source, R.id.llOverview, "field 'llOverview' and method 'onViewClicked'");
    target.llOverview = Utils.castView(view, R.id.llOverview, "field 'llOverview'", LinearLayout.class);
    llOverviewView = view;
    // The debouncing listener drops rapid repeat clicks, so a double tap does not push two
    // overview screens.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    MyPlotsFragment target = this.target;
    // A second unbind throws, because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnAddPlot = null;
    target.rvPlots = null;
    target.tvName = null;
    target.llOverview = null;

    llOverviewView.setOnClickListener(null);
    llOverviewView = null;
  }
}
