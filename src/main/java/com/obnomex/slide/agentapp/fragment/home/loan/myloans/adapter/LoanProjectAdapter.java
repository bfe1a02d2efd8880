/*
 * Binds a list of loan project rows to five families of row layouts, choosing one from each row's
 * numeric type code: group loan cards (2001), group cards with a disburse button (2011), fundraise
 * progress cells (2003 and 2012), group totals headers (2010), and one shared detail-item layout
 * for every other type. getView inflates a layout, caches its child views in a ViewHolder stored
 * as the row's tag, and then fills them by type. Group rows read the borrower list given through
 * setBorrowers, which every group row shares, and attach the listener given through
 * setDisburseListener. When a group loan's first status is pending_disburse, the card also shows a
 * funding progress section computed from the loan detail model. Most steps sit in their own
 * try/catch, so a missing model field or view leaves only that part unfilled and the exception is
 * logged or printed.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.AppConfig;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.GroupCircleImageView;
import com.obnomex.slide.agentapp.model.loan.ProjectDetails;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.Loan;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanBorrower;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanStatus;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanTerm;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.ImageLoader;

import java.util.ArrayList;

public class LoanProjectAdapter extends BaseAdapter {

    /**
     * Used to inflate layouts, read strings and colors, measure the display width for the progress
     * markers, and log exceptions.
     */
    private Activity act;
    /**
     * The caller's list is stored by reference, not copied, so getCount and getProject always read
     * its current contents.
     */
    private ArrayList<ProjectDetails> projects;

    /**
     * One borrower list for the whole adapter: every 2001 and 2011 row builds its member count and
     * avatars from this same list.
     */
    private ArrayList<LoanBorrower> alBorrower;

    /**
     * Set on the disburse button of each 2011 row, and only when it is non-null at bind time.
     */
    private View.OnClickListener onClickDisburse;

    @Override
    public Object getItem(int i) { return getProject(i); }

    @Override
    public int getViewTypeCount() { return 5; }

    /**
     * Maps type codes to the five view types, so the list only hands getView a recycled view from
     * the same layout family. For example 2003 and 2012 both give 2, while 2004, 2005, 2008 and
     * any unknown code all give 4, which is why those share one layout.
     */
    @Override
    public int getItemViewType(int i) {
        int type = getProject(i).getType();
        if (type == 2001) return 0;
        if (type == 2011) return 1;
        if (type == 2003 || type == 2012) return 2;
        if (type == 2010) return 3;
        return 4;
    }

    /**
     * Takes effect on rows bound after the call; rows already on screen keep whatever listener
     * they were given earlier.
     */
    public void setDisburseListener(View.OnClickListener onClickDisburse) { this.onClickDisburse = onClickDisburse; }

    /**
     * Should be called before group rows are bound, since their borrower loop reads this list
     * directly; if it is null the loop throws, the error is logged, and the member text stays
     * empty.
     */
    public void setBorrowers(ArrayList<LoanBorrower> alBorrower){
        this.alBorrower = alBorrower;
    }


    public LoanProjectAdapter(Activity act, ArrayList<ProjectDetails> projects) {
        this.act = act;
        this.projects = projects;
    }

    @Override
    public int getCount() {
        return projects.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside the list, like the list's own get.
     */
    public ProjectDetails getProject(int pos) {
        return projects.get(pos);
    }

    /**
     * Every row reports the same id of 0.
     */
    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int pos, View v, ViewGroup vg) {

        ViewHolder vh;
        ProjectDetails pd = getProject(pos);

        // The layout is chosen from the type of the row being bound when no view is recycled, and
        // fundraise rows are always inflated and filled anew. Each
        // branch fills only the holder fields that exist in its layout, and the others stay null.
        if (v == null || pd.getType() == 2003 || pd.getType() == 2012) {
            vh = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) act
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Group card layout: it has a loan id field and the pending-disburse section (the
            // "Second" views), but no balance text or disburse button.
            if (pd.getType() == 2001) {
                v = vi.inflate(R.layout.cell_loan_group_layout, vg, false);
                vh.groupImageView = v.findViewById(R.id.groupImageView);
                vh.tvTitle = v.findViewById(R.id.tvName);
                vh.tvStatus = v.findViewById(R.id.tvStatus);
                vh.tvType = v.findViewById(R.id.tvType);
                vh.tvDate = v.findViewById(R.id.tvDate);
                vh.tvLoanId = v.findViewById(R.id.tvLoanID);
                vh.tvPerson = v.findViewById(R.id.tvPerson);
                vh.tvMember = v.findViewById(R.id.tvMember);

                vh.ivPersonSecond = v.findViewById(R.id.iv2);
                vh.rlProgress = v.findViewById(R.id.rl3);
                vh.tvPercentSecond = v.findViewById(R.id.tv2);
                vh.tvAmountSecond = v.findViewById(R.id.tv_amount2);
                vh.tvSubMoneySecond = v.findViewById(R.id.tv_sub_money2);
                vh.tvPreFundedSecond = v.findViewById(R.id.tv_pre_funded2);
                vh.tvDayLeftSecond = v.findViewById(R.id.tv_day_left);
                vh.tvFundraisedSecond = v.findViewById(R.id.tv_fundraised2);
                vh.pbProgressSecond = v.findViewById(R.id.pbProgress2);
                vh.llPendingDisburse = v.findViewById(R.id.llPendingDisburse);

            } else if (pd.getType() == 2011) {
                v = vi.inflate(R.layout.cell_loan_group_pending_disburse_layout, vg, false);
                vh.groupImageView = v.findViewById(R.id.groupImageView);
                vh.tvTitle = v.findViewById(R.id.tvName);
                vh.tvStatus = v.findViewById(R.id.tvStatus);
                vh.tvType = v.findViewById(R.id.tvType);
                vh.tvDate = v.findViewById(R.id.tvDate);
                vh.tvPerson = v.findViewById(R.id.tvPerson);
                vh.tvMember = v.findViewById(R.id.tvMember);

                vh.ivPersonSecond = v.findViewById(R.id.iv2);
                vh.rlProgress = v.findViewById(R.id.rl3);
                vh.tvPercentSecond = v.findViewById(R.id.tv2);
                vh.tvAmountSecond = v.findViewById(R.id.tv_amount2);
                vh.tvSubMoneySecond = v.findViewById(R.id.tv_sub_money2);
                vh.tvPreFundedSecond = v.findViewById(R.id.tv_pre_funded2);
                vh.tvDayLeftSecond = v.findViewById(R.id.tv_day_left);
                vh.tvFundraisedSecond = v.findViewById(R.id.tv_fundraised2);
                vh.pbProgressSecond = v.findViewById(R.id.pbProgress2);
                vh.llPendingDisburse = v.findViewById(R.id.llPendingDisburse);

                vh.tvProjectBalance = v.findViewById(R.id.tvProjectBalance);
                vh.btnDisburse = v.findViewById(R.id.btnDisburse);

            } else if (pd.getType() == 2003
                    || pd.getType() == 2012) {
                // Fundraise cells are filled completely here, at inflate time, which is why the
                // condition above forces a fresh inflate for them instead of reusing a recycled
                // view.
                v = vi.inflate(R.layout.cell_loan_fundraise_layout, vg, false);
                vh.rlFundraise = v.findViewById(R.id.rl1);
                vh.tvPercent = v.findViewById(R.id.tv1);
                vh.tvAmount = v.findViewById(R.id.tv_amount);
                vh.tvSubMoney = v.findViewById(R.id.tv_sub_money);
                vh.tvPreFunded = v.findViewById(R.id.tv_pre_funded);
                vh.tvDayLeft = v.findViewById(R.id.tv_day_left);
                vh.tvFundraised = v.findViewById(R.id.tv_fundraised);
                vh.tvAmountTxt = v.findViewById(R.id.tv_amounttxt);
                vh.pbProgress = v.findViewById(R.id.pbProgress);

                try {
                    // Type 2012 hides the amount and its caption, but the amount is still written
                    // below.
                    if (pd.getType() == 2012) {
                        vh.tvAmount.setVisibility(View.GONE);
                        vh.tvAmountTxt.setVisibility(View.GONE);
                    }

                    int progresslimit = pd.getProgresslimit();
                    int progress = 0;
                    try {
                        // If the current progress cannot be read, the bar falls back to the
                        // complement of the limit; for example a limit of 70 gives a progress of
                        // 30.
                        progress = pd.getCurrentProgress();
                    } catch (Exception e) {
                        progress = 100 - progresslimit;
                    }

                    vh.tvAmount.setText(pd.getAmount());
                    vh.tvDayLeft.setText(pd.getTextdayleft());
                    vh.tvPreFunded.setText(pd.getTextfunded());
                    try {
                        // Colors the remaining amount black and the localized "to go" suffix gray;
                        // if building or parsing the HTML fails, the plain amount is shown
                        // instead.
                        String htmlString = "<font color=#000000>" + pd.getTextcurrencytogo() + "</font> <font color=#808080>" + act.getString(R.string.to_go) + "</font>";
                        vh.tvSubMoney.setText(Html.fromHtml(htmlString));
                    } catch (Exception e) {
                        vh.tvSubMoney.setText(pd.getTextcurrencytogo());
                    }
                    vh.tvFundraised.setText(Html.fromHtml(pd.getTextfundraised()));


                    // These params set the horizontal offset of the percentage label block
                    // (rlFundraise) so that it sits under the limit point on the progress bar.
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = 0;


                    Point point = new Point();

                    // Below this API level the display size is not read, point stays at (0, 0),
                    // and markerX therefore works out to 0.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                        act.getWindowManager().getDefaultDisplay().getSize(point);
                    }
                    vh.pbProgress.setProgress(progress);
                    vh.tvPercent.setText(String.valueOf(progresslimit) + "%");
                    // Places the marker at the limit percentage of the screen width, less half a
                    // pixel per percent. For example a limit of 60 on a 1080 px wide display gives
                    // 60 * 1080 / 100 - 30 = 618.
                    int markerX = (int) ((float) progresslimit * point.x / 100.0f - progresslimit * 0.5);

                    try {
                        // Clamps the label so it does not run past the right edge; if the marker
                        // view is absent or its width cannot be read, the catch block uses the
                        // unclamped markerX.
                        if (point.x - markerX < vh.ivProgressMarker.getWidth()) {
                            params.leftMargin = point.x - vh.ivProgressMarker.getWidth();
                        } else {
                            params.leftMargin = markerX;
                        }
                    } catch (Exception e) {
                        try {
                            params.leftMargin = markerX;
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    }

                    try {
                        // Shifts the block left by 19 dp so that its center, rather than its left
                        // edge, lines up with the marker point; with the 618 px example and a 19
                        // dp shift of 57 px, the margin becomes 561.
                        params.leftMargin -= AppUtils.dpToPx(act, 19);
                        vh.rlFundraise.setLayoutParams(params);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (pd.getType() == 2010) {
                // Group totals header; only the top block, currency code, two totals and a flag
                // are looked up.
                v = vi.inflate(R.layout.slide_cell_group_loan_project_detail_list_item, vg, false);
                vh.llTop = v.findViewById(R.id.LL1);
                vh.tvCurrencyCode = v.findViewById(R.id.tvCurrencyCode);
                vh.tvTotalLoanAmount = v.findViewById(R.id.tvTotalGroupLoanAmount);
                vh.tvTotalRepaymentAmount = v.findViewById(R.id.tvTotalGroupRepaymentAmount);
                vh.ivFlag = v.findViewById(R.id.ivFlag);
            } else {
                // Shared layout for 2004, 2005, 2008 and all other types: a top row with a title,
                // tick, arrow and right-side text, plus a bottom message block.
                v = vi.inflate(R.layout.slide_cell_loan_project_detail_list_item, vg, false);
                vh.llTop = v.findViewById(R.id.LL1);
                vh.llBottom = v.findViewById(R.id.LL2);
                vh.tvTitle = v.findViewById(R.id.tvTitle);
                vh.tvTitleBold = v.findViewById(R.id.tvTitleBold);
                vh.tvRightSide = v.findViewById(R.id.tvRightSide);
                vh.tvTitleMessage = v.findViewById(R.id.tvTitleMessage);
                vh.tvMessage = v.findViewById(R.id.tvMessage);
                vh.ivTick = v.findViewById(R.id.ivTick);
                vh.ivArrow = v.findViewById(R.id.ivArrow);
                vh.llRoot = v.findViewById(R.id.LLRoot);
            }

            // The holder stays attached to the view, so a recycled view passed back in as v skips
            // every findViewById above.
            v.setTag(vh);

        } else
            vh = (ViewHolder) v.getTag();

        if (pd.getType() == 2001
                || pd.getType() == 2011) {
            try {
                // Balance and button exist only in the 2011 layout; for 2001 rows those holder
                // fields are null, so this block is skipped for them.
                if (pd.getType() == 2011) {

                    try{
                        if(onClickDisburse != null)
                            vh.btnDisburse.setOnClickListener(onClickDisburse);

                        // Project Balance
                        vh.tvProjectBalance.setText(
                                AppUtils.formatCurrency(pd.getThisCountryCurrency(), pd.getLoanProjectDetailFragModel().getBalance()));

                    } catch (Exception e){
                        AppUtils.logException(act, e);
                    }
                }

                vh.tvTitle.setText(pd.getTitle());
                vh.tvStatus.setText(pd.getStatus());
                vh.tvType.setText(pd.getCategory());
                vh.tvDate.setText(pd.getDate());
                // Null for 2011 rows, whose layout has no loan id view.
                if (vh.tvLoanId != null)
                    vh.tvLoanId.setText(act.getString(R.string.loan_id_) + " " + pd.getLoanID());
                vh.tvPerson.setText(pd.getPerson());
                // Sets a center image from the row first; the borrower logic below replaces it
                // whenever the borrower list can be read.
                vh.groupImageView.setCenterUrl(act, pd.getImg());

                try {
                    // Clears all three avatar slots and the member count first, so a recycled card
                    // does not keep the previous row's faces and text when the lookup fails part
                    // way.
                    vh.groupImageView.setImageResIds(act, android.R.color.transparent, android.R.color.transparent, android.R.color.transparent);
                    vh.tvMember.setText("");

                    String imageLeftUrl = null, imageCenterUrl = null, imageRightUrl = null;

                    // The first borrower for each image slot is used
                    for(LoanBorrower lB : alBorrower) {
                        try {
                            if(AppUtils.getBorrowerPosition(lB) == 0) {
                                imageCenterUrl = lB.getBorrower().getProfileImageUrl().getUrl().getS();
                                break;
                            }
                        } catch (Exception e) {
                            AppUtils.logException(act, e);
                        }
                    }

                    // Slot 1 supplies the left avatar; a borrower whose image path is missing is
                    // logged and skipped, and the search goes on to the next borrower.
                    for(LoanBorrower lB : alBorrower) {
                        try {
                            if(AppUtils.getBorrowerPosition(lB) == 1) {
                                imageLeftUrl = lB.getBorrower().getProfileImageUrl().getUrl().getS();
                                break;
                            }
                        } catch (Exception e) {
                            AppUtils.logException(act, e);
                        }
                    }

                    // Slot 2 supplies the right avatar, found the same way as the other two.
                    for(LoanBorrower lB : alBorrower) {
                        try {
                            if(AppUtils.getBorrowerPosition(lB) == 2) {
                                imageRightUrl = lB.getBorrower().getProfileImageUrl().getUrl().getS();
                                break;
                            }
                        } catch (Exception e) {
                            AppUtils.logException(act, e);
                        }
                    }

                    // The count decides which slots are drawn. One borrower shows only the center
                    // image, two show left and center, three or more show all three, and an empty
                    // list shows the placeholder icon with no member text. A slot with no matching
                    // borrower is passed as null.
                    if(alBorrower.size() == 1) {
                        vh.tvMember.setText(String.valueOf(alBorrower.size()) + " " + act.getString(R.string.members));
                        vh.groupImageView.setCenterUrl(act, imageCenterUrl);
                    } else if(alBorrower.size() == 2) {
                        vh.tvMember.setText(String.valueOf(alBorrower.size()) + " " + act.getString(R.string.members));
                        vh.groupImageView.setLeftAndCenterUrls(act, imageLeftUrl, imageCenterUrl);
                    } else if(alBorrower.size() >= 3){
                        vh.tvMember.setText(String.valueOf(alBorrower.size()) + " " + act.getString(R.string.members));
                        vh.groupImageView.setImageUrls(act, imageLeftUrl, imageRightUrl, imageCenterUrl);
                    } else {
                        vh.groupImageView.setCenterResId(act, R.drawable.slide_icn_user_placeholder);
                    }
                } catch (Exception e) {
                    AppUtils.logException(act, e);
                }
            } catch (Exception e) {
                AppUtils.logException(act, e);
            }

            try {

                // Every value the pending-disburse section needs is pulled out first. If any link
                // in these chains is null, or the status list is empty, the outer catch logs the
                // error and the section's visibility is not changed.
                Loan detailLoan = pd.getLoanProjectDetailFragModel().getLoanDetail().getResult().getLoan();
                com.obnomex.slide.agentapp.model.loan.myloan.mylist.Loan loan = pd.getLoanProjectDetailFragModel().getMyLoanResult().getLoan();
                // Only the first status entry decides whether the section is shown.
                LoanStatus loanStatus = pd.getLoanProjectDetailFragModel().getLoanDetail().getResult().getLoanStatus().get(0);
                LoanTerm loanTerm = pd.getLoanProjectDetailFragModel().getLoanDetail().getResult().getLoanTerm();
                // Pending Disburse
                if(loanStatus.getStatusCode().equalsIgnoreCase("pending_disburse")) {
                    vh.llPendingDisburse.setVisibility(View.VISIBLE);

                    // Defaults shown when the calculation below fails or is skipped: zero text and
                    // an empty bar.
                    String sRemaining = "0", sAmountToGo = "0";
                    Double progressRaised = 0d;
                    int intProgressRaised = 0;


                    try{
                        // Calculation Disburse Section
                        if(!AppHelper.isEmpty(String.valueOf(detailLoan.getFundraisedAmount()))){
                            // Remaining
                            Double amountToGet = Double.parseDouble(String.valueOf(loan.getActualLoanAmount())) -
                                    Double.parseDouble(String.valueOf(detailLoan.getFundraisedAmount()));
                            // Remaining amount is the actual loan amount minus the amount already
                            // raised; for example 1000 and 250 give 750, formatted in the row's
                            // currency.
                            sAmountToGo = AppUtils.formatCurrency(pd.getThisCountryCurrency(), String.valueOf(amountToGet));

                            // Progress Raised
                            progressRaised = Double.parseDouble(String.valueOf(detailLoan.getFundraisedAmount()))
                                    / Double.parseDouble(String.valueOf(loan.getActualLoanAmount())) * 100.0;
                            // The percentage is rounded to two decimals through formatDecimal,
                            // parsed back, and then truncated to an int for the bar. For example
                            // 250 raised of 1000 gives 25.0, so the text shows 25 with a percent
                            // sign and the bar value is 25. A zero loan amount or an unparseable
                            // amount sends everything back to the zero defaults.
                            sRemaining = AppUtils.formatDecimal(progressRaised, 2);
                            progressRaised = Double.parseDouble(sRemaining);
                            sRemaining += "%";
                            intProgressRaised = (int)((double)progressRaised);
                        }
                    } catch (Exception e) {
                        sAmountToGo = "0";
                        sRemaining = "0";
                        intProgressRaised = 0;
                    }

                    String sLoanExpired = "0";
                    try{
                        // Day Left
                        sLoanExpired = String.valueOf(loanStatus.getExpiredDate());
                        if(!AppHelper.isEmpty(sLoanExpired)){
                            try{
                                // Days left come from the status expiry date; if that date cannot
                                // be parsed the label gets null, and a TextView shows null as
                                // empty text.
                                sLoanExpired = "" + AppHelper.daysUntil(sLoanExpired);
                            } catch (Exception e) {
                                AppUtils.logException(act, e);
                                sLoanExpired = null;
                            }
                        } else {
                            sLoanExpired = "0";
                        }
                    } catch (Exception e) {
                        sLoanExpired = "0";
                    }

                    int minRaised = 0;
                    try{
                        // The minimum raised percentage is truncated to a whole number, so 66.7
                        // becomes 66. It stays 0 when the term or its percentage is missing or
                        // cannot be parsed.
                        if(loanTerm != null && loanTerm.getMinRaisedPercentage() != null)
                            minRaised = Double.valueOf(Double.parseDouble(
                                    String.valueOf(loanTerm.getMinRaisedPercentage()))).intValue();

                    } catch (Exception e) {
                        minRaised = 0;
                    }

                    String disburse = null;

                    try {
                        // The expiry date doubles as the disbursement date. It is converted from
                        // yyyy-MM-dd HH:mm:ss into the configured time zone and shown as dd MMM
                        // yy; on failure disburse stays null and the label is left blank.
                        disburse = act.getString(R.string.disbursement_date) + ": " +
                                AppHelper.reformatDate(
                                        AppUtils.convertTimeZone(loanStatus.getExpiredDate()
                                                .toString(),
                                                "yyyy-MM-dd HH:mm:ss",
                                                AppConfig.timeZone),
                                        "yyyy-MM-dd HH:mm:ss",
                                        "dd MMM yy");
                    } catch (Exception e){
                        AppUtils.logException(act, e);
                    }


                    // The raised amount is shown as formatted, independent of whether the
                    // percentage calculation above succeeded.
                    vh.tvAmountSecond.setText(
                            AppUtils.formatCurrency(pd.getThisCountryCurrency(), String.valueOf(detailLoan.getFundraisedAmount())));

                    vh.tvDayLeftSecond.setText(sLoanExpired);
                    vh.tvPreFundedSecond.setText(sRemaining);

                    try {
                        String htmlString = "<font color=#000000>" + sAmountToGo + "</font> <font color=#808080>" + act.getString(R.string.to_go) + "</font>";
                        vh.tvSubMoneySecond.setText(Html.fromHtml(htmlString));
                    } catch (Exception e) {
                        vh.tvSubMoneySecond.setText(sAmountToGo);
                    }

                    vh.tvFundraisedSecond.setText(disburse);

                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.leftMargin = 0;


                    Point point = new Point();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2) {
                        act.getWindowManager().getDefaultDisplay().getSize(point);
                    }
                    // The bar shows how much has been raised, while the percentage label and the
                    // marker show the minimum threshold, so the two can point at different places.
                    vh.pbProgressSecond.setProgress(intProgressRaised);
                    vh.tvPercentSecond.setText(String.valueOf(minRaised) + "%");
                    // Same marker formula as the fundraise cell, driven by minRaised; for example
                    // 50 on a 1080 px display gives 540 - 25 = 515.
                    int markerX = (int) ((float) minRaised * point.x / 100.0f - minRaised * 0.5);

                    try {
                        if (point.x - markerX < vh.ivProgressMarker.getWidth()) {
                            params.leftMargin = point.x - vh.ivProgressMarker.getWidth();
                        } else {
                            params.leftMargin = markerX;
                        }
                    } catch (Exception e) {
                        try {
                            params.leftMargin = markerX;
                        } catch (Exception ex) {
                            AppUtils.logException(act, ex);
                        }
                    }

                    try {
                        // Unlike the fundraise cell, which shifts by a density-scaled 19 dp, this
                        // shift is a fixed 50 px.
                        params.leftMargin -= 50;
                        vh.rlProgress.setLayoutParams(params);
                    } catch (Exception e) {
                        AppUtils.logException(act, e);
                    }


                } else {
                    // Hidden for every status other than pending_disburse; the section is never
                    // shown for any other status.
                    vh.llPendingDisburse.setVisibility(View.GONE);
                }
            } catch (Exception e){
                AppUtils.logException(act, e);
            }

        } else if (pd.getType() == 2004) {
            try {
                vh.tvTitleBold.setText(pd.getTitle());
                vh.tvTitle.setVisibility(View.GONE);
                vh.tvTitleBold.setVisibility(View.VISIBLE);

                // An amount takes the place of the arrow; without one, both views keep whatever
                // state the layout or the last bind left them in.
                if (pd.getAmount() != null) {
                    vh.ivArrow.setVisibility(View.GONE);
                    vh.tvRightSide.setVisibility(View.VISIBLE);
                    vh.tvRightSide.setText(pd.getAmount());
                }

                // A status of profitability, in any letter case, turns the tick slot into an info
                // icon.
                if (pd.getStatus() != null && pd.getStatus().equalsIgnoreCase("profitability")) {
                    vh.ivTick.setBackgroundResource(R.drawable.icn_info);
                    vh.ivTick.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (pd.getType() == 2005) {
            // Message-style row: the top line is hidden and the bottom block shows a title over a
            // message parsed as HTML.
            try {
                vh.llTop.setVisibility(View.GONE);
                vh.llBottom.setVisibility(View.VISIBLE);
                vh.tvTitleMessage.setText(pd.getTitle());
                vh.tvMessage.setText(Html.fromHtml(pd.getMessage()));

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (pd.getType() == 2010) {
            try {
                vh.llTop.setVisibility(View.VISIBLE);

                // The currency code is upper-cased for display; a missing currency throws and is
                // logged, which leaves this header partly filled.
                vh.tvCurrencyCode.setText(pd.getThisCountryCurrency().getCurrencyCode().toUpperCase());
                vh.tvTotalLoanAmount.setText(AppUtils.formatCurrency(pd.getThisCountryCurrency(), pd.getTotalGroupLoanAmount()));
                // Unlike the other labels, this one is built from a fixed English format string
                // instead of a string resource.
                vh.tvTotalRepaymentAmount.setText(String.format(
                        "Total Group Repayment: %s",
                        AppUtils.formatCurrency(pd.getThisCountryCurrency(), pd.getTotalGroupRepaymentAmount())));

                ImageLoader.loadImage(act, pd.getFlagUrl(), vh.ivFlag);

            } catch (Exception e) {
                AppUtils.logException(act, e);
            }
        } else if (pd.getType() == 2008) {
            try {
                // Warning row: the warning icon is always shown, and a disabled row gets a gray
                // background.
                vh.llTop.setVisibility(View.VISIBLE);
                vh.tvTitle.setText(pd.getTitle());
                vh.ivTick.setBackgroundResource(R.drawable.icn_warning_small);
                vh.ivTick.setVisibility(View.VISIBLE);

                if (pd.isDisable())
                    vh.llRoot.setBackgroundColor(ContextCompat.getColor(act, R.color.gray_transparent2));
                else
                    vh.llRoot.setBackgroundColor(ContextCompat.getColor(act, R.color.White));

                if (pd.getAmount() != null) {
                    vh.tvRightSide.setVisibility(View.VISIBLE);
                    vh.tvRightSide.setText(pd.getAmount());
                    vh.ivArrow.setVisibility(View.GONE);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // Default detail row; each bind sets both states of every toggle, so a recycled view
            // is fully reset.
            try {
                vh.tvTitle.setText(pd.getTitle());
                vh.tvTitle.setVisibility(View.VISIBLE);
                vh.tvTitleBold.setVisibility(View.GONE);
                vh.llTop.setVisibility(View.VISIBLE);
                vh.llBottom.setVisibility(View.GONE);

                // Read-only rows get a light gray title and, by the check below, never show the
                // completed tick.
                if (pd.isReadOnly())
                    vh.tvTitle.setTextColor(ContextCompat.getColor(act, R.color.LightGray));
                else
                    vh.tvTitle.setTextColor(ContextCompat.getColor(act, R.color.Black));

                // The tick is shown only for rows that are completed and editable; the drawable is
                // set in both branches so the image view always holds the tick icon.
                if (pd.isCompleted() && !pd.isReadOnly()) {
                    vh.ivTick.setBackgroundResource(R.drawable.icn_tick_blue);
                    vh.ivTick.setVisibility(View.VISIBLE);
                } else {
                    vh.ivTick.setBackgroundResource(R.drawable.icn_tick_blue);
                    vh.ivTick.setVisibility(View.GONE);
                }

                if (pd.isDisable())
                    vh.llRoot.setBackgroundColor(ContextCompat.getColor(act, R.color.gray_transparent2));
                else
                    vh.llRoot.setBackgroundColor(ContextCompat.getColor(act, R.color.White));


                if (pd.getAmount() != null) {
                    vh.tvRightSide.setVisibility(View.VISIBLE);
                    vh.tvRightSide.setText(pd.getAmount());
                    vh.ivArrow.setVisibility(View.GONE);
                } else {
                    vh.tvRightSide.setVisibility(View.GONE);
                    vh.ivArrow.setVisibility(View.VISIBLE);
                }

                // Applied after the tick logic, so a rejected status shows the warning icon even
                // when the row is read-only or not completed.
                if (pd.getStatus() != null) {
                    if (pd.getStatus().equalsIgnoreCase("rejected")) {
                        vh.ivTick.setBackgroundResource(R.drawable.icn_warning_small);
                        vh.ivTick.setVisibility(View.VISIBLE);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return v;
    }

    /**
     * Holds the child views of one inflated row. Each layout fills only its own subset of fields,
     * and every other field stays null. Fields ending in Second belong to the pending-disburse
     * section of the group cards, and their plain counterparts belong to the fundraise cell.
     */
    private class ViewHolder {
        TextView tvLoanId;
        /**
         * Nothing in this file looks up ivProgressMarker, so reading its width in getView fails
         * and the catch uses the unclamped marker position.
         */
        ImageView ivTick, ivProgressMarker, ivArrow, ivFlag;
        ProgressBar pbProgress;

        LinearLayout llPendingDisburse;

        RelativeLayout rlProgress;
        TextView tvPercentSecond;
        TextView tvAmountSecond;
        TextView tvSubMoneySecond;
        TextView tvPreFundedSecond;
        TextView tvDayLeftSecond;
        TextView tvFundraisedSecond;
        ProgressBar pbProgressSecond;
        ImageView ivPersonSecond;

        AppCompatButton btnDisburse;

        RelativeLayout rlFundraise;
        LinearLayout llTop, llBottom, llRoot;

        TextView tvTitle, tvStatus, tvType, tvDate, tvAmount, tvPercent,
                tvSubMoney, tvPreFunded, tvDayLeft, tvFundraised,
                tvPerson, tvAmountTxt, tvTitleMessage, tvMessage,
                tvTitleBold, tvRightSide, tvCurrencyCode, tvTotalLoanAmount, tvTotalRepaymentAmount;

        // Project Balance
        TextView tvMember, tvProjectBalance;

        /**
         * Draws up to three borrower avatars (left, center, right) for group rows.
         */
        GroupCircleImageView groupImageView;
    }
}
