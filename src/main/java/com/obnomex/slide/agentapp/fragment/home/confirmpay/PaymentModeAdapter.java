/*
 * Shows a list of PaymentModeListBean items as rows with a payment mode name, a logo and a
 * balance. Each payment code is turned into a name using the payment mode list read from the
 * session at construction. Rows are recycled through a ViewHolder kept as the view's tag.
 */
package com.obnomex.slide.agentapp.fragment.home.confirmpay;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.qrcode.PaymentModeListBean;

import java.util.ArrayList;

public class PaymentModeAdapter extends BaseAdapter {

    private ArrayList<PaymentModeListBean> values = null;
    private Context context;
    private PaymentModeList values2;

    public PaymentModeAdapter(Context context, ArrayList<PaymentModeListBean> values){

        this.context = context;
        this.values = values;
        // Read once here; later session changes are not picked up by this adapter.
        values2 = SessionManager.getInstance(context).getPaymentModeList();

    }

    @Override
    public int getCount() {

        // A null list gives a count of 0 instead of throwing.
        try{

            return values.size();

        }catch(Exception ex){

            return 0;

        }

    }

    @Override
    public Object getItem(int i) {
        return getBean(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        ViewHolder view;

        // Only a fresh row is inflated and has its child views looked up; recycled rows reuse the
        // holder from the tag.
        if(convertView == null) {
            view = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.qrcode_item_paymentmode, viewGroup, false);

            view.balanceView = (TextView) convertView.findViewById(R.id.tvBalance);
            view.nameView = (TextView) convertView.findViewById(R.id.tvPaymentMode);
            view.logoView = (ImageView) convertView.findViewById(R.id.ivLogo);

            convertView.setTag(view);
        }else {
            view = (ViewHolder) convertView.getTag();
        }

        PaymentModeListBean bean = getBean(i);
        String balance;
        String balanceStr = AppUtils.getPaymentModeName(bean.getPayment_code(), values2);

        // A name equal to "SLIDE Work Credit", ignoring case, is shown as "SLIDE Working Credit";
        // other names are shown unchanged.
        if ("SLIDE Work Credit".equalsIgnoreCase(balanceStr)) {
            balance = "SLIDE Working Credit";
        } else {
            balance = balanceStr;
        }

        view.nameView.setText(balance);
        // A case-sensitive "CL" anywhere in the payment code selects the credit-line logo.
        if (bean.getPayment_code().contains("CL") == true) {
                    view.logoView.setBackgroundResource(R.drawable.slide_creditline);
        } else {
            view.logoView.setBackgroundResource(R.drawable.slidelogo);
        }

        // Any exception while setting the balance hides the balance field for this row.
        try {
            view.balanceView.setText(bean.getBalance());
            view.balanceView.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            view.balanceView.setVisibility(View.GONE);
        }

        return convertView;
    }

    public PaymentModeListBean getBean(int i){

        return values.get(i);

    }

    class ViewHolder {

        TextView balanceView, nameView;
        ImageView logoView;

    }

}
