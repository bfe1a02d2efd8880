/*
 * Adapts a list of ServiceProvider objects to list rows that show each provider's name and logo.
 * It also exposes a Filter: each published result refreshes the list, and a chosen provider is
 * turned back into its name. getView inflates a row once and caches its two child views in a
 * ViewHolder stored as the row's tag. It reuses that holder whenever the framework hands back a
 * recycled row. The constructor stores the caller's list reference itself, so changes to that list
 * show after notifyDataSetChanged.
 */
package com.obnomex.slide.agentapp.fragment.home.billdetails;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.ServiceProvider;

import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader;

public class ServiceProviderAdapter2 extends BaseAdapter
        implements Filterable
{
    private Activity activity;
    private ArrayList<ServiceProvider> serviceProviders;
    @Override
    public Object getItem(int position) {
        // Returns the ServiceProvider object itself, which the filter's convertResultToString
        // casts back to read its name.
        return getServiceProvider(position);
    }

    private Filter filter = new Filter()
    {
        // A chosen result is shown as the provider's name; any object that is not a
        // ServiceProvider fails the cast in toName.
        @Override
        public CharSequence convertResultToString(Object resultValue)
        {
            return toName(resultValue);
        }

        public String toName(Object object)
        {
            return ((ServiceProvider)object).getName();
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint)
        {
            FilterResults filterResults = new FilterResults();

            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint,
                                      FilterResults results)
        {
            notifyDataSetChanged();
        }
    };

    public ServiceProviderAdapter2(Activity activity,
                                   ArrayList<ServiceProvider> serviceProviders)

    {
        this.activity = activity;
        this.serviceProviders = serviceProviders;
    }

    @Override
    public int getCount()
    {
        // A null list makes size() throw, and the catch turns that into zero rows.
        try {
            return serviceProviders.size();
        }catch(Exception e){
            return 0;
        }
    }
    public ServiceProvider getServiceProvider(int position){
        return serviceProviders.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return 0;
    }
    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;

        View rowView = convertView;
        // convertView is null when no recycled row is available. The row is then inflated with
        // attachToRoot false so the list attaches it itself, and the holder is kept as its tag for
        // reuse.
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            rowView = inflater.inflate(R.layout.slide_cell_serviceprovideradapter,parent, false);

            viewHolder.nameText = (TextView) rowView.findViewById(R.id.tvText);
            viewHolder.logoImage = (ImageView) rowView.findViewById(R.id.ivLogo);

            rowView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)rowView.getTag();
        }

        viewHolder.nameText.setText(serviceProviders.get(position).getName());
        // Logo loading errors are swallowed, so a bad image URL still leaves the row with its
        // name.
        try {
            ImageLoader.loadImage(activity, serviceProviders.get(position).getImgurl(), viewHolder.logoImage);
        }catch(Exception e){}

        return rowView;
    }

    @Override
    public Filter getFilter()
    {
        return filter;
    }

    /**
     * Holds the row's name and logo views so a recycled row skips the findViewById lookups.
     */
    public static class ViewHolder
    {
        TextView nameText;
        ImageView logoImage;
    }
}
