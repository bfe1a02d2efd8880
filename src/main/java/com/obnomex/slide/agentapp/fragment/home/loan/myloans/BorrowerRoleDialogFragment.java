/*
 * Shows a blurred dialog for one loan borrower with their name, avatar, star rating and four
 * action rows: make leader, make assistant leader, make treasurer and remove from group. Blur
 * settings go into the fragment arguments in newInstance, are read back in onAttach, and are
 * returned from the blur hooks. The borrower and the four click listeners must be set before
 * onCreateDialog runs, because that method reads the borrower and attaches each listener once. The
 * row for the role the borrower already holds is hidden.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.loan.group.detail.LoanBorrower;

import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.blur.BaseBlurDialogFragment;

public class BorrowerRoleDialogFragment extends BaseBlurDialogFragment {
    private int blurRadius;
    private float downScaleFactor;
    private boolean dimmingEffect, debugEffect;

    private ImageView avatarView;
    private LoanBorrower borrower;

    /**
     * These listeners are read only in onCreateDialog, so setting one after the dialog is built
     * does not change the rows on screen.
     */
    private View.OnClickListener makeLeaderListener;
    private View.OnClickListener makeAssistantLeaderListener;
    private View.OnClickListener makeTreasurerListener;
    private View.OnClickListener removeFromGroupListener;
    private TextView nameView;
    private LinearLayout makeLeaderButton;
    private LinearLayout makeAssistantLeaderButton;
    private LinearLayout makeTreasurerButton;
    private LinearLayout removeFromGroupButton;
    private RatingBar ratingBar;

    public LoanBorrower getBorrower() {
        return borrower;
    }

    public void setBorrower(LoanBorrower borrower) {
        this.borrower = borrower;
    }

    public void setMakeLeaderListener(View.OnClickListener makeLeaderListener) {
        this.makeLeaderListener = makeLeaderListener;
    }

    public void setMakeAssistantLeaderListener(View.OnClickListener makeAssistantLeaderListener) {
        this.makeAssistantLeaderListener = makeAssistantLeaderListener;
    }

    public void setMakeTreasurerListener(View.OnClickListener makeTreasurerListener) {
        this.makeTreasurerListener = makeTreasurerListener;
    }

    public void setRemoveFromGroupListener(View.OnClickListener removeFromGroupListener) {
        this.removeFromGroupListener = removeFromGroupListener;
    }

    /**
     * Stores the four blur settings in the argument bundle under the same keys that onAttach
     * reads, so they survive fragment recreation. Create the fragment here rather than with the
     * constructor, because onAttach reads the bundle without a null check.
     */
    public static BorrowerRoleDialogFragment newInstance(int blurRadius, float downScaleFactor, boolean dimmingEffect, boolean debugEffect) {
        BorrowerRoleDialogFragment blurDialogFragment = new BorrowerRoleDialogFragment();

        Bundle args = new Bundle();
        args.putInt("bundle_key_blur_radius", blurRadius);
        args.putFloat("bundle_key_down_scale_factor", downScaleFactor);
        args.putBoolean("bundle_key_dimming_effect", dimmingEffect);
        args.putBoolean("bundle_key_debug_effect", debugEffect);

        blurDialogFragment.setArguments(args);
        return blurDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The layout is inflated with no parent because the dialog, not a container, hosts it.
        View view = getActivity().getLayoutInflater().inflate(
                R.layout.fragment_group_borrower_role_dialog, null);


        // The layout is passed to a MaterialDialog, and the views below are looked up through
        // getCustomView() on that dialog.
        final MaterialDialog materialDialog = new MaterialDialog.Builder(getActivity())
                .customView(view, true)
                .build();


        View rootView = materialDialog.getCustomView();
        AppUtils.setupRootLayout(getActivity(), view, rootView.findViewById(R.id.LLDummyFocusView));

        nameView = rootView.findViewById(R.id.tvName);
        avatarView = rootView.findViewById(R.id.ivUser);
        makeLeaderButton = rootView.findViewById(R.id.llMakeLeader);
        makeLeaderButton.setOnClickListener(makeLeaderListener);
        makeAssistantLeaderButton = rootView.findViewById(R.id.llMakeAssistantLeader);
        makeAssistantLeaderButton.setOnClickListener(makeAssistantLeaderListener);
        makeTreasurerButton = rootView.findViewById(R.id.llMakeTreasure);
        makeTreasurerButton.setOnClickListener(makeTreasurerListener);
        removeFromGroupButton = rootView.findViewById(R.id.llRemoveFromGroup);
        removeFromGroupButton.setOnClickListener(removeFromGroupListener);
        ratingBar = rootView.findViewById(R.id.rbBorrower);
        // getRating() is turned into text and then parsed, so any value whose string form is
        // numeric works: for example, 4 becomes "4" and then 4.0f stars. A null rating, a null
        // borrower or user chain, or an unparseable string all fall back to zero stars.
        try {
            if (borrower.getBorrower().getRating() != null) {
                ratingBar.setStar(Float.valueOf(String.valueOf(borrower.getBorrower().getRating())));
            } else {
                ratingBar.setStar(0f);
            }
        } catch (Exception e) {
            ratingBar.setStar(0f);
        }

        // If the name lookup fails, the image load is skipped. The error goes to logException
        // and the dialog still opens.
        try {
            nameView.setText(borrower.getBorrower().getUser().getName());
            ImageLoader.loadImage(getActivity(), borrower.getBorrower().getProfileImageUrl().getUrl().getS(), avatarView);
        } catch (Exception e) {
            AppUtils.logException(getActivity(), e);
        }

        // Roles are matched without regard to case, so "Treasurer" hides the treasurer row. At
        // most one row is hidden, and remove-from-group is never hidden. An unrecognised role
        // shows all four rows, and so does a null borrower or role.
        if (borrower == null || borrower.getRole() == null || borrower.getRole().equalsIgnoreCase("member")) {
            // members, or a missing borrower or role, keep every role option
        } else if (borrower.getRole().equalsIgnoreCase("group_leader")) {
            makeLeaderButton.setVisibility(View.GONE);
        } else if (borrower.getRole().equalsIgnoreCase("assistant_leader")) {
            makeAssistantLeaderButton.setVisibility(View.GONE);
        } else if (borrower.getRole().equalsIgnoreCase("treasurer")) {
            makeTreasurerButton.setVisibility(View.GONE);
        }

        return materialDialog;
    }

    @Override
    public void onAttach(Activity activity) {
        // In the fragment lifecycle this runs before onCreateDialog, so the blur fields are filled
        // before the dialog is built. It throws if the fragment was not created through
        // newInstance, because getArguments() is then null.
        super.onAttach(activity);
        Bundle args = getArguments();
        blurRadius = args.getInt("bundle_key_blur_radius");
        downScaleFactor = args.getFloat("bundle_key_down_scale_factor");
        dimmingEffect = args.getBoolean("bundle_key_dimming_effect");
        debugEffect = args.getBoolean("bundle_key_debug_effect");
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
        // Blur is always on for this dialog; only the radius, scale factor and debug flag vary.
        return true;
    }
}
