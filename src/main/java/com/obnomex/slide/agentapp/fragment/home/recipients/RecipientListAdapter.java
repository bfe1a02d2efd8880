/*
 * Turns a list of Recipient objects into rows for a list widget. Each row is inflated from
 * recipient_item once, and its child views are cached in a ViewHolder stored in the row's tag so
 * recycled rows skip the lookups. getView fills a row in a fixed order: remove button, avatar
 * click wiring, alias text with an optional inactive line, avatar image, then country flag.
 * setRecipients only swaps the backing list, so the list widget shows the change only after
 * notifyDataSetChanged is called.
 */
package com.obnomex.slide.agentapp.fragment.home.recipients;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.recipientlist.Recipient;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.ImageLoader;

public class RecipientListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this empty list with the caller's list, which is kept by reference.
     */
    private List<Recipient> recipients = new ArrayList<>();
    private Activity activity;
    private View.OnClickListener clickListener;

    @Override
    public Object getItem(int position) {
        return getRecipient(position);
    }

    public RecipientListAdapter(List<Recipient> recipients, Activity activity, View.OnClickListener clickListener) {

        this.recipients = recipients;
        this.activity = activity;
        this.clickListener = clickListener;
    }

    public void setRecipients(List<Recipient> recipients) {
        this.recipients = recipients;
    }

    /**
     * A null list makes size() throw, which is caught here, so the adapter reports zero rows.
     */
    @Override public int getCount() {

        int numRows = 0;

        try {
            numRows = recipients.size();
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return numRows;
    }

    public Recipient getRecipient(int position) {
        return recipients.get(position);
    }

    /**
     * Every row reports id 0, so item ids cannot tell recipients apart.
     */
    @Override public long getItemId(int position) {
        return 0;
    }

    /**
     * Holds the child views of one inflated row so later getView calls on the same row skip
     * findViewById.
     */
    public static class ViewHolder {

        ImageView avatar;
        TextView name;
        ImageView flag;
        ImageView removeButton;
        LinearLayout root;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View row = convertView;

        Recipient data = null;

        try {
            data = getRecipient(position);
        }
        catch (Exception e1) {
        }

        // A null convertView means there is no recycled row to reuse. A recycled row keeps
        // whatever the previous recipient set, so every view below is set explicitly on both
        // branches.
        if (row == null) {

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(R.layout.recipient_item, parent, false);

            holder = new ViewHolder();

            holder.avatar = (ImageView) row.findViewById(R.id.imgAvatar);
            holder.name = (TextView) row.findViewById(R.id.tvName);
            holder.flag = (ImageView) row.findViewById(R.id.imgCountry);
            holder.root = (LinearLayout) row.findViewById(R.id.LLRoot);
            holder.removeButton = (ImageView) row.findViewById(R.id.ivRemove);

            row.setTag(holder);
        }
        else {
            holder = (ViewHolder) row.getTag();
        }

        if (data.isRemovable()) {
            holder.removeButton.setVisibility(View.VISIBLE);
        }
        else {
            holder.removeButton.setVisibility(View.GONE);
        }

        try {
            // The position is stored as a string, for example "3", so the one shared click
            // listener can read which recipient's avatar was tapped.
            holder.avatar.setTag(String.valueOf(position));
            holder.avatar.setOnClickListener(clickListener);
        }
        catch (Exception e) {
        }

        try {
            if (!AppUtils.isEmpty(data.getAlias())) {

                // Long aliases are shortened to fit the item
                if (data.getAlias().length() > 11) {
                    // For example, a 12-character alias becomes its first 10 characters plus "..."
                    // (13 characters), while an 11-character alias is shown unchanged.
                    holder.name.setText(data.getAlias().substring(0, 10) + "...");
                }
                else {
                    holder.name.setText(data.getAlias());
                }
            }
            else {
                // An empty or null alias is passed through as is, which clears any text left from
                // a recycled row.
                holder.name.setText(data.getAlias());
            }

            if (!data.isNewRecipient()) {

                if (data.isShowInactive()) {

                    String nameString = holder.name.getText().toString();

                    // The alias is HTML-escaped before being wrapped, so markup characters in it
                    // show literally, and a red "Inactive" line is appended below it.
                    holder.name.setText(Html.fromHtml(TextUtils.htmlEncode(nameString) + "<font color='#EE0000'><br>Inactive</font>"));

                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
        }

        String imageUrl = "";
        String imageName = "";
        String flagUrl = "";

        try {

            if (data.getProfileImageUrl() != null) {

                try {
                    // Any failure while reading the nested URL leaves both strings empty, which
                    // sends the avatar down the fallback branches below.
                    imageUrl = data.getProfileImageUrl().getUrl().getM();
                    imageName = data.getProfileImageUrl().getName();
                }
                catch (Exception e) {
                }
            }
        }
        catch (Exception e) {
        }

        try {
            if (data.getFlag_image_url() != null) { flagUrl = data.getFlag_image_url(); }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // Avatar priority is: profile URL with a name, then a generated alias avatar when the
            // URL has no name, then the photo URI, then a plus icon for a new recipient, and
            // finally a generated alias avatar.
            if (!AppUtils.isEmpty(imageUrl)) {

                if (!AppUtils.isEmpty(imageName)) {

                    // The default avatar drawable is shown while the image loads or if it fails.
                    ImageLoader.loadImage(activity, imageUrl, holder.avatar, R.drawable.slide_image_avatar);
                }
                else {
                    AppUtils.loadAvatar(activity, data.getAlias(), data.getAlias(), holder.avatar);
                }
            }
            else {

                if (!AppUtils.isEmpty(data.getPhotoUri())) {

                    try {
                        ImageLoader.loadImage(activity, data.getPhotoUri(), holder.avatar, R.drawable.slide_image_avatar);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {

                    if (data.isNewRecipient()) {
                        ImageLoader.loadImage(activity, R.drawable.slide_icn_plus, holder.avatar);
                    }
                    else {
                        AppUtils.loadAvatar(activity, data.getAlias(), data.getAlias(), holder.avatar);
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The flag is hidden when there is no URL, so a recycled row does not keep showing the
            // previous recipient's flag.
            if (!AppUtils.isEmpty(flagUrl)) {

                holder.flag.setVisibility(View.VISIBLE);
                ImageLoader.loadImage(activity, flagUrl, holder.flag);
            }
            else {
                holder.flag.setVisibility(View.GONE);
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }

        return row;
    }

}
