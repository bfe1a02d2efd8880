/*
 * Drives an expandable repayment schedule. Each group row is one statement with its due date,
 * cycle, amount due, amount paid, a status icon and an expand arrow. Its children are that
 * statement's borrowers with their own amounts. One extra group after the statements shows the
 * overall total given to the constructor, and that group has no children. Views are recycled
 * through a holder stored as the view tag, so each visual property is set in both branches of
 * every choice. setCurrency, setHideActual and setLoanStatus change what later rows draw.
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
import com.obnomex.slide.agentapp.model.loan.myloan.group_repay_schedule.LoanBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.group_repay_schedule.Statement;

import java.util.List;

import pasca.common.lib.helper.AppHelper;

public class RepaymentScheduleAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<Statement> statements;
    /**
     * Preformatted total for the last group. It is passed to formatCurrency as given and is not
     * summed from the statements.
     */
    private String total;
    /**
     * When true, the paid column and the status icon are hidden in statement rows, and the paid
     * column is hidden in borrower rows. The total row still shows its paid amount.
     */
    private boolean hideActual = false;
    /**
     * Compared case-insensitively with "completed" in getGroupView. A null value makes that check
     * throw, and the throw is logged there.
     */
    private String loanStatus;

    public List<Statement> getStatements() {
        return statements;
    }

    public void setLoanStatus(String loanStatus){
        this.loanStatus = loanStatus;
    }

    private Result currency;
    public void setCurrency(Result currency){
        this.currency = currency;
    }

    public RepaymentScheduleAdapter(Context context, List<Statement> statements, String total){

        this.context = context;
        this.statements = statements;
        this.total = total;
    }

    public void setHideActual(boolean hideActual){
        this.hideActual = hideActual;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Returns null for every child; child rows read their borrowers straight from the
        // statements list instead.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean b, View view, ViewGroup viewGroup) {
        ScheduleViewHolder holder = null;
        // The holder is inflated and bound only for a new view, because a recycled view already
        // carries its holder as the tag.
        if(view == null){
            LayoutInflater viewInflater = LayoutInflater.from(context);
            view = viewInflater.inflate(R.layout.group_loan_servicing_item, viewGroup, false);

            holder = new ScheduleViewHolder();
            holder.dueDateView = view.findViewById(R.id.tvDueDate);
            holder.amountDueView = view.findViewById(R.id.tvAmountDue);
            holder.amountRepaidView = view.findViewById(R.id.tvAmountRepaid);
            holder.lineLayout = view.findViewById(R.id.LLLine);

            view.setTag(holder);
        }

        holder = (ScheduleViewHolder)view.getTag();
        // This lookup sits outside the try, so a missing borrowers list or a bad index throws out
        // of getChildView instead of being logged.
        LoanBorrower borrower = statements.get(groupPosition).getLoanBorrowers().get(childPosition);
        try {

            // The due-date view is reused to show the borrower's name, and the separator line is
            // hidden in child rows.
            holder.dueDateView.setText(borrower.getFullName());
            holder.amountDueView.setText(AppUtils.formatCurrency(currency, borrower.getTotalAmount()));
            holder.amountRepaidView.setText(AppUtils.formatCurrency(currency, borrower.getTotalPaid()));
            holder.lineLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            AppUtils.logException(context, e);
        }

        // Visibility is set in both directions because a recycled child view may carry the other
        // state.
        if(hideActual){
            holder.amountRepaidView.setVisibility(View.GONE);
        }
        else{
            holder.amountRepaidView.setVisibility(View.VISIBLE);
        }



        return view;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // The last group is the total row and has no children: with three statements there are
        // four groups, and group 3 returns 0.
        if((getGroupCount()) == groupPosition + 1) return 0;
        try{
            // A statement without a borrowers list throws here and is treated as having no
            // children.
            return statements.get(groupPosition).getLoanBorrowers().size();
        }
        catch (Exception ex){
            return 0;
        }

    }

    @Override
    public Object getGroup(int groupPosition) {
        return statements.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        // one extra group for the total row
        try{
            // With null statements the size call throws, and the adapter shows no groups at all,
            // not even the total row.
            return (statements.size()) + 1;
        }
        catch (Exception ex){
            return 0;
        }

    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup viewGroup) {
        ScheduleViewHolder holder = null;
        if (view != null) {
            holder = (ScheduleViewHolder) view.getTag();
        } else {
            LayoutInflater mInflateur = LayoutInflater.from(context);
            view = mInflateur.inflate(R.layout.loan_servicing_item,
                    viewGroup, false);
            holder = new ScheduleViewHolder();
            holder.dueDateView = view.findViewById(R.id.tvDueDate);
            holder.amountDueView = view.findViewById(R.id.tvAmountDue);
            holder.amountRepaidView = view.findViewById(R.id.tvAmountRepaid);
            holder.statusImage = view.findViewById(R.id.imgStatus);
            holder.containerLayout = view.findViewById(R.id.containt);
            holder.lineLayout = view.findViewById(R.id.LLLine);
            holder.arrowImage = view.findViewById(R.id.imgArrow);
            view.setTag(holder);
        }

        //setTotal
        if(groupPosition == getGroupCount() -1){
            holder.containerLayout.setBackgroundResource(R.color.pink);
            holder.amountRepaidView.setTextColor(context.getResources().getColor(R.color.white));
            holder.amountDueView.setTextColor(context.getResources().getColor(R.color.white));
            holder.dueDateView.setTextColor(context.getResources().getColor(R.color.white));

            holder.dueDateView.setText("");
            holder.amountDueView.setText(R.string.total);

            holder.amountRepaidView.setText(AppUtils.formatCurrency(currency, total));
            holder.statusImage.setVisibility(View.INVISIBLE);
            holder.arrowImage.setVisibility(View.INVISIBLE);
            if(hideActual){
                holder.statusImage.setVisibility(View.INVISIBLE);
            }
            holder.amountRepaidView.setVisibility(View.VISIBLE);
        }
        else{

            if(hideActual){
                holder.amountRepaidView.setVisibility(View.GONE);
            }
            else{
                holder.amountRepaidView.setVisibility(View.VISIBLE);
            }

            Statement statement = statements.get(groupPosition);
            // Background and text colors are reset here because a recycled view may have been the
            // pink total row.
            holder.containerLayout.setBackgroundResource(R.color.white);
            holder.dueDateView.setTextColor(context.getResources().getColor(R.color.Gray));
            holder.amountDueView.setTextColor(context.getResources().getColor(R.color.Gray));
            holder.amountRepaidView.setTextColor(context.getResources().getColor(R.color.Gray));
            try {
                // The due date is converted with AppConfig.timeZone, parsed again and shown as
                // day, short month and year, followed by the repayment cycle in parentheses.
                String tempTime = AppUtils.convertTimeZone(statement.getDueDate(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone);
                String localTime = AppHelper.formatDateTime(AppHelper.parseDateTime(tempTime, "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy");
                holder.dueDateView.setText(localTime + " (" + statement.getStatementRepaymentCycle() + ")");

                holder.amountDueView.setText(AppUtils.formatCurrency(currency, statement.getTotalAmount()));

                holder.amountRepaidView.setText(AppUtils.formatCurrency(currency, statement.getTotalPaid()));
            } catch (Exception e) {
                AppUtils.logException(context, e);
            }

            try{
                // Paid equal to the amount shows the approved icon, and paid below the amount
                // shows a warning. When paid is above the amount, the icon is hidden.
                if(Double.parseDouble(String.valueOf(statement.getTotalPaid())) == statement.getTotalAmount()){
                    holder.statusImage.setVisibility(View.VISIBLE);
                    holder.statusImage.setBackgroundResource(R.drawable.approved_pink);
                }
                else if(statement.getTotalPaid() < statement.getTotalAmount()){
                    holder.statusImage.setVisibility(View.VISIBLE);
                    holder.statusImage.setBackgroundResource(R.drawable.icn_warning_small);
                }
                else {
                    holder.statusImage.setVisibility(View.INVISIBLE);
                }

                // Checks after the paid comparison can only hide the icon. A current statement on
                // a loan that is not completed gets a grey background and no icon, and a statement
                // flagged way past current also loses the icon. If loanStatus or the current flag
                // is null, the throw is logged, these overrides are skipped, and the icon from the
                // paid check stays.
                if(!loanStatus.equalsIgnoreCase("completed") && statement.getIsCurrent().equalsIgnoreCase("1")){
                    holder.containerLayout.setBackgroundResource(R.color.slide_whitegrey);
                    holder.statusImage.setVisibility(View.INVISIBLE);
                }

                if(statement.isWayPastCurrent()){
                    holder.statusImage.setVisibility(View.INVISIBLE);
                }

            }
            catch (Exception ex){
                AppUtils.logException(context, ex);
            }


            // This check is kept in its own try so the icon is still hidden when the status checks
            // above threw.
            try{
                if(hideActual){
                    holder.statusImage.setVisibility(View.INVISIBLE);
                }
            }
            catch (Exception ex){
                AppUtils.logException(context, ex);
            }



            // The arrow shows only for statements that have a borrowers list. Its selected state
            // follows isChoose, and a custom image is applied only when getImgArrow is non-zero.
            if(statement.getLoanBorrowers() != null) {
                holder.arrowImage.setVisibility(View.VISIBLE);

                holder.arrowImage.setSelected(statement.isChoose());

                if (statement.getImgArrow() != 0)
                    holder.arrowImage.setBackgroundResource(statement.getImgArrow());
            }
            else {
                holder.arrowImage.setVisibility(View.INVISIBLE);
            }


        }


        return view;
    }

    @Override
    public boolean hasStableIds() {
        // Ids come from getGroupId and getChildId, which return positions.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Borrower rows cannot be selected.
        return false;
    }

    /**
     * Shared by group and child rows. Child rows fill only the three text views and lineLayout, so
     * the other fields stay null there.
     */
    class ScheduleViewHolder{
        TextView dueDateView;
        TextView amountDueView;
        TextView amountRepaidView;
        LinearLayout containerLayout;
        ImageView statusImage;
        ImageView arrowImage;
        LinearLayout lineLayout;
    }
}
