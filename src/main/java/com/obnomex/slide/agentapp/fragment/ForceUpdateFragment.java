/*
 * Shows a blocking update screen. The host passes in a ForceUpdate through setForceUpdate before
 * the view is built. onCreateView inflates the layout, then onViewCreated looks up the views,
 * shows the update message and wires the button to open the download URL through an ACTION_VIEW
 * intent.
 */
package com.obnomex.slide.agentapp.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.forceupdate.ForceUpdate;

public class ForceUpdateFragment extends SuperRootFragment {

    private ForceUpdate forceUpdate;
    private View rootView;
    private AppCompatButton updateButton;
    private ImageView logoImage;
    private TextView messageText;


    public void setForceUpdate(ForceUpdate forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /**
     * Reads from rootView, so it can only run after onCreateView has inflated the layout;
     * onViewCreated calls it before touching any view.
     */
    public void initViews() {
        logoImage = rootView.findViewById(R.id.ivLogo);
        updateButton = rootView.findViewById(R.id.btnUpdate);
        messageText = rootView.findViewById(R.id.tv);
    }


    //region LifeCycle methods
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.forceupdatefragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        try {
            // If forceUpdate was never set or has no message, the exception is swallowed and the
            // text view keeps whatever the layout gave it.
            messageText.setText(forceUpdate.getMessage());
        } catch (Exception ex) {

        }
        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // The URL is read at click time, so a ForceUpdate set after the view was built
                    // is still used; if the chain fails or no activity can open the URL, the click
                    // does nothing.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(forceUpdate.getResult().getDownloadUrl())));
                } catch (Exception ex) {

                }
            }
        });
    }

    // endregion

}
