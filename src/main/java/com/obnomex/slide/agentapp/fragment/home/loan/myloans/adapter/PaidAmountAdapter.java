/*
 * Lists the borrowers of a group repayment, one row each, with name, avatar, the amount due and an
 * editable paid amount. Each borrower's paid amount in the shared list is kept in step with what
 * is typed. The text is parsed on every change and capped at the amount due when the field gains
 * or loses focus or the Done action fires. It is shown as a plain number while editing and as a
 * currency string otherwise. focusedPosition remembers which row is being edited, so a freshly
 * built row can restore its highlight. setCurrency supplies the currency used for every formatted
 * amount, and setFocusTarget supplies the view that takes focus when editing ends.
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
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.GroupLoanRepaymentFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.CustomEditText;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanBorrower_;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.ImageLoader;

public class PaidAmountAdapter extends BaseAdapter {
    private Activity activity;
    private List<LoanBorrower_> borrowers = new ArrayList<>();
    /**
     * View that receives focus when editing of an amount field ends. When it is null, Done leaves
     * focus and the keyboard as they are.
     */
    private View focusTarget;
    private Result currency;
    private GroupLoanRepaymentFragment parentFragment;
    /**
     * Position of the row whose amount field has focus, or -1 when none. The focus listener sets
     * and clears it, and getView reads it to draw the highlight.
     */
    private int focusedPosition = -1;

    public PaidAmountAdapter(Activity activity, ArrayList<LoanBorrower_> borrowers){
        this.activity = activity;
        // The list is kept by reference, so getBorrowers returns the same objects the listeners
        // update.
        this.borrowers = borrowers;
    }

    public void setParentFragment(GroupLoanRepaymentFragment parentFragment){
        this.parentFragment = parentFragment;
    }

    public void setFocusTarget(View focusTarget){
        this.focusTarget = focusTarget;
    }

    public void setCurrency(Result currency){
        this.currency = currency;
    }

    public List<LoanBorrower_> getBorrowers(){
        return borrowers;
    }

    @Override
    public Object getItem(int position) {
        return getBorrowerAt(position);
    }

    @Override
    public int getCount() {
        try{
            return borrowers.size();
        }
        catch (Exception ex){
            AppUtils.logException(activity, ex);
        }

        return 0;
    }

    public LoanBorrower_ getBorrowerAt(int position){
        return borrowers.get(position);
    }

    /**
     * A new row is inflated on every call and convertView is not reused. If reading the borrower
     * throws, the failure is logged and the passed-in convertView, which may be null, is returned
     * unchanged.
     */
    public View getView(final int position, View convertView, ViewGroup parent) {

        LoanBorrower_ borrower = null;



        try {
            borrower = getBorrowerAt(position);

            final PaidAmountViewHolder holder = new PaidAmountAdapter.PaidAmountViewHolder();

            // set custom layout to listViewItem
            LayoutInflater viewInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = viewInflater.inflate(R.layout.cell_item_grcbla_view, parent, false);

            holder.nameView = convertView.findViewById(R.id.tvName);
            holder.requestedView =  convertView.findViewById(R.id.tvRequested);
            holder.actualView =  convertView.findViewById(R.id.etActual);
            holder.avatarView =  convertView.findViewById(R.id.ivUser);
            // Every listener below finds its borrower through this stored position, not through
            // the local variable.
            holder.position = position;


            // When the field reports a key before the input method handles it, focus moves to
            // focusTarget. If that view takes focus, the field's focus listener runs its blur
            // branch, which caps and formats the amount.
            holder.actualView.setKeyImeChangeListener(new CustomEditText.KeyImeChangeListener() {
                @Override
                public void onKeyPreImeEvent(int keyCode, KeyEvent event) {
                    if(focusTarget != null){
                        focusTarget.requestFocus();

                    }
                }
            });

            holder.actualView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                    // Only the Done action is handled, and returning true consumes it. Other
                    // actions return false so the default handling still runs.
                    if (actionId == EditorInfo.IME_ACTION_DONE) {

                        try{
                            // Caps the paid amount at what is owed: with 500 due and 650 typed,
                            // 500 is stored.
                            if(borrowers.get(holder.position).getNonFormatPaidAmount() > borrowers.get(holder.position).getTotalAmountToPay()){
                                borrowers.get(holder.position).setNonFormatPaidAmount(borrowers.get(holder.position).getTotalAmountToPay());
                            }

                            // Zero shows as empty text so the user types into a blank field. An
                            // amount with decimals keeps them, and a whole amount such as 250.0 is
                            // shown through formatInteger(250). This setText also runs the text
                            // watcher, which parses the shown text back into the stored amount.
                            if(borrowers.get(holder.position).getNonFormatPaidAmount() == 0){
                                holder.actualView.setText("");
                            }
                            else if(AppUtils.countDecimalPlaces(borrowers.get(holder.position).getNonFormatPaidAmount()) > 0){
                                holder.actualView.setText(AppUtils.formatDecimal(borrowers.get(holder.position).getNonFormatPaidAmount()));
                            }
                            else{
                                holder.actualView.setText(AppUtils.formatInteger((int)borrowers.get(holder.position).getNonFormatPaidAmount()));
                            }
                        }
                        catch (Exception ex){
                            AppUtils.logException(activity, ex);
                        }


                        // If focusTarget takes focus, this field's blur branch runs and shows the
                        // amount as currency. The keyboard is then hidden.
                        if(focusTarget != null){
                            focusTarget.requestFocus();
                            AppUtils.hideKeyboard(activity);
                            AppUtils.hideKeyboard(activity, holder.actualView);
                        }
                        return true;
                    }
                    return false;
                }
            });


            // The watcher is attached before the setText calls further down, so the currency text
            // written there also passes through onTextChanged.
            holder.actualView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                    try{
                        // The whole text is parsed again on every change. Empty text stores zero.
                        // Other text that is not a valid double goes to logException, and the
                        // stored amount keeps its previous value.
                        String text = String.valueOf(charSequence);
                        borrowers.get(holder.position).setNonFormatPaidAmount(text.isEmpty() ? 0 : Double.parseDouble(text));
                    }
                    catch (Exception exception){
                        AppUtils.logException(activity, exception);
                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {
                }
            });





            // Both branches cap the amount before redrawing, so a value above the amount due does
            // not survive a focus change.
            holder.actualView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean b) {
                    try {

                        // On blur the row goes back to gray, and the capped amount is shown as a
                        // formatted currency string.
                        if(!b){
                            if(borrowers.get(holder.position).getNonFormatPaidAmount() > borrowers.get(holder.position).getTotalAmountToPay()){
                                borrowers.get(holder.position).setNonFormatPaidAmount(borrowers.get(holder.position).getTotalAmountToPay());
                            }

                            focusedPosition = -1;

                            holder.nameView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.Gray, null));
                            holder.actualView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.Gray, null));
                            holder.actualView.setBackgroundResource(R.drawable.rounded_shape_gray1);
                            holder.actualView.setText(AppUtils.formatCurrency(currency, AppUtils.formatDecimal(borrowers.get(holder.position).getNonFormatPaidAmount())));
                        }

                        else{
                            if(borrowers.get(holder.position).getNonFormatPaidAmount() > borrowers.get(holder.position).getTotalAmountToPay()){
                                borrowers.get(holder.position).setNonFormatPaidAmount(borrowers.get(holder.position).getTotalAmountToPay());
                            }

                            // On focus the row turns black and the amount is shown with the same
                            // three-way rule as the Done handler, without currency formatting, so
                            // it can be edited.
                            focusedPosition = holder.position;

                            holder.nameView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.Black, null));
                            holder.actualView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.Black, null));
                            holder.actualView.setBackgroundResource(R.drawable.rounded_shape_gray2);

                            if(borrowers.get(holder.position).getNonFormatPaidAmount() == 0){
                                holder.actualView.setText("");
                            }
                            else if(AppUtils.countDecimalPlaces(borrowers.get(holder.position).getNonFormatPaidAmount()) > 0){
                                holder.actualView.setText(AppUtils.formatDecimal(borrowers.get(holder.position).getNonFormatPaidAmount()));
                            }
                            else{
                                holder.actualView.setText(AppUtils.formatInteger((int)borrowers.get(holder.position).getNonFormatPaidAmount()));
                            }

                        }
                    }
                    catch (Exception ex){
                        AppUtils.logException(activity, ex);
                    }
                }
            });


            // Each getView call starts from a fresh layout, so the highlight of the row being
            // edited is restored here from focusedPosition.
            if(position == focusedPosition){
                holder.nameView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.Black, null));
                holder.actualView.setBackgroundResource(R.drawable.rounded_shape_gray2);
            }
            else{
                holder.nameView.setTextColor(ResourcesCompat.getColor(activity.getResources(), R.color.Gray, null));
                holder.actualView.setBackgroundResource(R.drawable.rounded_shape_gray1);
            }


            // A failure reading the name is logged on its own, so the amounts and avatar are still
            // filled.
            try{
                holder.nameView.setText(borrower.getFullName());

            }
            catch (Exception ex){
                AppUtils.logException(activity, ex);
            }


            holder.requestedView.setText(AppUtils.formatCurrency(currency, borrower.getTotalAmountToPay()));

            // This text also goes through the watcher attached above. If the currency string is
            // not a plain double, the stored paid amount keeps its previous value.
            holder.actualView.setText(AppUtils.formatCurrency(currency, borrower.getNonFormatPaidAmount())); //set paid



            // A null anywhere in the image URL chain lands in the outer catch after the texts are
            // already set.
            ImageLoader.loadImage(activity, borrower.getProfileImageUrl().getUrl().getS(), holder.avatarView);


        } catch (Exception e) {

            // The log call itself is guarded, so a failure while logging is logged again and
            // getView still returns a view.
            try{
                AppUtils.logException(activity, e);
            }
            catch (Exception ex){
                AppUtils.logException(activity, ex);
            }
        }

        return convertView;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0.
        return 0;
    }

    public static class PaidAmountViewHolder{
        TextView nameView;
        TextView requestedView;
        CustomEditText actualView;
        ImageView avatarView;
        int position;
    }
}
