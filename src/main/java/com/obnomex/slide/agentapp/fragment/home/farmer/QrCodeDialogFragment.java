/*
 * Shows a full-screen, transparent dialog with a QR code built from the value passed to setQrData,
 * plus the session user's avatar. onCreateDialog wraps the frag_my_qrcode layout in a
 * MaterialDialog and stretches its window to fill the screen from the top, then initViews wires up
 * the views. Tapping the close icon or the root layout dismisses the dialog. setQrData must be
 * called before the dialog is created, because initViews reads qrData only once; an empty value
 * leaves the QR image and the avatar as the layout defines them.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import com.obnomex.slide.agentapp.helper.SessionStore;

public class QrCodeDialogFragment extends DialogFragment {

    private MaterialDialog dialog;

    private View dialogView;

    private ImageView closeButton;

    private ImageView qrCodeImage;
    private ImageView profileImage;

    private RelativeLayout rootLayout;

    /**
     * Payload for the QR code; it is read only while the dialog is being built.
     */
    private String qrData;

    public void setQrData(String data){
        this.qrData = data;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        int dialogWidth = WindowManager.LayoutParams.MATCH_PARENT;
        int dialogHeight = WindowManager.LayoutParams.MATCH_PARENT;

        // Inflated with a null parent because the dialog, not a view group, hosts this view.
        dialogView = getActivity().getLayoutInflater().inflate(R.layout.frag_my_qrcode, null);
        dialog = new MaterialDialog.Builder(getActivity())
                .customView(dialogView, false)
                .backgroundColor(getResources().getColor(R.color.transparent))
                .build();
        Window window = dialog.getWindow();
        // Zero decor padding together with the MATCH_PARENT size below lets the custom view cover
        // the whole window.
        window.getDecorView().setPadding(0,0,0,0);

        window.setGravity(Gravity.TOP);
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.width = dialogWidth;
        wl.height = dialogHeight;
        window.setAttributes(wl);

        // initViews depends on dialogView, so it must run after the inflation above.
        initViews();

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        return dialog;
    }

    private void initViews(){

        closeButton = dialogView.findViewById(R.id.ivClose);
        qrCodeImage = dialogView.findViewById(R.id.ivQRCode);
        profileImage = dialogView.findViewById(R.id.ivProfile);
        rootLayout = dialogView.findViewById(R.id.RLRoot);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        // The root layout spans the window, so a tap on any area whose child view does not consume
        // the click also dismisses the dialog.
        rootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        if (! AppUtils.isEmpty(qrData)){


            // The encoded text is qrData with "SLIDE" in front; for example, "123" becomes
            // "SLIDE123", which is drawn as a 240 by 240 bitmap.
            String slideCode = "SLIDE" + qrData;

            Bitmap qrBitmap = pasca.common.lib.helper.AppHelper.createQrCode(getActivity(),slideCode,240,240);

            qrCodeImage.setImageBitmap(qrBitmap);

            // Makes the ImageView adjust its bounds to keep the bitmap's aspect ratio.
            qrCodeImage.setAdjustViewBounds(true);

        }

        if (!AppUtils.isEmpty(qrData)){

            profileImage.setVisibility(View.VISIBLE);


            // Any exception while loading the avatar is swallowed, so the dialog still opens with
            // the QR code shown.
            try {

                pasca.common.lib.helper.ImageLoader.loadImage(getActivity(), SessionStore.getInstance(getActivity()).getAvatar(), profileImage, R.drawable.ic_user_photo_gray);

            }catch (Exception e){

            }

        }

    }
}
