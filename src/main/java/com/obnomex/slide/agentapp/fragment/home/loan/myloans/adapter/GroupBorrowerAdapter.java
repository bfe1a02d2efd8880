/*
 * Backs a list of group loan borrowers in which each row shows a borrower's name, photo and
 * requested amount, plus a field for the amount actually given. Typing in a field writes the
 * parsed number into that borrower's model through a text watcher. A second pass then caps the
 * amount so the sum over all rows stays at or below the total given to setTotalAmount. Focus
 * changes switch a row between a plain number and currency text, record the focused row in
 * selectedPosition for later rebuilds, and ask the fragment to update its excess fund. The
 * listeners read the fragment, currency, total and next-view fields only when they fire, so a
 * setter affects every event after it is called.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.LoanDisbursementFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.CustomEditText;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.group.detail.LoanBorrower;
import pasca.common.lib.helper.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GroupBorrowerAdapter extends BaseAdapter {

    private Activity activity;
    private List<LoanBorrower> borrowers = new ArrayList<>();
    private boolean readOnly = false;
    /**
     * Row whose field has focus, or -1 when none; getView reads it to redraw the highlight when a
     * row is rebuilt.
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
     * View that takes focus when the done action or a pre-IME key event fires in a row's field;
     * while it is null, focus stays where it is.
     */
    private View nextView;

    /**
     * Keeps the passed list itself, so amounts written by the text watchers land in the caller's
     * LoanBorrower objects.
     */
    public GroupBorrowerAdapter(Activity activity, ArrayList<LoanBorrower> borrowers){
        this.activity = activity;
        this.borrowers = borrowers;
    }

    /**
     * Read only in getView, so it affects rows built after the call; fields already built keep
     * their enabled state.
     */
    public void setReadOnly(boolean readOnly){
        this.readOnly = readOnly;
    }

    public void setFragment(LoanDisbursementFragment fragment){
        this.fragment = fragment;
    }

    public void setNextView(View view){
        this.nextView = view;
    }

    public void setTotalAmount(double totalAmount){
        this.totalAmount = totalAmount;
    }

    public void setCurrency(Result currency){
        this.currency = currency;
    }

    @Override
    public int getCount() {
        // A null list throws here; after logging, the adapter reports zero rows.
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

    /**
     * A position outside the list throws IndexOutOfBoundsException, which getView catches and
     * logs.
     */
    public LoanBorrower getBorrower(int position){
        return borrowers.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        try {
            // A new row and a new holder are made on every call, so the listeners below belong to
            // this row's position and nothing is carried over from convertView.
            final LoanBorrower borrower = getBorrower(position);
            final ViewHolder holder = new ViewHolder();
            LayoutInflater vi = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.cell_item_gdbla_view, parent, false);
            try {
                holder.nameText = v.findViewById(R.id.tvName);
                holder.requestedText = v.findViewById(R.id.tvRequested);
                holder.actualEdit = v.findViewById(R.id.etActual);
                if(readOnly){
                    holder.actualEdit.setEnabled(false);
                } else {
                    holder.actualEdit.setEnabled(true);
                }
                holder.imageView = v.findViewById(R.id.ivUser);
                // The listeners reach the borrower through this position, not through the captured
                // borrower object.
                holder.position = position;
                try {
                    // Any key event caught before the IME handles it moves focus to nextView; the
                    // key code and the event are not examined.
                    holder.actualEdit.setKeyImeChangeListener(new CustomEditText.KeyImeChangeListener() {
                        @Override
                        public void onKeyPreImeEvent(int keyCode, KeyEvent event) {
                            if(nextView != null)
                                nextView.requestFocus();
                        }
                    });
                    // The done action counts as handled even when nextView is null, so the default
                    // done behaviour never runs; with a nextView, focus moves there, then the
                    // keyboard is hidden and shown again for this row's field.
                    holder.actualEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                        @Override
                        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                            if(actionId == EditorInfo.IME_ACTION_DONE){
                                if(nextView != null) {
                                    nextView.requestFocus();
                                    AppUtils.hideKeyboard(activity);
                                    AppUtils.showKeyboard(activity, holder.actualEdit);
                                }
                                return true;
                            }
                            return false;
                        }
                    });
                    holder.actualEdit.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence charSequence, int start, int before, int count) {
                            holder.previousAmount = GroupBorrowerAdapter.this.borrowers.get(holder.position).getNonFormatAmount();
                        }

                        @Override
                        public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                            try {
                                // An empty field stores 0. Other text that Double.parseDouble
                                // rejects is only logged, and the stored amount is left as it
                                // was. This includes text carrying currency formatting.
                                if(String.valueOf(charSequence).trim().isEmpty())
                                    GroupBorrowerAdapter.this.borrowers.get(holder.position).setNonFormatAmount(0.0);
                                else
                                    GroupBorrowerAdapter.this.borrowers.get(holder.position).setNonFormatAmount(Double.parseDouble(String.valueOf(charSequence)));
                            } catch (Exception e){
                                AppUtils.logException(activity, e);
                            }
                        }

                        @Override
                        public void afterTextChanged(Editable editable) {
                            try {
                                // Both sums are recomputed from the models on every change; no
                                // running total is kept.
                                double totalAmount = 0.0, tempAmount = 0.0;

                                for(int i=0; i<getCount(); i++){
                                    totalAmount += getBorrower(i).getNonFormatAmount();
                                }

                                // Cap this borrower's amount so the sum never exceeds the allowed total
                                if(totalAmount > GroupBorrowerAdapter.this.totalAmount){
                                    // For example, with an allowed total of 1000, other rows
                                    // holding 700 and 500 typed here, the sum 1200 is over,
                                    // tempAmount becomes 700 and this row is set to 300.
                                    for(int i=0; i<getCount(); i++){
                                        if(i != holder.position){
                                            tempAmount += getBorrower(i).getNonFormatAmount();
                                        }
                                    }

                                    GroupBorrowerAdapter.this.borrowers.get(holder.position).setNonFormatAmount(GroupBorrowerAdapter.this.totalAmount - tempAmount);
                                    // Setting the text runs this watcher again; "300.0" parses
                                    // back to the capped value, the sum is then exactly 1000, and
                                    // the cap does not fire a second time.
                                    holder.actualEdit.setText(String.valueOf(GroupBorrowerAdapter.this.borrowers.get(holder.position).getNonFormatAmount()));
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
                                // Losing focus clears the selection, greys the row and replaces
                                // the plain number with currency text.
                                if(!hasFocus){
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

                                    // A zero amount shows an empty field on focus. The empty text
                                    // then stores 0, so the stored 0 is kept.
                                    if(borrowers.get(holder.position).getNonFormatAmount() == 0.0){
                                        holder.actualEdit.setText("");
                                    } else {
                                        // Whole amounts are cast to int before formatting, so
                                        // 250.0 is passed as 250, while 250.5 is formatted as a
                                        // double.
                                        if(AppUtils.countDecimalPlaces(borrowers.get(holder.position).getNonFormatAmount()) > 0)
                                            holder.actualEdit.setText(AppUtils.formatAmount(borrowers.get(holder.position).getNonFormatAmount()));
                                        else
                                            holder.actualEdit.setText(AppUtils.formatAmount((int)borrowers.get(holder.position).getNonFormatAmount()));
                                    }
                                }
                                // Runs on both gain and loss of focus; if no fragment was set,
                                // this throws and is logged after the row has already been
                                // restyled.
                                fragment.updateExcessFund();
                            } catch (Exception e){
                                AppUtils.logException(activity, e);
                            }
                        }
                    });

                    // Rebuilt rows restore the focus highlight from selectedPosition; only the
                    // name colour and the background are set here, not the field's text colour.
                    if(position == selectedPosition){
                        holder.nameText.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.Black, null));
                        holder.actualEdit.setBackgroundResource(R.drawable.rounded_shape_gray2);
                    } else {
                        holder.nameText.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.Gray, null));
                        holder.actualEdit.setBackgroundResource(R.drawable.rounded_shape_gray1);
                    }

                    // A null borrower, user or amount along these chains throws, is logged by the
                    // enclosing catch, and leaves the rest of the row unbound.
                    holder.nameText.setText(borrower.getBorrower().getUser().getName());
                    holder.requestedText.setText(AppUtils.formatCurrency(currency, borrower.getActualLoanAmount().toString()));
                    // The watcher is already attached, so this text also passes through
                    // onTextChanged and afterTextChanged.
                    holder.actualEdit.setText(AppUtils.formatCurrency(currency, borrower.getLoanAmount().toString()));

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
        // Returns the inflated row even when binding stopped part way, or convertView if inflation
        // itself threw.
        return v;
    }

    /**
     * Holds one row's views and the position its listeners edit; each getView call makes a new
     * instance, and it is not stored as the view's tag.
     */
    public static class ViewHolder {
        TextView nameText, requestedText;
        CustomEditText actualEdit;
        ImageView imageView;
        int position;
        double previousAmount = 0.0;
    }
}
