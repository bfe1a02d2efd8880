/*
 * Shows one transaction's receipt as a list of rows, and builds a matching plain-text summary of
 * it. When the view is created, the screen is titled, the network is checked, and cached reference
 * data is read from SessionManager on a background task. Only then does ReceiptLoadTask request
 * the transaction detail. The response is parsed with Gson and passed to one of four show methods.
 * Each rebuilds the items list of RemittanceList rows for RemittanceListAdapter and fills the text
 * fields that buildReceiptText joins. The show methods read currencyList, countryList,
 * provinceList and cityList, so they depend on loadData having finished first.
 */
package com.obnomex.slide.agentapp.fragment.home.confirmpay;

import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.text.SpannableString;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.RemittanceListAdapter;
import com.obnomex.slide.agentapp.fragment.receipt.TransactionsTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.helper.animation.FontHelper;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.city.City;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.province.Province;
import com.obnomex.slide.agentapp.model.remittance.Receipt.CollectionAddress;
import com.obnomex.slide.agentapp.model.remittance.Receipt.CollectionInfo;
import com.obnomex.slide.agentapp.model.remittance.Receipt.Payment;
import com.obnomex.slide.agentapp.model.remittance.Receipt.Remittance;
import com.obnomex.slide.agentapp.model.remittance.Receipt.ShippingAddress;
import com.obnomex.slide.agentapp.model.remittance.Receipt.Transaction;
import com.obnomex.slide.agentapp.model.remittance.Receipt.TransactionHistoryDetail;
import com.obnomex.slide.agentapp.model.remittance.RemittanceList;
import com.obnomex.slide.agentapp.model.remittance_local_detail.RemittanceLocalDetail;
import com.obnomex.slide.agentapp.model.remittance_local_detail.TransactionItem;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Fragment that fetches and renders a single transaction. Callers set orderType, transactionId
 * and, for the delivery layout, a receipt listener before the view is created, because
 * onViewCreated and requestDetail read them straight away. All rendering happens on the main
 * thread inside the request callback. The only shared state between the loading, parsing and
 * rendering steps is the set of fields below.
 */
public class ReceiptFragment extends SuperRootFragment {
    /**
     * Compared ignoring case with "pending_payment" to choose the title text. If it is left null,
     * the comparison throws, the exception is caught, and the title keeps its layout default.
     */
    public String orderType;
    private HomeTabFragment listener;
    /**
     * Non-null together with mode 2 makes onResponse render the delivery payment layout through
     * showPaymentDetail instead of a remittance layout.
     */
    private TransactionsTabFragment receiptListener;
    private View rootView;
    private LoadingCompound loadingView;
    private ListView listView;
    /**
     * Sent as the "transactionID" request parameter. It is also appended to the response cache
     * key, so each transaction is cached under its own entry.
     */
    private String transactionId;
    /**
     * Replaced by a fresh list at the start of every show method, then handed whole to a new
     * RemittanceListAdapter. Rows therefore never mix between renders.
     */
    private ArrayList<RemittanceList> items;
    /**
     * The reference lists are filled on loadData's background thread from SessionManager. Show
     * methods use countryList, provinceList and cityList to turn the country, province and city
     * codes of an address into names.
     */
    private CountryList countryList;
    private Province provinceList;
    private City cityList;
    /**
     * Scanned by code in every show method to find the entry whose language, country and currency
     * codes format each amount. A null here, or a null result list, throws as soon as rendering
     * starts.
     */
    private CountryCurrency currencyList;
    /**
     * fromCurrency and toCurrency hold the matched entries for the two sides of a remittance.
     * currency is the one actually used for formatting. When a transaction type selects neither
     * side, currency keeps whatever value it held before.
     */
    private Result fromCurrency;
    private Result toCurrency;
    private Result currency;
    private AgentLogin agentLogin;
    /**
     * The last parsed TransactionHistoryDetail. requestDetail reads it to decide on caching, and
     * onResponse sets it to null when the status code is not 9092.
     */
    private TransactionHistoryDetail detail;
    /**
     * Holds the body parsed as RemittanceLocalDetail. showLocalRemittanceDetail reads the
     * transaction remark from this field rather than from its parameter. onResponse passes the
     * same object, so the two agree.
     */
    private RemittanceLocalDetail localDetail;
    /**
     * Both amount fields receive the same formatted grand total in every show method that sets
     * them.
     */
    private String amountText;
    private String amountRaw;
    private PaymentModeList paymentModes;
    /**
     * Initialised to 1. A value of 2 picks the delivery detail URL and, with a receipt listener,
     * the payment layout. A value of 1 or 5 sends every description block to its two-row fallback.
     */
    private int mode = 1;
    private boolean refreshEnabled = true;
    private Toolbar toolbar;

    /**
     * Text pieces filled in by whichever show method rendered last and joined by
     * buildReceiptText into the plain-text summary. A layout that does not set one of them
     * leaves its earlier value in place.
     */
    String senderDetails;
    String recipientDetails;
    String paidByTitle;
    String payToTitle;
    String summaryText;

    /**
     * Set only by the layouts that build a type 5 total row. buildReceiptText appends it as it
     * stands, so a null value is written as the text "null", and a layout that skips it leaves the
     * previous render's line in place.
     */
    String totalPayableLine = null;
    /**
     * Scratch holder for the most recent fee row text, in the form "label amount". Each value is
     * copied into feeLines straight after it is formed.
     */
    String feeLine;
    String subtotalLine;
    /**
     * Like feeLine, this holds one breakdown row as "title  value", with two spaces, before it is
     * added to breakdownLines.
     */
    String breakdownLine;
    String breakdownTitle;
    String chargesTitle;
    String totalChargesLine;
    String discountTitle;
    String discountLine;
    String totalDiscountLine;

    /**
     * Show methods append to these lists and none of them resets them. Their content therefore
     * accumulates over every render in the fragment's lifetime, and buildReceiptText prints all of
     * it.
     */
    ArrayList<String> breakdownLines = new ArrayList<>();
    ArrayList<String> feeLines = new ArrayList<>();


    /**
     * Holds 99, the same code loadData passes to requestDetail and the only request code that
     * method acts on.
     */
    private final int requestType = 99;


    /**
     * titleText gets the Order or receipt heading. toolbarTitle only receives a custom font, which
     * initViews applies when the language setting is "my".
     */
    private TextView titleText;
    private TextView toolbarTitle;

    public void setRefreshEnabled(boolean refreshEnabled) {
        this.refreshEnabled = refreshEnabled;
    }

    public void setListener(HomeTabFragment listener) {
        this.listener = listener;
    }

    public void setReceiptListener(TransactionsTabFragment receiptListener) {
        this.receiptListener = receiptListener;
    }

    /**
     * Must be called before the view is created. loadData's callback sends the request with this
     * value as soon as the reference data is loaded.
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    /**
     * Binds every child view through rootView, so it can only run after onCreateView has returned
     * the inflated layout. It also hands backClickListener to AppUtils.setupToolbar, which is why
     * that listener is built as a field initializer.
     */
    public void initViews() {

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, backClickListener, this, false);
        titleText = (TextView) rootView.findViewById(R.id.tvTitle);
        toolbarTitle = (TextView) rootView.findViewById(R.id.tbTitle);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        listView = (ListView) rootView.findViewById(R.id.listv);
        // compareToIgnoreCase returns 0 only for a match ignoring case, so "MY" also gets the
        // custom font.
        if (com.akexorcist.localizationactivity.LanguageSetting.getLanguage().compareToIgnoreCase("my") == 0) {
            FontHelper.getInstance(getActivity()).applyFont(toolbarTitle);
        }
    }

    /**
     * The inflated view is kept in rootView because initViews looks up every child
     * through it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.new_receiptfragment_layout, container, false);
        return rootView;
    }

    /**
     * initViews must come first, because the title and loading views it binds are used immediately
     * afterwards. Without a network connection, the loading view shows the no-connection error and
     * no request is sent.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // The try block catches the NullPointerException raised when orderType was never set, so a
        // missing order type only costs the title.
        try {

            if (orderType.equalsIgnoreCase("pending_payment")) {

                titleText.setText(getString(R.string.Order));

            } else {
                titleText.setText(getString(R.string.receipt));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        if (AppUtils.isNetworkAvailable(getActivity())) {

            loadData();

        } else {
            loadingView.showError("", getString(R.string.no_connection));
        }
    }

    /**
     * Runs in three phases: show the spinner on the main thread, read six session objects on a
     * worker thread, then hide the spinner and start the detail request on the main thread.
     * Starting the request in onPostExecute guarantees the reference fields are assigned before
     * any show method reads them.
     */
    private void loadData() {

        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params) {


                // Each SessionManager read assigns a field on the worker thread. The fields are
                // only read after onPostExecute, which runs after doInBackground completes.
                currencyList = SessionManager.getInstance(getActivity()).getCountryCurrency();
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                paymentModes = SessionManager.getInstance(getActivity()).getPaymentModeList();
                countryList = SessionManager.getInstance(getActivity()).getCountryList();
                provinceList = SessionManager.getInstance(getActivity()).getProvince();
                cityList = SessionManager.getInstance(getActivity()).getCity();

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                loadingView.hideLoading();
                requestDetail(99);

            }
        });

    }

    /**
     * Renders a delivery transaction, reached when mode is 2 and a receipt listener is set. It
     * writes the header, a delivery section, charges, a total row and payment descriptions. It
     * does not set paidByTitle, senderDetails, subtotalLine or totalPayableLine, so
     * buildReceiptText reuses or prints those as they stand. Parse failures in the item loop
     * escape to onResponse's fallback handler.
     */
    private void showPaymentDetail(TransactionHistoryDetail detail) {

        items = new ArrayList<RemittanceList>();

        ArrayList<Payment> payment = detail.getResult().getPayment();
        Transaction transaction = detail.getResult().getTransaction();
        detail.getResult().getTransactionItems();


        // Both sides take the entry whose code matches the transaction's country currency code.
        // There is no break, so with duplicate codes the last match wins. With no match, currency
        // keeps its previous value.
        for (Result result : currencyList.getResult()) {

            if (result.getCode().compareToIgnoreCase(transaction.getCountryCurrencyCode()) == 0) {
                fromCurrency = result;
                toCurrency = result;

                // currency ends up as toCurrency, which is the same entry as fromCurrency here.
                currency = fromCurrency;
                currency = toCurrency;

            }
        }
        double serviceFee = 0;
        double paymentFee = 0;
        double deliveryFee = 0;

        double corporateServiceAmount = 0;
        String corporateServiceDescription = null;

        double totalDiscount = 0;
        String discountDescription = null;

        String deliveryFeeText = null;
        String serviceFeeText = null;
        String paymentFeeText = null;

        // Each item is classified by item type, ignoring case. A later item of the same type
        // overwrites the earlier amount and text instead of adding to them. Double.parseDouble
        // throws on a null or non-numeric net amount, which aborts this method.
        for (com.obnomex.slide.agentapp.model.remittance.Receipt.Item item1 : transaction.getItems()) {

            if (item1.getItemType().compareToIgnoreCase("corporate_service") == 0) {

                String string = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), Double.parseDouble(item1.getNetAmount()));

                corporateServiceAmount = Double.parseDouble(item1.getNetAmount());
                if (!AppHelper.isEmpty(item1.getDescription())) {
                    corporateServiceDescription = item1.getDescription();
                }

            } else if (item1.getItemType().compareToIgnoreCase("payment_fee") == 0) {

                // Only the formatted text and the numeric value are kept. Whether a fee row is
                // shown later depends on both: the text must exist and the number must be above
                // zero.
                paymentFeeText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), Double.parseDouble(item1.getNetAmount()));
                paymentFee = Double.parseDouble(item1.getNetAmount());


            } else if (item1.getItemType().compareToIgnoreCase("corporate_service_fee") == 0) {

                serviceFeeText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), Double.parseDouble(item1.getNetAmount()));

                serviceFee = Double.parseDouble(item1.getNetAmount());


            } else if (item1.getItemType().compareToIgnoreCase("discount") == 0) {


                // For a discount, only the number feeds the total. No discount row is built in
                // this layout.
                discountDescription = item1.getDescription();

                String string = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), Double.parseDouble(item1.getNetAmount()));


                totalDiscount = Double.parseDouble(item1.getNetAmount());

            } else if (item1.getItemType().compareToIgnoreCase("delivery") == 0) {


                deliveryFeeText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), Double.parseDouble(item1.getNetAmount()));

                deliveryFee = Double.parseDouble(item1.getNetAmount());

            }

        }


        // Charges sum the three fees. The total also adds the corporate service amount and the
        // discount as signed values, so a discount lowers the total only when its net amount is
        // negative. Example: service 2, payment 1, delivery 3, corporate 100, discount -5 gives
        // charges 6 and total 101.
        String chargesText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), serviceFee + paymentFee + deliveryFee);
        double total = corporateServiceAmount + serviceFee + paymentFee + totalDiscount + deliveryFee;

        RemittanceList remittanceList5 = new RemittanceList();
        remittanceList5.setType(4);
        // The same formatted total goes into the header amount and both amount fields.
        amountText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), total);
        remittanceList5.setAmount(amountText);
        amountRaw = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), total);

        // In a non-English session the label is passed through FontHelper.resolveFontName before
        // it is shown, as with every localised label in the local layout.
        String ppp = getString(R.string.remitId);
        if (!SessionManager.getInstance(getActivity()).isEnglish()) {
            ppp = FontHelper.getInstance(getActivity()).resolveFontName(ppp);
        }

        // Requires the result's delivery info and its delivery record. If either is null, this
        // throws out of the method to onResponse's handler, before any row reaches the list.
        remittanceList5.setRemitId(ppp + " " + detail.getResult().getDeliveryInfo().getDelivery().getDeliveryTransactionID());

        String ppp2 = getString(R.string.transactionid);
        if (!SessionManager.getInstance(getActivity()).isEnglish()) {
            ppp2 = FontHelper.getInstance(getActivity()).resolveFontName(ppp2);
        }

        remittanceList5.setTrxid(ppp2 + " " + transaction.getTransactionID());
        // The created-at text is parsed as "yyyy-MM-dd HH:mm:ss", reformatted as "dd MMM yyyy,
        // h:mm a", then passed to convertToLocalTime with that second pattern.
        remittanceList5.setTrxdate(AppUtils.convertToLocalTime(AppHelper.formatDateTime(AppHelper.parseDateTime(transaction.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"));


        // This layout's summary has three lines: amount, transaction ID and date. The remit ID is
        // left out.
        summaryText = remittanceList5.getAmount() + "\n" + remittanceList5.getTrxid() + "\n" + remittanceList5.getTrxdate();
        items.add(remittanceList5);

        // If anything in the delivery section throws, the rest of that section is skipped. The
        // spacer, total row and description rows after this block are still added.
        try {

            if (!(detail.getResult().getDeliveryInfo() == null)) {

                RemittanceList remittanceList = new RemittanceList();
                remittanceList.setType(13);
                remittanceList.setSection(getString(R.string.home_pickup));
                items.add(remittanceList);


                RemittanceList remittanceList0 = new RemittanceList();
                remittanceList0.setType(1);
                remittanceList0.setDetailLeftSide(getString(R.string.customer_name));
                remittanceList0.setDetailRightSide(detail.getResult().getDeliveryInfo().getShippingAddress().getName());
                items.add(remittanceList0);

                RemittanceList remittanceList1 = new RemittanceList();
                remittanceList1.setType(1);
                remittanceList1.setDetailLeftSide(getString(R.string.transaction_type));
                remittanceList1.setDetailRightSide(transaction.getDescription().toString());
                items.add(remittanceList1);

                RemittanceList remittanceList2 = new RemittanceList();
                remittanceList2.setType(1);
                remittanceList2.setDetailLeftSide(getString(R.string.transaction_id));
                remittanceList2.setDetailRightSide(detail.getResult().getDeliveryInfo().getDelivery().getDeliveryTransactionID());
                items.add(remittanceList2);

                try {
                    // The delivery time is converted separately, so a bad or missing update time
                    // drops only this row.
                    String delivery = AppUtils.convertToLocalTime((detail.getResult().getDeliveryInfo().getDelivery().getUpdatedAt().toString()), "yyyy-MM-dd HH:mm:ss");

                    RemittanceList remittanceList2a = new RemittanceList();
                    remittanceList2a.setType(1);
                    remittanceList2a.setDetailLeftSide(getString(R.string.delivery_time));
                    remittanceList2a.setDetailRightSide(delivery);
                    items.add(remittanceList2a);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The address block looks up the shipping address's country, province and city
                // codes to get their names. If any step throws, only the address row is lost.
                try {

                    ShippingAddress shippingAddress = detail.getResult().getDeliveryInfo().getShippingAddress();

                    String sCountry = null;
                    String sCountryCode = null;

                    // The first country whose code matches ignoring case supplies both name and
                    // code. With no match, sCountryCode stays null, the province comparison
                    // throws, and the address row is dropped.
                    for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult()) {

                        if (result.getCode().equalsIgnoreCase(shippingAddress.getCountryCode())) {
                            sCountry = result.getName();
                            sCountryCode = result.getCode();
                            break;
                        }
                    }

                    String pName = null;
                    String pCode = null;
                    // The break leaves only the inner province loop. The outer loop keeps
                    // scanning, so a later country entry with the same code and province could
                    // overwrite pName.
                    for (com.obnomex.slide.agentapp.model.province.Result result : provinceList.getResult()) {

                        if (result.getCountryCode().compareToIgnoreCase(sCountryCode) == 0) {

                            for (com.obnomex.slide.agentapp.model.province.ProvinceList plist : result.getProvinceList()) {

                                if (plist.getCode().compareToIgnoreCase(shippingAddress.getProvince()) == 0) {
                                    pName = plist.getName();
                                    pCode = plist.getCode();
                                    break;
                                }
                            }
                        }
                    }


                    String c = null;
                    // Cities are matched on the address's own province code, not on the resolved
                    // pCode. A city is therefore found even if no province name was resolved.
                    for (com.obnomex.slide.agentapp.model.city.Result result : cityList.getResult()) {

                        if (result.getProvinceCode().compareToIgnoreCase(shippingAddress.getProvince()) == 0) {

                            for (com.obnomex.slide.agentapp.model.city.CityList clist : result.getCityList()) {

                                if (clist.getCode().compareToIgnoreCase(shippingAddress.getCity()) == 0) {
                                    c = clist.getName();
                                    break;
                                }
                            }
                        }
                    }

                    // Unresolved parts are concatenated as "null". The trailing space separates
                    // the country from the postal code, which is added only when it has text.
                    String delivery_address = shippingAddress.getAddress() + ", " + pName + ", " + c + ", " + sCountry + " ";
                    if (!AppUtils.isEmpty(shippingAddress.getPostalCode()))
                        delivery_address += shippingAddress.getPostalCode();

                    RemittanceList remittanceList3 = new RemittanceList();
                    remittanceList3.setType(1);
                    remittanceList3.setDetailLeftSide(getString(R.string.delivery_address));
                    remittanceList3.setDetailRightSide(delivery_address);
                    items.add(remittanceList3);

                } catch (Exception e) {
                    e.printStackTrace();
                }

                RemittanceList remittanceListBreakdown0 = new RemittanceList();
                remittanceListBreakdown0.setType(15);
                remittanceListBreakdown0.setSection(getResources().getString(R.string.charges));
                // The section text is kept so buildReceiptText can title the fee lines.
                chargesTitle = remittanceListBreakdown0.getSection();
                items.add(remittanceListBreakdown0);


                try {

                    // An empty or null payment list makes get(0) throw here. The empty catch just
                    // leaves out the payment mode row.
                    RemittanceList remittanceListMode = new RemittanceList();
                    remittanceListMode.setType(1);
                    remittanceListMode.setDetailLeftSide(getString(R.string.payment_mode));
                    remittanceListMode.setDetailRightSide(payment.get(0).getPaymentModeName());
                    items.add(remittanceListMode);

                } catch (Exception e) {
                }

                // A fee row needs both its formatted text and a positive amount. A zero or
                // negative fee gets no row but still counts in chargesText and the total.
                if (!(AppHelper.isEmpty(paymentFeeText))) {
                    if (paymentFee > 0) {
                        RemittanceList remittanceListOthers0 = new RemittanceList();
                        remittanceListOthers0.setType(1);
                        remittanceListOthers0.setDetailLeftSide(getString(R.string.payment_mode_fee));
                        remittanceListOthers0.setDetailRightSide(paymentFeeText);

                        // The fee line copies the row's label and amount, separated by one space,
                        // for the text summary.
                        feeLine = remittanceListOthers0.getDetailLeftSide() + " " + remittanceListOthers0.getDetailRightSide();
                        feeLines.add(feeLine);
                        items.add(remittanceListOthers0);
                    }
                }

                if (!(AppHelper.isEmpty(deliveryFeeText))) {
                    if (deliveryFee > 0) {
                        RemittanceList remittanceList6a = new RemittanceList();
                        remittanceList6a.setType(1);
                        remittanceList6a.setDetailLeftSide(getString(R.string.delivery_fee));
                        remittanceList6a.setDetailRightSide(deliveryFeeText);
                        feeLine = remittanceList6a.getDetailLeftSide() + " " + remittanceList6a.getDetailRightSide();
                        feeLines.add(feeLine);
                        items.add(remittanceList6a);
                    }
                }


                try {

                    if (!(AppHelper.isEmpty(serviceFeeText))) {
                        if (serviceFee > 0) {
                            RemittanceList remittanceListOthers1 = new RemittanceList();
                            remittanceListOthers1.setType(1);
                            remittanceListOthers1.setDetailLeftSide(getString(R.string.service_mode_fee));
                            remittanceListOthers1.setDetailRightSide(serviceFeeText);
                            feeLine = remittanceListOthers1.getDetailLeftSide() + " " + remittanceListOthers1.getDetailRightSide();
                            feeLines.add(feeLine);
                            items.add(remittanceListOthers1);
                        }

                    }


                } catch (Exception e) {
                }


                // This total charges row uses chargesText, which includes the delivery fee.
                RemittanceList remittanceListSubtotal1 = new RemittanceList();
                remittanceListSubtotal1.setType(2);
                remittanceListSubtotal1.setDetailLeftSide(getString(R.string.total_charges));
                remittanceListSubtotal1.setDetailRightSide(chargesText);
                totalChargesLine = remittanceListSubtotal1.getDetailLeftSide() + " " + remittanceListSubtotal1.getDetailRightSide();
                items.add(remittanceListSubtotal1);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // Type 0 rows with an empty section and a white background act as spacers between blocks.
        RemittanceList remittanceLista = new RemittanceList();
        remittanceLista.setType(0);
        remittanceLista.setSection("");
        remittanceLista.setNeedChangeBackground(true);
        remittanceLista.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        items.add(remittanceLista);

        // This layout's total row is type 18 and does not set totalPayableLine, unlike the
        // remittance layouts.
        try {
            RemittanceList remittanceListSubtotal = new RemittanceList();
            remittanceListSubtotal.setType(18);
            remittanceListSubtotal.setDetailLeftSide(getString(R.string.total_payable));
            remittanceListSubtotal.setDetailRightSide(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), total));
            items.add(remittanceListSubtotal);
        } catch (Exception e) {
            e.printStackTrace();
        }

        String description1;
        String description2;

        try {

            // description1 is expected to be a JSON array of objects with "title" and "value"
            // keys. Each pass overwrites the string, so only the last element survives, as "title
            // value". An empty array leaves "".
            description1 = detail.getResult().getPayment().get(0).getDescription1();

            if (!AppHelper.isEmpty(description1)) {

                JSONArray jsonArray = new JSONArray(description1);
                description1 = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    description1 = jsonObject.getString("title").toString() + " " + jsonObject.getString("value").toString();
                }

            }

            // description2 is replaced by the last element's "value". An empty array keeps the raw
            // text "[]", which the check further down treats like an absent ID.
            description2 = detail.getResult().getPayment().get(0).getDescription2();

            if (!AppHelper.isEmpty(description2)) {
                JSONArray jsonArray = new JSONArray(description2);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    description2 = jsonObject.getString("value").toString();
                }

            }

            RemittanceList remittancec = new RemittanceList();
            remittancec.setType(0);
            remittancec.setSection("");
            remittancec.setNeedChangeBackground(true);
            remittancec.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
            items.add(remittancec);


            try {

                // An empty payment code, or mode 1 or 5, throws on purpose to reach the catch. The
                // catch shows the two descriptions on separate rows. With mode at its initial
                // value 1, the catch is the path taken.
                if (AppHelper.isEmpty(detail.getResult().getPayment().get(0).getPaymentCode()) || mode == 5 || mode == 1) {
                    throw new Exception(getString(R.string.show_error));
                }
                // A payment code containing the substring "BT" is also sent to the two-row form.
                if (detail.getResult().getPayment().get(0).getPaymentCode().contains("BT") == true) {
                    throw new Exception(getString(R.string.show_error));
                }
                RemittanceList remittanceListx = new RemittanceList();
                remittanceListx.setType(7);
                remittanceListx.setColor(android.R.color.darker_gray);

                if (!AppHelper.isEmpty(description2)) {
                    if (!description2.equalsIgnoreCase("[]")) {
                        // When a real ID exists, both descriptions share one grey text row, with
                        // the ID on its own line after "ID : ".
                        SpannableString styledString = new SpannableString(description1 + "\nID : " + description2);

                        remittanceListx.setTextdetail(styledString);
                    } else {
                        SpannableString styledString = new SpannableString(description1);
                        remittanceListx.setTextdetail(styledString);
                    }
                } else {

                    SpannableString styledString = new SpannableString(description1);
                    remittanceListx.setTextdetail(styledString);
                }

                items.add(remittanceListx);

                remittancec = new RemittanceList();
                remittancec.setType(0);
                remittancec.setSection("");
                remittancec.setNeedChangeBackground(true);
                remittancec.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                items.add(remittancec);

            } catch (Exception e) {

                // Without a usable payment code both descriptions are shown on their own rows
                try {
                    // The fallback adds description1, a spacer, description2 and another spacer.
                    // An exception from any of these rows is printed, and the rows added before it
                    // stay in the list.
                    RemittanceList remittanceListx = new RemittanceList();
                    remittanceListx.setType(7);
                    remittanceListx.setColor(android.R.color.darker_gray);

                    SpannableString styledString = new SpannableString(description1);
                    remittanceListx.setTextdetail(styledString);

                    items.add(remittanceListx);
                    remittancec = new RemittanceList();
                    remittancec.setType(0);
                    remittancec.setSection("");
                    remittancec.setNeedChangeBackground(true);
                    remittancec.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                    items.add(remittancec);
                    RemittanceList remittanceListxx = new RemittanceList();
                    remittanceListxx.setType(7);
                    remittanceListxx.setColor(android.R.color.darker_gray);

                    SpannableString styledStringx = new SpannableString(description2);
                    remittanceListxx.setTextdetail(styledStringx);

                    items.add(remittanceListxx);


                    remittancec = new RemittanceList();
                    remittancec.setType(0);
                    remittancec.setSection("");
                    remittancec.setNeedChangeBackground(true);
                    remittancec.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                    items.add(remittancec);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
        }


        // The adapter is created only after every row is added. buildReceiptText runs last, so it
        // reads the text fields this render has just set.
        RemittanceListAdapter adapter = new RemittanceListAdapter(getActivity(), items);

        listView.setAdapter(adapter);
        buildReceiptText();
    }

    /**
     * Renders a completed or in-progress international remittance. It writes the header and
     * status, a paid-by block, a pay-to block and the breakdown with subtotal. Then come the
     * optional home-collection section, charges, an optional discount, the total, a footer and the
     * payment descriptions. Most blocks after the breakdown are wrapped in try blocks that drop a
     * single section on failure.
     */
    private void showRemittanceDetail(TransactionHistoryDetail detail) {

        items = new ArrayList<RemittanceList>();

        Remittance remittance = detail.getResult().getRemittance();

        ArrayList<Payment> payment = detail.getResult().getPayment();
        Transaction transaction = detail.getResult().getTransaction();
        detail.getResult().getTransactionItems();
        CollectionInfo collectionInfo = null;

        // The else-if means one entry can fill only one side. When the from and to codes are
        // equal, only fromCurrency is updated in this pass.
        for (Result result : currencyList.getResult()) {

            if (result.getCode().compareToIgnoreCase(remittance.getFromCountryCurrencyCode()) == 0) {
                fromCurrency = result;
            } else if (result.getCode().compareToIgnoreCase(remittance.getToCountryCurrencyCode()) == 0) {
                toCurrency = result;
            }
        }

        // cashin amounts are formatted in the sending currency and cashout amounts in the
        // receiving one. Any other type code leaves currency at its previous value.
        if (transaction.getTransactionTypeCode().compareToIgnoreCase("cashin") == 0) {
            currency = fromCurrency;
        } else if (transaction.getTransactionTypeCode().compareToIgnoreCase("cashout") == 0) {
            currency = toCurrency;
        }
        double serviceFee = 0;
        double paymentFee = 0;
        double totalDiscount = 0;

        double corporateServiceAmount = 0;
        String corporateServiceDescription = null;

        String discountDescription = null;

        String discountText = null;
        String serviceFeeText = null;
        String paymentFeeText = null;
        String corporateServiceText = null;

        // Like the delivery layout, but with no delivery item. Repeated item types overwrite
        // rather than add.
        for (com.obnomex.slide.agentapp.model.remittance.Receipt.Item item1 : transaction.getItems()) {

            if (item1.getItemType().compareToIgnoreCase("corporate_service") == 0) {

                // corporateServiceText is shown later as the subtotal.
                corporateServiceText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), Double.parseDouble(item1.getNetAmount()));

                corporateServiceAmount = Double.parseDouble(item1.getNetAmount());
                if (!AppHelper.isEmpty(item1.getDescription())) {
                    corporateServiceDescription = item1.getDescription();
                }

            } else if (item1.getItemType().compareToIgnoreCase("payment_fee") == 0) {

                paymentFeeText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), Double.parseDouble(item1.getNetAmount()));
                paymentFee = Double.parseDouble(item1.getNetAmount());


            } else if (item1.getItemType().compareToIgnoreCase("corporate_service_fee") == 0) {

                serviceFeeText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), Double.parseDouble(item1.getNetAmount()));

                serviceFee = Double.parseDouble(item1.getNetAmount());


            } else if (item1.getItemType().compareToIgnoreCase("discount") == 0) {


                discountDescription = item1.getDescription();

                // discountText is non-null exactly when a discount item existed, and alone decides
                // whether the discount section appears below.
                discountText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), Double.parseDouble(item1.getNetAmount()));


                totalDiscount = Double.parseDouble(item1.getNetAmount());

            }

        }


        // No delivery fee is included here. Example: corporate 100, service 2, payment 1, discount
        // -5 gives charges 3 and total 98.
        String chargesText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), serviceFee + paymentFee);
        double total = corporateServiceAmount + serviceFee + paymentFee + totalDiscount;


        RemittanceList remittanceList5 = new RemittanceList();
        remittanceList5.setType(4);
        amountText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), total);
        remittanceList5.setAmount(amountText);
        amountRaw = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), total);

        remittanceList5.setRemitId(getString(R.string.remitId) + " " + remittance.getRemittanceID());
        // This layout adds ": " after the transaction ID label, where the delivery and local
        // layouts use a single space.
        remittanceList5.setTrxid(getString(R.string.transactionid) + ": " + transaction.getTransactionID());
        remittanceList5.setTrxdate(AppUtils.convertToLocalTime(AppHelper.formatDateTime(AppHelper.parseDateTime(transaction.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"));

        // Unlike the delivery layout, the summary lists the remit ID before the transaction ID.
        summaryText = remittanceList5.getAmount() + "\n" + remittanceList5.getRemitId() + "\n" + remittanceList5.getTrxid() + "\n" + remittanceList5.getTrxdate();
        items.add(remittanceList5);

        RemittanceList remittanceListz = new RemittanceList();
        remittanceListz.setType(0);
        remittanceListz.setSection(getResources().getString(R.string.status));
        items.add(remittanceListz);

        String remittanceStatus = remittance.getStatus();
        RemittanceList remittanceList4x = new RemittanceList();
        // buildStatusItem always returns a new row, so the object created on the previous line is
        // discarded.
        remittanceList4x = buildStatusItem(remittanceStatus);
        items.add(remittanceList4x);

        RemittanceList remittanceList4 = new RemittanceList();
        remittanceList4.setType(12);
        remittanceList4.setSection(getResources().getString(R.string.paid_by));
        paidByTitle = remittanceList4.getSection();
        items.add(remittanceList4);


        RemittanceList remittanceList6 = new RemittanceList();
        remittanceList6.setType(10);

        String senderName = remittance.getSender().getName();
        String senderCountry = AppUtils.getCountryName(getActivity(), remittance.getSender().getHostAddress().getCountry());
        String mobileNo = "+" + remittance.getSender().getMobileNo().getDialingCode() + " " + remittance.getSender().getMobileNo().getMobileNumber();
        String slideAccountId = getString(R.string.slide_account_id) + remittance.getSender().getAccountID();
        // The identity card number goes through AppUtils.maskValue before display. The ID type and
        // nationality are shown unmasked.
        String idType = getString(R.string.identification_type) + ": " + remittance.getSender().getIdType();
        String idNumber = getString(R.string.identification_number) + ": " + AppUtils.maskValue(remittance.getSender().getHostIdentityCard());
        String nationality = remittance.getSender().getNationality();
        String address = remittance.getSender().getHostAddress().getAddress();
        String purpose = getString(R.string.purpose) + ": " + remittance.getRecipient().getRemittancePurpose();

        // cashin shows the full nine-line sender profile. Every other type shows only name,
        // country and mobile.
        if (transaction.getTransactionTypeCode().compareToIgnoreCase("cashin") == 0) {
            remittanceList6.setDetailLeftSide(senderName + "\n" + senderCountry + "\n" + mobileNo + "\n" + slideAccountId + "\n" + idType + "\n" + idNumber + "\n" + nationality + "\n" + address + "\n" + purpose);
        } else if (transaction.getTransactionTypeCode().compareToIgnoreCase("cashout") == 0) {
            remittanceList6.setDetailLeftSide(senderName + "\n" + senderCountry + "\n" + mobileNo);
        } else {
            remittanceList6.setDetailLeftSide(senderName + "\n" + senderCountry + "\n" + mobileNo);
        }

        senderDetails = remittanceList6.getDetailLeftSide();
        items.add(remittanceList6);

        if (remittance.getRecipient().getCollectionInfo() != null) {
            collectionInfo = remittance.getRecipient().getCollectionInfo();
        }

        RemittanceList remittanceList7 = new RemittanceList();
        remittanceList7.setType(13);
        remittanceList7.setSection(getString(R.string.pay_to));
        payToTitle = remittanceList7.getSection();
        items.add(remittanceList7);

        String fullName = remittance.getRecipient().getFullName();
        String alias = remittance.getRecipient().getRecipientAlias();
        String residence = AppUtils.getCountryName(getActivity(), remittance.getRecipient().getResidentialCountry());
        String mobile1 = "+" + remittance.getRecipient().getRecipientDialingCode() + " " + remittance.getRecipient().getRecipientMobileNumber();

        String slideAccountId1 = "";
        // slideAccountId1 is filled here, but RecipientInfo below receives an empty account ID
        // instead.
        if (remittance.getRecipient().getAccountID() != null) {
            slideAccountId1 = remittance.getRecipient().getAccountID();
        }
        String removeRelationship = remittance.getRecipient().getRelationshipToSender();
        // When the recipient has no collection info, the collection mode is left out.
        String collectionMode = collectionInfo == null ? null : AppUtils.getPaymentModeLabel(getActivity(), collectionInfo.getPaymentCode());
        if (payment != null) {
            String payMode = getString(R.string.payment_mode) + ": " + payment.get(0).getPaymentModeName();
        }

        String bankAcc = null;
        String bankCode = null;
        String bankName = null;
        String holder = null;

        // A null collectionInfo throws NullPointerException here, and the silent catch leaves all
        // bank fields null. Keys are read in order: account_no, bank_name, bank_code,
        // account_holder_name. If a key is missing, the values read before it are kept. For
        // example, a missing bank_code keeps bankAcc and bankName but leaves holder null.
        try {
            if (collectionInfo.getOption() != null) {

                String pOption = (String) collectionInfo.getOption();

                JSONObject jsonObject = new JSONObject(pOption);
                bankAcc = jsonObject.getString("account_no");
                bankName = jsonObject.getString("bank_name");
                bankCode = jsonObject.getString("bank_code");
                holder = jsonObject.getString("account_holder_name");
            }
        } catch (JSONException jse) {
            jse.printStackTrace();
        } catch (Exception e) {

        }

        if (bankName == null) {
            bankName = getString(R.string.bankaccount) + ": ";
        }

        // An empty holder makes RecipientInfo skip its closing remark line.
        if (holder == null) {
            holder = "";
        }

        RemittanceList remittanceList8 = new RemittanceList();
        remittanceList8.setType(11);

        // Arguments are positional. An empty account ID makes toString print the account label
        // with " -". The masked bank account fills the bank slot, and the holder name fills the
        // remark slot.
        remittanceList8.setDetailLeftSide(new RecipientInfo(fullName, alias, residence, mobile1, "", removeRelationship, collectionMode, AppUtils.maskValue(bankAcc), holder).toString());

        recipientDetails = remittanceList8.getDetailLeftSide();

        items.add(remittanceList8);

        RemittanceList remittanceListBreakdown0 = new RemittanceList();
        remittanceListBreakdown0.setType(14);
        remittanceListBreakdown0.setSection(getString(R.string.breakdown));
        breakdownTitle = remittanceListBreakdown0.getSection();
        items.add(remittanceListBreakdown0);


        // The corporate service description is a JSON array of title/value objects. Each one
        // becomes its own row and a breakdown line. Only JSONException is caught here. Other
        // exceptions leave the method.
        try {

            if (!(AppHelper.isEmpty(corporateServiceDescription))) {

                JSONArray jsonArray = new JSONArray(corporateServiceDescription);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);


                    RemittanceList remittanceListOthers0 = new RemittanceList();
                    remittanceListOthers0.setType(1);
                    remittanceListOthers0.setDetailLeftSide(jsonObject.getString("title"));
                    remittanceListOthers0.setDetailRightSide(jsonObject.getString("value"));

                    breakdownLine = remittanceListOthers0.getDetailLeftSide() + "  " + remittanceListOthers0.getDetailRightSide();
                    breakdownLines.add(breakdownLine);
                    items.add(remittanceListOthers0);
                }

            }

        } catch (JSONException jse) {
            jse.printStackTrace();
        }

        // Without a corporate_service item, the subtotal row keeps its label but no amount is set.
        RemittanceList remittanceList9 = new RemittanceList();
        remittanceList9.setType(2);
        remittanceList9.setDetailLeftSide(getString(R.string.subtotal));
        if (!AppHelper.isEmpty(corporateServiceText)) {
            remittanceList9.setDetailRightSide(corporateServiceText);
        }
        subtotalLine = remittanceList9.getDetailLeftSide() + " " + remittanceList9.getDetailRightSide();
        items.add(remittanceList9);

        // The delivery section appears only for remittances with a home collection record. An
        // exception inside it drops the rest of that section without stopping the render.
        try {

            if (remittance.getHomeCollection() != null) {


                RemittanceList remittanceList = new RemittanceList();
                remittanceList.setType(13);
                remittanceList.setSection(getString(R.string.delivery));
                items.add(remittanceList);


                RemittanceList remittanceList2 = new RemittanceList();
                remittanceList2.setType(1);
                remittanceList2.setDetailLeftSide(getString(R.string.delivery_mode));
                remittanceList2.setDetailRightSide(detail.getResult().getRemittance().getHomeCollection().getDeliveryModeName());
                items.add(remittanceList2);

                RemittanceList remittanceList2x = new RemittanceList();
                remittanceList2x.setType(1);
                remittanceList2x.setDetailLeftSide(getString(R.string.delivery_id));

                remittanceList2x.setDetailRightSide(remittance.getHomeCollection().getDeliveryID());
                items.add(remittanceList2x);

                try {
                    // The update time is converted before the status check. A conversion failure
                    // therefore drops the delivery time row even when the status is completed.
                    String delivery = AppUtils.convertToLocalTime((remittance.getHomeCollection().getUpdatedAt().toString()), "yyyy-MM-dd HH:mm:ss");


                    // The delivery time row is added only when the home collection status is
                    // "completed", ignoring case.
                    if (remittance.getHomeCollection().getStatus().equalsIgnoreCase("completed")) {
                        RemittanceList remittanceList0 = new RemittanceList();
                        remittanceList0.setType(1);
                        remittanceList0.setDetailLeftSide(getString(R.string.delivery_time));
                        remittanceList0.setDetailRightSide(delivery);
                        items.add(remittanceList0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        RemittanceList remittanceListBreakdown = new RemittanceList();
        remittanceListBreakdown.setType(15);
        remittanceListBreakdown.setSection(getResources().getString(R.string.charges));
        chargesTitle = remittanceListBreakdown.getSection();
        items.add(remittanceListBreakdown);


        // As in the delivery layout, a missing first payment just leaves out the payment mode row.
        try {

            RemittanceList remittanceList0 = new RemittanceList();
            remittanceList0.setType(1);
            remittanceList0.setDetailLeftSide(getString(R.string.payment_mode));
            remittanceList0.setDetailRightSide(payment.get(0).getPaymentModeName());
            items.add(remittanceList0);

        } catch (Exception e) {
        }


        // Payment and service fee rows require non-empty text and a positive amount. The charges
        // total still includes fees that get no row.
        if (!(AppHelper.isEmpty(paymentFeeText))) {
            if (paymentFee > 0) {
                RemittanceList remittanceListOthers0 = new RemittanceList();
                remittanceListOthers0.setType(1);
                remittanceListOthers0.setDetailLeftSide(getString(R.string.payment_mode_fee));
                remittanceListOthers0.setDetailRightSide(paymentFeeText);
                feeLine = remittanceListOthers0.getDetailLeftSide() + " " + remittanceListOthers0.getDetailRightSide();
                feeLines.add(feeLine);
                items.add(remittanceListOthers0);
            }
        }

        try {

            if (!(AppHelper.isEmpty(serviceFeeText))) {
                if (serviceFee > 0) {
                    RemittanceList remittanceListOthers1 = new RemittanceList();
                    remittanceListOthers1.setType(1);
                    remittanceListOthers1.setDetailLeftSide(getString(R.string.service_mode_fee));
                    remittanceListOthers1.setDetailRightSide(serviceFeeText);
                    feeLine = remittanceListOthers1.getDetailLeftSide() + " " + remittanceListOthers1.getDetailRightSide();
                    feeLines.add(feeLine);
                    items.add(remittanceListOthers1);
                }

            }


        } catch (Exception e) {
        }


        RemittanceList remittanceListSubtotal1 = new RemittanceList();
        remittanceListSubtotal1.setType(2);
        remittanceListSubtotal1.setDetailLeftSide(getString(R.string.total_charges));
        remittanceListSubtotal1.setDetailRightSide(chargesText);
        totalChargesLine = remittanceListSubtotal1.getDetailLeftSide() + " " + remittanceListSubtotal1.getDetailRightSide();
        items.add(remittanceListSubtotal1);

        // The section title, discount name and total-discount line are set together.
        // buildReceiptText tests only discountLine, so a layout without a discount leaves the
        // previous render's values in place.
        if (!(AppHelper.isEmpty(discountText))) {

            RemittanceList remittanceListBreakdown1 = new RemittanceList();
            remittanceListBreakdown1.setType(16);
            remittanceListBreakdown1.setSection(getResources().getString(R.string.discount));
            items.add(remittanceListBreakdown1);
            discountTitle = remittanceListBreakdown1.getSection();

            RemittanceList remittanceListOthers90 = new RemittanceList();
            remittanceListOthers90.setType(1);
            remittanceListOthers90.setDetailLeftSide(getString(R.string.discount_name));
            remittanceListOthers90.setDetailRightSide(discountDescription);
            discountLine = remittanceListOthers90.getDetailLeftSide() + " " + remittanceListOthers90.getDetailRightSide();
            items.add(remittanceListOthers90);

            RemittanceList remittanceListSubtotal90 = new RemittanceList();
            remittanceListSubtotal90.setType(2);
            remittanceListSubtotal90.setDetailLeftSide(getString(R.string.total_discount));
            remittanceListSubtotal90.setDetailRightSide(discountText);
            totalDiscountLine = remittanceListSubtotal90.getDetailLeftSide() + " " + remittanceListSubtotal90.getDetailRightSide();
            items.add(remittanceListSubtotal90);
        }


        // A type 17 white spacer comes before the type 5 total row in the remittance and local
        // layouts.
        RemittanceList remittanceListm = new RemittanceList();
        remittanceListm.setType(17);
        remittanceListm.setSection("");
        remittanceListm.setNeedChangeBackground(true);
        remittanceListm.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        items.add(remittanceListm);

        RemittanceList remittanceList9a = new RemittanceList();
        remittanceList9a.setType(5);
        remittanceList9a.setDetailLeftSide(getString(R.string.totalpayable));
        remittanceList9a.setDetailRightSide(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), total));
        totalPayableLine = remittanceList9a.getDetailLeftSide() + " " + remittanceList9a.getDetailRightSide();
        items.add(remittanceList9a);

        RemittanceList remittanceList11 = new RemittanceList();
        remittanceList11.setType(7);

        // If the remittance has a company, its HTML receipt footer is shown, and an empty footer
        // leaves the text unset. With no company, the built-in declaration string is parsed as
        // HTML instead.
        if (remittance.getRemittanceCompany() != null) {

            if (!AppUtils.isEmpty(remittance.getRemittanceCompany().getReceiptFooter())) {
                remittanceList11.setTextdetail(Html.fromHtml((remittance.getRemittanceCompany().getReceiptFooter())));

            }
        } else {
            remittanceList11.setTextdetail(Html.fromHtml(getString(R.string.receiptdeclaration)));
        }


        items.add(remittanceList11);


        String description1;
        String description2;

        // The description handling is the same as in the delivery layout: each JSON array
        // collapses to its last element, and the payment code and mode decide between one combined
        // row and two separate rows.
        try {

            description1 = detail.getResult().getPayment().get(0).getDescription1();

            if (!AppHelper.isEmpty(description1)) {

                JSONArray jsonArray = new JSONArray(description1);
                description1 = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    description1 = jsonObject.getString("title").toString() + " " + jsonObject.getString("value").toString();
                }

            }

            description2 = detail.getResult().getPayment().get(0).getDescription2();

            if (!AppHelper.isEmpty(description2)) {
                JSONArray jsonArray = new JSONArray(description2);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    description2 = jsonObject.getString("value").toString();
                }

            }

            RemittanceList remittancec = new RemittanceList();
            remittancec.setType(0);
            remittancec.setSection("");
            remittancec.setNeedChangeBackground(true);
            remittancec.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
            items.add(remittancec);


            try {

                if (AppHelper.isEmpty(detail.getResult().getPayment().get(0).getPaymentCode()) || mode == 5 || mode == 1) {
                    throw new Exception(getString(R.string.show_error));
                }
                if (detail.getResult().getPayment().get(0).getPaymentCode().contains("BT") == true) {
                    throw new Exception(getString(R.string.show_error));
                }
                RemittanceList remittanceListx = new RemittanceList();
                remittanceListx.setType(7);
                remittanceListx.setColor(android.R.color.darker_gray);

                if (!AppHelper.isEmpty(description2)) {
                    if (!description2.equalsIgnoreCase("[]")) {
                        SpannableString styledString = new SpannableString(description1 + "\nID : " + description2);

                        remittanceListx.setTextdetail(styledString);
                    } else {
                        SpannableString styledString = new SpannableString(description1);
                        remittanceListx.setTextdetail(styledString);
                    }
                } else {

                    SpannableString styledString = new SpannableString(description1);
                    remittanceListx.setTextdetail(styledString);
                }

                items.add(remittanceListx);

                remittancec = new RemittanceList();
                remittancec.setType(0);
                remittancec.setSection("");
                remittancec.setNeedChangeBackground(true);
                remittancec.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                items.add(remittancec);

            } catch (Exception e) {

                try {
                    RemittanceList remittanceListx = new RemittanceList();
                    remittanceListx.setType(7);
                    remittanceListx.setColor(android.R.color.darker_gray);

                    SpannableString styledString = new SpannableString(description1);
                    remittanceListx.setTextdetail(styledString);

                    items.add(remittanceListx);
                    remittancec = new RemittanceList();
                    remittancec.setType(0);
                    remittancec.setSection("");
                    remittancec.setNeedChangeBackground(true);
                    remittancec.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                    items.add(remittancec);
                    RemittanceList remittanceListxx = new RemittanceList();
                    remittanceListxx.setType(7);
                    remittanceListxx.setColor(android.R.color.darker_gray);

                    SpannableString styledStringx = new SpannableString(description2);
                    remittanceListxx.setTextdetail(styledStringx);

                    items.add(remittanceListxx);


                    remittancec = new RemittanceList();
                    remittancec.setType(0);
                    remittancec.setSection("");
                    remittancec.setNeedChangeBackground(true);
                    remittancec.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                    items.add(remittancec);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
        }


        // Rendering finishes by attaching a new adapter and rebuilding the receipt text from the
        // fields set during this call.
        RemittanceListAdapter adapter = new RemittanceListAdapter(getActivity(), items);

        listView.setAdapter(adapter);
        buildReceiptText();

    }

    /**
     * Renders a domestic remittance from the local detail model. It writes the header, a pay-to or
     * paid-by block, and an optional message block. The breakdown, charges, discount and total
     * appear only for local_cashin transactions. For other types, the fields for the breakdown,
     * charges and total keep their previous values.
     */
    private void showLocalRemittanceDetail(RemittanceLocalDetail detail) {

        items = new ArrayList<RemittanceList>();
        com.obnomex.slide.agentapp.model.remittance_local_detail.Remittance remit = detail.getResult().getRemittance();
        // The raw ArrayList casts only check the runtime class. The model's lists must really be
        // ArrayList instances, or these lines throw ClassCastException.
        ArrayList<com.obnomex.slide.agentapp.model.remittance_local_detail.Payment> payment = (ArrayList) detail.getResult().getPayment();
        com.obnomex.slide.agentapp.model.remittance_local_detail.Transaction transaction = detail.getResult().getTransaction();
        ArrayList<TransactionItem> transaction_items = (ArrayList) detail.getResult().getTransactionItems();

        // Both loops match fromCountryCurrencyCode, so from and to end as the same entry, the last
        // match. currency then uses it.
        for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : currencyList.getResult()) {

            if (result.getCode().compareToIgnoreCase(remit.getFromCountryCurrencyCode()) == 0) {
                fromCurrency = result;
            }
        }
        for (com.obnomex.slide.agentapp.model.countrycurrency.Result result : currencyList.getResult()) {

            if (result.getCode().compareToIgnoreCase(remit.getFromCountryCurrencyCode()) == 0) {
                toCurrency = result;
            }
        }
        currency = fromCurrency;
        double serviceFee = 0;
        double paymentFee = 0;
        double totalDiscount = 0;
        double corporateServiceAmount = 0;

        String discountDescription = null;

        String corporateServiceDescription = null;

        String discountText = null;
        String serviceFeeText = null;
        String corporateServiceText = null;

        for (com.obnomex.slide.agentapp.model.remittance_local_detail.Item item1 : transaction.getItems()) {

            if (item1.getItemType().compareToIgnoreCase("corporate_service") == 0) {

                String amt = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), Double.parseDouble(item1.getNetAmount()));
                corporateServiceAmount = Double.parseDouble(item1.getNetAmount());

                corporateServiceText = amt;
                if (!AppHelper.isEmpty(item1.getDescription())) {
                    corporateServiceDescription = item1.getDescription();
                }
            } else if (item1.getItemType().compareToIgnoreCase("payment_fee") == 0) {
                // The payment fee is formatted and the result dropped. Only the number is kept,
                // and it feeds chargesText and the total. This layout builds no payment fee row.
                AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), Double.parseDouble(item1.getNetAmount()));

                paymentFee = Double.parseDouble(item1.getNetAmount());
            } else if (item1.getItemType().compareToIgnoreCase("corporate_service_fee") == 0) {
                serviceFeeText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), Double.parseDouble(item1.getNetAmount()));

                serviceFee = Double.parseDouble(item1.getNetAmount());
            } else if (item1.getItemType().compareToIgnoreCase("discount") == 0) {
                discountDescription = item1.getDescription();
                discountText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), Double.parseDouble(item1.getNetAmount()));

                totalDiscount = Double.parseDouble(item1.getNetAmount());
            }
        }

        // Example: corporate 50, service 1.5, payment 0.5, no discount gives charges 2 and total
        // 52.
        String chargesText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), serviceFee + paymentFee);
        double total = corporateServiceAmount + serviceFee + paymentFee + totalDiscount;


        RemittanceList remittanceList5 = new RemittanceList();
        remittanceList5.setType(4);
        amountText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), total);
        remittanceList5.setAmount(amountText);
        amountRaw = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), total);
        String a = getString(R.string.remitId);
        if (!SessionManager.getInstance(getActivity()).isEnglish()) {
            a = FontHelper.getInstance(getActivity()).resolveFontName(a);
        }
        remittanceList5.setRemitId(a + " " + remit.getRemittanceID());

        String b = getString(R.string.transactionid);
        if (!SessionManager.getInstance(getActivity()).isEnglish()) {
            b = FontHelper.getInstance(getActivity()).resolveFontName(b);
        }

        remittanceList5.setTrxid(b + " " + transaction.getTransactionID());
        remittanceList5.setTrxdate(AppUtils.convertToLocalTime(AppHelper.formatDateTime(AppHelper.parseDateTime(transaction.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"));

        // This summary also includes the remit ID, giving four lines: amount, remit ID,
        // transaction ID and date.
        summaryText = remittanceList5.getAmount() + "\n" + remittanceList5.getRemitId() + "\n" + remittanceList5.getTrxid() + "\n" + remittanceList5.getTrxdate();
        items.add(remittanceList5);

        com.obnomex.slide.agentapp.model.remittance_local_detail.CollectionInfo collectionInfo = null;
        if (remit.getRecipient().getCollectionInfo() != null) {
            collectionInfo = remit.getRecipient().getCollectionInfo();
        }

        RemittanceList remittanceListMore0 = new RemittanceList();
        remittanceListMore0.setType(13);
        // A local_cashin transaction titles the party block pay-to, and any other type titles it
        // paid-by. Both are stored in payToTitle, so paidByTitle keeps its previous value.
        if (detail.getResult().getTransaction().getTransactionTypeCode().equalsIgnoreCase("local_cashin")) {
            String name = getString(R.string.pay_to);
            if (!SessionManager.getInstance(getActivity()).isEnglish()) {
                name = FontHelper.getInstance(getActivity()).resolveFontName(name);
            }
            remittanceListMore0.setSection(name);

        } else {
            String name = getString(R.string.paid_by);
            if (!SessionManager.getInstance(getActivity()).isEnglish()) {
                name = FontHelper.getInstance(getActivity()).resolveFontName(name);
            }
            remittanceListMore0.setSection(name);
        }
        payToTitle = remittanceListMore0.getSection();
        items.add(remittanceListMore0);


        String alias = remit.getRecipient().getRecipientAlias();
        String mobile = "+" + remit.getRecipient().getRecipientDialingCode() + " " + remit.getRecipient().getRecipientMobileNumber();

        // Either branch prefixes the label, so slideAccountId always has text. The first branch of
        // each chain that follows is therefore the one taken.
        String slideAccountId = "";
        if (remit.getRecipient().getAccountID() != null) {
            slideAccountId = getString(R.string.slide_account_id_lbl) + " " + remit.getRecipient().getAccountID();
        } else slideAccountId = getString(R.string.slide_account_id_lbl) + " - ";

        // The collection info is used directly here. If the recipient has none, this throws out of
        // the method before any party row is added.
        String collection = getString(R.string.collection_mode) + ": " + remit.getRecipient().getCollectionInfo().getPaymentModeName();

        RemittanceList remittanceList7 = new RemittanceList();
        remittanceList7.setType(11);


        if (detail.getResult().getTransaction().getTransactionTypeCode().equalsIgnoreCase("local_cashin")) {
            if (!slideAccountId.isEmpty()) {
                // For local_cashin, the block lists the recipient alias, mobile number and
                // collection mode, each followed by a newline.
                remittanceList7.setDetailLeftSide(alias + "\n" + mobile + "\n" + collection + "\n");
            } else if (!AppHelper.isEmpty(slideAccountId)) {
                remittanceList7.setDetailLeftSide(alias + "\n" + mobile + "\n" + collection + "\n");
            } else if (collectionInfo.getOption() != null) {
                remittanceList7.setDetailLeftSide(alias + "\n" + mobile + "\n" + collection + "\n");
            } else
                remittanceList7.setDetailLeftSide(alias + "\n" + collection + "\n");
        } else {
            // For other types, the block shows the sender's name and mobile number from the
            // remittance instead of recipient details.
            String name = detail.getResult().getRemittance().getSender().getName();
            String sender_mobile = "+" + detail.getResult().getRemittance().getSender().getMobileNo().getDialingCode() + " " + detail.getResult().getRemittance().getSender().getMobileNo().getMobileNumber();
            if (!slideAccountId.isEmpty()) {
                remittanceList7.setDetailLeftSide(name + "\n" + sender_mobile);
            } else if (!AppHelper.isEmpty(slideAccountId)) {
                remittanceList7.setDetailLeftSide(name + "\n" + sender_mobile);
            } else if (collectionInfo.getOption() != null) {
                remittanceList7.setDetailLeftSide(name + "\n" + sender_mobile);
            } else
                remittanceList7.setDetailLeftSide(name);
        }

        recipientDetails = remittanceList7.getDetailLeftSide();
        items.add(remittanceList7);

        try {
            // A message section appears only when the transaction remark has text. Any exception,
            // including a null localDetail, just drops that section.
            if (!AppHelper.isEmpty(localDetail.getResult().getTransaction().getRemark())) {

                RemittanceList remittanceList7xx = new RemittanceList();
                remittanceList7xx.setType(13);
                String slideTxt = getString(R.string.slide_text_message);
                if (!SessionManager.getInstance(getActivity()).isEnglish()) {
                    slideTxt = FontHelper.getInstance(getActivity()).resolveFontName(slideTxt);
                }
                remittanceList7xx.setSection(slideTxt);
                items.add(remittanceList7xx);

                RemittanceList remittanceList9xx = new RemittanceList();
                remittanceList9xx.setType(11);

                remittanceList9xx.setDetailLeftSide(localDetail.getResult().getTransaction().getRemark());

                items.add(remittanceList9xx);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Only local_cashin gets the breakdown, subtotal, charges, discount and total rows. Other
        // transaction types end with the party and message blocks.
        if (detail.getResult().getTransaction().getTransactionTypeCode().equalsIgnoreCase("local_cashin")) {
            RemittanceList remittanceListBreakdown0 = new RemittanceList();
            remittanceListBreakdown0.setType(14);
            String b1 = getString(R.string.breakdown);
            if (!SessionManager.getInstance(getActivity()).isEnglish()) {
                b1 = FontHelper.getInstance(getActivity()).resolveFontName(b1);
            }

            remittanceListBreakdown0.setSection(b1);
            breakdownTitle = remittanceListBreakdown0.getSection();
            items.add(remittanceListBreakdown0);

            try {

                // The corporate service description is read as JSON title/value pairs, as in the
                // remittance layouts. Here every exception is caught and printed, not just
                // JSONException.
                if (!AppHelper.isEmpty(corporateServiceDescription)) {

                    JSONArray jsonArray = new JSONArray(corporateServiceDescription);

                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);

                        RemittanceList remittanceListOthers0 = new RemittanceList();
                        remittanceListOthers0.setType(1);
                        remittanceListOthers0.setDetailLeftSide(jsonObject.getString("title"));
                        remittanceListOthers0.setDetailRightSide(jsonObject.getString("value"));

                        breakdownLine = remittanceListOthers0.getDetailLeftSide() + "  " + remittanceListOthers0.getDetailRightSide();
                        breakdownLines.add(breakdownLine);
                        items.add(remittanceListOthers0);
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

            RemittanceList remittanceListSubtotal0 = new RemittanceList();
            remittanceListSubtotal0.setType(2);
            String s = getString(R.string.subtotal);
            if (!SessionManager.getInstance(getActivity()).isEnglish()) {
                s = FontHelper.getInstance(getActivity()).resolveFontName(s);
            }
            remittanceListSubtotal0.setDetailLeftSide(s);


            if (!AppHelper.isEmpty(corporateServiceText)) {
                remittanceListSubtotal0.setDetailRightSide(corporateServiceText);
            }
            subtotalLine = remittanceListSubtotal0.getDetailLeftSide() + " " + remittanceListSubtotal0.getDetailRightSide();
            items.add(remittanceListSubtotal0);



            RemittanceList remittanceListBreakdownCharges = new RemittanceList();
            remittanceListBreakdownCharges.setType(15);
            String bd = getString(R.string.charges);
            if (!SessionManager.getInstance(getActivity()).isEnglish()) {
                bd = FontHelper.getInstance(getActivity()).resolveFontName(bd);
            }
            remittanceListBreakdownCharges.setSection(bd);
            chargesTitle = remittanceListBreakdownCharges.getSection();
            items.add(remittanceListBreakdownCharges);

            try {

                RemittanceList remittanceList0 = new RemittanceList();
                remittanceList0.setType(1);
                String y = getString(R.string.payment_mode);
                if (!SessionManager.getInstance(getActivity()).isEnglish()) {
                    y = FontHelper.getInstance(getActivity()).resolveFontName(y);
                }

                remittanceList0.setDetailLeftSide(y);
                remittanceList0.setDetailRightSide(payment.get(0).getPaymentModeName());
                items.add(remittanceList0);

            } catch (Exception e) {
            }


            try {
                // The service fee row needs non-empty text and a positive amount, and it is the
                // only fee row in this layout.
                if (!AppHelper.isEmpty(serviceFeeText) && serviceFee > 0) {

                    RemittanceList remittanceListOthers1 = new RemittanceList();
                    remittanceListOthers1.setType(1);
                    String c1 = getString(R.string.service_mode_fee);
                    if (!SessionManager.getInstance(getActivity()).isEnglish()) {
                        c1 = FontHelper.getInstance(getActivity()).resolveFontName(c1);
                    }

                    remittanceListOthers1.setDetailLeftSide(c1);
                    remittanceListOthers1.setDetailRightSide(serviceFeeText);
                    feeLine = remittanceListOthers1.getDetailLeftSide() + " " + remittanceListOthers1.getDetailRightSide();
                    feeLines.add(feeLine);
                    items.add(remittanceListOthers1);
                }
            } catch (Exception e) {
            }

            RemittanceList remittanceListSubtotal1 = new RemittanceList();
            remittanceListSubtotal1.setType(2);
            String tc = getString(R.string.total_charges);
            if (!SessionManager.getInstance(getActivity()).isEnglish()) {
                tc = FontHelper.getInstance(getActivity()).resolveFontName(tc);
            }

            remittanceListSubtotal1.setDetailLeftSide(tc);
            // chargesText is the service fee plus the payment fee, formatted with formatLocalAmount.
            remittanceListSubtotal1.setDetailRightSide(chargesText);
            totalChargesLine = remittanceListSubtotal1.getDetailLeftSide() + " " + remittanceListSubtotal1.getDetailRightSide();
            items.add(remittanceListSubtotal1);



            // A discount section is added only when a discount item was formatted. Its three
            // strings feed the discount block of the text summary.
            if (!AppHelper.isEmpty(discountText)) {

                RemittanceList remittanceListxBreakdown1 = new RemittanceList();
                remittanceListxBreakdown1.setType(16);
                String discount = getString(R.string.discount);
                if (!SessionManager.getInstance(getActivity()).isEnglish()) {
                    discount = FontHelper.getInstance(getActivity()).resolveFontName(discount);
                }
                remittanceListxBreakdown1.setSection(discount);
                items.add(remittanceListxBreakdown1);
                discountTitle = remittanceListxBreakdown1.getSection();

                RemittanceList remittanceListOthers90x = new RemittanceList();
                remittanceListOthers90x.setType(1);
                String name = getString(R.string.discount_name);
                if (!SessionManager.getInstance(getActivity()).isEnglish()) {
                    name = FontHelper.getInstance(getActivity()).resolveFontName(name);
                }
                remittanceListOthers90x.setDetailLeftSide(name);
                remittanceListOthers90x.setDetailRightSide(discountDescription);
                discountLine = remittanceListOthers90x.getDetailLeftSide() + " " + remittanceListOthers90x.getDetailRightSide();
                items.add(remittanceListOthers90x);

                RemittanceList remittanceList16 = new RemittanceList();
                remittanceList16.setType(2);
                String tdc = getString(R.string.total_discount);
                if (!SessionManager.getInstance(getActivity()).isEnglish()) {
                    tdc = FontHelper.getInstance(getActivity()).resolveFontName(tdc);
                }
                remittanceList16.setDetailLeftSide(tdc);
                remittanceList16.setDetailRightSide(discountText);
                totalDiscountLine = remittanceList16.getDetailLeftSide() + " " + remittanceList16.getDetailRightSide();
                items.add(remittanceList16);
            }

            RemittanceList remittanceList9a = new RemittanceList();
            remittanceList9a.setType(17);
            remittanceList9a.setSection("");
            remittanceList9a.setNeedChangeBackground(true);
            remittanceList9a.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
            items.add(remittanceList9a);

            RemittanceList remittanceList9 = new RemittanceList();
            remittanceList9.setType(5);
            String tp = getString(R.string.totalpayable);
            if (!SessionManager.getInstance(getActivity()).isEnglish()) {
                tp = FontHelper.getInstance(getActivity()).resolveFontName(tp);
            }
            remittanceList9.setDetailLeftSide(tp);
            // The total uses the same currency entry and adds the signed discount, as in the other
            // layouts.
            remittanceList9.setDetailRightSide(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), total));
            totalPayableLine = remittanceList9.getDetailLeftSide() + " " + remittanceList9.getDetailRightSide();

            items.add(remittanceList9);
        }


        RemittanceListAdapter adapter = new RemittanceListAdapter(getActivity(), items);

        listView.setAdapter(adapter);
        buildReceiptText();

    }

    // Builds a plain-text summary of the receipt from the collected lines
    private String buildReceiptText() {
        // The text is assembled in a fixed order: summary, paid-by heading and sender, pay-to
        // heading and recipient, breakdown, subtotal, charges, discount, then the total. Blank
        // lines separate the groups. Each piece comes from fields the last show method set, so a
        // field it skipped carries over from an earlier render.
        String emailBody = "";

        if (!AppHelper.isEmpty(summaryText)) {
            emailBody += summaryText + "\n";
        }


        emailBody += "\n";

        // The paid-by and pay-to titles are appended without an empty check. If they were never
        // set, the text "null" is written.
        emailBody += paidByTitle + "\n";

        if (!AppHelper.isEmpty(senderDetails)) {
            emailBody += senderDetails + "\n";
        }

        emailBody += "\n";

        emailBody += payToTitle + "\n";

        if (!AppHelper.isEmpty(recipientDetails)) {
            emailBody += recipientDetails + "\n";
        }

        // The breakdown heading and lines appear only when breakdownLines has entries. The
        // subtotal line after this check is always appended.
        if (!breakdownLines.isEmpty()) {

            emailBody += "\n";
            emailBody += breakdownTitle + "\n";

            for (String line : breakdownLines) {
                emailBody += line + "\n";
            }
        }

        emailBody += subtotalLine + "\n";

        // The charges heading, fee lines and total charges line are written only when at least one
        // fee row was recorded.
        if (!feeLines.isEmpty()) {

            emailBody += "\n";
            emailBody += chargesTitle + "\n";

            for (String line : feeLines) {
                emailBody += line + "\n";
            }

            emailBody += totalChargesLine + "\n";
        }

        // discountLine alone decides whether the discount block is written, and its title and
        // total lines are appended with it.
        if (!AppHelper.isEmpty(discountLine)) {

            emailBody += "\n";
            emailBody += discountTitle + "\n";
            emailBody += discountLine + "\n";
            emailBody += totalDiscountLine + "\n";
        }


        emailBody += "\n";

        // The total payable line ends the text without a trailing newline.
        emailBody += totalPayableLine;

        return emailBody;
    }

    /**
     * Inner, not static, because toString calls the fragment's getString to label its lines. An
     * instance can only be used while the fragment is attached.
     */
    private class RecipientInfo {

        String fullName, recipientAlias, residence, mobile, accountId, relationship, collectionMode, bankAccount, remark;

        /**
         * Stores the nine values as given. toString decides which of them appear.
         */
        public RecipientInfo(String fullName, String recipientAlias, String residence, String mobile, String accountId, String relationship, String collectionMode, String bankAccount, String remark) {
            this.fullName = fullName;
            this.recipientAlias = recipientAlias;
            this.residence = residence;
            this.mobile = mobile;
            this.accountId = accountId;
            this.relationship = relationship;
            this.collectionMode = collectionMode;
            this.bankAccount = bankAccount;
            this.remark = remark;
        }

        @Override
        public String toString() {

            String s = "";

            s += fullName + "\n";
            s += recipientAlias + "\n";
            s += residence + "\n";
            s += mobile + "\n";

            // A non-empty account ID follows the label directly, with no space. An empty or null
            // one gives the label followed by " -".
            if (!AppUtils.isEmpty(accountId)) {
                s += getString(R.string.slide_account_id_lbl) + accountId + "\n";
            } else s += getString(R.string.slide_account_id_lbl) + " -" + "\n";

            s += getString(R.string.relationship_to_sender) + " " + relationship + "\n";


            // The collection mode and bank account lines are written only when they have text. A
            // remittance without collection info passes a null mode, so that line is skipped.
            if (!AppUtils.isEmpty(collectionMode)) {
                s += getString(R.string.col_mode) + " " + collectionMode + "\n";
            }

            if (!AppUtils.isEmpty(bankAccount)) {
                s += getString(R.string.bankaccount) + ": " + bankAccount + "\n";
            }

            // The remark, which carries the account holder name from showRemittanceDetail, ends
            // the block without a newline.
            if (!AppUtils.isEmpty(remark)) {
                s += remark;
            }

            return s;
        }
    }

    /**
     * Maps a status string to a type 8 row holding four image resources and a label. The status is
     * lower-cased first, so a null status throws back to the caller. Example: "Pending_Payment"
     * becomes "pending_payment", whose row puts store_pink first and uses the pending-payment
     * string as its label.
     */
    private RemittanceList buildStatusItem(String remittanceStatus) {

            remittanceStatus = remittanceStatus.toLowerCase();
        // Every case, including default, replaces this object with a new row, so it only matters
        // if the switch were left without an assignment.
        RemittanceList remittanceList4x = new RemittanceList();
            switch (remittanceStatus) {

            // Rejected and cancelled rows use all-grey images and show the status through
            // AppUtils.formatLabel.
            case "rejected":

                remittanceList4x = new RemittanceList();
                remittanceList4x.setType(8);

                remittanceList4x.setImageButton(R.drawable.pending_grey);
                remittanceList4x.setImageButton2(R.drawable.delivering_grey);

                remittanceList4x.setImageButton3(R.drawable.store_grey);
                remittanceList4x.setImageButton4(R.drawable.approved_grey);

                remittanceList4x.setDetailLeftSide(AppUtils.formatLabel(remittanceStatus));
                remittanceList4x.setDetailRightSide("");

                break;

            case "cancelled":


                remittanceList4x = new RemittanceList();
                remittanceList4x.setType(8);

                remittanceList4x.setImageButton(R.drawable.pending_grey);
                remittanceList4x.setImageButton2(R.drawable.delivering_grey);

                remittanceList4x.setImageButton3(R.drawable.store_grey);
                remittanceList4x.setImageButton4(R.drawable.approved_grey);

                remittanceList4x.setDetailLeftSide(AppUtils.formatLabel(remittanceStatus));
                remittanceList4x.setDetailRightSide("");

                break;

            // The "initial" status lights the first image in pink and shows the processing string,
            // not a formatted label.
            case "initial":

                remittanceList4x = new RemittanceList();
                remittanceList4x.setType(8);

                remittanceList4x.setImageButton(R.drawable.pending_pink);
                remittanceList4x.setImageButton2(R.drawable.delivering_grey);

                remittanceList4x.setImageButton3(R.drawable.store_grey);
                remittanceList4x.setImageButton4(R.drawable.approved_grey);

                remittanceList4x.setDetailLeftSide(getString(R.string.slide_status_processing));
                remittanceList4x.setDetailRightSide("");


                break;

            // The pending states start the image sequence with the store image. "pending_payment"
            // highlights that first image, and "pending_collection" highlights the third,
            // delivering, image.
            case "pending_payment":

                remittanceList4x = new RemittanceList();
                remittanceList4x.setType(8);

                remittanceList4x.setImageButton(R.drawable.store_pink);
                remittanceList4x.setImageButton2(R.drawable.pending_grey);

                remittanceList4x.setImageButton3(R.drawable.delivering_grey);
                remittanceList4x.setImageButton4(R.drawable.approved_grey);

                remittanceList4x.setDetailLeftSide(getString(R.string.slide_status_pending_pay));
                remittanceList4x.setDetailRightSide("");

                break;

            case "pending_collection":

                remittanceList4x = new RemittanceList();
                remittanceList4x.setType(8);

                remittanceList4x.setImageButton(R.drawable.store_grey);
                remittanceList4x.setImageButton2(R.drawable.pending_grey);

                remittanceList4x.setImageButton3(R.drawable.delivering_pink);
                remittanceList4x.setImageButton4(R.drawable.approved_grey);

                remittanceList4x.setDetailLeftSide(getString(R.string.slide_status_pending_collection));
                remittanceList4x.setDetailRightSide("");

                break;

            // Processing, delivering and collected each highlight one image in pink and label the
            // row with the formatted status text.
            case "processing":

                remittanceList4x = new RemittanceList();
                remittanceList4x.setType(8);

                remittanceList4x.setImageButton(R.drawable.store_grey);
                remittanceList4x.setImageButton2(R.drawable.pending_pink);

                remittanceList4x.setImageButton3(R.drawable.delivering_grey);
                remittanceList4x.setImageButton4(R.drawable.approved_grey);

                remittanceList4x.setDetailLeftSide(AppUtils.formatLabel(remittanceStatus));
                remittanceList4x.setDetailRightSide("");

                break;

            case "delivering":

                remittanceList4x = new RemittanceList();
                remittanceList4x.setType(8);

                remittanceList4x.setImageButton(R.drawable.store_grey);
                remittanceList4x.setImageButton2(R.drawable.pending_grey);

                remittanceList4x.setImageButton3(R.drawable.delivering_pink);
                remittanceList4x.setImageButton4(R.drawable.approved_grey);

                remittanceList4x.setDetailLeftSide(AppUtils.formatLabel(remittanceStatus));
                remittanceList4x.setDetailRightSide("");

                break;

            case "collected":

                remittanceList4x = new RemittanceList();
                remittanceList4x.setType(8);

                remittanceList4x.setImageButton(R.drawable.pending_grey);
                remittanceList4x.setImageButton2(R.drawable.delivering_grey);

                remittanceList4x.setImageButton3(R.drawable.store_grey);
                remittanceList4x.setImageButton4(R.drawable.approved_pink);

                remittanceList4x.setDetailLeftSide(AppUtils.formatLabel(remittanceStatus));
                remittanceList4x.setDetailRightSide("");

                break;

            // Any other status gets all-grey images and its formatted status as the label.
            default:

                remittanceList4x = new RemittanceList();
                remittanceList4x.setType(8);

                remittanceList4x.setImageButton(R.drawable.pending_grey);
                remittanceList4x.setImageButton2(R.drawable.delivering_grey);
                remittanceList4x.setImageButton3(R.drawable.store_grey);
                remittanceList4x.setImageButton4(R.drawable.approved_grey);

                remittanceList4x.setDetailLeftSide(AppUtils.formatLabel(remittanceStatus));
                remittanceList4x.setDetailRightSide("");
        }

        return remittanceList4x;
    }


    /**
     * Only request code 99 does anything. The URL is chosen by mode: 2 uses the delivery detail
     * URL, and every other value uses the history detail URL. The task is configured with token,
     * method, context, cache and the transactionID parameter, then executed. Its callbacks run in
     * ReceiptLoadTask.
     */
    private void requestDetail(int requestCode) {

        if (requestCode == 99) {

            ReceiptLoadTask task = new ReceiptLoadTask();
            if (mode == 1) {
                task.setUrl(getApiManager().getTransactionHistoryDetailUrl(), getBaseActivity());
            } else if (mode == 2) {
                task.setUrl(getApiManager().getDeliveryTransactionDetailUrl(), getBaseActivity());
            } else {
                task.setUrl(getApiManager().getTransactionHistoryDetailUrl(), getBaseActivity());
            }

            task.setAuthToken(AppUtils.getToken(getActivity()));
            task.setMethod("get");
            task.setContext(getActivity());

            // Cache the detail unless it is an international remittance that is not collected yet
            try {

                // On the first request detail is still null, so this throws and the catch enables
                // caching. Otherwise, international remittances are cached only when collected,
                // and all others always. The key is "getTransactionHistoryDetail" followed by the
                // ID, so ID "T1" gives "getTransactionHistoryDetailT1".
                if (detail.getResult().getRemittance().getIsInternational() != false) {

                    if (detail.getResult().getRemittance().getStatus().compareToIgnoreCase("collected") == 0) {

                        task.setCache(getActivity(), true, "getTransactionHistoryDetail" + transactionId, 30);

                    }
                } else {
                    task.setCache(getActivity(), true, "getTransactionHistoryDetail" + transactionId, 30);
                }

            } catch (Exception e) {
                task.setCache(getActivity(), true, "getTransactionHistoryDetail" + transactionId, 30);
                e.printStackTrace();
            }

            task.addParam("transactionID", transactionId);
            // Caching is switched on here after any setCache call. For international remittances
            // that were not collected, setCache was never called.
            task.setCacheEnabled(true);

            task.execute();
        }
    }

    /**
     * Created as a field initializer, so it exists before initViews hands it to
     * setupToolbar.
     */
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The back arrow delegates to the hosting activity's back handling.
            getBaseActivity().onBackPressed();
        }
    };

    /**
     * Callbacks for the detail request. The start callback shows the spinner and cancellation
     * shows a generic error. The response is parsed and sent to the right show method, with
     * layered fallbacks that end in an error message on the loading view.
     */
    private class ReceiptLoadTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onRequestCancelled() {
            super.onRequestCancelled();
            loadingView.showError();
        }

        @Override
        protected void onResponse(JsonResponse response) {

            // The spinner is hidden and reset before parsing. A null response stops here, with no
            // rows and no error shown.
            loadingView.hideLoading();
            loadingView.reset();

            if (response != null) {

                try {

                    // The message is filled in early so every failure path below can use it. The
                    // literal text "null" is replaced by the unable-to-find string.
                    String message = AppUtils.getErrorMessage(getActivity(), response);
                    if (message.equalsIgnoreCase("null") || message == null) {
                        message = getActivity().getString(R.string.slide_err_unable_to_find);

                    }

                    Gson gson = new GsonBuilder().create();
                    try {
                        // The body is first read as TransactionHistoryDetail. 9092 is the status
                        // code this callback treats as renderable. Any other code throws to reach
                        // the local-detail fallback.
                        detail = gson.fromJson(response.body, TransactionHistoryDetail.class);

                        if (detail.getStatusCode() == 9092) {

                            // The delivery layout is used only when mode is 2 and a receipt
                            // listener was set. All other combinations go on to the remittance
                            // checks.
                            if (mode == 2 && receiptListener != null) {

                                showPaymentDetail(detail);

                            } else {

                                // An international remittance with a "pending" transaction status
                                // gets the order layout, and any other status gets the full
                                // receipt. A non-international result is read again from the same
                                // body as RemittanceLocalDetail.
                                if (detail.getResult().getRemittance().getIsInternational() != false) {

                                    if (detail.getResult().getTransaction().getStatus().equalsIgnoreCase("pending")) {
                                        showPendingPaymentDetail(detail);
                                    } else {
                                        showRemittanceDetail(detail);
                                    }

                                } else {

                                    localDetail = gson.fromJson(response.body, RemittanceLocalDetail.class);

                                    if (localDetail.getStatusCode() == 9092) {
                                        showLocalRemittanceDetail(localDetail);
                                    } else {
                                        localDetail = null;
                                        if (!AppHelper.isEmpty(localDetail.getMessage().toString()))
                                            message = localDetail.getMessage().toString();
                                        throw new Exception(getResources().getString(R.string.show_error));
                                    }

                                }

                            }

                        } else {
                            // The server's message, when present, replaces the default. The throw
                            // then moves control to the catch, which tries the local model.
                            if (!AppHelper.isEmpty(detail.getMessage().toString()))
                                message = detail.getMessage().toString();
                            detail = null;
                            throw new Exception(getResources().getString(R.string.show_error));
                        }
                    } catch (Exception e) {
                        // Fall back to reading the response as a local remittance
                        try {
                            // Any failure above, including exceptions thrown by a show method,
                            // ends up here. The same body is parsed as RemittanceLocalDetail and
                            // shown if its status code is 9092.
                            localDetail = gson.fromJson(response.body, RemittanceLocalDetail.class);

                            if (localDetail.getStatusCode() == 9092) {
                                showLocalRemittanceDetail(localDetail);
                            } else {
                                if (!AppHelper.isEmpty(localDetail.getMessage().toString()))
                                    message = localDetail.getMessage().toString();
                                localDetail = null;
                                throw new Exception(getResources().getString(R.string.show_error));
                            }

                        } catch (Exception e2) {
                            // A last attempt reuses a localDetail that survived the failed step.
                            // If there is none, the loading view shows the collected message, or
                            // an empty error when no message is set.
                            try {
                                if (localDetail != null) {

                                    if (localDetail.getStatusCode() == 9092) {
                                        showLocalRemittanceDetail(localDetail);
                                    } else {
                                        localDetail = null;
                                        if (!AppHelper.isEmpty(localDetail.getMessage().toString()))
                                            message = localDetail.getMessage().toString();
                                        throw new Exception(getResources().getString(R.string.show_error));
                                    }
                                } else {
                                    if (!AppHelper.isEmpty(message)) {
                                        loadingView.showError("", message);
                                    } else loadingView.showError("", "");
                                }

                            } catch (Exception e3) {
                                // If even that fails, the default error from AppUtils is shown,
                                // and any exception while showing it is ignored.
                                try {
                                    loadingView.showError("", AppUtils.getErrorMessage(getActivity(), AppUtils.getDefaultError(getActivity())));
                                } catch (Exception e4) {

                                }
                            }
                        }
                    }

                } catch (Exception e) {

                    // Covers failures before parsing, such as reading the error message, with the
                    // same default error.
                    try {
                        loadingView.showError("", AppUtils.getErrorMessage(getActivity(), AppUtils.getDefaultError(getActivity())));
                    } catch (Exception e1) {

                    }
                }
            }
        }
    }

    /**
     * Renders an international remittance whose transaction is still pending, under an order
     * title. The flow matches showRemittanceDetail with three differences. The header shows an
     * order ID and a pending flag instead of separate remit and transaction IDs. The recipient
     * block is built inline, with the bank details chosen from the collection option. A delivery
     * address is resolved from the home collection's address.
     */
    private void showPendingPaymentDetail(TransactionHistoryDetail detail) {

        titleText.setText(getString(R.string.order));

        items = new ArrayList<RemittanceList>();

        Remittance remittance = detail.getResult().getRemittance();

        ArrayList<Payment> payment = detail.getResult().getPayment();
        Transaction transaction = detail.getResult().getTransaction();
        detail.getResult().getTransactionItems();
        CollectionInfo collectionInfo = null;

        // The currency lookup and the cashin/cashout choice are the same as in
        // showRemittanceDetail. Other type codes keep the previous currency.
        for (Result result : currencyList.getResult()) {

            if (result.getCode().compareToIgnoreCase(remittance.getFromCountryCurrencyCode()) == 0) {
                fromCurrency = result;
            } else if (result.getCode().compareToIgnoreCase(remittance.getToCountryCurrencyCode()) == 0) {
                toCurrency = result;
            }
        }

        if (transaction.getTransactionTypeCode().compareToIgnoreCase("cashin") == 0) {
            currency = fromCurrency;
        } else if (transaction.getTransactionTypeCode().compareToIgnoreCase("cashout") == 0) {
            currency = toCurrency;
        }
        double serviceFee = 0;
        double paymentFee = 0;
        double totalDiscount = 0;

        double corporateServiceAmount = 0;
        String corporateServiceDescription = null;

        String discountDescription = null;

        String discountText = null;
        String serviceFeeText = null;
        String paymentFeeText = null;
        String corporateServiceText = null;

        for (com.obnomex.slide.agentapp.model.remittance.Receipt.Item item1 : transaction.getItems()) {

            if (item1.getItemType().compareToIgnoreCase("corporate_service") == 0) {

                corporateServiceText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), Double.parseDouble(item1.getNetAmount()));

                corporateServiceAmount = Double.parseDouble(item1.getNetAmount());
                if (!AppHelper.isEmpty(item1.getDescription())) {
                    corporateServiceDescription = item1.getDescription();
                }

            } else if (item1.getItemType().compareToIgnoreCase("payment_fee") == 0) {

                paymentFeeText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), Double.parseDouble(item1.getNetAmount()));
                paymentFee = Double.parseDouble(item1.getNetAmount());


            } else if (item1.getItemType().compareToIgnoreCase("corporate_service_fee") == 0) {

                serviceFeeText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), Double.parseDouble(item1.getNetAmount()));

                serviceFee = Double.parseDouble(item1.getNetAmount());


            } else if (item1.getItemType().compareToIgnoreCase("discount") == 0) {


                discountDescription = item1.getDescription();

                discountText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), Double.parseDouble(item1.getNetAmount()));


                totalDiscount = Double.parseDouble(item1.getNetAmount());

            }

        }


        // Example: corporate 200, service 4, payment 1, discount -10 gives charges 5 and total
        // 195.
        String chargesText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), serviceFee + paymentFee);
        double total = corporateServiceAmount + serviceFee + paymentFee + totalDiscount;


        RemittanceList remittanceList5 = new RemittanceList();
        remittanceList5.setType(4);
        amountText = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), total);
        remittanceList5.setAmount(amountText);
        amountRaw = AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), total);
        // The remit ID slot carries the order ID label with the transaction ID, and no separate
        // transaction ID is set. setPendingPayment marks the header row for the adapter.
        remittanceList5.setRemitId(getString(R.string.Order_id) + ": " + transaction.getTransactionID());
        remittanceList5.setTrxdate(AppUtils.convertToLocalTime(AppHelper.formatDateTime(AppHelper.parseDateTime(transaction.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"));
        remittanceList5.setPendingPayment(true);

        // The order ID and the trimmed date are joined with no separator, so they run together on
        // one summary line.
        summaryText = remittanceList5.getAmount() + "\n" + remittanceList5.getRemitId() + remittanceList5.getTrxdate().trim();
        items.add(remittanceList5);

        RemittanceList remittanceListz = new RemittanceList();
        remittanceListz.setType(0);
        remittanceListz.setSection(getResources().getString(R.string.status));
        items.add(remittanceListz);

        String remittanceStatus = remittance.getStatus();
        RemittanceList remittanceList4x = new RemittanceList();
        remittanceList4x = buildStatusItem(remittanceStatus);
        items.add(remittanceList4x);

        RemittanceList remittanceList4 = new RemittanceList();
        remittanceList4.setType(12);
        remittanceList4.setSection(getResources().getString(R.string.paid_by));
        paidByTitle = remittanceList4.getSection();
        items.add(remittanceList4);


        RemittanceList remittanceList6 = new RemittanceList();
        remittanceList6.setType(10);

        String senderName = remittance.getSender().getName();
        String senderCountry = AppUtils.getCountryName(getActivity(), remittance.getSender().getHostAddress().getCountry());
        String mobileNo = "+" + remittance.getSender().getMobileNo().getDialingCode() + " " + remittance.getSender().getMobileNo().getMobileNumber();
        String slideAccountId = getString(R.string.slide_account_id) + remittance.getSender().getAccountID();
        String idType = getString(R.string.identification_type) + ": " + remittance.getSender().getIdType();
        String idNumber = getString(R.string.identification_number) + ": " + AppUtils.maskValue(remittance.getSender().getHostIdentityCard());
        String nationality = remittance.getSender().getNationality();
        String address = remittance.getSender().getHostAddress().getAddress();
        String purpose = getString(R.string.purpose) + ": " + remittance.getRecipient().getRemittancePurpose();

        if (transaction.getTransactionTypeCode().compareToIgnoreCase("cashin") == 0) {
            remittanceList6.setDetailLeftSide(senderName + "\n" + senderCountry + "\n" + mobileNo + "\n" + slideAccountId + "\n" + idType + "\n" + idNumber + "\n" + nationality + "\n" + address + "\n" + purpose);
        } else if (transaction.getTransactionTypeCode().compareToIgnoreCase("cashout") == 0) {
            remittanceList6.setDetailLeftSide(senderName + "\n" + senderCountry + "\n" + mobileNo);
        } else {
            remittanceList6.setDetailLeftSide(senderName + "\n" + senderCountry + "\n" + mobileNo);
        }

        senderDetails = remittanceList6.getDetailLeftSide();
        items.add(remittanceList6);

        if (remittance.getRecipient().getCollectionInfo() != null) {
            collectionInfo = remittance.getRecipient().getCollectionInfo();
        }

        RemittanceList remittanceList7 = new RemittanceList();
        remittanceList7.setType(13);
        remittanceList7.setSection(getString(R.string.pay_to));
        payToTitle = remittanceList7.getSection();
        items.add(remittanceList7);

        String fullName = remittance.getRecipient().getFullName();
        String alias = remittance.getRecipient().getRecipientAlias();
        String residence = AppUtils.getCountryName(getActivity(), remittance.getRecipient().getResidentialCountry());
        String mobile1 = "+" + remittance.getRecipient().getRecipientDialingCode() + " " + remittance.getRecipient().getRecipientMobileNumber();

        String slideAccountId1 = "";
        if (remittance.getRecipient().getAccountID() != null) {
            // Both branches prefix the account label, so slideAccountId1 always has text. A
            // missing account ID shows as " - ".
            slideAccountId1 = getString(R.string.slide_account_id_lbl) + " " + remittance.getRecipient().getAccountID();
        } else slideAccountId1 = getString(R.string.slide_account_id_lbl) + " - ";

        // The relationship and collection mode carry their labels here. Without collection info,
        // the mode is an empty string.
        String removeRelationship = getString(R.string.relationship_to_sender) + " " + remittance.getRecipient().getRelationshipToSender();
        String collectionMode = collectionInfo == null ? "" : getString(R.string.col_mode) + " " + AppUtils.getPaymentModeLabel(getActivity(), collectionInfo.getPaymentCode());
        if (payment != null) {
            String payMode = getString(R.string.payment_mode) + ": " + payment.get(0).getPaymentModeName();
        }

        String option = null;
        String bankAcc = null;
        String bankCode = null;
        String bankName = null;
        String holder = null;

        // The bank fields are parsed as in showRemittanceDetail. Here the raw option text is also
        // kept, and the branch that follows tests it.
        try {
            if (collectionInfo.getOption() != null) {
                option = (String) collectionInfo.getOption();
                JSONObject jsonObject = new JSONObject(option);
                bankAcc = jsonObject.getString("account_no");
                bankName = jsonObject.getString("bank_name");
                bankCode = jsonObject.getString("bank_code");
                holder = jsonObject.getString("account_holder_name");
            }
        } catch (JSONException jse) {
            jse.printStackTrace();
        } catch (Exception e) {

        }

        if (bankName == null) {
            bankName = getString(R.string.bankaccount) + ": ";
        }

        if (holder == null) {
            holder = "";
        }

        RemittanceList remittanceList8 = new RemittanceList();
        remittanceList8.setType(11);
        // Because slideAccountId1 always has text, the choice comes down to the option text. A
        // non-empty option gives the full block with masked bank details and holder, and otherwise
        // the block stops at the relationship line.
        if (!slideAccountId1.isEmpty() && !AppUtils.isEmpty(option)) {
            // If the option JSON had no bank_name, bankName is the bank account label, so the line
            // reads as the label followed by the masked number.
            remittanceList8.setDetailLeftSide(fullName + "\n" + alias + "\n" + residence + "\n" + mobile1 + "\n" + slideAccountId1 + "\n" + removeRelationship + "\n" + collectionMode + "\n" + bankName + " " + AppUtils.maskValue(bankAcc) + "\n" + holder);
        } else if (!AppHelper.isEmpty(slideAccountId1)) {
            remittanceList8.setDetailLeftSide(fullName + "\n" + alias + "\n" + residence + "\n" + mobile1 + "\n" + slideAccountId1 + "\n" + removeRelationship);
        } else if (collectionInfo.getOption() != null) {
            if (!AppHelper.isEmpty(slideAccountId1)) {
                remittanceList8.setDetailLeftSide(fullName + "\n" + alias + "\n" + residence + "\n" + mobile1 + "\n" + removeRelationship + "\n" + collectionMode + "\n" + bankName + " " + (AppUtils.maskValue(bankAcc)) + "\n" + holder);
            } else
                remittanceList8.setDetailLeftSide(fullName + "\n" + alias + "\n" + residence + "\n" + mobile1 + "\n" + slideAccountId1 + "\n" + removeRelationship + "\n" + collectionMode + "\n" + bankName + " " + (AppUtils.maskValue(bankAcc)) + "\n" + holder);
        } else {
            remittanceList8.setDetailLeftSide(fullName + "\n" + alias + "\n" + residence + "\n" + mobile1 + "\n" + removeRelationship);
        }
        recipientDetails = remittanceList8.getDetailLeftSide();

        items.add(remittanceList8);

        RemittanceList remittanceListBreakdown0 = new RemittanceList();
        remittanceListBreakdown0.setType(14);
        remittanceListBreakdown0.setSection(getString(R.string.breakdown));
        breakdownTitle = remittanceListBreakdown0.getSection();
        items.add(remittanceListBreakdown0);


        try {

            if (!(AppHelper.isEmpty(corporateServiceDescription))) {

                JSONArray jsonArray = new JSONArray(corporateServiceDescription);

                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);


                    RemittanceList remittanceListOthers0 = new RemittanceList();
                    remittanceListOthers0.setType(1);
                    remittanceListOthers0.setDetailLeftSide(jsonObject.getString("title"));
                    remittanceListOthers0.setDetailRightSide(jsonObject.getString("value"));

                    breakdownLine = remittanceListOthers0.getDetailLeftSide() + "  " + remittanceListOthers0.getDetailRightSide();
                    breakdownLines.add(breakdownLine);
                    items.add(remittanceListOthers0);
                }

            }

        } catch (JSONException jse) {
            jse.printStackTrace();
        }

        RemittanceList remittanceList9 = new RemittanceList();
        remittanceList9.setType(2);
        remittanceList9.setDetailLeftSide(getString(R.string.subtotal));
        if (!AppHelper.isEmpty(corporateServiceText)) {
            remittanceList9.setDetailRightSide(corporateServiceText);
        }
        subtotalLine = remittanceList9.getDetailLeftSide() + " " + remittanceList9.getDetailRightSide();
        items.add(remittanceList9);

        try {

            if (remittance.getHomeCollection() != null) {


                RemittanceList remittanceList = new RemittanceList();
                remittanceList.setType(13);
                remittanceList.setSection(getString(R.string.delivery));
                items.add(remittanceList);


                RemittanceList remittanceList2 = new RemittanceList();
                remittanceList2.setType(1);
                remittanceList2.setDetailLeftSide(getString(R.string.delivery_mode));
                remittanceList2.setDetailRightSide(detail.getResult().getRemittance().getHomeCollection().getDeliveryModeName());
                items.add(remittanceList2);

                RemittanceList remittanceList2x = new RemittanceList();
                remittanceList2x.setType(1);
                remittanceList2x.setDetailLeftSide(getString(R.string.delivery_id));

                remittanceList2x.setDetailRightSide(remittance.getHomeCollection().getDeliveryID());
                items.add(remittanceList2x);

                try {
                    String delivery = AppUtils.convertToLocalTime((remittance.getHomeCollection().getUpdatedAt().toString()), "yyyy-MM-dd HH:mm:ss");


                    // As in the full receipt, the delivery time row appears only for a completed
                    // home collection.
                    if (remittance.getHomeCollection().getStatus().equalsIgnoreCase("completed")) {
                        RemittanceList remittanceList0 = new RemittanceList();
                        remittanceList0.setType(1);
                        remittanceList0.setDetailLeftSide("Delivery Time");
                        remittanceList0.setDetailRightSide(delivery);
                        items.add(remittanceList0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // The collection address is resolved like the shipping address in
                // showPaymentDetail. The first country match is used, provinces are matched within
                // that country, and cities are matched on the address's province code. Unresolved
                // names print as "null".
                try {
                    CollectionAddress collectionAddress = remittance.getHomeCollection().getCollectionAddress();

                    String sCountry = null;
                    String sCountryCode = null;

                    for (com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult()) {

                        if (result.getCode().equalsIgnoreCase(collectionAddress.getCountryCode())) {
                            sCountry = result.getName();
                            sCountryCode = result.getCode();
                            break;
                        }
                    }

                    String pName = null;
                    String pCode = null;
                    for (com.obnomex.slide.agentapp.model.province.Result result : provinceList.getResult()) {

                        if (result.getCountryCode().compareToIgnoreCase(sCountryCode) == 0) {

                            for (com.obnomex.slide.agentapp.model.province.ProvinceList plist : result.getProvinceList()) {

                                if (plist.getCode().compareToIgnoreCase(collectionAddress.getProvince()) == 0) {
                                    pName = plist.getName();
                                    pCode = plist.getCode();
                                    break;
                                }
                            }
                        }
                    }

                    String c = null;
                    for (com.obnomex.slide.agentapp.model.city.Result result : cityList.getResult()) {

                        if (result.getProvinceCode().compareToIgnoreCase(collectionAddress.getProvince()) == 0) {

                            for (com.obnomex.slide.agentapp.model.city.CityList clist : result.getCityList()) {

                                if (clist.getCode().compareToIgnoreCase(collectionAddress.getCity()) == 0) {
                                    c = clist.getName();
                                    break;
                                }
                            }
                        }
                    }

                    String delivery_address = collectionAddress.getAddress() + ", " + pName + ", " + c + ", " + sCountry + " ";
                    if (!AppUtils.isEmpty(collectionAddress.getPostalCode()))
                        delivery_address += collectionAddress.getPostalCode();

                    RemittanceList remittanceList3 = new RemittanceList();
                    remittanceList3.setType(1);
                    remittanceList3.setDetailLeftSide(getString(R.string.delivery_address));
                    remittanceList3.setDetailRightSide(delivery_address);
                    items.add(remittanceList3);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

        } catch (Exception e) {
            e.printStackTrace();
        }


        // The charges, discount, total, footer and description handling below mirror
        // showRemittanceDetail. They update the same summary fields.
        RemittanceList remittanceListBreakdown = new RemittanceList();
        remittanceListBreakdown.setType(15);
        remittanceListBreakdown.setSection(getResources().getString(R.string.charges));
        chargesTitle = remittanceListBreakdown.getSection();
        items.add(remittanceListBreakdown);


        try {

            RemittanceList remittanceList0 = new RemittanceList();
            remittanceList0.setType(1);
            remittanceList0.setDetailLeftSide(getString(R.string.payment_mode));
            remittanceList0.setDetailRightSide(payment.get(0).getPaymentModeName());
            items.add(remittanceList0);

        } catch (Exception e) {
        }


        if (!(AppHelper.isEmpty(paymentFeeText))) {
            if (paymentFee > 0) {
                RemittanceList remittanceListOthers0 = new RemittanceList();
                remittanceListOthers0.setType(1);
                remittanceListOthers0.setDetailLeftSide(getString(R.string.payment_mode_fee));
                remittanceListOthers0.setDetailRightSide(paymentFeeText);
                feeLine = remittanceListOthers0.getDetailLeftSide() + " " + remittanceListOthers0.getDetailRightSide();
                feeLines.add(feeLine);
                items.add(remittanceListOthers0);
            }
        }

        try {

            if (!(AppHelper.isEmpty(serviceFeeText))) {
                if (serviceFee > 0) {
                    RemittanceList remittanceListOthers1 = new RemittanceList();
                    remittanceListOthers1.setType(1);
                    remittanceListOthers1.setDetailLeftSide(getString(R.string.service_mode_fee));
                    remittanceListOthers1.setDetailRightSide(serviceFeeText);
                    feeLine = remittanceListOthers1.getDetailLeftSide() + " " + remittanceListOthers1.getDetailRightSide();
                    feeLines.add(feeLine);
                    items.add(remittanceListOthers1);
                }

            }


        } catch (Exception e) {
        }


        RemittanceList remittanceListSubtotal1 = new RemittanceList();
        remittanceListSubtotal1.setType(2);
        remittanceListSubtotal1.setDetailLeftSide(getString(R.string.total_charges));
        remittanceListSubtotal1.setDetailRightSide(chargesText);
        totalChargesLine = remittanceListSubtotal1.getDetailLeftSide() + " " + remittanceListSubtotal1.getDetailRightSide();
        items.add(remittanceListSubtotal1);

        if (!(AppHelper.isEmpty(discountText))) {

            RemittanceList remittanceListBreakdown1 = new RemittanceList();
            remittanceListBreakdown1.setType(16);
            remittanceListBreakdown1.setSection(getResources().getString(R.string.discount));
            items.add(remittanceListBreakdown1);
            discountTitle = remittanceListBreakdown1.getSection();


            RemittanceList remittanceListOthers90 = new RemittanceList();
            remittanceListOthers90.setType(1);
            remittanceListOthers90.setDetailLeftSide(getString(R.string.discount_name));
            remittanceListOthers90.setDetailRightSide(discountDescription);
            discountLine = remittanceListOthers90.getDetailLeftSide() + " " + remittanceListOthers90.getDetailRightSide();
            items.add(remittanceListOthers90);

            RemittanceList remittanceListSubtotal90 = new RemittanceList();
            remittanceListSubtotal90.setType(2);
            remittanceListSubtotal90.setDetailLeftSide(getString(R.string.total_discount));
            remittanceListSubtotal90.setDetailRightSide(discountText);
            totalDiscountLine = remittanceListSubtotal90.getDetailLeftSide() + " " + remittanceListSubtotal90.getDetailRightSide();
            items.add(remittanceListSubtotal90);
        }


        RemittanceList remittanceListm = new RemittanceList();
        remittanceListm.setType(17);
        remittanceListm.setSection("");
        remittanceListm.setNeedChangeBackground(true);
        remittanceListm.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        items.add(remittanceListm);

        RemittanceList remittanceList9a = new RemittanceList();
        remittanceList9a.setType(5);
        remittanceList9a.setDetailLeftSide(getString(R.string.totalpayable));
        remittanceList9a.setDetailRightSide(AppUtils.formatCurrency(currency.getLanguageCode(), currency.getCountryCode(), currency.getCurrencyCode(), total));
        totalPayableLine = remittanceList9a.getDetailLeftSide() + " " + remittanceList9a.getDetailRightSide();
        items.add(remittanceList9a);

        RemittanceList remittanceList11 = new RemittanceList();
        remittanceList11.setType(7);

        // A company with an empty footer leaves the footer row without text. No company falls back
        // to the built-in declaration.
        if (remittance.getRemittanceCompany() != null) {
            if (!AppUtils.isEmpty(remittance.getRemittanceCompany().getReceiptFooter())) {
                remittanceList11.setTextdetail(Html.fromHtml((remittance.getRemittanceCompany().getReceiptFooter())));
            }
        } else {
            remittanceList11.setTextdetail(Html.fromHtml(getString(R.string.receiptdeclaration)));
        }


        items.add(remittanceList11);


        String description1;
        String description2;

        try {

            description1 = detail.getResult().getPayment().get(0).getDescription1();

            if (!AppHelper.isEmpty(description1)) {

                JSONArray jsonArray = new JSONArray(description1);
                description1 = "";
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    description1 = jsonObject.getString("title").toString() + " " + jsonObject.getString("value").toString();
                }

            }

            description2 = detail.getResult().getPayment().get(0).getDescription2();

            if (!AppHelper.isEmpty(description2)) {
                JSONArray jsonArray = new JSONArray(description2);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    description2 = jsonObject.getString("value").toString();
                }

            }

            RemittanceList remittancec = new RemittanceList();
            remittancec.setType(0);
            remittancec.setSection("");
            remittancec.setNeedChangeBackground(true);
            remittancec.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
            items.add(remittancec);


            try {

                // With mode at its initial value 1, this throws and the two descriptions go on
                // separate rows.
                if (AppHelper.isEmpty(detail.getResult().getPayment().get(0).getPaymentCode()) || mode == 5 || mode == 1) {
                    throw new Exception(getString(R.string.show_error));
                }
                if (detail.getResult().getPayment().get(0).getPaymentCode().contains("BT") == true) {
                    throw new Exception(getString(R.string.show_error));
                }
                RemittanceList remittanceListx = new RemittanceList();
                remittanceListx.setType(7);
                remittanceListx.setColor(android.R.color.darker_gray);

                if (!AppHelper.isEmpty(description2)) {
                    if (!description2.equalsIgnoreCase("[]")) {
                        SpannableString styledString = new SpannableString(description1 + "\nID : " + description2);

                        remittanceListx.setTextdetail(styledString);
                    } else {
                        SpannableString styledString = new SpannableString(description1);
                        remittanceListx.setTextdetail(styledString);
                    }
                } else {

                    SpannableString styledString = new SpannableString(description1);
                    remittanceListx.setTextdetail(styledString);
                }

                items.add(remittanceListx);

                remittancec = new RemittanceList();
                remittancec.setType(0);
                remittancec.setSection("");
                remittancec.setNeedChangeBackground(true);
                remittancec.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                items.add(remittancec);

            } catch (Exception e) {

                try {
                    RemittanceList remittanceListx = new RemittanceList();
                    remittanceListx.setType(7);
                    remittanceListx.setColor(android.R.color.darker_gray);

                    SpannableString styledString = new SpannableString(description1);
                    remittanceListx.setTextdetail(styledString);

                    items.add(remittanceListx);
                    remittancec = new RemittanceList();
                    remittancec.setType(0);
                    remittancec.setSection("");
                    remittancec.setNeedChangeBackground(true);
                    remittancec.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                    items.add(remittancec);
                    RemittanceList remittanceListxx = new RemittanceList();
                    remittanceListxx.setType(7);
                    remittanceListxx.setColor(android.R.color.darker_gray);

                    SpannableString styledStringx = new SpannableString(description2);
                    remittanceListxx.setTextdetail(styledStringx);

                    items.add(remittanceListxx);


                    remittancec = new RemittanceList();
                    remittancec.setType(0);
                    remittancec.setSection("");
                    remittancec.setNeedChangeBackground(true);
                    remittancec.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
                    items.add(remittancec);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        } catch (Exception e) {
        }


        // The list is attached and the text summary rebuilt only after all rows, including the
        // description rows, are in place.
        RemittanceListAdapter adapter = new RemittanceListAdapter(getActivity(), items);

        listView.setAdapter(adapter);
        buildReceiptText();

    }

}
