/*
 * Builds a blurred confirmation dialog for defaulting a loan, in which the confirm button stays
 * disabled until the user ticks a checkbox. newInstance packs the blur radius, down-scale factor
 * and the dimming and debug flags into the fragment arguments. onAttach reads them back into
 * fields, and the overridden getters hand them to the blur base class. Callers set the amount text
 * and the confirm listener before the dialog is created, because onCreateDialog applies them only
 * once. After the dialog is shown, callers read the message input and the checkbox state through
 * the accessors.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.obnomex.slide.agentapp.R;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.blur.BaseBlurDialogFragment;

/**
 * Confirmation dialog shown before marking a loan as defaulted.
 */
public class DefaultLoanDialog extends BaseBlurDialogFragment {
    private TextView titleView, amountView;
    private ClearableEditText messageInput;
    private AppCompatButton confirmButton;
    private CheckBox confirmCheckBox;
    /**
     * Blur settings copied from the arguments in onAttach and returned by the getters at the end
     * of the class.
     */
    private float downScaleFactor;
    private boolean dimmingEffect;
    private boolean debugEffect;
    private int blurRadius;

    /**
     * Applied to the confirm button only inside onCreateDialog, so setting it after the dialog is
     * built changes nothing.
     */
    private View.OnClickListener confirmClickListener;
    private String messageText, amountText;

    public void setConfirmClickListener(View.OnClickListener confirmClickListener) {
        this.confirmClickListener = confirmClickListener;
    }

    /**
     * Null until onCreateDialog has run, since the field is assigned only there.
     */
    public ClearableEditText getMessageInput() {
        return messageInput;
    }

    public void setAmountText(String amountText) {
        this.amountText = amountText;
    }

    /**
     * Needs onCreateDialog to have run first, because the checkbox field is assigned only there.
     */
    public boolean isConfirmChecked() {
        return confirmCheckBox.isChecked();
    }

    /**
     * These argument keys must match the ones read in onAttach; a dialog made with the plain
     * constructor has no arguments for onAttach to read.
     */
    public static DefaultLoanDialog newInstance(int blurRadius, float downScaleFactor,boolean dimmingEffect, boolean debugEffect) {
        DefaultLoanDialog dialog = new DefaultLoanDialog();
        Bundle args = new Bundle();
        args.putInt("bundle_key_blur_radius", blurRadius);
        args.putFloat("bundle_key_down_scale_factor", downScaleFactor);
        args.putBoolean("bundle_key_dimming_effect", dimmingEffect);
        args.putBoolean("bundle_key_debug_effect", debugEffect);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Reuses a project-creation layout; the visibility changes below hide its name field and
        // show the checkbox row and the message input.
        View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_new_project_dialog,null);

        MaterialDialog myDialog = new MaterialDialog.Builder(getActivity())
                .customView(view,true)
                .build();

        View dialog = myDialog.getCustomView();
        titleView = (TextView) dialog.findViewById(R.id.tvTitle);
        confirmCheckBox = (CheckBox)dialog.findViewById(R.id.cbInfo);
        amountView = (TextView) dialog.findViewById(R.id.tvAmount);
        messageInput = (ClearableEditText)dialog.findViewById(R.id.etLongMessage);
        confirmButton = (AppCompatButton) dialog.findViewById(R.id.btnCreate);
        TextInputLayout nameLayout = dialog.findViewById(R.id.tiName);
        LinearLayout checkboxLayout = dialog.findViewById(R.id.LLSlideTextCheckBox);

        nameLayout.setVisibility(View.GONE);
        checkboxLayout.setVisibility(View.VISIBLE);
        messageInput.setVisibility(View.VISIBLE);

        // Any exception during setup is only printed, so the dialog is still returned, possibly
        // only partly filled in.
        try{
            titleView.setTextColor(getResources().getColor(R.color.Black));
            confirmButton.setText(getString(R.string.confirm));
            // Starts with the grey background; the checkbox listener below swaps the background
            // and the enabled state.
            confirmButton.setClickable(false);
            confirmButton.setBackgroundResource(R.drawable.grey_rounded_shape);

            titleView.setText(getString(R.string.are_you_sure_you_want_to_default_loan));
            titleView.setTextColor(getResources().getColor(R.color.slide_primary_color));

            // A value that AppHelper.isEmpty treats as empty leaves the layout's own text in
            // place.
            if (!AppHelper.isEmpty(amountText))
                amountView.setText(amountText);

            if (!AppHelper.isEmpty(messageText))
                messageInput.setText(messageText);

            if (confirmClickListener != null)
                confirmButton.setOnClickListener(confirmClickListener);

            // Matches the button's enabled state to the checkbox as inflated, before any change
            // listener is attached.
            if(confirmCheckBox.isChecked()) confirmButton.setEnabled(true);
            else confirmButton.setEnabled(false);

            confirmCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking enables the button with the coloured background, and unticking greys
                    // and disables it again, so the confirm listener can only fire while the box
                    // is ticked.
                    if(confirmCheckBox.isChecked()){
                        confirmButton.setBackgroundResource(R.drawable.rounded_shape);
                        confirmButton.setEnabled(true);
                    }else{
                        confirmButton.setBackgroundResource(R.drawable.grey_rounded_shape);
                        confirmButton.setEnabled(false);
                    }
                }
            });
        }catch (Exception e){ e.printStackTrace(); }
        return myDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Bundle args = getArguments();
        // Assumes the dialog came from newInstance; without arguments getArguments returns null
        // and these reads throw.
        this.blurRadius = args.getInt("bundle_key_blur_radius");
        this.downScaleFactor = args.getFloat("bundle_key_down_scale_factor");
        this.dimmingEffect = args.getBoolean("bundle_key_dimming_effect");
        this.debugEffect = args.getBoolean("bundle_key_debug_effect");
    }

    @Override
    protected boolean isDebugEnabled() {
        return debugEffect;
    }

    @Override
    protected float getDownScaleFactor() {
        return downScaleFactor;
    }

    @Override
    protected int getBlurRadius() {
        return blurRadius;
    }

    @Override
    protected boolean isBlurEnabled() {
        // Blur is always on; only its strength, scale and debug flag come from the arguments.
        return true;
    }
}
