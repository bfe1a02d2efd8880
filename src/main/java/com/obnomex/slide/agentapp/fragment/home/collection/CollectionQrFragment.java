/*
 * Shows the agent's collection QR code and polls the server until a customer scans it and the
 * collection completes, then opens the payment result screen. At start it shows a QR image cached
 * under the external cache directory, keyed by account ID; if none is cached it asks the server to
 * generate one, and the generated image is then downloaded and written to that file. requestData
 * turns a request code into one of the AsyncRequestTask subclasses, and each task's onResponse
 * starts the next step: generate, scan-status polling, then on a scan both a user lookup and
 * collection-status polling, and finally the success fragment. Polls are reposted on a Handler
 * every 1000 ms, held in pendingPoll while paused, and removed in onDestroyView. The fields scan,
 * createdAt, collectionRemittance, user and currentCountryCurrency carry results from one task to
 * the next.
 */
package com.obnomex.slide.agentapp.fragment.home.collection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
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

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.fragment.home.amount.PaymentQrCodeFragment;
import com.obnomex.slide.agentapp.fragment.home.confirmpay.ReceiptFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.agentapp.model.qrcode.CollectionRemittance;
import com.obnomex.slide.agentapp.model.qrcode.GenerateQrCode;
import com.obnomex.slide.agentapp.model.qrcode.GetUser;
import com.obnomex.slide.agentapp.model.qrcode.Scan;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

import org.json.JSONException;
import org.json.JSONObject;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.RequestCallback;
import pasca.common.lib.objects.JsonResponse;

public class CollectionQrFragment extends SuperRootFragment {

    /**
     * Request codes that requestData compares to choose which task to build; they are not sent to
     * the server.
     */
    private int requestGenerateQr = 100;
    private int requestScanStatus = 101;
    private int requestCollectionStatus = 102;
    private int requestEwalletBalance = 103;
    private int requestGetUser = 104;

    private View rootView;
    private int layoutId = R.layout.qrcode_fragment_collection;
    private Toolbar toolbar;
    private LoadingCompound loadingView;
    private ImageView slideImage;
    private TextView titleText;
    private TextView amountText;
    private TextView balanceText;
    private TextView recipientText;
    private TextView senderText;
    private AppCompatButton refreshButton;
    private AppCompatButton receiptButton;
    private ImageView closeButton;
    private ImageView successIcon;
    private ImageView profileImage;
    private ImageView senderAvatar;
    private ImageView recipientAvatar;
    private ImageView qrImage;
    private LinearLayout waitingLayout;
    private LinearLayout successLayout;
    private RelativeLayout qrContainer;

    /**
     * Set in onPause and cleared in onResume; while true, the response handlers park the next poll
     * in pendingPoll instead of posting it.
     */
    private boolean paused;
    /**
     * Navigation host, which must be set through setCallback before any click or success, since
     * the close button, the receipt button and showCollectionSuccess call it directly.
     */
    private HomeTabFragment callback;
    private AgentLogin agentLogin;
    /**
     * Currency list read from the session; showCollectionSuccess picks currentCountryCurrency from
     * it, and the balance text is formatted with that pick.
     */
    private CountryCurrency countryCurrencies;
    private Result currentCountryCurrency;

    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public void setCallback(HomeTabFragment callback) {
        this.callback = callback;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
        countryCurrencies = SessionManager.getInstance(getActivity()).getCountryCurrency();
        initViews();
        setClickListeners();
        try {
            // Reuse the cached QR code image if one was saved before
            String dir = getActivity().getExternalCacheDir().toString();
            // For account ID 42 this gives "<cacheDir>/42.jpg"; saveQrImage builds the same path,
            // so the two must stay in step or the cache is never found.
            String fileName = dir + "/" + agentLogin.getResult().getUser().getAccountID() + ".jpg";
            if (new File(fileName).exists()) {
                ImageLoader.loadImage(getActivity(), fileName, qrImage);
                requestData(requestScanStatus);
            } else {
                requestData(requestGenerateQr);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Must run after onCreateView, since every lookup reads rootView; the fields bound here are
     * used by all later steps.
     */
    private void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        slideImage = (ImageView) rootView.findViewById(R.id.ivSlide);
        titleText = (TextView) rootView.findViewById(R.id.tvTitle);
        amountText = (TextView) rootView.findViewById(R.id.tvAmount);
        balanceText = (TextView) rootView.findViewById(R.id.tvBalance);
        recipientText = (TextView) rootView.findViewById(R.id.tvRecipient);
        senderText = (TextView) rootView.findViewById(R.id.tvSender);
        closeButton = (ImageView) rootView.findViewById(R.id.ivClose);
        successIcon = (ImageView) rootView.findViewById(R.id.ivSuccess);
        profileImage = (ImageView) rootView.findViewById(R.id.ivProfile);
        recipientAvatar = (ImageView) rootView.findViewById(R.id.ivRecipient);
        senderAvatar = (ImageView) rootView.findViewById(R.id.ivSender);
        qrImage = (ImageView) rootView.findViewById(R.id.ivQRCode);
        receiptButton = (AppCompatButton) rootView.findViewById(R.id.btnReceipt);
        refreshButton = (AppCompatButton) rootView.findViewById(R.id.btnRefresh);
        successLayout = (LinearLayout) rootView.findViewById(R.id.LLSuccess);
        waitingLayout = (LinearLayout) rootView.findViewById(R.id.LLWaitting);
        qrContainer = (RelativeLayout) rootView.findViewById(R.id.RLQRcodeContaint);

        // Plays the loading animation as a GIF in slideImage, loaded from the drawable resource
        // ID.
        Glide.with(getActivity()).asGif().load(Integer.valueOf(R.drawable.qrcode_loading)).into(slideImage);
    }

    private void setClickListeners() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.resetToHome();
            }
        });
        // Reads the first record of collectionRemittance, so it works only after a
        // collection-status response has been parsed. resetToHome runs first, so the receipt is
        // pushed onto the home stack.
        receiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.resetToHome();
                ReceiptFragment receiptFragment = new ReceiptFragment();
                receiptFragment.setListener(callback);
                receiptFragment.setRefreshEnabled(false);
                receiptFragment.setTransactionId(collectionRemittance.getResult().get(0).getTransactionID());
                callback.pushFragment(receiptFragment);
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Regenerating replaces the QR shown; the success handler of GenerateQrTask then
                // starts scan polling again.
                requestData(requestGenerateQr);
            }
        });

    }


    /**
     * Overwrites the cached file at the account-keyed path. try-with-resources closes the stream
     * even when the write fails, and any failure is only printed.
     */
    private void saveQrImage(byte[] bytes) {
        try {
            String dir = getActivity().getExternalCacheDir().toString();
            String fileName = dir + "/" + agentLogin.getResult().getUser().getAccountID() + ".jpg";
            try (FileOutputStream fos = new FileOutputStream(fileName)) {
                fos.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads the QR URL into qrImage and the agent's profile picture in a nested try, so a missing
     * profile URL does not stop the QR. It then fetches the same URL as a bitmap and re-encodes it
     * as JPEG at quality 100 for the disk cache.
     */
    private void showQrCode(GenerateQrCode generateQrCode) {
        if (generateQrCode == null) return;
        try {
            ImageLoader.loadImage(getActivity(), generateQrCode.getResult().getQr(), qrImage);
            try {
                ImageLoader.loadImage(getActivity(), agentLogin.getResult().getUser().getProfileImageUrl().getUrl().getS(), profileImage);
            } catch (Exception e) {

            }

            // Download the QR code bitmap so it can be cached on disk
            Glide.with(getActivity()).asBitmap().load(generateQrCode.getResult().getQr()).into(new com.bumptech.glide.request.target.CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(Bitmap bitmap, com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    saveQrImage(stream.toByteArray());
                }

                @Override
                public void onLoadCleared(Drawable placeholder) {

                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * The sender is the user returned by GetUserTask, the one who scanned, and the recipient is
     * the logged-in agent. If any link of a profile URL chain throws, that side falls back to an
     * avatar generated from the name.
     */
    private void showSenderAndRecipient() {
        senderText.setText(user.getResult().getName());
        try {
            ImageLoader.loadImage(getActivity(), user.getResult().getProfileImageUrl().getUrl().getS(), senderAvatar, R.drawable.slide_image_avatar);
        } catch (Exception e) {
            AppUtils.loadAvatar(getActivity(), user.getResult().getName(), user.getResult().getName(), senderAvatar);
        }
        recipientText.setText(agentLogin.getResult().getUser().getName());
        try {
            ImageLoader.loadImage(getActivity(), agentLogin.getResult().getUser().getProfileImageUrl().getUrl().getS(), recipientAvatar, R.drawable.slide_image_avatar);
        } catch (Exception e) {
            AppUtils.loadAvatar(getActivity(), agentLogin.getResult().getUser().getName(), agentLogin.getResult().getUser().getName(), recipientAvatar);
        }
    }

    /**
     * The loop keeps the last currency whose code matches the collection's currency code, ignoring
     * case. If none matches, currentCountryCurrency keeps its earlier value, null on the first
     * call, and building the amount text throws.
     */
    private void showCollectionSuccess() {
        for (Result dataBean : countryCurrencies.getResult()) {
            if (dataBean.getCode().equalsIgnoreCase(collectionRemittance.getResult().get(0).getCountry_currency_code())) {
                currentCountryCurrency = dataBean;
            }
        }
        AppUtils.prepareFragmentChange(getActivity());
        PaymentQrCodeFragment qrCodeFragment = new PaymentQrCodeFragment();
        // The amount is converted to double and made positive, so -25.5 becomes 25.5. It is then
        // formatted for the currency and prefixed with the currency code and a space.
        qrCodeFragment.setAmountText(currentCountryCurrency.getCurrencyCode() + " " + AppUtils.formatAmount(currentCountryCurrency, Math.abs(Double.valueOf(collectionRemittance.getResult().get(0).getTransaction_amount()))));
        qrCodeFragment.setNavigator(callback);
        qrCodeFragment.setCurrencyResult(currentCountryCurrency);
        qrCodeFragment.setTransactionId(collectionRemittance.getResult().get(0).getTransactionID());
        callback.pushFragment(qrCodeFragment);
    }

    /**
     * Builds a new task on each call and runs it; a code that matches no branch does nothing.
     */
    private void requestData(int requestId) {
        if (requestId == requestGenerateQr) {
            GenerateQrTask generateQrTask = new GenerateQrTask();
            generateQrTask.setContext(getActivity());
            generateQrTask.setMethod("post");
            generateQrTask.setUrl(getApiManager().getGenerateQrCodeUrl(), (RequestCallback) null);
            // The body holds the field action and a field message that holds a JSON string,
            // {"collection_mode":"WC1"}.
            generateQrTask.addPostParam("action", "LOCAL_TRANSFER");
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("collection_mode", "WC1");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            generateQrTask.addPostParam("message", jsonObject.toString());
            generateQrTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            generateQrTask.execute();
        } else if (requestId == requestScanStatus) {
            ScanStatusTask scanStatusTask = new ScanStatusTask();
            scanStatusTask.setContext(getActivity());
            scanStatusTask.setMethod("get");
            scanStatusTask.setUrl(getApiManager().getScanQrCodeUrl(), (RequestCallback) null);

            // The last parameter is added only when lastScanId holds something other than the -1
            // sentinel.
            if (lastScanId != -1) {
                scanStatusTask.addQueryParam("last", lastScanId);
            }
            scanStatusTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            scanStatusTask.execute();
        } else if (requestId == requestCollectionStatus) {
            CollectionStatusTask scanStatusTask = new CollectionStatusTask();
            scanStatusTask.setUrl(getApiManager().getCollectionRemittanceUrl(), getBaseActivity());
            scanStatusTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            scanStatusTask.setMethod("get");
            scanStatusTask.setContext(getActivity());
            // Filters by createdAt, taken from the scan response, and asks for a single record
            // through limit 1 and page 1.
            scanStatusTask.addQueryParam("datetime_from", createdAt);
            scanStatusTask.addQueryParam("limit", "1");
            scanStatusTask.addQueryParam("page", "1");
            scanStatusTask.addQueryParam("minimum", "1");
            scanStatusTask.execute();
        } else if (requestId == requestEwalletBalance) {
            EwalletBalanceTask ewalletBalanceTask = new EwalletBalanceTask();
            ewalletBalanceTask.setUrl(getApiManager().getEwalletBalanceUrl(), (RequestCallback) null);
            ewalletBalanceTask.setContext(getActivity());
            ewalletBalanceTask.setMethod("get");
            ewalletBalanceTask.setSilent(true);
            ewalletBalanceTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            ewalletBalanceTask.execute();
        } else if (requestId == requestGetUser) {
            GetUserTask getUserTask = new GetUserTask();
            getUserTask.setUrl(getApiManager().getUserUrl(), getBaseActivity());
            getUserTask.setContext(getActivity());
            getUserTask.setMethod("get");
            // Needs scan to be parsed already; it is set only in ScanStatusTask, before this
            // request is made.
            getUserTask.addQueryParam("accountID", scan.getResult().getQr().getScanned_by());
            getUserTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
            getUserTask.execute();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only stops new polls from being scheduled. A poll already posted still runs, and a
        // poll held back while paused is posted again on resume.
        paused = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The held poll is posted once after 1000 ms and then dropped, so a second resume does not
        // post it again.
        paused = false;
        if (pendingPoll != null) {
            handler.postDelayed(pendingPoll, 1000);
            pendingPoll = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both runnables are removed by identity, and pendingPoll is cleared so that a later
        // onResume cannot restart polling.
        handler.removeCallbacks(scanPollRunnable);
        handler.removeCallbacks(collectionPollRunnable);
        pendingPoll = null;
    }

    /**
     * -1 means no scan ID is known, and requestData leaves out the last parameter in that case.
     */
    private int lastScanId = -1;
    /**
     * Set from the scan response once the scan status code is 17035; a non-empty value stops
     * ScanStatusTask from scheduling more scan polls.
     */
    private String createdAt;
    /**
     * The no-argument Handler binds to the looper of the thread that constructs the fragment, so
     * the polls run on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The same runnable instances are reused for every poll so that removeCallbacks in
     * onDestroyView can find them.
     */
    private Runnable scanPollRunnable = new Runnable() {
        @Override
        public void run() {
            requestData(requestScanStatus);
        }
    };
    private Runnable collectionPollRunnable = new Runnable() {
        @Override
        public void run() {
            requestData(requestCollectionStatus);
        }
    };
    /**
     * Holds at most one poll that was held back while paused; a later assignment replaces an
     * earlier one.
     */
    private Runnable pendingPoll;
    private Scan scan;
    private CollectionRemittance collectionRemittance;
    private GetUser user;

    /**
     * A connection error is thrown into the catch, an invalid response returns early, and only
     * status 17032 shows the QR and starts scan polling. Any other status just hides the loading
     * view.
     */
    class GenerateQrTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            try {
                if (AsyncRequestTask.isConnectionError(this, jsonResponse))
                    throw new Exception(getString(R.string.show_error));
                if (jsonResponse != null) {
                    if (!AppUtils.isValidResponse(jsonResponse, getActivity(), CollectionQrFragment.this))
                        return;
                    Gson gson = new Gson();
                    GenerateQrCode generateQrCode = gson.fromJson(jsonResponse.body, GenerateQrCode.class);
                    if (generateQrCode.getStatus_code() == 17032) {
                        showQrCode(generateQrCode);
                        requestData(requestScanStatus);
                    }
                }
                loadingView.hideLoading();
            } catch (Exception e) {
                AppUtils.logException(getActivity(), "ApplicationLoansFragment.refresh.onPostExecute", e);
                if (getActivity() == null)
                    return;
                loadingView.showLoading();
                // The message is built from a null response, so it does not depend on what the
                // server returned.
                loadingView.showError("", AppUtils.getErrorMessage((Context) getActivity(), (JsonResponse) null));
                AppUtils.logError(getActivity(), CollectionQrFragment.this.getClass().toString(), AppUtils.getStackTraceString(e));
            }
        }
    }

    class ScanStatusTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            // A null response or a parse failure ends in the catch, which shows an error, and no
            // further poll is scheduled.
            try {
                Gson gson = new Gson();
                scan = gson.fromJson(jsonResponse.body, Scan.class);
                if (scan.getStatus_code() == 17035) {
                    // On status 17035 the QR is hidden and the waiting view is shown, the close
                    // button appears, and the toolbar's navigation icon is removed.
                    waitingLayout.setVisibility(View.VISIBLE);
                    qrContainer.setVisibility(View.GONE);
                    closeButton.setVisibility(View.VISIBLE);
                    toolbar.setNavigationIcon(null);
                    createdAt = scan.getResult().getQr().getCreated_at();
                    // The user lookup and the first collection poll are both started here, and run
                    // side by side.
                    requestData(requestGetUser);
                    requestData(requestCollectionStatus);
                } else {
                    if (scan.getResult() != null) {
                        lastScanId = scan.getResult().getLast();
                    }
                    lastScanId = -1;
                    // Keep polling until the QR code has been scanned
                    if (!paused && TextUtils.isEmpty(createdAt))
                        handler.postDelayed(scanPollRunnable, 1000);
                    else if (TextUtils.isEmpty(createdAt))
                        pendingPoll = scanPollRunnable;
                }
            } catch (Exception e) {
                if (getActivity() == null)
                    return;
                loadingView.showLoading();
                loadingView.showError("", AppUtils.getErrorMessage((Context) getActivity(), jsonResponse));
            }
        }
    }

    class CollectionStatusTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            try {
                Gson gson = new Gson();
                collectionRemittance = gson.fromJson(jsonResponse.body, CollectionRemittance.class);
                // Any status but 9052 polls again in 1000 ms, after resume if paused. A failed
                // response ends this loop in the catch, which shows an error.
                if (collectionRemittance.getStatus_code() == 9052) {
                    // Success pushes the result fragment, and no further collection poll is
                    // scheduled.
                    showCollectionSuccess();
                } else if (!paused) {
                    // Keep polling until the collection has been completed
                    handler.postDelayed(collectionPollRunnable, 1000);
                } else {
                    pendingPoll = collectionPollRunnable;
                }
            } catch (Exception e) {
                if (getActivity() == null)
                    return;
                loadingView.showLoading();
                loadingView.showError("", AppUtils.getErrorMessage((Context) getActivity(), jsonResponse));
            }
        }
    }

    /**
     * Hides the loading view before any exit, so every path clears it. A parse failure is ignored,
     * which leaves collection polling running on its own.
     */
    class GetUserTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            loadingView.hideLoading();
            if (jsonResponse == null) return;
            try {
                if (!AppUtils.isValidResponse(jsonResponse, getActivity(), CollectionQrFragment.this))
                    return;
                Gson gson = new Gson();
                user = gson.fromJson(jsonResponse.body, GetUser.class);
                // Only status 3024 fills in the sender and recipient; any other status leaves them
                // unchanged.
                if (user.getStatus_code() == 3024) {
                    showSenderAndRecipient();
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * On status 5100 it writes the first balance whose currency code matches the collection's,
     * ignoring case, formatted with currentCountryCurrency. It needs collectionRemittance and
     * currentCountryCurrency to be set already; any failure leaves the balance text as it was.
     */
    public class EwalletBalanceTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            try {
                EwalletBalance ewalletBalance = new GsonBuilder().create().fromJson(jsonResponse.body, EwalletBalance.class);
                if (ewalletBalance.getStatusCode() == 5100) {
                    for (com.obnomex.slide.agentapp.model.ewalletbalance.Result result : ewalletBalance.getResult()) {
                        if (result.getCountryCurrencyCode().equalsIgnoreCase(collectionRemittance.getResult().get(0).getCountry_currency_code())) {
                            balanceText.setText(currentCountryCurrency.getCurrencyCode() + " " + AppUtils.formatAmount(currentCountryCurrency, result.getBalance()));
                            return;
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
    }
}
