/*
 * Hosts a confirm dialog over a blurred background, with the blur settings carried as fragment
 * arguments. newInstance packs the four settings into the arguments bundle, and onAttach copies
 * them into fields. The protected getters then hand those fields back to BaseBlurDialogFragment.
 * onCreateDialog builds the MaterialDialog and wires the confirm button.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.widget.AppCompatButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;

import pasca.common.lib.helper.blur.BaseBlurDialogFragment;

public class BlurredDialogFragment extends BaseBlurDialogFragment {

    private AppCompatButton confirmButton;
    /**
     * Read only once, in onCreateDialog, so a listener set after the dialog is built is never
     * attached.
     */
    private View.OnClickListener clickListener;

    /**
     * Call before the dialog is shown. A null listener leaves the confirm button without a click
     * handler.
     */
    public void setConfirmClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * The bundle keys used here must match the ones read back in onAttach exactly, or that setting
     * silently falls back to 0 or false.
     */
    public static BlurredDialogFragment newInstance(int blurRadius, float downScaleFactor, boolean dimmingEnabled, boolean debugEnabled) {
        BlurredDialogFragment frag = new BlurredDialogFragment();
        Bundle args = new Bundle();
        args.putInt("bundle_key_blur_radius", blurRadius);
        args.putFloat("bundle_key_down_scale_factor", downScaleFactor);
        args.putBoolean("bundle_key_dimming_effect", dimmingEnabled);
        args.putBoolean("bundle_key_debug_effect", debugEnabled);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View interiorView = getActivity().getLayoutInflater().inflate(R.layout.fragment_disbursement_info_dialog, null);

        final MaterialDialog alertDialog = new MaterialDialog.Builder(getActivity())
                .customView(interiorView, true)
                .build();

        final View dialogView = alertDialog.getCustomView();
        // The dummy focus view found in the dialog is passed along with the inflated layout for
        // root-layout setup in AppUtils.
        AppUtils.setupRootLayout(getActivity(), interiorView, dialogView.findViewById(R.id.LLDummyFocusView));
        // Setup interior view

        confirmButton = dialogView.findViewById(R.id.btnConfirm);
        if(clickListener!=null){
            confirmButton.setOnClickListener(clickListener);
        }
        return alertDialog;
    }

    @Override
    public void onAttach(Activity a) {
        super.onAttach(a);
        // Depends on the arguments bundle written by newInstance. A fragment built with the plain
        // constructor has no bundle here.
        Bundle args = this.getArguments();
        this.blurRadius = args.getInt("bundle_key_blur_radius");
        this.downScaleFactor = args.getFloat("bundle_key_down_scale_factor");
        this.dimmingEffect = args.getBoolean("bundle_key_dimming_effect");
        this.debugEffect = args.getBoolean("bundle_key_debug_effect");
    }

    /**
     * Filled in onAttach, before the dialog is created, and afterwards only read through the
     * overridden getters below.
     */
    private int blurRadius;
    private float downScaleFactor;
    private boolean dimmingEffect;
    private boolean debugEffect;

    @Override
    protected boolean isDebugEnabled() {
        return this.debugEffect;
    }

    @Override
    protected float getDownScaleFactor() {
        return this.downScaleFactor;
    }

    @Override
    protected int getBlurRadius() {
        return this.blurRadius;
    }

    @Override
    protected boolean isDimmingEnabled() {
        return this.dimmingEffect;
    }
}
