/*
 * Lists household members by name from HouseholdListModel.ResultBean items. Each bound row stores
 * its position in the view tag and uses the adapter itself as its click listener. onClick reads
 * the tag back and passes the view and that position to the ViewClickListener given to
 * setListener. Because the listener is looked up at click time, it may be set after the rows are
 * bound.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.listener.ViewClickListener;
import com.obnomex.slide.agentapp.model.farmer.HouseholdListModel;

import java.util.List;

public class HouseholdMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


    private Context context;

    /**
     * Held by reference, not copied; if it is null, getItemCount reports zero rows.
     */
    private List<HouseholdListModel.ResultBean> members;

    private ViewClickListener listener;

    public HouseholdMemberAdapter(Context context, List<HouseholdListModel.ResultBean> members){

        this.context = context;
        this.members = members;

    }

    public void setListener(ViewClickListener listener){
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_household_member_layout, viewGroup, false);


        return new MemberViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof MemberViewHolder){

            // The tag carries the position to onClick. It is rewritten on every bind, so a
            // recycled row reports its new position.
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(this);


            ((MemberViewHolder) viewHolder).nameView.setText(members.get(position).getName());

        }


    }

    @Override
    public int getItemCount() {

        // Any exception from size(), such as one caused by a null list, is treated as an empty
        // list.
        try{

            return members.size();

        }catch (Exception e){

            return 0;
        }

    }

    @Override
    public void onClick(View v) {

        // Clicks that happen before setListener is called are ignored.
        if (listener != null){

            // Unboxes the Integer tag set in onBindViewHolder; this relies on the row having been
            // bound first.
            int pos = (int)v.getTag();

            listener.onItemClick(v,pos);
        }
    }

    class MemberViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public MemberViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvName);


        }
    }
}
