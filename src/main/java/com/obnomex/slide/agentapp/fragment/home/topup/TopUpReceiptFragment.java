/*
 * Shows the receipt for a finished top-up or cash-out and routes the user onward when they leave
 * it. The host passes in the transaction data through setters; onViewCreated then wires the views
 * and builds the receipt rows on a background task before binding them to a list adapter. The
 * share menu opens a bottom sheet whose save option captures the root layout as a JPEG, writes it
 * to external storage and adds it to the media store. Leaving, by the done button or a confirmed
 * back press, goes to a send-money screen, a pending-transaction screen, or home with two
 * transaction broadcasts. transactionType picks which result object inside PaymentSetUp supplies
 * the receipt's ID, date and total.
 */
package com.obnomex.slide.agentapp.fragment.home.topup;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.PaymentListAdapter;
import com.obnomex.slide.agentapp.fragment.home.pickup.PendingTransactionFragment;
import com.obnomex.slide.agentapp.fragment.home.recipients.RemittanceFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.PaymentList;
import com.obnomex.slide.agentapp.model.PaymentSetUp;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.recipientlist.Recipient;
import com.obnomex.slide.agentapp.model.remittance_service.RemittanceService;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.LoadingCompound;

/**
 * The setters must run before the view is created, because buildReceiptList reads paymentSetUp and
 * countryCurrency, and the exit paths read homeNavigator, userLogin and recipient, without null
 * checks.
 */
public class TopUpReceiptFragment extends SuperRootFragment {


    private View rootView;
    private Toolbar toolbar;
    private RelativeLayout rootLayout;
    private LoadingCompound loadingView;
    private AppCompatButton doneButton;
    private LinearLayout receiptLayout;
    private CoordinatorLayout coordinatorRoot;
    private ActionMenuView shareMenuView;
    private ListView listView;
    private PaymentListAdapter paymentListAdapter;
    private ArrayList<PaymentList> paymentList;
    private HomeTabFragment homeNavigator;
    private PaymentSetUp paymentSetUp;
    private UserLogin userLogin;
    /**
     * Supplies the language, country and currency codes passed to every AppUtils.formatCurrency
     * call in buildReceiptList.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result countryCurrency;
    // 100: top up, 101: cash out
    private int transactionType = 100;
    /**
     * Read only when needsRecipient is true: true leads to startRemittance, false to
     * startSendMoney.
     */
    private boolean isRemittanceFlow = false;
    private RemittanceFragment recipientFlow;
    /**
     * Handed to the RemittanceFragment built in startSendMoney as its selected recipient.
     */
    private Recipient recipient;
    /**
     * Filled from the session on the background thread in onViewCreated, just before the rows that
     * need it are built.
     */
    private PaymentModeList paymentModeList;
    private RemittanceService remittanceService;

    public void setTransactionType(int transactionType) {
        this.transactionType = transactionType;
    }

    public void setHomeNavigator(HomeTabFragment homeNavigator) {
        this.homeNavigator = homeNavigator;
    }

    public void setUserLogin(UserLogin userLogin) {
        this.userLogin = userLogin;
    }

    public void setPaymentSetUp(PaymentSetUp paymentSetUp) {
        this.paymentSetUp = paymentSetUp;
    }

    public void setCountryCurrency(com.obnomex.slide.agentapp.model.countrycurrency.Result countryCurrency) {
        this.countryCurrency = countryCurrency;
    }

    public void setNeedsRecipient(boolean needsRecipient) {
        this.needsRecipient = needsRecipient;
    }

    /**
     * When false, both the done button and a confirmed back press call goToTransactions and ignore
     * isRemittanceFlow.
     */
    private boolean needsRecipient = false;


    public void setRemittanceFlow(boolean remittanceFlow) {
        isRemittanceFlow = remittanceFlow;
    }

    public void setRecipientFlow(RemittanceFragment recipientFlow) {
        this.recipientFlow = recipientFlow;
    }

    public void setRecipient(Recipient recipient) {
        this.recipient = recipient;
    }

    /**
     * The toolbar's navigation button does not go back directly. It asks for confirmation through
     * onBackPressed.
     */
    View.OnClickListener navigationClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            onBackPressed();
        }
    };

    /**
     * Needs rootView from onCreateView, so it is called from onViewCreated and must run before
     * anything touches doneButton or listView.
     */
    public void initViews() {


        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, navigationClickListener, this, true);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        doneButton = (AppCompatButton) rootView.findViewById(R.id.btnDone);
        receiptLayout = (LinearLayout) rootView.findViewById(R.id.LLReceipt);
        listView = (ListView) rootView.findViewById(R.id.lv);
        coordinatorRoot = (CoordinatorLayout) rootView.findViewById(R.id.CLRoot);
        shareMenuView = (ActionMenuView) rootView.findViewById(R.id.amvShare);
        // Cast to MenuBuilder so a callback can catch the selection of the share item that is
        // inflated into this menu a few lines below.
        MenuBuilder shareMenuViewMenu = (MenuBuilder) shareMenuView.getMenu();
        shareMenuViewMenu.setCallback(new MenuBuilder.Callback() {
            @Override
            public void onMenuModeChange(MenuBuilder menuBuilder) {

            }

            @Override
            public boolean onMenuItemSelected(MenuBuilder menuBuilder, MenuItem menuItem) {

                // The bottom sheet opens without blocking; this method then also hands the share
                // item to onOptionsItemSelected and returns that result.
                new com.cocosw.bottomsheet.BottomSheet.Builder(getActivity())
                        .title(getString(R.string.share_with))
                        .sheet(R.menu.menu_share_sendmoney_list)
                        .listener(new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {

                                // Only the save entry is handled; choosing any other entry in the
                                // sheet does nothing here.
                                if (i == R.id.menuSaveToPhotoLibrary) {
                                    Handler handler = new Handler();
                                    // Delay the capture so the bottom sheet is gone from the screenshot
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            Bitmap bitmap = AppUtils.getBitmapFromView(rootLayout);
                                            // The name is the receipt_ string, then the
                                            // transaction ID from the withdrawal result when
                                            // transactionType is 101 and from the top-up result
                                            // otherwise, then ".jpg"; an ID of 5001 gives the
                                            // receipt_ text followed by "5001.jpg".
                                            String filename = getString(R.string.receipt_) + (transactionType == 101 ? paymentSetUp.getWithdrawalComplete().getResult().getTransactionInfo().getTransactionID() : paymentSetUp.getTopUpRequest().getResult().getTransactionInfo().getTransactionID()) + ".jpg";
                                            FileOutputStream out = null;
                                            String path = "";
                                            try {
                                                // The file goes straight into the root of external
                                                // storage; mkdirs on a directory that already exists
                                                // just returns false and changes nothing.
                                                File sdCardDirectory = Environment.getExternalStorageDirectory();
                                                String sdCardPath = sdCardDirectory.toString();
                                                File dir = new File(sdCardPath);
                                                dir.mkdirs();
                                                File file = new File(dir, filename);
                                                // Deleting an existing file first means saving the
                                                // same receipt again replaces the earlier image
                                                // instead of failing.
                                                if (file.exists()) {
                                                    file.delete();
                                                }
                                                // path is recorded before writing so the success
                                                // message can show it; it is set back to null when
                                                // compress returns false or when any step throws.
                                                path = file.getAbsolutePath();
                                                out = new FileOutputStream(file);
                                                // JPEG at quality 90; a false return marks the save
                                                // as failed but the stream is still flushed and
                                                // closed.
                                                if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) path = null;
                                                out.flush();
                                                out.close();
                                            } catch (Exception e) {
                                                path = null;
                                            } finally {
                                                if (out != null) {
                                                    try {
                                                        out.close();
                                                    } catch (Exception e) {
                                                    }
                                                }
                                            }

                                            // Adds a separate copy to the media store, using the
                                            // file name as both title and description; this
                                            // happens whether or not the file write worked, and
                                            // its failure is ignored.
                                            if (bitmap != null) {
                                                try {
                                                    MediaStore.Images.Media.insertImage(getActivity().getContentResolver(), bitmap, filename, filename);
                                                } catch (Exception e) {
                                                }
                                            }

                                            // Recycled only after the file write and the
                                            // media-store insert, as both still need its pixels.
                                            bitmap.recycle();

                                            try {
                                                // path is null when the file could not be written
                                                if (path == null) {
                                                    AppHelper.showMessageDialog(getActivity(), getString(R.string.show_error));
                                                    return;
                                                }
                                                AppHelper.showMessageDialog(getActivity(), getString(R.string.imagesuccesssave) + " " + path);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }, 1000);
                                }
                            }
                        }).show();

                return onOptionsItemSelected(menuItem);
            }
        });
        getActivity().getMenuInflater().inflate(R.menu.menu_share, shareMenuViewMenu);
        shareMenuView.getMenu().getItem(0).setIcon(AppUtils.getShareIcon(getActivity()));
        // Reports the screen under a fixed name once the views are set up.
        AppUtils.trackScreen(getActivity(), "Screen: Top Up Receipt");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment system adds the returned view to its
        // container.
        rootView = inflater.inflate(R.layout.topupreceiptfragment_layout, container, false);

        return rootView;
    }

    /**
     * Builds the rows handed to PaymentListAdapter, whose type codes decide how each row is drawn.
     * It runs on a background thread and reads paymentSetUp, countryCurrency and paymentModeList,
     * so all three must already be set.
     */
    public void buildReceiptList() {
        paymentList = new ArrayList<>();
        PaymentList paymentListItem0 = new PaymentList();
        paymentListItem0.setType(9);
        // For a transactionType other than 100 or 101 the row is still added, just with no section
        // text; the same holds for the ID row below.
        if (this.transactionType == 100) {
            paymentListItem0.setSection(getString(R.string.topup));
        } else if (this.transactionType == 101) {
            paymentListItem0.setSection(getString(R.string.cashout));
        }
        paymentList.add(paymentListItem0);
        PaymentList paymentListItem01 = new PaymentList();
        paymentListItem01.setType(10);
        if (this.transactionType == 100) {
            paymentListItem01.setSection(getString(R.string.transaction_id) + " : " + paymentSetUp.getTopUpRequest().getResult().getTransactionInfo().getTransactionID());
        } else if (this.transactionType == 101) {
            paymentListItem01.setSection(getString(R.string.transaction_id) + " : " + paymentSetUp.getWithdrawalComplete().getResult().getTransactionInfo().getTransactionID());
        }
        paymentList.add(paymentListItem01);

        // Any failure while reading or reformatting the created-at time drops only the date row;
        // the rest of the receipt is still built.
        try {
            PaymentList paymentListItem10 = new PaymentList();
            paymentListItem10.setType(10);
            if (this.transactionType == 100) {
                // The server time is rewritten from "yyyy-MM-dd HH:mm:ss" into "dd MMM yyyy, h:mm
                // a" and then converted to local time; a time part of 14:05:00 comes out as 2:05
                // PM after the day, short month name and year.
                paymentListItem10.setSection(AppUtils.convertToLocalTime(AppHelper.reformatDate(paymentSetUp.getTopUpRequest().getResult().getTransactionInfo().getCreatedAt().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"));
            } else if (this.transactionType == 101) {
                paymentListItem10.setSection(AppUtils.convertToLocalTime(AppHelper.reformatDate(paymentSetUp.getWithdrawalComplete().getResult().getTransactionInfo().getCreatedAt().toString(), "yyyy-MM-dd HH:mm:ss", "dd MMM yyyy, h:mm a"), "dd MMM yyyy, h:mm a"));
            }
            paymentList.add(paymentListItem10);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The payment detail rows come next; for both transaction types the amount, payment mode
        // and fee are read from the top-up fields of paymentSetUp.
        PaymentList paymentListItem1 = new PaymentList();
        paymentListItem1.setType(0);
        paymentListItem1.setSection(getString(R.string.payment_details));
        paymentList.add(paymentListItem1);
        PaymentList paymentListItem2 = new PaymentList();
        paymentListItem2.setType(2);
        paymentListItem2.setDetailLeftSide(getString(R.string.top_up_amount));
        paymentListItem2.setDetailRightSide(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), paymentSetUp.getAmountTopUp()));
        paymentList.add(paymentListItem2);

        PaymentList paymentListItem3 = new PaymentList();
        paymentListItem3.setType(2);
        paymentListItem3.setDetailLeftSide(getString(R.string.payment_mode));
        // The payment code of the selected mode is turned into a display name through
        // paymentModeList, which is why that list is loaded before this method runs.
        paymentListItem3.setDetailRightSide(AppUtils.getPaymentModeName(paymentSetUp.getSelectedPaymentModeTopUp().getPaymentCode(), paymentModeList));
        paymentList.add(paymentListItem3);

        PaymentList paymentListItem4 = new PaymentList();
        paymentListItem4.setType(2);
        paymentListItem4.setDetailLeftSide(getString(R.string.transaction_fee));
        paymentListItem4.setDetailRightSide(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), paymentSetUp.getTransactionFeeTopUp()));
        paymentList.add(paymentListItem4);

        PaymentList paymentListItem5 = new PaymentList();
        paymentListItem5.setType(8);
        paymentListItem5.setDetailLeftSide(getString(R.string.total_payable));

        // The total is taken from the selected result's total amount rather than from adding the
        // amount and fee; with any other transactionType the total row is left out.
        if (this.transactionType == 100) {
            paymentListItem5.setDetailRightSide(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), paymentSetUp.getTopUpRequest().getResult().getTransactionInfo().getTotalAmount()));
            paymentList.add(paymentListItem5);
        } else if (this.transactionType == 101) {
            paymentListItem5.setDetailRightSide(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), paymentSetUp.getWithdrawalComplete().getResult().getTransactionInfo().getTotalAmount()));
            paymentList.add(paymentListItem5);
        }
    }



    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);


        // Must come first, since doneButton is assigned in initViews and the listener below would
        // otherwise be set on null.
        initViews();

        // Same routing as the confirm path in onBackPressed, but with no confirmation step.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (needsRecipient) {
                    if (isRemittanceFlow) {
                        startRemittance();
                    } else {
                        startSendMoney();
                    }
                } else {
                    goToTransactions();
                }
            }
        });

        // Loading the session data and building the rows happen off the main thread; the list is
        // only read again in onPostExecute, after doInBackground has finished.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Has to come before buildReceiptList, whose payment-mode row looks names up in
                // this list.
                paymentModeList = SessionManager.getInstance(getActivity()).getPaymentModeList();
                buildReceiptList();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // Runs on the main thread, so the adapter is created and bound only once the full
                // list exists.
                paymentListAdapter
                        = new PaymentListAdapter(getActivity(), paymentList);
                listView.setAdapter(paymentListAdapter);


            }
        });
    }


    /**
     * Returns the home tab to its first screen, then sends two broadcasts whose action strings are
     * all that links them to their receivers.
     */
    public void goToTransactions() {
        homeNavigator.resetToHome();
        // An exception thrown while sending is swallowed, so the reset to home above still stands.
        try {
            Intent intent = new Intent("GO_TO_TRANSACTIONS_TRIGGERED");
            getActivity().sendBroadcast(intent);
            Intent iInh = new Intent("TRANSACTION_HISTORY_TRIGGERED");
            getActivity().sendBroadcast(iInh);
        } catch (Exception e) {
        }
    }


    @Override
    public void onBackPressed() {
        // Nothing leaves the screen until the user confirms the exit_process prompt; the confirm
        // path then routes exactly as the done button does.
        AppHelper.showConfirmDialogRes(getActivity(), R.string.exit_process, new AppHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                if (needsRecipient) {
                    if (isRemittanceFlow) {
                        startRemittance();
                    } else {
                        startSendMoney();
                    }
                } else {
                    goToTransactions();
                }
            }
        });
    }


    /**
     * Opens the send-money screen for the stored recipient, marked as entered from another screen
     * with the e-wallet top-up option shown, and pushes it on the home tab's stack.
     */
    private void startSendMoney() {
        RemittanceFragment fragment = new RemittanceFragment();
        fragment.setSelectedRecipient(recipient);
        fragment.setFromAnotherScreen(true);
        fragment.setEwalletShowTopUp(true);
        fragment.setNavigator(homeNavigator);
        fragment.setUserLogin(userLogin);
        homeNavigator.pushFragment(fragment);
    }


    /**
     * Opens the pending-transaction screen, giving it the remittance service stored in the session
     * and the current user login.
     */
    private void startRemittance() {

        remittanceService = SessionManager.getInstance(getActivity()).getRemittanceService();
        PendingTransactionFragment fragment = new PendingTransactionFragment();
        fragment.setUserLogin(userLogin);
        // The login is also written to the session before the push, so code that reads it from the
        // session finds the same user that was handed to the fragment.
        SessionManager.getInstance(getActivity()).saveUserLogin(userLogin);
        fragment.setNavigator(homeNavigator);
        fragment.setRemittanceService(remittanceService);
        fragment.setTransitionAnimation(9, 4);
        homeNavigator.pushFragment(fragment);

    }


}
