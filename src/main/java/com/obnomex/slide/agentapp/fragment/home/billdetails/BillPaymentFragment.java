/*
 * Shows a bill checkout for one biller product and customer id, then sends the payment. Once the
 * view exists, a background task reads the country rate and currency list from the session, picks
 * the currency that matches the product, and builds the display rows (sections, inquiry details,
 * amount, fee or discount, total payable) that a list adapter shows. Sliding the pane open asks
 * for a PIN, stores it, and posts the bill request id with a JSON payment info carrying the
 * computed total. ConfirmCallback reads the response status and opens a receipt or shows a
 * message. The biller data and customer id must be set before the view is created, because the
 * background task reads them.
 */
package com.obnomex.slide.agentapp.fragment.home.billdetails;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.receipt.TransactionReceiptFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.BillerData;
import com.obnomex.slide.agentapp.model.PaymentList;
import com.obnomex.slide.agentapp.model.TransactionItem;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.checkbill.PaymentMode;
import com.obnomex.slide.agentapp.model.confirmbill.ConfirmBill;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.countryrate.CountryRate;

import java.util.ArrayList;

import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class BillPaymentFragment extends SuperRootFragment {

    /**
     * Source of every label, amount, fee, payment mode and bill request id used on this screen, so
     * it must hold a check-bill result before onViewCreated runs.
     */
    private BillerData billerData;
    private String customerId;
    private AgentLogin agentLogin;
    private ArrayList<PaymentList> paymentItems;
    private LoadingCompound loading;
    private View rootView;
    private Toolbar toolbar;
    /**
     * Created in onPostExecute only after paymentItems was built without error.
     */
    private PaymentListAdapter adapter;
    /**
     * Host that receives every fragment this screen opens: payment mode choice, bill receipt and
     * transaction receipt.
     */
    private HomeTabFragment navigator;
    private ListView listView;
    /**
     * Set by buildPaymentItems and sent as "amount" in the payment info. If the fee block throws
     * before it assigns this and the discount branch is not taken, it keeps its previous value,
     * which is 0 on first build.
     */
    private double totalAmount;
    private com.sqisland.android.sliding_pane_layout.SlidingPaneLayout slidingPane;
    private TextView slideText;
    /**
     * Filled from the PIN dialog just before submitRequest, which puts it into the request headers
     * through AppUtils.getPinHeaders.
     */
    private String pin;
    /**
     * Request selectors for submitRequest; the slide-to-pay flow passes codeMakePayment.
     */
    private final int codeMakePayment = 101;
    private final int codeConfirm = 102;
    private String transactionId;
    /**
     * Assigned the same matched currency as currentCurrency. This copy is attached to the
     * TransactionItem for the transaction receipt, while currentCurrency formats the money rows.
     */
    private Result countryCurrency;
    /**
     * Set to 1 before a transaction receipt is opened and passed to it as its mode.
     */
    private int transactionState;
    private CountryRate countryRate;
    private CountryCurrency countryCurrencies;
    /**
     * Stays null when no currency code matches the product's. The first money row then throws a
     * NullPointerException inside buildPaymentItems, and the background task turns that into the
     * error display.
     */
    private Result currentCurrency;
    /**
     * Index into the product's payment mode list from which buildPaymentItems reads the service
     * and payment mode fees. It starts at 0.
     */
    private int paymentModeIndex = 0;

    public void setBillerData(BillerData billerData) {
        this.billerData = billerData;
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    public void setAgentLogin(AgentLogin agentLogin) {
        this.agentLogin = agentLogin;
    }

    /**
     * This only binds the views and wires slide-to-pay to the PIN dialog. It
     * must run after onCreateView, since it reads rootView.
     */
    public void initViews() {
        toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
        loading = rootView.findViewById(R.id.ld);
        listView = rootView.findViewById(R.id.lv);
        slideText = rootView.findViewById(R.id.tvSLide);

        slidingPane = rootView.findViewById(R.id.splSlide);
        // Only opening the pane does anything: it starts PIN entry. The closed and slide callbacks
        // are left empty.
        AppUtils.setupSlidingPane(getActivity(), rootView, slidingPane, slideText, new com.sqisland.android.sliding_pane_layout.SlidingPaneLayout.PanelSlideListener() {
            @Override
            public void onPanelOpened(View v) {
                // The dialog reports the entered PIN through onTextChanged. onClear closes the
                // pane and hides the loader; onDismiss shows the loader. onSubmit is not used.
                authenticateWithPassword(new SearchListener() {
                    @Override
                    public void onTextChanged(String charSeq) {
                        // The PIN must be stored before submitRequest runs, because submitRequest
                        // reads this field to build the request headers. Closing the pane first
                        // lets the user slide again if the request fails.
                        pin = charSeq;
                        slidingPane.closePane();
                        submitRequest(codeMakePayment);
                    }

                    @Override
                    public void onSubmit(String container) {

                    }

                    @Override
                    public void onClear() {
                        slidingPane.closePane();
                        loading.hideLoading(true);
                    }

                    @Override
                    public void onDismiss() {
                        loading.showLoading();
                    }
                });
            }

            @Override
            public void onPanelClosed(View v) {

            }

            @Override
            public void onPanelSlide(View v, float slideOffset) {

            }
        });

    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, and kept in a field so that initViews can
        // look up its children.
        rootView = inflater.inflate(R.layout.billpaymentfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        AppUtils.trackScreen(getActivity(), "Screen: Bill Payment");
        // Views are bound before the task starts, because onPostExecute uses listView, slideText
        // and loading.
        initViews();
        // Session reads and row building run in doInBackground. Adapter and click wiring run in
        // onPostExecute, on the main thread.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                try {
                    countryRate = SessionManager.getInstance(getActivity()).getCountryRate();
                    countryCurrencies = SessionManager.getInstance(getActivity()).getCountryCurrency();
                    // The match on the product's currency code ignores case. currentCurrency must
                    // be found before buildPaymentItems runs, because every money row is
                    // formatted with it. Any exception here clears paymentItems, and onPostExecute
                    // then shows the error.
                    for (Result countryCurrency : countryCurrencies.getResult()) {

                        if (billerData.getProduct().getCountryCurrencyCode().compareToIgnoreCase(countryCurrency.getCode()) == 0) {
                            currentCurrency = countryCurrency;
                            BillPaymentFragment.this.countryCurrency = countryCurrency;
                            break;
                        }
                    }

                    buildPaymentItems();
                } catch (Exception e) {
                    paymentItems = null;
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                try {
                    // A failed build is turned into an exception, so the same catch also covers
                    // errors while setting up the adapter. Either way the loader shows a generic
                    // error message built from a null response.
                    if (paymentItems == null) {
                        throw new Exception(getString(R.string.show_error));
                    }
                    adapter = new PaymentListAdapter(getActivity(), paymentItems);
                    listView.setAdapter(adapter);
                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // Only rows with action 5 react to taps, and buildPaymentItems sets
                            // that action only on the total payable row. Tapping it opens the
                            // payment mode screen with this fragment passed as its checkout.
                            if (paymentItems.get(position).getAction() == 5) {
                                PaymentModeFragment paymentModeFragment = new PaymentModeFragment();
                                paymentModeFragment.setHost(navigator);
                                paymentModeFragment.setCheckout(BillPaymentFragment.this);
                                navigator.pushFragment(paymentModeFragment);
                            }
                        }
                    });
                    // The slide prompt text is set only on success, so the error path leaves it as
                    // the layout defines it.
                    slideText.setText(getString(R.string.slide_to_pay));
                } catch (Exception e) {
                    loading.showError("", AppUtils.getErrorMessage(getActivity(), null));
                }

            }
        });

    }

    /**
     * This rebuilds paymentItems from scratch in display order. Type 0 rows are
     * section headers, type 2 are label/value pairs and type 8 is the total payable.
     */
    public void buildPaymentItems() {
        // Starting from a new list lets this method be called again without repeating rows.
        paymentItems = new ArrayList<>();
        double totalFee = 0;
        PaymentList section;
        PaymentList biller;
        PaymentList product;
        PaymentList customerId;
        PaymentList billDetails;
        PaymentList amount;
        PaymentList fee;
        PaymentList summary;
        PaymentList totalPayable;


        section = new PaymentList();
        section.setType(0);
        final String transactionTypeCodeStr = "prepaid";
        // The product's transaction type is compared with "prepaid" ignoring case. Any other
        // value, including null-free strings such as "postpaid" or "bundle", gets the postpaid
        // header.
        if (billerData.getProduct().getTransactionTypeCode().compareToIgnoreCase(transactionTypeCodeStr) == 0) {
            section.setSection(getString(R.string.Prepaid));
        } else {
            section.setSection(getString(R.string.Postpaid));
        }
        paymentItems.add(section);

        biller = new PaymentList();
        biller.setType(2);
        biller.setDetailLeftSide(getString(R.string.service_provider));
        biller.setDetailRightSide(billerData.getBiller().getName());

        paymentItems.add(biller);

        product = new PaymentList();
        product.setType(2);
        product.setDetailLeftSide(getString(R.string.product));
        product.setDetailRightSide(billerData.getProduct().getName());
        paymentItems.add(product);

        customerId = new PaymentList();
        customerId.setType(2);
        customerId.setDetailLeftSide(getString(R.string.customer_id));
        customerId.setDetailRightSide(this.customerId);
        paymentItems.add(customerId);

        // For inquirable bills, parseInquiryFormat appends its rows straight into paymentItems,
        // after this header and before the summary. Its returned text is not used here.
        if (billerData.getCheckbill().getResult().isIsInquirable()) {
            billDetails = new PaymentList();
            billDetails.setType(0);
            billDetails.setSection(getString(R.string.bill_details));
            paymentItems.add(billDetails);


            parseInquiryFormat(billerData.getCheckbill().getResult().getInquiryResponse().getScreenFormat());
        }

        summary = new PaymentList();
        summary.setType(0);
        summary.setSection(getString(R.string.summary));
        paymentItems.add(summary);


        // These are the base totals from the price and the fees of the selected payment mode. If
        // the amount does not parse or the mode index is out of range, totalFee falls back to 0
        // and totalAmount is left unchanged.
        try {
            double _price = Double.parseDouble(billerData.getCheckbill().getResult().getAmount());
            // Each payment mode entry is cast to PaymentMode before its fee fields are read. Every
            // fee value here comes from the same entry at paymentModeIndex.
            double _serviceFee = ((PaymentMode) billerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(paymentModeIndex)).getTotalServiceFee();
            double _serviceFeePercentage = ((PaymentMode) billerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(paymentModeIndex)).getTotalServiceFeePercentage();
            double _paymentModeFee = ((PaymentMode) billerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(paymentModeIndex)).getTotalPaymentModeFee();
            double _paymentModeFeePercentage = ((PaymentMode) billerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(paymentModeIndex)).getTotalPaymentModeFeePercentage();
            totalAmount = AppUtils.calculateTotalAmount(_price, _serviceFee, _serviceFeePercentage, _paymentModeFee, _paymentModeFeePercentage);
            totalFee = AppUtils.calculateTotalFee(_price, _serviceFee, _serviceFeePercentage, _paymentModeFee, _paymentModeFeePercentage);
        } catch (Exception e) {
            e.printStackTrace();
            totalFee = 0;
        }


        // The discount branch is taken only when the selling price is non-empty and not zero in
        // value, so "0.00" also skips it. In that branch the
        // totals are recomputed and replace the values from the block above.
        if (!(AppHelper.isEmpty(billerData.getCheckbill().getResult().getSellingPrice()) || Double.parseDouble(billerData.getCheckbill().getResult().getSellingPrice()) == 0)) {
            // The discount is selling price minus amount. With selling price 95 and amount 100 it
            // is -5, and with selling price 105 it is 5. A selling price that does not parse
            // throws outside the fee try block, so the whole build fails and the error display is
            // shown.
            double _discount = Double.parseDouble(billerData.getCheckbill().getResult().getSellingPrice()) - Double.parseDouble(billerData.getCheckbill().getResult().getAmount());
            double _amount = Double.parseDouble(billerData.getCheckbill().getResult().getAmount());
            double _serviceFee = ((PaymentMode) billerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(paymentModeIndex)).getTotalServiceFee();
            double _serviceFeePercentage = ((PaymentMode) billerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(paymentModeIndex)).getTotalServiceFeePercentage();
            double _paymentModeFee = ((PaymentMode) billerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(paymentModeIndex)).getTotalPaymentModeFee();
            double _paymentModeFeePercentage = ((PaymentMode) billerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(paymentModeIndex)).getTotalPaymentModeFeePercentage();
            totalAmount = AppUtils.calculateTotalAmountWithDiscount(_amount, _serviceFee, _serviceFeePercentage, _paymentModeFee, _paymentModeFeePercentage, _discount);
            totalFee = AppUtils.calculateTotalFeeWithDiscount(_amount, _serviceFee, _serviceFeePercentage, _paymentModeFee, _paymentModeFeePercentage, _discount);

            amount = new PaymentList();
            amount.setType(2);
            amount.setDetailLeftSide(getResources().getString(R.string.amount));
            // The amount row always shows the bill amount, not the selling price.
            amount.setDetailRightSide(AppUtils.formatCurrency(currentCurrency.getLanguageCode(), currentCurrency.getCountryCode(), currentCurrency.getCurrencyCode(), Double.parseDouble(billerData.getCheckbill().getResult().getAmount())));
            paymentItems.add(amount);


            // With a positive value, for example selling 105, amount 100 and totalFee 2, a single
            // fees row shows |2 + 5| = 7 and no discount row is added.
            if (_discount > 0) {
                fee = new PaymentList();
                fee.setType(2);
                fee.setDetailLeftSide(getResources().getString(R.string.fees));
                fee.setDetailRightSide(AppUtils.formatCurrency(currentCurrency.getLanguageCode(), currentCurrency.getCountryCode(), currentCurrency.getCurrencyCode(), Math.abs(totalFee + _discount)));
                paymentItems.add(fee);
            } else if (_discount == 0) {
                if (totalFee > 0) {
                    fee = new PaymentList();
                    fee.setType(2);
                    fee.setDetailLeftSide(getResources().getString(R.string.fees));
                    fee.setDetailRightSide(AppUtils.formatCurrency(currentCurrency.getLanguageCode(), currentCurrency.getCountryCode(), currentCurrency.getCurrencyCode(), Math.abs(totalFee)));
                    paymentItems.add(fee);
                }
            } else if (_discount != 0) {
                if (totalFee > 0) {
                    fee = new PaymentList();
                    fee.setType(2);
                    fee.setDetailLeftSide(getResources().getString(R.string.fees));
                    fee.setDetailRightSide(AppUtils.formatCurrency(currentCurrency.getLanguageCode(), currentCurrency.getCountryCode(), currentCurrency.getCurrencyCode(), Math.abs(totalFee)));
                    paymentItems.add(fee);
                }

                fee = new PaymentList();
                fee.setType(2);
                fee.setDetailLeftSide(getResources().getString(R.string.discount));
                fee.setDetailRightSide(AppUtils.formatCurrency(currentCurrency.getLanguageCode(), currentCurrency.getCountryCode(), currentCurrency.getCurrencyCode(), Math.abs(_discount)));
                paymentItems.add(fee);
            }

        } else {
            // Without a usable selling price, the fee row is always added, even when totalFee is
            // 0, and it uses the singular fee label.
            amount = new PaymentList();
            amount.setType(2);
            amount.setDetailLeftSide(getString(R.string.amount));
            amount.setDetailRightSide(AppUtils.formatCurrency(currentCurrency.getLanguageCode(), currentCurrency.getCountryCode(), currentCurrency.getCurrencyCode(), Double.parseDouble(billerData.getCheckbill().getResult().getAmount())));
            paymentItems.add(amount);


            fee = new PaymentList();
            fee.setType(2);
            fee.setDetailLeftSide(getString(R.string.fee));
            fee.setDetailRightSide(AppUtils.formatCurrency(currentCurrency.getLanguageCode(), currentCurrency.getCountryCode(), currentCurrency.getCurrencyCode(), totalFee));
            paymentItems.add(fee);
        }

        // Type 8 with action 5 makes this the tappable total row that opens payment mode
        // selection.
        totalPayable = new PaymentList();
        totalPayable.setType(8);
        totalPayable.setAction(5);
        totalPayable.setDetailLeftSide(getString(R.string.total_payable));
        totalPayable.setDetailRightSide(AppUtils.formatCurrency(currentCurrency.getLanguageCode(), currentCurrency.getCountryCode(), currentCurrency.getCurrencyCode(), totalAmount));
        paymentItems.add(totalPayable);

    }

    // Splits a "|"-separated screen format into detail rows ("label: value" or plain text)
    // and returns the same content with line breaks.
    public String parseInquiryFormat(String inquiryFormat) {
        // Each separator adds a newline, so the text gets two line breaks per item. For "Name:
        // Ann|Ref 9|" the result is "Name: Ann\n\nRef 9\n\n", with rows ("Name", "Ann") and ("Ref
        // 9").
        String fullFormat = "";
        boolean isNotDone = true;
        String item;
        PaymentList detailItem;
        // The loop ends only through the outer catch. That happens when no "|" is left, or when
        // inquiryFormat is null, in which case an empty string is returned. Text after the last
        // "|" goes into the returned text but never becomes a row.
        while (isNotDone) {
            try {
                // A leading separator is dropped so that the next item starts at index 0. This
                // also skips consecutive separators without producing empty items.
                if (inquiryFormat.indexOf("|") == 0) {
                    inquiryFormat = inquiryFormat.substring(1);
                    fullFormat += "\n";
                    continue;
                }

                if (inquiryFormat.indexOf("|") != -1) {
                    item = inquiryFormat.substring(0, inquiryFormat.indexOf("|"));
                } else {
                    fullFormat += inquiryFormat;
                    throw new Exception(getString(R.string.show_error));
                }
                try {
                    if (!AppHelper.isEmpty(item)) {
                        // Items are split at their first colon only, so "Time: 10:30" becomes left
                        // "Time" and right "10:30". Items without a colon fill only the left side.
                        if (item.indexOf(":") != -1) {
                            String left = item.substring(0, item.indexOf(":")).trim();
                            String right = item.substring(item.indexOf(":"), item.length()).substring(1).trim();
                            detailItem = new PaymentList();
                            detailItem.setType(2);
                            detailItem.setDetailLeftSide(left);
                            detailItem.setDetailRightSide(right);
                            // paymentItems must already exist; buildPaymentItems creates it before
                            // calling here. A failure while adding a row is swallowed by the inner
                            // catch, so that row is skipped but its text is still appended.
                            paymentItems.add(detailItem);
                        } else {
                            String full = item.trim();
                            detailItem = new PaymentList();
                            detailItem.setType(2);
                            detailItem.setDetailLeftSide(full);
                            paymentItems.add(detailItem);
                        }
                    }
                } catch (Exception e) {
                }
                fullFormat += item;
                fullFormat += "\n";
                // The rest keeps its leading "|", which the check at the top of the loop removes
                // on the next pass.
                inquiryFormat = inquiryFormat.substring(inquiryFormat.indexOf("|"), inquiryFormat.length());
            } catch (Exception e) {
                isNotDone = false;
            }

        }
        return fullFormat;

    }

    /**
     * Both codes post the bill request id together with a JSON payment info holding the first
     * payment mode's code and totalAmount. An empty payment mode list shows a message and sends
     * nothing. Any other JSON error leaves paymentInfo null, and the request is still sent.
     */
    public void submitRequest(int code) {
        String paymentInfo = null;
        if (code == codeMakePayment) {
            try {
                JSONObject paymentInfoObj = new JSONObject();
                paymentInfoObj.put("payment_code", ((PaymentMode) billerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(0)).getPaymentCode());
                paymentInfoObj.put("amount", totalAmount);
                paymentInfo = paymentInfoObj.toString();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                AppHelper.showMessageDialog(getActivity(), "Oops! You are not authorised to do this transaction.");
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            // ConfirmCallback shows the loader while the request runs and handles the response.
            ConfirmCallback task = new ConfirmCallback();
            task.setUrl(getApiManager().getBillPaymentUrl(), this.getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("post");
            task.setRequestCode(100);
            task.setHeaders(AppUtils.getPinHeaders(getActivity(), pin));
            task.addParam("bill_request_id", billerData.getCheckbill().getResult().getBillRequestId());
            task.addParam("payment_info", paymentInfo);
            task.execute();
        } else if (code == codeConfirm) {
            try {
                JSONObject paymentInfoObj = new JSONObject();
                paymentInfoObj.put("payment_code", ((PaymentMode) billerData.getCheckbill().getResult().getProductFee().getPaymentMode().get(0)).getPaymentCode());
                paymentInfoObj.put("amount", totalAmount);
                paymentInfo = paymentInfoObj.toString();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
                AppHelper.showMessageDialog(getActivity(), "Oops! You are not authorised to do this transaction.");
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            EmptyCallback task = new EmptyCallback();
            task.setUrl(getApiManager().getBillConfirmUrl(), this.getBaseActivity());
            task.setContext(getActivity());
            task.setMethod("post");
            task.setRequestCode(100);
            task.setHeaders(AppUtils.getPinHeaders(getActivity(), pin));
            task.addParam("bill_request_id", billerData.getCheckbill().getResult().getBillRequestId());
            task.addParam("payment_info", paymentInfo);
            task.execute();

        }
    }

    /**
     * Turns the bill payment response into navigation. One status code goes straight to a receipt,
     * a second one first shows a pending-transaction dialog, and any other status, or an invalid
     * response, shows a message and resets the slider.
     */
    private class ConfirmCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loading.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // The loader is hidden before parsing, so every exit path leaves it hidden.
            loading.hideLoading(true);
            // Fallback text for the error dialog. A non-empty server message from an unhandled
            // status replaces it.
            String msg = AppUtils.getErrorMessage(getActivity(), response);
            ConfirmBill confirmBill;
            try {
                if (AppUtils.isValidResponse(response, getActivity(), BillPaymentFragment.this) != true) {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
                confirmBill = new GsonBuilder().create().fromJson(response.body, ConfirmBill.class);
                if (confirmBill.getStatusCode() == 6060) {
                    // When the response has a receipt format, the bill receipt screen is opened
                    // with the whole ConfirmBill. Otherwise a transaction receipt is built from
                    // the transaction id, with mode 1 and the matched currency.
                    if (confirmBill.getResult().getConfirmResponse().getReceiptFormat() != null) {
                        BillPaymentReceiptFragment billPaymentReceiptFragment = new BillPaymentReceiptFragment();
                        billPaymentReceiptFragment.setListener(navigator);
                        billPaymentReceiptFragment.setConfirmBill(confirmBill);
                        navigator.pushFragment(billPaymentReceiptFragment);
                    } else {

                        transactionId = confirmBill.getResult().getConfirmResponse().getTransactionID();
                        transactionState = 1;
                        TransactionItem transactionItem = new TransactionItem();
                        transactionItem.setThisCountryCurrency(countryCurrency);
                        transactionItem.setId(transactionId);
                        TransactionReceiptFragment fragment = new TransactionReceiptFragment();
                        fragment.setMode(transactionState);
                        fragment.setTransactionItem(transactionItem);
                        fragment.setHomeFragment(navigator);
                        fragment.setReturnToTransactions(true);
                        navigator.pushFragment(fragment);
                    }
                    // Resetting the slider after pushing the receipt leaves it ready for the next
                    // use if the user comes back.
                    slidingPane.closePane();
                } else if (confirmBill.getStatusCode() == 6071) {
                    // Here navigation waits until the dialog button is pressed. Errors while
                    // opening the receipt are only printed, and the slider closes right away.
                    AppHelper.showDialog(getActivity(), "", getString(R.string.trx_pending), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            try {
                                if (confirmBill.getResult().getConfirmResponse().getReceiptFormat() != null) {
                                    BillPaymentReceiptFragment billPaymentReceiptFragment = new BillPaymentReceiptFragment();
                                    billPaymentReceiptFragment.setListener(navigator);
                                    billPaymentReceiptFragment.setConfirmBill(confirmBill);
                                    navigator.pushFragment(billPaymentReceiptFragment);
                                } else {

                                    transactionId = confirmBill.getResult().getConfirmResponse().getTransactionID();
                                    transactionState = 1;
                                    TransactionItem transactionItem = new TransactionItem();
                                    transactionItem.setThisCountryCurrency(countryCurrency);
                                    transactionItem.setId(transactionId);
                                    TransactionReceiptFragment fragment = new TransactionReceiptFragment();
                                    fragment.setMode(transactionState);
                                    fragment.setTransactionItem(transactionItem);
                                    fragment.setHomeFragment(navigator);
                                    fragment.setReturnToTransactions(true);
                                    navigator.pushFragment(fragment);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    slidingPane.closePane();
                } else {
                    // A non-empty server message replaces the fallback text. Throwing then sends
                    // control to the shared catch, which shows the message.
                    if (!AppHelper.isEmpty(confirmBill.getMessage().toString())) {
                        msg = confirmBill.getMessage().toString();
                    }
                    throw new Exception(getResources().getString(R.string.show_error));
                }

            } catch (Exception e) {
                // Every failure closes the pane. A dialog appears only if msg is non-empty;
                // otherwise the user sees nothing.
                slidingPane.closePane();
                if (!AppHelper.isEmpty(msg)) {
                    AppHelper.showMessageDialog(getActivity(), msg);
                    return;
                }
            }
        }
    }

    /**
     * Used for the confirm request. It shows no loader and ignores the response.
     */
    private class EmptyCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse response) {
        }
    }
}
