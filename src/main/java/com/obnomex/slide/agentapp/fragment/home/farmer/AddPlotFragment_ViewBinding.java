/*
 * Binds views of an inflated layout to AddPlotFragment's fields and routes taps on six of them
 * (back arrow, toolbar right text, land-title field, coordinates field, submit and delete buttons)
 * to the fragment's single onViewClicked(View). The constructor does all lookups at once, so any
 * missing or mistyped view fails right there rather than at first use. unbind() reverses the work:
 * it nulls every fragment field, then detaches the six click listeners. It may run only once per
 * binding, because a second call finds target already null and throws IllegalStateException.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.view.AutoCompleteTextViewAsDropDown;

import pasca.common.lib.helper.LoadingCompound;

public class AddPlotFragment_ViewBinding implements Unbinder {
  /**
   * The fragment being filled in; unbind() sets it to null, and that null is the only record that
   * the bindings are already cleared.
   */
  private AddPlotFragment target;

  /**
   * This and the next five view fields each hold a view that got a click listener, kept only so
   * unbind() can remove that listener; views without listeners need no such handle.
   */
  private View viewIvBack;

  private View viewTbTvRight;

  private View viewEtLandTitleDeep;

  private View viewEtCoordinates;

  private View viewBtnSubmit;

  private View viewBtnDelete;

  public AddPlotFragment_ViewBinding(final AddPlotFragment target, View source) {
    this.target = target;

    View view;
    // For a clickable view the lookup and the cast are separate steps so the untyped view can also
    // get the listener. findRequiredView throws when the id is absent, and the description string
    // names both the field and the method in that error.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // The anonymous listener captures the final target, so this view keeps the fragment reachable
    // until unbind() detaches it. All six listeners call the same onViewClicked, which therefore
    // receives v and has to tell the views apart itself.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views that take no clicks use findRequiredViewAsType, which finds and casts in one call and
    // throws if the id is missing or the type differs.
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tvRight, "field 'tbTvRight' and method 'onViewClicked'");
    target.tbTvRight = Utils.castView(view, R.id.tvRight, "field 'tbTvRight'", TextView.class);
    viewTbTvRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvHeaderName = Utils.findRequiredViewAsType(source, R.id.tvHeaderName, "field 'tvHeaderName'", TextView.class);
    target.tvHeaderDes = Utils.findRequiredViewAsType(source, R.id.tvHeaderDes, "field 'tvHeaderDes'", TextView.class);
    target.etPlotName = Utils.findRequiredViewAsType(source, R.id.etPlotName, "field 'etPlotName'", EditText.class);
    target.tiPlotName = Utils.findRequiredViewAsType(source, R.id.tiPlotName, "field 'tiPlotName'", TextInputLayout.class);
    target.etLandAreaHectares = Utils.findRequiredViewAsType(source, R.id.etLandAreaHectares, "field 'etLandAreaHectares'", EditText.class);
    target.tiLandAreaHectares = Utils.findRequiredViewAsType(source, R.id.tiLandAreaHectares, "field 'tiLandAreaHectares'", TextInputLayout.class);
    target.etAgeOfPlot = Utils.findRequiredViewAsType(source, R.id.etAgeOfPlot, "field 'etAgeOfPlot'", EditText.class);
    target.tiAgeOfPlot = Utils.findRequiredViewAsType(source, R.id.tiAgeOfPlot, "field 'tiAgeOfPlot'", TextInputLayout.class);
    target.actLandOwnershipStatus = Utils.findRequiredViewAsType(source, R.id.actLandOwnershipStatus, "field 'actLandOwnershipStatus'", AutoCompleteTextViewAsDropDown.class);
    target.tiLandOwnershipStatus = Utils.findRequiredViewAsType(source, R.id.tiLandOwnershipStatus, "field 'tiLandOwnershipStatus'", TextInputLayout.class);
    // Although these are EditText fields, the land-title and coordinates fields are also wired for
    // clicks, so taps on them reach onViewClicked like the buttons.
    view = Utils.findRequiredView(source, R.id.etLandTitleDeep, "field 'etLandTitleDeep' and method 'onViewClicked'");
    target.etLandTitleDeep = Utils.castView(view, R.id.etLandTitleDeep, "field 'etLandTitleDeep'", EditText.class);
    viewEtLandTitleDeep = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tiLandTitleDeep = Utils.findRequiredViewAsType(source, R.id.tiLandTitleDeep, "field 'tiLandTitleDeep'", TextInputLayout.class);
    target.etTenure = Utils.findRequiredViewAsType(source, R.id.etTenure, "field 'etTenure'", EditText.class);
    target.tiTenure = Utils.findRequiredViewAsType(source, R.id.tiTenure, "field 'tiTenure'", TextInputLayout.class);
    target.rbGood = Utils.findRequiredViewAsType(source, R.id.rbGood, "field 'rbGood'", RadioButton.class);
    target.rbAverage = Utils.findRequiredViewAsType(source, R.id.rbAverage, "field 'rbAverage'", RadioButton.class);
    target.rbBad = Utils.findRequiredViewAsType(source, R.id.rbBad, "field 'rbBad'", RadioButton.class);
    target.rgSoilQuality = Utils.findRequiredViewAsType(source, R.id.rgSoilQuality, "field 'rgSoilQuality'", RadioGroup.class);
    target.llSoilQuality = Utils.findRequiredViewAsType(source, R.id.llSoilQuality, "field 'llSoilQuality'", LinearLayout.class);
    target.etNoOfTrees = Utils.findRequiredViewAsType(source, R.id.etNoOfTrees, "field 'etNoOfTrees'", EditText.class);
    target.tiNoOfTrees = Utils.findRequiredViewAsType(source, R.id.tiNoOfTrees, "field 'tiNoOfTrees'", TextInputLayout.class);
    target.etNoOfProductiveTrees = Utils.findRequiredViewAsType(source, R.id.etNoOfProductiveTrees, "field 'etNoOfProductiveTrees'", EditText.class);
    target.tiNoOfProductiveTrees = Utils.findRequiredViewAsType(source, R.id.tiNoOfProductiveTrees, "field 'tiNoOfProductiveTrees'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.etCoordinates, "field 'etCoordinates' and method 'onViewClicked'");
    target.etCoordinates = Utils.castView(view, R.id.etCoordinates, "field 'etCoordinates'", EditText.class);
    viewEtCoordinates = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tiCoordinates = Utils.findRequiredViewAsType(source, R.id.tiCoordinates, "field 'tiCoordinates'", TextInputLayout.class);
    target.tvYouMayAdd = Utils.findRequiredViewAsType(source, R.id.tvYouMayAdd, "field 'tvYouMayAdd'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    viewBtnSubmit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnDelete, "field 'btnDelete' and method 'onViewClicked'");
    target.btnDelete = Utils.castView(view, R.id.btnDelete, "field 'btnDelete'", Button.class);
    viewBtnDelete = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The field is loadingView but the id and the error description both use 'ld', so a
    // missing-view failure here names 'ld' rather than the field.
    target.loadingView = Utils.findRequiredViewAsType(source, R.id.ld, "field 'ld'", LoadingCompound.class);
  }

  @Override
  public void unbind() {
    // The field is copied to a local and cleared before any other work, so a repeated call throws
    // the clear IllegalStateException instead of failing later on an already-nulled view field.
    AddPlotFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field leaves the fragment holding no view references once its view
    // hierarchy is gone.
    target.ivBack = null;
    target.tbTitle = null;
    target.tbTvRight = null;
    target.tvHeaderName = null;
    target.tvHeaderDes = null;
    target.etPlotName = null;
    target.tiPlotName = null;
    target.etLandAreaHectares = null;
    target.tiLandAreaHectares = null;
    target.etAgeOfPlot = null;
    target.tiAgeOfPlot = null;
    target.actLandOwnershipStatus = null;
    target.tiLandOwnershipStatus = null;
    target.etLandTitleDeep = null;
    target.tiLandTitleDeep = null;
    target.etTenure = null;
    target.tiTenure = null;
    target.rbGood = null;
    target.rbAverage = null;
    target.rbBad = null;
    target.rgSoilQuality = null;
    target.llSoilQuality = null;
    target.etNoOfTrees = null;
    target.tiNoOfTrees = null;
    target.etNoOfProductiveTrees = null;
    target.tiNoOfProductiveTrees = null;
    target.etCoordinates = null;
    target.tiCoordinates = null;
    target.tvYouMayAdd = null;
    target.btnSubmit = null;
    target.btnDelete = null;
    target.loadingView = null;

    // Each listener is removed before its view handle is dropped, because the listeners reference
    // the fragment; a view that outlives the binding would otherwise keep the fragment alive.
    viewIvBack.setOnClickListener(null);
    viewIvBack = null;
    viewTbTvRight.setOnClickListener(null);
    viewTbTvRight = null;
    viewEtLandTitleDeep.setOnClickListener(null);
    viewEtLandTitleDeep = null;
    viewEtCoordinates.setOnClickListener(null);
    viewEtCoordinates = null;
    viewBtnSubmit.setOnClickListener(null);
    viewBtnSubmit = null;
    viewBtnDelete.setOnClickListener(null);
    viewBtnDelete = null;
  }
}
