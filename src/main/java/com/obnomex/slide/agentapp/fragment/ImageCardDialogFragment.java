/*
 * Shows one image as a full-screen overlay with a transparent background that drops in from the
 * top. onCreateDialog builds a MaterialDialog around the inflated layout, sizes its window to
 * match the screen, then binds views through initViews. Tapping the close icon or anywhere on the
 * root layout dismisses it. The image comes from the "image_file_name" argument and is loaded only
 * when that value is non-empty.
 */
package com.obnomex.slide.agentapp.fragment;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;

public class ImageCardDialogFragment extends DialogFragment {
    private MaterialDialog dialog;
    private View contentView;
    private final int layoutId = R.layout.image_card_fragment;
    private ImageView ivClose, ivProfile;
    private RelativeLayout RLRoot;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Inflated with a null parent because the MaterialDialog supplies the container through
        // customView.
        contentView =  getActivity().getLayoutInflater().inflate(layoutId, null);

        dialog = new MaterialDialog.Builder(getActivity())
                .customView(contentView, false)
                .backgroundColor(getResources().getColor(R.color.transparent))
                .build();

        // Zero decor padding and MATCH_PARENT sizes let the content cover the whole screen, not
        // the default dialog frame.
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        window.setAttributes(wlp);
        initViews();

        // ColorDrawable(0) is fully transparent, so only the custom layout is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        return dialog;
    }




    private void initViews() {
        ivClose = (ImageView) contentView.findViewById(R.id.ivClose);
        ivProfile = (ImageView) contentView.findViewById(R.id.ivProfile);
        RLRoot = (RelativeLayout) contentView.findViewById(R.id.RLRoot);

        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCardDialogFragment.this.dismiss();
            }
        });

        // A tap anywhere on the root layout also closes the dialog, not just the close icon.
        RLRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ImageCardDialogFragment.this.dismiss();
            }
        });

        // With no arguments or an empty file name, the image view keeps its layout visibility and
        // nothing is loaded.
        if(getArguments() != null && AppUtils.isEmpty(getArguments().getString("image_file_name")) == false) {
            String imageFile = getArguments().getString("image_file_name");
            ivProfile.setVisibility(View.VISIBLE);
            try{
                // Shows ic_loading while the image loads; loader exceptions are caught so the
                // dialog still opens.
                pasca.common.lib.helper.ImageLoader.loadImage(getActivity(), imageFile, ivProfile, R.drawable.ic_loading);

            }catch (Exception e){
            }
        }
    }

}
