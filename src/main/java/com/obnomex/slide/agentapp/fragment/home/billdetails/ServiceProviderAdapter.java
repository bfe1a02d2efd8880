/*
 * Feeds a list of ServiceProvider objects to a list view, showing each provider's name in one
 * TextView per row. Rows are recycled through a ViewHolder kept in the view's tag. Its filter
 * turns a chosen item back into the provider's name.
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
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.ServiceProvider;

import java.util.ArrayList;

public class ServiceProviderAdapter extends BaseAdapter implements Filterable {
	private Activity activity;
	private ArrayList<ServiceProvider> providers;

	public static class ViewHolder {
		TextView titleView;
	}

	public Object getItem(int position) {
		return getProvider(position);
	}

	public ServiceProviderAdapter(Activity activity, ArrayList<ServiceProvider> providers) {
		super();
		this.activity = activity;
		this.providers = providers;
	}

	@Override
	public int getCount() {
		// A null provider list makes size() throw, and that case is reported as zero rows.
		try {
			return providers.size();
		} catch (Exception e) {
			return 0;
		}
	}

	public ServiceProvider getProvider(int position) {
		return providers.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.slide_cell_billtypeadapter, parent, false);

			holder.titleView = (TextView) convertView.findViewById(R.id.tvTitle);

			convertView.setTag(holder);
		} else {
			// A recycled row already carries the ViewHolder from its first inflate, so
			// findViewById runs only once per created row.
			holder = (ViewHolder) convertView.getTag();
		}
		holder.titleView.setText(providers.get(position).getName());

		return convertView;
	}

	private Filter resultFilter = new Filter() {

		@Override
		protected FilterResults performFiltering(CharSequence arg0) {
			FilterResults res = new FilterResults();
			return res;

		}

		@Override
		protected void publishResults(CharSequence arg0, FilterResults arg1) {
			ServiceProviderAdapter.this.notifyDataSetChanged();

		}

		@Override
		public CharSequence convertResultToString(Object resultValue) {
			return toName(resultValue);
		}

		public String toName(Object object) {
			// The value must be a ServiceProvider, as getItem returns; any other type makes this
			// cast throw.
			ServiceProvider profile = (ServiceProvider) object;
			return profile.getName();
		}

	};

	public Filter getFilter() {
		return resultFilter;
	}

}
