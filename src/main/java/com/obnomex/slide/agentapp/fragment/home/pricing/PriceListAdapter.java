/*
 * Feeds a sectioned HeaderListView from a list of PriceLists: each PriceLists becomes one section
 * and each of its Result entries becomes one row. Section headers show the list's category and
 * price header. Rows show name, fee and commission. Both kinds of view reuse recycled views
 * through a ViewHolder stored in the view's tag. Row clicks, and the binding of the final row of
 * the final section, are passed on to the ViewEventListener given at construction, which must be
 * non-null for those paths.
 */
package com.obnomex.slide.agentapp.fragment.home.pricing;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
import com.obnomex.slide.agentapp.model.pricelist.PriceLists;
import com.obnomex.slide.agentapp.model.pricelist.Result;

import java.util.ArrayList;

public class PriceListAdapter extends com.applidium.headerlistview.SectionAdapter {
    private Activity activity;
    /**
     * The constructor replaces this empty list with the caller's list reference, so the adapter
     * counts and draws whatever that list holds at the time.
     */
    private ArrayList<PriceLists> priceLists = new ArrayList<PriceLists>();
    private ViewEventListener listener;

    @Override
    public Object getRowItem(int section, int position) {
        return getResultAt(section, position);
    }

    public PriceListAdapter(Activity activity, ArrayList<PriceLists> priceLists, ViewEventListener listener) {
        super();
        this.activity = activity;
        this.priceLists = priceLists;
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public int numberOfSections() {
        return priceLists.size();
    }

    public static class ViewHolder {
        TextView priceHeaderText;
        TextView productText;
        TextView feeText;
        TextView commissionText;
        TextView billTypeText;
    }

    @Override
    public int numberOfRows(int section) {
        // Any exception turns into zero rows, such as a section whose result list is null or an
        // index past the end.
        try{
            return priceLists.get(section).getResult().size();}
        catch (Exception e){
            return 0;
        }
    }

    public Result getResultAt(int groupPosition, int childPosition) {
        // Both indices must be in range and the section's result list non-null, or this throws;
        // the cast expects Result elements.
        return (Result) priceLists.get(groupPosition).getResult().get(childPosition);
    }

    public PriceLists getPriceListAt(int position) {
        return priceLists.get(position);
    }

    @Override
    public View getRowView(int section, int position, View convertView, ViewGroup parent) {
        PriceListAdapter.ViewHolder holder;
        View resultView = convertView;
        Result result=getResultAt(section,position);
        if (resultView == null) {
            holder = new PriceListAdapter.ViewHolder();

            // Row holders get only the three row TextViews; the header fields stay null, and this
            // method never reads them.
            resultView = activity.getLayoutInflater().inflate(R.layout.pricetestadapter_layout, null);
            holder.productText = resultView.findViewById(R.id.tvProduct);
            holder.feeText = resultView.findViewById(R.id.tvFee);
            holder.commissionText = resultView.findViewById(R.id.tvCommision);

            resultView.setTag(holder);
        } else {
            // A recycled view is expected to come from this method, since its tag is cast to
            // ViewHolder and its row fields are used.
            holder = (PriceListAdapter.ViewHolder) resultView.getTag();
        }
        holder.productText.setText(result.getName());
        Log.d("r",result.getName()+"");
        holder.feeText.setText(String.valueOf(result.getFee()));
        holder.commissionText.setText(String.valueOf(result.getCommission()));
        // Notify the listener once the very last row of the last section is shown
        if (isLastSection(section) && isLastRow(section, position)) {
            // With three sections whose last holds four results, this fires only for section 2,
            // position 3, and again each time that row is bound.
            listener.onAction();
        }
        return resultView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        PriceListAdapter.ViewHolder holder;
        View headerView = convertView;
        PriceLists priceList = getPriceListAt(section);
        if (headerView == null) {
            holder = new PriceListAdapter.ViewHolder();
            headerView = activity.getLayoutInflater().inflate(R.layout.pricetesthead_layout, null);
            holder.billTypeText = headerView.findViewById(R.id.tvBillType);
            holder.priceHeaderText = headerView.findViewById(R.id.Priceheader);
            headerView.setTag(holder);
        }else {
            holder = (PriceListAdapter.ViewHolder) headerView.getTag();
        }
        holder.billTypeText.setText(priceList.getCategory());
        holder.priceHeaderText.setText(priceList.getPriceHeader());
        Log.d("het",priceList.getPriceHeader()+"");

        return headerView;
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        return true;
    }

    @Override
    public void onRowItemClick(AdapterView<?> l, View v, int position, int section, long id) {
        // The base class handles the click first, then the section and position are forwarded to
        // the listener.
        super.onRowItemClick(l, v, position, section, id);
        listener.onItemSelected(l, v, position, section, id);
    }

    private boolean isLastSection(int section) {
        // With four sections only index 3 counts as last; an empty list gives -1, which no section
        // index matches.
        return section == priceLists.size() - 1;
    }

    private boolean isLastRow(int section, int index) {
        return index == priceLists.get(section).getResult().size() - 1;
    }
}
