/*
 * Feeds an expandable list in which each group is a payment mode `Result` and its children are
 * that mode's `CollectionInfo` entries. A group row shows the mode name and a string resource
 * followed by the formatted delivery time. It also shows an arrow that reflects whether the group
 * is expanded. A child row shows either an "add new" prompt or bank details read from the entry's
 * JSON option string. The two count methods turn any exception into zero, while the accessors and
 * view builders index the list directly. Rows are recycled through holder objects kept in each
 * view's tag.
 */
package com.obnomex.slide.agentapp.fragment.home.recipients;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import pasca.common.lib.helper.AppHelper;
import com.obnomex.slide.agentapp.model.paymentmode.Result;
import com.obnomex.slide.agentapp.model.recipientlist.CollectionInfo;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PaymentModeAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Held as the caller's reference; every group position indexes straight into this list.
     */
    private ArrayList<Result> results;

    public PaymentModeAdapter(Context context, ArrayList<Result> results)
    {
        this.context=context;
        this.results=results;
    }

    @Override
    public int getGroupCount() {
        // Any exception, such as a null list, yields zero groups, so the list shows empty instead
        // of crashing.
        try
        {
            return results.size();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A bad group position or a null collection-info list gives zero children for that group.
        try
        {
            return results.get(groupPosition).getPaymentModeCollectionInfo().size();
        }
        catch (Exception e)
        {
            e.printStackTrace();
            return 0;
        }
    }

    @Override
    public Object getGroup(int groupPosition) {
        return getResult(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return getCollectionInfo(groupPosition,childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Every id is 0, which the list tolerates only because `hasStableIds` reports false.
        return 0;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return 0;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    /**
     * Unlike the count methods, these accessors do not catch anything, so a bad position or null
     * list throws here.
     */
    public Result getResult(int groupPosition){
        return results.get(groupPosition);
    }

    public CollectionInfo getCollectionInfo(int groupPosition, int childPosition)
    {
        return  results.get(groupPosition).getPaymentModeCollectionInfo().get(childPosition);
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        Result result= getResult(groupPosition);
        // A fresh row is inflated once, and its holder caches the view lookups so that recycled
        // rows skip `findViewById`.
        if(convertView==null){
            holder=new GroupViewHolder();
            LayoutInflater inflater= LayoutInflater.from(context);
            convertView=inflater.inflate(R.layout.slide_cell_two_textview,null);
            holder.title=(TextView)convertView.findViewById(R.id.tvTitle);
            holder.tag=(TextView)convertView.findViewById(R.id.tvTag);
            holder.icon=(ImageView)convertView.findViewById(R.id.ivIcon);
            convertView.setTag(holder);
        }
        else {
            holder=(GroupViewHolder)                    convertView.getTag();
        }
        // The arrow image is picked before the visibility check, so a group with an empty
        // attribute hides the arrow whether or not it is expanded.
        if(isExpanded) {
            holder.icon.setImageResource(R.drawable.slide_icn_arrow_up_black);
        } else {
            holder.icon.setImageResource(R.drawable.slide_icn_dropdownblack);
        }
        if(result.getAttribute().isEmpty())
            holder.icon.setVisibility(View.GONE);
        else
            holder.icon.setVisibility(View.VISIBLE);
        String deliveryTime=AppHelper.formatDeliveryTime(context, result.getDeliveryTime());
        // The tag is the resource text, a single space, then the formatted time.
        String tag=context.getString(R.string.eta_after_approval)+" "+deliveryTime;
        holder.title.setText(result.getName());
        holder.tag.setText(tag);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        CollectionInfo collectionInfo=getCollectionInfo(groupPosition,childPosition);
        if(convertView==null) {
            holder=new ChildViewHolder();
            LayoutInflater inflater= LayoutInflater.from(context);
            convertView=inflater.inflate(R.layout.slide_cell_one_textview_imagview,null);
            holder.title=(TextView)convertView.findViewById(R.id.tvTitle);
            holder.icon=(ImageView)convertView.findViewById(R.id.ivIcon);
            convertView.setTag(holder);
        }
        else
        {
            holder=(ChildViewHolder)convertView.getTag();
        }
        // Because rows are recycled, each branch sets the icon's visibility explicitly. Only "add
        // new" rows leave it visible.
        if(collectionInfo.isNew()){
            holder.title.setText(R.string.add_new);
            holder.icon.setVisibility(View.VISIBLE);
        }
        else {
            // Only when both bank_name and bank_account are non-empty is the row text set, joined
            // by one space, e.g. "Bank" and "123" give "Bank 123"; otherwise the title is cleared
            // and the icon hidden.
            String bankName="", bankAccount="",down="";
            try {
                // A malformed option string is only logged and leaves `down` empty, so the row
                // falls into the cleared branch below.
                JSONObject jsonObject=new JSONObject(collectionInfo.getOption());
                if(jsonObject.has("bank_name"))
                    bankName=jsonObject.getString("bank_name");
                if(jsonObject.has("bank_account"))
                    bankAccount=jsonObject.getString("bank_account");

                if ((AppHelper.isEmpty(bankName)) || (AppHelper.isEmpty(bankAccount)))
                    down="";
                else
                    down=bankName+" "+bankAccount;

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Both branches hide the icon, so an entry with bank details and one without look
            // alike apart from the text.
            if((!AppHelper.isEmpty(down))) {
                holder.title.setText(down);
                holder.icon.setVisibility(View.GONE);
            }
            else {
                holder.title.setText("");
                holder.icon.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child can be selected, including the "add new" row, so click handling must tell
        // the two kinds apart through `isNew`.
        return true;
    }

    private class GroupViewHolder
    {
        TextView title;
        TextView tag;
        ImageView icon;
    }

    private class ChildViewHolder
    {
        TextView title;
        ImageView icon;
    }
}
