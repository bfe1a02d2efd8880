/*
 * Connects a LinkDanamonBankFragment to its inflated layout. ButterKnife.bind in the fragment
 * creates this object, and the fragment keeps it as its Unbinder. The constructor looks up each
 * view by id and stores it in the matching fragment field. It also routes clicks on btnNo, btnYes
 * and btnCheck to onViewClicked. unbind() reverses both steps and must run only once.
 */
package com.obnomex.slide.agentapp.fragment.home.bnilink;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.view.AutoCompleteTextViewAsDropDown;

public class LinkDanamonBankFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while the bindings are live; unbind sets it to null to mark them cleared.
   */
  private LinkDanamonBankFragment target;

  /**
   * The three clickable views are kept so that unbind can detach their listeners.
   */
  private View btnNoView;

  private View btnCheckView;

  private View btnYesView;

  public LinkDanamonBankFragment_ViewBinding(final LinkDanamonBankFragment target,
      View source) {
    this.target = target;

    // Each lookup is a required one: a missing id or a wrong view type fails at once, and the
    // quoted description names the field in the error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.tbTitle = Utils.findRequiredViewAsType(source, R.id.tbTitle, "field 'tbTitle'", TextView.class);
    target.tiPhoneNum = Utils.findRequiredViewAsType(source, R.id.tiPhoneNum, "field 'tiPhoneNum'", TextInputLayout.class);
    target.etPhoneNum = Utils.findRequiredViewAsType(source, R.id.etPhoneNum, "field 'etPhoneNum'", EditText.class);
    target.ddBankName = Utils.findRequiredViewAsType(source, R.id.ddBankName, "field 'ddBankName'", AutoCompleteTextViewAsDropDown.class);
    target.tiBankName = Utils.findRequiredViewAsType(source, R.id.tiBankName, "field 'tiBankName'", TextInputLayout.class);
    target.etNationalID = Utils.findRequiredViewAsType(source, R.id.etNationalID, "field 'etNationalID'", EditText.class);
    target.tiNationalID = Utils.findRequiredViewAsType(source, R.id.tiNationalID, "field 'tiNationalID'", TextInputLayout.class);
    target.etATMCardNo = Utils.findRequiredViewAsType(source, R.id.etATMCardNo, "field 'etATMCardNo'", EditText.class);
    target.tiATMCardNo = Utils.findRequiredViewAsType(source, R.id.tiATMCardNo, "field 'tiATMCardNo'", TextInputLayout.class);
    target.etAccountNo = Utils.findRequiredViewAsType(source, R.id.etAccountNo, "field 'etAccountNo'", EditText.class);
    target.tiAccountNo = Utils.findRequiredViewAsType(source, R.id.tiAccountNo, "field 'tiAccountNo'", TextInputLayout.class);
    target.etAccountHolderName = Utils.findRequiredViewAsType(source, R.id.etAccountHolderName, "field 'etAccountHolderName'", EditText.class);
    target.tiAccountHolderName = Utils.findRequiredViewAsType(source, R.id.tiAccountHolderName, "field 'tiAccountHolderName'", TextInputLayout.class);
    target.llData = Utils.findRequiredViewAsType(source, R.id.llData, "field 'llData'", LinearLayout.class);
    // Looked up without a cast, because the fragment declares this field as a plain View.
    target.llBlank = Utils.findRequiredView(source, R.id.llBlank, "field 'llBlank'");
    // The same local view is found once, then cast into the field and given the click listener.
    // btnYes and btnCheck repeat this pattern.
    View view = Utils.findRequiredView(source, R.id.btnNo, "field 'btnNo' and method 'onViewClicked'");
    target.btnNo = Utils.castView(view, R.id.btnNo, "field 'btnNo'", Button.class);
    btnNoView = view;
    // DebouncingOnClickListener drops a click that follows another in quick succession, so a
    // double tap does not run onViewClicked twice. The performClick in onViewCreated passes
    // through this listener too.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnYes, "field 'btnYes' and method 'onViewClicked'");
    target.btnYes = Utils.castView(view, R.id.btnYes, "field 'btnYes'", Button.class);
    btnYesView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llButtons = Utils.findRequiredViewAsType(source, R.id.llButtons, "field 'llButtons'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.btnCheck, "field 'btnCheck' and method 'onViewClicked'");
    target.btnCheck = Utils.castView(view, R.id.btnCheck, "field 'btnCheck'", Button.class);
    btnCheckView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tutrial = Utils.findRequiredViewAsType(source, R.id.tutrial, "field 'tutrial'", TextView.class);
  }

  @Override
  public void unbind() {
    LinkDanamonBankFragment target = this.target;
    // A second unbind call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so a later or reentrant call meets the guard above.
    this.target = null;

    target.toolbar = null;
    target.tbTitle = null;
    target.tiPhoneNum = null;
    target.etPhoneNum = null;
    target.ddBankName = null;
    target.tiBankName = null;
    target.etNationalID = null;
    target.tiNationalID = null;
    target.etATMCardNo = null;
    target.tiATMCardNo = null;
    target.etAccountNo = null;
    target.tiAccountNo = null;
    target.etAccountHolderName = null;
    target.tiAccountHolderName = null;
    target.llData = null;
    target.llBlank = null;
    target.btnNo = null;
    target.btnYes = null;
    target.llButtons = null;
    target.btnCheck = null;
    target.tutrial = null;

    // Detaching the listeners means a leftover button view no longer calls into the fragment.
    btnNoView.setOnClickListener(null);
    btnNoView = null;
    btnYesView.setOnClickListener(null);
    btnYesView = null;
    btnCheckView.setOnClickListener(null);
    btnCheckView = null;
  }
}
