/*
 * Shows a flat repayment list in one of two modes chosen by the constructor: statements, with due
 * date, cycle, amount due, amount repaid and a status icon, or borrowers, with full name, totals
 * and a status icon. showBorrowers picks which list getCount and getView read, and the constructor
 * for each mode sets the other list to null. Rows reuse one layout with a holder kept in the view
 * tag. setCurrency and setStatusFilter feed getView; borrower mode reads statusFilter on every row
 * without a null check, so it has to be set before rows bind in that mode.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanBorrower_;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanStatement;

import java.util.Date;
import java.util.List;

import pasca.common.lib.helper.AppHelper;

public class RepaymentScheduleAdapter2 extends BaseAdapter {
    private Context context;
    private List<LoanStatement> statements;
    private List<LoanBorrower_> borrowers;
    private String total;
    private Result currency;
    private boolean showBorrowers = false;
    /**
     * Static, so setLimit on any instance changes the value every instance sees.
     */
    public static int limit = 100;
    private int selectedIndex = 0;
    /**
     * Matched by substring: any filter containing "late" or "default" selects the warning-icon
     * rule in borrower mode.
     */
    private String statusFilter;

    public Object getItem(int position) {
        return getStatement(position);
    }

    public RepaymentScheduleAdapter2(Context context, List<LoanStatement> statements, String total) {
        this.context = context;
        this.statements = statements;
        this.total = total;
        this.borrowers = null;
    }

    /**
     * Passing false for showBorrowers makes getCount read the null statement list and report zero
     * rows.
     */
    public RepaymentScheduleAdapter2(Context context, List<LoanBorrower_> borrowers, String total, boolean showBorrowers) {
        this.context = context;
        this.borrowers = borrowers;
        this.total = total;
        this.showBorrowers = showBorrowers;
        this.statements = null;
    }

    public void setLimit(int limit) {
        // Writes the static field shared by all instances.
        RepaymentScheduleAdapter2.limit = limit;
    }

    public void setStatusFilter(String statusFilter) {
        this.statusFilter = statusFilter;
    }

    public void setCurrency(Result currency) {
        this.currency = currency;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    @Override
    public int getCount() {
        // Counts only the list of the active mode; a null or empty list gives 0.
        int size = 0;
        if (showBorrowers) {
            try {
                if (borrowers != null && borrowers.size() != 0) {
                    size = borrowers.size();
                }
            } catch (Exception e) {
            }
        } else {
            try {
                if (statements != null && statements.size() != 0) {
                    size = statements.size();
                }
            } catch (Exception e) {
            }
        }
        return size;
    }

    public LoanStatement getStatement(int position) {
        return statements.get(position);
    }

    public long getItemId(int position) {
        // Ids are row positions.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        RepaymentScheduleHolder holder = null;
        if (convertView == null) {
            holder = new RepaymentScheduleHolder();

            LayoutInflater mInflater = (LayoutInflater) LayoutInflater.from(context);
            convertView = mInflater.inflate(R.layout.servicingprojectdetailfragment_repaymentschedule_adapter, parent, false);

            holder.dueDate = (TextView) convertView.findViewById(R.id.tvDueDate);
            holder.amountDue = (TextView) convertView.findViewById(R.id.tvAmountDue);
            holder.amountRepaid = (TextView) convertView.findViewById(R.id.tvAmountRepaid);
            holder.statusImage = (ImageView) convertView.findViewById(R.id.imgStatus);
            holder.container = (LinearLayout) convertView.findViewById(R.id.containt);
            holder.line = (LinearLayout) convertView.findViewById(R.id.LLLine);

            convertView.setTag(holder);
        }

        // The holder is reread from the tag on both paths, so new and recycled rows bind the same
        // way.
        holder = (RepaymentScheduleHolder) convertView.getTag();
        if (showBorrowers) {
            LoanBorrower_ loanBorrower_ = borrowers.get(position);

            // Background and text colours are reset on every bind because rows are recycled.
            holder.container.setBackgroundResource(R.color.white);
            holder.dueDate.setTextColor(context.getResources().getColor(R.color.Gray));
            holder.amountDue.setTextColor(context.getResources().getColor(R.color.Gray));
            holder.amountRepaid.setTextColor(context.getResources().getColor(R.color.Gray));

            // The borrower's name goes in the due-date column.
            holder.dueDate.setText(loanBorrower_.getFullName());

            try {
                // A failed format is logged and leaves the cell's previous text in place.
                String amount = AppUtils.formatCurrency(currency, loanBorrower_.getTotalAmount());
                holder.amountDue.setText(amount);
            } catch (Exception e) {
                AppUtils.logException(context, e);
            }


            try {
                String amount = AppUtils.formatCurrency(currency, loanBorrower_.getTotalPaid());
                holder.amountRepaid.setText(amount);
            } catch (Exception e) {
                AppUtils.logException(context, e);
            }

            // Under a late or default filter, a borrower with nothing left to pay shows the
            // approved icon and anyone else the warning icon; under other filters the warning case
            // hides the icon. A borrower owing 50 shows a warning under "late" but no icon under
            // other filters.
            if (statusFilter.contains("late") || statusFilter.contains("default")) {
                if (loanBorrower_.getTotalAmountToPay() == 0) {
                    holder.statusImage.setVisibility(View.VISIBLE);
                    holder.statusImage.setBackgroundResource(R.drawable.approved_pink);
                } else {
                    holder.statusImage.setVisibility(View.VISIBLE);
                    holder.statusImage.setBackgroundResource(R.drawable.icn_warning_small);
                }
            } else {
                if (loanBorrower_.getTotalAmountToPay() == 0) {
                    holder.statusImage.setVisibility(View.VISIBLE);
                    holder.statusImage.setBackgroundResource(R.drawable.approved_pink);
                } else {
                    holder.statusImage.setVisibility(View.INVISIBLE);
                }
            }

        } else {
            LoanStatement statement = statements.get(position);

            holder.container.setBackgroundResource(R.color.white);
            holder.dueDate.setTextColor(context.getResources().getColor(R.color.Gray));
            holder.amountDue.setTextColor(context.getResources().getColor(R.color.Gray));
            holder.amountRepaid.setTextColor(context.getResources().getColor(R.color.Gray));

            // Unlike the amounts below, the date conversion is not wrapped in a try; the stored
            // due date is moved to AppConfig.timeZone and shown as "dd MMM yyyy" with the cycle in
            // brackets.
            Date date = AppHelper.parseDate(AppUtils.convertTimeZone(statement.getDueDate(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss");
            String str_date = AppHelper.formatDate(date, "dd MMM yyyy");

            holder.dueDate.setText(str_date + " (" + statement.getStatementRepaymentCycle() + ")");

            // If formatting throws, the amount texts are cleared so the recycled row shows no
            // stale values.
            try {
                String amount = AppUtils.formatCurrency(currency, statement.getTotalAmount());
                holder.amountDue.setText(amount);
                String amount2 = AppUtils.formatCurrency(currency, statement.getTotalPaid());
                holder.amountRepaid.setText(amount2);
            } catch (Exception e) {
                holder.amountDue.setText("");
                holder.amountRepaid.setText("");
                AppUtils.logException(context, e);
            }

            try {
                // Going through String.valueOf lets a number or a numeric string both parse. A
                // non-numeric value throws and is caught, and the icon is hidden.
                if (Double.parseDouble(String.valueOf(statement.getTotalAmountToPay())) <= 0) {
                    holder.statusImage.setVisibility(View.VISIBLE);
                    holder.statusImage.setBackgroundResource(R.drawable.approved_pink);
                } else if (Double.parseDouble(String.valueOf(statement.getTotalAmountToPay())) > 0) {
                    holder.statusImage.setVisibility(View.VISIBLE);
                    holder.statusImage.setBackgroundResource(R.drawable.icn_warning_small);
                }

                // The current statement gets a grey background and no icon, except that when
                // nothing is left to pay the approved icon is shown again. A current statement
                // owing 0 shows approved; one owing 120 shows no icon.
                if (statement.getIsCurrent().equalsIgnoreCase("1")) {
                    holder.container.setBackgroundResource(R.color.slide_whitegrey);
                    holder.statusImage.setVisibility(View.INVISIBLE);
                    if (Double.parseDouble(String.valueOf(statement.getTotalAmountToPay())) <= 0) {
                        holder.statusImage.setVisibility(View.VISIBLE);
                        holder.statusImage.setBackgroundResource(R.drawable.approved_pink);
                    }
                } else if (statement.isWayPastCurrent()) {
                    holder.statusImage.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                // Any failure above, including a null getIsCurrent, hides the icon and is logged.
                holder.statusImage.setVisibility(View.INVISIBLE);
                AppUtils.logException(context, e);
            }
        }

        return convertView;
    }

    /**
     * Caches the row's child views; line is looked up but not changed in getView.
     */
    class RepaymentScheduleHolder {
        TextView dueDate;
        TextView amountDue;
        TextView amountRepaid;
        ImageView statusImage;
        LinearLayout container;
        LinearLayout line;
    }


}
