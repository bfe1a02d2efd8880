/*
 * Shows the agent's QR code with their photo, name and amount, then polls the scan endpoint until
 * the code is scanned. On a scan it moves to a waiting panel, loads the scanning user, and polls
 * collection remittances from the scan's creation time until one arrives, then shows the success
 * panel and enables the receipt. The setters must run before onViewCreated, which reads their
 * fields once, and a non-empty transaction id skips the whole flow and opens straight on success.
 * Polls pass from dispatchRequest to a callback, which re-arms itself through schedulePoll, and
 * schedulePoll honours the paused flag that onPause and onResume manage.
 */
package com.obnomex.slide.agentapp.fragment.home.amount;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.confirmpay.ReceiptFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.qrcode.CollectionRemittance;
import com.obnomex.slide.agentapp.model.qrcode.GenerateQrCode;
import com.obnomex.slide.agentapp.model.qrcode.GetUser;
import com.obnomex.slide.agentapp.model.qrcode.Scan;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.RequestCallback;
import pasca.common.lib.objects.JsonResponse;

public class PaymentQrCodeFragment extends SuperRootFragment {

    /**
     * dispatchRequest branches on actionPollScan, actionPollRemittance and actionLoadUser; any
     * other value sends no request.
     */
    private int actionScanStart = 100;
    private int actionPollScan = 101;
    private int actionPollRemittance = 102;
    private int actionSpare = 103;
    private int actionLoadUser = 104;

    private Toolbar toolbar;
    private ImageView photoView;
    private ImageView qrCodeView;
    private ImageView waitingView;
    private ImageView closeView;
    private ImageView fromPhotoView;
    private ImageView successView;

    private AppCompatButton receiptButton;
    private AppCompatButton paymentButton;

    private TextView nameView;
    private TextView titleView;
    private TextView fromNameView;
    private TextView amountView;
    private TextView totalPayableView;

    private LoadingCompound loadingView;

    private AgentLogin agentLogin;
    private GenerateQrCode generateQrCode;

    private View rootView;

    private int layoutId = R.layout.qrcode_fragment_payment_qrcode;
    private HomeTabFragment navigator;
    private com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult;

    private Scan scan;

    private GetUser user;

    private String amountText;

    /**
     * A value of -1 means the scan request is sent without the "last" parameter.
     */
    private int lastId = -1;

    private LinearLayout successLayout;
    private LinearLayout waitingLayout;
    private RelativeLayout qrCodeLayout;
    /**
     * Set from the scanned QR record. Once non-empty it stops scan polls from being rescheduled,
     * and it is the datetime_from filter for remittance polling.
     */
    private String createdAt;
    /**
     * Either preset through setTransactionId to open in the success state, or filled by
     * RemittanceCallback; the receipt button passes it to ReceiptFragment.
     */
    private String transactionId;

    /**
     * Bound to the Looper of the thread that builds the fragment; every delayed poll is posted
     * here so onDestroyView can remove them.
     */
    private Handler handler = new Handler();

    // Polls until the QR code has been scanned.
    private Runnable scanPollTask = new Runnable() {
        @Override
        public void run() {
            dispatchRequest(actionPollScan);
        }
    };

    // Polls until the collected remittance shows up.
    private Runnable remittancePollTask = new Runnable() {
        @Override
        public void run() {
            dispatchRequest(actionPollRemittance);
        }
    };

    /**
     * Only stops polls from being rescheduled; a request already in flight still completes.
     * onResume clears the flag and restarts a poll that stopped while paused.
     */
    private boolean paused;

    // The poll that was due while paused; onResume posts it again.
    private Runnable stoppedPoll;

    /**
     * A non-empty id makes onViewCreated skip polling and show the success panel directly.
     */
    public void setTransactionId(String txId) {
        this.transactionId = txId;
    }

    public void setAmountText(String amountText) {
        this.amountText = amountText;
    }

    public void setNavigator(HomeTabFragment navigator) {
        this.navigator = navigator;
    }

    /**
     * Passed to AppUtils.formatAmount when the amount from generateQrCode is shown.
     */
    public void setCurrencyResult(com.obnomex.slide.agentapp.model.countrycurrency.Result currencyResult) {
        this.currencyResult = currencyResult;
    }

    /**
     * Supplies the QR image URL, currency code and amount; when it is null, amountText is shown
     * instead.
     */
    public void setGenerateQrCode(GenerateQrCode generateQrCode) {
        this.generateQrCode = generateQrCode;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must be loaded before showQrCode, which reads the agent's photo URL and name from it.
        agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
        setupViews();
        showQrCode();
        setClickListeners();

        // An empty id starts a new collection: the first scan poll is sent at once, with no 1000
        // ms delay, while the loading GIF plays.
        if (TextUtils.isEmpty(transactionId)) {
            dispatchRequest(actionPollScan);
            com.bumptech.glide.Glide.with(getActivity())
                    .asGif()
                    .load(R.drawable.qrcode_loading)
                    .into(waitingView);
        } else {
            // Removes the toolbar back icon, which leaves the close view that showSuccess reveals
            // as the way out.
            toolbar.setNavigationIcon(null);
            showSuccess();
        }
    }

    private void setClickListeners() {

        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                navigator.popFragment();
            }
        });

        receiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // This screen is popped before the receipt is pushed, so it is not left beneath
                // the receipt; the receipt opens with refresh disabled for the stored transaction
                // id.
                navigator.popFragment();
                ReceiptFragment receiptFragment = new ReceiptFragment();
                receiptFragment.setListener(navigator);
                receiptFragment.setRefreshEnabled(false);
                receiptFragment.setTransactionId(transactionId);
                navigator.pushFragment(receiptFragment);
            }
        });

        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getBaseActivity().onBackPressed();
            }
        });
    }

    private void showQrCode() {
        // Any null link in the profile image chain throws and falls back to a name-based avatar;
        // if that also throws, the method returns early and the name and amount are never set.
        try {
            ImageLoader.loadImage(getActivity(),
                    agentLogin.getResult().getUser().getProfileImageUrl().getUrl().getS(), photoView);
        } catch (Exception e) {
            try {
                AppUtils.loadAvatar(getActivity(),
                        agentLogin.getResult().getUser().getName(),
                        agentLogin.getResult().getUser().getName(),
                        photoView);
            } catch (Exception e1) {
                return;
            }
        }

        try {

            nameView.setText(agentLogin.getResult().getUser().getName());

            if (generateQrCode != null) {
                ImageLoader.loadImage(getActivity(), generateQrCode.getResult().getQr(), qrCodeView);
                // The text after the first hyphen of the currency code is followed by the
                // formatted amount, so a code "AA-BB" shows "BB " plus the amount; a code with no
                // hyphen makes index 1 throw, the empty catch swallows it, and the amount stays
                // blank.
                amountView.setText(generateQrCode.getCurrency_code().split("-")[1] + " " +
                        AppUtils.formatAmount(currencyResult, generateQrCode.getAmout()));
            } else if (!TextUtils.isEmpty(amountText)) {
                amountView.setText(amountText);
            }
        } catch (Exception e) {

        }
    }

    private void setupViews() {

        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);

        photoView = (ImageView) rootView.findViewById(R.id.ivPhoto);
        qrCodeView = (ImageView) rootView.findViewById(R.id.ivQRCode);
        waitingView = (ImageView) rootView.findViewById(R.id.ivWatting);
        fromPhotoView = (ImageView) rootView.findViewById(R.id.ivFromPhoto);
        successView = (ImageView) rootView.findViewById(R.id.ivSuccess);
        closeView = (ImageView) rootView.findViewById(R.id.ivClose);

        nameView = (TextView) rootView.findViewById(R.id.tvName);
        amountView = (TextView) rootView.findViewById(R.id.tvAmount);
        titleView = (TextView) rootView.findViewById(R.id.tvTitle);
        fromNameView = (TextView) rootView.findViewById(R.id.tvFromName);
        totalPayableView = (TextView) rootView.findViewById(R.id.tvTotalPayable);

        paymentButton = (AppCompatButton) rootView.findViewById(R.id.btnPayment);
        receiptButton = (AppCompatButton) rootView.findViewById(R.id.btnReceipt);

        successLayout = (LinearLayout) rootView.findViewById(R.id.LLSuccess);
        waitingLayout = (LinearLayout) rootView.findViewById(R.id.LLWaitting);
        qrCodeLayout = (RelativeLayout) rootView.findViewById(R.id.RLQRCode);

        // Gives the close icon the app's shared button background.
        closeView.setBackgroundDrawable(AppUtils.getButtonBackground(getActivity()));
    }

    private void showFromUser() {
        // Needs user and its result to be non-null; it is called only after GetUserCallback has
        // checked the status code.
        fromNameView.setText(user.getResult().getName());

        try {
            ImageLoader.loadImage(getActivity(),
                    user.getResult().getProfileImageUrl().getUrl().getS(), fromPhotoView);
        } catch (Exception e) {
            AppUtils.loadAvatar(getActivity(),
                    user.getResult().getName(),
                    user.getResult().getName(), fromPhotoView);
        }
    }

    /**
     * Shows the loading view while the user is fetched, then fills the "from" name and photo only
     * when the parsed status is 3024; a null response, a response that fails validation, or a
     * parse error leaves those views unchanged.
     */
    class GetUserCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {

            loadingView.hideLoading();
            if (response == null)
                return;

            try {
                if (!AppUtils.isValidResponse(response, getActivity(), PaymentQrCodeFragment.this))
                    return;

                Gson gson = new Gson();
                user = gson.fromJson(response.body, GetUser.class);

                // On any other status the parsed user is kept in the field but nothing is shown.
                if (user.getStatus_code() == 3024) {
                    showFromUser();
                }
            } catch (Exception e) {
            }
        }
    }

    private void showSuccess() {
        // The try stops exceptions from escaping, for example getString failing when the fragment
        // is no longer attached.
        try {
            waitingLayout.setVisibility(View.GONE);
            successLayout.setVisibility(View.VISIBLE);
            qrCodeLayout.setVisibility(View.GONE);
            titleView.setText(getString(R.string.collect));
            totalPayableView.setText(getString(R.string.total_collected));
            closeView.setVisibility(View.VISIBLE);

            // Loads the success drawable and bypasses Glide's memory cache.
            com.bumptech.glide.Glide.with(getActivity())
                    .load(R.drawable.qrcode_success)
                    .skipMemoryCache(true)
                    .into(successView);

        } catch (Exception e) {
        }
    }

    /**
     * Status 9052 ends polling with success. Any other code re-polls after 1000 ms unless paused.
     * A null response or a parse failure lands in the catch, which polls again.
     */
    class RemittanceCallback extends AsyncRequestTask {

        @Override
        protected void onResponse(JsonResponse response) {

            // A null response throws on response.body and falls into the catch, which re-polls.
            try {
                Gson gson = new Gson();
                CollectionRemittance collectionRemittance = gson.fromJson(response.body,
                        CollectionRemittance.class);

                if (collectionRemittance.getStatus_code() == 9052) {
                    // The request asks for one record (limit 1, page 1), so the first entry is the
                    // match; an empty list throws and polls again.
                    transactionId = collectionRemittance.getResult().get(0).getTransactionID();
                    showSuccess();
                } else {
                    schedulePoll(remittancePollTask);
                }
            } catch (Exception e) {
                schedulePoll(remittancePollTask);
            }
        }

        @Override
        protected void onRequestStart() {
        }

    }

    /**
     * Status 17035 is handled as a scan: the waiting panel replaces the QR panel, the back icon
     * goes, createdAt is recorded, and both the user lookup and remittance polling start. Any
     * other status, and any null response or parse failure, reschedules the scan poll as long as
     * createdAt is still empty.
     */
    class ScanCallback extends AsyncRequestTask {

        @Override
        protected void onResponse(JsonResponse response) {

            try {
                Gson gson = new Gson();
                scan = gson.fromJson(response.body, Scan.class);
                if (scan.getStatus_code() == 17035) {

                    waitingLayout.setVisibility(View.VISIBLE);
                    qrCodeLayout.setVisibility(View.GONE);
                    closeView.setVisibility(View.VISIBLE);
                    toolbar.setNavigationIcon(null);
                    // createdAt must be set before the dispatches below, because the remittance
                    // request sends it as datetime_from.
                    createdAt = scan.getResult().getQr().getCreated_at();

                    // actionLoadUser reads the scan field assigned just above, so this call relies
                    // on that assignment.
                    dispatchRequest(actionLoadUser);
                    dispatchRequest(actionPollRemittance);
                } else {

                    if (scan.getResult() != null)
                        lastId = scan.getResult().getLast();

                    lastId = -1;

                    // The createdAt guard stops scan polling for good once a scan has been
                    // recorded, even if a later scan response arrives.
                    if (TextUtils.isEmpty(createdAt)) {
                        schedulePoll(scanPollTask);
                    }
                }
            } catch (Exception e) {
                if (TextUtils.isEmpty(createdAt))
                    schedulePoll(scanPollTask);
            }
        }

        @Override
        protected void onRequestStart() {
        }
    }

    /**
     * Builds a new request object on each call, then sets its URL, headers, GET method and
     * parameters before executing it; each callback reschedules or ends its own poll.
     */
    private void dispatchRequest(int action) {
        if (action == actionPollScan) {
            final ScanCallback scanCallback = new ScanCallback();
            scanCallback.setContext(getActivity());
            scanCallback.setMethod("get");
            scanCallback.setUrl(getApiManager().getQrScanUrl(), (RequestCallback) null);

            // The "last" parameter is added only when lastId holds a value other than -1.
            if (lastId != -1)
                scanCallback.addParam("last", lastId);

            scanCallback.setHeaders(AppUtils.getHeaders(getActivity()));
            scanCallback.execute();

        } else if (action == actionPollRemittance) {

            final RemittanceCallback remittanceCallback = new RemittanceCallback();
            remittanceCallback.setUrl(getApiManager().getCollectionRemittanceUrl(), getBaseActivity());
            remittanceCallback.setHeaders(AppUtils.getHeaders(getActivity()));
            remittanceCallback.setMethod("get");
            remittanceCallback.setContext(getActivity());
            // Only ScanCallback sets createdAt, and it does so before it dispatches this action.
            remittanceCallback.addParam("datetime_from", createdAt);
            remittanceCallback.addParam("limit", "1");
            remittanceCallback.addParam("page", "1");
            remittanceCallback.addParam("minimum", "1");
            remittanceCallback.execute();

        } else if (action == actionLoadUser) {

            final GetUserCallback getUserCall = new GetUserCallback();
            getUserCall.setUrl(getApiManager().getUserUrl(), getBaseActivity());
            getUserCall.setContext(getActivity());
            getUserCall.setMethod("get");
            // scan and its QR result are non-null here, because this action is dispatched only
            // from ScanCallback after a successful parse.
            getUserCall.addParam("accountID", scan.getResult().getQr().getScanned_by());
            getUserCall.setHeaders(AppUtils.getHeaders(getActivity()));
            getUserCall.execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // A poll stored while paused is posted at once, with no 1000 ms delay, and then cleared so
        // it runs only once.
        paused = false;
        if (stoppedPoll != null) {
            handler.post(stoppedPoll);
            stoppedPoll = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Pending poll runnables are removed so none of them fire after the view is gone, and
        // clearing stoppedPoll keeps a later onResume from restarting one.
        handler.removeCallbacks(scanPollTask);
        handler.removeCallbacks(remittancePollTask);
        stoppedPoll = null;
    }

    /**
     * While paused, only one task is held: a second call made during the pause replaces the first,
     * and both poll types share this slot.
     */
    private void schedulePoll(Runnable task) {
        if (paused)
            stoppedPoll = task;
        else
            handler.postDelayed(task, 1000);
    }
}
