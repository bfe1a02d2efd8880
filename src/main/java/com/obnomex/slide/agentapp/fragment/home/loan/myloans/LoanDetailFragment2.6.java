package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.LoanTermDetailModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detail.ReturnSharing;
import com.obnomex.slide.agentapp.model.loan.myloan.loanterm.detailversion2.LoanTermDetailVersion2Model;
import pasca.common.lib.helper.ClearableEditText;

public class LoanDetailFragment2 extends SuperRootFragment {

    private LoanTermDetailModel loanTermDetail;
    private LoanTermDetailVersion2Model loanTermDetailV2;

    //box loan info
    private ClearableEditText investorReturnView;
    private ClearableEditText platformReturnView;
    private ClearableEditText loanOrganizerReturnView;
    private ClearableEditText feeRatioView;

    private String loanOrganizerReturnText;
    private double loanOrganizerReturn;
    private double investorReturn;
    private double platformReturn;

    // Fills the fee ratio and the return percentages from the loaded loan term detail
    private void updateReturnSharing(){
        // The first detail model takes precedence. The version 2 model is read only when
        // loanTermDetail is null, so the two sources are never merged.
        if(loanTermDetail != null){
            // A null list resets every view and field to zero. An empty list skips the loop, so
            // the views and fields keep whatever they held before.
            if (loanTermDetail.getResult().getReturnSharing() != null){
                // These locals carry over between iterations. After the loop, each view shows the
                // last matching entry seen, or "0" if no entry matched.
                String feePlatform = "0";
                String feeLoanOrganizer = "0";
                String returnInvestor = "0";
                String returnPlatform = "0";
                // Every view is rewritten on each pass, not once after the loop. An entry for one
                // role therefore re-displays the running values of the other roles unchanged.
                for (ReturnSharing returnSharing :loanTermDetail.getResult().getReturnSharing()){

                    // Role and type codes match case-insensitively, so "PLATFORM" and
                    // "Fee_Revenue" also count.
                    if (returnSharing.getRole().equalsIgnoreCase("platform")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("fee_revenue")){
                        // Fee percentages are rounded to whole numbers, e.g. "30.6" becomes "31".
                        feePlatform = String.valueOf(Math.round(Double.parseDouble(returnSharing.getPercentage())));
                    }
                    if (returnSharing.getRole().equalsIgnoreCase("loan_organizer")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("fee_revenue")){
                        feeLoanOrganizer = String
                                .valueOf(Math.round(Double.parseDouble(returnSharing.getPercentage())));

                    }
                    // The ratio shows the platform share first, e.g. 70 and 30 display as "70:30".
                    feeRatioView.setText(feePlatform + ":" +feeLoanOrganizer);

                    if (returnSharing.getRole().equalsIgnoreCase("investor")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")){
                        // Only an exact "00" fraction is shortened to an integer string: "12.00"
                        // becomes "12", while "12.5" and "12.50" are kept as given.
                        String[] returnDecimal = String.valueOf(returnSharing.getPercentage()).split("\\.");
                        if (returnDecimal[1].equalsIgnoreCase("00")){
                            returnInvestor = String.valueOf(Math.round(Double.parseDouble(String.valueOf(returnSharing.getPercentage()))));
                        }else {
                            returnInvestor = String.valueOf(returnSharing.getPercentage());
                        }

                    }
                    // The displayed text and the numeric field come from the same string, so they
                    // always agree.
                    investorReturnView.setText(AppUtils.formatDecimal(Double.parseDouble(returnInvestor), 2) + "%");
                    investorReturn = Double.parseDouble(returnInvestor);

                    if (returnSharing.getRole().equalsIgnoreCase("platform")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")){
                        String[] returnDecimal = String.valueOf(returnSharing.getPercentage()).split("\\.");
                        if (returnDecimal[1].equalsIgnoreCase("00")){
                            returnPlatform = String.valueOf(Math.round(Double.parseDouble(String.valueOf(returnSharing.getPercentage()))));
                        }else {
                            returnPlatform = String.valueOf(returnSharing.getPercentage());
                        }

                    }
                    platformReturnView.setText(AppUtils.formatDecimal(Double.parseDouble(returnPlatform), 2) + "%");
                    platformReturn = Double.parseDouble(returnPlatform);

                    if (returnSharing.getRole().equalsIgnoreCase("loan_organizer")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")){
                        // The null check covers only the loan organizer return; the other roles
                        // parse their percentage directly.
                        if(returnSharing.getPercentage() == null){
                            // loanOrganizerReturnText is a field rather than a local, so its value
                            // survives between calls of this method.
                            loanOrganizerReturnText = "0";
                        }else {
                            String[] returnDecimal = String.valueOf(returnSharing.getPercentage()).split("\\.");
                            if (returnDecimal[1].equalsIgnoreCase("00")){
                                loanOrganizerReturnText = String.valueOf(Math.round(Double.parseDouble(String.valueOf(returnSharing.getPercentage()))));
                            }else {
                                loanOrganizerReturnText = String.valueOf(returnSharing.getPercentage());
                            }
                        }


                    }
                    loanOrganizerReturnView.setText(AppUtils.formatDecimal(Double.parseDouble(loanOrganizerReturnText), 2) + "%");
                    loanOrganizerReturn = Double.parseDouble(loanOrganizerReturnText);
                }
            }else {
                // With no sharing list, every share is shown as zero so the views do not keep
                // values from an earlier load.
                feeRatioView.setText("0:0");

                investorReturnView.setText("0%");
                investorReturn = 0;

                platformReturnView.setText("0%");
                platformReturn = 0;

                investorReturnView.setText("0%");

                loanOrganizerReturnView.setText("0%");
                loanOrganizerReturn = 0;

            }
        }else if (loanTermDetailV2 != null){
            // This branch mirrors the first one, except that the organizer return is held in a
            // local that starts at "0" on every call.
            if (loanTermDetailV2.getResult().getReturnSharing() != null){
                String feePlatform = "0";
                String feeLoanOrganizer = "0";
                String returnInvestor = "0";
                String returnPlatform = "0";
                String returnLoanOrganizer = "0";
                // Entries use the same ReturnSharing type as the first model, so the same role and
                // type codes apply.
                for (ReturnSharing returnSharing : loanTermDetailV2.getResult().getReturnSharing()){

                    if (returnSharing.getRole().equalsIgnoreCase("platform")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("fee_revenue")){
                        feePlatform = String.valueOf(Math.round(Double.parseDouble(returnSharing.getPercentage())));
                    }
                    if (returnSharing.getRole().equalsIgnoreCase("loan_organizer")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("fee_revenue")) {
                        feeLoanOrganizer = String.valueOf(Math.round(Double.parseDouble(returnSharing.getPercentage())));
                    }
                    feeRatioView.setText(feePlatform + ":" +feeLoanOrganizer);

                    if (returnSharing.getRole().equalsIgnoreCase("investor")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")){
                        String[] returnDecimal = String.valueOf(returnSharing.getPercentage()).split("\\.");
                        if (returnDecimal[1].equalsIgnoreCase("00")){
                            returnInvestor = String.valueOf(Math.round(Double.parseDouble(String.valueOf(returnSharing.getPercentage()))));
                        }else {
                            returnInvestor = String.valueOf(returnSharing.getPercentage());
                        }

                    }
                    investorReturnView.setText(AppUtils.formatDecimal(Double.parseDouble(returnInvestor), 2) + "%");
                    investorReturn = Double.parseDouble(returnInvestor);

                    if (returnSharing.getRole().equalsIgnoreCase("platform")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")){
                        String[] returnDecimal = String.valueOf(returnSharing.getPercentage()).split("\\.");
                        if (returnDecimal[1].equalsIgnoreCase("00")){
                            returnPlatform = String.valueOf(Math.round(Double.parseDouble(String.valueOf(returnSharing.getPercentage()))));
                        }else {
                            returnPlatform = String.valueOf(returnSharing.getPercentage());
                        }

                    }
                    platformReturnView.setText(AppUtils.formatDecimal(Double.parseDouble(returnPlatform), 2) + "%");
                    platformReturn = Double.parseDouble(returnPlatform);

                    if (returnSharing.getRole().equalsIgnoreCase("loan_organizer")
                            && returnSharing.getReturnSharingTypeCode().equalsIgnoreCase("return_revenue")){
                        if(returnSharing.getPercentage() == null){
                            returnLoanOrganizer = "0";
                        }else {
                            String[] returnDecimal = String.valueOf(returnSharing.getPercentage()).split("\\.");
                            if (returnDecimal[1].equalsIgnoreCase("00")){
                                returnLoanOrganizer = String.valueOf(Math.round(Double.parseDouble(String.valueOf(returnSharing.getPercentage()))));
                            }else {
                                returnLoanOrganizer = String.valueOf(returnSharing.getPercentage());
                            }
                        }


                    }
                    loanOrganizerReturnView.setText(AppUtils.formatDecimal(Double.parseDouble(returnLoanOrganizer), 2) + "%");
                    loanOrganizerReturn = Double.parseDouble(returnLoanOrganizer);
                }
            }else {
                // Same zero reset as the first model when its sharing list is null.
                feeRatioView.setText("0:0");

                investorReturnView.setText("0%");
                investorReturn = 0;

                platformReturnView.setText("0%");
                platformReturn = 0;

                investorReturnView.setText("0%");

                loanOrganizerReturnView.setText("0%");
                loanOrganizerReturn = 0;

            }
        }
    }
}
