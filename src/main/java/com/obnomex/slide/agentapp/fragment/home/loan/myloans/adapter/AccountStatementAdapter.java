/*
 * Shows a loan account statement as a sectioned list: each TransactionLoan is a section whose
 * header shows its name, and each of its TransactionItemLoan entries is a row. Rows show
 * description, info, coloured value, day and month, plus a fee breakdown for repayment deductions
 * or the payer's name for repayments. `items` is what gets drawn and `allItems` is the full set
 * that the inner filter searches; both start as the same list passed to the constructor. Binding
 * the last row of the last section calls the listener's onAction, and row clicks are forwarded to
 * its onItemSelected.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.applidium.headerlistview.SectionAdapter;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.bankattribute.Value;
import com.obnomex.slide.agentapp.model.loan.account_statement.TransactionItemLoan;
import com.obnomex.slide.agentapp.model.loan.account_statement.TransactionLoan;

import java.util.ArrayList;

import org.json.JSONObject;

public class AccountStatementAdapter extends SectionAdapter implements Filterable {
    private Activity activity;
    /**
     * Sections currently drawn; replaced by filter results only while `filtering` is true.
     */
    private ArrayList<TransactionLoan> items=new ArrayList<>();
    /**
     * Source set that every filter pass searches, so a narrow filter can be widened again without
     * losing rows.
     */
    private ArrayList<TransactionLoan> allItems=new ArrayList<>();
    private ViewEventListener itemClickListener;
    /**
     * Gates the filter: when false, a non-empty query yields no values and publishResults keeps
     * `items` as it is.
     */
    private boolean filtering=false;

    public AccountStatementAdapter(Activity activity, ArrayList<TransactionLoan> items, ViewEventListener itemClickListener) {
        this.activity = activity;
        this.items = items;
        this.allItems=items;
        this.itemClickListener=itemClickListener;
    }

    public void setFiltering(boolean filtering) {
        this.filtering = filtering;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    @Override
    public int numberOfSections() {
        return items.size();
    }

    @Override
    public int numberOfRows(int groupPosition) {
        // Any exception, such as a section whose item list is null, counts as a section with no
        // rows.
        try
        {
            return items.get(groupPosition).getItem().size();
        }catch (Exception e)
        {
            return 0;
        }
    }

    public TransactionLoan getGroup(int groupPosition) {
        return items.get(groupPosition);
    }

    @Override
    public Object getRowItem(int groupPosition, int childPosition) {
        return getChildItem(groupPosition,childPosition);
    }

    public TransactionItemLoan getChildItem(int groupPosition, int childPosition) {
        return items.get(groupPosition).getItem().get(childPosition);
    }

    @Override
    public long getItemId(int groupPosition) {
        return 0;
    }

    /**
     * One holder type serves both cell kinds: headers fill only dateHeader, and rows fill the
     * other fields.
     */
    public static class StatementViewHolder {
        TextView dateHeader;
        TextView description,value,transactionId,month,day,customerId;
    }

    @Override
    public View getSectionHeaderView(int groupPosition, View convertView, ViewGroup parent) {
        StatementViewHolder holder;
        TransactionLoan group = (TransactionLoan) getGroup(groupPosition);

        // Inflates the header layout only when no recycled view is given; otherwise it reuses the
        // holder stored in the view's tag.
        if (convertView == null){
            holder=new StatementViewHolder();

            LayoutInflater li=activity.getLayoutInflater();

            convertView=li.inflate(activity.getResources().getLayout(R.layout.slide_cell_accountstatementadapter_headerview_loan),null);

            holder.dateHeader= (TextView) convertView.findViewById(R.id.tvHeaderDate);
            convertView.setTag(holder);
        }else{
            holder= (StatementViewHolder) convertView.getTag();
        }

        holder.dateHeader.setText(group.getName());
        return convertView;
    }

    @Override
    public boolean hasSectionHeaderView(int i) {
        return true;
    }

    @Override
    public View getRowView(int groupPosition, int childPosition, View convertView, ViewGroup parent) {
        StatementViewHolder holder;
        TransactionItemLoan item = (TransactionItemLoan) getChildItem(groupPosition, childPosition);

        if (convertView == null){
            holder=new StatementViewHolder();

            LayoutInflater li=activity.getLayoutInflater();

            convertView=li.inflate(activity.getResources().getLayout(R.layout.slide_cell_accountstatementadapter_rowview_loan),null);
            holder.description= (TextView) convertView.findViewById(R.id.TvDesc);
            holder.value= (TextView) convertView.findViewById(R.id.tvValue);
            holder.transactionId= (TextView) convertView.findViewById(R.id.TvTrxID);
            holder.day= (TextView) convertView.findViewById(R.id.TvDay);
            holder.month= (TextView) convertView.findViewById(R.id.TvMonth);
            holder.customerId= (TextView) convertView.findViewById(R.id.TvCustID);

            convertView.setTag(holder);
        }else{
            holder= (StatementViewHolder) convertView.getTag();
        }
        holder.description.setText(item.getDesc());
        holder.customerId.setText(item.getInfo());
        holder.value.setText(item.getValue());

        holder.value.setTextColor(item.getColor());
        // Cleared first, so a recycled view keeps no stale breakdown when the type checks below
        // fail or throw.
        holder.transactionId.setText("");

        try
        {
            // Breakdown lines are read from the "repayment" object inside the loan request's
            // payment-info JSON. Each line has the form "label: amount" and ends with a newline.
            if (item.getResultData().getTransaction().getTransactionType().toLowerCase().equalsIgnoreCase("Repayment Deduction"))
            {
                JSONObject jo=new JSONObject(item.getResultData().getLoan().getRequest().getPaymentInfo()).getJSONObject("repayment");

                String subDesc = "";
                // Each fee has its own try, so a missing key or a failed format leaves out just
                // that one line and keeps the rest.
                try
                {
                    subDesc += activity.getString(R.string.secured_loan_fee)+": "+ AppUtils.formatCurrency(item.getThisCountryCurrency(), AppUtils.formatDecimal(jo.getDouble("Secured Loan Fee"))+"\n");
                }catch (Exception e){}

                try
                {
                    subDesc += activity.getString(R.string.loan_administration_fee)+": "+ AppUtils.formatCurrency(item.getThisCountryCurrency(), AppUtils.formatDecimal(jo.getDouble("Loan Administration Fee"))+"\n");
                }catch (Exception e){}

                try
                {
                    subDesc += activity.getString(R.string.late_payment_charge)+": "+ AppUtils.formatCurrency(item.getThisCountryCurrency(), AppUtils.formatDecimal(jo.getDouble("Late Payment Charge"))+"\n");
                }catch (Exception e){}

                try
                {
                    // Both branches read the same "Interest Repayment" key; debug mode only swaps
                    // the label to revenue_sharing.
                    if (AppConfig.debugMode)
                    {
                        subDesc += activity.getString(R.string.revenue_sharing)+": "+ AppUtils.formatCurrency(item.getThisCountryCurrency(), AppUtils.formatDecimal(jo.getDouble("Interest Repayment"))+"\n");
                    }else
                    {
                        subDesc += activity.getString(R.string.interest_repayment)+": "+ AppUtils.formatCurrency(item.getThisCountryCurrency(), AppUtils.formatDecimal(jo.getDouble("Interest Repayment"))+"\n");
                    }
                }catch (Exception e){}

                try
                {
                    subDesc += activity.getString(R.string.principal_repayment)+": "+ AppUtils.formatCurrency(item.getThisCountryCurrency(), AppUtils.formatDecimal(jo.getDouble("Principal Repayment"))+"\n");
                }catch (Exception e){}

                // Unlike the lines above, this one has no try of its own. If "Frozen Savings
                // Deposit" is missing, the outer catch skips setText and the field stays empty.
                subDesc += activity.getString(R.string.frozen_saving_deposit)+": "+ AppUtils.formatCurrency(item.getThisCountryCurrency(), AppUtils.formatDecimal(jo.getDouble("Frozen Savings Deposit"))+"\n");
                holder.transactionId.setText(subDesc);
            }else if (item.getResultData().getTransaction().getTransactionType().toLowerCase().equalsIgnoreCase("Repayment"))
            {
                // For a plain repayment the field shows "by" and the user's name instead of a
                // breakdown.
                holder.transactionId.setText(activity.getString(R.string.by)+" "+item.getResultData().getUser().getName());
            }
        }catch (Exception e){}

        try
        {
            // Day and month go through String.valueOf, so numeric values are set as text rather
            // than being taken as resource IDs.
            holder.day.setText(String.valueOf(item.getDay()));
            holder.month.setText(String.valueOf(item.getMonth()));
        }catch (Exception e){}

        // Reaching the last row of the last section notifies the listener
        if (isLastGroup(groupPosition) && isLastChild(groupPosition, childPosition))
        {
            // This runs every time that final row is bound, so scrolling back to it calls onAction
            // again.
            itemClickListener.onAction();
        }
        return convertView;
    }
    @Override
    public void onRowItemClick(AdapterView<?> parent, View view, int section, int row, long id) {
        super.onRowItemClick(parent, view, section, row, id);
        itemClickListener.onItemSelected(parent, view, section, row, id);
    }


    private boolean isLastGroup(int groupPosition) {
        return (groupPosition == items.size() - 1);
    }

    private boolean isLastChild(int groupPosition, int childPosition) {
        // Compares against the size of this section's own item list. For example, a section with 3
        // rows has its last child at index 2.
        return (childPosition == items.get(groupPosition).getItem().size() - 1);
    }

    private Filter filter = new Filter() {
        @Override
        public String convertResultToString(Object resultValue) {
            return toDisplayString(resultValue);
        }

        // Results that are not a Value become an empty string.
        public String toDisplayString(Object input) {
            try {
                return ((Value) input).getValue();
            }
            catch (Exception e) {
                return "";
            }
        }

        protected FilterResults performFiltering(CharSequence filter) {
            String filterString = filter.toString().toLowerCase().trim();

            // An empty or whitespace-only query resets to the full `allItems` list, whether or not
            // filtering is on.
            if (filterString.equalsIgnoreCase("")) {
                // Filter Reset
                FilterResults results = new FilterResults();
                results.values = allItems;
                results.count = allItems.size();
                return results;
            }

            FilterResults results = new FilterResults();

            if (filtering) {
                final ArrayList<TransactionLoan> list = allItems;

                int count = list.size();
                final ArrayList<TransactionLoan> newList = new ArrayList<TransactionLoan>(count);
                TransactionLoan group;

                for (int i = 0; i < count; i++) {
                    try
                    {
                        // Each kept section is a fresh TransactionLoan that copies name, currency
                        // code and total, so the sections in `allItems` keep their full item
                        // lists.
                        group = new TransactionLoan();
                        try
                        {
                            group.setName(list.get(i).getName());
                        }catch (Exception e){}
                        try
                        {
                            group.setCurrencyCode(list.get(i).getCurrencyCode());
                        }catch (Exception e){}
                        try
                        {
                            group.setTotal(list.get(i).getTotal());
                        }catch (Exception e){}

                        ArrayList<TransactionItemLoan> newChildArray = new ArrayList<TransactionItemLoan>();

                        for (int j = 0; j < list.get(i).getItem().size(); j++)
                        {
                            try
                            {
                                // A row matches if the query appears, ignoring case, in its
                                // transaction ID, user name or transaction type, checked in that
                                // order. For example, "rep" matches a "Repayment" row even when
                                // neither ID nor name contains it. A row whose lookup throws is
                                // dropped.
                                if (list.get(i).getItem().get(j).getResultData().getTransaction().getTransactionID().toLowerCase().contains(filterString.toLowerCase()))
                                {
                                    newChildArray.add(list.get(i).getItem().get(j));
                                }else if (list.get(i).getItem().get(j).getResultData().getUser().getName().toLowerCase().contains(filterString.toLowerCase()))
                                {
                                    newChildArray.add(list.get(i).getItem().get(j));
                                }else if (list.get(i).getItem().get(j).getResultData().getTransaction().getTransactionType().toLowerCase().contains(filterString.toLowerCase()))
                                {
                                    newChildArray.add(list.get(i).getItem().get(j));
                                }
                            }catch (Exception e){}
                        }

                        // If 1 or all items matched the condition ...
                        if (newChildArray.size() > 0)
                        {
                            group.setItem(newChildArray);

                            newList.add(group);
                        }
                    }catch (Exception e){}
                }

                results.values = newList;
                results.count = newList.size();
            }

            return results;
        }

        protected void publishResults(CharSequence constraint, FilterResults results) {
            // A null result, from a non-empty query while filtering is off, leaves `items`
            // unchanged. The list still gets notified either way.
            if (filtering && results.values != null) {
                items = (ArrayList<TransactionLoan>) results.values;
            }

            notifyDataSetChanged();
        }
    };
}
