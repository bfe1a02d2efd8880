/*
 * Shows loan services in swipeable cells: a left-edge pull reveals a bottom view, and the front
 * surface shows title, name, amount and avatar. `mode` picks the binding: mode 1 localizes four
 * known titles and can hide the name, mode 2 shows the raw title and always hides the name. Any
 * other mode leaves the text unbound. Click listeners and the swipe switch are applied only when a
 * cell is inflated, so the setters must run before the list first draws.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.model.loan.LoanService;

import java.util.ArrayList;

import pasca.common.lib.helper.AutoResizeTextView;
import pasca.common.lib.helper.ImageLoader;

public class LoanServiceAdapter extends BaseAdapter {
    private Activity activity;
    private ArrayList<LoanService> services = new ArrayList<LoanService>();
    /**
     * Fixed at construction and applied only to newly inflated cells.
     */
    private boolean swipeDisabled = false;
    /**
     * Only values 1 and 2 cause any fields to be bound.
     */
    private int mode;
    private View.OnClickListener bottomClickListener, surfaceClickListener;

    public LoanServiceAdapter(Activity activity, ArrayList<LoanService> services, int mode, boolean swipeDisabled) {
        this.activity = activity;
        this.services = services;
        this.mode = mode;
        this.swipeDisabled = swipeDisabled;
    }

    public void setSurfaceClickListener(View.OnClickListener surfaceClickListener) {
        this.surfaceClickListener = surfaceClickListener;
    }

    public void setBottomClickListener(View.OnClickListener bottomClickListener) {
        this.bottomClickListener = bottomClickListener;
    }

    @Override
    public int getCount() {
        try
        {
            // Any failure here, such as a null list, makes the list show as empty.
            return services.size();
        }catch (Exception e)
        {
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return getService(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public LoanService getService(int index) {
        return services.get(index);
    }

    public static class ServiceViewHolder {
        LinearLayout bottomView;
        SwipeLayout swipeLayout;
        TextView title, name;
        AutoResizeTextView amount;
        ImageView avatar;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        ServiceViewHolder holder;
        LoanService item = (LoanService) getService(i);

        // A new cell is built only when no recycled view is given. Swipe mode, drag edge and
        // listeners are set up once here, and a recycled cell reuses its holder from the tag.
        if (view == null){
            holder=new ServiceViewHolder();

            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

            view = inflater.inflate(R.layout.slide_cell_borrower, viewGroup, false);

            holder.bottomView = (LinearLayout) view.findViewById(R.id.LLBottomView);
            holder.swipeLayout = (SwipeLayout) view.findViewById(R.id.swipeLayout);
            holder.title = (TextView) view.findViewById(R.id.tvTitle);
            holder.name = (TextView) view.findViewById(R.id.tvName);
            holder.amount = (AutoResizeTextView) view.findViewById(R.id.tvAmount);
            holder.avatar = (ImageView) view.findViewById(R.id.imgAvatar);

            holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            // PullOut mode with a Left drag edge slides the bottom view in from the left as the
            // surface moves aside.
            holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.bottomView);

            if (swipeDisabled) {
                holder.swipeLayout.setSwipeEnabled(false);
            }

            // A listener set after this cell was inflated is not attached to it, since recycled
            // cells skip this block.
            if (bottomClickListener != null)
            {
                holder.bottomView.setOnClickListener(bottomClickListener);
            }

            if (surfaceClickListener != null)
            {
                holder.swipeLayout.getSurfaceView().setOnClickListener(surfaceClickListener);
            }

            view.setTag(holder);
        }else{
            holder= (ServiceViewHolder) view.getTag();
        }

        // The row position is written on every bind, recycled cells included. A shared listener
        // can then read it from the clicked view's tag to tell which service was chosen.
        holder.swipeLayout.setTag(i);
        holder.bottomView.setTag(i);
        holder.swipeLayout.getSurfaceView().setTag(i);

        if (mode == 1)
        {
            holder.amount.setText(item.getAmount());

            // These four titles map to localized strings, and any other title is shown as given.
            if (item.getTitle().equalsIgnoreCase("Pay Supplier"))
            {
                holder.title.setText(activity.getString(R.string.pay_supplier));
            }else if (item.getTitle().equalsIgnoreCase("Pay Worker"))
            {
                holder.title.setText(activity.getString(R.string.pay_worker));
            }else if (item.getTitle().equalsIgnoreCase("Pay Bills"))
            {
                holder.title.setText(activity.getString(R.string.pay_bill));
            }else if (item.getTitle().equalsIgnoreCase("Withdraw"))
            {
                holder.title.setText(activity.getString(R.string.withdraw));
            }else
            {
                holder.title.setText(item.getTitle());
            }

            // A name of "-" means no name, so the field is hidden. Otherwise it is made visible
            // again, since a recycled cell may have hidden it.
            if (item.getName().equalsIgnoreCase("-"))
            {
                holder.name.setVisibility(View.GONE);
            }else
            {
                holder.name.setVisibility(View.VISIBLE);
                holder.name.setText(item.getName());
            }

            if (item.getImgUrl() != null)
            {
                // Loads from the URL, with icn_add_buyer as the fallback image. With no URL, that
                // same drawable is loaded directly.
                ImageLoader.loadImage(activity, item.getImgUrl(), holder.avatar, R.drawable.icn_add_buyer);
            }else
            {
                ImageLoader.loadImage(activity, R.drawable.icn_add_buyer, holder.avatar);
            }
        }else if (mode == 2)
        {
            // Mode 2 always hides the name and shows the title untranslated.
            holder.title.setText(item.getTitle());
            holder.name.setVisibility(View.GONE);
            holder.amount.setText(item.getAmount());
            if (item.getImgUrl() != null)
            {
                ImageLoader.loadImage(activity, item.getImgUrl(), holder.avatar, R.drawable.icn_add_buyer);
            }else
            {
                ImageLoader.loadImage(activity, R.drawable.icn_add_buyer, holder.avatar);
            }
        }
        return view;
    }
}
