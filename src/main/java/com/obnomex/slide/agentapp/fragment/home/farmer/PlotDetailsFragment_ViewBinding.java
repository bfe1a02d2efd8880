/*
 * Connects PlotDetailsFragment's annotated fields to views in its inflated layout, and unbind
 * reverses that. The constructor runs when the fragment calls ButterKnife.bind(this, rootView). It
 * looks up each id in source and casts the result to the field's type. It also attaches debouncing
 * click listeners to ivBack and tvRight that both call target.onViewClicked. unbind nulls every
 * field and removes those listeners, and it may run only once per binding.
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

public class PlotDetailsFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being bound; unbind sets it to null, and that null is how a second unbind call is
   * detected.
   */
  private PlotDetailsFragment target;

  /**
   * Kept only so that unbind can remove this view's click listener.
   */
  private View viewIvBack;

  /**
   * Kept for the same reason as viewIvBack, for the edit label.
   */
  private View viewTvRight;

  public PlotDetailsFragment_ViewBinding(final PlotDetailsFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception when the id is missing from the layout, and the
    // description string names the field and method in that message.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    // castView checks the view's actual type against ImageView and reports a mismatch using the
    // field description.
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // DebouncingOnClickListener suppresses rapid repeat taps, so a double tap on back does not
    // call onViewClicked twice in quick succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        // The clicked view is passed on so that onViewClicked can branch on its id.
        target.onViewClicked(clicked);
      }
    });
    // Views without click handlers use findRequiredViewAsType, which combines the lookup and the
    // type check in one call.
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    // The field is named tbTvRight while the id is tvRight; the description uses the field name,
    // so an error message names the Java field.
    view = Utils.findRequiredView(source, R.id.tvRight, "field 'tbTvRight' and method 'onViewClicked'");
    target.tbTvRight = Utils.castView(view, R.id.tvRight, "field 'tbTvRight'", TextView.class);
    viewTvRight = view;
    // Wired the same way as ivBack, so both views reach the single onViewClicked handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.tvHeaderName = Utils.findRequiredViewAsType(source, R.id.tvHeaderName, "field 'tvHeaderName'", TextView.class);
    target.tvPlotNameText = Utils.findRequiredViewAsType(source, R.id.tvPlotNameText, "field 'tvPlotNameText'", TextView.class);
    target.tvPlotName = Utils.findRequiredViewAsType(source, R.id.tvPlotName, "field 'tvPlotName'", TextView.class);
    target.llPlotName = Utils.findRequiredViewAsType(source, R.id.llPlotName, "field 'llPlotName'", LinearLayout.class);
    target.tvLandAreaHectaresText = Utils.findRequiredViewAsType(source, R.id.tvLandAreaHectaresText, "field 'tvLandAreaHectaresText'", TextView.class);
    target.tvLandAreaHectares = Utils.findRequiredViewAsType(source, R.id.tvLandAreaHectares, "field 'tvLandAreaHectares'", TextView.class);
    target.llLandAreaHectares = Utils.findRequiredViewAsType(source, R.id.llLandAreaHectares, "field 'llLandAreaHectares'", LinearLayout.class);
    target.tvAgeOfPlotText = Utils.findRequiredViewAsType(source, R.id.tvAgeOfPlotText, "field 'tvAgeOfPlotText'", TextView.class);
    target.tvAgeOfPlot = Utils.findRequiredViewAsType(source, R.id.tvAgeOfPlot, "field 'tvAgeOfPlot'", TextView.class);
    target.llAgeOfPlot = Utils.findRequiredViewAsType(source, R.id.llAgeOfPlot, "field 'llAgeOfPlot'", LinearLayout.class);
    target.tvLandOwnershipStatusText = Utils.findRequiredViewAsType(source, R.id.tvLandOwnershipStatusText, "field 'tvLandOwnershipStatusText'", TextView.class);
    target.tvLandOwnershipStatus = Utils.findRequiredViewAsType(source, R.id.tvLandOwnershipStatus, "field 'tvLandOwnershipStatus'", TextView.class);
    target.llLandOwnershipStatus = Utils.findRequiredViewAsType(source, R.id.llLandOwnershipStatus, "field 'llLandOwnershipStatus'", LinearLayout.class);
    target.tvLandTitleDeepText = Utils.findRequiredViewAsType(source, R.id.tvLandTitleDeepText, "field 'tvLandTitleDeepText'", TextView.class);
    target.tvLandTitleDeep = Utils.findRequiredViewAsType(source, R.id.tvLandTitleDeep, "field 'tvLandTitleDeep'", TextView.class);
    target.llLandTitleDeep = Utils.findRequiredViewAsType(source, R.id.llLandTitleDeep, "field 'llLandTitleDeep'", LinearLayout.class);
    target.tvTenureText = Utils.findRequiredViewAsType(source, R.id.tvTenureText, "field 'tvTenureText'", TextView.class);
    target.tvTenure = Utils.findRequiredViewAsType(source, R.id.tvTenure, "field 'tvTenure'", TextView.class);
    target.llTenure = Utils.findRequiredViewAsType(source, R.id.llTenure, "field 'llTenure'", LinearLayout.class);
    target.tvSoilQualityText = Utils.findRequiredViewAsType(source, R.id.tvSoilQualityText, "field 'tvSoilQualityText'", TextView.class);
    target.tvSoilQuality = Utils.findRequiredViewAsType(source, R.id.tvSoilQuality, "field 'tvSoilQuality'", TextView.class);
    target.llSoilQuality = Utils.findRequiredViewAsType(source, R.id.llSoilQuality, "field 'llSoilQuality'", LinearLayout.class);
    target.tvNoOfTreesText = Utils.findRequiredViewAsType(source, R.id.tvNoOfTreesText, "field 'tvNoOfTreesText'", TextView.class);
    target.tvNoOfTrees = Utils.findRequiredViewAsType(source, R.id.tvNoOfTrees, "field 'tvNoOfTrees'", TextView.class);
    target.llNoOfTrees = Utils.findRequiredViewAsType(source, R.id.llNoOfTrees, "field 'llNoOfTrees'", LinearLayout.class);
    target.tvNoOfProductiveTreesText = Utils.findRequiredViewAsType(source, R.id.tvNoOfProductiveTreesText, "field 'tvNoOfProductiveTreesText'", TextView.class);
    target.tvNoOfProductiveTrees = Utils.findRequiredViewAsType(source, R.id.tvNoOfProductiveTrees, "field 'tvNoOfProductiveTrees'", TextView.class);
    target.llNoOfProductiveTrees = Utils.findRequiredViewAsType(source, R.id.llNoOfProductiveTrees, "field 'llNoOfProductiveTrees'", LinearLayout.class);
    target.tvCoordinatesText = Utils.findRequiredViewAsType(source, R.id.tvCoordinatesText, "field 'tvCoordinatesText'", TextView.class);
    target.tvCoordinates = Utils.findRequiredViewAsType(source, R.id.tvCoordinates, "field 'tvCoordinates'", TextView.class);
    target.llCoordinates = Utils.findRequiredViewAsType(source, R.id.llCoordinates, "field 'llCoordinates'", LinearLayout.class);
    // The container that PlotDetailsFragment later fills with the map fragment via addFragment.
    target.mapLayout = Utils.findRequiredViewAsType(source, R.id.map_layout, "field 'mapLayout'", FrameLayout.class);
    // The section whose visibility the fragment switches on once a map has been added.
    target.llMap = Utils.findRequiredViewAsType(source, R.id.ll_map, "field 'llMap'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    // Copies target into a local and clears the field first, so the check below throws on any
    // second call.
    PlotDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each view field keeps the fragment from holding views after its view is destroyed.
    target.ivBack = null;
    target.tbTitle = null;
    target.tbTvRight = null;
    target.tvHeaderName = null;
    target.tvPlotNameText = null;
    target.tvPlotName = null;
    target.llPlotName = null;
    target.tvLandAreaHectaresText = null;
    target.tvLandAreaHectares = null;
    target.llLandAreaHectares = null;
    target.tvAgeOfPlotText = null;
    target.tvAgeOfPlot = null;
    target.llAgeOfPlot = null;
    target.tvLandOwnershipStatusText = null;
    target.tvLandOwnershipStatus = null;
    target.llLandOwnershipStatus = null;
    target.tvLandTitleDeepText = null;
    target.tvLandTitleDeep = null;
    target.llLandTitleDeep = null;
    target.tvTenureText = null;
    target.tvTenure = null;
    target.llTenure = null;
    target.tvSoilQualityText = null;
    target.tvSoilQuality = null;
    target.llSoilQuality = null;
    target.tvNoOfTreesText = null;
    target.tvNoOfTrees = null;
    target.llNoOfTrees = null;
    target.tvNoOfProductiveTreesText = null;
    target.tvNoOfProductiveTrees = null;
    target.llNoOfProductiveTrees = null;
    target.tvCoordinatesText = null;
    target.tvCoordinates = null;
    target.llCoordinates = null;
    target.mapLayout = null;
    target.llMap = null;

    // The listeners capture target, so they are removed as well; otherwise the views would keep a
    // reference to the fragment.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;
  }
}
