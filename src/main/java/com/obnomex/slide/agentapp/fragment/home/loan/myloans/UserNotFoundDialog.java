/*
 * Builds a one-button message dialog and passes blur radius, down-scale factor, dimming and debug
 * settings to its BlurredDialogFragment base. newInstance stores the four settings in the fragment
 * arguments, onAttach copies them into fields, and the overridden getters return those fields.
 * onCreateDialog reads the message and the click listener once, so both setters must be called
 * before the dialog is shown.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;

import com.obnomex.slide.agentapp.fragment.home.loan.myloans.BlurredDialogFragment;

public class UserNotFoundDialog extends BlurredDialogFragment {
    private AppCompatButton confirmButton;

    private TextView titleView;
    private String message;
    private View.OnClickListener confirmListener;

    private int blurRadius;
    private float downScaleFactor;
    private boolean dimmingEnabled;
    private boolean debugEnabled;

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The argument keys must match the ones read in onAttach. Creating the dialog any other way
     * leaves the arguments null, and onAttach then throws.
     */
    public static UserNotFoundDialog newInstance(
            int blurRadius, float downScaleFactor, boolean dimmingEffect, boolean debugEffect) {
        UserNotFoundDialog f = new UserNotFoundDialog();

        Bundle args = new Bundle();
        args.putInt("bundle_key_blur_radius", blurRadius);
        args.putFloat("bundle_key_down_scale_factor", downScaleFactor);
        args.putBoolean("bundle_key_dimming_effect", dimmingEffect);
        args.putBoolean("bundle_key_debug_effect", debugEffect);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        MaterialDialog dialog;

        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflated with no parent, because MaterialDialog takes the view as its custom content.
        View view = inflater.inflate(R.layout.fragment_user_not_found_dialog, null);
        dialog = new MaterialDialog.Builder(getActivity())
                .customView(view, true)
                .build();

        View customView = dialog.getCustomView();
        AppUtils.setupRootLayout(getActivity(), view, customView.findViewById(R.id.LLDummyFocusView));
        titleView = (TextView) customView.findViewById(R.id.tvTitle);
        // Only null is checked here, so an empty message still replaces the layout's title with
        // empty text.
        if (message != null)
            titleView.setText(message);

        confirmButton = customView.findViewById(R.id.btnConfirm);

        // Without a listener, the button gets no click handler from this class.
        if (confirmListener != null)
            confirmButton.setOnClickListener(confirmListener);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        Bundle args = getArguments();
        // The settings are copied when the dialog attaches, so the getters have values from
        // attachment onward.
        blurRadius = args.getInt("bundle_key_blur_radius");
        downScaleFactor = args.getFloat("bundle_key_down_scale_factor");
        dimmingEnabled = args.getBoolean("bundle_key_dimming_effect");
        debugEnabled = args.getBoolean("bundle_key_debug_effect");
    }

    @Override
    protected boolean isDebugEnabled() {
        return debugEnabled;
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
    protected boolean isDimmingEnabled() {
        return dimmingEnabled;
    }
}
