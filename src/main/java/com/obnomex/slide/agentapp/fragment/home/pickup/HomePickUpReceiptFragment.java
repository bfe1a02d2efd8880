/*
 * Shows one completed home pick-up as a receipt: a list of rows in a ListView. The rows come from
 * either a HomePickUpItem that the caller hands over or a detail record fetched by transaction id.
 * onViewCreated first reads the country currency list from the session on a background task. Its
 * onPostExecute then picks the source: with an item it calls showPickUpItemReceipt, and without
 * one it sends a HomePickUpDetailLoader request whose response reaches buildDetailItems. Both
 * builders emit the same rows in the same order and set the shared currencyResult and currencyCode
 * fields. The setters must run before the view is created, because initViews and onPostExecute
 * read transactionId and pickUpItem.
 */
package com.obnomex.slide.agentapp.fragment.home.pickup;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.PaymentListAdapter;
import com.obnomex.slide.agentapp.fragment.receipt.TransactionsTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.PaymentList;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.homepickup.Item;
import com.obnomex.slide.agentapp.model.homepickup.cancel.HomePickUpItem;
import com.obnomex.slide.agentapp.model.homepickup.details.HomePickUpDetail;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * When both pickUpItem and transactionId are set, pickUpItem wins and no request is sent.
 * transactionId then only controls the Done button and the toolbar.
 */
public class HomePickUpReceiptFragment extends SuperRootFragment {
    private Toolbar toolbar;
    private AppCompatButton doneButton;
    private TextView titleView;
    private ListView lv;
    private LoadingCompound ld;
    private View rootView;

    private HomeTabFragment navigator;
    private TransactionsTabFragment callback;

    private CountryCurrency countryCurrency;

    private ArrayList<PaymentList> receiptItems;
    private PaymentListAdapter receiptAdapter;
    private String transactionId;
    /**
     * While non-null, this is the only data source for the receipt.
     */
    private HomePickUpItem pickUpItem;
    /**
     * Set to the session currency entry whose code matches the receipt's currency code, ignoring
     * case, and passed to formatCurrency for every amount row.
     */
    private Result currencyResult;
    /**
     * The matching code after AppUtils.normalizeCode, appended after a space to each formatted
     * amount.
     */
    private String currencyCode;

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    public void setCallback(TransactionsTabFragment callback) {
        this.callback = callback;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public void setPickUpItem(HomePickUpItem pickUpItem) {
        this.pickUpItem = pickUpItem;
    }

    /**
     * Needs rootView from onCreateView. A non-empty transactionId hides Done and wires the toolbar
     * back handling. An empty or missing id shows Done and leaves the toolbar as inflated.
     */
    private void initViews() {
        toolbar = rootView.findViewById(R.id.toolbar);
        titleView = rootView.findViewById(R.id.tbTitle);
        lv = rootView.findViewById(R.id.lv);
        ld = rootView.findViewById(R.id.ld);
        doneButton = rootView.findViewById(R.id.btnDone);

        if (!AppUtils.isEmpty(transactionId)) {
            doneButton.setVisibility(View.GONE);
            AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
        } else {
            doneButton.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_home_pick_up_receipt, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // countryCurrency is filled in doInBackground and read only in onPostExecute, which runs
        // afterwards. So either builder sees the loaded list when it loops over it.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                if (pickUpItem != null) {
                    showPickUpItemReceipt();
                } else {
                    // 1998 is the only value fetchTransactionDetail acts on. This path needs a
                    // transactionId, which goes out as the request parameter.
                    fetchTransactionDetail(1998);
                }
            }
        });


        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Done follows the same path as a back press: home first, then the base back
                // handling.
                onBackPressed();
            }
        });
    }

    private void fetchTransactionDetail(int code) {
        // Any other code returns without sending a request.
        if (code == 1998) {
            HomePickUpDetailLoader loader = new HomePickUpDetailLoader();
            loader.setUrl(getApiManager().getHomePickUpApi(), getBaseActivity());
            loader.setContext(getActivity());
            loader.setMethod("get");
            loader.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            loader.addParam("transactionID", transactionId);
            loader.execute();
        }
    }

    /**
     * Builds every row from the first entry of the item list plus the delivery and shipping data.
     * Any exception skips the rest: a null field, an empty item list, a non-numeric fee or a bad
     * date. No adapter is set and an error message is shown in that case.
     */
    private void showPickUpItemReceipt() {
        receiptItems = new ArrayList<>();
        try {
            // The loop variable shadows the field, so this.currencyResult is needed to store the
            // match. Every entry is checked, so the last match wins. With no match, both fields
            // keep whatever they held before, which is null on a first build.
            for (Result currencyResult : countryCurrency.getResult()) {
                if (currencyResult.getCode().compareToIgnoreCase(((Item) pickUpItem.getResult().getItem().get(0)).getCountryCurrencyCode()) == 0) {
                    this.currencyResult = currencyResult;
                    currencyCode = ((Item) pickUpItem.getResult().getItem().get(0)).getCountryCurrencyCode();
                    currencyCode = AppUtils.normalizeCode(currencyCode);
                }
            }

            // The fee goes through toString and then parseDouble. For example, a fee whose text is
            // "25.50" becomes 25.5. An empty item list fails earlier, at get(0) in the loop.
            Double amount = Double.parseDouble(((Item) pickUpItem.getResult().getItem().get(0)).getFee().toString());
            String receiptNo = pickUpItem.getResult().getDelivery().getDeliveryID();
            String slideRequestNo = pickUpItem.getResult().getDelivery().getDeliveryTransactionID();
            String tempDate = pickUpItem.getResult().getDelivery().getCompletedAt();
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // throws for a malformed date, which skips building the receipt
            input.parse(tempDate);
            // The parsed Date is thrown away. The raw string passes through normalizeDate, then
            // reformatDate from "yyyy-MM-dd HH:mm:ss" to "dd-MM-yyy h:mm a", then
            // convertToLocalTime with that second pattern. The result is used for both the header
            // date and the delivery time row.
            String oldDate = AppUtils.normalizeDate(tempDate);
            oldDate = AppUtils.reformatDate(oldDate, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyy h:mm a");
            String transactionDate = AppUtils.convertToLocalTime(oldDate, "dd-MM-yyy h:mm a");

            String customerName = pickUpItem.getResult().getShippingAddress().getName();
            String transactionType = ((Item) pickUpItem.getResult().getItem().get(0)).getProductDelivery().getItemTypeName();
            // Joined with bare commas: street text, then the country name from getCountryName for
            // the code, then the postal code, as in "street,country,code".
            String deliveryAddress = pickUpItem.getResult().getShippingAddress().getAddress() + "," + AppUtils.getCountryName(getActivity(),
                    pickUpItem.getResult().getShippingAddress().getCountryCode()) + "," +
                    pickUpItem.getResult().getShippingAddress().getPostalCode();

            String paymentMode = AppUtils.getPaymentModeLabel(getActivity(), pickUpItem.getResult().getDelivery().getPaymentInfo().getPaymentCode());

            // Header row, type 11: the formatted amount with its code, the receipt number and the
            // request number, each after its label string, and the date.
            PaymentList item = new PaymentList();
            item.setType(11);
            item.setAmount(AppUtils.formatCurrency(currencyResult, amount.doubleValue(), 2, true) + " " + currencyCode);
            item.setTrxid(getString(R.string.receipt_no_hcid) + " " + receiptNo);
            item.setTrxid2(getString(R.string.slide_request_id) + " " + slideRequestNo);
            item.setDate(transactionDate);

            receiptItems.add(item);

            // Type 0 rows are section titles and carry a colour; one opens the home pick-up block
            // and a later one opens the charges block.
            item = new PaymentList();
            item.setType(0);
            item.setColor(ContextCompat.getColor(getActivity(), R.color.slide_whitegrey));
            item.setSection(getString(R.string.home_pickup));
            receiptItems.add(item);

            item = new PaymentList();
            item.setType(2);
            item.setDetailLeftSide(getString(R.string.customer_name));
            item.setDetailRightSide(customerName);

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(2);
            item.setDetailLeftSide(getString(R.string.transaction_type));
            item.setDetailRightSide(transactionType);

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(2);
            item.setDetailLeftSide(getString(R.string.transaction_id));
            item.setDetailRightSide(slideRequestNo);

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(2);
            item.setDetailLeftSide(getString(R.string.delivery_time));
            item.setDetailRightSide(transactionDate);

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(2);
            item.setDetailLeftSide(getString(R.string.delivery_address));
            item.setDetailRightSide(deliveryAddress);

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(2);
            item.setDetailLeftSide(getString(R.string.amount));
            // The same amount appears four times: header, amount, subtotal and total payable. A
            // change to how it is computed or formatted must reach all four.
            item.setDetailRightSide(AppUtils.formatCurrency(currencyResult, amount.doubleValue(), 2, true) + " " + currencyCode);

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(2);
            item.setDetailLeftSide(getString(R.string.subtotal));
            item.setDetailRightSide(AppUtils.formatCurrency(currencyResult, amount.doubleValue(), 2, true) + " " + currencyCode);

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(0);
            item.setColor(ContextCompat.getColor(getActivity(), R.color.slide_whitegrey));
            item.setSection(getString(R.string.charges));
            receiptItems.add(item);

            item = new PaymentList();
            item.setType(2);
            item.setDetailLeftSide(getString(R.string.payment_mode));
            item.setDetailRightSide(paymentMode);

            receiptItems.add(item);

            // A type 8 row with a single space on each side, placed just before the total payable
            // row, which is also type 8.
            item = new PaymentList();
            item.setType(8);
            item.setDetailLeftSide(" ");
            item.setDetailRightSide(" ");

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(8);
            item.setDetailLeftSide(getString(R.string.total_payable));
            item.setDetailRightSide(AppUtils.formatCurrency(currencyResult, amount.doubleValue(), 2, true) + " " + currencyCode);

            receiptItems.add(item);

            // The adapter is created only after the last row is added. A failure at any earlier
            // step leaves the list without this adapter.
            receiptAdapter = new PaymentListAdapter(getActivity(), receiptItems);
            lv.setAdapter(receiptAdapter);
        } catch (Exception err) {
            err.printStackTrace();
            AppHelper.showMessageDialog(getActivity(), getString(R.string.show_error));
        }

    }

    /**
     * Builds the same rows as showPickUpItemReceipt, from a fetched detail. The currency code,
     * amount, request number, type text and payment code come from the transaction. The receipt
     * number, date and address come from deliveryInfo. Errors are handled as in that method.
     */
    private void buildDetailItems(HomePickUpDetail detail) {
        receiptItems = new ArrayList<>();
        try {
            for (Result currencyResult : countryCurrency.getResult()) {
                if (currencyResult.getCode().compareToIgnoreCase(detail.getResult().getTransaction().getCountryCurrencyCode()) == 0) {
                    this.currencyResult = currencyResult;
                    currencyCode = detail.getResult().getTransaction().getCountryCurrencyCode();
                    currencyCode = AppUtils.normalizeCode(currencyCode);
                }
            }

            // doubleValue() keeps the fraction, so a total of 12.75 is shown as 12.75.
            double amount = detail.getResult().getTransaction().getTotalAmount().doubleValue();
            String receiptNo = detail.getResult().getDeliveryInfo().getDelivery().getDeliveryID();
            // Here the request number is the transaction's own id. It fills both the header's
            // second id and the transaction id row.
            String slideRequestNo = detail.getResult().getTransaction().getTransactionID();
            String tempDate = detail.getResult().getDeliveryInfo().getDelivery().getCompletedAt();
            SimpleDateFormat input = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // throws for a malformed date, which skips building the receipt
            input.parse(tempDate);
            String oldDate = AppUtils.normalizeDate(tempDate);
            oldDate = AppUtils.reformatDate(oldDate, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyy h:mm a");
            String transactionDate = AppUtils.convertToLocalTime(oldDate, "dd-MM-yyy h:mm a");

            String customerName = detail.getResult().getDeliveryInfo().getShippingAddress().getName();
            String transactionType = detail.getResult().getTransaction().getDescription();
            String deliveryAddress = detail.getResult().getDeliveryInfo().getShippingAddress().getAddress() + "," + AppUtils.getCountryName(getActivity(),
                    detail.getResult().getDeliveryInfo().getShippingAddress().getCountryCode()) + "," +
                    detail.getResult().getDeliveryInfo().getShippingAddress().getPostalCode();

            String paymentMode = AppUtils.getPaymentModeLabel(getActivity(), detail.getResult().getTransaction().getConfirmPaymentCode());

            PaymentList item = new PaymentList();
            item.setType(11);
            item.setAmount(AppUtils.formatCurrency(currencyResult, amount, 2, true) + " " + currencyCode);
            item.setTrxid(getString(R.string.receipt_no_hcid) + " " + receiptNo);
            item.setTrxid2(getString(R.string.slide_request_id) + " " + slideRequestNo);
            item.setDate(transactionDate);

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(0);
            item.setColor(ContextCompat.getColor(getActivity(), R.color.slide_whitegrey));
            item.setSection(getString(R.string.home_pickup));
            receiptItems.add(item);

            item = new PaymentList();
            item.setType(2);
            item.setDetailLeftSide(getString(R.string.customer_name));
            item.setDetailRightSide(customerName);

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(2);
            item.setDetailLeftSide(getString(R.string.transaction_type));
            item.setDetailRightSide(transactionType);

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(2);
            item.setDetailLeftSide(getString(R.string.transaction_id));
            item.setDetailRightSide(slideRequestNo);

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(2);
            item.setDetailLeftSide(getString(R.string.delivery_time));
            item.setDetailRightSide(transactionDate);

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(2);
            item.setDetailLeftSide(getString(R.string.delivery_address));
            item.setDetailRightSide(deliveryAddress);

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(2);
            item.setDetailLeftSide(getString(R.string.amount));
            item.setDetailRightSide(AppUtils.formatCurrency(currencyResult, amount, 2, true) + " " + currencyCode);

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(2);
            item.setDetailLeftSide(getString(R.string.subtotal));
            item.setDetailRightSide(AppUtils.formatCurrency(currencyResult, amount, 2, true) + " " + currencyCode);

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(0);
            item.setColor(ContextCompat.getColor(getActivity(), R.color.slide_whitegrey));
            item.setSection(getString(R.string.charges));
            receiptItems.add(item);

            item = new PaymentList();
            item.setType(2);
            item.setDetailLeftSide(getString(R.string.payment_mode));
            item.setDetailRightSide(paymentMode);

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(8);
            item.setDetailLeftSide(" ");
            item.setDetailRightSide(" ");

            receiptItems.add(item);

            item = new PaymentList();
            item.setType(8);
            item.setDetailLeftSide(getString(R.string.total_payable));
            item.setDetailRightSide(AppUtils.formatCurrency(currencyResult, amount, 2, true) + " " + currencyCode);

            receiptItems.add(item);

            receiptAdapter = new PaymentListAdapter(getActivity(), receiptItems);
            lv.setAdapter(receiptAdapter);

        } catch (Exception err) {
            err.printStackTrace();
            AppHelper.showMessageDialog(getActivity(), getString(R.string.show_error));
        }
    }

    @Override
    public void onBackPressed() {
        // The base activity is sent to home before the fragment's own back handling runs.
        getBaseActivity().showHome();
        super.onBackPressed();
    }

    /**
     * Sends the detail request and, on a status of 9092 with a result, hands the parsed record to
     * buildDetailItems.
     */
    public class HomePickUpDetailLoader extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            // The spinner stays visible until a response passes isValidResponse.
            ld.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // isValidResponse decides whether this response is handled here. When it returns false,
            // nothing below runs, including hideLoading.
            if (!AppUtils.isValidResponse(response, getActivity(), HomePickUpReceiptFragment.this)) return;

            ld.hideLoading();

            // Read before parsing, so the same text serves both the no-result dialog and the catch
            // block.
            String message = AppUtils.getErrorMessage(getActivity(), response);

            try {
                Gson gson = new GsonBuilder().create();
                // Gson returns null for a null body. The next line then throws
                // NullPointerException, which the catch block handles.
                HomePickUpDetail detail = gson.fromJson(response.body, HomePickUpDetail.class);
                // 9092 is the only status that builds the receipt. 9092 with a null result shows
                // the message. Any other status throws, and the catch block turns that into a
                // dialog.
                if (detail.getStatusCode().intValue() == 9092) {
                    if (detail.getResult() != null) {
                        buildDetailItems(detail);
                    } else {
                        AppHelper.showMessageDialog(getActivity(), message);
                    }
                } else {
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception err) {
                err.printStackTrace();
                // A non-empty server message is shown. Otherwise a dialog with an empty string is
                // shown.
                if (!AppUtils.isEmpty(message)) {
                    AppHelper.showMessageDialog(getActivity(), message);
                } else {
                    AppHelper.showMessageDialog(getActivity(), "");
                }
            }
        }
    }
}
