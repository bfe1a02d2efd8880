/*
 * Shows one money-exchange order. onViewCreated reads the session's country-currency and
 * payment-mode lists, binds the views, and starts a GET request for the order named by
 * transactionId, so that ID must be set before the fragment is shown. The request task's
 * onResponse parses the body into orderDetail and calls showOrderDetail. showOrderDetail resolves
 * the order's from and to currencies against the session list and fills the fields and status
 * icons. A failure while checking, parsing or filling lands in one catch, which shows an error on
 * the loading view with a retry that runs the request again.
 */
package com.obnomex.slide.agentapp.fragment.home.exchange;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.moneyexchange.OrderDetail;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;

import java.util.Date;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.RequestCallback;
import pasca.common.lib.objects.JsonResponse;

public class MoneyExchangeOrderFragment extends SuperRootFragment
{
    /**
     * Layout resource inflated in onCreateView; the constructor fixes it.
     */
    private int layoutId;

    private View rootView;
    private Toolbar toolbar;
    private TextView headerText;
    private TextView nameText;
    private TextView txAmountText;
    private TextView changeAmountText;
    private TextView collectAmountText;
    private TextView collectionModeText;
    private TextView addressText;
    private TextView paymentModeText;
    private TextView feeText;
    private TextView totalPayableText;
    private TextView statusText;
    private TextView remarksText;
    private AppCompatButton howButton;

    private ImageView processingIcon;
    private ImageView statusIcon;
    private LoadingCompound loadingView;

    private LinearLayout remarksLayout;

    private OrderDetail orderDetail;
    private CountryCurrency countryCurrency;
    private PaymentModeList paymentModeList;
    /**
     * Session currency entries whose codes match the order's from and to country-currency codes.
     * showOrderDetail sets them, and every amount on screen is prefixed and formatted with one of
     * them.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result fromResult;
    private com.obnomex.slide.agentapp.model.countrycurrency.Result toResult;
    private boolean showHow;
    /**
     * Sent as the transactionID query parameter. It must be set through setTransactionId before
     * onViewCreated, because the request starts there.
     */
    private String transactionId;

    public MoneyExchangeOrderFragment()
    {
        layoutId = R.layout.money_exchange_fragment_order;
    }

    public void setShowHow(boolean showHow)
    {
        this.showHow = showHow;
    }

    public void setTransactionId(String transactionId)
    {
        this.transactionId = transactionId;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        rootView = inflater.inflate(
                layoutId, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        // Session data is read before the request starts. showOrderDetail matches the order's
        // currency codes against countryCurrency and looks up the payment-mode name in
        // paymentModeList.
        countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();
        paymentModeList = SessionManager.getInstance(getActivity()).getPaymentModeList();

        // Views must be bound before the request starts, because the task's onRequestStart calls
        // loadingView.showLoading.
        initViews();
        onViewsBound();
        requestOrderDetail();
    }

    private void initViews()
    {
        toolbar = rootView.findViewById(R.id.toolbar);

        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        howButton = rootView.findViewById(R.id.btnHow);
        headerText = rootView.findViewById(R.id.tvHeader);
        nameText = rootView.findViewById(R.id.tvName);
        txAmountText = rootView.findViewById(R.id.tvTxAmount);
        changeAmountText = rootView.findViewById(R.id.tvChangeAmount);
        collectAmountText = rootView.findViewById(R.id.tvCollectAmount);
        addressText = rootView.findViewById(R.id.tvAddress);
        paymentModeText = rootView.findViewById(R.id.tvPaymentMode);
        feeText = rootView.findViewById(R.id.tvFee);
        totalPayableText = rootView.findViewById(R.id.tvTotalPayable);
        collectionModeText = rootView.findViewById(R.id.tvCollectionMode);

        statusText = rootView.findViewById(R.id.tvStatus);
        remarksText = rootView.findViewById(R.id.tvRemarks);

        processingIcon = rootView.findViewById(R.id.ivProcessing);
        statusIcon = rootView.findViewById(R.id.ivStatus);

        remarksLayout = rootView.findViewById(R.id.LLremarks);
        loadingView = rootView.findViewById(R.id.ld);
    }

    private void onViewsBound()
    {

    }

    /**
     * Fills the screen from orderDetail. Any exception, such as a currency code with no match in
     * countryCurrency, stops filling at that point and is thrown on to the response handler, which
     * shows the error view with a retry.
     */
    private void showOrderDetail()
    {
        try {
            OrderDetail.ResultBean.TransactionBean transaction = orderDetail.getResult().getTransaction();
            OrderDetail.ResultBean.RequestInfo requestInfo = orderDetail.getResult().getChannelInfo().getRequest();

            // The loop has no break, so if several entries share a code the last one wins. If none
            // matches, fromResult or toResult keeps its earlier value, which is null on a first
            // load, and the later getCurrencyCode calls throw.
            for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : countryCurrency.getResult()) {
                if (result.getCode().compareToIgnoreCase(transaction.getFrom_country_currency_code()) == 0) {
                    fromResult = result;
                }
                if (result.getCode().compareToIgnoreCase(transaction.getTo_country_currency_code()) == 0) {
                    toResult = result;
                }
            }

            // created_at is parsed with the server pattern and reformatted for display. The result
            // is then passed to convertToLocalTime with the same display pattern, so those two
            // pattern strings must stay identical.
            Date date = AppHelper.parseDate(transaction.getCreated_at(), "yyyy-MM-dd HH:mm:ss");
            String displayDate = AppHelper.formatDate(date, "dd MMM yyyy, h:mm a");
            displayDate = AppUtils.convertToLocalTime(displayDate, "dd MMM yyyy, h:mm a");

            headerText.setText(getString(R.string.transaction_id) + ":"  + transaction.getTransactionID() + "\n" + displayDate);
            nameText.setText(transaction.getCollection_store_name());
            // Rate line: one unit of the from currency equals the selling price in the to
            // currency, and each side is formatted with its own currency entry.
            txAmountText.setText(fromResult.getCurrencyCode() + " " + AppUtils.formatAmount(fromResult, 1.0) + " = " + toResult.getCurrencyCode() + " " + AppUtils.formatAmount(toResult, transaction.getSelling_price()));
            changeAmountText.setText(fromResult.getCurrencyCode() + " " + AppUtils.formatAmount(fromResult, requestInfo.getFrom_amount()));
            collectAmountText.setText(toResult.getCurrencyCode() + " " + AppUtils.formatAmount(toResult, requestInfo.getTo_amount()));

            // The collection code SC1 shows the localized self-collect label; any other code is
            // shown exactly as received.
            if (transaction.getConfirm_collection_mode().equalsIgnoreCase("SC1")) {
                collectionModeText.setText(getString(R.string.self_collect));
            } else {
                collectionModeText.setText(transaction.getConfirm_collection_mode());
            }

            addressText.setText(transaction.getCollection_addr());
            paymentModeText.setText(AppUtils.getPaymentModeName(transaction.getConfirm_payment_code(), paymentModeList));
            // fee is the total payable minus the exchanged amount
            feeText.setText(fromResult.getCurrencyCode() + " " + AppUtils.formatAmount(Double.valueOf(AppUtils.formatAmount(fromResult, transaction.getTotal_amount() - Double.valueOf(requestInfo.getFrom_amount())))));
            totalPayableText.setText(fromResult.getCurrencyCode() + " " + AppUtils.formatAmount(fromResult, transaction.getTotal_amount()));

            // Status matching ignores case. Pending highlights the processing icon, success
            // highlights the approved icon, and rejected, cancelled or any other status leaves
            // both grey. An unknown status is shown as received, passed through formatStatus;
            // success alone skips formatStatus.
            if (requestInfo.getStatus().equalsIgnoreCase("pending")) {
                processingIcon.setImageResource(R.drawable.pending_pink);
                statusIcon.setImageResource(R.drawable.approved_grey);
                statusText.setText(AppUtils.formatStatus(getString(R.string.slide_status_pending)));
            } else if (requestInfo.getStatus().equalsIgnoreCase("rejected")) {
                processingIcon.setImageResource(R.drawable.pending_grey);
                statusIcon.setImageResource(R.drawable.approved_grey);
                statusText.setText(AppUtils.formatStatus(getString(R.string.slide_status_rejected)));
            } else if (requestInfo.getStatus().equalsIgnoreCase("cancelled")) {
                processingIcon.setImageResource(R.drawable.pending_grey);
                statusIcon.setImageResource(R.drawable.approved_grey);
                statusText.setText(AppUtils.formatStatus(getString(R.string.cancelled)));
            } else if (requestInfo.getStatus().equalsIgnoreCase("success")) {
                processingIcon.setImageResource(R.drawable.pending_grey);
                statusIcon.setImageResource(R.drawable.approved_pink);
                statusText.setText(getString(R.string.success));
            } else {
                processingIcon.setImageResource(R.drawable.pending_grey);
                statusIcon.setImageResource(R.drawable.approved_grey);
                statusText.setText(AppUtils.formatStatus(requestInfo.getStatus()));
            }

            // The remarks row is only ever made visible here, so with an empty remark it keeps
            // whatever visibility the layout gives it.
            if (!TextUtils.isEmpty(transaction.getRemark())) {
                remarksLayout.setVisibility(View.VISIBLE);
                remarksText.setText(transaction.getRemark());
            }
        } catch (Exception e) {
            // Wrapping keeps checked exceptions out of the signature. onResponse's catch
            // (Exception) block still catches the wrapper, so a failed fill ends in the error
            // view.
            throw new RuntimeException(e);
        }
    }

    private void requestOrderDetail()
    {
        // Each call builds a fresh task, which lets the retry listener call this method again
        // after a failure.
        OrderDetailLoadCallback OrderDetailLoadCallback = new OrderDetailLoadCallback();
        OrderDetailLoadCallback.setContext(getActivity());
        OrderDetailLoadCallback.setMethod("get");
        OrderDetailLoadCallback.setUrl(getApiManager().getOrderDetailUrl(), (RequestCallback) null);
        OrderDetailLoadCallback.addParam("transactionID", transactionId);
        OrderDetailLoadCallback.setHeaders(AppUtils.getHeaders(getActivity()));
        OrderDetailLoadCallback.execute();
    }

    class OrderDetailLoadCallback extends AsyncRequestTask
    {
        @Override
        protected void onRequestStart()
        {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response)
        {
            // resMsg is read before validation so the catch block can show it. It stays null if
            // getErrorMessage itself throws, and then the catch only hides the loader.
            String resMsg = null;
            try {
                resMsg = AppUtils.getErrorMessage(getActivity(), response);
                // When isValidResponse returns false, this method only hides the loader and offers
                // no retry here.
                if (!AppUtils.isValidResponse(response, getActivity(), MoneyExchangeOrderFragment.this)) {
                    loadingView.hideLoading();
                    return;
                }
                orderDetail = new GsonBuilder().create().fromJson(response.body, OrderDetail.class);
                // Only status code 9092 leads to the screen being filled. Any other code throws
                // with the server message, which the catch shows with a retry.
                if (orderDetail.getStatus_code() == 9092) {
                    // proceed; a screen that cannot be filled shows the general error
                    resMsg = getString(R.string.show_error);
                    showOrderDetail();
                    loadingView.hideLoading();
                } else {
                    throw new Exception(resMsg);
                }
            } catch (Exception e) {
                // If the fragment is detached, no error view is built; the loader is only hidden.
                if (getActivity() == null) {
                    loadingView.hideLoading();
                    return;
                }
                // An empty message means there is nothing to show, so the loader is hidden with no
                // retry. Otherwise the loader is put back into its loading state and given a
                // listener that reissues the request. It then switches to an error with an empty
                // title and the message.
                if (!AppUtils.isEmpty(resMsg)) {
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            requestOrderDetail();
                        }
                    });
                    loadingView.showError("", resMsg);
                } else {
                    loadingView.hideLoading();
                }
            }
        }
    }
}
