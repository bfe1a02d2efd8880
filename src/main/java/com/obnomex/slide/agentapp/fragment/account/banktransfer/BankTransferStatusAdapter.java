/*
 * Feeds a sectioned list with bank transfer requests: each BankTransferStatus is one section, its
 * header shows that entry's year, and each item of its result list is one row. Drawing a row first
 * looks up the session currency entry for the row's currency code and stores it in currentResult.
 * It then picks icons and status text from the first-check status, or from the plain status, and
 * fills in the date, reference, amount, bank name and request id. Row clicks go to the base class
 * first and then to the listener given at construction.
 */
package com.obnomex.slide.agentapp.fragment.account.banktransfer;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.banktransferstatus.BankTransferStatus;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import pasca.common.lib.helper.AppHelper;

import java.util.ArrayList;
import java.util.Date;

/**
 * Sections and rows index straight into statuses, so any section and row passed in must lie inside
 * that list and its nested result lists.
 */
public class BankTransferStatusAdapter extends com.applidium.headerlistview.SectionAdapter
{
    private Activity activity;
    /**
     * The outer list gives the sections, and each element's getResult() list gives that section's
     * rows; the reference passed to the constructor is stored as is.
     */
    private ArrayList<BankTransferStatus> statuses;
    private ViewEventListener itemClickListener;

    /**
     * Rows and headers share this holder: rows fill every field except headerDate, and headers
     * fill only headerDate. Each holder is kept as the inflated view's tag, so a recycled view
     * skips findViewById.
     */
    private class ViewHolder{
        ImageView processingIcon;
        ImageView statusIcon;
        TextView statusText;
        TextView initiateDate;
        ImageView cancelIcon;
        TextView aliasText;
        TextView amountText;
        TextView collectionModeText;
        TextView estArrivalText;
        TextView trxIdText;

        //HEADER
        TextView headerDate;
    }

    private CountryCurrency countryCurrency;
    /**
     * Set by matchCountryCurrency for the row being drawn and read a few steps later in
     * getRowView, so it carries per-row state between those two calls; null means no entry
     * matched.
     */
    private Result currentResult;
    /**
     * Parsed amount of the row drawn last, overwritten on every getRowView call.
     */
    private double amount;

    private AgentLogin agentLogin;

    public BankTransferStatusAdapter(Activity activity, ArrayList<BankTransferStatus> statuses, ViewEventListener listener) {
        this.activity = activity;
        this.statuses = statuses;
        this.itemClickListener = listener;

        // Every later currency lookup for rows uses the list reference taken from the session
        // here.
        countryCurrency = SessionManager.getInstance(activity).getCountryCurrency();

        agentLogin = SessionManager.getInstance(activity).getAgentLogin();
    }

    // picks the currency entry matching the row's country currency code
    private void matchCountryCurrency(CountryCurrency countryCurrency1, int groupPosition, int childPosition){
        Result result = new Result();
        // Every currency entry is checked, so the last one whose code matches, ignoring case,
        // wins. If none match, currentResult is null.
        currentResult = null;
        // The current row's result is fetched again on each pass; with entries A, B and C and a
        // row code of b, the loop ends with currentResult set to B.
        for (Result ccResult:countryCurrency.getResult()) {
            com.obnomex.slide.agentapp.model.banktransferstatus.Result result1
                    = statuses.get(groupPosition).getResult().get(childPosition);
            if(result1.getCountryCurrencyCode().equalsIgnoreCase(ccResult.getCode())) currentResult = ccResult;
        }
    }

    @Override
    public int numberOfSections() {
        // One section per BankTransferStatus entry.
        return statuses.size();
    }

    @Override
    public int numberOfRows(int section) {
        try{
            // A missing result list or a bad section index throws here; the exception is caught so
            // that section shows no rows.
            return statuses.get(section).getResult().size();
        }catch (Exception ex){
            ex.printStackTrace();
            return 0;
        }
    }

    @Override
    public View getRowView(int section, int row, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        com.obnomex.slide.agentapp.model.banktransferstatus.Result
                result = getResult2(section, row);

        // Must run before the amount is formatted below, because that step reads currentResult for
        // this row.
        matchCountryCurrency(countryCurrency, section, row);

        if(convertView == null){
            viewHolder = new ViewHolder();
            // Inflated without a parent, so the layout root's own layout parameters are not
            // applied.
            convertView = activity.getLayoutInflater().inflate(R.layout.slide_cell_banktransferstatus_adapter, null);

            viewHolder.processingIcon = (ImageView)convertView.findViewById(R.id.iVProcessing);
            viewHolder.statusIcon = (ImageView)convertView.findViewById(R.id.ivStatus);
            viewHolder.statusText = (TextView)convertView.findViewById(R.id.tvStatus);
            viewHolder.initiateDate = (TextView)convertView.findViewById(R.id.tvInitiateDate);
            viewHolder.cancelIcon = (ImageView)convertView.findViewById(R.id.ivCancel);
            viewHolder.aliasText = (TextView)convertView.findViewById(R.id.tvAlias);
            viewHolder.amountText = (TextView)convertView.findViewById(R.id.tvAmount);
            viewHolder.collectionModeText = (TextView)convertView.findViewById(R.id.tvCollectionMode);
            viewHolder.estArrivalText = (TextView)convertView.findViewById(R.id.tvEstArrival);
            viewHolder.trxIdText = (TextView)convertView.findViewById(R.id.tvTrxID);

            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // The first-check status takes precedence, and the plain status is consulted only when no
        // first-check status exists. All comparisons are against localized string resources and
        // ignore case.
        if(result.getFirstCheckStatus() == null){
            // A null status shows grey icons, no text and no cancel icon.
            if(result.getStatus() == null){
                viewHolder.processingIcon.setImageResource(R.drawable.pending_grey);
                viewHolder.statusIcon.setImageResource(R.drawable.approved_grey);
                viewHolder.statusText.setText("");
                viewHolder.cancelIcon.setVisibility(View.GONE);
            }else if(result.getStatus().equalsIgnoreCase(activity.getString(R.string.slide_status_pending))){
                viewHolder.processingIcon.setImageResource(R.drawable.pending_pink);
                viewHolder.statusIcon.setImageResource(R.drawable.approved_grey);
                viewHolder.statusText.setText(AppUtils.formatStatus(result.getStatus()));
                viewHolder.cancelIcon.setVisibility(View.VISIBLE);
            }else if(result.getStatus().equalsIgnoreCase(activity.getString(R.string.slide_status_rejected))){
                viewHolder.processingIcon.setImageResource(R.drawable.pending_grey);
                viewHolder.statusIcon.setImageResource(R.drawable.approved_grey);
                viewHolder.statusText.setText(AppUtils.formatStatus(result.getStatus()));
                viewHolder.cancelIcon.setVisibility(View.GONE);
            } else if(result.getStatus().equalsIgnoreCase(activity.getString(R.string.slide_status_fail))){
                viewHolder.processingIcon.setImageResource(R.drawable.pending_grey);
                viewHolder.statusIcon.setImageResource(R.drawable.approved_grey);
                viewHolder.statusText.setText(AppUtils.formatStatus(activity.getString(R.string.slide_status_cancelled)));
                viewHolder.cancelIcon.setVisibility(View.GONE);
            }else{
                viewHolder.processingIcon.setImageResource(R.drawable.pending_grey);
                viewHolder.statusIcon.setImageResource(R.drawable.approved_grey);
                viewHolder.statusText.setText(AppUtils.formatStatus(result.getStatus()));
                viewHolder.cancelIcon.setVisibility(View.GONE);
            }
        }else if(result.getFirstCheckStatus().equalsIgnoreCase(activity.getString(R.string.slide_status_approve)) || result.getFirstCheckStatus().equalsIgnoreCase(activity.getString(R.string.slide_status_approved))){
            viewHolder.processingIcon.setImageResource(R.drawable.pending_grey);
            viewHolder.statusIcon.setImageResource(R.drawable.approved_pink);
            viewHolder.statusText.setText(R.string.slide_status_approved);
            viewHolder.cancelIcon.setVisibility(View.GONE);
        }else if (result.getFirstCheckStatus().equalsIgnoreCase(activity.getString(R.string.slide_status_reject)) || result.getFirstCheckStatus().equalsIgnoreCase(activity.getString(R.string.slide_status_rejected))){
            viewHolder.processingIcon.setImageResource(R.drawable.pending_grey);
            viewHolder.statusIcon.setImageResource(R.drawable.approved_grey);
            viewHolder.statusText.setText(R.string.slide_status_rejected);
            viewHolder.cancelIcon.setVisibility(View.GONE);
        }else{
            viewHolder.processingIcon.setImageResource(R.drawable.pending_grey);
            viewHolder.statusIcon.setImageResource(R.drawable.approved_grey);
            viewHolder.statusText.setText(R.string.slide_status_pending);
            viewHolder.cancelIcon.setVisibility(View.GONE);
        }

        // Creation time is parsed with the server pattern, passed through AppUtils.convertDate,
        // then shown in a form such as 5 Mar, 2:30 PM.
        Date initDate = AppUtils.parseDate(result.getCreatedAt(), "yyyy-MM-dd HH:mm:ss");
        Date displayInitDate = AppUtils.convertDate(initDate, "yyyy-MM-dd HH:mm:ss");
        String initDateString = AppUtils.formatDate(displayInitDate, "d MMM, h:mm a");
        viewHolder.initiateDate.setText(initDateString);

        // A transfer reference number wins over a transaction number, and with neither the alias
        // line is hidden. The reference label gets a colon and space; the transfer-number label is
        // joined to the number directly.
        if(result.getTransferReferenceNo() != null){
            String transactionRefString = activity.getString(R.string.slide_transaction_ref_no) + ": " + result.getTransferReferenceNo();

            viewHolder.aliasText.setVisibility(View.VISIBLE);
            viewHolder.aliasText.setText(transactionRefString);
        }else if (!AppHelper.isEmpty(result.getTransactionNo())){
            String transactionNoString = activity.getString(R.string.slide_transfer_no) + result.getTransactionNo();
            viewHolder.aliasText.setVisibility(View.VISIBLE);
            viewHolder.aliasText.setText(transactionNoString);
        }else{
            viewHolder.aliasText.setVisibility(View.GONE);
        }

        // A null amount throws NullPointerException and a non-numeric one throws
        // NumberFormatException here.
        amount = Double.parseDouble(result.getAmount());

        // With no matched currency entry the raw amount string is shown unchanged; otherwise the
        // parsed value is formatted with the entry's language, country and currency codes.
        String displayAmount = currentResult == null ? result.getAmount() : AppUtils.formatCurrency(
                currentResult.getLanguageCode(), currentResult.getCountryCode(), currentResult.getCurrencyCode(), amount);

        viewHolder.amountText.setText(displayAmount);

        String collectionMode = result.getBankName();
        viewHolder.collectionModeText.setText(collectionMode);

        String trxID = activity.getString(R.string.slide_request_id) + " " + result.getTransactionID();
        viewHolder.trxIdText.setText(trxID);

        // The estimated arrival line is hidden for every row of this list.
        viewHolder.estArrivalText.setVisibility(View.GONE);

        return convertView;
    }

    @Override
    public boolean hasSectionHeaderView(int section) {
        // Every section gets a header.
        return true;
    }

    @Override
    public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        BankTransferStatus response= getStatus(section);

        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = activity.getLayoutInflater().inflate(R.layout.slide_cell_statusadapter_headerview, null);

            viewHolder.headerDate = (TextView)convertView.findViewById(R.id.tvHeaderDate);

            convertView.setTag(viewHolder);

        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }

        // Any exception while setting the year is printed and ignored, so a recycled header then
        // keeps its earlier text.
        try{
            viewHolder.headerDate.setText(response.getYear());
        }catch (Exception ex){
            ex.printStackTrace();
        }

        return convertView;
    }

    @Override
    public Object getRowItem(int groupPosition, int childPosition) {
        // Row items are the nested result objects, the same ones getRowView draws.
        return getResult2(groupPosition, childPosition);
    }

    /**
     * Unlike numberOfRows, this does not catch, so positions outside the lists throw
     * IndexOutOfBoundsException.
     */
    public com.obnomex.slide.agentapp.model.banktransferstatus.Result getResult2(int parentPosition, int childPosition){
        return statuses.get(parentPosition).getResult().get(childPosition);
    }

    public BankTransferStatus getStatus(int parentPosition){
        return statuses.get(parentPosition);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public void onRowItemClick(AdapterView<?> parent, View view, int position, int index, long itemId){
        // The listener receives the same arguments after the base class has handled the click; a
        // null listener from the constructor throws here.
        super.onRowItemClick(parent, view, position, index, itemId);
        itemClickListener.onItemSelected(parent, view, position,  index, itemId);
    }
}
