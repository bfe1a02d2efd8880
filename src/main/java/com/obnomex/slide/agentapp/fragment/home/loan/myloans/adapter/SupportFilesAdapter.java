/*
 * Lists SupportFiles as tiles. Dummy items become a blank spacer from space200dip, and other items
 * use cell_supporting_files_adapter, which shows a preview, file name, progress bar, error panel,
 * delete button or add button. getView picks the layout per item, then sets visibilities from the
 * item's flags in a fixed order in which later checks override earlier ones. Retry clicks go to
 * the SupportFilesListener's onFilesLoaded and delete clicks to onFilesUpdated, each passing the
 * file of that row.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.bumptech.glide.Glide;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.forms.SupportFilesListener;
import com.obnomex.slide.agentapp.model.SupportFiles;

import java.io.File;
import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader;

public class SupportFilesAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Replaced by the constructor's list, which getCount, getFile and getView all read.
     */
    private ArrayList<SupportFiles> files = new ArrayList<SupportFiles>();
    private SupportFilesListener listener;

    public SupportFilesAdapter(Activity activity, ArrayList<SupportFiles> files, SupportFilesListener listener) {
        this.activity = activity;
        this.files = files;
        this.listener = listener;
    }

    public Object getItem(int position) {
        return getFile(position);
    }

    @Override
    public int getCount() {
        // A null list makes size() throw, which is reported as zero tiles.
        try {
            return files.size();
        } catch (Exception e) {
            return 0;
        }
    }

    public SupportFiles getFile(int position) {
        return files.get(position);
    }

    public long getItemId(int position) {
        // Every tile reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View view, ViewGroup arg2) {

        final SupportFiles file = getFile(position);
        SupportFilesHolder holder = null;
        LayoutInflater mInflater = null;
        // A recycled view is reused only when its kind matches the item: spacer holders have a
        // null progressBar. A dummy item offered a full-cell view gives true != false and inflates
        // a spacer; a dummy item offered a spacer gives true != true and reuses it.
        if (view == null || file.isDummyItem() != (((SupportFilesHolder) view.getTag()).progressBar == null)) {
            holder = new SupportFilesHolder();

            if (file.isDummyItem()) {
                mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.space200dip, arg2, false);
            } else {
                mInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = mInflater.inflate(R.layout.cell_supporting_files_adapter, arg2, false);

                holder.progressBar = (ProgressBar) view.findViewById(R.id.pb);
                holder.retryButton = (AppCompatButton) view.findViewById(R.id.btnRetry);
                holder.image = (ImageView) view.findViewById(R.id.ivImg);
                holder.errorLayout = (LinearLayout) view.findViewById(R.id.llError);
                holder.addButtonLayout = (LinearLayout) view.findViewById(R.id.llAddButton);
                holder.fileNameLayout = (LinearLayout) view.findViewById(R.id.LLFilename);
                holder.deleteButton = (ImageView) view.findViewById(R.id.ivDelete);
                holder.fileName = (TextView) view.findViewById(R.id.tvFilename);

            }
            // A spacer gets a holder with every field null, which is what the kind check above
            // reads on later binds.
            view.setTag(holder);
        } else {
            holder = (SupportFilesHolder) view.getTag();
        }
        // Spacer tiles have nothing to bind.
        if (file.isDummyItem()) {
            return view;
        }
        if (file.isLoading()) {
            holder.progressBar.setVisibility(View.VISIBLE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
        }

        if (file.isDeletable()) {
            holder.deleteButton.setVisibility(View.VISIBLE);
        } else {
            holder.deleteButton.setVisibility(View.GONE);
        }

        if (file.isError()) {
            holder.errorLayout.setVisibility(View.VISIBLE);
        } else {
            holder.errorLayout.setVisibility(View.GONE);
        }

        // The add tile hides delete, name and image; other tiles derive delete visibility from
        // isDeletable again, because the add branch may have hidden it on a recycled view.
        if (file.isAddBtn()) {
            holder.addButtonLayout.setVisibility(View.VISIBLE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.fileNameLayout.setVisibility(View.GONE);
            holder.image.setVisibility(View.GONE);
        } else {
            holder.addButtonLayout.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(file.isDeletable() ? View.VISIBLE : View.GONE);
            holder.fileNameLayout.setVisibility(View.VISIBLE);
            holder.image.setVisibility(View.VISIBLE);
        }

        // Listeners are set on every bind so they capture this row's file instead of the one a
        // recycled view last showed.
        holder.retryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener, the click does nothing.
                if (listener != null) {
                    listener.onFilesLoaded(file);
                }
            }
        });

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFilesUpdated(file);
                }
            }
        });

        // An empty name clears the text left by a recycled view.
        if (!AppUtils.isEmpty(file.getFileName())) {
            holder.fileName.setText(file.getFileName());
        } else {
            holder.fileName.setText("");
        }

        // The download state overrides the earlier flags: cloud icon, name shown, and add, delete
        // and error hidden. Otherwise the preview comes from the default-image flag, then a
        // preview URL, then a local file by type, and falls back to the unknown-document icon.
        if (file.isShowDowload()) {
            holder.image.setImageResource(R.drawable.slide_cloud_download);
            holder.addButtonLayout.setVisibility(View.GONE);
            holder.deleteButton.setVisibility(View.GONE);
            holder.fileNameLayout.setVisibility(View.VISIBLE);
            holder.errorLayout.setVisibility(View.GONE);
        } else if (file.isShowDefaultImageFile()) {
            holder.image.setImageResource(R.drawable.slide_supportingdoc_unknown);
        } else if (!AppUtils.isEmpty(file.getPreviewUrl())) {
            ImageLoader.loadImage(activity, file.getPreviewUrl(), holder.image, R.drawable.slide_supportingdoc_unknown);
        } else if (!AppUtils.isEmpty(file.getPreviewFilePath())) {
            // A local file is shown by type: "image" goes through ImageLoader, "video" through
            // Glide from the file URI, "pdf" through AppUtils.loadPdfPreview, and any other type
            // gets the unknown icon.
            if (file.getTypeFile().equalsIgnoreCase("image")) {
                ImageLoader.loadImage(activity, file.getPreviewFilePath(), holder.image);
            } else if (file.getTypeFile().equalsIgnoreCase("video")) {
                Glide.with(activity).load(Uri.fromFile(new File(file.getPreviewFilePath()))).into(holder.image);
            } else if (file.getTypeFile().equalsIgnoreCase("pdf")) {
                AppUtils.loadPdfPreview(holder.image, activity, Uri.fromFile(new File(file.getPreviewFilePath())));
            } else {
                holder.image.setImageResource(R.drawable.slide_supportingdoc_unknown);
            }
        } else {
            holder.image.setImageResource(R.drawable.slide_supportingdoc_unknown);
        }

        return view;
    }

    /**
     * Caches the full cell's views; a spacer's holder leaves all of them null.
     */
    public static class SupportFilesHolder {
        ProgressBar progressBar;
        AppCompatButton retryButton;
        LinearLayout errorLayout;
        LinearLayout addButtonLayout;
        ImageView image;
        LinearLayout fileNameLayout;
        ImageView deleteButton;
        TextView fileName;
    }
}
