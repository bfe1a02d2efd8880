/*
 * Binds the add-farmer screen's views from an already inflated layout into an AddFarmerFragment's
 * fields. It also wires four of those views to the fragment's single onViewClicked handler: the
 * back icon, the birth-date field, the send-SMS button and the add button. Every lookup is
 * required, so the constructor only succeeds against a layout that has all these ids. unbind
 * reverses the work exactly once, clearing the fragment's fields and the four listeners.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.view.AutoCompleteTextViewAsDropDown;

import pasca.common.lib.helper.LoadingCompound;

public class AddFarmerFragment_ViewBinding implements Unbinder {
  /**
   * Held until unbind; a null here is how unbind detects that the bindings were already cleared.
   */
  private AddFarmerFragment target;

  /**
   * The clickable views are kept apart from the fragment's fields so unbind can still detach their
   * listeners after it has nulled the fragment's copies.
   */
  private View ivBackView;

  private View etDateBirthView;

  private View btnSendSmsView;

  private View btnAddView;

  public AddFarmerFragment_ViewBinding(final AddFarmerFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws IllegalStateException, quoting this description, if the id is
    // absent, and castView throws if the view is not of the given class. A layout change that
    // drops or retypes a view therefore fails here at bind time rather than later as a
    // NullPointerException.
    view = Utils.findRequiredView(source, R.id.ivBack, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.ivBack, "field 'ivBack'", ImageView.class);
    ivBackView = view;
    // The debouncing listener drops further debounced clicks until the main thread's next pass, so
    // a quick double tap on the add button reaches the fragment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All four clickable views call this same method, so the fragment has to tell them apart
        // by v's id.
        target.onViewClicked(v);
      }
    });
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tb_title, "field 'tbTitle'", TextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.etName, "field 'etName'", TextInputEditText.class);
    // The field name and the layout id differ here: countryDrop is filled from R.id.country_code.
    target.countryDrop = Utils.findRequiredViewAsType(source, R.id.country_code, "field 'countryDrop'", AutoCompleteTextViewAsDropDown.class);
    target.etMobileNo = Utils.findRequiredViewAsType(source, R.id.etMobileNo, "field 'etMobileNo'", TextInputEditText.class);
    view = Utils.findRequiredView(source, R.id.etDateBirth, "field 'etDateBirth' and method 'onViewClicked'");
    target.etDateBirth = Utils.castView(view, R.id.etDateBirth, "field 'etDateBirth'", TextInputEditText.class);
    etDateBirthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.etPwd = Utils.findRequiredViewAsType(source, R.id.etPwd, "field 'etPwd'", TextInputEditText.class);
    target.tiPassword = Utils.findRequiredViewAsType(source, R.id.tiPassword, "field 'tiPassword'", TextInputLayout.class);
    target.etRePwd = Utils.findRequiredViewAsType(source, R.id.etRePwd, "field 'etRePwd'", TextInputEditText.class);
    target.tiRePassword = Utils.findRequiredViewAsType(source, R.id.tiRePassword, "field 'tiRePassword'", TextInputLayout.class);
    target.etOtp = Utils.findRequiredViewAsType(source, R.id.etOtp, "field 'etOtp'", TextInputEditText.class);
    target.otpLayout = Utils.findRequiredViewAsType(source, R.id.otpLayout, "field 'otpLayout'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btnSendSMS, "field 'btnSendSMS' and method 'onViewClicked'");
    target.btnSendSMS = Utils.castView(view, R.id.btnSendSMS, "field 'btnSendSMS'", AppCompatButton.class);
    btnSendSmsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAdd, "field 'btnAdd' and method 'onViewClicked'");
    target.btnAdd = Utils.castView(view, R.id.btnAdd, "field 'btnAdd'", Button.class);
    btnAddView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ld = Utils.findRequiredViewAsType(source, R.id.ld, "field 'ld'", LoadingCompound.class);
  }

  @Override
  public void unbind() {
    AddFarmerFragment target = this.target;
    // A second unbind throws instead of passing silently, so lifecycle code must call it once per
    // binding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each field the constructor set is cleared, so code that touches these fields after unbind
    // sees null.
    target.ivBack = null;
    target.tbTitle = null;
    target.etName = null;
    target.countryDrop = null;
    target.etMobileNo = null;
    target.etDateBirth = null;
    target.etPwd = null;
    target.tiPassword = null;
    target.etRePwd = null;
    target.tiRePassword = null;
    target.etOtp = null;
    target.otpLayout = null;
    target.btnSendSMS = null;
    target.btnAdd = null;
    target.ld = null;

    // The anonymous listeners capture the fragment, so detaching them stops views that are still
    // alive from referencing it.
    ivBackView.setOnClickListener(null);
    ivBackView = null;
    etDateBirthView.setOnClickListener(null);
    etDateBirthView = null;
    btnSendSmsView.setOnClickListener(null);
    btnSendSmsView = null;
    btnAddView.setOnClickListener(null);
    btnAddView = null;
  }
}
