/*
 * Shows up to three images, in the left, right and center slots of an inflated layout, loaded
 * through ImageLoader from URLs or from resource ids. Each setter records the source kind and the
 * values it was given, then loads them at once. Setters that fill fewer slots clear the others.
 */
package com.obnomex.slide.agentapp.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obnomex.slide.agentapp.R;
import pasca.common.lib.helper.ImageLoader;

public class GroupCircleImageView extends FrameLayout {
    private ImageView leftImage, rightImage, centerImage;

    private static final int IMAGE_SOURCE_TYPE_RES_ID = 19901;
    private static final int IMAGE_SOURCE_TYPE_URL = 19902;
    private int imageSourceType = IMAGE_SOURCE_TYPE_URL;
    private int leftResId, rightResId, centerResId;
    private String leftUrl, rightUrl, centerUrl;

    public GroupCircleImageView(Context context) {
        this(context, null);
    }

    public GroupCircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The layout is inflated with this view as root and attached to it, so the three
        // ImageViews become children of this FrameLayout and can be found by id straight after.
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.custom_circular_group_imageview, this, true);

        this.leftImage = (ImageView)findViewById(R.id.ivLeft);
        this.rightImage = (ImageView)findViewById(R.id.ivRight);
        this.centerImage = (ImageView)findViewById(R.id.ivCenter);
    }

    public void setImageUrls(Context context, String leftUrl, String rightUrl, String centerUrl) {
        this.imageSourceType = IMAGE_SOURCE_TYPE_URL;
        this.leftUrl = leftUrl;
        this.rightUrl = rightUrl;
        this.centerUrl = centerUrl;

        // A null URL shows the user placeholder instead of leaving the slot's previous image; the
        // same holds for each slot in this method.
        if (leftUrl != null) ImageLoader.loadImage(context, this.leftUrl, leftImage);
        else leftImage.setImageResource(R.drawable.slide_icn_user_placeholder);
        if (rightUrl != null) ImageLoader.loadImage(context, this.rightUrl, rightImage);
        else rightImage.setImageResource(R.drawable.slide_icn_user_placeholder);
        if (centerUrl != null) ImageLoader.loadImage(context, this.centerUrl, centerImage);
        else centerImage.setImageResource(R.drawable.slide_icn_user_placeholder);
    }

    /**
     * Unlike the URL setter, resource ids go straight to ImageLoader, with no placeholder fallback
     * for any slot.
     */
    public void setImageResIds(Context context, int leftResId, int rightResId, int centerResId) {
        this.imageSourceType = IMAGE_SOURCE_TYPE_RES_ID;
        this.leftResId = leftResId;
        this.rightResId = rightResId;
        this.centerResId = centerResId;

        ImageLoader.loadImage(context, this.leftResId, leftImage);
        ImageLoader.loadImage(context, this.rightResId, rightImage);
        ImageLoader.loadImage(context, this.centerResId, centerImage);
    }

    /**
     * Fills two slots and empties the right one; the stored rightUrl keeps whatever an earlier
     * call put there.
     */
    public void setLeftAndCenterUrls(Context context, String leftUrl, String centerUrl) {
        this.imageSourceType = IMAGE_SOURCE_TYPE_URL;
        this.leftUrl = leftUrl;
        this.centerUrl = centerUrl;

        if (leftUrl != null) ImageLoader.loadImage(context, this.leftUrl, leftImage);
        else leftImage.setImageResource(R.drawable.slide_icn_user_placeholder);
        if (centerUrl != null) ImageLoader.loadImage(context, this.centerUrl, centerImage);
        else centerImage.setImageResource(R.drawable.slide_icn_user_placeholder);

        rightImage.setImageDrawable(null);
    }

    public void setCenterUrl(Context context, String centerUrl) {
        this.imageSourceType = IMAGE_SOURCE_TYPE_URL;
        this.centerUrl = centerUrl;

        // The URL is passed to ImageLoader without the placeholder fallback the other URL setters
        // use; both side slots are cleared, while their stored URLs are left as they were.
        ImageLoader.loadImage(context, this.centerUrl, centerImage);
        leftImage.setImageDrawable(null);
        rightImage.setImageDrawable(null);
    }

    /**
     * Resource-id form of setCenterUrl: it loads the center slot and clears both sides.
     */
    public void setCenterResId(Context context, int centerResId) {
        this.imageSourceType = IMAGE_SOURCE_TYPE_RES_ID;
        this.centerResId = centerResId;
        ImageLoader.loadImage(context, this.centerResId, centerImage);

        leftImage.setImageDrawable(null);
        rightImage.setImageDrawable(null);
    }
}
