/*
 * Builds a blurred dialog where the user picks reasons to reject a loan, loan information or
 * borrowers, and types a note for each one chosen. newInstance stores the blur settings in the
 * fragment arguments, and onAttach copies them into the fields that the overridden getters give
 * back to BaseBlurDialogFragment. onCreateDialog inflates the view and wires the two checkboxes,
 * and the confirm button is enabled while at least one is checked. The caller supplies the confirm
 * action through setConfirmListener and reads the inputs and checkbox states back through the
 * getters.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.appcompat.widget.AppCompatButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.agentapp.R;

import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.blur.BaseBlurDialogFragment;

public class RejectLoanDialogFragment extends BaseBlurDialogFragment {

  private ClearableEditText loanInfoInput;
  private ClearableEditText borrowersInput;

  private CheckBox loanInfoCheckBox;
  private CheckBox borrowerCheckBox;

  private AppCompatButton confirmButton;

  /**
   * Attached to the button only inside onCreateDialog, so it must be set before the dialog is
   * built; a later call does not reach a dialog that already exists.
   */
  private View.OnClickListener confirmListener;

  /**
   * Filled from the arguments in onAttach and returned to BaseBlurDialogFragment through the
   * overridden getters.
   */
  private int blurRadius;
  private float downScaleFactor;
  private boolean dimmingEffect;
  private boolean debugEffect;

  public void setConfirmListener(View.OnClickListener listener) {
    confirmListener = listener;
  }

  /**
   * The inputs and checkboxes exist only after onCreateDialog. Before that, the input getters
   * return null and the isChecked methods throw a NullPointerException.
   */
  public ClearableEditText getLoanInfoInput() {
    return loanInfoInput;
  }

  public ClearableEditText getBorrowersInput() {
    return borrowersInput;
  }

  public boolean isLoanInfoChecked() {
    return loanInfoCheckBox.isChecked();
  }

  public boolean isBorrowerChecked() {
    return borrowerCheckBox.isChecked();
  }

  /**
   * Settings go into the arguments Bundle instead of fields because Fragment arguments survive
   * when the system recreates the fragment; onAttach reads them back.
   */
  public static RejectLoanDialogFragment newInstance(int blurRadius, float downScaleFactor, boolean dimmingEffect, boolean debugEffect) {
    RejectLoanDialogFragment fragment = new RejectLoanDialogFragment();
    Bundle args = new Bundle();
    args.putInt("bundle_key_blur_radius", blurRadius);
    args.putFloat("bundle_key_down_scale_factor", downScaleFactor);
    args.putBoolean("bundle_key_dimming_effect", dimmingEffect);
    args.putBoolean("bundle_key_debug_effect", debugEffect);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {

    LayoutInflater inflater = getActivity().getLayoutInflater();
    View dialogView = inflater.inflate(R.layout.fragment_myloan_reject_project_dialog, null);

    // The true flag on customView wraps the inflated view in a scroll view.
    MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
        .customView(dialogView, true)
        .build();

    View customView = dialog.getCustomView();

    confirmButton = (AppCompatButton) customView.findViewById(R.id.btnConfirm);

    loanInfoInput = (ClearableEditText) customView.findViewById(R.id.etLoanInformation);
    borrowersInput = (ClearableEditText) customView.findViewById(R.id.etBorrowers);

    loanInfoCheckBox = (CheckBox) customView.findViewById(R.id.cbLoanInfo);
    borrowerCheckBox = (CheckBox) customView.findViewById(R.id.cbBorrower);

    // Without a listener set beforehand, the confirm button does nothing when tapped.
    if (confirmListener != null) {
      confirmButton.setOnClickListener(confirmListener);
    }
    loanInfoCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        // Unchecking hides the note field and clears it, so getLoanInfoInput never returns text
        // for a reason that is not checked.
        if (isChecked) {
          loanInfoInput.setVisibility(View.VISIBLE);
        } else {
          loanInfoInput.setVisibility(View.GONE);
          loanInfoInput.setText("");
        }
        // Uses the new isChecked value for this box and reads the other box directly, so confirm
        // stays enabled while either box is checked.
        if (borrowerCheckBox.isChecked() || isChecked) {
          confirmButton.setEnabled(true);
        } else {
          confirmButton.setEnabled(false);
        }
      }
    });
    borrowerCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Does the same as the loan-info listener, for the borrowers box and input.
        if (isChecked) {
          borrowersInput.setVisibility(View.VISIBLE);
        } else {
          borrowersInput.setVisibility(View.GONE);
          borrowersInput.setText("");
        }
        if (loanInfoCheckBox.isChecked() || isChecked) {
          confirmButton.setEnabled(true);
        } else {
          confirmButton.setEnabled(false);
        }
      }
    });

    return dialog;
  }

  @Override
  protected int getBlurRadius() {
    return blurRadius;
  }

  @Override
  protected float getDownScaleFactor() {
    return downScaleFactor;
  }

  @Override
  protected boolean isDimmingEnabled() {
    return dimmingEffect;
  }

  @Override
  protected boolean isDebugEnabled() {
    return debugEffect;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // getArguments() returns null unless the fragment was created through newInstance, and the
    // reads below would then throw.
    Bundle bundle = getArguments();
    blurRadius = bundle.getInt("bundle_key_blur_radius");
    downScaleFactor = bundle.getFloat("bundle_key_down_scale_factor");
    dimmingEffect = bundle.getBoolean("bundle_key_dimming_effect");
    debugEffect = bundle.getBoolean("bundle_key_debug_effect");
  }

}
