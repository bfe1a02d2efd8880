/*
 * Shows the payment screen for a home pick-up order and lets the agent pay for it. onViewCreated
 * loads cached payment-mode names and country currencies in the background and then builds the
 * summary and amount rows. At the same time it requests the payment modes for the first item's
 * product delivery and fills the spinner, selecting the "EWA" mode by default. Picking "EWA"
 * requests the wallet balance. Sliding the pane checks that balance, runs the password and OTP
 * steps, and posts the payment. The callbacks share totalFee, ewalletBalance, selectedPaymentMode
 * and selectedCountryCurrency: each is written by one asynchronous step and read by later ones.
 */
package com.obnomex.slide.agentapp.fragment.home.pickup;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.FileTransferListener;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.PaymentListAdapter;
import com.obnomex.slide.agentapp.fragment.home.recipients.ReceiptFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.PaymentList;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.homepickup.cancel.HomePickUpItem;
import com.obnomex.slide.agentapp.model.homepickup.payementmode.PaymentMode;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.remittance.userewallet.UserEwallet;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * The four setters must be called before the view is created, because onViewCreated reads
 * pickUpResult at once and later steps use homeCallback to navigate.
 */
public class PickUpPaymentFragment extends SuperRootFragment {
    private LinearLayout paymentModeContainer, promoCodeLayout, serviceFeeLayout,
            discountLayout, promoContainer, slideContainer,
            payByContainer, summaryContainer, breakdownContainer, topUpLayout;

    private TextView promoView, amountView, discountView, balanceView,
            serviceFeeView, slideText, titleView, totalView;

    private View discountDivider, serviceFeeDivider;

    private RelativeLayout rootLayout;

    private Spinner paymentModeSpinner;

    private ImageView promoImage;

    private com.sqisland.android.sliding_pane_layout.SlidingPaneLayout slidePane;

    private ArrayAdapter<String> spinnerAdapter;

    private View rootView;

    /**
     * Holds the first item's total fee once showSummary has parsed it, and 0.0 until then. The
     * balance checks compare against it, and buildPaymentPayload sends it as the amount.
     */
    private Double totalFee = 0.0;

    /**
     * Only the first entry of getItem() is read for fees, currency and product delivery, so the
     * list must hold at least one item.
     */
    private com.obnomex.slide.agentapp.model.homepickup.Result pickUpResult;

    private HomeTabFragment homeCallback;

    private ArrayList<PaymentList> paymentList;

    /**
     * Stays null until the spinner reports a selection. onPanelOpened closes the pane while it is
     * null.
     */
    private com.obnomex.slide.agentapp.model.homepickup.payementmode.Result selectedPaymentMode;

    private ExpandedListView summaryList;

    private PaymentListAdapter summaryAdapter;

    private PaymentMode paymentModeResponse;
    private PaymentModeList paymentModeList;

    private LoadingCompound loadingView;

    private CountryCurrency countryCurrency;

    private UserEwallet ewallet;

    /**
     * -1 marks a balance that has not been loaded yet. The spinner check skips the top-up switch
     * while it is -1, but onPanelOpened compares against it directly, so any positive total counts
     * as more than the balance.
     */
    private double ewalletBalance = -1;
    /**
     * currencyCode is the normalized code appended after every shown amount. A non-null deliveryId
     * sends a successful payment to the receipt screen instead of the detail screen.
     */
    private String currencyCode, deliveryId;
    private boolean ewalletOnly = false;

    private Toolbar toolbar;

    private com.obnomex.slide.agentapp.model.countrycurrency.Result selectedCountryCurrency;

    /**
     * The value given here is passed on as the receipt's transaction id after a successful
     * payment.
     */
    public void setDeliveryId(String deliveryId) {
        this.deliveryId = deliveryId;
    }

    public void setEwalletOnly(boolean ewalletOnly) {
        this.ewalletOnly = ewalletOnly;
    }

    public void setPickUpResult(com.obnomex.slide.agentapp.model.homepickup.Result pickUpResult) {
        this.pickUpResult = pickUpResult;
    }

    public void setHomeCallback(HomeTabFragment homeCallback) {
        this.homeCallback = homeCallback;
    }

    /**
     * Every later method uses these fields, so this must run before anything else touches the
     * views. The toolbar is wired first with this fragment and activityBackListener.
     */
    private void initViews() {
        toolbar = rootView.findViewById(R.id.toolbar);

        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        titleView = rootView.findViewById(R.id.tbTitle);
        rootLayout = rootView.findViewById(R.id.RLRoot);
        summaryContainer = rootView.findViewById(R.id.llSummaryContainer);
        summaryList = rootView.findViewById(R.id.lvSummary);
        payByContainer = rootView.findViewById(R.id.llPaybyContainer);
        paymentModeContainer = rootView.findViewById(R.id.llPaymentModeContainer);
        paymentModeSpinner = rootView.findViewById(R.id.spPaymentMode);
        balanceView = rootView.findViewById(R.id.tvBalance);
        promoContainer = rootView.findViewById(R.id.llPromoContainer);
        promoCodeLayout = rootView.findViewById(R.id.llPromoCode);
        promoView = rootView.findViewById(R.id.tvPromo);
        promoImage = rootView.findViewById(R.id.imgPromo);
        breakdownContainer = rootView.findViewById(R.id.llBreakdownContainer);
        amountView = rootView.findViewById(R.id.tvAmount);
        serviceFeeView = rootView.findViewById(R.id.tvServiceFee);
        discountLayout = rootView.findViewById(R.id.llDiscount);
        serviceFeeLayout = rootView.findViewById(R.id.llServiceFee);
        discountDivider = rootView.findViewById(R.id.vDiscount);
        serviceFeeDivider = rootView.findViewById(R.id.vServiceFee);
        discountView = rootView.findViewById(R.id.tvDiscount);
        totalView = rootView.findViewById(R.id.tvTotal);
        slideContainer = rootView.findViewById(R.id.llSlideContainer);
        slideText = rootView.findViewById(R.id.tvSLide);
        slidePane = rootView.findViewById(R.id.splSlide);
        topUpLayout = rootView.findViewById(R.id.LLTopUp);
        loadingView = rootView.findViewById(R.id.ld);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching (false) and keeps the root in rootView, where initViews looks
        // up each child.
        rootView = inflater.inflate(R.layout.fragment_home_pick_up_payment, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Order matters: views first, then the background load whose result feeds showSummary,
        // then listeners, then the payment-mode request.
        initViews();

        // Reads the stored payment-mode list and country currencies off the main thread.
        // onPostExecute runs showSummary back on the main thread because it updates views.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                paymentModeList = SessionManager.getInstance(getActivity()).getPaymentModeList();
                countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                showSummary();
            }
        });

        // The listeners are bound before any payment mode exists. Only the pane callback checks
        // for a null selectedPaymentMode.
        bindListeners();

        // The payment-mode request runs in parallel with the background load, so its response may
        // arrive before or after showSummary has set the currency fields.
        fetchProductDelivery(pickUpResult.getItem().get(0).getProductDelivery().getId());
    }

    /**
     * Fills the summary list and the amount and total rows, and sets selectedCountryCurrency,
     * currencyCode and totalFee for the later steps. Any exception is printed and stops the
     * remaining steps, so a missing field leaves the rows after it unset.
     */
    private void showSummary() {
        try {
            paymentList = new ArrayList<>();

            // Compares codes ignoring case against the first item's currency code. If several
            // entries match, the last one wins.
            for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : countryCurrency.getResult()) {
                if (result.getCode().compareToIgnoreCase(pickUpResult.getItem().get(0).getCountryCurrencyCode()) == 0) {
                    selectedCountryCurrency = result;
                    currencyCode = pickUpResult.getItem().get(0).getCountryCurrencyCode();
                    currencyCode = AppUtils.normalizeCode(currencyCode);
                }
            }

            // The first row uses type 0 and carries only a section title and colour. The rows
            // after it use type 2 and carry a label on the left and a value on the right.
            PaymentList paymentItem = new PaymentList();
            paymentItem.setType(0);
            paymentItem.setColor(getResources().getColor(R.color.slide_whitegrey));
            paymentItem.setSection(getString(R.string.summary));

            paymentList.add(paymentItem);

            paymentItem = new PaymentList();
            paymentItem.setType(2);
            paymentItem.setDetailLeftSide(getString(R.string.customer_name));
            paymentItem.setDetailRightSide(pickUpResult.getShippingAddress().getName());

            paymentList.add(paymentItem);

            paymentItem = new PaymentList();
            paymentItem.setType(2);
            paymentItem.setDetailLeftSide(getString(R.string.transaction_type));
            paymentItem.setDetailRightSide(pickUpResult.getItem().get(0).getProductDelivery().getItemTypeName());

            paymentList.add(paymentItem);

            paymentItem = new PaymentList();
            paymentItem.setType(2);
            paymentItem.setDetailLeftSide(getString(R.string.transaction_id));
            paymentItem.setDetailRightSide(pickUpResult.getDelivery().getDeliveryTransactionID());

            paymentList.add(paymentItem);

            paymentItem = new PaymentList();
            paymentItem.setType(2);
            paymentItem.setDetailLeftSide(getString(R.string.delivery_address));
            // The value is built as address, a comma, the country name looked up from the code, a
            // newline, then the postal code. For example "12 Main St, <country name>\n1000".
            paymentItem.setDetailRightSide(pickUpResult.getShippingAddress().getAddress() + ", "
                    + AppUtils.getCountryName(getActivity(), pickUpResult.getShippingAddress().getCountryCode()) + "\n"
                    + pickUpResult.getShippingAddress().getPostalCode());

            paymentList.add(paymentItem);

            paymentItem = new PaymentList();
            paymentItem.setType(2);
            paymentItem.setDetailLeftSide(getString(R.string.delivery_id));
            paymentItem.setDetailRightSide(pickUpResult.getDelivery().getDeliveryID());

            paymentList.add(paymentItem);

            // The adapter is set before the fees are parsed, so the list rows still show if a fee
            // string fails to parse.
            summaryAdapter = new PaymentListAdapter(getActivity(), paymentList);

            summaryList.setAdapter(summaryAdapter);

            // Both fees arrive as strings. A non-numeric value throws NumberFormatException, which
            // the catch below absorbs, leaving the amount and total views unset.
            Double amount = Double.parseDouble(pickUpResult.getItem().get(0).getFee());
            Double serviceFee = 0d;
            // The chained assignment also stores the total in totalFee, which the balance checks
            // and the payment payload read later.
            Double total = totalFee = Double.parseDouble(pickUpResult.getItem().get(0).getTotalFee());
            Double discount = 0d;

            amountView.setText(AppUtils.formatCurrency(selectedCountryCurrency, amount, 2, true) + " " + currencyCode);

            if (serviceFee > 0) {
                serviceFeeLayout.setVisibility(View.VISIBLE);
                serviceFeeDivider.setVisibility(View.VISIBLE);

                serviceFeeView.setText(AppUtils.formatCurrency(selectedCountryCurrency, serviceFee, 2, true) + " " + currencyCode);
            } else {
                serviceFeeDivider.setVisibility(View.GONE);
                serviceFeeLayout.setVisibility(View.GONE);
            }

            totalView.setText(AppUtils.formatCurrency(selectedCountryCurrency, total, 2, true) + " " + currencyCode);

            if (discount > 0) {
                discountDivider.setVisibility(View.VISIBLE);
                discountLayout.setVisibility(View.VISIBLE);
                discountView.setVisibility(View.VISIBLE);

                discountView.setText(AppUtils.formatCurrency(selectedCountryCurrency, discount, 2, true) + " " + currencyCode);
            } else {
                discountDivider.setVisibility(View.GONE);
                discountLayout.setVisibility(View.GONE);
                discountView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            // Printing is the only handling, so the screen stays up with whatever was filled
            // before the failure.
            e.printStackTrace();
        }
    }

    private void bindListeners() {
        // The top-up row only shows a dialog. It does not change the mode or reload the balance.
        topUpLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The top-up prompt is shown only for the "EWA" mode.
                if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA"))
                    AppHelper.showMessageDialog(getActivity(), getString(R.string.please_topup_your_agent_working_credits));
            }
        });

        // The pay action is triggered by opening the sliding pane. Every path that does not go on
        // to payment closes the pane again, so the agent can slide again.
        AppUtils.setupSlidingPane(getActivity(), slideContainer, slidePane, slideText, new com.sqisland.android.sliding_pane_layout.SlidingPaneLayout.PanelSlideListener() {

            @Override
            public void onPanelOpened(View panel) {
                // Reads totalFee at open time, so it is 0.0 if showSummary has not finished.
                Double total = totalFee;

                // No mode is selected yet because the payment-mode response has not arrived or
                // failed, so the slide is undone and nothing else happens.
                if (selectedPaymentMode == null) {
                    slidePane.closePane();
                    return;
                }

                if (selectedPaymentMode.getPaymentCode().compareToIgnoreCase("EWA") == 0) {
                    // Example: a total of 50.0 with a balance of 30.0 shows the
                    // insufficient-balance message, and with a balance of 80.0 payment starts. A
                    // balance still at -1 always takes the insufficient branch.
                    if (Double.parseDouble(String.valueOf(total)) > ewalletBalance) {
                        showInsufficientBalance();
                        return;
                    } else {
                        final String uniqueId = pickUpResult.getShippingAddress().getUserProfileId();

                        startPayment(uniqueId);
                    }
                } else {
                    // Modes other than "EWA" skip the balance check and start payment for the same
                    // user profile id.
                    final String uniqueId = pickUpResult.getShippingAddress().getUserProfileId();

                    startPayment(uniqueId);
                }
            }

            @Override
            public void onPanelClosed(View panel) {
            }

            @Override
            public void onPanelSlide(View panel, float slideOffset) {
            }
        });
    }

    /**
     * Builds the payment_info JSON, such as
     * {"payment_code":"EWA","country_currency_code":<code>,"amount":<formatted total>}. The amount
     * is totalFee formatted by AppUtils.formatAmountValue to 2 decimals. If a JSONException
     * occurs, it returns the empty string.
     */
    private String buildPaymentPayload() {
        JSONObject cpn;
        String payload = "";

        try {
            cpn = new JSONObject();
            cpn.put("payment_code", selectedPaymentMode.getPaymentCode());
            cpn.put("country_currency_code", selectedCountryCurrency.getCode());
            cpn.put("amount", AppUtils.formatAmountValue(selectedCountryCurrency, totalFee, 2));

            payload = cpn.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return payload;
    }

    /**
     * Runs the payment as a chain of callbacks. checkSessionExpiry supplies the password through
     * onTextChanged, then startOtpVerification drives the OTP steps, and its onComplete value
     * posts the payment. The uniqueId is passed to the OTP step.
     */
    private void startPayment(String uniqueId) {
        checkSessionExpiry(new SearchListener() {

            @Override
            public void onTextChanged(String text) {
                // Captured here so the OTP onComplete callback, which runs later, can put it in
                // the request headers.
                final String password = text;

                slidePane.closePane();

                startOtpVerification(uniqueId, new FileTransferListener() {

                    @Override
                    public void onStart() {
                        // onStart asks for the OTP to be sent again.
                        resendOtp();
                    }

                    @Override
                    public void onProgress(String progress) {
                        // The entered OTP arrives in onProgress and is submitted through
                        // submitOtp.
                        submitOtp(progress);
                    }

                    @Override
                    public void onComplete(String random) {
                        slidePane.closePane();

                        // The payment uses the delivery's own id as delivery_id, not the
                        // deliveryId field. That field only chooses where to go after success.
                        postPaymentRequest(password, random, pickUpResult.getDelivery().getId());
                    }

                    @Override
                    public void cancel() {

                    }
                });
            }

            @Override
            public void onSubmit(String search) {

            }

            @Override
            public void onClear() {
                // Clearing the password prompt resets the slider without paying.
                slidePane.closePane();
            }

            @Override
            public void onDismiss() {
            }
        });
    }

    /**
     * Swaps the slider for the top-up row, so the agent cannot slide again until the spinner is
     * changed to another mode or reselected.
     */
    private void showInsufficientBalance() {
        AppUtils.showMessage(getActivity(), getString(R.string.slide_insufficient_balance));
        slidePane.closePane();
        slideContainer.setVisibility(View.GONE);
        topUpLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the receipt with the deliveryId field as its transaction id and the parsed response as
     * its pick-up item, handing it to homeCallback.resetWithFragment.
     */
    private void sendPickUpRequest(String transactionDetails, HomePickUpItem pickUpItem) {
        ReceiptFragment receiptFragment = new ReceiptFragment();

        receiptFragment.setHomeCallback(homeCallback);
        receiptFragment.setTransactionId(transactionDetails);
        receiptFragment.setTransitionAnimation(11, 3);
        receiptFragment.setDirectOpen(true);
        receiptFragment.setPickUpItem(pickUpItem);

        homeCallback.resetWithFragment(receiptFragment);
    }

    /**
     * Used when no deliveryId was set. It pushes the pick-up receipt screen onto homeCallback with
     * the parsed response.
     */
    private void openDetailFragment(HomePickUpItem pickUpResult) {
        HomePickUpReceiptFragment fragment = new HomePickUpReceiptFragment();

        fragment.setPickUpItem(pickUpResult);
        fragment.setNavigator(homeCallback);

        homeCallback.pushFragment(fragment);
    }

    /**
     * Posts delivery_id and the payment_info JSON. The headers are built from the password and the
     * OTP value, so both must come from the startPayment chain.
     */
    private void postPaymentRequest(String password, String random, String deliveryId) {
        PickUpSubmitTask object = new PickUpSubmitTask();

        object.setContext(getActivity());
        object.setUrl(getApiManager().getHomePickUpPaymentUrl(), getBaseActivity());
        object.setMethod("post");
        object.setHeaders(AppUtils.getHeaders(getActivity(), password, random));
        object.addPostParam("delivery_id", deliveryId);
        object.addPostParam("payment_info", buildPaymentPayload());

        object.execute();
    }

    /**
     * Handles the payment response. Only status code 10112 with a non-null result leads to
     * navigation. Every other outcome shows a message dialog.
     */
    private class PickUpSubmitTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // The rest runs only when AppUtils.isValidResponse accepts the response. Otherwise the
            // method returns before hideLoading.
            if (!AppUtils.isValidResponse(response, getActivity(), PickUpPaymentFragment.this))
                return;

            // Read before parsing so the catch block can still show the server's message if
            // parsing or the status check fails.
            final String message = AppUtils.getErrorMessage(getActivity(), response);
            loadingView.hideLoading();

            try {
                final Gson pickup = new GsonBuilder().create();
                final HomePickUpItem command = pickup.fromJson(response.body,
                        HomePickUpItem.class);

                int code = command.getStatusCode();

                // Any other status code throws, which moves to the catch block and its message
                // dialog.
                if (code != 10112)
                    throw new Exception(getString(R.string.show_error));

                if (command.getResult() != null) {
                    // deliveryId here is the field set through setDeliveryId, not the delivery id
                    // that was posted.
                    if (deliveryId != null) {
                        sendPickUpRequest(deliveryId, command);
                    } else {
                        openDetailFragment(command);
                    }
                } else {
                    AppHelper.showMessageDialog(getActivity(), message);
                }
            } catch (Exception e) {
                e.printStackTrace();

                // Both branches open a dialog. The else branch passes an empty string.
                if (!AppUtils.isEmpty(message))
                    AppHelper.showMessageDialog(getActivity(), message);
                else
                    AppHelper.showMessageDialog(getActivity(), "");
            }
        }
    }

    /**
     * Loads the wallet balance. Status code 5100 stores it in ewalletBalance and shows it. Any
     * other code or a parse failure shows an error on the loading view and leaves ewalletBalance
     * unchanged.
     */
    private class EwalletBalanceTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (!AppUtils.isValidResponse(response, getActivity(), PickUpPaymentFragment.this))
                return;

            loadingView.hideLoading();

            final String message = AppUtils.getErrorMessage(getActivity(), response);

            try {
                final Gson gson = new GsonBuilder().create();

                ewallet = gson.fromJson(response.body, UserEwallet.class);

                if (ewallet.getStatusCode() == 5100) {
                    // From here on, the pane and spinner checks compare totalFee against this
                    // value instead of the -1 marker.
                    ewalletBalance = ewallet.getResult().getBalance();

                    balanceView.setVisibility(View.VISIBLE);
                    balanceView.setText(getString(R.string.bal)
                            + AppUtils.formatCurrency(selectedCountryCurrency, ewalletBalance, 2, true) + " "
                            + currencyCode);

                } else {
                    if (!AppUtils.isEmpty(message))
                        loadingView.showError("", message);
                    else
                        loadingView.showError("", "");
                }
            } catch (Exception e) {
                e.printStackTrace();

                loadingView.showError("", "");
            }
        }
    }

    /**
     * Loads the payment modes and fills the spinner. Only status code 10182 fills it, and any
     * other code throws into the catch, which shows an error on the loading view.
     */
    private class PaymentModeTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (!AppUtils.isValidResponse(response, getActivity(), PickUpPaymentFragment.this))
                return;

            loadingView.hideLoading();

            final String message = AppUtils.getErrorMessage(getActivity(), response);

            try {
                final Gson gson = new GsonBuilder().create();

                paymentModeResponse = gson.fromJson(response.body, PaymentMode.class);

                if (paymentModeResponse.getStatusCode() == 10182) {
                    spinnerAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item);

                    spinnerAdapter.clear();

                    // If the first mode is not "EWA", the whole list is reversed. For example,
                    // [CASH, EWA] becomes [EWA, CASH]. With three modes and "EWA" in the middle,
                    // it stays in the middle.
                    if (!paymentModeResponse.getResult().get(0).getPaymentCode().equalsIgnoreCase("EWA"))
                        Collections.reverse(paymentModeResponse.getResult());

                    // Position of the e-wallet mode, selected by default
                    int count = 0;

                    // Labels are added in the same order as the result list, so a spinner position
                    // maps directly to getResult().get(position). A mode with no "EWA" code leaves
                    // count at 0.
                    for (com.obnomex.slide.agentapp.model.homepickup.payementmode.Result list : paymentModeResponse.getResult()) {
                        String text = AppUtils.getPaymentModeName(list.getPaymentCode(), paymentModeList);

                        if (list.getPaymentCode().equalsIgnoreCase("EWA"))
                            count = paymentModeResponse.getResult().indexOf(list);

                        spinnerAdapter.addAll(text);
                    }

                    spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

                    paymentModeSpinner.setAdapter(spinnerAdapter);

                    // Each selection updates selectedPaymentMode and chooses between showing the
                    // slider and the top-up row.
                    paymentModeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                        @Override
                        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                            selectedPaymentMode = paymentModeResponse.getResult().get(position);

                            if (selectedPaymentMode.getPaymentCode().equalsIgnoreCase("EWA")) {
                                // The balance request is asynchronous, so the check below uses
                                // whatever ewalletBalance held before this request. On the first
                                // selection that is -1, which keeps the slider visible.
                                fetchEwalletBalance();

                                // Example: totalFee 50.0 with a loaded balance of 30.0 shows the
                                // top-up row and hides the slider. With a balance of 60.0, or -1,
                                // the slider is shown.
                                if (Double.parseDouble(String.valueOf(totalFee)) > ewalletBalance
                                        && ewalletBalance != -1) {
                                    topUpLayout.setVisibility(View.VISIBLE);

                                    slideContainer.setVisibility(View.GONE);
                                } else {
                                    slideContainer.setVisibility(View.VISIBLE);
                                    topUpLayout.setVisibility(View.GONE);
                                }
                            } else {
                                balanceView.setVisibility(View.GONE);

                                // Another mode always brings the slider back if
                                // showInsufficientBalance or an earlier "EWA" selection had hidden
                                // it.
                                if (slideContainer.getVisibility() == View.GONE) {
                                    slideContainer.setVisibility(View.VISIBLE);
                                    topUpLayout.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public void onNothingSelected(AdapterView<?> parent) {

                        }
                    });

                    // Setting the selection makes the spinner report it to the listener above,
                    // which sets selectedPaymentMode and, for "EWA", starts the balance request.
                    paymentModeSpinner.setSelection(count);
                } else {
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (!AppUtils.isEmpty(message))
                    loadingView.showError("", message);
                else
                    loadingView.showError("", "");
            }
        }
    }

    /**
     * This uses selectedCountryCurrency when the summary has set it, else the first item's code.
     */
    private void fetchEwalletBalance() {
        // Each call starts a new request. Selecting "EWA" again fetches the balance again.
        EwalletBalanceTask object = new EwalletBalanceTask();

        object.setContext(getActivity());
        object.setUrl(getApiManager().getUserEwalletUrl(), getBaseActivity());
        object.setMethod("get");
        object.addQueryParam("user_profile_id", pickUpResult.getShippingAddress().getUserProfileId());
        object.addQueryParam("country_currency_code", selectedCountryCurrency != null
                ? selectedCountryCurrency.getCode()
                : pickUpResult.getItem().get(0).getCountryCurrencyCode());
        // The balance request has caching enabled, unlike the payment-mode request.
        object.setCacheEnabled(true);
        object.setHeaders(AppUtils.getHeaders(getActivity()));

        object.execute();
    }

    /**
     * Sends the product delivery id of the first item as product_delivery_id. PaymentModeTask
     * handles the response and fills the spinner.
     */
    private void fetchProductDelivery(String productDeliveryId) {

        PaymentModeTask object = new PaymentModeTask();

        object.setContext(getActivity());
        object.setUrl(getApiManager().getHomePickUpPaymentModesUrl(), getBaseActivity());
        object.setMethod("get");
        object.addQueryParam("product_delivery_id", productDeliveryId);
        object.setHeaders(AppUtils.getHeaders(getActivity()));

        object.execute();
    }
}
