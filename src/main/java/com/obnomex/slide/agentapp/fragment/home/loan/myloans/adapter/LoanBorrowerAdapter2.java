/*
 * Shows the borrowers of a loan: each row has a name, photo, requested amount and the amount
 * given, in a field that is disabled on every row. Text reaching the field is parsed into the
 * borrower's model by a text watcher. A second pass caps that amount so the sum stays at or below
 * the total given to setTotalAmount. Focus changes toggle between currency text and a plain
 * number, record the focused row, and call the fragment's updateExcessFund. Any exception while
 * binding is logged, and the row is returned as far as it was filled.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.LoanDisbursementFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanBorrower;
import pasca.common.lib.helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class LoanBorrowerAdapter2 extends BaseAdapter {

    private Activity activity;
    private List<LoanBorrower> borrowers = new ArrayList<>();
    /**
     * Row whose field has focus, or -1 when none; rebuilt rows read it to decide their highlight.
     */
    private int selectedPosition = -1;
    /**
     * Upper bound for the sum of all borrowers' amounts; it stays 0 until setTotalAmount is
     * called.
     */
    private double totalAmount;
    private Result currency;
    private LoanDisbursementFragment fragment;

    /**
     * Keeps the passed list itself, so the watcher's writes change the caller's LoanBorrower
     * objects.
     */
    public LoanBorrowerAdapter2(Activity activity, ArrayList<LoanBorrower> borrowers){
        this.activity = activity;
        this.borrowers = borrowers;
    }

    public void setFragment(LoanDisbursementFragment fragment){
        this.fragment = fragment;
    }

    public void setTotalAmount(double totalAmount){
        this.totalAmount = totalAmount;
    }

    public void setCurrency(Result currency){
        this.currency = currency;
    }

    @Override
    public int getCount() {
        // A null list throws here and, after logging, counts as zero rows.
        try {
            return borrowers.size();
        } catch (Exception e){
            AppUtils.logException(activity, e);
            return 0;
        }
    }

    @Override
    public Object getItem(int i) {
        return getBorrower(i);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    public LoanBorrower getBorrower(int position){
        return borrowers.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        try {
            final LoanBorrower borrower = getBorrower(position);
            // A fresh row and holder are made on every call, so each row's listeners edit only its
            // own position.
            final ViewHolder holder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.cell_item_gdbla_view, parent, false);
            try {
                holder.nameText = v.findViewById(R.id.tvName);
                holder.requestedText = v.findViewById(R.id.tvRequested);
                holder.actualEdit = v.findViewById(R.id.etActual);
                // Disabled on every row; the field still changes through setText, and each such
                // call runs the watcher below.
                holder.actualEdit.setEnabled(false);
                holder.imageView = v.findViewById(R.id.ivUser);
                holder.position = position;
                try {
                    holder.actualEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                            holder.previousAmount = LoanBorrowerAdapter2.this.borrowers.get(holder.position).getNonFormatAmount();
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            try {
                                // There is no empty-text case here: empty or non-numeric text
                                // makes parseDouble throw, the exception is logged, and the stored
                                // amount stays as it was.
                                LoanBorrowerAdapter2.this.borrowers.get(holder.position).setNonFormatAmount(Double.parseDouble(String.valueOf(charSequence)));
                            } catch (Exception e){
                                AppUtils.logException(activity, e);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            try {
                                // Both sums are rebuilt from the models on every change.
                                double totalAmount = 0.0, tempAmount = 0.0;

                                for(int i=0; i<getCount(); i++){
                                    totalAmount += getBorrower(i).getNonFormatAmount();
                                }

                                // Cap this borrower's amount so the sum never exceeds the allowed total
                                if(totalAmount > LoanBorrowerAdapter2.this.totalAmount){
                                    // For example, with a total of 500, other rows at 200 and 400
                                    // entered here, the sum 600 is over, tempAmount is 200 and
                                    // this row becomes 300.
                                    for(int i=0; i<getCount(); i++){
                                        if(i != holder.position){
                                            tempAmount += getBorrower(i).getNonFormatAmount();
                                        }
                                    }

                                    LoanBorrowerAdapter2.this.borrowers.get(holder.position).setNonFormatAmount(LoanBorrowerAdapter2.this.totalAmount - tempAmount);
                                    // This setText re-enters the watcher; "300.0" parses back to
                                    // 300, the sum equals the total, and the cap stops.
                                    holder.actualEdit.setText(String.valueOf(LoanBorrowerAdapter2.this.borrowers.get(holder.position).getNonFormatAmount()));
                                }
                            } catch (Exception e){
                                AppUtils.logException(activity, e);
                            }
                        }
                    });
                    holder.actualEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            try {
                                if(!hasFocus){
                                    // Losing focus clears the selection, greys the row and shows
                                    // the stored amount as currency text.
                                    selectedPosition = -1;
                                    holder.nameText.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.Gray, null));
                                    holder.actualEdit.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.Gray, null));
                                    holder.actualEdit.setBackgroundResource(R.drawable.rounded_shape_gray1);

                                    holder.actualEdit.setText(AppUtils.formatCurrency(currency, AppUtils.formatAmount(borrowers.get(holder.position).getNonFormatAmount())));
                                } else {
                                    selectedPosition = holder.position;
                                    holder.nameText.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.Black, null));
                                    holder.actualEdit.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.Black, null));
                                    holder.actualEdit.setBackgroundResource(R.drawable.rounded_shape_gray2);

                                    // A zero amount shows an empty field; that empty text fails to
                                    // parse in the watcher, so the stored 0 is kept.
                                    if(borrowers.get(holder.position).getNonFormatAmount() == 0.0){
                                        holder.actualEdit.setText("");
                                    } else {
                                        // Whole amounts are cast to int first, so 250.0 is
                                        // formatted as 250, while 250.5 stays a double.
                                        if(AppUtils.countDecimalPlaces(borrowers.get(holder.position).getNonFormatAmount()) > 0)
                                            holder.actualEdit.setText(AppUtils.formatAmount(borrowers.get(holder.position).getNonFormatAmount()));
                                        else
                                            holder.actualEdit.setText(AppUtils.formatAmount((int)borrowers.get(holder.position).getNonFormatAmount()));
                                    }
                                }
                                // Called on both gain and loss of focus; with no fragment set, the
                                // call throws and is logged after the restyling.
                                fragment.updateExcessFund();
                            } catch (Exception e){
                                AppUtils.logException(activity, e);
                            }
                        }
                    });

                    // Restores the highlight for the focused row when the list rebuilds; only the
                    // name colour and the background are set.
                    if(position == selectedPosition){
                        holder.nameText.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.Black, null));
                        holder.actualEdit.setBackgroundResource(R.drawable.rounded_shape_gray2);
                    } else {
                        holder.nameText.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.Gray, null));
                        holder.actualEdit.setBackgroundResource(R.drawable.rounded_shape_gray1);
                    }

                    // The name falls back from full name to name to a dash; a null anywhere in a
                    // chain moves on to the next choice, and only a failure to set the dash ends
                    // getView early with the row unfilled.
                    try{
                        holder.nameText.setText(borrower.getBorrower().getUser().getFullName().toString());
                    } catch (Exception e){
                        try{
                            holder.nameText.setText(borrower.getBorrower().getUser().getName().toString());
                        } catch (Exception e1){
                            try{
                                holder.nameText.setText("-");
                            } catch (Exception e2){
                                AppUtils.logException(activity, e2);
                                return v;
                            }
                        }
                    }
                    // The amount text set on the next line goes through the watcher, which is
                    // already attached.
                    holder.requestedText.setText(AppUtils.formatCurrency(currency, borrower.getActualLoanAmount().toString()));
                    holder.actualEdit.setText(AppUtils.formatCurrency(currency, borrower.getLoanAmount().toString()));

                    // Runs last, so a failure in any field above leaves the photo unloaded.
                    ImageLoader.loadImage(activity, borrower.getBorrower().getProfileImageUrl().getUrl().getS(), holder.imageView);
                } catch (Exception e){
                    AppUtils.logException(activity, e);
                }
            } catch (Exception e){
                AppUtils.logException(activity, e);
            }
        } catch (Exception e){
            AppUtils.logException(activity, e);
        }
        // Returns the inflated row even if binding stopped part way, or convertView if inflation
        // threw.
        return v;
    }

    /**
     * Per-row views plus the position the listeners write to; a new one is built on each getView
     * call.
     */
    public static class ViewHolder {
        TextView nameText, requestedText;
        EditText actualEdit;
        ImageView imageView;
        int position;
        double previousAmount = 0.0;
    }
}
