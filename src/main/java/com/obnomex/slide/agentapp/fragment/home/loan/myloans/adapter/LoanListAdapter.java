/*
 * Adapts a list of loan Result records into rows for an Android list, drawing each row with one of
 * two cell layouts picked once at construction by layoutType. Layout 0 is a group card with a
 * status label, a dated status line, member avatars and, for fundraising or pending-disbursement
 * loans, a progress bar with a minimum-raise marker. Layout 1 is a repayment card with a read-only
 * repaid bar, a four-row payment detail list, countdowns that vary by status, and click targets
 * tagged with the row position. getView fetches the Result, inflates or reuses a cached holder,
 * then fills fields inside many small try blocks so that one missing value does not stop the rest.
 * After the last position is bound, the stored loan id is handed to the OnLoanSelectedListener.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.graphics.Color;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import cn.iwgang.countdownview.CountdownView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.GroupCircleImageView;
import com.obnomex.slide.agentapp.model.PaymentList;
import com.obnomex.slide.agentapp.model.loan.myloan.mylist.LoanBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.mylist.LoanBorrower2;
import com.obnomex.slide.agentapp.model.loan.myloan.mylist.Result;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.ImageLoader;

import java.util.ArrayList;
import java.util.TimeZone;

/**
 * BaseAdapter over an ArrayList of Result set through setResults. The activity supplies the layout
 * inflater, the string resources, the window metrics and the context for images, so it must
 * outlive the list that uses this adapter.
 */
public class LoanListAdapter extends BaseAdapter {
    private FragmentActivity activity;
    /**
     * Only layout 1 rows use these two listeners. listener goes on the row root, and
     * buttonClickListener goes on both the pay button and the payment-due area. Each view's tag
     * holds its position as a String, so a handler can look the row up through getResult.
     */
    private android.view.View.OnClickListener listener, buttonClickListener;

    /**
     * Delegates to getResult, so a null list or an out-of-range position throws here as well.
     */
    @Override
    public Object getItem(int position) {
        return getResult(position);
    }

    /**
     * Backing list. It stays null until setResults is called, and every read below uses it
     * directly.
     */
    private ArrayList<Result> results;
    /**
     * Opaque id that is stored here and passed unchanged to loanSelectedListener each time the
     * last row is bound. It is set by the constructor or by setLoanId.
     */
    private long loanId = 0l;
    /**
     * Callback that receives the adapter's stored loanId when the last row of the list has been
     * bound.
     */
    public interface OnLoanSelectedListener {
        void onLoanSelected(long loanId);
    }

    private OnLoanSelectedListener loanSelectedListener;
    /**
     * 0 selects the group card layout and 1 selects the repayment card layout. Only the
     * constructor assigns it, so every row of one adapter uses the same layout.
     */
    private int layoutType = 0;
    private ArrayList<String> ids = new ArrayList<>();


    /**
     * The listener may be null, and the completion callback in getView checks for that. results is
     * not set here, so setResults must be called before the adapter is attached.
     */
    public LoanListAdapter(FragmentActivity activity, int layoutType, long loanId, OnLoanSelectedListener loanSelectedListener) {
        this.activity = activity;
        this.layoutType = layoutType;
        this.loanSelectedListener = loanSelectedListener;
        this.loanId = loanId;
    }

    /**
     * Takes effect on the next time the last row is bound, because the value is read only at the
     * end of getView.
     */
    public void setLoanId(long loanId) {
        this.loanId = loanId;
    }


    /**
     * Used only by layout 1 rows, and only for views bound after this call. Rows that are already
     * on screen keep their old listener until they are bound again.
     */
    public void setItemClickListener(android.view.View.OnClickListener listener) {
        this.listener = listener;
    }

    /**
     * Like setItemClickListener, this applies only to layout 1 rows bound afterwards, on both the
     * pay button and the payment-due area.
     */
    public void setButtonClickListener(android.view.View.OnClickListener buttonClickListener) {
        this.buttonClickListener = buttonClickListener;
    }



    public ArrayList<Result> getResults() {
        return results;
    }


    /**
     * Stores the list reference and notifies no observers. The list redraws with the new data only
     * after notifyDataSetChanged is called.
     */
    public void setResults(ArrayList<Result> results) {
        this.results = results;
    }

    /**
     * True for index size minus one. With one result that is position 0, and with an empty list no
     * position matches.
     */
    private boolean isLastItem(int position) {
        return position == results.size() -1;
    }

    /**
     * Dereferences results, so setResults must have been called with a non-null list before the
     * list view asks for the count.
     */
    @Override
    public int getCount() {
        return results.size();
    }

    public Result getResult(int pos) {
        return results.get(pos);
    }

    /**
     * Returns 0 for every position. Row identity therefore comes only from the position and the
     * String tags set in getView.
     */
    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * Two view types are declared, so the ids returned by getItemViewType, 0 and 1, stay below
     * this count as BaseAdapter requires.
     */
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Mirrors layoutType, and any value other than 0 or 1 reports type 0. Since layoutType is
     * fixed per adapter, every row of one adapter reports the same type.
     */
    @Override
    public int getItemViewType(int position) {
        if (layoutType == 0) {
            return 0;
        } else if (layoutType == 1) {
            return 1;
        }
        return 0;
    }

    /**
     * Caches the child views of one inflated cell so that reused rows skip findViewById. Each
     * layout fills only its own subset of fields and leaves the others null, so code for one
     * layoutType must not touch the other layout's fields.
     */
    private class LoanViewHolder {
        LinearLayout fundraiseLayout;
        RelativeLayout progressMarkerLayout; TextView progressPercent, fundraisedAmount, toGoAmount, preFundedPercent, daysLeft, fundraisedDate; ProgressBar fundraiseProgress; ImageView progressMarker;
        LinearLayout pendingDisburseLayout;
        RelativeLayout pendingMarkerLayout; TextView pendingPercent, pendingAmount, pendingToGoAmount, pendingPreFunded, pendingDaysLeft, pendingFundraisedDate; ProgressBar pendingProgress; ImageView pendingMarker;
        GroupCircleImageView groupImage;
        TextView name, type, person, date, status, repaid, paymentDue, outstanding, dueDate, nextRepayment, paymentDueDate, members, loanIdText;
        CountdownView paymentDueCountdown, dueCountdown;
        SeekBar repaidBar;
        ExpandedListView paymentListView;
        RelativeLayout nextPaymentDueLayout, paymentDueLayout;
        ImageView companyLogo,logo;
        LinearLayout rootLayout, dateLayout, seekTextLayout;
        AppCompatButton payButton;
    }


    /**
     * Builds or reuses the cell, then binds it in order: for layout 0, the name, status, date
     * line, avatars and progress section; for layout 1, the avatars, click tags, title, status,
     * amounts, detail list and status-specific countdowns. Most steps sit in their own try block,
     * so a failure leaves that part showing the reused row's old content. The completion callback
     * runs last.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LoanViewHolder holder;
        Result result;

        // A null list or an out-of-range position makes getResult throw. The convertView passed in
        // is then returned unchanged, even if it is null, and the completion callback is skipped.
        try {
            result = getResult(position);
        } catch (Exception e) {
            return convertView;
        }

        // Reused views come from the same adapter and share one view type, so the tag on a
        // recycled view holds a holder built for the same layout.
        if (convertView == null) {
            holder = new LoanViewHolder();

            // Finds the group card's views. The progress marker views (iv1, rl1, tv1) and the
            // pending marker views (iv2, rl3, tv2) belong to the two alternative progress sections
            // that are toggled further down.
            if (layoutType == 0) {
                convertView = activity.getLayoutInflater().inflate(R.layout.cell_loan_group_layout, null);
                holder.name = (TextView) convertView.findViewById(R.id.tvName);
                holder.status = (TextView) convertView.findViewById(R.id.tvStatus);
                holder.date = convertView.findViewById(R.id.tvDate);
                holder.loanIdText = (TextView) convertView.findViewById(R.id.tvLoanID);
                holder.type = (TextView) convertView.findViewById(R.id.tvType);
                holder.groupImage = (GroupCircleImageView) convertView.findViewById(R.id.groupImageView);
                holder.members = (TextView) convertView.findViewById(R.id.tvMember);

                holder.progressMarker = (ImageView) convertView.findViewById(R.id.iv1);
                holder.progressMarkerLayout = (RelativeLayout) convertView.findViewById(R.id.rl1);
                holder.progressPercent = (TextView) convertView.findViewById(R.id.tv1);

                holder.fundraisedAmount = (TextView) convertView.findViewById(R.id.tv_amount);
                holder.toGoAmount = (TextView) convertView.findViewById(R.id.tv_sub_money);
                holder.preFundedPercent = (TextView) convertView.findViewById(R.id.tv_pre_funded);
                holder.daysLeft = (TextView) convertView.findViewById(R.id.tv_day_left);
                holder.fundraisedDate = (TextView) convertView.findViewById(R.id.tv_fundraised);
                holder.fundraiseProgress = (ProgressBar) convertView.findViewById(R.id.pbProgress);
                holder.fundraiseLayout = (LinearLayout) convertView.findViewById(R.id.llFundraise);

                holder.pendingMarker = (ImageView) convertView.findViewById(R.id.iv2);
                holder.pendingMarkerLayout = (RelativeLayout) convertView.findViewById(R.id.rl3);
                holder.pendingPercent = (TextView) convertView.findViewById(R.id.tv2);

                holder.pendingAmount = (TextView) convertView.findViewById(R.id.tv_amount2);
                holder.pendingToGoAmount = (TextView) convertView.findViewById(R.id.tv_sub_money2);
                holder.pendingPreFunded = (TextView) convertView.findViewById(R.id.tv_pre_funded2);
                holder.pendingDaysLeft = (TextView) convertView.findViewById(R.id.tv_day_left);
                holder.pendingFundraisedDate = (TextView) convertView.findViewById(R.id.tv_fundraised2);
                holder.pendingProgress = (ProgressBar) convertView.findViewById(R.id.pbProgress2);
                holder.pendingDisburseLayout = (LinearLayout) convertView.findViewById(R.id.llPendingDisburse);
            } else if (layoutType == 1) {
                // Finds the repayment card's views, including the detail list, the countdowns and
                // the three click targets that get position tags during binding.
                convertView = activity.getLayoutInflater().inflate(R.layout.cell_loan_group_two_layout, null);
                holder.repaidBar = (SeekBar) convertView.findViewById(R.id.sbRepaid);
                // A maximum of 100 lets the repaid percentage be passed straight to setProgress.
                holder.repaidBar.setMax(100);
                // Returning true consumes every touch, so the bar shows progress but cannot be
                // dragged by the user.
                holder.repaidBar.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return true;
                    }
                });

                holder.paymentListView = (ExpandedListView) convertView
                        .findViewById(R.id.elv);
                holder.type = (TextView) convertView.findViewById(R.id.tvType);
                holder.nextPaymentDueLayout = (RelativeLayout) convertView.findViewById(R.id.LLNextPaymentDue);
                //title
                holder.name = (TextView) convertView.findViewById(R.id.tvName);
                holder.type = (TextView) convertView.findViewById(R.id.tvType);
                holder.person = convertView.findViewById(R.id.tvPerson);
                holder.date = convertView.findViewById(R.id.tvDate);
                holder.loanIdText = (TextView) convertView.findViewById(R.id.tvLoanID);
                //seekbar
                holder.repaid = (TextView) convertView.findViewById(R.id.tvRepaid);
                holder.outstanding = (TextView) convertView.findViewById(R.id.tvOutstanding);
                //timer
                holder.dueDate = (TextView) convertView.findViewById(R.id.tvDueDate);
                holder.dueCountdown = (CountdownView) convertView.findViewById(R.id.tvDueTime);
                holder.nextRepayment = (TextView) convertView.findViewById(R.id.tvNextRepayment);
                //status
                holder.status = (TextView) convertView
                        .findViewById(R.id.tvStatus);
                //payment due
                holder.paymentDue = (TextView) convertView.findViewById(R.id.tvPaymentDue);
                holder.paymentDueDate = (TextView) convertView.findViewById(R.id.tvPaymentDueDate);
                holder.paymentDueCountdown = (CountdownView) convertView.findViewById(R.id.tvPaymentDueTime);

                holder.companyLogo = (ImageView) convertView.findViewById(R.id.ivCompany);
                holder.rootLayout = (LinearLayout) convertView.findViewById(R.id.LLRoot);
                holder.dateLayout = (LinearLayout) convertView.findViewById(R.id.LLDate);
                holder.seekTextLayout = (LinearLayout) convertView.findViewById(R.id.LLSeekText);
                holder.paymentDueLayout = (RelativeLayout) convertView.findViewById(R.id.LLPaymentDue);

                holder.payButton = (AppCompatButton) convertView.findViewById(R.id.btnPay);
                holder.logo = convertView.findViewById(R.id.ivLogo);

                holder.groupImage = (GroupCircleImageView) convertView.findViewById(R.id.groupImageView);
                holder.members = (TextView) convertView.findViewById(R.id.tvMember);
                // A divider height of 0 removes the gap between the detail rows drawn by
                // PaymentListAdapter.
                holder.paymentListView.setDividerHeight(0);
            }
            // The holder is stored on the root view so the else branch can recover it when this
            // view is recycled.
            convertView.setTag(holder);
        } else {
            holder = (LoanViewHolder) convertView.getTag();
        }

        // This outer catch only sees exceptions that escape the inner blocks. A row that fails
        // here is still returned half-bound, and the completion callback still runs.
        try {
            if (layoutType == 0) {
                //  LOAN GROUP LAYOUT
                try {
                    // A missing loan or alias clears the name, so a recycled row does not keep the
                    // previous loan's title.
                    holder.name.setText(result.getLoan().getLoanAlias());
                } catch (Exception e) {
                    if (holder.name != null) holder.name.setText("");
                }
                try {
                    // Uses the first entry of getLoanStatus as the current status, and this file
                    // reads entry 0 wherever it needs a status. An empty status list throws and is
                    // only printed, so the label keeps the recycled text.
                    String statusText = result.getLoanStatus().get(0).getStatusName();

                    // For a late loan the label shows the status group code instead of the status
                    // name.
                    if(result.getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("late")){
                        statusText = result.getLoanStatus().get(0).getStatusGroupCode();
                    }

                    // Capitalises the first character and then turns underscores into spaces
                    // before translation, so pending_disburse becomes Pending disburse. An empty
                    // string throws at substring(0, 1), and the label keeps its old text.
                    statusText = statusText.substring(0, 1).toUpperCase() + statusText.substring(1);
                    statusText = statusText.replaceAll("\\_"," ");
                    holder.status.setText(AppUtils.translate(activity,statusText));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    holder.type.setText(result.getLoan().getLoanSector());
                } catch (Exception e) {
                    if (holder.type != null) holder.type.setText("");
                }

                try {
                    String dateString;
                    try {
                        // Reads updatedAt as yyyy-MM-dd HH:mm:ss, rewrites it in the dd MMM yyyy,
                        // h:mm a pattern, passes it to AppUtils.convertDate with
                        // AppConfig.timeZone, then parses the result and keeps only the day, as dd
                        // MMM yyyy.
                        dateString = AppUtils.convertDate(AppHelper.reformatDateTime(result.getLoan().getUpdatedAt().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a", AppConfig.timeZone);
                        dateString = AppHelper.formatDateTime(AppHelper.parseDateTime(dateString, "dd MMM yyyy, h:mm a"), "dd MMM yyyy");
                    } catch (Exception e) {
                        // fall back to the creation date in the device time zone
                        dateString = AppUtils.convertDate(AppHelper.reformatDateTime(result.getLoan().getCreatedAt().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a", TimeZone.getDefault().getID());
                        dateString = AppHelper.formatDateTime(AppHelper.parseDateTime(dateString, "dd MMM yyyy, h:mm a"), "dd MMM yyyy");
                    }
                    // The first matching status code picks the prefix. Unsuccessful uses the
                    // status's own description, pending_disburse uses fixed English text, and the
                    // rejected test is a case-sensitive contains, so any code containing rejected
                    // matches. An unmatched code shows the bare date.
                    if (result.getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("unsuccessful")){
                        holder.date.setText(result.getLoanStatus().get(0).getDescription() + " " + dateString);
                    } else if (result.getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("defaulted")) {
                        holder.date.setText(activity.getString(R.string.defaulted_on) + " " + dateString);
                    } else if (result.getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("completed")) {
                        holder.date.setText(activity.getString(R.string.completed_on) + " " + dateString);
                    } else if (result.getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("reviewing") || result.getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("pending_publish")) {
                        holder.date.setText(activity.getString(R.string.submitted_on) + " " + dateString);
                    } else if(result.getLoanStatus().get(0).getStatusCode().contains("rejected")){
                        holder.date.setText(activity.getString(R.string.rejected_on) + " " + dateString);
                    } else if(result.getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("draft")) {
                        holder.date.setText(activity.getString(R.string.created_on) + " " + dateString);
                    } else if(result.getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("fundraising")){
                        holder.date.setText(activity.getString(R.string.fundraised_on) + " " + dateString);
                    } else if(result.getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("pending_disburse")){
                        holder.date.setText("Fundraise successful on  " + dateString);
                    } else holder.date.setText(dateString);
                    // This line is in the same try block as the date, so if anything above throws,
                    // the loan ID line is not updated for this row.
                    holder.loanIdText.setText(activity.getString(R.string.loan_id_) + " " + result.getLoan().getLoanID());
                    holder.loanIdText.setVisibility(View.VISIBLE);
                } catch (Exception err) { err.printStackTrace(); }

                try {
                    // Resets all three avatar slots to transparent and clears the member count
                    // before any URL is read. A failure later in this block therefore leaves an
                    // empty avatar instead of a reused row's faces.
                    holder.groupImage.setImageResIds(activity, android.R.color.transparent, android.R.color.transparent, android.R.color.transparent);
                    holder.members.setText("");

                    String url1 = null;
                    // Borrowers are matched by their order from AppUtils.getBorrowerPosition, not by
                    // list position. A borrower that throws is logged and skipped, and an order
                    // with no match leaves its URL null.
                    for (LoanBorrower2 borrower : result.getLoanBorrowers()) {
                        try {
                            if (AppUtils.getBorrowerPosition(borrower) == 0) {
                                url1 = borrower.getProfileImageUrl().getUrl().getS();
                                break;
                            }
                        } catch (Exception err) {
                            AppUtils.logException(activity, err);
                        }
                    }

                    String url2 = null;
                    for (LoanBorrower2 borrower : result.getLoanBorrowers()) {
                        try {
                            if (AppUtils.getBorrowerPosition(borrower) == 1) {
                                url2 = borrower.getProfileImageUrl().getUrl().getS();
                                break;
                            }
                        } catch (Exception err) {
                            AppUtils.logException(activity, err);
                        }
                    }

                    String url3 = null;
                    for (LoanBorrower2 borrower : result.getLoanBorrowers()) {
                        try {
                            if (AppUtils.getBorrowerPosition(borrower) == 2) {
                                url3 = borrower.getProfileImageUrl().getUrl().getS();
                                break;
                            }
                        } catch (Exception err) {
                            AppUtils.logException(activity, err);
                        }
                    }

                    // The member count drives which avatars are drawn. Three or more borrowers
                    // show the first three orders, while zero borrowers show only the placeholder
                    // and leave the count text empty.
                    if (result.getLoanBorrowers().size() == 1) {
                        holder.members.setText(String.valueOf(result.getLoanBorrowers().size()) + " " + activity.getString(R.string.members));
                        holder.groupImage.setCenterUrl(activity, url1);
                    } else if (result.getLoanBorrowers().size() == 2) {
                        holder.members.setText(String.valueOf(result.getLoanBorrowers().size()) + " " + activity.getString(R.string.members));
                        // In this layout the order-1 URL is passed first and the order-0 URL
                        // second. Layout 1 passes its URLs in plain list order.
                        holder.groupImage.setLeftAndCenterUrls(activity, url2, url1);
                    } else if (result.getLoanBorrowers().size() >= 3) {
                        holder.members.setText(String.valueOf(result.getLoanBorrowers().size()) + " " + activity.getString(R.string.members));
                        holder.groupImage.setImageUrls(activity, url2, url3, url1);
                    } else {
                        holder.groupImage.setCenterResId(activity, R.drawable.slide_icn_user_placeholder);
                    }
                } catch (Exception err) {
                    AppUtils.logException(activity, err);
                }

                try {
                    // Only fundraising and pending_disburse loans show a progress section, and
                    // each branch hides the other section. Every other status hides both sections
                    // in the final else.
                    if(result.getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("fundraising")){
                        holder.fundraiseLayout.setVisibility(View.VISIBLE);
                        holder.pendingDisburseLayout.setVisibility(View.GONE);

                        Double perc = Double.valueOf(0);
                        String leftText= "0";
                        String percInText = "0";
                        Integer progress = 0;

                        try{
                            // String.valueOf turns a null amount into the text null. Whatever
                            // AppHelper.isEmpty decides about that text, Double.parseDouble throws
                            // on it, so the catch below or the skipped block leaves every value at
                            // its zero default.
                            if(!AppHelper.isEmpty(String.valueOf(result.getLoan().getFundraisedAmount())))
                            {
                                // Example: a loan amount of 1000 with 250 raised gives a remaining
                                // 750 for the to-go text, and 250 / 1000 * 100 = 25.0 goes to
                                // AppUtils.roundTo with 2 places for the percent text.
                                Double value = Double.parseDouble(String.valueOf(result.getLoan().getLoanAmount())) - Double.parseDouble(String.valueOf(result.getLoan().getFundraisedAmount()));

                                leftText = AppUtils.formatAmount(result.getLoan().getThisCountryCurrency(),String.valueOf(value));

                                String actualPer = AppUtils.roundTo(Double.parseDouble(String.valueOf(result.getLoan().getFundraisedAmount())) / Double.parseDouble(String.valueOf(result.getLoan().getLoanAmount())) * 100d,2);
                                perc = Double.parseDouble(actualPer);
                                percInText = actualPer+"%";
                                // The progress bar takes the integer part of the rounded percent,
                                // so 25.37 gives 25. A zero loan amount gives Infinity or NaN,
                                // which roundTo receives as it is.
                                progress = (int)(perc*1);
                            }
                        } catch (Exception error){
                            perc = Double.valueOf(0);
                            leftText="0";
                            percInText = "0";
                            progress = 0;
                        }

                        String days = "0";
                        try{
                            // A null expiry date becomes the text null here, like the amounts
                            // above. If AppHelper.daysUntil fails, days becomes null, and
                            // setText(null) on a TextView shows an empty label.
                            String expiredDate = String.valueOf(result.getLoanStatus().get(0).getExpiredDate());
                            if(!AppHelper.isEmpty(expiredDate))
                            {
                                try{
                                    days = "" + AppHelper.daysUntil(expiredDate);
                                }catch (Exception err){
                                    AppUtils.logException(activity, err);
                                    days = null;
                                }
                            }
                        } catch (Exception error){
                            days = "0";
                        }

                        Integer minRaise =0;
                        try{
                            // The minimum-raise percentage is truncated toward zero by intValue,
                            // so 33.7 becomes 33. Any failure leaves 0, which puts the marker at
                            // the left edge.
                            if(result.getLoan().getLoanTerm() != null && result.getLoanTerm().getMinRaisedPercentage() != null){
                                Double value = Double.parseDouble(String.valueOf(result.getLoanTerm().getMinRaisedPercentage()));
                                minRaise = Integer.valueOf(value.intValue());
                            }
                        } catch (Exception err){
                            minRaise = 0;
                        }

                        String fundraised = null;

                        try{
                            // The expiry date goes through AppUtils.convertDate into
                            // AppConfig.timeZone and is shown as dd MMM yy after the disbursement
                            // label. On failure fundraised stays null, and the date label shows
                            // empty text.
                            fundraised = activity.getString(R.string.disbursement_date)+": "+AppHelper.reformatDateTime
                                    (AppUtils.convertDate(result.getLoanStatus().get(0).getExpiredDate().toString(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone),"yyyy-MM-dd HH:mm:ss","dd MMM yy");
                        } catch (Exception err){
                            AppUtils.logException(activity, err);
                        }

                        holder.fundraisedAmount.setText(AppUtils.formatCurrency(result.getLoan().getThisCountryCurrency(), String.valueOf(result.getLoan().getFundraisedAmount())));
                        holder.daysLeft.setText(days);
                        holder.preFundedPercent.setText(percInText);
                        try{
                            // The remaining amount is drawn in black and the to-go word in grey
                            // through HTML font tags. If the markup cannot be built, the plain
                            // amount is shown instead.
                            String html = "<font color=#000000>"+leftText+"</font> <font color=#808080>"+activity.getString(R.string.to_go)+"</font>";
                            holder.toGoAmount.setText(Html.fromHtml(html));
                        }catch (Exception err){holder.toGoAmount.setText(leftText);}

                        holder.fundraisedDate.setText(fundraised);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );

                        // Places the minimum-raise marker across the full display width rather
                        // than the bar's own width. A fresh LayoutParams is built on each bind so
                        // that reused rows do not keep an old margin.
                        layoutParams.leftMargin = 0;
                        Point screen_display = new Point();
                        // Display.getSize is called only from API level 13. Below that the point
                        // stays at 0,0, and the marker offset becomes minus half of minRaise.
                        if(Build.VERSION.SDK_INT >=13){
                            activity.getWindowManager().getDefaultDisplay().getSize(screen_display);
                        }
                        holder.fundraiseProgress.setProgress(progress);
                        holder.progressPercent.setText(String.valueOf(minRaise)+"%");
                        // Example: with minRaise 30 on a 1080-pixel-wide display, 30 * 1080 / 100
                        // = 324 and 324 - 15 = 309, so the marker starts 309 pixels in.
                        double left = ((float) minRaise * screen_display.x / 100.0F) - (minRaise * 0.5);
                        try{
                            // Keeps the marker inside the screen. With minRaise 100, left = 1030
                            // and 1080 - 1030 = 50, so a 60-pixel marker is pinned at 1020.
                            // getWidth returns 0 until the marker has been laid out, so this pin
                            // does not apply on a first bind.
                            if ((screen_display.x - (int) left) < holder.progressMarker.getWidth()) {
                                layoutParams.leftMargin = screen_display.x - holder.progressMarker.getWidth();
                            } else layoutParams.leftMargin = (int) left;
                        }catch (Exception err){
                            layoutParams.leftMargin = (int) left;
                        }
                        try{
                            // Shifts the marker left by 25 raw pixels, so 309 becomes 284. The
                            // pending branch below subtracts 19 dp instead.
                            layoutParams.leftMargin = layoutParams.leftMargin -25;
                            holder.progressMarkerLayout.setLayoutParams(layoutParams);
                        } catch (Exception err){
                            AppUtils.logException(activity, err);
                        }
                    }else if(result.getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("pending_disburse")) {
                        // Same steps as the fundraising branch, except the amounts are measured
                        // against the actual loan amount and the results go to the pending
                        // section's views.
                        holder.fundraiseLayout.setVisibility(View.GONE);
                        holder.pendingDisburseLayout.setVisibility(View.VISIBLE);

                        Double perc = Double.valueOf(0);
                        String leftText = "0";
                        String percInText = "0";
                        Integer progress = 0;

                        try{
                            if(!AppHelper.isEmpty(String.valueOf(result.getLoan().getFundraisedAmount())))
                            {
                                // Example: an actual loan amount of 800 with 600 raised leaves 200
                                // to go, and 600 / 800 * 100 = 75.0 goes into the percent text and
                                // the progress bar.
                                Double value = Double.parseDouble(String.valueOf(result.getLoan().getActualLoanAmount())) - Double.parseDouble(String.valueOf(result.getLoan().getFundraisedAmount()));

                                leftText = AppUtils.formatAmount(result.getLoan().getThisCountryCurrency(),String.valueOf(value));

                                String actualPer = AppUtils.roundTo(Double.parseDouble(String.valueOf(result.getLoan().getFundraisedAmount())) / Double.parseDouble(String.valueOf(result.getLoan().getActualLoanAmount())) * 100d,2);
                                perc = Double.parseDouble(actualPer);
                                percInText = actualPer+"%";
                                progress = (int)(perc*1);
                            }
                        } catch (Exception error){
                            perc = Double.valueOf(0);
                            leftText="0";
                            percInText = "0";
                            progress = 0;
                        }

                        String days = "0";
                        try{
                            String expiredDate = String.valueOf(result.getLoanStatus().get(0).getExpiredDate());
                            if(!AppHelper.isEmpty(expiredDate))
                            {
                                try{
                                    days = "" + AppHelper.daysUntil(expiredDate);
                                }catch (Exception err){
                                    AppUtils.logException(activity, err);
                                    days = null;
                                }
                            }
                        } catch (Exception error){
                            days = "0";
                        }

                        Integer minRaise =0;
                        try{
                            if(result.getLoan().getLoanTerm() != null && result.getLoanTerm().getMinRaisedPercentage() != null){
                                Double value = Double.parseDouble(String.valueOf(result.getLoanTerm().getMinRaisedPercentage()));
                                minRaise = Integer.valueOf(value.intValue());
                            }
                        } catch (Exception err){
                            minRaise = 0;
                        }

                        String fundraised = null;

                        try{
                            fundraised = activity.getString(R.string.disbursement_date)+": "+AppHelper.reformatDateTime
                                    (AppUtils.convertDate(result.getLoanStatus().get(0).getExpiredDate().toString(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone),"yyyy-MM-dd HH:mm:ss","dd MMM yy");
                        } catch (Exception err){
                            AppUtils.logException(activity, err);
                        }

                        holder.pendingAmount.setText(AppUtils.formatCurrency(result.getLoan().getThisCountryCurrency(), String.valueOf(result.getLoan().getFundraisedAmount())));
                        holder.pendingDaysLeft.setText(days);
                        holder.pendingPreFunded.setText(percInText);
                        try{
                            String html = "<font color=#000000>"+leftText+"</font> <font color=#808080>"+activity.getString(R.string.to_go)+"</font>";
                            holder.pendingToGoAmount.setText(Html.fromHtml(html));
                        }catch (Exception err){ holder.pendingToGoAmount.setText(leftText);}

                        holder.pendingFundraisedDate.setText(fundraised);

                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                        );

                        layoutParams.leftMargin = 0;
                        Point screen_display = new Point();
                        if(Build.VERSION.SDK_INT >=13){
                            activity.getWindowManager().getDefaultDisplay().getSize(screen_display);
                        }
                        holder.pendingProgress.setProgress(progress);
                        holder.pendingPercent.setText(String.valueOf(minRaise)+"%");
                        double left = ((float) minRaise * screen_display.x / 100.0F) - (minRaise * 0.5);
                        try{
                            if ((screen_display.x - (int) left) < holder.pendingMarker.getWidth()) {
                                layoutParams.leftMargin = screen_display.x - holder.pendingMarker.getWidth();
                            } else layoutParams.leftMargin = (int) left;
                        }catch (Exception err){
                            layoutParams.leftMargin = (int) left;
                        }
                        try{
                            // Converts 19 dp to pixels through AppUtils.dpToPx, so the shift grows
                            // with screen density. The fundraising marker uses a fixed 25 pixels.
                            layoutParams.leftMargin = layoutParams.leftMargin - AppUtils.dpToPx(activity, 19);
                            holder.pendingMarkerLayout.setLayoutParams(layoutParams);
                        } catch (Exception err){
                            AppUtils.logException(activity, err);
                        }
                    }else{
                        // Any other status hides both progress sections, so a recycled row from a
                        // fundraising loan does not keep its bar.
                        holder.fundraiseLayout.setVisibility(View.GONE);
                        holder.pendingDisburseLayout.setVisibility(View.GONE);
                    }
                } catch (Exception err) {
                    AppUtils.logException(activity, err);
                }
            } else if (layoutType == 1) {
                try {
                    // Layout 1 clears the avatar slots the same way and then takes the first three
                    // borrowers in list order. A missing index or a missing image URL leaves that
                    // slot's URL null.
                    holder.groupImage.setImageResIds(activity, android.R.color.transparent, android.R.color.transparent, android.R.color.transparent);
                    holder.members.setText("");

                    String url1 = null, url2 = null, url3 = null;
                    try {
                        url1 = result.getLoanBorrowers().get(0).getProfileImageUrl().getUrl().getS();
                    } catch (Exception e) {}

                    try {
                        url2 = result.getLoanBorrowers().get(1).getProfileImageUrl().getUrl().getS();
                    } catch (Exception e) {}

                    try {
                        url3 = result.getLoanBorrowers().get(2).getProfileImageUrl().getUrl().getS();
                    } catch (Exception e) {}

                    // Same count rules as layout 0: one, two, or three and more borrowers. Here
                    // the URLs are passed in list order, with url1 first for two borrowers.
                    if (result.getLoanBorrowers().size() == 1) {
                        holder.groupImage.setCenterUrl(activity, url1);
                        holder.members.setText(String.valueOf(result.getLoanBorrowers().size()) + " " + activity.getString(R.string.members));
                    } else if (result.getLoanBorrowers().size() == 2) {
                        holder.members.setText(String.valueOf(result.getLoanBorrowers().size()) + " " + activity.getString(R.string.members));
                        holder.groupImage.setLeftAndCenterUrls(activity, url1, url2);
                    } else if (result.getLoanBorrowers().size() >= 3) {
                        holder.members.setText(String.valueOf(result.getLoanBorrowers().size()) + " " + activity.getString(R.string.members));
                        holder.groupImage.setImageUrls(activity, url1, url2, url3);
                    } else {
                        holder.groupImage.setCenterResId(activity, R.drawable.slide_icn_user_placeholder);
                    }
                } catch (Exception err) {
                    AppUtils.logException(activity, err);
                }

                try {
                    // Each clickable view carries its row position as a String tag, rewritten on
                    // every bind because the views are recycled. The pay button and the
                    // payment-due area share buttonClickListener.
                    holder.rootLayout.setTag(String.valueOf(position));
                    holder.rootLayout.setOnClickListener(listener);
                    holder.paymentDueLayout.setTag(String.valueOf(position));
                    holder.paymentDueLayout.setOnClickListener(buttonClickListener);
                    holder.payButton.setTag(String.valueOf(position));
                    holder.payButton.setOnClickListener(buttonClickListener);
                } catch (Exception e) {
                }

                try {
                    // A null alias or sector leaves the text from the reused row unchanged,
                    // because neither has an else branch.
                    if (result.getLoan().getLoanAlias() != null) {
                        holder.name.setText(result.getLoan().getLoanAlias());
                    }
                    // The organizer line and logo are set only when corporate info is present.
                    // Otherwise both are cleared so the recycled row does not keep the previous loan's.
                    if (result.getLoanOrganizer()!= null && result.getLoanOrganizer().getCorporateInfo() != null) {
                        holder.person.setText(activity.getString(R.string.by) + " "
                                + result.getLoanOrganizer().getAlias());

                        // When corporate info exists but has no profile image, companyLogo is not
                        // touched and keeps whatever image the reused row showed.
                        if(result.getLoanOrganizer().getCorporateInfo().getProfileImageUrl() != null){
                            ImageLoader.loadImage(activity,
                                    result.getLoanOrganizer().getCorporateInfo().getProfileImageUrl().getUrl().getS(),
                                    holder.companyLogo, R.drawable.slide_icn_user_placeholder);
                        }
                    } else {
                        holder.person.setText("");
                        holder.companyLogo.setImageDrawable(null);
                    }
                    // statusCode stays null when the loan has no status. The later
                    // equalsIgnoreCase calls then throw, and the catch at the end of this block
                    // stops the rest of the binding for this row.
                    String statusCode = null;
                    if (result.getLoan().getStatus() != null) {
                        statusCode = result.getLoanStatus().get(0).getStatusCode();
                        // Defaulted and late loans show the translated status group code. Other
                        // statuses show the capitalised name with underscores turned into spaces,
                        // as in layout 0.
                        if(result.getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("defaulted") ||
                                result.getLoanStatus().get(0).getStatusCode().equalsIgnoreCase("late")){
                            holder.status.setText(AppUtils.translate(activity,result.getLoanStatus().get(0).getStatusGroupCode()));
                        }else{
                            String statusText = result.getLoanStatus().get(0).getStatusName().substring(0, 1).toUpperCase()
                                    + result.getLoanStatus().get(0).getStatusName().substring(1);
                            statusText = statusText.replaceAll("\\_"," ");
                            holder.status.setText(AppUtils.translate(activity,statusText));
                        }
                    }
                    if (result.getLoan().getLoanSector() != null) {
                        holder.type.setText(result.getLoan().getLoanSector());
                    }

                    String currency = null;
                    // A currency code with a hyphen keeps only the part after the first hyphen, so
                    // ab-cd becomes cd. A code with no hyphen is used as it is, and a null code
                    // throws here.
                    if(result.getLoan().getCountryCurrencyCode().contains("-")){
                        currency = result.getLoan().getCountryCurrencyCode().split("\\-")[1];
                    }else{
                        currency = result.getLoan().getCountryCurrencyCode();
                    }

                    // Null amounts count as 0. Example: a repayment of 1200 with 300 paid gives an
                    // outstanding 900 and a bar at 300 / 1200 * 100 = 25.
                    Double repaymentAmount = result.getLoan().getRepaymentAmount() != null ? Double.parseDouble(result.getLoan().getRepaymentAmount().toString()) : 0d;
                    Double paidAmount = result.getLoan().getPaidAmount() != null ? Double.parseDouble(result.getLoan().getPaidAmount().toString()) : 0d;
                    Double outstanding = repaymentAmount - paidAmount;

                    // With a repayment of 0, the division gives NaN when nothing is paid, which
                    // intValue turns into 0, or Infinity otherwise, which becomes
                    // Integer.MAX_VALUE and is capped by the bar's maximum of 100.
                    Double percent = (paidAmount / repaymentAmount) * 100d;
                    holder.repaidBar.setProgress(percent.intValue());

                    holder.repaid
                            .setText(AppUtils.formatCurrency(result.getLoan().getThisCountryCurrency(),
                                    String.valueOf(paidAmount)) + " " + currency + "\n"
                                    + activity.getString(R.string.repaid));

                    holder.outstanding
                            .setText(AppUtils.formatCurrency(result.getLoan().getThisCountryCurrency(),String.valueOf(outstanding)) + " " + currency + "\n"
                                    + activity.getString(R.string.outstanding));

                    // Four rows are built in display order: next payment date, total repayment,
                    // amount repaid and outstanding. Each row falls back to a dash or 0.00 on its
                    // own, so one missing statement field does not drop the others.
                    ArrayList<PaymentList> details = new ArrayList<PaymentList>();

                    //next payment date
                    PaymentList nextDate = new PaymentList();
                    try {
                        // The repayment cycle from the statement appears in brackets. Without a
                        // statement the row shows a dash in the brackets, and its date side falls
                        // back to a dash.
                        nextDate.setDetailLeftSide(activity.getString(R.string.next_payment_date)+" ("+result.getStatement().getStatementRepaymentCycle()+")");
                    } catch (Exception err) {
                        nextDate.setDetailLeftSide(activity.getString(R.string.next_payment_date)+" (-)");
                    }
                    try {
                        nextDate.setDetailRightSide(AppHelper.reformatDateTime(
                                String.valueOf(AppUtils.convertDate(result.getStatement().getDueDate(), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone)),
                                "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                    } catch (Exception e) {
                        nextDate.setDetailRightSide("-");
                    }
                    details.add(nextDate);

                    //total repayment
                    PaymentList totalRepayment = new PaymentList();
                    totalRepayment.setDetailLeftSide(activity.getString(R.string.total_repayment));
                    try {
                        // Only the exact text 0 takes the unformatted 0.00 shortcut. Any other
                        // value, including 0.0, goes through formatCurrency.
                        if (String.valueOf(result.getStatement().getTotalAmount()).equalsIgnoreCase("0")) {
                            totalRepayment.setDetailRightSide("0.00");
                        } else {
                            totalRepayment.setDetailRightSide(AppUtils.formatCurrency(result.getLoan().getThisCountryCurrency(),String.valueOf(result.getStatement().getTotalAmount())));
                        }
                    } catch (Exception e) {
                        totalRepayment.setDetailRightSide("0.00");
                    }
                    details.add(totalRepayment);

                    //amount repaid
                    PaymentList repaid = new PaymentList();
                    repaid.setDetailLeftSide(activity.getString(R.string.amount_repaid));
                    try {
                        if (String.valueOf(result.getStatement().getTotalPaid()).equalsIgnoreCase("0")) {
                            repaid.setDetailRightSide("0.00");
                        } else {
                            // Sums each borrower's totalPaid from the statement instead of using
                            // the statement's own total, so 100.5 and 200 give 300.5. One null or
                            // non-numeric entry makes the whole row show 0.00.
                            double amountRepaid = 0;
                            for(LoanBorrower borrower : result.getStatement().getLoanBorrowers()){
                                amountRepaid = amountRepaid + Double.parseDouble(borrower.getTotalPaid());
                            }
                            repaid.setDetailRightSide(AppUtils.formatCurrency(result.getLoan().getThisCountryCurrency(),amountRepaid));
                        }
                    } catch (Exception e) {
                        repaid.setDetailRightSide("0.00");
                    }
                    details.add(repaid);

                    String outstandingAmount = null;
                    //amount outstanding
                    try {
                        // A missing statement gives 0.00, and the text 0 is widened to 0.00.
                        // Unlike the rows above, the result always goes through formatCurrency.
                        outstandingAmount = String.valueOf(result.getStatement().getTotalOutstanding());
                        if(outstandingAmount.equalsIgnoreCase("0")){
                            outstandingAmount = "0.00";
                        }
                    } catch (Exception e) {
                        outstandingAmount = "0.00";
                    }

                    PaymentList out = new PaymentList();
                    out.setDetailLeftSide(activity.getString(R.string.outstanding));
                    out.setDetailRightSide(AppUtils.formatCurrency(result.getLoan().getThisCountryCurrency(),outstandingAmount));
                    // Late loans mark the outstanding row with PaymentListAdapter.highlightType.
                    // Other rows keep the default type of a new PaymentList.
                    if(statusCode.equalsIgnoreCase("late")){
                        out.setType(PaymentListAdapter.highlightType);
                    }
                    details.add(out);

                    // A new adapter is created on every bind because the details list is rebuilt
                    // for each loan.
                    PaymentListAdapter detailAdapter = new PaymentListAdapter(activity, details);
                    holder.paymentListView.setAdapter(detailAdapter);
                    // Restores the bar, the amount texts and the detail list on every bind,
                    // because a recycled row from a disbursing loan has them hidden.
                    holder.repaidBar.setVisibility(View.VISIBLE);
                    holder.seekTextLayout.setVisibility(View.VISIBLE);
                    holder.paymentListView.setVisibility(View.VISIBLE);
                    // Late loans swap the next-payment section for the payment-due section and
                    // show the logo. They also colour the warning line, the loan ID and the due
                    // texts red.
                    if(statusCode.equalsIgnoreCase("late")){
                        holder.nextRepayment.setVisibility(View.GONE);
                        holder.logo.setVisibility(View.VISIBLE);
                        holder.nextPaymentDueLayout.setVisibility(View.GONE);
                        holder.paymentDueLayout.setVisibility(View.VISIBLE);
                        holder.dateLayout.setVisibility(View.VISIBLE);
                        holder.date.setText(activity.getString(R.string.risk_of_defaulting));
                        holder.date.setVisibility(View.VISIBLE);
                        holder.date.setTextColor(Color.parseColor("#E36776"));
                        holder.loanIdText.setText(activity.getString(R.string.loan_id_) + " " + result.getLoan().getLoanID());
                        holder.loanIdText.setTextColor(Color.parseColor("#E36776"));
                        holder.loanIdText.setVisibility(View.VISIBLE);
                        holder.paymentDue.setText(activity.getString(R.string.your_Loan_defaults_in));
                        holder.paymentDue.setTextColor(activity.getResources().getColor(R.color.red));
                        holder.paymentDueDate.setTextColor(activity.getResources().getColor(R.color.red));

                        try {
                            // The day count comes from the first status's expiry date, converted
                            // into AppConfig.timeZone and passed to AppUtils.formatDaysLeft.
                            holder.paymentDueDate.setText(AppUtils.formatDaysLeft(AppUtils.convertDate(String.valueOf(result.getLoanStatus().get(0).getExpiredDate()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone))
                                    +" "+ activity.getString(R.string.days)+" ");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            // The countdown style is applied again on each bind, since a reused
                            // view may still carry the black style set for current loans.
                            // 0xFFC93437 is an opaque ARGB colour.
                            cn.iwgang.countdownview.DynamicConfig.Builder paymentDueConfig = new cn.iwgang.countdownview.DynamicConfig.Builder();
                            paymentDueConfig.setTimeTextColor(0xFFC93437);
                            paymentDueConfig.setSuffixTextColor(0xFFC93437);
                            holder.paymentDueCountdown.dynamicShow(paymentDueConfig.build());
                            holder.paymentDueCountdown.start(AppUtils.countdownMillis(AppUtils.convertDate(String.valueOf(result.getLoanStatus().get(0).getExpiredDate()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone)));
                            try {
                                // When the countdown's hour, minute and second readings are all
                                // zero, the day text is replaced by the expiry value read as an
                                // integer minus one. Text that is not an integer throws and keeps
                                // the day text set above.
                                if (holder.paymentDueCountdown.getHour() == 0 && holder.paymentDueCountdown.getMinute() == 0 && holder.paymentDueCountdown.getSecond() == 0) {
                                    Integer days = Integer.valueOf(String.valueOf(result.getLoanStatus().get(0).getExpiredDate())) - 1;
                                    holder.paymentDueDate.setText(AppUtils.formatDaysLeft(String.valueOf(days)) + " " + activity.getString(R.string.days) + " ");
                                }
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }

                    }else if(statusCode.equalsIgnoreCase("current") || statusCode.equalsIgnoreCase("successful")){
                        // Current and successful loans show the black payment-due section with no
                        // logo. The block below may switch to the next-payment section instead.
                        holder.nextRepayment.setVisibility(View.GONE);
                        holder.logo.setVisibility(View.GONE);
                        holder.nextPaymentDueLayout.setVisibility(View.GONE);
                        holder.paymentDueLayout.setVisibility(View.VISIBLE);
                        holder.dateLayout.setVisibility(View.VISIBLE);

                        holder.paymentDue.setText(activity.getString(R.string.next_payment_due));
                        holder.paymentDue.setTextColor(activity.getResources().getColor(R.color.Black));
                        holder.paymentDueDate.setTextColor(activity.getResources().getColor(R.color.Black));

                        try {
                            // Only the first borrower in the statement is checked. When that
                            // borrower's total amount minus total paid is exactly 0, the
                            // next-payment section and the next-repayment line are shown instead
                            // of the payment-due section.
                            Double repayment = Double.parseDouble(result.getStatement().getLoanBorrowers().get(0).getTotalAmount());
                            Double paid = Double.parseDouble(result.getStatement().getLoanBorrowers().get(0).getTotalPaid());
                            if(Double.valueOf(repayment)-Double.valueOf(paid)== 0){
                                holder.nextPaymentDueLayout.setVisibility(View.VISIBLE);
                                holder.paymentDueLayout.setVisibility(View.GONE);
                                holder.nextRepayment.setVisibility(View.VISIBLE);
                                try {
                                    // dueDate is written twice, first from the loan's paymentDue
                                    // and then from the statement's next payment date. The second
                                    // value wins unless it throws.
                                    holder.dueDate.setText(AppUtils.formatDaysLeft(AppUtils.convertDate(String.valueOf(result.getLoan().getPaymentDue()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone))
                                            + " " + activity.getString(R.string.days) + " ");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    holder.dueDate.setText(AppUtils.formatDaysLeft(AppUtils.convertDate(String.valueOf(result.getStatement().getNextPaymentDate()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone))
                                            + " " + activity.getString(R.string.days) + " ");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                try {
                                    holder.dueCountdown.start(AppUtils.countdownMillis(AppUtils.convertDate(String.valueOf(result.getStatement().getNextPaymentDate()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone)));
                                    try {
                                        if (holder.dueCountdown.getHour() == 0 && holder.dueCountdown.getMinute() == 0 && holder.dueCountdown.getSecond() == 0) {
                                            Integer days = Integer.valueOf(String.valueOf(result.getStatement().getNextPaymentDate())) - 1;
                                            holder.dueDate.setText(AppUtils.formatDaysLeft(String.valueOf(days)) + " " + activity.getString(R.string.days) + " ");
                                        }
                                    } catch (Exception err) {
                                        err.printStackTrace();
                                    }
                                } catch (Exception err) {
                                    err.printStackTrace();
                                }
                                // The date line is made visible here, but the status-name step
                                // further down sets it to INVISIBLE afterwards for these statuses.
                                holder.date.setTextColor(ContextCompat.getColor(activity, R.color.gray_transparent));
                                holder.date.setVisibility(View.VISIBLE);
                                holder.loanIdText.setTextColor(ContextCompat.getColor(activity, R.color.gray_transparent));
                                holder.loanIdText.setText(activity.getString(R.string.loan_id_) + " " + result.getLoan().getLoanID());
                                holder.loanIdText.setVisibility(View.VISIBLE);
                                try{
                                    holder.nextRepayment.setText(activity.getString(R.string.next_repayment_of)
                                            + " "+ AppUtils.formatCurrency(result.getLoan().getThisCountryCurrency(),result.getStatement().getNextPaymentTotalAmount().doubleValue()) + " "
                                            +activity.getString(R.string.due_on) + " " + AppHelper.reformatDateTime(AppUtils.convertDate(String.valueOf(result.getStatement().getNextPaymentDate()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                                }catch (Exception err){
                                    holder.nextRepayment.setText(activity.getString(R.string.next_repayment_of)
                                            + " - " + activity.getString(R.string.due_on) + " -");
                                }
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }

                        // The payment-due day text and countdown are set even when the section was
                        // hidden above, so the values are ready if the section is shown.
                        try {
                            holder.paymentDueDate.setText(AppUtils.formatDaysLeft(AppUtils.convertDate(String.valueOf(result.getStatement().getDueDate()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone))
                                    + " " + activity.getString(R.string.days) + " ");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        try {
                            cn.iwgang.countdownview.DynamicConfig.Builder paymentDueConfig = new cn.iwgang.countdownview.DynamicConfig.Builder();
                            paymentDueConfig.setTimeTextColor(0xff000000);
                            paymentDueConfig.setSuffixTextColor(0xff000000);
                            holder.paymentDueCountdown.dynamicShow(paymentDueConfig.build());
                            holder.paymentDueCountdown.start(AppUtils.countdownMillis(AppUtils.convertDate(String.valueOf(result.getStatement().getDueDate()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone)));
                            try {
                                if (holder.paymentDueCountdown.getHour() == 0 && holder.paymentDueCountdown.getMinute() == 0 && holder.paymentDueCountdown.getSecond() == 0) {
                                    Integer days = Integer.valueOf(String.valueOf(result.getStatement().getNextPaymentDate())) - 1;
                                    holder.paymentDueDate.setText(AppUtils.formatDaysLeft(String.valueOf(days)) + " " + activity.getString(R.string.days) + " ");
                                }
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }

                        // The status name is written but the view is left INVISIBLE, so it keeps
                        // its space in the layout. This runs after the VISIBLE set above, so
                        // INVISIBLE is what ends up on screen.
                        holder.date.setText(String.valueOf(result.getLoanStatus().get(0).getStatusName()));
                        holder.date.setTextColor(ContextCompat.getColor(activity, R.color.slide_primary_color));
                        holder.date.setVisibility(View.INVISIBLE);
                        holder.loanIdText.setTextColor(ContextCompat.getColor(activity, R.color.gray_transparent));
                        holder.loanIdText.setText(activity.getString(R.string.loan_id_) + " " + result.getLoan().getLoanID());

                    }else if(statusCode.equalsIgnoreCase("disbursing")){
                        // Disbursing loans hide the repaid bar, the detail list and both due
                        // sections. The amount texts are made INVISIBLE instead of GONE so the row
                        // keeps its height.
                        holder.nextRepayment.setVisibility(View.GONE);
                        holder.nextPaymentDueLayout.setVisibility(View.GONE);
                        holder.paymentDueLayout.setVisibility(View.GONE);
                        holder.dateLayout.setVisibility(View.VISIBLE);
                        holder.logo.setVisibility(View.GONE);
                        holder.repaidBar.setVisibility(View.GONE);
                        holder.seekTextLayout.setVisibility(View.INVISIBLE);
                        holder.paymentListView.setVisibility(View.GONE);
                        // The success date is the first status's createdAt, reformatted to dd MMM
                        // yy without a time-zone conversion.
                        holder.date.setText(activity.getString(R.string.successful_on) +" "+ AppHelper.reformatDateTime(String.valueOf(result.getLoanStatus().get(0).getCreatedAt()), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                        holder.date.setTextColor(ContextCompat.getColor(activity, R.color.transparent_grey));
                        holder.date.setVisibility(View.VISIBLE);
                        holder.loanIdText.setTextColor(ContextCompat.getColor(activity, R.color.gray_transparent));
                        holder.loanIdText.setText(activity.getString(R.string.loan_id_) + " " + result.getLoan().getLoanID());
                        holder.loanIdText.setVisibility(View.VISIBLE);
                    }else{
                        // Covers every status code not matched above. It counts down to the loan's
                        // paymentDue and does not set the visibility of the next-payment section,
                        // the payment-due section or the logo.
                        try {
                            holder.dueDate.setText(AppUtils.formatDaysLeft(AppUtils.convertDate(String.valueOf(result.getLoan().getPaymentDue()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone))
                                    + " " + activity.getString(R.string.days) + " ");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        try {
                            holder.dueCountdown.start(AppUtils.countdownMillis(AppUtils.convertDate(String.valueOf(result.getLoan().getPaymentDue()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone)));
                            try {
                                if (holder.dueCountdown.getHour() == 0 && holder.dueCountdown.getMinute() == 0 && holder.dueCountdown.getSecond() == 0) {
                                    Integer days = Integer.valueOf(String.valueOf(result.getLoan().getPaymentDue())) - 1;
                                    holder.dueDate.setText(AppUtils.formatDaysLeft(String.valueOf(days)) + " " + activity.getString(R.string.days) + " ");
                                }
                            } catch (Exception err) {
                                err.printStackTrace();
                            }
                        } catch (Exception err) {
                            err.printStackTrace();
                        }
                        holder.date.setTextColor(ContextCompat.getColor(activity, R.color.gray_transparent));
                        holder.date.setVisibility(View.VISIBLE);
                        holder.loanIdText.setTextColor(ContextCompat.getColor(activity, R.color.gray_transparent));
                        holder.loanIdText.setText(activity.getString(R.string.loan_id_) + " " + result.getLoan().getLoanID());
                        holder.loanIdText.setVisibility(View.VISIBLE);
                        // If the statement has no next payment amount or date, the line shows
                        // dashes for both the amount and the date.
                        try{
                            holder.nextRepayment.setText(activity.getString(R.string.next_repayment_of)
                                    + " "+ AppUtils.formatCurrency(result.getLoan().getThisCountryCurrency(),result.getStatement().getNextPaymentTotalAmount().doubleValue()) + " "
                                    +activity.getString(R.string.due_on) + " " + AppHelper.reformatDateTime(AppUtils.convertDate(String.valueOf(result.getStatement().getNextPaymentDate()), "yyyy-MM-dd HH:mm:ss", AppConfig.timeZone), "yyyy-MM-dd HH:mm:ss", "dd MMM yy"));
                        }catch (Exception err){
                            holder.nextRepayment.setText(activity.getString(R.string.next_repayment_of)
                                    + " - " + activity.getString(R.string.due_on) + " -");
                        }
                    }
                } catch (Exception err) {
                    err.printStackTrace();
                }

            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }

        // notify the listener once the last row has been bound
        if (isLastItem(position)) {
            // Runs each time the last position is bound, including when scrolling back to it, and
            // even if binding failed partway. A null listener is skipped.
            if (loanSelectedListener != null) {
                loanSelectedListener.onLoanSelected(loanId);
            }
        }
        return convertView;
    }

}
