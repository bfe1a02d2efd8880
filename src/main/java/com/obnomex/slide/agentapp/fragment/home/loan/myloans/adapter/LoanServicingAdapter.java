/*
 * Feeds an expandable list of loan statements. Each statement is a group row with due date and
 * repayment cycle, amount due, amount repaid, a status icon and an expand arrow, and its
 * LoanStatementItems become child rows with a description and amount. getGroupCount adds one group
 * after the statements for a total row, and getChildrenCount and getGroupView both test for that
 * last position so it never indexes into the statement list. Group and child rows share the
 * loan_servicing_item layout and a LoanServicingHolder cached in the view tag. Every amount is
 * formatted with the currency given to setCurrency.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanStatement;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanStatementItem;

import java.util.Date;
import java.util.List;

import pasca.common.lib.helper.AppHelper;

public class LoanServicingAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<LoanStatement> statements;
    /**
     * Raw total shown in the last group row, formatted with the same currency as the statement
     * amounts.
     */
    private String total;
    private Result currency;

    public void setCurrency(Result currency) {
        this.currency = currency;
    }

    public LoanServicingAdapter(Context context, List<LoanStatement> statements, String total) {
        this.context = context;
        this.statements = statements;
        this.total = total;
    }

    @Override
    public Object getChild(int arg0, int arg1) {
        // Child data is read straight from the statement list in getChildView, so this lookup is
        // not used for binding.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The trailing total row has no children
        if (getGroupCount() == groupPosition + 1) {
            return 0;
        }
        // A null statement list or null item list throws and is caught, giving no children. With 3
        // statements there are 4 groups; groups 0 to 2 report their item counts and group 3, the
        // total row, reports 0.
        try {
            return statements.get(groupPosition).getLoanStatementItems().size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View view, ViewGroup parent) {
        // Child rows fill only dueDate, amountDue and line in their holder; the other holder
        // fields stay null.
        if (view == null) {
            LayoutInflater infalInflater = (LayoutInflater) LayoutInflater.from(context);
            view = infalInflater.inflate(R.layout.loan_servicing_item, parent, false);

            LoanServicingHolder holder = new LoanServicingHolder();
            holder.dueDate = (TextView) view.findViewById(R.id.tvDueDate);
            holder.amountDue = (TextView) view.findViewById(R.id.tvAmountDue);
            holder.line = (LinearLayout) view.findViewById(R.id.LLLine);

            view.setTag(holder);
        }

        LoanServicingHolder holder = (LoanServicingHolder) view.getTag();

        // This lookup is outside any try; it is reached only for positions getChildrenCount
        // reported, which requires the item list to exist.
        LoanStatementItem item = (LoanStatementItem) statements.get(groupPosition).getLoanStatementItems().get(childPosition);

        // A failure in formatting skips the remaining setters in this block and is swallowed.
        try {
            holder.dueDate.setText(item.getDescription());
            holder.amountDue.setText(AppUtils.formatCurrency(currency, item.getAmount()));
            // The divider line is hidden on every child row.
            holder.line.setVisibility(View.GONE);
        } catch (Exception e) {
        }

        return view;
    }

    @Override
    public Object getGroup(int arg0) {
        return statements.get(arg0);
    }

    @Override
    public int getGroupCount() {
        int size;
        // A null statement list gives zero groups, so not even a total row appears. A non-null
        // list of 2 statements gives 3 groups.
        try {
            size = statements.size();
        } catch (Exception e) {
            return 0;
        }
        // One extra group for the total row
        return size + 1;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

        LoanServicingHolder holder = null;
        // A recycled group view already carries its holder; otherwise all seven views are looked
        // up once and cached.
        if (view != null) {
            holder = (LoanServicingHolder) view.getTag();
        } else {
            LayoutInflater infalInflater = (LayoutInflater) LayoutInflater.from(context);
            view = infalInflater.inflate(R.layout.loan_servicing_item, parent, false);

            holder = new LoanServicingHolder();
            holder.dueDate = (TextView) view.findViewById(R.id.tvDueDate);
            holder.amountDue = (TextView) view.findViewById(R.id.tvAmountDue);
            holder.amountRepaid = (TextView) view.findViewById(R.id.tvAmountRepaid);
            holder.statusImage = (ImageView) view.findViewById(R.id.imgStatus);
            holder.container = (LinearLayout) view.findViewById(R.id.containt);
            holder.line = (LinearLayout) view.findViewById(R.id.LLLine);
            holder.arrowImage = (ImageView) view.findViewById(R.id.imgArrow);

            view.setTag(holder);
        }

        // The last group is the total row, including the lone group of an empty list.
        if (groupPosition == getGroupCount() - 1) {
            // Colours are set on every bind because a recycled view may last have shown a
            // statement row; the else branch resets them the other way.
            holder.container.setBackgroundResource(R.color.pink);
            holder.amountRepaid.setTextColor(context.getResources().getColor(R.color.white));
            holder.amountDue.setTextColor(context.getResources().getColor(R.color.white));
            holder.dueDate.setTextColor(context.getResources().getColor(R.color.white));

            // The due-date column is blanked, the total label goes in the amount-due column and
            // the formatted total in the amount-repaid column.
            holder.dueDate.setText("");
            holder.amountDue.setText(R.string.total);
            holder.amountRepaid.setText(AppUtils.formatCurrency(currency, total));
            holder.statusImage.setVisibility(View.GONE);
            holder.arrowImage.setVisibility(View.GONE);

        } else {
            LoanStatement statement = statements.get(groupPosition);

            // Texts are cleared before parsing so that a failed parse leaves blank cells instead
            // of values from the recycled row.
            holder.container.setBackgroundResource(R.color.white);
            holder.dueDate.setTextColor(context.getResources().getColor(R.color.Gray));
            holder.amountDue.setTextColor(context.getResources().getColor(R.color.Gray));
            holder.amountRepaid.setTextColor(context.getResources().getColor(R.color.Gray));
            holder.dueDate.setText("");
            holder.amountDue.setText("");
            holder.amountRepaid.setText("");
            try {
                // The stored due date is converted to AppConfig.timeZone in the same pattern,
                // reparsed and shown as "dd MMM yyyy" followed by the cycle in brackets, for
                // example cycle 3 gives "<date> (3)".
                Date date = AppHelper.parseDate(AppUtils.convertTimeZone(statement.getDueDate(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss");
                String str_date = AppHelper.formatDate(date, "dd MMM yyyy");
                holder.dueDate.setText(str_date + " (" + statement.getStatementRepaymentCycle() + ")");
                String amount = AppUtils.formatCurrency(currency, statement.getTotalAmount());
                holder.amountDue.setText(amount);

                String amount2 = AppUtils.formatCurrency(currency, statement.getTotalPaid());
                holder.amountRepaid.setText(amount2);
            } catch (Exception e) {
            }

            try {
                // The amount still to pay is turned into text and parsed, so numbers and numeric
                // strings both work. Zero or less shows the approved icon and more than zero shows
                // the warning icon; only NaN fails both tests and reaches the branch that hides
                // the icon.
                if (Double.parseDouble(String.valueOf(statement.getTotalAmountToPay())) <= 0) {
                    holder.statusImage.setVisibility(View.VISIBLE);
                    holder.statusImage.setBackgroundResource(R.drawable.approved_pink);
                } else if (Double.parseDouble(String.valueOf(statement.getTotalAmountToPay())) > 0) {
                    holder.statusImage.setVisibility(View.VISIBLE);
                    holder.statusImage.setBackgroundResource(R.drawable.icn_warning_small);
                } else {
                    holder.statusImage.setVisibility(View.INVISIBLE);
                }

                // The current statement gets a grey background and no icon, overriding the choice
                // above. A null getIsCurrent throws here, so the isWayPastCurrent check below is
                // skipped for that row.
                if (statement.getIsCurrent().equalsIgnoreCase("1")) {
                    holder.container.setBackgroundResource(R.color.slide_whitegrey);
                    holder.statusImage.setVisibility(View.INVISIBLE);
                }

                // Statements flagged as way past current also hide the icon, whatever the amount
                // test chose.
                if (statement.isWayPastCurrent()) {
                    holder.statusImage.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With a null item list there is nothing to expand, so the arrow is hidden.
            if (statement.getLoanStatementItems() != null) {
                holder.arrowImage.setVisibility(View.VISIBLE);
                // The arrow's selected state mirrors isChoose(). A custom arrow drawable is
                // applied only when getImgArrow is nonzero; otherwise the background is left
                // unchanged.
                holder.arrowImage.setSelected(statement.isChoose());
                if (statement.getImgArrow() != 0) {
                    holder.arrowImage.setBackgroundResource(statement.getImgArrow());
                }
            } else {
                holder.arrowImage.setVisibility(View.GONE);
            }
        }
        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Stable ids here are positions, so they stay stable only while the list order does not
        // change.
        return true;
    }

    @Override
    public boolean isChildSelectable(int arg0, int arg1) {
        // Child rows never take selection.
        return false;
    }

    /**
     * Shared by group and child rows; child rows fill only dueDate, amountDue and line.
     */
    class LoanServicingHolder {
        TextView dueDate;
        TextView amountDue;
        TextView amountRepaid;
        ImageView statusImage;
        LinearLayout container;
        LinearLayout line;
        ImageView arrowImage;
    }
}
