/*
 * Feeds a sectioned list with bill payment results: each BillPaymentStatus in the list is one
 * section, whose header shows its year, and each of its result entries is one row. Row and header
 * views are inflated once and then reused through a ViewHolder stored as the view's tag. Each row
 * bind chooses icons and status text from the result's status string, shows the creation time in
 * local time, and shows the description, request id, customer id and amount. Binding the last row
 * of the last section calls the listener's onAction, which the fragment uses to load the next
 * page. Row clicks are passed to onItemSelected.
 */
package com.obnomex.slide.agentapp.fragment.home.billdetails;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.billpaymentstatus.BillPaymentStatus;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;

import java.util.List;

public class BillStatusAdapter extends SectionAdapter {
    private AgentLogin agentLogin;
    private CountryCurrency countryCurrency;
    /**
     * Set by findLastResult on every row bind to the final entry of the session's country-currency
     * list.
     */
    private Result lastResult;
    private ViewEventListener listener;
    /**
     * Overwritten on every row bind, so it holds the parsed amount of the row bound most recently.
     */
    private double amount;

    @Override
    public Object getRowItem(int groupPosition, int childPosition) {
        return getResultAt(groupPosition, childPosition);
    }

    /**
     * Both view kinds share this holder: a header holder fills only dateHeader, and a row holder
     * fills every field except dateHeader.
     */
    private class ViewHolder {
        TextView dateHeader;
        ImageView processingIcon;
        ImageView statusIcon;
        ImageView cancelIcon;
        TextView statusText;
        TextView initiateDate;
        TextView alias;
        TextView transactionId;
        TextView collectionMode;
        TextView estArrival;
        TextView amountText;
        LinearLayout cancelLayout;

    }

    private List<BillPaymentStatus> statuses;
    private Activity activity;

    public BillStatusAdapter(Activity activity, List<BillPaymentStatus> historyData, ViewEventListener listener) {

        this.activity = activity;
        this.statuses = historyData;
        this.listener = listener;
        countryCurrency = SessionManager.getInstance(activity).getCountryCurrency();
        agentLogin = SessionManager.getInstance(activity).getAgentLogin();
    }

    @Override
    public int numberOfSections() {

        // One section per year group.
        return statuses.size();
    }

    @Override
    public int numberOfRows(int section) {
        // If a section's result list is null, or the lookup fails in any other way, the section
        // shows zero rows instead of crashing the list.
        try {
            return statuses.get(section).getResult().size();
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        // Every section gets a header from getSectionHeaderView.
        return true;
    }

    @Override
    public long getItemId(int pos) {
        // Row ids are not used; every position reports 0.
        return 0;
    }

    @Override
    public View getRowView(int section, int position, View convertView, ViewGroup parent) {
        // This lookup runs first, so indexes that no longer match statuses throw before any view
        // work is done.
        com.obnomex.slide.agentapp.model.billpaymentstatus.Result r = getResultAt(section, position);
        findLastResult(countryCurrency, section, position);
        ViewHolder viewHolder;
        // On first inflation the child views are found once and the holder is stored as the tag;
        // recycled views take their holder back from the tag.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.slide_cell_banktransferstatus_adapter, null);
            viewHolder.processingIcon = (ImageView) convertView.findViewById(R.id.iVProcessing);
            viewHolder.statusIcon = (ImageView) convertView.findViewById(R.id.ivStatus);
            viewHolder.statusText = (TextView) convertView.findViewById(R.id.tvStatus);
            viewHolder.initiateDate = (TextView) convertView.findViewById(R.id.tvInitiateDate);
            viewHolder.cancelIcon = (ImageView) convertView.findViewById(R.id.ivCancel);
            viewHolder.alias = (TextView) convertView.findViewById(R.id.tvAlias);
            viewHolder.amountText = (TextView) convertView.findViewById(R.id.tvAmount);
            viewHolder.collectionMode = (TextView) convertView.findViewById(R.id.tvCollectionMode);
            viewHolder.estArrival = (TextView) convertView.findViewById(R.id.tvEstArrival);
            viewHolder.transactionId = (TextView) convertView.findViewById(R.id.tvTrxID);
            viewHolder.cancelLayout = (LinearLayout) convertView.findViewById(R.id.llCancel);
            convertView.setTag(viewHolder);
            // The alias width and the hidden cancel layout are set only at inflation, and recycled
            // views keep them.
            viewHolder.alias.getLayoutParams().width = LinearLayout.LayoutParams.WRAP_CONTENT;
            viewHolder.cancelLayout.setVisibility(View.GONE);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Statuses are matched case-insensitively: "success" gives the pink approved icon and
        // completed text, "fail" gives failed text, and any other non-null value gives the pink
        // pending icon with pending text. Every branch sets the cancel icon's visibility, because
        // a recycled view keeps what the previous row set.
        if (r.getStatus() == null) {
            // A null status shows grey icons, no text and no cancel icon.
            viewHolder.processingIcon.setImageResource(R.drawable.pending_grey);
            viewHolder.statusIcon.setImageResource(R.drawable.approved_grey);
            viewHolder.statusText.setText("");
            viewHolder.cancelIcon.setVisibility(View.GONE);
            if (r.getStatus()

                    != null) {
                if (r.getStatus().equalsIgnoreCase("pending")) {
                    viewHolder.processingIcon.setImageResource(R.drawable.pending_pink);
                    viewHolder.statusIcon.setImageResource(R.drawable.approved_grey);
                    viewHolder.statusText.setText(AppUtils.formatStatus(activity.getString(R.string.pending_pay)));
                    viewHolder.cancelIcon.setVisibility(View.VISIBLE);
                } else if (r.getStatus().equalsIgnoreCase("fail")) {
                    viewHolder.processingIcon.setImageResource(R.drawable.pending_grey);
                    viewHolder.statusIcon.setImageResource(R.drawable.approved_grey);
                    viewHolder.statusText.setText(AppUtils.formatStatus(activity.getString(R.string.slide_status_failed)));
                    viewHolder.cancelIcon.setVisibility(View.GONE);
                } else if (r.getStatus().equalsIgnoreCase("fail")) {
                    viewHolder.processingIcon.setImageResource(R.drawable.pending_grey);
                    viewHolder.statusIcon.setImageResource(R.drawable.approved_grey);
                    viewHolder.statusText.setText(AppUtils.formatStatus(activity.getString(R.string.slide_status_failed)));
                    viewHolder.cancelIcon.setVisibility(View.GONE);

                } else {
                    viewHolder.processingIcon.setImageResource(R.drawable.pending_grey);
                    viewHolder.statusIcon.setImageResource(R.drawable.approved_grey);
                    viewHolder.statusText.setText(AppUtils.formatStatus(r.getStatus()));
                    viewHolder.cancelIcon.setVisibility(View.GONE);
                }
            }



        } else if (r.getStatus().equalsIgnoreCase("success")) {
            viewHolder.processingIcon.setImageResource(R.drawable.pending_grey);
            viewHolder.statusIcon.setImageResource(R.drawable.approved_pink);
            viewHolder.statusText.setText(R.string.slide_status_completed);
            viewHolder.cancelIcon.setVisibility(View.GONE);
        } else if (r.getStatus().equalsIgnoreCase("fail")) {
            viewHolder.processingIcon.setImageResource(R.drawable.pending_grey);
            viewHolder.statusIcon.setImageResource(R.drawable.approved_grey);
            viewHolder.statusText.setText(R.string.slide_status_failed);
            viewHolder.cancelIcon.setVisibility(View.GONE);
        } else {
            viewHolder.processingIcon.setImageResource(R.drawable.pending_pink);
            viewHolder.statusIcon.setImageResource(R.drawable.approved_grey);
            viewHolder.statusText.setText(AppUtils.formatStatus(activity.getString(R.string.slide_status_pending)));

            viewHolder.cancelIcon.setVisibility(View.GONE);
        }
        // createdAt is converted to local time, parsed back with the same pattern, and reformatted
        // as day, short month name and 12-hour time with AM/PM.
        String createdOnView = AppUtils.formatDate(AppUtils.parseDate(AppUtils.convertToLocalTime(r.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd HH:mm:ss"), "d MMM, h:mm a");
        viewHolder.initiateDate.setText(createdOnView);
        viewHolder.alias.setVisibility(View.VISIBLE);

        // Without this check, string concatenation would print the word "null" after the label.
        if (r.getDescription() == null) {
            viewHolder.alias.setText(activity.getString(R.string.slidebills) + " ");
        } else {
            viewHolder.alias.setText(activity.getString(R.string.slidebills) + " " + r.getDescription());
        }
        // The request id is written into the amountText view, and the formatted amount goes into
        // the transactionId view below.
        String trxText = activity.getString(R.string.slide_request_id) + " " + r.getTransactionID();
        viewHolder.amountText.setText(trxText);
        viewHolder.collectionMode.setText(r.getCustomerId());
        // The amount passes through String.valueOf before parsing; a value that is not numeric
        // makes parseDouble throw.
        amount = Double.parseDouble(String.valueOf(r.getAmount()));
        String d = AppUtils.formatCurrency(
                "",
                "",
                "", amount);
        viewHolder.transactionId.setText(d);

        // Estimated arrival is hidden on every bill row.
        viewHolder.estArrival.setVisibility(View.GONE);
        // Reaching the very last row asks the listener for the next page
        if (isLastGroup(section) && isLastChild(section, position)) {
            listener.onAction();
        }
        return convertView;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        // Headers are inflated from their own layout, and only dateHeader is looked up.
        BillPaymentStatus segment = getStatusAt(section);
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.slide_cell_statusadapter_headerview, null);
            viewHolder.dateHeader = (TextView) convertView.findViewById(R.id.tvHeaderDate);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Any exception while setting the year is logged, and the header keeps whatever text it
        // had before.
        try {
            viewHolder.dateHeader.setText(segment.getYear());

        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    public com.obnomex.slide.agentapp.model.billpaymentstatus.Result getResultAt(int section, int position) {
        // Throws on an index out of range or a null result list; numberOfRows is the only caller
        // that guards this.
        return statuses.get(section).getResult().get(position);
    }

    public BillPaymentStatus getStatusAt(int position) {
        return statuses.get(position);
    }

    @Override
    public void onRowItemClick(AdapterView<?> adapterView, View view, int section, int position, long id) {
        // The base class runs first, then the fragment's listener receives the same section and
        // position.
        super.onRowItemClick(adapterView, view, section, position, id);
        listener.onItemSelected(adapterView, view, section, position, id);
    }

    private boolean isLastChild(int section, int childPos) {
        // Example: a section with 10 results has its last child at position 9.
        return childPos == statuses.get(section).getResult().size() - 1;
    }


    private boolean isLastGroup(int section) {
        // Example: with 3 year groups, only section 2 is last.
        return section == statuses.size() - 1;
    }

    private void findLastResult(CountryCurrency countryCurrency, int section, int position) {
        // The loop leaves lastResult at the list's final element. An empty list leaves lastResult
        // unchanged.
        new Result();
        for (Result floatX : countryCurrency.getResult()) {
            lastResult = floatX;
        }
    }

}
