/*
 * Builds a blurred-background rating dialog in which the user picks a star rating, after which a
 * horizontal list of reasons and a message box are shown. newInstance stores the blur settings in
 * the arguments bundle, and onAttach copies them into fields that the blur getter overrides
 * return. onCreateDialog inflates the layout into a MaterialDialog, applies the title, button
 * text, icon and reasons that the setters stored, and wires the listeners. Callers must therefore
 * call the setters before the dialog is created, and the getters return the rating bar, message
 * box and adapter only afterwards.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.material.textfield.TextInputLayout;
import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter.ReasonAdapter;
import com.obnomex.slide.agentapp.model.loan.LoanService;

import java.util.ArrayList;

import org.lucasr.twowayview.TwoWayView;

import xyz.hanks.library.SmallBang;
import xyz.hanks.library.SmallBangListener;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.blur.BaseBlurDialogFragment;

public class RateBorrowerDialog extends BaseBlurDialogFragment {
    /**
     * Blur settings are filled in onAttach from the arguments bundle and keep their zero or false
     * defaults until then.
     */
    private int blurRadius;
    private float downScaleFactor;
    private boolean dimmingEffect;
    private boolean debugEffect;

    private TextView titleView;
    private AppCompatButton confirmButton;
    /**
     * Applied to the confirm button only if it is set before onCreateDialog runs; a later call
     * does not reach an already built dialog.
     */
    private View.OnClickListener confirmListener;
    private String title;
    private String buttonText;
    private String message;
    private String imageUrl;
    private String iconText;
    private ImageView iconView;
    private TextView iconTextView;
    private LinearLayout slideImageLayout;
    private ClearableEditText messageInput;
    private RatingBar ratingBar;
    private TwoWayView reasonList;
    /**
     * Handed as-is to ReasonAdapter when the dialog is built, so setReasons must be called
     * beforehand.
     */
    private ArrayList<ReasonItem> reasons;

    private ArrayList<LoanService> services;
    ReasonAdapter adapter;

    public void setConfirmListener(View.OnClickListener confirmListener) {
        this.confirmListener = confirmListener;
    }

    /**
     * Returns null until onCreateDialog has run, as do the message box and rating bar getters
     * below.
     */
    public ReasonAdapter getAdapter() {
        return adapter;
    }

    public ClearableEditText getMessageInput() {
        return messageInput;
    }

    public RatingBar getRatingBar() {
        return ratingBar;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }

    public void setImageUrl(String url) {
        this.imageUrl = url;
    }

    public void setIconText(String iconText) {
        this.iconText = iconText;
    }

    public void setReasons(ArrayList<ReasonItem> reasons) {
        this.reasons = reasons;
    }


    /**
     * The keys written here must match the ones onAttach reads. A fragment built with the plain
     * constructor has no arguments bundle, so onAttach would fail. Keeping the settings in
     * arguments rather than in fields lets them survive when the framework recreates the fragment.
     */
    public static RateBorrowerDialog newInstance(int blurRadius, float downScaleFactor, boolean dimmingEffect, boolean debugEffect) {
        RateBorrowerDialog fragment = new RateBorrowerDialog();
        Bundle args = new Bundle();
        args.putInt("bundle_key_blur_radius", blurRadius);
        args.putFloat("bundle_key_down_scale_factor", downScaleFactor);
        args.putBoolean("bundle_key_dimming_effect", dimmingEffect);
        args.putBoolean("bundle_key_debug_effect", debugEffect);
        fragment.setArguments(args);
        return fragment;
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
        // Blur is always on; only the radius, the scale factor and the debug flag vary per
        // instance.
        return true;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // onAttach runs before onCreateDialog in the fragment lifecycle, so the blur fields are
        // set by the time the dialog is built.
        final Bundle args = getArguments();

        blurRadius = args.getInt("bundle_key_blur_radius");
        downScaleFactor = args.getFloat("bundle_key_down_scale_factor");
        dimmingEffect = args.getBoolean("bundle_key_dimming_effect");
        debugEffect = args.getBoolean("bundle_key_debug_effect");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because MaterialDialog attaches it as its custom view; the
        // true argument asks the builder to wrap it in a scroll view.
        @SuppressLint("InflateParams") final View dialogView = getActivity().getLayoutInflater().inflate(R.layout.fragment_rate_borower_dialog, null);

        MaterialDialog.Builder materialDialogBuilder = new MaterialDialog.Builder(getActivity()).customView(dialogView, true);
        MaterialDialog alertDialog = materialDialogBuilder.build();

        // Views are looked up through the built dialog's custom view.
        View view = alertDialog.getCustomView();

        titleView = (TextView) view.findViewById(R.id.tvTitle);
        TextInputLayout nameInput = (TextInputLayout) view.findViewById(R.id.tiName);
        confirmButton = (AppCompatButton) view.findViewById(R.id.btnCreate);
        slideImageLayout = (LinearLayout) view.findViewById(R.id.LLSlideImage);
        iconView = (ImageView) view.findViewById(R.id.ivIcon);
        iconTextView = (TextView) view.findViewById(R.id.tvIcon);
        messageInput = (ClearableEditText) view.findViewById(R.id.etMessage);
        ratingBar = (RatingBar) view.findViewById(R.id.rbStars);
        reasonList = (TwoWayView) view.findViewById(R.id.rvReason);

        // A single try covers all of the setup, so an exception in any step skips every remaining
        // step but still returns the built dialog.
        try {
            slideImageLayout.setVisibility(View.VISIBLE);
            ratingBar.setVisibility(View.VISIBLE);
            nameInput.setVisibility(View.GONE);

            // Each text from a setter replaces the layout's text only when it is non-empty;
            // otherwise the layout's own text stays.
            if (!pasca.common.lib.helper.AppHelper.isEmpty(title)) {
                titleView.setText(title);
            }

            if (!pasca.common.lib.helper.AppHelper.isEmpty(buttonText)) {
                confirmButton.setText(buttonText);
            }

            if (!pasca.common.lib.helper.AppHelper.isEmpty(message)) {
                messageInput.setText(message);
            }


            // Without a URL the icon is set to icn_add_buyer directly; with one, the same drawable
            // is passed to the loader alongside the URL.
            if (!pasca.common.lib.helper.AppHelper.isEmpty(imageUrl)) {
                ImageLoader.loadImage(getActivity(), imageUrl, iconView, R.drawable.icn_add_buyer);
            } else {
                iconView.setImageResource(R.drawable.icn_add_buyer);
            }

            // An empty icon text is shown as a dash instead of being left blank.
            if (!pasca.common.lib.helper.AppHelper.isEmpty(iconText)) {
                iconTextView.setText(iconText);
            } else {
                iconTextView.setText("-");
            }


            // With no listener set, the confirm button gets no click handler from this dialog.
            if (confirmListener != null) {
                confirmButton.setOnClickListener(confirmListener);
            }


            // Show the reasons and message input once a rating is chosen
            ratingBar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
                @Override
                public void onRatingChange(int rating) {
                    reasonList.setVisibility(View.VISIBLE);
                    messageInput.setVisibility(View.VISIBLE);
                }
            });

            // Built from whatever list setReasons stored and exposed through getAdapter once this
            // has run.
            adapter = new ReasonAdapter(getActivity(), reasons);
            reasonList.setAdapter(adapter);
            reasonList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                    try {
                        // On API level 15 and above the tapped row plays a SmallBang burst with no
                        // dots before the position lookup runs in the end callback; older versions
                        // do the same lookup at once, without animation.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                            SmallBang circle = SmallBang.attach2Window(getActivity());
                            circle.setColors(new int[]{0x44ffffff, 0x44ffffff});
                            circle.setDotNumber(0);
                            circle.bang(view, 250f, new SmallBangListener() {
                                @Override
                                public void onAnimationStart() {

                                }

                                @Override
                                public void onAnimationEnd() {
                                    try {
                                        LoanService loanService = services.get(position);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });
                        } else {
                            LoanService loanService = services.get(position);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

        return alertDialog;
    }

    /**
     * Holds a key, a reason string and a selection flag that starts false; lists of these arrive
     * through setReasons and are handed to ReasonAdapter.
     */
    public static class ReasonItem {
        String key;
        String reason;
        boolean selected = false;

        public String getReason() {
            return reason;
        }

        public void setReason(String reason) {
            this.reason = reason;
        }

        public String getKey() {
            return key;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
