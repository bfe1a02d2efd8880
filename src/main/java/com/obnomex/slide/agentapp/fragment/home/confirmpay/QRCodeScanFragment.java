/*
 * Scans a payment QR code with the camera, checks its RSA signature and looks up the payee before
 * opening ConfirmPayFragment. Each decoded barcode goes through verifySignature, which uses the
 * public key for the current ApiService.environment. A code that verifies and has five
 * dot-separated parts starts a user lookup with the account ID in part 1. On status 3024 the
 * lookup builds a ConfirmPayFragment from the user and the Base64 JSON in part 3 and sends a
 * check-user request; status 17037 from that request pushes the fragment through listener. The
 * busy flag blocks new lookups while this chain runs.
 */
package com.obnomex.slide.agentapp.fragment.home.confirmpay;

import android.content.Context;
import android.os.Bundle;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.widget.Toolbar;

import com.app.slide.util.DebugLog;
import com.google.android.gms.samples.vision.barcodereader.BarcodeCapture;
import com.google.gson.Gson;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.Base642;
import com.obnomex.slide.agentapp.model.qrcode.GetUser;
import com.obnomex.slide.agentapp.model.qrcode.QRCodeMess;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

import org.json.JSONObject;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.ScanTimer;
import pasca.common.lib.objects.JsonResponse;

import xyz.belvi.mobilevisionbarcodescanner.BarcodeRetriever;

public class QRCodeScanFragment extends SuperRootFragment implements BarcodeRetriever {

    private View rootView;
    private LoadingCompound loadingView;
    private LinearLayout qrCodeLayout, mobileNoLayout;
    /**
     * The two request codes let sendRequest tell the user lookup from the check-user call.
     */
    private int requestLookup = 100, requestRegister = 101, layoutId = R.layout.qrcode_fragment_pay;
    private Toolbar toolbar;
    private BarcodeCapture barcodeCapture;
    /**
     * Started in onResume and stopped only in onDestroy.
     */
    ScanTimer timer = new ScanTimer();
    private GetUser user;
    /**
     * Dot-separated parts of the last looked-up barcode: index 1 is the account ID, index 2 is
     * passed to setName and index 3 is Base64 JSON.
     */
    private String[] tokens;
    String barcodeValue;
    private ConfirmPayFragment qrCodeResult;
    /**
     * Set when a lookup starts and cleared on any failure or unexpected status; it stays true
     * after the confirm screen is pushed.
     */
    private boolean busy = false;

    private HomeTabFragment listener;

    public void setListener(HomeTabFragment listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Reset whenever the view is rebuilt, so coming back to this screen allows scanning again.
        busy = false;

        initViews();
        setClickListeners();
    }

    private void initViews() {
        toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        qrCodeLayout = (LinearLayout) rootView.findViewById(R.id.LLQRcode);
        mobileNoLayout = (LinearLayout) rootView.findViewById(R.id.LLMobileNo);

        barcodeCapture = (BarcodeCapture) getChildFragmentManager().findFragmentById(R.id.barcode);
        barcodeCapture.setRetrieval(this);
        barcodeCapture.b(true);
        barcodeCapture.e(true);
        barcodeCapture.c(false);
        barcodeCapture.d(true);
        barcodeCapture.a(false);
        barcodeCapture.refresh();
    }

    private void setClickListeners() {
        qrCodeLayout.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

            }

        });
    }

    @Override
    public void onResume() {
        super.onResume();

        try {
            // A new tick listener is set on each resume; exceptions inside a tick are caught and
            // printed.
            timer.setTickListener(new ScanTimer.TickListener() {

                @Override

                public void onTick(long l, String s) {

                    try {

                        barcodeCapture.a(1.0f, 1.0f);

                    } catch (Exception e) {

                        e.printStackTrace();

                    }

                }

            });

            timer.start();

        } catch (Exception e) {

            e.printStackTrace();

        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        try {
            timer.stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both retrieval callbacks behave the same way: store the decoded text and start a lookup only
     * when its signature verifies.
     */
    @Override
    public void onRetrieved(com.google.android.gms.vision.barcode.Barcode barcode) {
        barcodeValue = barcode.displayValue;

        if (verifySignature(barcodeValue)) {
            sendRequest(requestLookup);
        }
    }

    @Override
    public void onRetrieved(com.google.android.gms.vision.barcode.Barcode barcode, List<com.google.android.gms.samples.vision.barcodereader.BarcodeGraphic> barcodes) {

        barcodeValue = barcode.displayValue;

        if (verifySignature(barcodeValue)) {

            sendRequest(requestLookup);

        }

    }

    /**
     * Picks the raw key resource by a case-insensitive environment name. Any other name leaves the
     * stream null, and the resulting exception makes the method return false. The bytes are read
     * as an X.509 RSA public key and checked with SHA1withRSA.
     */
    private boolean verifySignature(final String barcodeValue) {

        try {

            InputStream is = null;

            if (ApiService.environment.compareToIgnoreCase("Live") == 0) {

                is = getResources().openRawResource(R.raw.qrcode_pub);

            } else if (ApiService.environment.compareToIgnoreCase("Staging") == 0) {

                is = getResources().openRawResource(R.raw.qrcode_staging);

            } else if (ApiService.environment.compareToIgnoreCase("Development") == 0) {

                is = getResources().openRawResource(R.raw.public_dev);

            }

            byte[] keyBytes = new byte[is.available()];

            is.read(keyBytes);

            is.close();

            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);

            KeyFactory keyFactory = KeyFactory.getInstance("RSA");

            PublicKey pubKey = keyFactory.generatePublic(x509EncodedKeySpec);

            Signature sig = Signature.getInstance("SHA1withRSA");

            sig.initVerify(pubKey);

            // For a five-part code a.b.c.d.e, the bytes checked are "a.b.c.d" in the platform
            // default charset and the signature is part e. With fewer than five parts, reading
            // tokens[4] throws and the result is false.
            String[] tokens = barcodeValue.split("\\.");

            String header = "";

            // Signed content: every part before the last one, joined by dots
            for (int i = 0; i < tokens.length; i++) {

                if (i <= (tokens.length - 3)) {

                    header += tokens[i] + ".";

                } else if (i == (tokens.length - 2)) {

                    header += tokens[i];

                }

            }

            sig.update(header.getBytes());

            return sig.verify(Base642.decode(tokens[4]));

        } catch (Exception e) {

            DebugLog.logDebug(e.getMessage());

        }

        return false;

    }

    /**
     * A lookup re-splits barcodeValue and only proceeds for exactly five parts with busy clear.
     * The check-user path reuses tokens from the previous lookup, so it has to come after one.
     */
    private void sendRequest(final int request) {

        if (request == requestLookup) {

            if (busy) {

                return;

            }

            tokens = barcodeValue.split("\\.");

        }

        if (request == requestLookup) {

            if (tokens.length == 5) {

                if (busy) {

                    return;

                }

                GetUserTask requestList = new GetUserTask();

                requestList.setUrl(getApiManager().getQrUserApi(), getBaseActivity());

                requestList.setContext(getActivity());

                requestList.setMethod("get");

                requestList.addQueryParam("accountID", tokens[1]);

                requestList.addQueryParam("include", "main_agent");

                requestList.setHeaders(AppUtils.getHeaders((Context) getActivity()));

                requestList.execute();

            }

        } else if (request == requestRegister) {

            CheckUserTask requestList = new CheckUserTask();

            requestList.setUrl(getApiManager().getQrCheckUserApi(), getBaseActivity());

            requestList.setContext(getActivity());

            requestList.setMethod("post");

            requestList.addPostParam("user_id", tokens[1]);

            requestList.setHeaders(AppUtils.getHeaders((Context) getActivity()));

            requestList.execute();

        }

    }

    @Override
    public void onRetrievedFailed(String reason) {

    }

    class GetUserTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {

            loadingView.showLoading();

            // Busy is set only when the request starts, so sendRequest's checks block scans that
            // arrive after this point.
            busy = true;

        }

        @Override
        protected void onResponse(JsonResponse response) {

            try {

                // A null or invalid response clears busy and hides the loading view so the next
                // scan can retry.
                if (response == null) {

                    busy = false;

                    loadingView.hideLoading();

                    return;

                }

                if (AppUtils.isValidResponse(response, getActivity(), QRCodeScanFragment.this) == false) {

                    busy = false;

                    loadingView.hideLoading();

                    return;

                }

                Gson gson = new Gson();

                user = gson.fromJson(response.body, GetUser.class);

                if (user.getStatus_code() == 3024) {

                    // The check-user request is started before qrCodeResult is built;
                    // CheckUserTask.onResponse is what pushes that fragment.
                    sendRequest(requestRegister);

                    qrCodeResult = new ConfirmPayFragment();

                    user.getResult().setAccountID(tokens[1]);

                    // Part 3 is Base64-decoded with DEFAULT flags and parsed as QRCodeMess JSON. A
                    // failure here lands in the catch, which clears busy.
                    QRCodeMess qrCode = gson.fromJson(new String(Base64.decode(tokens[3], Base64.DEFAULT)), QRCodeMess.class);

                    qrCode.setAccountId(tokens[1]);

                    qrCode.setName(tokens[2]);

                    qrCodeResult.setQrCodeMess(qrCode);

                    qrCodeResult.setPayee(user);

                    qrCodeResult.setNavigator(listener);

                } else {

                    // Any status other than 3024 clears busy so a later scan can look up again.
                    busy = false;

                }

            } catch (Exception ex) {

                busy = false;

            }

            loadingView.hideLoading();

        }
    }

    class CheckUserTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {

            loadingView.showLoading();

        }

        @Override
        protected void onResponse(JsonResponse response) {

            try {

                // A null response makes this line throw, and the catch clears busy.
                JSONObject obj = new JSONObject(response.body);

                if (obj.getInt("status_code") == 17037) {

                    listener.pushFragment(qrCodeResult);

                    // Busy stays true after pushing, so no new lookup starts until onViewCreated
                    // runs again.
                    busy = true;

                } else {

                    busy = false;

                }

            } catch (Exception e) {

                busy = false;

            }

        }
    }
}
