/*
 * Turns a list of BeanService items into ListView rows, each inflated from slide_cell_meadapter
 * and showing the service's name and image resource. Rows are reused through a ViewHolder kept as
 * the view's tag, so findViewById runs only when a row view is first inflated.
 */
package com.obnomex.slide.agentapp.fragment.account;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.BeanService;

import java.util.ArrayList;


public class ServiceAdapter extends BaseAdapter {

	private Activity activity;
	/**
	 * The constructor replaces this empty list with the reference it is given.
	 */
	private ArrayList<BeanService> services = new ArrayList<BeanService>();

	public ServiceAdapter(Activity activity, ArrayList<BeanService> services) {
		this.activity = activity;
		this.services = services;
	}

	@Override
	public int getCount() {
		// A null list gives a count of 0 instead of an exception.
		try {
			return services.size();
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public Object getItem(int position)
	{
		return getService(position);
	}

	@Override
	public long getItemId(int position) {
		// Every item has id 0, so ids do not tell rows apart.
		return 0;
	}

	public BeanService getService(int position)
	{
		return services.get(position);
	}

	public static class ViewHolder {
		ImageView icon;
		TextView title;
	}

	@Override
	public View getView(int position, View contentView, ViewGroup viewGroup) {

		BeanService service = getService(position);
		ViewHolder holder;
		// A new row is inflated only when no recycled view is passed in.
		if (null == contentView) {
			holder = new ViewHolder();
			LayoutInflater inflater = (LayoutInflater) activity
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			contentView = inflater.inflate(R.layout.slide_cell_meadapter, viewGroup,
					false);

			holder.icon = (ImageView) contentView.findViewById(R.id.ivBG);
			holder.title = (TextView) contentView.findViewById(R.id.tvTitle);

			contentView.setTag(holder);
		} else {
			holder = (ViewHolder) contentView.getTag();
		}

		// Both fields are set on every call, so a reused row does not keep the previous service's
		// text or image.
		holder.title.setText(service.getName());
        holder.icon.setImageResource(service.getImgRes());

		return contentView;
	}

}
