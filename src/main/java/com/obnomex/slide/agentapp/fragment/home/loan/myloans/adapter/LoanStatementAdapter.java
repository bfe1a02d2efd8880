/*
 * Feeds an ExpandableListView with a loan's repayment statements. Each LoanStatement is a group
 * row whose LoanStatementItem entries are its children, and one extra group after the last
 * statement shows the total amount. The caller passes in the statements and the total, then sets
 * currency, status, hideRepaid and the action listener before the list draws, because getGroupView
 * and getChildView read those fields each time they bind a row. While binding the current
 * statement, getGroupView also pushes that statement's amount and due-date label to the
 * GroupLoanRepayScheduleFragment through showOutstandingPayment. Group rows and child rows both
 * use LoanStatementHolder for recycling, each filling only the views its layout has.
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
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.GroupLoanRepayScheduleFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.myloan.borrower_repay_schedule.LoanStatement;
import com.obnomex.slide.agentapp.model.loan.myloan.borrower_repay_schedule.LoanStatementItem;
import pasca.common.lib.helper.AppHelper;

import java.util.List;

public class LoanStatementAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<LoanStatement> statements;
    /**
     * Total amount as a string; it is shown only in the trailing total row, through
     * AppUtils.formatAmount.
     */
    private String totalAmount;
    /**
     * When true, the repaid column is hidden in group and child rows, and statement rows show no
     * status icon.
     */
    private boolean hideRepaid = false;
    private Result currency;
    /**
     * Compared with "completed" while binding the current statement. While it is null, that
     * comparison throws and the rest of that try block is skipped.
     */
    private String status;
    /**
     * Receives showOutstandingPayment when the current statement is bound; if it is null, that
     * call's exception is logged and binding goes on.
     */
    private GroupLoanRepayScheduleFragment actionListener;

    public LoanStatementAdapter(Context context, List<LoanStatement> statements, String totalAmount) {
        this.context = context;
        this.statements = statements;
        this.totalAmount = totalAmount;
    }

    public void setHideRepaid(boolean hideRepaid) {
        this.hideRepaid = hideRepaid;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<LoanStatement> getStatements() {
        return statements;
    }

    public void setCurrency(Result currency) {
        this.currency = currency;
    }

    public void setActionListener(GroupLoanRepayScheduleFragment actionListener) {
        this.actionListener = actionListener;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        final LoanStatementHolder childHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.group_loan_servicing_item, parent, false);
            childHolder = new LoanStatementHolder();
            childHolder.dueDate = convertView.findViewById(R.id.tvDueDate);
            childHolder.amountDue = convertView.findViewById(R.id.tvAmountDue);
            childHolder.amountRepaid = convertView.findViewById(R.id.tvAmountRepaid);
            childHolder.lineLayout = convertView.findViewById(R.id.LLLine);
            convertView.setTag(childHolder);
        } else {
            childHolder = (LoanStatementHolder) convertView.getTag();
        }

        // Children are read straight from the statement's item list, so the position must lie
        // inside that list. getChildrenCount keeps the total group childless.
        LoanStatementItem mainContent = statements.get(groupPosition).getLoanStatementItems().get(childPosition);
        try {
            childHolder.dueDate.setText(mainContent.getDescription());
            childHolder.amountDue.setText(AppUtils.formatAmount(currency, mainContent.getAmount()));
            childHolder.lineLayout.setVisibility(View.GONE);

        } catch (Exception ex) {
            AppUtils.logException(context, ex);
        }

        // This sits outside the try, so the repaid column follows hideRepaid even when the text
        // binding above fails.
        if (hideRepaid) {
            childHolder.amountRepaid.setVisibility(View.GONE);
        } else {
            childHolder.amountRepaid.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int i) {
        // The trailing total group has no children. For example, with 3 statements getGroupCount
        // is 4, and group index 3 returns 0.
        if (getGroupCount() == i + 1) {
            return 0;
        } else {
            try {
                // A null item list throws here and counts as 0 children.
                return statements.get(i).getLoanStatementItems().size();
            } catch (Exception ex) {
            }
        }
        return 0;
    }

    @Override
    public Object getGroup(int i) {
        return statements.get(i);
    }

    @Override
    public int getGroupCount() {
        // A null statements list makes size() throw, so the count is 0 and not even the total row
        // is drawn.
        try {
            // one extra group at the end for the total row
            return statements.size() + 1;
        } catch (Exception ex) {
        }
        return 0;
    }

    @Override
    public long getGroupId(int i) {
        return i;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        final LoanStatementHolder groupHolder;

        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.loan_servicing_item, parent, false);
            groupHolder = new LoanStatementHolder();
            groupHolder.dueDate = convertView.findViewById(R.id.tvDueDate);
            groupHolder.amountDue = convertView.findViewById(R.id.tvAmountDue);
            groupHolder.amountRepaid = convertView.findViewById(R.id.tvAmountRepaid);
            groupHolder.statusImage = convertView.findViewById(R.id.imgStatus);
            groupHolder.container = convertView.findViewById(R.id.containt);
            groupHolder.lineLayout = convertView.findViewById(R.id.LLLine);
            groupHolder.arrowImage = convertView.findViewById(R.id.imgArrow);
            convertView.setTag(groupHolder);
        } else {
            groupHolder = (LoanStatementHolder) convertView.getTag();
        }

        // The last group is drawn as the total row. The
        // white-on-pink styling here is undone below for recycled views.
        if (groupPosition == (getGroupCount() - 1)) {
            // The date column is cleared and the amount-due column shows the "total" label, with
            // the formatted total in the repaid column. The repaid column stays visible even when
            // hideRepaid is set.
            groupHolder.container.setBackgroundResource(R.color.pink);
            groupHolder.amountRepaid.setTextColor(context.getResources().getColor(R.color.white));
            groupHolder.amountDue.setTextColor(context.getResources().getColor(R.color.white));
            groupHolder.dueDate.setTextColor(context.getResources().getColor(R.color.white));
            groupHolder.dueDate.setText("");
            groupHolder.amountDue.setText(R.string.total);
            groupHolder.amountRepaid.setText(AppUtils.formatAmount(currency, totalAmount));
            groupHolder.statusImage.setVisibility(View.GONE);
            groupHolder.arrowImage.setVisibility(View.GONE);
            groupHolder.amountRepaid.setVisibility(View.VISIBLE);

        } else {
            // Statement rows follow hideRepaid for the repaid column, unlike the total row.
            if (hideRepaid) {
                groupHolder.amountRepaid.setVisibility(View.GONE);
            } else {
                groupHolder.amountRepaid.setVisibility(View.VISIBLE);
            }
            LoanStatement statement = statements.get(groupPosition);
            groupHolder.container.setBackgroundResource(R.color.white);
            groupHolder.dueDate.setTextColor(context.getResources().getColor(R.color.Gray));
            groupHolder.amountDue.setTextColor(context.getResources().getColor(R.color.Gray));
            groupHolder.amountRepaid.setTextColor(context.getResources().getColor(R.color.Gray));


            try {
                // The due date is converted from "yyyy-MM-dd HH:mm:ss" into AppConfig.timeZone,
                // parsed again and rendered as "dd MMM yyyy", and the repayment cycle is appended
                // in parentheses. A failure stops the remaining text updates, which then keep the
                // recycled row's values.
                String mDateForm = AppHelper.formatDateTime(AppHelper.parseDateTime(AppUtils.convertTimeZone(statement.getDueDate(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy");
                groupHolder.dueDate.setText(mDateForm + " (" + statement.getStatementRepaymentCycle() + ")");
                groupHolder.amountDue.setText(AppUtils.formatAmount(currency, statement.getTotalAmount()));
                groupHolder.amountRepaid.setText(AppUtils.formatAmount(currency, statement.getTotalPaid()));
            } catch (Exception e) {
                AppUtils.logException(context, e);
            }

            try {
                // totalAmountToPay is parsed from its string form: 0 or less shows the approved
                // icon, and more than 0 shows the warning icon. A value that doesn't parse, such
                // as null becoming "null", throws and skips the rest of this block.
                if (Double.parseDouble(String.valueOf(statement.getTotalAmountToPay())) <= 0) {
                    groupHolder.statusImage.setVisibility(View.VISIBLE);
                    groupHolder.statusImage.setBackgroundResource(R.drawable.approved_pink);
                } else if (Double.parseDouble(String.valueOf(statement.getTotalAmountToPay())) > 0) {
                    groupHolder.statusImage.setVisibility(View.VISIBLE);
                    groupHolder.statusImage.setBackgroundResource(R.drawable.icn_warning_small);
                }

                // For the current statement (isCurrent "1"), its amount and formatted due-date
                // label go to the fragment. This runs every time the row is bound, so the fragment
                // can get repeated calls as the list redraws.
                if (statement.getIsCurrent().equalsIgnoreCase("1")) {
                    try {
                        String mDateForm = AppHelper.formatDateTime(AppHelper.parseDateTime(AppUtils.convertTimeZone(statement.getDueDate(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy");
                        actionListener.showOutstandingPayment(String.valueOf(statement.getTotalAmount()), mDateForm + " (" + statement.getStatementRepaymentCycle() + ")");
                    } catch (Exception ex) {
                        AppUtils.logException(context, ex);
                    }
                    // Unless the loan status is "completed", the current row is tinted grey-white
                    // and its status icon is hidden.
                    if (!status.equalsIgnoreCase("completed")) {
                        if (statement.getIsCurrent().equalsIgnoreCase("1")) {
                            groupHolder.container.setBackgroundResource(R.color.slide_whitegrey);
                            groupHolder.statusImage.setVisibility(View.INVISIBLE);
                        }
                    }
                }

                // These run after the icon choice, so they override it for statements way past the
                // current one and in hideRepaid mode.
                if (statement.isWayPastCurrent()) {
                    groupHolder.statusImage.setVisibility(View.INVISIBLE);
                }
                if (hideRepaid) {
                    groupHolder.statusImage.setVisibility(View.INVISIBLE);
                }
            } catch (Exception e) {
                AppUtils.logException(context, e);
            }


            // hideRepaid is applied again outside the try, so the icon is hidden even when a step
            // above threw before reaching the earlier check.
            try {
                if (hideRepaid) {
                    groupHolder.statusImage.setVisibility(View.INVISIBLE);
                }
            } catch (Exception ex) {
                AppUtils.logException(context, ex);
            }

            // The arrow shows only when the statement has an item list. Its selected state mirrors
            // isChoose, and a non-zero getImgArrow replaces its background.
            if (statement.getLoanStatementItems() != null) {
                groupHolder.arrowImage.setVisibility(View.VISIBLE);
                groupHolder.arrowImage.setSelected(statement.isChoose());
                if (statement.getImgArrow() != 0) {
                    groupHolder.arrowImage.setBackgroundResource(statement.getImgArrow());
                }
            } else {
                groupHolder.arrowImage.setVisibility(View.GONE);
            }


        }
        return convertView;
    }

    class LoanStatementHolder {
        TextView dueDate;
        TextView amountDue;
        TextView amountRepaid;
        ImageView statusImage;
        LinearLayout container;
        LinearLayout lineLayout;
        ImageView arrowImage;
    }

    @Override
    public Object getChild(int i, int i1) {
        // Returns null for every child; child rows are built from statements directly in
        // getChildView.
        return null;
    }

    @Override
    public long getChildId(int i, int i1) {
        return i1;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are plain positions (group index, child index), reported as stable.
        return true;
    }

    @Override
    public boolean isChildSelectable(int i, int i1) {
        // Child rows never take selection.
        return false;
    }
}
