/*
 * Turns a list of RemittanceList rows into a mixed-layout list view, where each row's numeric type
 * picks both its layout and the fields it shows. getItemViewType maps a row's type to one of
 * nineteen view types, and getViewTypeCount tells the list how many pools of reused views to keep.
 * getView inflates a layout only when it is given no view to reuse. It caches that layout's child
 * views in a ViewHolder stored as the view's tag. On every call, including for a reused view, it
 * binds the row's data for the chosen type. The adapter reads the list handed to its constructor
 * directly, so it and the caller share that same list object.
 */
package com.obnomex.slide.agentapp.fragment.home.recipients;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.FontLoader;
import com.obnomex.slide.agentapp.model.remittance.RemittanceList;

import java.util.ArrayList;

import pasca.common.lib.helper.ImageLoader;

/**
 * Rows whose type is outside 0 to 18 are shown as section rows, because getItemViewType falls back
 * to type 0 for them.
 */
public class RemittanceListAdapter extends BaseAdapter {

    private Activity activity;
    /**
     * This default empty list is replaced by the caller's list in the constructor, so after
     * construction it holds whatever reference was passed in.
     */
    private ArrayList<RemittanceList> items = new ArrayList<RemittanceList>();
    @Override
    public Object getItem(int i) {
        // Delegates to getRemittance, so an index outside 0 to size minus one throws
        // IndexOutOfBoundsException, as ArrayList.get does.
        return getRemittance(i);
    }
    public RemittanceListAdapter(Activity activity, ArrayList<RemittanceList> items){
        this.activity = activity;
        this.items = items;
    }
    @Override
    public int getCount() {
        // If the size lookup throws, for example when the constructor was given a null list, the
        // adapter reports zero rows instead of failing.
        try {
            return items.size();
        }catch (Exception e){
            return 0;
        }
    }
    public RemittanceList getRemittance(int i ){
        return items.get(i);
    }
    @Override
    public long getItemId(int i) {
        // Every row reports id 0, so ids cannot be used to tell rows apart.
        return 0;
    }
    /**
     * The list calls this method to size its pools of reused views, and every value from
     * getItemViewType must lie between zero and this count minus one. The highest type here is 18,
     * so the count is 19.
     */
    @Override
    public int getViewTypeCount() {
        // view types range from 0 to 18
        return 19;
    }
    @Override
    public int getItemViewType(int position) {
        // Types 0 to 18 map to themselves. For example, a row of type 7 gets view type 7, and a
        // row of type 20 reaches the final else and gets 0. The list only offers a recycled view
        // to a row of the same view type, so each type here needs its own layout branch in
        // getView.
        if(getRemittance(position).getType() == 0){
            return 0;
        } else if(getRemittance(position).getType()== 1){
            return 1;
        }else if (getRemittance(position).getType() == 2){
            return 2;
        } else if(getRemittance(position).getType()== 5){
            return 5;
        } else if( getRemittance(position).getType() == 3){
            return 3;
        } else if( getRemittance(position).getType() == 4){
            return 4;
        }else if( getRemittance(position).getType() == 6){ //layout cell_text
            return 6;
        }else if( getRemittance(position).getType() == 7){ //layout cell_text_center
            return 7;
        }else if(getRemittance(position).getType() == 8){
            return 8;
        } else if(getRemittance(position).getType() == 9){
            return 9;
        } else if(getRemittance(position).getType() == 10){
            return 10;
        }else if(getRemittance(position).getType()== 12){
            return 12;
        }else if(getRemittance(position).getType() == 11){
            return 11;
        }else if(getRemittance(position).getType() == 13){
            return 13;
        }else if(getRemittance(position).getType() == 14){
            return 14;
        }else if(getRemittance(position).getType() == 15){
            return 15;
        }else if(getRemittance(position).getType() == 16){
            return 16;
        }else if(getRemittance(position).getType() == 17){
            return 17;
        }else if(getRemittance(position).getType() == 18){
            return 18;
        } else {
            return 0;
        }
    }

    @SuppressLint("NewApi")
    @Override
    public View getView(int i, View view, ViewGroup parent) {
        ViewHolder holder;
        // A position past the end of the list gets back the view it was passed, which may be null,
        // and nothing is bound to it.
        if (i > items.size() - 1)
            return view;
        RemittanceList remittanceList = getRemittance(i);
        // A new view is built only when there is none to reuse. A reused view already has a holder
        // in its tag that was built for the same view type.
        if(view == null) {
            holder = new ViewHolder();
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Each view type from 0 to 18 has exactly one inflate branch, so view is never null by
            // the time setTag runs.
            if (getItemViewType(i) == 0) {
                view = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_section, parent, false);
                holder.sectionText = (TextView) view.findViewById(R.id.tvSection);
                holder.sectionLayout =(LinearLayout)view.findViewById(R.id.LLSection);
                // Only type 0 saves the layout's original background, as a ConstantState. The
                // binding step can then rebuild a fresh copy with newDrawable after a colored row
                // has been reused for a row without the flag. If the layout has no background,
                // null is stored and restored.
                holder.sectionBackground = holder.sectionLayout.getBackground() == null ? null : holder.sectionLayout.getBackground().getConstantState();
            } else if (getItemViewType(i) == 13) {
                view = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_section, parent, false);
                holder.sectionText = (TextView) view.findViewById(R.id.tvSection);
                holder.sectionLayout =(LinearLayout)view.findViewById(R.id.LLSection);
            } else if (getItemViewType(i) == 12) {
                view = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_section, parent, false);
                holder.sectionText = (TextView) view.findViewById(R.id.tvSection);
                holder.sectionLayout =(LinearLayout)view.findViewById(R.id.LLSection);
            }else if (getItemViewType(i) == 14) {
                view = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_section, parent, false);
                holder.sectionText = (TextView) view.findViewById(R.id.tvSection);
                holder.sectionLayout =(LinearLayout)view.findViewById(R.id.LLSection);
            }else if (getItemViewType(i) == 15) {
                view = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_section, parent, false);
                holder.sectionText = (TextView) view.findViewById(R.id.tvSection);
                holder.sectionLayout =(LinearLayout)view.findViewById(R.id.LLSection);
            }else if (getItemViewType(i) == 16) {
                view = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_section, parent, false);
                holder.sectionText = (TextView) view.findViewById(R.id.tvSection);
                holder.sectionLayout =(LinearLayout)view.findViewById(R.id.LLSection);
            }else if(getItemViewType(i) == 17){
                view = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_section, parent, false);
                holder.sectionText =(TextView)view.findViewById(R.id.tvSection);
                holder.sectionLayout =(LinearLayout)view.findViewById(R.id.LLSection);
            } else if (getItemViewType(i) == 1) {
                view = inflater.inflate(R.layout.slide_cell_detail, parent, false);
                holder.leftText = (TextView) view.findViewById(R.id.tvLeftSide);
                holder.rightText = (TextView) view.findViewById(R.id.tvRightSide);
            } else if (getItemViewType(i) == 2) {
                view = inflater.inflate(R.layout.slide_cell_detail_bold, parent, false);
                holder.leftText = (TextView) view.findViewById(R.id.tvLeftSide);
                holder.rightText = (TextView) view.findViewById(R.id.tvRightSide);
            }  else if (getItemViewType(i) == 5) {
                view = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_transaction_totalpayable_pink, parent, false);
                holder.leftText = (TextView) view.findViewById(R.id.tvLeftSide);
                holder.rightText = (TextView) view.findViewById(R.id.tvRightSide);
            } else if (getItemViewType(i) == 3) {
                view = inflater.inflate(R.layout.slide_cell_button,parent,false);
                holder.button = (Button) view.findViewById(R.id.btnSubmit);
            } else if (getItemViewType(i) == 4){
                view = inflater.inflate(R.layout.slide_cell_receipt_header,parent,false);
                holder.amountText = (TextView) view.findViewById(R.id.tvAmount);
                // The default font is applied once, at inflation, so reused type 4 views keep it
                // without reapplying it.
                new FontLoader(this.activity).applyDefaultFont(holder.amountText);
                holder.trxIdText = (TextView) view.findViewById(R.id.tvTrxId);
                holder.remitIdText = (TextView) view.findViewById(R.id.tvRemitId);
                holder.trxDateText = (TextView) view.findViewById(R.id.tvTrxDate);
            } else if (getItemViewType(i) == 6){
                view = inflater.inflate(R.layout.slide_cell_text,parent,false);
                holder.sectionText = (TextView) view.findViewById(R.id.tvSection);
            } else if (getItemViewType(i) == 11){
                view = inflater.inflate(R.layout.slide_cell_text,parent,false);
                holder.sectionText = (TextView) view.findViewById(R.id.tvSection);
            } else if (getItemViewType(i) == 10){
                view = inflater.inflate(R.layout.slide_cell_text,parent,false);
                holder.sectionText = (TextView) view.findViewById(R.id.tvSection);
            } else if (getItemViewType(i) == 7){
                view = inflater.inflate(R.layout.slide_cell_text_center,parent,false);
                // For type 7, the centered tvSection view is stored in leftText rather than
                // sectionText, and the binding step uses leftText.
                holder.leftText = (TextView) view.findViewById(R.id.tvSection);
            } else if(getItemViewType(i) == 8){
                // Type 8 keeps four status images plus the left and right text views.
                view = inflater.inflate(R.layout.remitrow_receiptimage,parent,false);
                holder.status1 = (ImageView)view.findViewById(R.id.remitstatus1);
                holder.status2 = (ImageView)view.findViewById(R.id.remitstatus2);
                holder.status3 = (ImageView)view.findViewById(R.id.remitstatus3);
                holder.status4 = (ImageView)view.findViewById(R.id.remitstatus4);
                holder.leftText = (TextView)view.findViewById(R.id.tvLeftSide);
                holder.rightText = (TextView)view.findViewById(R.id.tvRightSide);
            } else if(getItemViewType(i) == 9){
                view = inflater.inflate(R.layout.slide_cell_remit_rate, parent,false);
                holder.leftText = (TextView)view.findViewById(R.id.tvLeftSide);
                holder.rightText = (TextView)view.findViewById(R.id.tvRightSide);
            } else if (getItemViewType(i) == 18) {
                view = inflater.inflate(R.layout.slide_cell_quickpaymentadapter_transaction_totalpayable_pink, parent, false);
                holder.leftText = (TextView) view.findViewById(R.id.tvLeftSide);
                holder.rightText = (TextView) view.findViewById(R.id.tvRightSide);
            }
            // Keeping the holder in the tag lets later calls skip findViewById on reused views.
            view.setTag(holder);
        }
        else
            holder = (ViewHolder)view.getTag();
        try {
            // Binding runs on every call, new or reused, so each branch must set every field it
            // shows, or stale values from an earlier row stay visible.
            if (getItemViewType(i) == 0) {
                holder.sectionText.setText(remittanceList.getSection());
                // The background is set when the flag is on. When the flag is off, the layout's
                // original background is restored.
                if(remittanceList.isNeedChangeBackground())
                    holder.sectionLayout.setBackgroundColor(remittanceList.getColor());
                else
                    holder.sectionLayout.setBackgroundDrawable(holder.sectionBackground == null ? null : holder.sectionBackground.newDrawable());
            } else if (getItemViewType(i) == 13){
                holder.sectionText.setText(remittanceList.getSection());
            } else if (getItemViewType(i) == 12){
                holder.sectionText.setText(remittanceList.getSection());
            }else if (getItemViewType(i) == 14){
                holder.sectionText.setText(remittanceList.getSection());
            }else if (getItemViewType(i) == 15){
                holder.sectionText.setText(remittanceList.getSection());
            }else if (getItemViewType(i) == 16){
                holder.sectionText.setText(remittanceList.getSection());
            }else if( getItemViewType(i) == 17 ){
                holder.sectionText.setText(remittanceList.getSection());
                // Type 17 applies the color only when the flag is on. When the flag is off, it
                // leaves whatever background the layout currently has, since no original is saved
                // for this type.
                if(remittanceList.isNeedChangeBackground())
                    holder.sectionLayout.setBackgroundColor(remittanceList.getColor());
            } else if (getItemViewType(i) == 1) {
                holder.leftText.setText(remittanceList.getDetailLeftSide());
                holder.rightText.setText(remittanceList.getDetailRightSide());
                // Here getColor is passed to Resources.getColor, so it must hold a color resource
                // id. In types 0, 3 and 17 the same kind of value is passed to setBackgroundColor
                // as a packed color.
                holder.leftText.setTextColor(activity.getResources().getColor(remittanceList.getColor()));
                holder.rightText.setTextColor(activity.getResources().getColor(remittanceList.getColor()));
            } else if (getItemViewType(i) == 2) {
                holder.leftText.setText(remittanceList.getDetailLeftSide());
                holder.rightText.setText(remittanceList.getDetailRightSide());
            } else if (getItemViewType(i) == 5) {
                holder.leftText.setText(remittanceList.getDetailLeftSide());
                holder.rightText.setText(remittanceList.getDetailRightSide());
                holder.leftText.setTextColor(activity.getResources().getColor(remittanceList.getColor()));
                // setTextSize with a bare number uses scaled pixels, while setPadding takes raw
                // pixels, so only the right edge gets 20 pixels of padding.
                holder.rightText.setTextSize(14);
                holder.rightText.setPadding(0,0,20,0);
            } else if (getItemViewType(i) == 3) {
                // getImageButton is used here as a color value for the button background, but type
                // 8 passes the same getter to ImageLoader as an image source.
                holder.button.setBackgroundColor(remittanceList.getImageButton());
                holder.button.setText(remittanceList.getTvButton());
            } else if (getItemViewType(i) == 4) {
                // remitIdText is made visible on every bind, whatever state the reused view had
                // before.
                holder.amountText.setText(remittanceList.getAmount());
                holder.trxIdText.setText(remittanceList.getTrxid());
                holder.remitIdText.setVisibility(View.VISIBLE);
                holder.remitIdText.setText(remittanceList.getRemitId());
                holder.trxDateText.setText(remittanceList.getTrxdate());
            } else if (getItemViewType(i) == 6) {
                holder.sectionText.setText(remittanceList.getDetailLeftSide());
                holder.sectionText.setTextColor(activity.getResources().getColor(remittanceList.getColor()));
                holder.sectionText.setTextSize(13);
            } else if (getItemViewType(i) == 11){
                holder.sectionText.setText(remittanceList.getDetailLeftSide());
                holder.sectionText.setTextColor(activity.getResources().getColor(remittanceList.getColor()));
                holder.sectionText.setTextSize(13);
            } else if (getItemViewType(i) == 10){
                holder.sectionText.setText(remittanceList.getDetailLeftSide());
                holder.sectionText.setTextColor(activity.getResources().getColor(remittanceList.getColor()));
                holder.sectionText.setTextSize(13);
            } else if (getItemViewType(i) == 7){
                holder.leftText.setText(remittanceList.getTextdetail());
                // Type 7 reads its color resource from getColors and its text from getTextdetail,
                // not from the fields used by the other text rows.
                holder.leftText.setTextColor(activity.getResources().getColor(remittanceList.getColors()));
                holder.leftText.setTextSize(11);
            } else if (getItemViewType(i) == 8){
                // Each of the four status images is loaded from its own getter into its matching
                // ImageView, through the shared ImageLoader helper.
                ImageLoader.loadImage(activity, remittanceList.getImageButton(), holder.status1);
                ImageLoader.loadImage(activity, remittanceList.getImageButton2(), holder.status2);
                ImageLoader.loadImage(activity, remittanceList.getImageButton3(), holder.status3);
                ImageLoader.loadImage(activity, remittanceList.getImageButton4(), holder.status4);
                holder.leftText.setText(remittanceList.getDetailLeftSide());
                holder.rightText.setText(remittanceList.getDetailRightSide());
            } else if(getItemViewType(i) == 9){
                holder.leftText.setText(remittanceList.getDetailLeftSide());
                holder.rightText.setText(remittanceList.getDetailRightSide());
            } else if(getItemViewType(i) == 18){
                holder.leftText.setText(remittanceList.getDetailLeftSide());
                holder.rightText.setText(remittanceList.getDetailRightSide());
            }
        } catch (Exception e) {
            // Any exception during binding, such as a bad resource id or a missing child view, is
            // only printed. The view is still returned with the fields bound before the failure.
            e.printStackTrace();
        }
        // The returned view is the one the list shows, and the list may hand it back later as the
        // recycled view for another row of the same type.
        return view;
    }

    /**
     * A single holder type serves every layout, and getView fills only the fields its view type
     * uses, so the rest stay null. For example, a type 3 holder has only button set.
     */
    public class ViewHolder{
        public Button button;
        public TextView sectionText;
        public TextView leftText;
        public TextView rightText;
        public TextView amountText;
        public TextView trxIdText;
        public TextView remitIdText;
        public TextView trxDateText;
        public ImageView status1;
        public ImageView status2;
        public ImageView status3;
        public ImageView status4;
        public LinearLayout sectionLayout;
        /**
         * This is set only for type 0 views. It lets each rebind create a fresh copy of the
         * original background instead of sharing one drawable between rows.
         */
        public Drawable.ConstantState sectionBackground;

    }
}
