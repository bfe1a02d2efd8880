/*
 * Lists plots by their plot name from PlotListModel.ResultBean items. Positions travel in each
 * row's view tag, and the adapter itself handles every row click. A click forwards the view and
 * its bound position to the ViewClickListener, which is read at click time. A null plot list shows
 * as empty rather than failing.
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
import com.obnomex.slide.agentapp.model.farmer.PlotListModel;

import java.util.List;

public class PlotListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


    private Context context;

    /**
     * The caller's list, held by reference; later changes to it appear only after the caller
     * notifies the adapter.
     */
    private List<PlotListModel.ResultBean> plots;

    private ViewClickListener listener;

    public PlotListAdapter(Context context, List<PlotListModel.ResultBean> plots){

        this.context = context;
        this.plots = plots;

    }

    public void setListener(ViewClickListener listener){
        this.listener = listener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.item_plot_layout, viewGroup, false);


        return new PlotViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

        if (viewHolder instanceof PlotViewHolder){

            // The position is written into the tag on every bind, so recycled rows always carry
            // their current index to onClick.
            viewHolder.itemView.setTag(position);
            viewHolder.itemView.setOnClickListener(this);

            ((PlotViewHolder) viewHolder).nameView.setText(plots.get(position).getPlot_name());

        }


    }

    @Override
    public int getItemCount() {

        // Returns zero when size() throws, for example when the plots list is null.
        try{

            return plots.size();

        }catch (Exception e){

            return 0;
        }

    }

    @Override
    public void onClick(View v) {

        // Without a listener, clicks do nothing.
        if (listener != null){

            // Reads back the Integer that onBindViewHolder stored in the tag.
            int pos = (int)v.getTag();

            listener.onItemClick(v,pos);
        }
    }

    class PlotViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;

        public PlotViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvName);


        }
    }
}
