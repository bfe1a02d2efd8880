/*
 * Binds OverviewDetailsFragment's annotated fields to the views of its inflated layout and wires
 * the back arrow to the fragment's click handler. The constructor runs when the fragment calls
 * ButterKnife.bind in onCreateView. Each lookup requires its id to exist in the layout with a view
 * of the stated type; otherwise binding throws before the view is returned. unbind reverses the
 * field assignments, detaches the single click listener and can run only once per binding.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnomex.slide.agentapp.R;

public class OverviewDetailsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; that null state marks the binding as already released.
   */
  private OverviewDetailsFragment target;

  /**
   * Kept apart from target.ivBack so the listener can still be removed after the target's fields
   * are nulled.
   */
  private View ivBackView;

  public OverviewDetailsFragment_ViewBinding(final OverviewDetailsFragment target, View source) {
    this.target = target;

    View view;
    // ivBack is fetched as a plain View first because it serves both the field and the click
    // listener. The description names both in any error raised for a missing view.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debounced listener passes the clicked view, and onViewClicked switches on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The remaining views are field-only bindings with no listeners. Each description string
    // appears in the exception raised when its id is missing or the view has another type.
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.tbTvRight = Utils.findRequiredViewAsType(source, R.id.tvRight, "field 'tbTvRight'", TextView.class);
    target.tvHeaderName = Utils.findRequiredViewAsType(source, R.id.tvHeaderName, "field 'tvHeaderName'", TextView.class);
    target.tvViewMapText = Utils.findRequiredViewAsType(source, R.id.tvViewMapText, "field 'tvViewMapText'", TextView.class);
    target.tvViewMap = Utils.findRequiredViewAsType(source, R.id.tvViewMap, "field 'tvViewMap'", TextView.class);
    target.llViewMap = Utils.findRequiredViewAsType(source, R.id.llViewMap, "field 'llViewMap'", LinearLayout.class);
    // The fragment hosts its map child in this container, but it addresses the container by id
    // rather than through this field.
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'mapLayout'", FrameLayout.class);
    target.tvLandAreaHectaresText = Utils.findRequiredViewAsType(source, R.id.tvLandAreaHectaresText, "field 'tvLandAreaHectaresText'", TextView.class);
    target.tvLandAreaHectares = Utils.findRequiredViewAsType(source, R.id.tvLandAreaHectares, "field 'tvLandAreaHectares'", TextView.class);
    target.llLandAreaHectares = Utils.findRequiredViewAsType(source, R.id.llLandAreaHectares, "field 'llLandAreaHectares'", LinearLayout.class);
    target.tvLandOwnershipStatusText = Utils.findRequiredViewAsType(source, R.id.tvLandOwnershipStatusText, "field 'tvLandOwnershipStatusText'", TextView.class);
    target.tvLandOwnershipStatus = Utils.findRequiredViewAsType(source, R.id.tvLandOwnershipStatus, "field 'tvLandOwnershipStatus'", TextView.class);
    target.llLandOwnershipStatus = Utils.findRequiredViewAsType(source, R.id.llLandOwnershipStatus, "field 'llLandOwnershipStatus'", LinearLayout.class);
    target.tvNoOfTreesText = Utils.findRequiredViewAsType(source, R.id.tvNoOfTreesText, "field 'tvNoOfTreesText'", TextView.class);
    target.tvNoOfTrees = Utils.findRequiredViewAsType(source, R.id.tvNoOfTrees, "field 'tvNoOfTrees'", TextView.class);
    target.llNoOfTrees = Utils.findRequiredViewAsType(source, R.id.llNoOfTrees, "field 'llNoOfTrees'", LinearLayout.class);
    target.tvNoOfProductiveTreesText = Utils.findRequiredViewAsType(source, R.id.tvNoOfProductiveTreesText, "field 'tvNoOfProductiveTreesText'", TextView.class);
    target.tvNoOfProductiveTrees = Utils.findRequiredViewAsType(source, R.id.tvNoOfProductiveTrees, "field 'tvNoOfProductiveTrees'", TextView.class);
    target.llNoOfProductiveTrees = Utils.findRequiredViewAsType(source, R.id.llNoOfProductiveTrees, "field 'llNoOfProductiveTrees'", LinearLayout.class);
    target.tvTotalPlotsText = Utils.findRequiredViewAsType(source, R.id.tvTotalPlotsText, "field 'tvTotalPlotsText'", TextView.class);
    target.tvTotalPlots = Utils.findRequiredViewAsType(source, R.id.tvTotalPlots, "field 'tvTotalPlots'", TextView.class);
    target.llTotalPlots = Utils.findRequiredViewAsType(source, R.id.llTotalPlots, "field 'llTotalPlots'", LinearLayout.class);
    // llMap is the row the fragment reveals once it has at least one coordinate to map.
    target.llMap = Utils.findRequiredViewAsType(source, R.id.ll_map, "field 'llMap'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    OverviewDetailsFragment target = this.target;
    // Guards against a second unbind, which would otherwise reach the already-null ivBackView.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping each view reference lets the destroyed view hierarchy be collected while the
    // fragment object itself lives on, for example on the back stack.
    target.ivBack = null;
    target.tbTitle = null;
    target.tbTvRight = null;
    target.tvHeaderName = null;
    target.tvViewMapText = null;
    target.tvViewMap = null;
    target.llViewMap = null;
    target.mapLayout = null;
    target.tvLandAreaHectaresText = null;
    target.tvLandAreaHectares = null;
    target.llLandAreaHectares = null;
    target.tvLandOwnershipStatusText = null;
    target.tvLandOwnershipStatus = null;
    target.llLandOwnershipStatus = null;
    target.tvNoOfTreesText = null;
    target.tvNoOfTrees = null;
    target.llNoOfTrees = null;
    target.tvNoOfProductiveTreesText = null;
    target.tvNoOfProductiveTrees = null;
    target.llNoOfProductiveTrees = null;
    target.tvTotalPlotsText = null;
    target.tvTotalPlots = null;
    target.llTotalPlots = null;
    target.llMap = null;

    // Removing the listener stops the old view from calling back into the fragment after
    // unbinding.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
  }
}
