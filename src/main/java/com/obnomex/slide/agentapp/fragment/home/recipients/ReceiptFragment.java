/*
 * Loads one remittance transaction and shows it as a receipt list that can also be shared as text.
 * When the view is created, initViews wires the toolbar, list and share menu. If a network is
 * available, loadTransactionDetail reads the session's currency table and fetchDetail sends a GET
 * request through DetailLoadTask. A successful international response goes to buildReceipt, which
 * fills RemittanceListAdapter rows in display order and stores plain-text pieces in fields that
 * buildShareText later joins. The Done button opens HomePickUpReceiptFragment through the
 * HomeTabFragment given to setHomeCallback.
 */
package com.obnomex.slide.agentapp.fragment.home.recipients;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.pickup.HomePickUpReceiptFragment;
import com.obnomex.slide.agentapp.fragment.receipt.TransactionsTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.homepickup.cancel.HomePickUpItem;
import com.obnomex.slide.agentapp.model.remittance.Receipt.CollectionInfo;
import com.obnomex.slide.agentapp.model.remittance.Receipt.Item;
import com.obnomex.slide.agentapp.model.remittance.Receipt.Payment;
import com.obnomex.slide.agentapp.model.remittance.Receipt.Remittance;
import com.obnomex.slide.agentapp.model.remittance.Receipt.Transaction;
import com.obnomex.slide.agentapp.model.remittance.Receipt.TransactionHistoryDetail;
import com.obnomex.slide.agentapp.model.remittance.RemittanceList;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Callers configure an instance through the public setters before it is shown; transactionId,
 * compactMode and homeCallback are only read after the view exists, in fetchDetail, initViews and
 * the Done handler.
 */
public class ReceiptFragment extends SuperRootFragment {
    private String transactionId;
    private Toolbar toolbar;
    private View rootView;
    private LoadingCompound loadingView;

    private AppCompatButton doneButton;

    private ListView listView;

    /**
     * Rows in display order; buildReceipt replaces this list on each call and hands it to a new
     * adapter.
     */
    private ArrayList<RemittanceList> items;

    private ActionMenuView shareMenuView;

    /**
     * Currency table from the session; buildReceipt looks up the sender's and recipient's currency
     * codes in it, so loadTransactionDetail must have loaded it before a response arrives.
     */
    private CountryCurrency countryCurrency;

    private String transactionCode, totalAmountDisplay;

    /**
     * Last parsed response. fetchDetail reads it to decide whether to cache the request, and
     * DetailLoadTask sets it back to null when the response status is rejected.
     */
    private TransactionHistoryDetail detail;
    /**
     * fromCurrency and toCurrency are the table entries matching the remittance's source and
     * destination codes; transactionCurrency is one of them, picked by transaction type, and
     * supplies the language, country and currency codes for every amount formatted on the receipt.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result
            fromCurrency,
            toCurrency,
            transactionCurrency;

    private HomePickUpItem pickUpItem;
    /**
     * directOpen decides whether Done clears the fragment stack first; compactMode, read in
     * initViews, sets up the toolbar and hides Done.
     */
    private boolean directOpen, compactMode;
    private MeTabFragment listener;
    private HomeTabFragment homeCallback;
    private TransactionsTabFragment pickUpListener;

    /**
     * Header block of the shared text: amount, receipt number, transaction id and date, one per
     * line, set in buildReceipt.
     */
    String shareText;

    /**
     * These strings mirror rows added to the list so buildShareText can rebuild the receipt as
     * plain text; each stays null until buildReceipt reaches its section, and the discount ones
     * are set only when a discount item exists.
     */
    String senderTitle, senderDetails;
    String recipientTitle, recipientDetails;
    String breakdownTitle, breakdownLine;
    String subtotalText;
    String chargesTitle, feeText, totalChargesText;
    String discountTitle, discountLine, totalDiscountText;
    String totalPayableText = null;

    /**
     * Breakdown lines and fee lines for the shared text, appended by buildReceipt in the same
     * order as their list rows.
     */
    ArrayList<String> detailLines = new ArrayList<>();
    ArrayList<String> feeLines = new ArrayList<>();

    private String totalAmountText;

    public ReceiptFragment() {
    }

    /**
     * Read when Done is clicked: false clears the fragment stack before opening the pick-up
     * receipt, true pushes it on the current stack.
     */
    public void setDirectOpen(boolean directOpen) {
        this.directOpen = directOpen;
    }

    /**
     * Read only in initViews, so it has effect only when set before the view is created.
     */
    public void setCompactMode(boolean compactMode) {
        this.compactMode = compactMode;
    }

    /**
     * Required before Done is clicked, because openPickUpDetail uses it both as the new fragment's
     * navigator and to push that fragment.
     */
    public void setHomeCallback(HomeTabFragment homeCallback) {
        this.homeCallback = homeCallback;
    }

    public void setListener(MeTabFragment listener) {
        this.listener = listener;
    }

    public void setPickUpListener(TransactionsTabFragment pickUpListener) {
        this.pickUpListener = pickUpListener;
    }

    /**
     * Passed unchanged to HomePickUpReceiptFragment when Done is clicked.
     */
    public void setPickUpItem(HomePickUpItem pickUpItem) {
        this.pickUpItem = pickUpItem;
    }

    /**
     * Must be set before onViewCreated, since fetchDetail sends it as the transactionID parameter
     * and builds the cache key from it.
     */
    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
    private boolean ready = true;

    /**
     * Needs rootView from onCreateView. Besides finding the views, it gives the share menu's
     * MenuBuilder a callback that opens a bottom sheet of share targets, then hides the share menu
     * and, in compact mode, sets up the toolbar and hides Done.
     */
    public void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        listView = (ListView) rootView.findViewById(R.id.listv);
        shareMenuView = (ActionMenuView) rootView.findViewById(R.id.amvShare);
        doneButton = (AppCompatButton) rootView.findViewById(R.id.btnDone);

        // The callback is attached before the menu is inflated and works on the MenuBuilder behind
        // the ActionMenuView, so a tap on any of its items opens the sheet.
        MenuBuilder menu = (MenuBuilder) shareMenuView.getMenu();
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem item) {
                // The int passed to the sheet listener is compared with item ids from
                // menu_share_list, so each branch below answers one sheet entry.
                new com.cocosw.bottomsheet.BottomSheet.Builder(getActivity()).title(getString(R.string.share_via)).sheet(R.menu.menu_share_list).listener(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        // Any exception from a branch is caught and ignored, so a failed print or
                        // share shows no message.
                        try {
                            if (i == R.id.menuSMS) {
                                // no action for SMS
                            } else if (i == R.id.menuPrint) {
                                // Printing is handed to the hosting activity's Bluetooth setup
                                // rather than done in this fragment.
                                getBaseActivity().initBluetooth();
                            } else if (i == R.id.menuOther) {
                                // buildShareText runs at tap time, so the shared text reflects
                                // whatever buildReceipt last stored in the text fields.
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
                                shareIntent.putExtra(Intent.EXTRA_TEXT, buildShareText());
                                startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_via)));
                            }
                        } catch (Exception ex) {

                        }
                    }
                }).show();

                // The sheet is shown without waiting for a choice; the menu tap is then passed to
                // the fragment's normal options handling, whose result is returned.
                return onOptionsItemSelected(item);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) {

            }
        });
        // Inflating into the same MenuBuilder makes its items report to the callback set above;
        // the first item's icon is then replaced with the app's share icon.
        getActivity().getMenuInflater().inflate(R.menu.menu_share, menu);
        shareMenuView.getMenu().getItem(0).setIcon(AppUtils.getShareIcon(getActivity()));

        shareMenuView.setVisibility(View.GONE);
        // Compact mode sets the toolbar up with the back listener and this fragment, and hides
        // Done.
        if (compactMode) {
            AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
            doneButton.setVisibility(View.GONE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is kept in a field because initViews looks up every child view from it
        // after onViewCreated.
        rootView = inflater.inflate(R.layout.receiptfragment_layout, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // Without a network no request is sent; the loading view shows the no-connection message
        // and the list stays empty, while Done still gets its listener.
        if (AppUtils.isNetworkAvailable((Context) getActivity())) {
            loadTransactionDetail();
        } else loadingView.showError("", getString(R.string.no_connection));
        doneButton.setOnClickListener(doneClickListener);
    }

    /**
     * The currency table is read here, before the request, because buildReceipt needs it when the
     * response arrives.
     */
    private void loadTransactionDetail() {
        countryCurrency = SessionManager.getInstance(getActivity()).getCountryCurrency();
        // 99 is the only request type fetchDetail acts on, the same value as REQ_DETAIL.
        fetchDetail(99);
    }

    /**
     * The loading view is shown before the request and hidden after it. A null response leaves the
     * list empty. If reading the response message fails, the default error is shown and nothing
     * else happens. Exceptions thrown while parsing or building are caught here, so the list then
     * stays empty and an error message is shown.
     */
    private class DetailLoadTask extends AsyncRequestTask {

        /**
         * Runs before the request, so the loading view covers the list while the request is in
         * flight.
         */
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            // Loading is hidden for every response, including a null one, before any error or
            // receipt is shown.
            loadingView.hideLoading();
            if (jsonResponse != null) {
                try {
                    String message = AppUtils.getErrorMessage(getActivity(), jsonResponse);
                    if (message.equalsIgnoreCase("null") || message == null) {
                        message = getActivity().getString(R.string.slide_err_unable_to_find);
                    }
                } catch (Exception e) {
                    loadingView.showError("", AppUtils.getErrorMessage(getActivity(), AppUtils.getDefaultError((Context) getActivity())));
                    return;
                }

                // Gson maps the raw body onto TransactionHistoryDetail; a malformed body throws
                // here and is caught below, which shows the default error.
                GsonBuilder gsonBuilder = new GsonBuilder();
                Gson gson = gsonBuilder.create();
                try {
                    detail = gson.fromJson(jsonResponse.body, TransactionHistoryDetail.class);
                    // any status code other than 9092 is treated as an error
                    if (detail.getStatusCode() != 9092) {
                        // The error text is the response's own message, or the show_error string
                        // when that message is empty. Clearing detail makes the next fetchDetail
                        // treat this transaction as not yet loaded, so caching is turned on.
                        String errorMessage = AppHelper.isEmpty(detail.getMessage().toString()) ? getResources().getString(R.string.show_error) : detail.getMessage().toString();
                        detail = null;
                        throw new Exception(errorMessage);
                    } else if (detail.getResult().getRemittance().getIsInternational()) {
                        // Only international remittances are rendered; a successful response for a
                        // non-international one leaves the list empty and shows no error.
                        buildReceipt(detail);
                    }

                } catch (Exception error) {
                    // Only the plain Exception thrown above carries a message meant for display;
                    // any other type, such as a parse failure or a null field met inside
                    // buildReceipt, shows the default error instead.
                    loadingView.showError("", error.getClass() == Exception.class ? error.getMessage()
                            : AppUtils.getErrorMessage(getActivity(), AppUtils.getDefaultError((Context) getActivity())));
                }
            }
        }
    }

    /**
     * Walks the parsed result once, adding rows section by section: header, status, sender,
     * recipient, breakdown, subtotal, charges, total charges, optional discount, total payable and
     * footer. Each row's integer type tells RemittanceListAdapter which layout to use, and text
     * copies of most rows are kept in fields for buildShareText.
     */
    private void buildReceipt(TransactionHistoryDetail accountTransResult) {
        items = new ArrayList<>();
        transactionCode = accountTransResult.getResult().getTransaction().getTransactionID();

        Remittance remittance = accountTransResult.getResult().getRemittance();
        CollectionInfo collectionInfo;

        // May be null. Further down, a null list skips the payment-mode label, and the
        // payment-mode row sits in a try so a null or empty list just omits that row.
        ArrayList<Payment> payment = accountTransResult.getResult().getPayment();
        Transaction transaction = accountTransResult.getResult().getTransaction();
        accountTransResult.getResult().getTransactionItems();

        // Each currency entry is tested against both the sender's and the recipient's code, so
        // when both codes are the same, fromCurrency and toCurrency are both set to that entry.
        for (com.obnomex.slide.agentapp.model.countrycurrency.Result res : countryCurrency.getResult()) {
            if (res.getCode().compareToIgnoreCase(remittance.getFromCountryCurrencyCode()) == 0) {
                fromCurrency = res;
            }
            if (res.getCode().compareToIgnoreCase(remittance.getToCountryCurrencyCode()) == 0) {
                toCurrency = res;
            }
        }

        // The currency follows the direction of the transaction: cash-in amounts are formatted in
        // the sender's currency and cash-out amounts in the recipient's. transactionCurrency is
        // assigned only for these two type codes.
        if (transaction.getTransactionTypeCode().compareToIgnoreCase("cashin") == 0) {
            transactionCurrency = fromCurrency;
        } else if (transaction.getTransactionTypeCode().compareToIgnoreCase("cashout") == 0) {
            transactionCurrency = toCurrency;
        }

        // Running totals and formatted strings for the summary; a string stays null and its amount
        // stays 0 when no item of that type exists.
        double serviceFee = 0;
        double paymentFee = 0;
        double corporateServiceAmount = 0;
        double discountTotal = 0;
        String breakdown = null;
        String serviceFeeString = null;
        String totalServiceModeFeeString = null;
        String totalPaymentModeFeeString = null;
        String totalDiscountString = null;
        String discountString = null;

        /*******************************************************
                             get the summary
         *********************************************************/
        for (Item ite : transaction.getItems()) {
            // Item types are matched case-insensitively, and when a type repeats the last item of
            // that type wins, since each branch overwrites rather than adds. Net amounts go
            // through Double.parseDouble, so a non-numeric amount throws NumberFormatException,
            // which onResponse catches.
            if (ite.getItemType().compareToIgnoreCase("corporate_service") == 0) {
                serviceFeeString = AppUtils.formatCurrency(transactionCurrency.getLanguageCode(),
                        transactionCurrency.getCountryCode(), transactionCurrency.getCurrencyCode(), Double.parseDouble(ite.getNetAmount()));
                corporateServiceAmount = Double.parseDouble(ite.getNetAmount());
                if (!AppHelper.isEmpty(ite.getDescription())) {
                    // A corporate_service item's description holds the breakdown as a JSON array,
                    // parsed later in the breakdown section.
                    breakdown = ite.getDescription();
                }
            } else if (ite.getItemType().compareToIgnoreCase("payment_fee") == 0) {//payment mode fee
                totalPaymentModeFeeString = AppUtils.formatCurrency(transactionCurrency.getLanguageCode(),
                        transactionCurrency.getCountryCode(), transactionCurrency.getCurrencyCode(), Double.parseDouble(ite.getNetAmount()));
                paymentFee = Double.parseDouble(ite.getNetAmount());
            } else if (ite.getItemType().compareToIgnoreCase("corporate_service_fee") == 0) {//service fee
                totalServiceModeFeeString = AppUtils.formatCurrency(transactionCurrency.getLanguageCode(),
                        transactionCurrency.getCountryCode(), transactionCurrency.getCurrencyCode(), Double.parseDouble(ite.getNetAmount()));
                serviceFee = Double.parseDouble(ite.getNetAmount());
            } else if (ite.getItemType().compareToIgnoreCase("discount") == 0) {//discount
                discountString = ite.getDescription();
                totalDiscountString = AppUtils.formatCurrency(transactionCurrency.getLanguageCode(),
                        transactionCurrency.getCountryCode(), transactionCurrency.getCurrencyCode(), Double.parseDouble(ite.getNetAmount()));
                discountTotal = Double.parseDouble(ite.getNetAmount());
            }
        }

        String totalCharges = AppUtils.formatCurrency(transactionCurrency.getLanguageCode(),
                transactionCurrency.getCountryCode(), transactionCurrency.getCurrencyCode(), serviceFee + paymentFee);
        // The discount amount is added as it stands, so it lowers the total only when its net
        // amount is negative. Example: corporate_service 100.00, corporate_service_fee 5.00,
        // payment_fee 2.00 and discount -10.00 give total charges of 7.00 and a total of 97.00.
        double totalAmountValue = corporateServiceAmount + serviceFee + paymentFee + discountTotal;


        /*******************************************************************************************************
         * HEADER : Amount, Receipt No, Transaction No
         *******************************************************************************************************
         *******************************************************************************************************/
        RemittanceList item = new RemittanceList();
        // Type 4 is the header row carrying the total, receipt number, transaction id and date.
        item.setType(4);

        totalAmountText = AppUtils.formatCurrency(transactionCurrency.getLanguageCode(),
                transactionCurrency.getCountryCode(), transactionCurrency.getCurrencyCode(), totalAmountValue);
        item.setAmount(totalAmountText);//total amount
        // Holds the same formatted total as totalAmountText.
        totalAmountDisplay = AppUtils.formatCurrency(transactionCurrency.getLanguageCode(),
                transactionCurrency.getCountryCode(), transactionCurrency.getCurrencyCode(), totalAmountValue);
        item.setRemitId(getString(R.string.slide_receipt_no) + ": " + remittance.getRemittanceID());

        item.setTrxid(getString(R.string.transaction_id) + ": " + transaction.getTransactionID());
        // The server timestamp is parsed with the pattern yyyy-MM-dd HH:mm:ss and reformatted as
        // dd MMM yyyy, h:mm a; that string is then converted to local time using the same display
        // pattern.
        item.setTrxdate(AppUtils.convertToLocalTime(
                AppHelper.formatDate(
                        AppHelper.parseDate(transaction.getCreatedAt(), "yyyy-MM-dd HH:mm:ss"), "dd MMM yyyy, h:mm a"),
                "dd MMM yyyy, h:mm a"));
        // The header values, joined with line breaks, become the first block of the shared text.
        shareText = item.getAmount() + "\n" + item.getRemitId() + "\n" + item.getTrxid() + "\n" + item.getTrxdate();
        items.add(item);

        /*******************************************************************************************************
         * HEADER : STATUS
         *******************************************************************************************************
         *******************************************************************************************************/
        item = new RemittanceList();
        // A type 0 section title comes before the status row that statusItem builds from the
        // remittance status.
        item.setType(0);
        item.setSection(getResources().getString(R.string.status));
        items.add(item);

        item = new RemittanceList();
        // statusItem returns a fresh row, replacing the one created on the line above.
        item = statusItem(remittance.getStatus());
        items.add(item);

        /*******************************************************************************************************
         * SENDER DETAIL
         *******************************************************************************************************
         *******************************************************************************************************/
        item = new RemittanceList();
        // The section title is copied to senderTitle so the shared text uses the same heading as
        // the list.
        item.setType(12);
        item.setSection(getString(R.string.slide_sender));
        senderTitle = item.getSection();
        items.add(item);

        item = new RemittanceList();
        // One type 10 row holds the whole sender block as a single multi-line string.
        item.setType(10);
        String aliasVal, countryVal, phoneVal, customerIdVal, identityVal, identityNumberVal, purposeVal;
        aliasVal = remittance.getSender().getName();
        countryVal = AppUtils.getCountryName(getActivity(), remittance.getSender().getHostAddress().getCountry());
        phoneVal = "+" + remittance.getSender().getMobileNo().getDialingCode() + " " +
                remittance.getSender().getMobileNo().getMobileNumber();
        customerIdVal = getString(R.string.slide_account_id) + remittance.getSender().getAccountID();
        identityVal = getString(R.string.identity_type) + ": " + remittance.getSender().getIdType();
        // The identity card number goes through AppUtils.maskValue before display, as does the
        // recipient's account number further down.
        identityNumberVal = getString(R.string.identification_number) + ": " +
                AppUtils.maskValue(remittance.getSender().getHostIdentityCard());

        String nationality, locationVal;
        nationality = remittance.getSender().getNationality();
        locationVal = remittance.getSender().getHostAddress().getAddress();

        purposeVal = getString(R.string.slide_purpose) + ": " +
                remittance.getRecipient().getRemittancePurpose();

        // A cash-in receipt shows the full sender profile, nine lines including identity,
        // nationality, address and the recipient's remittance purpose; cash-out and every other
        // type show only name, country and phone.
        if (transaction.getTransactionTypeCode().compareToIgnoreCase("cashin") == 0) {
            item.setDetailLeftSide(aliasVal + "\n" + countryVal + "\n"
                    + phoneVal + "\n" +
                    customerIdVal + "\n" +
                    identityVal + "\n" +
                    identityNumberVal + "\n" +
                    nationality + "\n" +
                    locationVal + "\n" +
                    purposeVal);
        } else if (transaction.getTransactionTypeCode().compareToIgnoreCase("cashout") == 0) {
            item.setDetailLeftSide(aliasVal + "\n" + countryVal + "\n" + phoneVal);
        } else {
            item.setDetailLeftSide(aliasVal + "\n" + countryVal + "\n" + phoneVal);
        }
        senderDetails = item.getDetailLeftSide();
        items.add(item);

        /*******************************************************************************************************
         * RECIPIENT DETAIL
         *******************************************************************************************************
         *******************************************************************************************************/
        if (remittance.getRecipient().getCollectionInfo() != null) {
            // collectionInfo stays null when the recipient has none; the option parsing below then
            // fails inside its try and leaves every bank field null.
            collectionInfo = remittance.getRecipient().getCollectionInfo();
        } else collectionInfo = null;

        item = new RemittanceList();
        item.setType(13);
        item.setSection(getString(R.string.slide_recipient));
        recipientTitle = item.getSection();
        items.add(item);

        String recipientVal, aliasAddressVal, bankAccountVal, receiptModeVal, collectionModeVal, remittancePurposeVal;
        recipientVal = remittance.getRecipient().getFullName();

        aliasAddressVal = remittance.getRecipient().getRecipientAlias();
        countryVal = AppUtils.getCountryName(getActivity(), remittance.getRecipient().getResidentialCountry());
        phoneVal = "+" + remittance.getRecipient().getRecipientDialingCode() + " " + remittance.getRecipient().getRecipientMobileNumber();
        // bankAccountVal always begins with the account-id label, followed by the account id or "
        // - " when there is none, so it is never empty.
        bankAccountVal = (remittance.getRecipient().getAccountID() != null) ?
                getString(R.string.slide_account_id_lbl) + " " + remittance.getRecipient().getAccountID() :
                getString(R.string.slide_account_id_lbl) + " - ";
        remittancePurposeVal = getString(R.string.relationship_to_sender) + " " +
                remittance.getRecipient().getRelationshipToSender();

        // With no collection info the collection-mode line is just the label and a space.
        collectionModeVal = getString(R.string.collection_mode) + " " + (collectionInfo == null ? "" : AppUtils.getPaymentModeLabel(getActivity(),
                collectionInfo.getPaymentCode()));


        if (payment != null) {
            receiptModeVal = getString(R.string.payment_mode) + ": " + payment.get(0).getPaymentModeName();
        }

        String bankName = null, accountNo = null, bankCode = null, accountHolderName = null, accountOption = null;
        JSONObject option;

        // The option is cast to String and parsed as a JSON object. Keys are read in order and
        // getString throws on a missing key, so every field after the first missing one stays
        // null; for example, without bank_code, accountNo and bankName are set but
        // accountHolderName is not. A cast failure or a null collectionInfo falls into the second
        // catch.
        try {
            if (collectionInfo.getOption() != null) {
                accountOption = (String) collectionInfo.getOption();

                option = new JSONObject(accountOption);
                accountNo = option.getString("account_no");
                bankName = option.getString("bank_name");
                bankCode = option.getString("bank_code");
                accountHolderName = option.getString("account_holder_name");
            }

        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {

        }

        // These fallbacks keep the bank line readable: a missing bank name becomes the generic
        // bank-account label and a missing holder name becomes empty text.
        if (bankName == null) bankName = getString(R.string.bank_account_);
        if (accountHolderName == null) accountHolderName = "";

        item = new RemittanceList();
        item.setType(11);
        // Because bankAccountVal is never empty, accountOption decides the layout: with option
        // text the block adds collection mode, bank name, masked account number and holder name;
        // without it the block ends at the relationship line.
        if (!bankAccountVal.isEmpty() && !AppUtils.isEmpty(accountOption)) {
            item.setDetailLeftSide(recipientVal + "\n" + aliasAddressVal + "\n" + countryVal +
                    "\n" + phoneVal + "\n" +
                    bankAccountVal + "\n" +
                    remittancePurposeVal + "\n" +
                    collectionModeVal +
                    "\n" + bankName + " " + AppUtils.maskValue(accountNo) + "\n" + accountHolderName);
        } else if (!AppHelper.isEmpty(bankAccountVal)) {
            item.setDetailLeftSide(recipientVal + "\n" + aliasAddressVal + "\n" + countryVal +
                    "\n" + phoneVal + "\n" +
                    bankAccountVal + "\n" +
                    remittancePurposeVal);
        } else {
            if (collectionInfo.getOption() != null) {
                if (!AppHelper.isEmpty(bankAccountVal)) {
                    item.setDetailLeftSide(recipientVal + "\n" + aliasAddressVal + "\n" + countryVal +
                            "\n" + phoneVal + "\n" +
                            remittancePurposeVal + "\n" +
                            collectionModeVal +
                            "\n" + bankName + " " + AppUtils.maskValue(accountNo) + "\n" + accountHolderName);
                } else {
                    item.setDetailLeftSide(recipientVal + "\n" + aliasAddressVal + "\n" + countryVal +
                            "\n" + phoneVal + "\n" +
                            bankAccountVal + "\n" +
                            remittancePurposeVal + "\n" +
                            collectionModeVal +
                            "\n" + bankName + " " + AppUtils.maskValue(accountNo) + "\n" + accountHolderName);
                }
            } else {
                item.setDetailLeftSide(recipientVal + "\n" + aliasAddressVal + "\n" + countryVal +
                        "\n" + phoneVal + "\n" +
                        remittancePurposeVal);
            }
        }



        // The recipient text for sharing is copied from the row, whichever branch built it.
        recipientDetails = item.getDetailLeftSide();
        items.add(item);

        /*******************************************************************************************************
         * DETAILS : Breakdown.
         *******************************************************************************************************
         *******************************************************************************************************/
        item = new RemittanceList();
        // The breakdown title is always added; rows follow it only when the corporate_service
        // description held a parsable array.
        item.setType(14);
        item.setSection(getResources().getString(R.string.breakdown));
        breakdownTitle = item.getSection();
        items.add(item);

        try {
            if (!AppHelper.isEmpty(breakdown)) {
                // Each element needs string fields title and value, and each becomes a type 1
                // left/right row plus a line joined by two spaces for sharing. A JSONException
                // stops the loop, keeping the rows already added.
                JSONArray breakdownArr = new JSONArray(breakdown);
                JSONObject breakdownObj;
                for (int i = 0; i < breakdownArr.length(); i++) {
                    breakdownObj = breakdownArr.getJSONObject(i);
                    item = new RemittanceList();
                    item.setType(1);
                    item.setDetailLeftSide(breakdownObj.getString("title"));
                    item.setDetailRightSide(breakdownObj.getString("value"));
                    breakdownLine = item.getDetailLeftSide() + "  " + item.getDetailRightSide();
                    detailLines.add(breakdownLine);
                    items.add(item);
                }
            }
        } catch (JSONException je) {
            je.printStackTrace();
        }

        /*******************************************************************************************************
         * DETAILS : Subtotal
         *******************************************************************************************************
         *******************************************************************************************************/
        item = new RemittanceList();
        // Type 2 is a left/right summary row; the subtotal is the corporate_service amount, and
        // the right side stays unset when that item is absent.
        item.setType(2);
        item.setDetailLeftSide(getString(R.string.subtotal));
        if (!AppHelper.isEmpty(serviceFeeString))
            item.setDetailRightSide(serviceFeeString);
        subtotalText = item.getDetailLeftSide() + " " + item.getDetailRightSide();
        items.add(item);

        /*******************************************************************************************************
         * CHARGES : Payment mode, Payment fees, Service fees
         *******************************************************************************************************
         *******************************************************************************************************/
        item = new RemittanceList();
        // The charges title is always added to the list, but buildShareText uses it only when at
        // least one fee line exists.
        item.setType(15);
        item.setSection(getResources().getString(R.string.charges));
        chargesTitle = item.getSection();
        items.add(item);

        // Payment Mode
        try {
            // Reading the first payment throws when the list is null or empty, and the catch then
            // drops only this row. The payment mode is shown in the list but not added to the
            // shared text.
            item = new RemittanceList();
            item.setType(1);
            item.setDetailLeftSide(getString(R.string.payment_mode));
            item.setDetailRightSide(payment.get(0).getPaymentModeName());
            items.add(item);
        } catch (Exception e) {

        }


        // Payment Mode Fee
        if (!AppHelper.isEmpty(totalPaymentModeFeeString) && paymentFee > 0) {
            // A fee row appears only when its item was present and its amount is above zero, while
            // the total charges row below is always added.
            item = new RemittanceList();
            item.setType(1);
            item.setDetailLeftSide(getString(R.string.payment_mode_fee));
            item.setDetailRightSide(totalPaymentModeFeeString);
            feeText = item.getDetailLeftSide() + " " + item.getDetailRightSide();
            feeLines.add(feeText);
            items.add(item);
        }

        // Service Mode Fee
        try {
            if (!AppHelper.isEmpty(totalServiceModeFeeString) && serviceFee > 0) {
                item = new RemittanceList();
                item.setType(1);
                item.setDetailLeftSide(getString(R.string.service_mode_fee));
                item.setDetailRightSide(totalServiceModeFeeString);
                feeText = item.getDetailLeftSide() + " " + item.getDetailRightSide();
                feeLines.add(feeText);
                items.add(item);
            }
        } catch (Exception e) {

        }


        /*******************************************************************************************************
         * DETAILS : Total Charges
         *******************************************************************************************************
         *******************************************************************************************************/
        item = new RemittanceList();
        // totalCharges is the formatted sum of the service and payment-mode fees computed above,
        // shown even when both are 0.
        item.setType(2);
        item.setDetailLeftSide(getString(R.string.total_charges));
        item.setDetailRightSide(totalCharges);
        totalChargesText = item.getDetailLeftSide() + " " + item.getDetailRightSide();
        items.add(item);

        /*******************************************************************************************************
         * DISCOUNT
         *******************************************************************************************************
         *******************************************************************************************************/
        if (!AppHelper.isEmpty(totalDiscountString)) {
            // The discount block of title, name and total is added only when a discount item was
            // found; the name is that item's description.
            item = new RemittanceList();
            item.setType(16);
            item.setSection(getResources().getString(R.string.discount));
            items.add(item);
            discountTitle = item.getSection();

            item = new RemittanceList();
            item.setType(1);
            item.setDetailLeftSide(getString(R.string.discount_name));
            item.setDetailRightSide(discountString);
            discountLine = item.getDetailLeftSide() + " " + item.getDetailRightSide();
            items.add(item);

            item = new RemittanceList();
            item.setType(2);
            item.setDetailLeftSide(getString(R.string.total_discount));
            item.setDetailRightSide(totalDiscountString);
            totalDiscountText = item.getDetailLeftSide() + " " + item.getDetailRightSide();
            items.add(item);
        }

        /*******************************************************************************************************
         * TOTAL :  Total Payable
         *******************************************************************************************************
         *******************************************************************************************************/

        item = new RemittanceList();
        // Type 17 is an empty row flagged to change its background to white, placed between the
        // charges and the total payable.
        item.setType(17);
        item.setSection("");
        item.setNeedChangeBackground(true);
        item.setColor(ContextCompat.getColor(getActivity(), android.R.color.white));
        items.add(item);

        item = new RemittanceList();
        // Total payable formats totalAmountValue, the same figure as the header amount, so the two
        // always match.
        item.setType(5);
        item.setDetailLeftSide(getString(R.string.totalpayable));
        item.setDetailRightSide(AppUtils.formatCurrency(transactionCurrency.getLanguageCode(),
                transactionCurrency.getCountryCode(), transactionCurrency.getCurrencyCode(), totalAmountValue));
        totalPayableText = item.getDetailLeftSide() + " " + item.getDetailRightSide();
        items.add(item);

        /*******************************************************************************************************
         * FOOTER
         *******************************************************************************************************
         *******************************************************************************************************/
        item = new RemittanceList();
        // Footer text is the company's HTML footer when a company is present with a non-empty
        // footer, no text when the company is present but its footer is empty, and the app's
        // receipt declaration when there is no company.
        item.setType(7);

        if (remittance.getRemittanceCompany() != null) {
            if (!AppUtils.isEmpty(remittance.getRemittanceCompany().getReceiptFooter())) {
                item.setTextdetail(Html.fromHtml(remittance.getRemittanceCompany().getReceiptFooter()));
            }
        } else {
            item.setTextdetail(Html.fromHtml(getString(R.string.receiptdeclaration)));
        }
        items.add(item);
        // A new adapter is created on every build, so a rebuilt list replaces the old one instead
        // of merging with it.
        RemittanceListAdapter adapter = new RemittanceListAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        buildShareText();
    }

    /**
     * Joins the text fields filled by buildReceipt into one plain-text message: header block,
     * sender and recipient sections, breakdown when it has lines, subtotal, charges only when a
     * fee line exists, discount only when one exists, and the total payable last. Blank lines
     * separate the sections.
     */
    private String buildShareText() {
        String content = "";

        // The header block is included only when buildReceipt has set it.
        if (!AppHelper.isEmpty(shareText)) content += shareText + "\n";

        // sender details
        content += "\n" + senderTitle + "\n";
        if (!AppHelper.isEmpty(senderDetails)) content += senderDetails + "\n";

        // recipient details
        content += "\n" + recipientTitle + "\n";
        if (!AppHelper.isEmpty(recipientDetails)) content += recipientDetails + "\n";

        // breakdown details
        if (!detailLines.isEmpty()) {
            content += "\n" + breakdownTitle + "\n";
            for (String line : detailLines) {
                content += line + "\n";
            }
        }

        // The subtotal line is added even when there are no breakdown lines.
        content += subtotalText + "\n";

        // charges details
        if (!feeLines.isEmpty()) {
            // Total charges is written only inside this block, so with no fee above zero the
            // shared text omits charges entirely, though the list still shows the total charges
            // row.
            content += "\n" + chargesTitle + "\n";
            for (String line : feeLines) {
                content += line + "\n";
            }
            content += totalChargesText + "\n";
        }

        // discount details
        if (!AppHelper.isEmpty(discountLine)) {
            // Keyed on discountLine, which buildReceipt sets together with discountTitle and
            // totalDiscountText.
            content += "\n" + discountTitle + "\n";
            content += discountLine + "\n";
            content += totalDiscountText + "\n";
        }

        // The total payable line closes the message without a trailing newline.
        content += "\n" + totalPayableText;

        return content;
    }

    /**
     * Maps a remittance status to a type 8 row with four stage icons (store, pending, delivering,
     * approved); at most one is pink, marking the current stage, and the rest are grey. The status
     * must not be null, since it is lowercased first.
     */
    private RemittanceList statusItem(String status) {
        // Lowercasing makes the match case-insensitive, so "Collected" and "COLLECTED" both reach
        // the collected case.
        status = status.toLowerCase();
        RemittanceList item = new RemittanceList();

        switch (status) {
            // Collected highlights the last stage, approved.
            case "collected":
                item.setType(8);
                item.setImageButton(R.drawable.store_grey);
                item.setImageButton2(R.drawable.pending_grey);
                item.setImageButton3(R.drawable.delivering_grey);
                item.setImageButton4(R.drawable.approved_pink);
                item.setDetailLeftSide(AppUtils.formatLabel(status));
                item.setDetailRightSide("");
                break;

            // Cancelled, like rejected and any unknown status, highlights no stage.
            case "cancelled":
                item.setType(8);
                item.setImageButton(R.drawable.store_grey);
                item.setImageButton2(R.drawable.pending_grey);
                item.setImageButton3(R.drawable.delivering_grey);
                item.setImageButton4(R.drawable.approved_grey);
                item.setDetailLeftSide(AppUtils.formatLabel(status));
                item.setDetailRightSide("");
                break;

            // Delivering highlights the third stage.
            case "delivering":
                item.setType(8);
                item.setImageButton(R.drawable.store_grey);
                item.setImageButton2(R.drawable.pending_grey);
                item.setImageButton3(R.drawable.delivering_pink);
                item.setImageButton4(R.drawable.approved_grey);
                item.setDetailLeftSide(AppUtils.formatLabel(status));
                item.setDetailRightSide("");
                break;

            // Pending collection highlights the first stage, the store icon, and takes its label
            // from a string resource rather than the formatted status.
            case "pending_collection":
                item.setType(8);
                item.setImageButton(R.drawable.store_pink);
                item.setImageButton2(R.drawable.pending_grey);
                item.setImageButton3(R.drawable.delivering_grey);
                item.setImageButton4(R.drawable.approved_grey);
                item.setDetailLeftSide(getString(R.string.slide_status_pending_collection));
                item.setDetailRightSide("");
                break;

            // Pending payment, initial and processing all highlight the second stage; initial is
            // labelled with the processing string, while processing uses its own formatted status.
            case "pending_payment":
                item.setType(8);
                item.setImageButton(R.drawable.store_grey);
                item.setImageButton2(R.drawable.pending_pink);
                item.setImageButton3(R.drawable.delivering_grey);
                item.setImageButton4(R.drawable.approved_grey);
                item.setDetailLeftSide(getString(R.string.slide_status_pending_pay));
                item.setDetailRightSide("");
                break;

            case "initial":
                item.setType(8);
                item.setImageButton(R.drawable.store_grey);
                item.setImageButton2(R.drawable.pending_pink);
                item.setImageButton3(R.drawable.delivering_grey);
                item.setImageButton4(R.drawable.approved_grey);
                item.setDetailLeftSide(getString(R.string.slide_status_processing));
                item.setDetailRightSide("");
                break;

            case "processing":
                item.setType(8);
                item.setImageButton(R.drawable.store_grey);
                item.setImageButton2(R.drawable.pending_pink);
                item.setImageButton3(R.drawable.delivering_grey);
                item.setImageButton4(R.drawable.approved_grey);
                item.setDetailLeftSide(AppUtils.formatLabel(status));
                item.setDetailRightSide("");
                break;

            case "rejected":
                item.setType(8);
                item.setImageButton(R.drawable.store_grey);
                item.setImageButton2(R.drawable.pending_grey);
                item.setImageButton3(R.drawable.delivering_grey);
                item.setImageButton4(R.drawable.approved_grey);
                item.setDetailLeftSide(AppUtils.formatLabel(status));
                item.setDetailRightSide("");
                break;

            // Any other status gets all-grey icons and its formatted status as the label.
            default:
                item.setType(8);
                item.setImageButton(R.drawable.store_grey);
                item.setImageButton2(R.drawable.pending_grey);
                item.setImageButton3(R.drawable.delivering_grey);
                item.setImageButton4(R.drawable.approved_grey);
                item.setDetailLeftSide(AppUtils.formatLabel(status));
                item.setDetailRightSide("");
                break;
        }

        return item;
    }

    /**
     * Builds the pick-up receipt fragment from the given item and pushes it through homeCallback,
     * which must already be set.
     */
    private void openPickUpDetail(HomePickUpItem pickUpItem) {
        HomePickUpReceiptFragment fragment = new HomePickUpReceiptFragment();
        fragment.setPickUpItem(pickUpItem);
        fragment.setNavigator(homeCallback);
        homeCallback.pushFragment(fragment);
    }

    /**
     * Only type 99 sends a request; any other value does nothing. The request is a GET to the
     * transaction-history-detail URL with the app's headers and the transaction id as a parameter.
     */
    private void fetchDetail(int type) {
        if (type == 99) {
            DetailLoadTask loadTask = new DetailLoadTask();
            loadTask.setUrl(getApiManager().getTransactionHistoryDetailUrl(), getBaseActivity());
            loadTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            loadTask.setMethod("get");
            loadTask.setContext(getActivity());

            try {
                // Caching, keyed by getTransactionHistoryDetail plus the transaction id with a
                // value of 30, is on in every case but one: a previously loaded international
                // remittance whose status is not collected. On first load detail is null, so
                // caching is on; if reading the stored detail throws, the catch turns caching on
                // too.
                if (detail != null) {
                    if (detail.getResult().getRemittance().getIsInternational() == true) {
                        if (detail.getResult().getRemittance().getStatus().compareToIgnoreCase("collected") == 0) {
                            loadTask.setCache(getActivity(), true, "getTransactionHistoryDetail" + transactionId, 30);
                        }
                    } else {
                        loadTask.setCache(getActivity(), true, "getTransactionHistoryDetail" + transactionId, 30);
                    }
                } else {
                    loadTask.setCache(getActivity(), true, "getTransactionHistoryDetail" + transactionId, 30);
                }
            } catch (Exception e) {
                loadTask.setCache(getActivity(), true, "getTransactionHistoryDetail" + transactionId, 30);
                e.printStackTrace();
            }

            loadTask.addParam("transactionID", transactionId);
            loadTask.execute();
        }
    }

    /**
     * REQ_DETAIL has the value fetchDetail checks for.
     */
    private final int REQ_DETAIL = 99;
    private final int REQ_OTHER = 199;

    /**
     * Both branches open the pick-up receipt for pickUpItem; they differ only in whether the
     * activity's fragment stack is cleared first.
     */
    View.OnClickListener doneClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (directOpen == false) {
                getBaseActivity().clearFragmentStack();
                openPickUpDetail(pickUpItem);
            } else {
                openPickUpDetail(pickUpItem);
            }
        }
    };
}
