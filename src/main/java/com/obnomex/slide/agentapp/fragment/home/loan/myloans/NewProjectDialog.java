/*
 * Shows a dialog over a blurred background that asks for a new loan's name. newInstance stores the
 * blur radius, down-scale factor, dimming flag and debug flag in the arguments. onAttach reads
 * them back, and four overrides hand them to BlurDialogFragment. onCreateDialog builds a
 * MaterialDialog around the name field, reformats the name through AppUtils.formatName on Done,
 * Enter or a focus change, and attaches the caller's create listener to the button, while the
 * caller reads the typed name through getNameEditText.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;

import pasca.common.lib.helper.ClearableEditText;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.BlurDialogFragment;

public class NewProjectDialog extends BlurDialogFragment {

    /**
     * Argument keys written by newInstance and read back in onAttach.
     */
    private static final String ARG_BLUR_RADIUS = "bundle_key_blur_radius";
    private static final String ARG_DOWN_SCALE_FACTOR = "bundle_key_down_scale_factor";
    private static final String ARG_DIMMING_EFFECT = "bundle_key_dimming_effect";
    private static final String ARG_DEBUG_EFFECT = "bundle_key_debug_effect";


    private int blurRadius;
    private float downScaleFactor;
    private boolean dimmingEffect;
    private boolean debugEffect;

    /**
     * Attached only in onCreateDialog, so it must be set before the dialog is shown; a listener
     * set later never reaches the button.
     */
    private View.OnClickListener createClickListener;

    public void setCreateClickListener(View.OnClickListener createClickListener) {
        this.createClickListener = createClickListener;
    }

    private AppCompatButton createButton;

    private ClearableEditText nameEditText;

    /**
     * Null until onCreateDialog has run.
     */
    public ClearableEditText getNameEditText() {
        return nameEditText;
    }

    /**
     * A public no-argument constructor lets the framework recreate the fragment, and newInstance
     * supplies its values through the arguments.
     */
    public NewProjectDialog() {

    }

    /**
     * Example: newInstance(4, 5, true, false) stores radius 4, scale 5f, dimming on and debug off.
     */
    public static NewProjectDialog newInstance(int blurRadius, float downScaleFactor, boolean dimming, boolean debug) {
        NewProjectDialog dialog = new NewProjectDialog();
        Bundle args = new Bundle();
        args.putInt(ARG_BLUR_RADIUS, blurRadius);
        args.putFloat(ARG_DOWN_SCALE_FACTOR, downScaleFactor);
        args.putBoolean(ARG_DIMMING_EFFECT, dimming);
        args.putBoolean(ARG_DEBUG_EFFECT, debug);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated without a parent because MaterialDialog hosts it as its custom view.
        View contentView = getActivity().getLayoutInflater().inflate(R.layout.fragment_new_project_dialog, null);
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(contentView, true)
                .build();

        View rootView = dialog.getCustomView();

        // setup dummy focus
        AppUtils.setupRootLayout(
                getActivity(),
                contentView,
                rootView.findViewById(R.id.LLDummyFocusView));

        createButton = (AppCompatButton) rootView.findViewById(R.id.btnCreate);

        rootView.findViewById(R.id.tiNameForNewPro).setVisibility(View.VISIBLE);
        nameEditText = (ClearableEditText) rootView.findViewById(R.id.edtNameForNewPro);


        nameEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // On Done, focus moves to the create button and the name is reformatted. Returning
                // true consumes the action.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    nameEditText.clearFocus();
                    createButton.requestFocus();

                    try {
                        // If formatting throws, the text stays as typed.
                        nameEditText.setText(AppUtils.formatName(nameEditText.getText().toString()));
                    } catch (Exception e) {
                    }

                    AppUtils.hideKeyboard(getActivity());
                    AppUtils.showKeyboard(getActivity(), nameEditText);

                    return true;
                }

                return false;
            }
        });

        // enter key listener
        nameEditText.setOnKeyListener(new View.OnKeyListener() {
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of Enter is handled, so one press reformats once, and the key
                // is consumed.
                if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {

                    nameEditText.clearFocus();
                    createButton.requestFocus();

                    try {
                        nameEditText.setText(AppUtils.formatName(nameEditText.getText().toString()));
                    } catch (Exception e) {
                    }

                    AppUtils.hideKeyboard(getActivity());
                    AppUtils.showKeyboard(getActivity(), nameEditText);

                    return true;
                }

                return false;
            }
        });

        // Reformats the name each time the field gains or loses focus.
        nameEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                try {
                    nameEditText.setText(AppUtils.formatName(nameEditText.getText().toString()));
                } catch (Exception e) {
                }
            }
        });

        // Without a listener set beforehand, the create button does nothing.
        if (createClickListener != null) {
            createButton.setOnClickListener(createClickListener);
        }

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Reads the arguments without a null check, so the fragment must have been built through
        // newInstance.
        Bundle args = getArguments();
        blurRadius = args.getInt(ARG_BLUR_RADIUS);
        downScaleFactor = args.getFloat(ARG_DOWN_SCALE_FACTOR);
        dimmingEffect = args.getBoolean(ARG_DIMMING_EFFECT);
        debugEffect = args.getBoolean(ARG_DEBUG_EFFECT);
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
    protected boolean isDimmingEnabled() {
        return dimmingEffect;
    }
}
