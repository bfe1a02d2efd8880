/*
 * Lists farmers stored locally. Each FarmerEntity holds a JSON string, which bindItem parses with
 * Gson into a FarmerSignUpModel to fill a name row and a phone row. Clicks go to an
 * OnItemClickListener, but that listener must be set before the rows are bound, because a click
 * handler is attached only when a listener exists at bind time. clearItems and replaceItems change
 * the constructor's list in place and then refresh every row.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.farmer.greendao.FarmerEntity;
import com.obnomex.slide.agentapp.model.farmer.FarmerSignUpModel;

import java.util.List;

public class FarmerListAdapter extends RecyclerView.Adapter {


    /**
     * This is the caller's own list, not a copy, so clearItems and replaceItems change it for the
     * caller too, and it must be mutable.
     */
    private List<FarmerEntity> farmers;


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

     OnItemClickListener listener;

    public FarmerListAdapter (List<FarmerEntity> items){

        this.farmers = items;
    }

    @Override
    public FarmerViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        return createItemViewHolder(viewGroup, i);
    }


    /**
     * pos receives the view type from onCreateViewHolder, not a position; every row uses the same
     * layout.
     */
    public  FarmerViewHolder createItemViewHolder(ViewGroup viewGroup  , int pos){


        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(
                        R.layout.givb_item_farmer, viewGroup,false);
        return new FarmerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerViewHolder, int i) {

        bindItem((FarmerViewHolder)recyclerViewHolder,i);
    }


    public void bindItem(FarmerViewHolder farmerViewHolder, int pos){

        FarmerEntity farmerEntity = this.farmers.get(pos);

        // The stored JSON is parsed again on every bind, with a new Gson instance each time.
        FarmerSignUpModel model = new GsonBuilder().create().fromJson(farmerEntity.getValue(), FarmerSignUpModel.class);


        farmerViewHolder.nameView.setText(model.getName());
        farmerViewHolder.phoneView.setText(model.getCountry_code() + model.getMobile());

        // A row bound while listener is null gets no click handler. A recycled row keeps the
        // handler from its earlier bind.
        if (listener != null){


            farmerViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Reports the position this row had when it was bound.
                    listener.onItemClick(pos);
                }
            });

        }


    }

    @Override
    public int getItemCount() {
        return farmers.size();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.listener = itemClickListener;
    }


    public void clearItems(){

        // Without notifyDataSetChanged, the RecyclerView would keep showing the old rows and item
        // count.
        this.farmers.clear();

        notifyDataSetChanged();


    }

    /**
     * The list is cleared first so that it ends up holding exactly the items of farmersList.
     * farmersList must not be the same list as farmers, otherwise the clear empties both and
     * nothing gets added back.
     */
    public void replaceItems(List<FarmerEntity> farmersList){

        this.farmers.clear();
        this.farmers.addAll(farmersList);

        notifyDataSetChanged();


    }

    public  class FarmerViewHolder extends RecyclerView.ViewHolder {


        public TextView nameView;

        public TextView phoneView;


        public FarmerViewHolder(View itemView) {
            super(itemView);

            nameView = itemView.findViewById(R.id.tvFarmerName);
            phoneView = itemView.findViewById(R.id.tvFarmerPhone);
        }
    }
}
