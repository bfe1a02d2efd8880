/*
 * Renders home-pickup deliveries as a sectioned list for a header list view, where each section is
 * a HomePickUpList and each row is one of its Result entries. The list type given to setListType
 * picks the row and header layouts and decides which controls a row shows: 1001 headers show a
 * status, and 1002 headers show a date and a row count. getRowView fills a recycled ItemHolder
 * from the delivery, shipping address and items of a Result. It then wires the row's cards and
 * cancel icon to the HomePickupListener given to setListener. A separate SortedList of results is
 * kept in the order of the comparator given to setComparator.
 */
package com.obnomex.slide.agentapp.fragment.home.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.SortedList;

import com.applidium.headerlistview.SectionAdapter;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.HomePickupListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.homepickup.HomePickUpList;
import com.obnomex.slide.agentapp.model.homepickup.Result;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;

public class HomePickUpAdapter extends SectionAdapter
    {

    /**
     * Reads row childPosition of section groupPosition with no bounds or null check, so an
     * out-of-range index throws rather than returning null.
     */
    public Result getResult(int groupPosition, int childPosition)
        {
        return this.sections.get(groupPosition).getResult().get(childPosition);
        }

    public HomePickUpList getSection(int sectionPosition)
        {
        return this.sections.get(sectionPosition);
        }

    private Activity activity;
    /**
     * The constructor stores the caller's list itself, so section and row counts follow any later
     * changes the caller makes to it.
     */
    private ArrayList<HomePickUpList> sections;

    /**
     * Must be set before any card or icon is tapped, because the click handlers call it without a
     * null check.
     */
    private HomePickupListener listener;

    public void setListener(HomePickupListener listener)
        {
        this.listener = listener;
        }

    // 1001: pickups grouped by status, 1002: scheduled pickups grouped by date
    private int listType;

    /**
     * The value picks the layout only for views inflated after it is set. Text and visibility
     * follow the current value on every bind.
     */
    public void setListType(int listType)
        {
        this.listType = listType;
        }

    /**
     * Ordered by the comparator field, so setComparator has to be called before items are added.
     * The insert, remove, move and change callbacks do nothing.
     */
    public final SortedList<Result> results = new SortedList<Result>(Result.class, new SortedList.Callback<Result>()
        {

        @Override
        public int compare(Result a, Result b)
            {
            return compareResults(a, b);
            }

        public int compareResults(Result a, Result b)
            {
            return comparator.compare(a, b);
            }

        @Override
        public void onInserted(int position, int count)
            {
            }

        @Override
        public void onRemoved(int position, int count)
            {
            }

        @Override
        public void onMoved(int fromPosition, int toPosition)
            {
            }

        @Override
        public void onChanged(int position, int count)
            {
            }

        @Override
        public boolean areContentsTheSame(Result oldItem, Result newItem)
            {
            return oldItem.equals(newItem);
            }

        @Override
        public boolean areItemsTheSame(Result item1, Result item2)
            {
            // Uses reference identity, so an equal copy of a Result counts as a different item,
            // while areContentsTheSame above relies on equals.
            return item1 == item2;
            }

        });

    private Comparator<Result> comparator;

    public void setComparator(Comparator<Result> comparator)
        {
        this.comparator = comparator;
        }

    @Override
    public boolean hasSectionHeaderView(int section)
        {
        // Every section gets a header, even one with no rows.
        return true;
        }

    /**
     * The activity supplies the layout inflater, the string and color resources, and the context
     * for the address name lookups.
     */
    public HomePickUpAdapter(Activity activity, ArrayList<HomePickUpList> sections)
        {
        super();

        this.activity = activity;
        this.sections = sections;
        }

    @Override
    public int numberOfSections()
        {
        return this.sections.size();
        }

    @Override
    public int numberOfRows(int section)
        {
        // Any failure, such as a null result list for this section, is logged and counted as zero
        // rows, so the section shows only its header.
        try
            {
            return this.sections.get(section).getResult().size();
            }
        catch (Exception e)
            {
            e.printStackTrace();
            }
        return 0;
        }

    @Override
    public Object getRowItem(int section, int row)
        {
        return this.getResult(section, row);
        }

    @Override
    public long getItemId(int position)
        {
        return super.getItemId(position);
        }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent)
        {

        ItemHolder holder;

        Result result = getResult(section, row);

        // A row view is inflated only when there is none to recycle, so the layout is chosen from
        // listType at that moment, and a recycled view keeps the layout it was built with.
        if (convertView == null)
            {
            holder = new ItemHolder();
            if (this.listType == 1001)
                {
                convertView = activity.getLayoutInflater().inflate(R.layout.slide_cell_home_pickup_item, null);
                }
            else
                {
                convertView = activity.getLayoutInflater().inflate(R.layout.slide_cell_home_pickup_scheduled_item, null);
                }
            // Each view is looked up once and cached in the holder stored as the view's tag, which
            // the recycle branch reads back.
            holder.typeText = (TextView) convertView.findViewById(R.id.tvType);
            holder.addressText = (TextView) convertView.findViewById(R.id.tvAddress);
            holder.fullNameText = (TextView) convertView.findViewById(R.id.tvFullName);
            holder.amountText = (TextView) convertView.findViewById(R.id.tvAmount);
            holder.cancelIcon = (ImageView) convertView.findViewById(R.id.ivCancel);
            holder.callCard = (CardView) convertView.findViewById(R.id.cardCall);
            holder.arrangeCard = (CardView) convertView.findViewById(R.id.cardArrange);
            holder.customerNameText = (TextView) convertView.findViewById(R.id.tvName);
            holder.actionText = (TextView) convertView.findViewById(R.id.tvName1);
            holder.assignedToText = (TextView) convertView.findViewById(R.id.tvAssignedTo);
            holder.dateTimeText = (TextView) convertView.findViewById(R.id.tvDateTime);
            holder.deliveryIdText = (TextView) convertView.findViewById(R.id.tvDeliveryID);
            holder.changeCard = (CardView) convertView.findViewById(R.id.cardChange);
            holder.changeText = (TextView) convertView.findViewById(R.id.tvChange);

            convertView.setTag(holder);
            }
        else
            {
            holder = (ItemHolder) convertView.getTag();

            }

        // The type line uses the item type of the first item only, so each Result needs at least
        // one item.
        if (this.listType == 1001)
            {
            holder.typeText.setText(result.getItem().get(0).getProductDelivery().getItemTypeName());

            }
        else
            {
            // For scheduled lists, the time goes on its own line above the item type when it is
            // present.
            if (!AppUtils.isEmpty(result.getDelivery().getScheduledAt()))
                {
                String date=null;
                try
                    {

                    // The raw value is assigned before parsing, so if parsing throws, the
                    // unconverted string is still shown.
                    date = result.getDelivery().getScheduledAt().toString();

                    // parsing only checks the format before the conversions below
                    String pattern = "yyyy-MM-dd HH:mm:ss";
                    SimpleDateFormat format1 = new SimpleDateFormat(pattern);

                    format1.parse(date);
                    // The value is normalized, shifted to local time, then cut down to a 12-hour
                    // clock time with an AM/PM marker, so the date part is dropped.
                    date=AppUtils.normalizeDate(date);
                    date=AppUtils.convertToLocalTime(date,"yyyy-MM-dd HH:mm:ss");
                    date=AppUtils.reformatDate(date,"yyyy-MM-dd HH:mm:ss","hh:mm aa");

                    }
                catch (ParseException e)
                    {
                    e.printStackTrace();
                    }
                holder.typeText.setText(date+"\n"+result.getItem().get(0).getProductDelivery().getItemTypeName());
                }
            else
                { holder.typeText.setText(result.getItem().get(0).getProductDelivery().getItemTypeName()); }

            }

        // Codes in the shipping address become display names: the country comes from its code, the
        // province from the country and province, and the city from the province and city.
        String country = AppUtils.getCountryName(this.activity, result.getShippingAddress().getCountryCode());
        String province = AppUtils.getProvinceName(this.activity, result.getShippingAddress().getCountryCode(), result.getShippingAddress().getProvince());
        String city = AppUtils.getCityName(this.activity, result.getShippingAddress().getProvince(), result.getShippingAddress().getCity());

        // Joined in the order street, city, province, country, postal code, each separated by a
        // comma and a space.
        String address = result.getShippingAddress().getAddress() + ", " + city + ", " + province + ", " + country + ", " + result.getShippingAddress().getPostalCode();
        holder.addressText.setText(address);
        holder.fullNameText.setText(result.getShippingAddress().getName());

        // With a null or empty transaction ID, both the date-time and assigned-to lines are
        // hidden. Otherwise, a status other than Completed (compared ignoring case) shows the
        // order ID in the assigned-to line. Completed shows the order ID in the date-time line and
        // puts the scheduler's name, if there is one, in the assigned-to line.
        if (result.getDelivery().getTransactionID() != null)
            {
            if (!AppUtils.isEmpty(result.getDelivery().getTransactionID()))
                {
                if (result.getDelivery().getStatus().compareToIgnoreCase("Completed") != 0)
                    {
                    holder.dateTimeText.setVisibility(View.GONE);
                    holder.assignedToText.setVisibility(View.VISIBLE);
                    holder.assignedToText.setText(activity.getString(R.string.order_id_) + result.getDelivery().getTransactionID());
                    }
                else
                    {
                    holder.dateTimeText.setVisibility(View.VISIBLE);
                    holder.dateTimeText.setText(activity.getString(R.string.order_id_) + result.getDelivery().getTransactionID());
                    if (!AppUtils.isEmpty(result.getDelivery().getScheduledByName()))
                        {
                        holder.assignedToText.setVisibility(View.VISIBLE);
                        holder.assignedToText.setText(activity.getString(R.string.slide_assigned_to) + result.getDelivery().getScheduledByName());
                        }
                    else
                        { holder.assignedToText.setVisibility(View.GONE); }
                    }
                }
            else
                {
                holder.dateTimeText.setVisibility(View.GONE);
                holder.assignedToText.setVisibility(View.GONE);
                }
            }
        else
            {
            holder.dateTimeText.setVisibility(View.GONE);
            holder.assignedToText.setVisibility(View.GONE);
            }

        // Remarks go in the amount field and are hidden when null or empty. Visibility is set on
        // every path because the view may be recycled from a row that showed them.
        if (result.getDelivery().getRemarks() != null)
            {
            if (!AppUtils.isEmpty(result.getDelivery().getRemarks().toString()))
                {
                holder.amountText.setVisibility(View.VISIBLE);
                holder.amountText.setText(result.getDelivery().getRemarks().toString());
                }
            else
                { holder.amountText.setVisibility(View.GONE); }
            }
        else
            {
            holder.amountText.setVisibility(View.GONE);
            }

        // The delivery ID line carries the HCID label and is hidden when the ID is empty.
        if (!AppUtils.isEmpty(result.getDelivery().getDeliveryID()))
            {
            holder.deliveryIdText.setVisibility(View.VISIBLE);
            holder.deliveryIdText.setText(activity.getString(R.string.slide_hcid) + ": " + result.getDelivery().getDeliveryID());
            }
        else
            { holder.deliveryIdText.setVisibility(View.GONE); }

        // Scheduled rows whose status is arranged or pending (matched ignoring case) get the call,
        // change and complete cards plus the cancel icon. Any other status hides all four.
        if (this.listType == 1002)
            {
            if (result.getDelivery().getStatus().compareToIgnoreCase("arranged") == 0 || result.getDelivery().getStatus().compareToIgnoreCase("pending") == 0)
                {
                holder.arrangeCard.setVisibility(View.VISIBLE);
                holder.callCard.setVisibility(View.VISIBLE);
                holder.changeCard.setVisibility(View.VISIBLE);
                // Colors and the action text are set on each bind because a recycled row may carry
                // another row's state.
                holder.arrangeCard.setCardBackgroundColor(activity.getResources().getColor(R.color.slide_user_primary_color));
                holder.actionText.setTextColor(activity.getResources().getColor(R.color.white));
                holder.actionText.setText(R.string.slide_complete);
                holder.cancelIcon.setVisibility(View.VISIBLE);
                }
            else
                {
                holder.arrangeCard.setVisibility(View.GONE);
                holder.callCard.setVisibility(View.GONE);
                holder.changeCard.setVisibility(View.GONE);
                holder.cancelIcon.setVisibility(View.GONE);
                }
            }

        else
            {

            // This block runs after the transaction-ID block, so for non-scheduled lists it
            // overrides the date-time line set there. A non-empty scheduled time replaces any
            // order ID shown, and a null or empty one hides the line.
            if (result.getDelivery().getScheduledAt() != null)
                {
                if (!AppUtils.isEmpty(result.getDelivery().getScheduledAt().toString()))
                    {
                    holder.dateTimeText.setVisibility(View.VISIBLE);
                    String date=null;
                    try
                        {
                        date = result.getDelivery().getScheduledAt().toString();

                        String pattern = "yyyy-MM-dd HH:mm:ss";
                        SimpleDateFormat format1 = new SimpleDateFormat(pattern);

                        format1.parse(date);
                        date=AppUtils.normalizeDate(date);
                        date=AppUtils.convertToLocalTime(date,"yyyy-MM-dd HH:mm:ss");
                        date=AppUtils.reformatDate(date,"yyyy-MM-dd HH:mm:ss","hh:mm aa");

                        }
                    catch (ParseException e)
                        {
                        e.printStackTrace();
                        }

                    // If parsing failed above, the raw scheduled value is shown after the label.
                    holder.dateTimeText.setText(activity.getString(R.string.slide_date_time) + ": " + date);
                    }
                else
                    { holder.dateTimeText.setVisibility(View.GONE); }
                }
            else
                { holder.dateTimeText.setVisibility(View.GONE); }

            // Non-scheduled rows always show the call card and an arrange card, and never the
            // change card.
            holder.arrangeCard.setVisibility(View.VISIBLE);
            holder.callCard.setVisibility(View.VISIBLE);
            holder.changeCard.setVisibility(View.GONE);
            holder.arrangeCard.setCardBackgroundColor(activity.getResources().getColor(R.color.slide_user_primary_color));
            holder.actionText.setTextColor(activity.getResources().getColor(R.color.white));
            holder.actionText.setText(R.string.slide_arrange);

            }

        // Handlers are reattached on every bind so a recycled view reports the Result it currently
        // shows. The call card goes to onPickupChanged, the arrange card to onPickupRemoved, the
        // cancel icon to onPickupAdded and the change card to onPickupFailed.
        holder.callCard.setOnClickListener(new View.OnClickListener()
            {

            @Override
            public void onClick(View v)
                {
                listener.onPickupChanged(result);
                }
            });
        holder.arrangeCard.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View v)
                {
                listener.onPickupRemoved(result);
                }
            });
        holder.cancelIcon.setOnClickListener(new View.OnClickListener()
            {
            @Override
            public void onClick(View v)
                {
                listener.onPickupAdded(result);
                }
            });

        holder.changeCard.setOnClickListener(new View.OnClickListener()
            {

            @Override
            public void onClick(View v)
                {
                listener.onPickupFailed(result);
                }
            });

        // The non-scheduled branch above never sets the cancel icon, so it is hidden here for
        // every list type except 1002.
        if (this.listType != 1002)
            {
            holder.cancelIcon.setVisibility(View.GONE);
            }

        return convertView;
        }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent)
        {

        // As with rows, the header layout is chosen from listType only when a header view is first
        // inflated, and recycled headers keep theirs.
        HomePickUpList productGroup = this.getSection(section);

        SectionHolder holder;

        if (convertView == null)
            {
            holder = new SectionHolder();

            if (listType == 1002)
                {
                convertView = activity.getLayoutInflater().inflate(R.layout.two_textview_section, null);
                holder.dateText = (TextView) convertView.findViewById(R.id.tvHeaderDate);
                holder.infoText = (TextView) convertView.findViewById(R.id.tvInfo);
                }
            else
                {
                convertView = activity.getLayoutInflater().inflate(R.layout.section, null);
                holder.dateText = (TextView) convertView.findViewById(R.id.tvHeaderDate);
                }

            convertView.setTag(holder);
            }
        else
            {
            holder = (SectionHolder) convertView.getTag();

            }

        // Type 1001 headers show the section's status; any other type shows its date together with
        // the count of results in that section.
        if (listType == 1001)
            {
            holder.dateText.setText(productGroup.getStatus());
            }
        else
            {
            holder.dateText.setText(productGroup.getDate());
            // The string resource starts with its own separator: 3 results give "3 to pick up".
            holder.infoText.setText(productGroup.getResult().size() + activity.getString(R.string.slide_count_pickup));
            }

        return convertView;
        }

    /**
     * Caches header views. infoText is looked up only in the 1002 layout, so it stays null for
     * headers built with the other layout.
     */
    public class SectionHolder
        {
        private TextView dateText;
        private TextView infoText;

        }

    /**
     * Caches a row's views, found by id once per inflated row and read back through the view tag
     * on reuse.
     */
    public class ItemHolder
        {

        public TextView typeText;
        public TextView addressText;
        public TextView fullNameText;
        public TextView amountText;
        public ImageView cancelIcon;
        public CardView callCard;
        public CardView arrangeCard;
        public TextView customerNameText;
        public TextView actionText;
        public TextView assignedToText;
        public TextView dateTimeText;
        public TextView deliveryIdText;
        public CardView changeCard;
        public TextView changeText;
        }

    }
