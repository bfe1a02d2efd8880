/*
 * Turns a list of PaymentList items into the rows of a list view, choosing one of thirteen row
 * layouts per item from the item's numeric type. The list view calls getCount and getItemViewType
 * to decide how many rows there are and which layouts can be recycled for which rows. getView then
 * works in two passes: it inflates the layout and fills a ViewHolder only when no recycled view is
 * given, and afterwards it writes the item's texts and colours into whichever holder fields that
 * type uses. The items list and the activity set in the constructor are the only state shared by
 * these methods.
 */
package com.obnomex.slide.agentapp.fragment.home.billdetails;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.FontLoader;
import com.obnomex.slide.agentapp.model.PaymentList;

import java.util.ArrayList;

public class PaymentListAdapter extends BaseAdapter {

    /**
     * Replaced by the constructor's list, so this empty list is only a default; the adapter keeps
     * the caller's list itself rather than a copy.
     */
    private ArrayList<PaymentList> items = new ArrayList<PaymentList>();
    private Activity activity;

	@Override
	public Object getItem(int position) {
		// Delegates to getPaymentList, so an out-of-range position throws from ArrayList.get
		// instead of returning null.
		return this.getPaymentList(position);
	}

	public PaymentListAdapter(Activity activity, ArrayList<PaymentList> items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list makes size() throw, and the catch turns that into an empty adapter rather
        // than a crash.
        try {
            return items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    public PaymentList getPaymentList(int position) {
        return items.get(position);
    }
    
    @Override
    public int getViewTypeCount() {
    	// Must be greater than every value getItemViewType can return; types run from 0 to 12, so
    	// thirteen layouts are declared.
    	return 13;
    }
    
    @Override
    public int getItemViewType(int position) {
    	// Each known type from 0 to 12 maps to itself, and any other value (for example 13 or -1)
    	// keeps this default of 0 and is drawn as a section row.
    	int type = 0;
    	if (getPaymentList(position).getType() == 0 ){
    		type = 0;
    	}else if (getPaymentList(position).getType() == 1 ){
    		type = 1;
    	}else if (getPaymentList(position).getType() == 2 ){
    		type = 2;
    	}else if(getPaymentList(position).getType() == 8){
    		type = 8;
    	} else if (getPaymentList(position).getType() == 12) {
            type = 12;
    	} else if(getPaymentList(position).getType() == 3){
            type = 3;
    	}else if (getPaymentList(position).getType() == 4 ){
    		type = 4;
    	}else if (getPaymentList(position).getType() == 5 ){
    		type = 5;
    	}else if (getPaymentList(position).getType() == 6 ){
    		type = 6;
    	}else if (getPaymentList(position).getType() == 7 ){
    		type = 7;
    	}else if (getPaymentList(position).getType() == 9 ){
    		type = 9;
    	}else if (getPaymentList(position).getType() == 10 ){
    		type = 10;
    	}else if (getPaymentList(position).getType() == 11 ){
    		type = 11;
    	}
    	return type;
    }
    
    /**
     * Caches the child views of one inflated row; only the fields that belong to that row's type
     * are set, and the rest stay null.
     */
    public class ViewHolder {
    	public TextView sectionText;
    	public LinearLayout sectionLayout;
    	public TextView detailText;
        public TextView leftText;
        public TextView rightText;
        public TextView headerText;
        public TextView dateText;
        public TextView receiptText;
        public TextView centerBoldText;
        public TextView centerText;
        
        public TextView amountText;
        public TextView trxIdText;
        public TextView trxId2Text;
        public TextView trxDateText;
    }
    
    @Override
    public View getView(int position, View view, ViewGroup parent) {
    	// Looked up before any inflation, so a bad position fails here before a view is built.
    	PaymentList item = getPaymentList(position);
    	ViewHolder holder;
        View vi = view;
        
        if(vi == null)
        {
            // Runs only when no recycled view is offered; the list view recycles a view only into
            // a row of the same view type, so a reused holder always has the fields this type
            // needs.
            holder = new ViewHolder();
            // The inflater comes from the activity given in the constructor, so the adapter needs
            // a live activity while rows are being built.
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            // CUSTOM VIEW SETUP 
            if (getItemViewType(position) == 0){
            	vi = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_section, parent, false);

            	holder.sectionText = (TextView) vi.findViewById(R.id.tvSection);
            	holder.sectionLayout = (LinearLayout) vi.findViewById(R.id.LLSection);
            }else if (getItemViewType(position) == 9){
            	vi = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_text_center_bold, parent, false);

            	holder.centerBoldText = (TextView) vi.findViewById(R.id.tvCenterBold);
            }else if (getItemViewType(position) == 10){
            	vi = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_text_center, parent, false);

            	holder.centerText = (TextView) vi.findViewById(R.id.tvCenter);
            }else if (getItemViewType(position) == 1){
            	vi = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_detail, parent, false);

            	holder.detailText = (TextView) vi.findViewById(R.id.tvRowDetail);
            }
            else if (getItemViewType(position) == 2){
            	vi = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_transaction, parent, false);

            	holder.leftText = (TextView) vi.findViewById(R.id.tvLeftSide);
            	holder.rightText = (TextView) vi.findViewById(R.id.tvRightSide);
            }
            else if (getItemViewType(position) == 8){
            	vi = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_transaction_totalpayable, parent, false);

            	holder.leftText = (TextView) vi.findViewById(R.id.tvLeftSide);
            	holder.rightText = (TextView) vi.findViewById(R.id.tvRightSide);
            }
            else if (getItemViewType(position) == 12) {

                vi = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_transaction_totalpayable_pink, parent, false);
                holder.leftText = (TextView) vi.findViewById(R.id.tvLeftSide);
                holder.rightText = (TextView) vi.findViewById(R.id.tvRightSide);

            } else if (getItemViewType(position) == 3){
            	vi = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_transaction_arrow, parent, false);

            	holder.leftText = (TextView) vi.findViewById(R.id.tvLeftSide);
            	holder.rightText = (TextView) vi.findViewById(R.id.tvRightSide);
            }
            else if (getItemViewType(position) == 4){
            	vi = inflater.inflate(R.layout.slide_cell_billpaymentadapter_header, parent, false);

            	holder.headerText = (TextView) vi.findViewById(R.id.tvHeader);
            	holder.dateText = (TextView) vi.findViewById(R.id.tvDate);
            }
            else if (getItemViewType(position) == 5){
            	// This layout has no fields to fill later, so the holder stays empty.
            	vi = inflater.inflate(R.layout.slide_cell_billpaymentadapter_myslide_amount, parent, false);
            } 
            else if (getItemViewType(position) == 7){
            	
            	vi = inflater.inflate(R.layout.slide_cell_billpaymentadapter_receipt, parent, false);

            	holder.receiptText = (TextView) vi.findViewById(R.id.tvReceipt);
            }  else if (getItemViewType(position) == 6){
            	vi = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_space, parent, false);

            	// The space row looks up a section text view but the filling step below never
            	// writes to it.
            	holder.sectionText = (TextView) vi.findViewById(R.id.tvSection);
            } else if (getItemViewType(position) == 11){
        		vi = inflater.inflate(R.layout.slide_cell_receipt_header, parent, false);
        		holder.amountText = (TextView) vi.findViewById(R.id.tvAmount);
        		// The font is applied only when the row is first inflated; a recycled
        		// receipt-header row keeps the font it already has.
        		FontLoader tf = new FontLoader(activity);
        		tf.applyDefaultFont(holder.amountText);
        		holder.trxIdText = (TextView) vi.findViewById(R.id.tvTrxId);
        		holder.trxDateText = (TextView) vi.findViewById(R.id.tvTrxDate);
        		holder.trxId2Text = (TextView) vi.findViewById(R.id.tvTrxId2);
        	}
            
            // Storing the holder as the view's tag lets the else branch below skip findViewById on
            // recycled rows.
            vi.setTag(holder);
        }
        else
            holder = (ViewHolder) vi.getTag();
        
        
        // CUSTOM VIEW FILLER
        try {
        	// The filling step runs on every call, for new and recycled rows alike, and picks the
        	// same branch as the setup step because both use getItemViewType for the same
        	// position.
        	if (getItemViewType(position) == 0){
        		holder.sectionText.setText(item.getSection());
        		// The background is changed only when the item asks for it; otherwise the layout's
        		// current background is left as it is.
        		if (item.isNeedChangeBackground()){
        			holder.sectionLayout.setBackgroundColor(item.getColor());
        		}
        	}else if (getItemViewType(position) == 9){
        		holder.centerBoldText.setText(item.getSection());
        	}
        	else if (getItemViewType(position) == 10){
        		holder.centerText.setText(item.getSection());
        	}
        	else if (getItemViewType(position) == 1){
        		holder.detailText.setText(item.getDetail());
        	}
        	else if (getItemViewType(position) == 2){
        		holder.leftText.setText(item.getDetailLeftSide());
        		holder.rightText.setText(item.getDetailRightSide());
        		// Only the left text takes the item colour in this row type, while type 8 below
        		// colours both sides.
        		if (item.isNeedChangeColorTextLeft()){
        			holder.leftText.setTextColor(item.getColor());
        		}
        	}
        	else if (getItemViewType(position) == 8){
        		holder.leftText.setText(item.getDetailLeftSide());
        		holder.rightText.setText(item.getDetailRightSide());
        		if (item.isNeedChangeTextColor()){
        			holder.leftText.setTextColor(item.getColor());
        			holder.rightText.setTextColor(item.getColor());
        		}
        	} else if (getItemViewType(position) == 12) {

                // Unlike type 8, this variant never applies the item colour, so both texts keep
                // the layout's colours.
                holder.leftText.setText(item.getDetailLeftSide());
                holder.rightText.setText(item.getDetailRightSide());

            }
        	else if (getItemViewType(position) == 3){
        		holder.leftText.setText(item.getDetailLeftSide());
        		holder.rightText.setText(item.getDetailRightSide());
        	}
        	else if (getItemViewType(position) == 4){
        		holder.headerText.setText(item.getTitle());
        		holder.dateText.setText(item.getDate());
        	}
        	else if (getItemViewType(position) == 5 || getItemViewType(position) == 6){
        		// nothing to fill for these row types
        	}
        	else if (getItemViewType(position) == 7){
                // Any exception thrown while filling, for example a null holder field, is caught
                // by the empty handler below, and the row is returned with whatever it already
                // held.
                holder.receiptText.setText(item.getReceipt());
        	}else if (getItemViewType(position) == 11){
                holder.amountText.setText(item.getAmount());
                holder.trxIdText.setText(item.getTrxid());
                holder.trxDateText.setText(item.getDate());
                holder.trxId2Text.setText(item.getTrxid2());
            }
        }
        catch (Exception e) {
        }
        
        return vi;
    }

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so the list view cannot tell rows apart by id.
		return 0;
	}

}
