/*
 * Binds the household-member form's views into an AddHouseholdMemberFragment and sends clicks on
 * four views to the fragment's one onViewClicked(View): the back icon, the toolbar's right-hand
 * text, the date-of-birth field and the submit button. Most text inputs are bound as a pair, an
 * EditText plus a TextInputLayout. Each yes/no question is bound as two RadioButtons, a RadioGroup
 * and a LinearLayout. This gives the fragment separate handles for reading values, showing errors
 * and changing the rows. Construction needs every id in the layout, and unbind undoes the binding
 * exactly once.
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

public class AddHouseholdMemberFragment_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until unbind; unbind reads null as a sign that the bindings were
   * already cleared.
   */
  private AddHouseholdMemberFragment target;

  /**
   * References to the four clickable views are kept here so their listeners can be removed in
   * unbind independently of the fragment's own fields.
   */
  private View ivBackView;

  private View tvRightView;

  private View etMemberDobView;

  private View btnSubmitView;

  public AddHouseholdMemberFragment_ViewBinding(final AddHouseholdMemberFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException with this description when the id is
    // missing, and castView throws when the view has another class. Editing the layout therefore
    // breaks binding immediately.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener ignores further debounced clicks until the main thread's next pass,
    // so double taps on submit or back are delivered once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    // The id is R.id.tvRight but the field is tbTvRight. The description string uses the field
    // name, so an error here names the fragment's field rather than the id.
    view = Utils.findRequiredView(source, R.id.tvRight, "field 'tbTvRight' and method 'onViewClicked'");
    target.tbTvRight = Utils.castView(view, R.id.tvRight, "field 'tbTvRight'", TextView.class);
    tvRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tvHeaderName = Utils.findRequiredViewAsType(source, R.id.tvHeaderName, "field 'tvHeaderName'", TextView.class);
    // Several ids carry a Member prefix that their fields lack, for example etName from
    // R.id.etMemberName and actRelationship from R.id.actMemberRelationship. A layout rename has
    // to be matched in both the id and the description.
    target.etName = Utils.findRequiredViewAsType(source, R.id.etMemberName, "field 'etName'", EditText.class);
    target.tiName = Utils.findRequiredViewAsType(source, R.id.tiName, "field 'tiName'", TextInputLayout.class);
    target.actRelationship = Utils.findRequiredViewAsType(source, R.id.actMemberRelationship, "field 'actRelationship'", AutoCompleteTextViewAsDropDown.class);
    // The gender choice is bound four ways, as each button, the group and the row layout. Each is
    // looked up independently by id, so the fragment may read either a button's checked state or
    // the group's selection.
    target.rbMale = Utils.findRequiredViewAsType(source, R.id.rbMale, "field 'rbMale'", RadioButton.class);
    target.rbFemale = Utils.findRequiredViewAsType(source, R.id.rbFemale, "field 'rbFemale'", RadioButton.class);
    target.rgGender = Utils.findRequiredViewAsType(source, R.id.rgMemberGender, "field 'rgGender'", RadioGroup.class);
    target.llGender = Utils.findRequiredViewAsType(source, R.id.llGender, "field 'llGender'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.etMemberDob, "field 'etDob' and method 'onViewClicked'");
    target.etDob = Utils.castView(view, R.id.etMemberDob, "field 'etDob'", EditText.class);
    etMemberDobView = view;
    // The date-of-birth EditText also gets a click listener, so taps on it reach onViewClicked
    // alongside the buttons.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.tiDob = Utils.findRequiredViewAsType(source, R.id.tiDob, "field 'tiDob'", TextInputLayout.class);
    target.etIdentityNo = Utils.findRequiredViewAsType(source, R.id.etMemberIdentityNo, "field 'etIdentityNo'", EditText.class);
    target.tiIdentityNo = Utils.findRequiredViewAsType(source, R.id.tiIdentityNo, "field 'tiIdentityNo'", TextInputLayout.class);
    // The employed and studying questions follow the same four-view pattern as gender, with Y and
    // N buttons.
    target.rbEmployedY = Utils.findRequiredViewAsType(source, R.id.rbEmployedY, "field 'rbEmployedY'", RadioButton.class);
    target.rbEmployedN = Utils.findRequiredViewAsType(source, R.id.rbEmployedN, "field 'rbEmployedN'", RadioButton.class);
    target.rgEmployed = Utils.findRequiredViewAsType(source, R.id.rgMemberEmployed, "field 'rgEmployed'", RadioGroup.class);
    target.llEmployed = Utils.findRequiredViewAsType(source, R.id.llEmployed, "field 'llEmployed'", LinearLayout.class);
    target.rbStudyingY = Utils.findRequiredViewAsType(source, R.id.rbStudyingY, "field 'rbStudyingY'", RadioButton.class);
    target.rbStudyingN = Utils.findRequiredViewAsType(source, R.id.rbStudyingN, "field 'rbStudyingN'", RadioButton.class);
    target.rgStudying = Utils.findRequiredViewAsType(source, R.id.rgMemberStudying, "field 'rgStudying'", RadioGroup.class);
    target.llStudying = Utils.findRequiredViewAsType(source, R.id.llStudying, "field 'llStudying'", LinearLayout.class);
    target.etMobileNo = Utils.findRequiredViewAsType(source, R.id.etMemberMobileNo, "field 'etMobileNo'", EditText.class);
    target.tiMobileNo = Utils.findRequiredViewAsType(source, R.id.tiMobileNo, "field 'tiMobileNo'", TextInputLayout.class);
    target.etMonthlyIncome = Utils.findRequiredViewAsType(source, R.id.etMemberMonthlyIncome, "field 'etMonthlyIncome'", EditText.class);
    target.tiMonthlyIncome = Utils.findRequiredViewAsType(source, R.id.tiMonthlyIncome, "field 'tiMonthlyIncome'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSubmit, "field 'btnSubmit' and method 'onViewClicked'");
    target.btnSubmit = Utils.castView(view, R.id.btnSubmit, "field 'btnSubmit'", Button.class);
    btnSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Bound after the submit button; each lookup is independent, so this order does not affect the
    // result.
    target.countryDrop = Utils.findRequiredViewAsType(source, R.id.actMemberCountryCode, "field 'countryDrop'", AutoCompleteTextViewAsDropDown.class);
  }

  @Override
  public void unbind() {
    AddHouseholdMemberFragment target = this.target;
    // Throws on a second call, so unbind must run once per binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clears every field the constructor set, 29 in all, so the fragment no longer references this
    // view tree; later access to them yields null.
    target.ivBack = null;
    target.tbTitle = null;
    target.tbTvRight = null;
    target.tvHeaderName = null;
    target.etName = null;
    target.tiName = null;
    target.actRelationship = null;
    target.rbMale = null;
    target.rbFemale = null;
    target.rgGender = null;
    target.llGender = null;
    target.etDob = null;
    target.tiDob = null;
    target.etIdentityNo = null;
    target.tiIdentityNo = null;
    target.rbEmployedY = null;
    target.rbEmployedN = null;
    target.rgEmployed = null;
    target.llEmployed = null;
    target.rbStudyingY = null;
    target.rbStudyingN = null;
    target.rgStudying = null;
    target.llStudying = null;
    target.etMobileNo = null;
    target.tiMobileNo = null;
    target.etMonthlyIncome = null;
    target.tiMonthlyIncome = null;
    target.btnSubmit = null;
    target.countryDrop = null;

    // Each listener captures the fragment, so removing all four keeps surviving views from holding
    // it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    tvRightView.setOnClickListener(null);
    tvRightView = null;
    etMemberDobView.setOnClickListener(null);
    etMemberDobView = null;
    btnSubmitView.setOnClickListener(null);
    btnSubmitView = null;
  }
}
