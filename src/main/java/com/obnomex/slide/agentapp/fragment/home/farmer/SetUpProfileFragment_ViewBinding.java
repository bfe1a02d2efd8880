/*
 * Binds the views of a profile setup layout to fields of SetUpProfileFragment and sends clicks on
 * thirteen views to its onViewClicked method. The constructor finds each required view by id in
 * source and casts it to its field's type. For clickable views it also keeps the view in a private
 * field and attaches a debouncing listener. unbind reverses this: it drops the target, clears
 * every target field and detaches each stored listener, and it may run only once per binding.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.view.AutoCompleteTextViewAsDropDown;

import pasca.common.lib.helper.LoadingCompound;

public class SetUpProfileFragment_ViewBinding implements Unbinder {
  /**
   * Fragment receiving the bindings. unbind sets it to null, which is how a second unbind call is
   * detected.
   */
  private SetUpProfileFragment target;

  /**
   * Views given click listeners are kept here so unbind can remove their listeners after the
   * target's fields are nulled. mapView is the only reference to the map view, since no target
   * field receives it.
   */
  private View birthDayView;
  private View tbTvRightView;
  private View ivAvatarView;
  private View ivBackView;
  private View identityFrontView;
  private View identityBackView;
  private View familyFrontView;
  private View familyBackView;
  private View ivIdentityFrontView;
  private View ivIdentityBackView;
  private View ivFamilyFrontView;
  private View ivFamilyBackView;
  private View mapView;

  /**
   * Lookups run in layout-id order, and every id must exist in source with a compatible type.
   * Otherwise construction throws at the first missing or mismatched view, and the fields after it
   * stay unset.
   */
  public SetUpProfileFragment_ViewBinding(final SetUpProfileFragment target, View source) {
    this.target = target;

    View view;
    // The description string only feeds the error message Butterknife raises when the id is
    // missing, naming the field and method that needed the view.
    view = Utils.findRequiredView(source, R.id.setUpDobET, "field 'birthDayET' and method 'onViewClicked'");
    // castView checks the found view against the field's class and fails with the field
    // description if they do not match.
    target.birthDayET = Utils.castView(view, R.id.setUpDobET, "field 'birthDayET'", TextInputEditText.class);
    birthDayView = view;
    // The debouncing listener ignores clicks that follow too closely on an earlier one, so a fast
    // double tap triggers onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view shares this handler and passes itself as p0, so onViewClicked has
        // to tell the views apart from the view it receives.
        target.onViewClicked(p0);
      }
    });
    // The fields from here up to tbTvRight get no listener. findRequiredViewAsType does the lookup
    // and the type check in one call.
    target.nameET = Utils.findRequiredViewAsType(source, R.id.setUpNameEt, "field 'nameET'", TextInputEditText.class);
    target.noET = Utils.findRequiredViewAsType(source, R.id.setUpNoET, "field 'noET'", TextInputEditText.class);
    target.genderGroupRG = Utils.findRequiredViewAsType(source, R.id.setUpGenderGroup, "field 'genderGroupRG'", RadioGroup.class);
    target.mobileET = Utils.findRequiredViewAsType(source, R.id.mobile, "field 'mobileET'", TextInputEditText.class);
    target.birthPlaceET = Utils.findRequiredViewAsType(source, R.id.setUpPobET, "field 'birthPlaceET'", TextInputEditText.class);
    target.addressET = Utils.findRequiredViewAsType(source, R.id.setUpAddressET, "field 'addressET'", TextInputEditText.class);
    target.actEdu = Utils.findRequiredViewAsType(source, R.id.setUpEduAct, "field 'actEdu'", AutoCompleteTextViewAsDropDown.class);
    target.actHouse = Utils.findRequiredViewAsType(source, R.id.setUpHouseAct, "field 'actHouse'", AutoCompleteTextViewAsDropDown.class);
    target.houseYearsET = Utils.findRequiredViewAsType(source, R.id.setUpHouseYearET, "field 'houseYearsET'", TextInputEditText.class);
    target.maritalDrop = Utils.findRequiredViewAsType(source, R.id.setUpMaritalAct, "field 'maritalDrop'", AutoCompleteTextViewAsDropDown.class);
    target.noOfChildET = Utils.findRequiredViewAsType(source, R.id.setUpNoChildET, "field 'noOfChildET'", TextInputEditText.class);
    // A view that is both a field and a click source takes the two-step path: findRequiredView,
    // then castView, then a stored raw reference for unbind.
    view = Utils.findRequiredView(source, R.id.tvRight, "field 'tbTvRight' and method 'onViewClicked'");
    target.tbTvRight = Utils.castView(view, R.id.tvRight, "field 'tbTvRight'", TextView.class);
    tbTvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rbMale = Utils.findRequiredViewAsType(source, R.id.rbMale, "field 'rbMale'", AppCompatRadioButton.class);
    target.rbFemale = Utils.findRequiredViewAsType(source, R.id.rbFemale, "field 'rbFemale'", AppCompatRadioButton.class);
    target.countryDrop = Utils.findRequiredViewAsType(source, R.id.country_code, "field 'countryDrop'", AutoCompleteTextViewAsDropDown.class);
    view = Utils.findRequiredView(source, R.id.ivAvatar, "field 'ivAvatar' and method 'onViewClicked'");
    target.ivAvatar = Utils.castView(view, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    ivAvatarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llAvatar = Utils.findRequiredViewAsType(source, R.id.llAvatar, "field 'llAvatar'", LinearLayout.class);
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
    target.tvFarmerId = Utils.findRequiredViewAsType(source, R.id.tvFarmerId, "field 'tvFarmerId'", TextView.class);
    target.tvGroupId = Utils.findRequiredViewAsType(source, R.id.tvGroupId, "field 'tvGroupId'", TextView.class);
    target.edVillage = Utils.findRequiredViewAsType(source, R.id.setUpVillageET, "field 'edVillage'", TextInputEditText.class);
    target.edDistrict = Utils.findRequiredViewAsType(source, R.id.setUpDistrictET, "field 'edDistrict'", TextInputEditText.class);
    target.edSubDistrict = Utils.findRequiredViewAsType(source, R.id.setUpSubDistrictET, "field 'edSubDistrict'", TextInputEditText.class);
    target.edProvince = Utils.findRequiredViewAsType(source, R.id.setUpProvinceET, "field 'edProvince'", TextInputEditText.class);
    target.ld = Utils.findRequiredViewAsType(source, R.id.ld, "field 'ld'", LoadingCompound.class);
    // The four text fields from here and the four image views after them all report to
    // onViewClicked, so the handler receives both TextInputEditText and ImageView instances.
    view = Utils.findRequiredView(source, R.id.setUpIdentityFrontET, "field 'setUpIdentityFrontET' and method 'onViewClicked'");
    target.setUpIdentityFrontET = Utils.castView(view, R.id.setUpIdentityFrontET, "field 'setUpIdentityFrontET'", TextInputEditText.class);
    identityFrontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setUpIdentityBackET, "field 'setUpIdentityBackET' and method 'onViewClicked'");
    target.setUpIdentityBackET = Utils.castView(view, R.id.setUpIdentityBackET, "field 'setUpIdentityBackET'", TextInputEditText.class);
    identityBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setUpFamilyFrontET, "field 'setUpFamilyFrontET' and method 'onViewClicked'");
    target.setUpFamilyFrontET = Utils.castView(view, R.id.setUpFamilyFrontET, "field 'setUpFamilyFrontET'", TextInputEditText.class);
    familyFrontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setUpFamilyBackET, "field 'setUpFamilyBackET' and method 'onViewClicked'");
    target.setUpFamilyBackET = Utils.castView(view, R.id.setUpFamilyBackET, "field 'setUpFamilyBackET'", TextInputEditText.class);
    familyBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_identity_front, "field 'ivIdentityFront' and method 'onViewClicked'");
    target.ivIdentityFront = Utils.castView(view, R.id.iv_identity_front, "field 'ivIdentityFront'", ImageView.class);
    ivIdentityFrontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_identity_back, "field 'ivIdentityBack' and method 'onViewClicked'");
    target.ivIdentityBack = Utils.castView(view, R.id.iv_identity_back, "field 'ivIdentityBack'", ImageView.class);
    ivIdentityBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_family_front, "field 'ivFamilyFront' and method 'onViewClicked'");
    target.ivFamilyFront = Utils.castView(view, R.id.iv_family_front, "field 'ivFamilyFront'", ImageView.class);
    ivFamilyFrontView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_family_back, "field 'ivFamilyBack' and method 'onViewClicked'");
    target.ivFamilyBack = Utils.castView(view, R.id.iv_family_back, "field 'ivFamilyBack'", ImageView.class);
    ivFamilyBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The map view is looked up only to attach a listener and no fragment field receives it, yet
    // the layout must still contain R.id.map or binding fails.
    view = Utils.findRequiredView(source, R.id.map, "method 'onViewClicked'");
    mapView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Releases every view reference so the fragment no longer holds the old view tree after its
   * layout is gone.
   */
  @Override
  public void unbind() {
    SetUpProfileFragment target = this.target;
    // A second call finds target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the field and listener work means a repeated call is caught even if a
    // later line here throws.
    this.target = null;

    // After this the fragment's view fields are null, so any fragment code that still touches them
    // must expect null.
    target.birthDayET = null;
    target.nameET = null;
    target.noET = null;
    target.genderGroupRG = null;
    target.mobileET = null;
    target.birthPlaceET = null;
    target.addressET = null;
    target.actEdu = null;
    target.actHouse = null;
    target.houseYearsET = null;
    target.maritalDrop = null;
    target.noOfChildET = null;
    target.tbTvRight = null;
    target.rbMale = null;
    target.rbFemale = null;
    target.countryDrop = null;
    target.ivAvatar = null;
    target.llAvatar = null;
    target.ivBack = null;
    target.tbTitle = null;
    target.tvFarmerId = null;
    target.tvGroupId = null;
    target.edVillage = null;
    target.edDistrict = null;
    target.edSubDistrict = null;
    target.edProvince = null;
    target.ld = null;
    target.setUpIdentityFrontET = null;
    target.setUpIdentityBackET = null;
    target.setUpFamilyFrontET = null;
    target.setUpFamilyBackET = null;
    target.ivIdentityFront = null;
    target.ivIdentityBack = null;
    target.ivFamilyFront = null;
    target.ivFamilyBack = null;

    // Listeners are removed through the stored views because each anonymous listener captures
    // target. Without this, the old views would keep the fragment reachable.
    birthDayView.setOnClickListener(null);
    birthDayView = null;
    tbTvRightView.setOnClickListener(null);
    tbTvRightView = null;
    ivAvatarView.setOnClickListener(null);
    ivAvatarView = null;
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    identityFrontView.setOnClickListener(null);
    identityFrontView = null;
    identityBackView.setOnClickListener(null);
    identityBackView = null;
    familyFrontView.setOnClickListener(null);
    familyFrontView = null;
    familyBackView.setOnClickListener(null);
    familyBackView = null;
    ivIdentityFrontView.setOnClickListener(null);
    ivIdentityFrontView = null;
    ivIdentityBackView.setOnClickListener(null);
    ivIdentityBackView = null;
    ivFamilyFrontView.setOnClickListener(null);
    ivFamilyFrontView = null;
    ivFamilyBackView.setOnClickListener(null);
    ivFamilyBackView = null;
    mapView.setOnClickListener(null);
    mapView = null;
  }
}
