/*
 * Base fragment that shared screens extend. It adds several flows on top of the phone and country
 * input fragment. Re-authentication before a transaction uses a fingerprint or password prompt
 * that posts a transaction-login request; the returned token and login time are saved so
 * checkSessionExpiry can reuse the token for 15 minutes. A one-time-password flow requests a code,
 * stores a resend period and an absolute expiry, counts down in a dialog and submits the typed
 * code. It also wraps the Google Play services location client, runtime permission requests, and
 * visibility callbacks that drive screen tracking through onFragmentVisible and onFragmentHidden.
 */
package com.obnomex.slide.agentapp.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welvevik.countryflagsdemo.FirstCountryListener;
import com.welvevik.countryflagsdemo.PhoneInputFragment;
import com.welvevik.countryflagsdemo.SecondCountryListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.SuperMainActivity;
import com.obnomex.slide.agentapp.activity.home.loan.SuperLoanActivity;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.forms.FileTransferListener;
import com.obnomex.slide.agentapp.forms.ForceUpdateListener;
import com.obnomex.slide.agentapp.forms.RefreshListener;
import com.obnomex.slide.agentapp.forms.SearchListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.FingerprintHelper;
import com.obnomex.slide.agentapp.helper.MinLengthValidator;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.listener.CompletionListener;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.forceupdate.ForceUpdate;
import com.obnomex.slide.agentapp.model.remittance.OTP.RemitOTP;
import com.obnomex.slide.agentapp.model.remittance.OTPLogin.OtpLogin;
import com.obnomex.slide.agentapp.model.transactionlogin.TransactionLogin;
import com.scottyab.showhidepasswordedittext.ShowHidePasswordEditText;
import com.throrinstudio.android.common.libs.validator.FieldValidator;
import com.throrinstudio.android.common.libs.validator.FormValidator;
import com.throrinstudio.android.common.libs.validator.rules.RequiredRule;
import com.labo.kaji.fragmentanimations.MoveAnimation;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.objects.JsonResponse;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class SuperRootFragment extends PhoneInputFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback, LocationListener, ForceUpdateListener
{
    public View contentView;
    public boolean handlesBackPress = false;
    /**
     * Each back listener casts the host first. getBaseActivity and getLoanActivity return null
     * when the host is the other activity type, so each listener needs the matching host to be
     * attached.
     */
    protected View.OnClickListener activityBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getBaseActivity().onBackPressed();
        }
    };
    protected View.OnClickListener loanBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getLoanActivity().onBackPressed();
        }
    };
    /**
     * Calls onBackPressed on the loan activity twice, so one click goes back two steps.
     */
    protected View.OnClickListener doubleBackListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getLoanActivity().onBackPressed();
            getLoanActivity().onBackPressed();
        }
    };
    public int animationType = 1;
    /**
     * onCreateAnimation reads this value and resets it. 4 is its resting value and picks the left
     * move.
     */
    public int animationState = 4;

    /** The transition the next screen change of this screen plays (animationType, animationState). */
    public void setTransitionAnimation(int animationType, int animationState) {
        this.animationType = animationType;
        this.animationState = animationState;
    }
    /**
     * Filled from the fused provider's last known location in onConnected, then replaced by every
     * update in onLocationChanged. getLocationString formats it and returns null while it is
     * unset.
     */
    private Location lastLocation;
    private LocationRequest locationRequest;
    private LocationSettingsRequest locationSettingsRequest;
    /**
     * Receives the re-authentication outcome. onDismiss fires when a credential is submitted,
     * onTextChanged gets the token on success, and onClear fires on failure. checkSessionExpiry
     * also calls onSubmit with a reused token.
     */
    private SearchListener authListener;
    /**
     * Credential passed from the prompt to startRequest. It holds either the typed password, which
     * is encrypted later, or the stored secret used after a fingerprint match.
     */
    private String password;
    private GoogleApiClient apiClient;
    /**
     * Set true only by a successful transaction login and back to false by a failed one. While it
     * is false, dismissing the password dialog calls onClear on the listener.
     */
    private boolean dismissedByUser = false;
    private RefreshListener resendListener;
    /**
     * The OTP flow reports through this listener. onStart fires when a resend is allowed,
     * onProgress gets the typed code, and onComplete gets the user token.
     */
    private FileTransferListener otpSubmitListener;
    private String userProfileId;
    private RemitOTP remitOtpResponse;
    private OtpLogin otpLoginResponse;
    /**
     * Absolute wall-clock time after which a new code may be requested. resendMillis and
     * timeoutMillis hold the length of the resend period in milliseconds, and timeoutMillis is the
     * duration the CountDownTimer runs for.
     */
    private long expiryMillis;
    private long resendMillis;
    private long timeoutMillis;
    private boolean canResend = true;
    /**
     * Remaining time written by each timer tick. Both stay at -1 until the first tick, and
     * showOtpDialog formats them as they are.
     */
    private long minutesLeft = -1, secondsLeft = -1;
    /**
     * While true, the post-execute step of startCountdownTimer builds no timer. It is set after
     * the waiting dialog is shown, and cleared when the expiry has passed or when the timer
     * finishes while that dialog is open.
     */
    private boolean timerPaused = false;

    private String otpMessage;

    private MaterialDialog otpDialog, otpInputDialog;
    private View otpDialogView;
    private TextView otpMessageView;

    private AppCompatButton submitButton;
    private EditText otpEditText;

    /**
     * spareTimer is private and never assigned in this class. Copying it into countdownTimer in
     * startOtpCountdown therefore sets countdownTimer to null.
     */
    private CountDownTimer countdownTimer, spareTimer;
    ShowHidePasswordEditText passwordEditText;

    /**
     * Taken from the runtime class, so each subclass is tracked under its own simple name. It is
     * computed once, when the fragment is constructed.
     */
    protected final String screenName = getClass().getSimpleName();

    /**
     * Null until buildApiClient has run.
     */
    public GoogleApiClient getApiClient() {
        return apiClient;
    }

    public void setContentView(View v) {
        contentView = v;
    }

    /**
     * Returns null when the fragment is detached or the host is not a SuperMainActivity, because
     * the ClassCastException is caught. Callers that chain a call on the result need that host.
     */
    public SuperMainActivity getBaseActivity() {
        try {
            return (SuperMainActivity) getActivity();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Same cast pattern as getBaseActivity. It returns null unless the host is a
     * SuperLoanActivity.
     */
    public SuperLoanActivity getLoanActivity() {
        try {
            return (SuperLoanActivity) getActivity();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Source of every endpoint URL used by the requests below. It is looked up against the current
     * activity on each call.
     */
    public ApiService getApiManager() {
        return ApiService.getInstance(getActivity());
    }

    /**
     * Needs a SuperMainActivity host, because getBaseActivity returns null for any other host.
     */
    public void showActivityLoading() {
        getBaseActivity().showLoading();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The static listener is cleared only when this instance registered it. A pending request
        // from another screen therefore survives this screen being destroyed.
        if (permissionListener != null && permissionListener == requestedPermissionListener) {
            permissionListener = null;
            permissions = null;
        }
        requestedPermissionListener = null;
    }

    /**
     * Lower-cases each country code before passing the list to loadCountries, so "US" becomes
     * "us". Any exception, such as a null list or code, falls back to loadCountries with null
     * codes. setupViews runs first in both cases, unless it throws itself.
     */
    public void loadCountryFlags(CountryList countryList, View v, FirstCountryListener firstCountryListener, SecondCountryListener secondCountryListener, int position) {
        try {
            setupViews(v, firstCountryListener, secondCountryListener, position);
            ArrayList<String> codes = new ArrayList<>();
            for (com.obnomex.slide.agentapp.model.countrylist.Result r : countryList.getResult()) {
                codes.add(r.getCode().toLowerCase());
            }
            loadCountries(getActivity(), codes, null);
        } catch (Exception e) {
            loadCountries(getActivity(), null, null);
        }
    }

    /**
     * Same as loadCountryFlags, but the title is also passed to loadCountries, including on the
     * fallback path.
     */
    public void loadCountryFlagsWithTitle(CountryList countryList, View v, FirstCountryListener firstCountryListener, SecondCountryListener secondCountryListener, int position, String title) {
        try {
            setupViews(v, firstCountryListener, secondCountryListener, position);
            ArrayList<String> codes = new ArrayList<>();
            for (com.obnomex.slide.agentapp.model.countrylist.Result r : countryList.getResult()) {
                codes.add(r.getCode().toLowerCase());
            }
            loadCountries(getActivity(), codes, title);
        } catch (Exception e) {
            loadCountries(getActivity(), null, title);
        }
    }

    public void setTitle2(String title) {
        getActivity().setTitle(title);
    }

    /**
     * Static, so onRequestPermissionsResult on any instance can read the most recent request.
     * requestPermissions2 overwrites it on every call.
     */
    private static List<String> permissions;

    private static CompletionListener permissionListener;

    /**
     * Per-instance record of the listener this fragment registered. onDestroy compares it with the
     * static listener.
     */
    private CompletionListener requestedPermissionListener;

    /**
     * Stays null when the field does not exist in the Fragment class in use, and onDetach then
     * does nothing with it.
     */
    private static final Field childFragmentManagerField;

    static {
        // Reflective handle to the child fragment manager, cleared again in onDetach()
        Field f = null;
        try {
            f = Fragment.class.getDeclaredField("mChildFragmentManager");
            f.setAccessible(true);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }
        childFragmentManagerField = f;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // androidx (field type FragmentManager) swaps in a new child manager itself right after
        // onDetach and reads the field to do so; only the old FragmentManagerImpl field is cleared.
        if (childFragmentManagerField != null && childFragmentManagerField.getType() != androidx.fragment.app.FragmentManager.class)
            try {
                childFragmentManagerField.set(this, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Called by the update check. It delegates to AppUtils with the host activity.
     */
    @Override
    public void onUpdateCheck() {
        AppUtils.checkForUpdate(getBaseActivity());
    }

    @Override
    public void onUpdateInfo(ForceUpdate forceUpdate) {
        // The session is ended before ForceUpdateFragment is pushed, so the update screen appears
        // already logged out.
        SessionStore.getInstance(getActivity()).logout(getActivity());
        ForceUpdateFragment forceUpdateFragment = new ForceUpdateFragment();
        forceUpdateFragment.setForceUpdate(forceUpdate);
        getBaseActivity().resetAndPushFragment(forceUpdateFragment);
    }

    /**
     * Always prompts, without looking at the saved login time. The same is true of authenticate.
     */
    public void startAuthentication(SearchListener listener) {
        this.authListener = listener;
        authenticateUser();
    }

    /**
     * Reuses the saved token within the window. With a last login at time T, a call at T plus 14
     * minutes passes the stored token to onSubmit and onTextChanged, while a call at T plus 16
     * minutes prompts again. An empty stored date also prompts.
     */
    public void checkSessionExpiry(SearchListener listener) {
        this.authListener = listener;

        try {
            if (AppHelper.isEmpty(SessionManager.getInstance(getActivity()).getLastLoginDate())) {
                authenticateUser();
                return;
            }

            // The saved token is reused for 15 minutes after the last login
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            // The parse pattern must match the one TransactionLoginHandler uses when it saves the
            // login date. A parse error lands in the empty catch, and the listener then gets no
            // callback.
            Date lastLoginDate = sdf.parse(SessionManager.getInstance(getActivity()).getLastLoginDate());
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(lastLoginDate);
            calendar.add(Calendar.MINUTE, 15);
            long lastLoginMillis = calendar.getTimeInMillis();

            long currentDateMillis = Calendar.getInstance().getTimeInMillis();
            if (currentDateMillis > lastLoginMillis) {
                authenticateUser();
            } else {
                authListener.onSubmit(SessionManager.getInstance(getActivity()).getAccessToken());
                authListener.onTextChanged(SessionManager.getInstance(getActivity()).getAccessToken());
            }

        } catch (Exception e) {

        }
    }

    public void authenticateWithPassword(SearchListener listener){
        this.authListener = listener;
        try {
            if (AppHelper.isEmpty(SessionManager.getInstance(getActivity()).getLastLoginDate())) {
                showPasswordDialog();
                return;
            }

            // Both branches show the password dialog, so this method never uses the fingerprint
            // prompt or the 15-minute window.
            showPasswordDialog();


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void authenticate(SearchListener listener) {
        this.authListener = listener;
        authenticateUser();
    }


    /**
     * Fingerprint is offered only when the session store allows it and the device runs API 23 or
     * later, where FingerprintManager exists. Otherwise the password dialog is shown.
     */
    public void authenticateUser() {
        boolean shouldEnableFingerprint = SessionStore.getInstance(getActivity()).canUseFingerprintLogin();
        if (shouldEnableFingerprint && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                showFingerprintPrompt();
        } else {
            showPasswordDialog();
        }
    }

    /**
     * The positive button stores the typed text and starts request 101. onDismiss is called on the
     * listener before the request is sent, and the login response later decides between
     * onTextChanged and onClear.
     */
    private void showPasswordDialog() {
        MaterialDialog dialog = new MaterialDialog.Builder(getActivity())
                .customView(R.layout.slide_md_dialog_input, false)
                .positiveText(R.string.OK)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        authListener.onDismiss();
                        password = passwordEditText.getText().toString();
                        startRequest(101);
                    }
                })
                .build();

        View dialogView = dialog.getCustomView();
        // Kept in a field so the positive callback can read the text after the dialog is built.
        passwordEditText = dialogView.findViewById(R.id.etPassword);
        final TextView contentView = dialogView.findViewById(R.id.content);


        // Runs on every dismissal, including the one after OK. onClear is skipped only once a
        // transaction login has succeeded and set dismissedByUser.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if (!dismissedByUser) {
                    authListener.onClear();
                }
            }
        });
        contentView.setText(getString(R.string.enter_your_password));
        // Taps outside the dialog do not close it, so the OK button or a back press must close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showFingerprintPrompt() {
        FingerprintManager mFingerprintManager = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFingerprintManager = getActivity().getSystemService(FingerprintManager.class);
        }

        // Without a FingerprintManager the method returns silently, and the listener gets no
        // callback.
        if( mFingerprintManager == null) {
            return;
        }
        FingerprintHelper fingerprintHelper = new FingerprintHelper(getActivity(),
                mFingerprintManager,
                new FingerprintHelper.FingerprintCallback() {
                    @Override
                    public void onSucceeded() {
                        authListener.onDismiss();
                        // A fingerprint match sends the secret kept in the session store with
                        // request 102, instead of a typed password.
                        password = SessionStore.getInstance(getActivity()).getSecretValue();
                        startRequest(102);
                    }

                    @Override
                    public void onError(CharSequence errString) {
                        Log.e("FingerPrint Error: ", errString.toString());
                    }

                    @Override
                    public void onUsePassword() {
                        showPasswordDialog();
                    }
                });
        fingerprintHelper.createDialogWithPassword().show();
    }

    /**
     * Returns the helper for the caller to show. Unlike showFingerprintPrompt it does not check
     * for a null manager, so below API 23 the helper is built with null.
     */
    protected FingerprintHelper createFingerprintHelper(SearchListener listener) {
        this.authListener = listener;
        final FingerprintManager[] mFingerprintManager = {null};
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mFingerprintManager[0] = getActivity().getSystemService(FingerprintManager.class);
        }
        return new FingerprintHelper(getActivity(), mFingerprintManager[0], new FingerprintHelper.FingerprintCallback() {
            @Override
            public void onSucceeded() {
                authListener.onDismiss();
                password = SessionStore.getInstance(getActivity()).getSecretValue();
                startRequest(102);
            }

            @Override
            public void onError(CharSequence errString) {
                Log.e("FingerPrint Error: ", errString.toString());
                // Only this exact error text, compared ignoring case, shows the retry alert. Every
                // other fingerprint error is only logged.
                if (errString.toString().equalsIgnoreCase("Fingerprint Authentication Failed")) {
                    AppUtils.showAlertDialog(getActivity(), "", getString(R.string.invalid_fingerprint_please_try_again), (DialogInterface.OnClickListener) null);
                }
            }

            @Override
            public void onUsePassword() {
                showPasswordDialog();
            }
        });
    }


    // 101: password typed in the dialog, sent encrypted; 102: stored fingerprint secret, sent as is
    public void startRequest(int requestCode) {
        // Any request code other than 101 or 102 sends nothing. Both cases post to the same
        // transaction-login endpoint with the shared headers, and TransactionLoginHandler handles
        // the response.
        switch (requestCode) {
            case 101:
                TransactionLoginHandler transactionLoginHandler = new TransactionLoginHandler();
                transactionLoginHandler.setUrl(getApiManager().getTransactionLoginEndpoint(), getBaseActivity());
                transactionLoginHandler.setContext(getActivity());
                transactionLoginHandler.setMethod("post");
                transactionLoginHandler.setHeaders(AppUtils.getHeaders(getActivity()));

                try {
                    // If encryption throws, the stack trace is printed, no password parameter is
                    // added, and the request is still executed.
                    transactionLoginHandler.addParam("password", SessionStore.getInstance(getActivity()).rsaEncrypt(getActivity(), password));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                transactionLoginHandler.execute();
                break;
            case 102:
                TransactionLoginHandler transactionLoginHandler1 = new TransactionLoginHandler();
                transactionLoginHandler1.setUrl(getApiManager().getTransactionLoginEndpoint(), getBaseActivity());
                transactionLoginHandler1.setContext(getActivity());
                transactionLoginHandler1.setMethod("post");
                transactionLoginHandler1.setHeaders(AppUtils.getHeaders(getActivity()));
                try {
                    transactionLoginHandler1.addParam("password", password);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                transactionLoginHandler1.execute();
                break;
        }

    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Location is read only when at least one of fine or coarse location is granted. With both
        // denied, lastLocation keeps its previous value.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        lastLocation = LocationServices.FusedLocationApi.getLastLocation(apiClient);
    }

    /**
     * Reconnects as soon as the connection is suspended, whatever the cause.
     */
    @Override
    public void onConnectionSuspended(int cause) {
        apiClient.connect();
    }

    /**
     * Result of the settings check. SUCCESS starts updates at once. RESOLUTION_REQUIRED opens the
     * system settings dialog with request code 1, the code onActivityResult checks.
     * SETTINGS_CHANGE_UNAVAILABLE is only logged.
     */
    public void handleLocationSettingsResult(LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                Log.i("SuperRootFragment", "All currentLocation settings are satisfied.");
                requestLocationUpdates();
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i("SuperRootFragment", "Location settings are not satisfied. Show the user a dialog to" +
                        "upgrade currentLocation settings ");

                try {
                    // Show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(getActivity(), 1);
                } catch (IntentSender.SendIntentException e) {
                    Log.i("SuperRootFragment", "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i("SuperRootFragment", "Location settings are inadequate, and cannot be " +
                        "fixed here. Dialog not created.");
                break;
        }
    }

    /**
     * Registered as the callback in checkLocationSettings, so the result is cast to
     * LocationSettingsResult.
     */
    @Override
    public void onResult(Result result) {
        handleLocationSettingsResult((LocationSettingsResult) result);
    }

    @Override
    public void onLocationChanged(Location location) {
        this.lastLocation = location;
    }

    /**
     * Builds the client only once and does not connect it.
     */
    public void buildApiClient() {
        if (apiClient == null) {
            apiClient = new GoogleApiClient.Builder(getActivity())
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * When no client exists yet, this call only builds it. The first call builds the client and a
     * second call connects it.
     */
    public void connectApiClient() {
        if (apiClient != null) {
            apiClient.connect();
        } else buildApiClient();
    }

    public void disconnectApiClient() {
        if (apiClient != null) {
            if (apiClient.isConnected()) {
                // Removing updates goes through the client, so it is done before the disconnect
                // while the client is still connected.
                removeLocationUpdates();
                apiClient.disconnect();
            }
        }
    }

    /**
     * Formats latitude and longitude as "latitude,longitude", for example "12.5,-3.25".
     */
    public String getLocationString() {
        return lastLocation != null ? String.valueOf(lastLocation.getLatitude()) + "," + String.valueOf(lastLocation.getLongitude()) : null;
    }

    /**
     * Asks for high-accuracy fixes every 10 seconds, accepting them as often as every 5 seconds.
     * It must run before buildLocationSettingsRequest and requestLocationUpdates, which both read
     * locationRequest.
     */
    public void createLocationRequest() {
        locationRequest = new LocationRequest();
        locationRequest.setInterval(10000L);
        locationRequest.setFastestInterval(5000L);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Needs createLocationRequest to have run first.
     */
    public void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    /**
     * Needs a built client and a settings request. The answer arrives asynchronously in onResult.
     */
    public void checkLocationSettings() {
        PendingResult<LocationSettingsResult> result =
                LocationServices.SettingsApi.checkLocationSettings(apiClient,
                        locationSettingsRequest);
        result.setResultCallback(this);
    }

    protected void requestLocationUpdates() {
        try {
            // Request location updates
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // Updates go to onLocationChanged on this fragment. The status callback does nothing
            // with the result.
            LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, this).setResultCallback(new ResultCallback() {
                @Override
                public void onResult(Result result) {
                    handleStatus((Status) result);
                }

                public void handleStatus(Status status) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    protected void removeLocationUpdates() {
        LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, this).setResultCallback(new ResultCallback() {
            @Override
            public void onResult(Result result) {
                handleStatus((Status) result);
            }

            public void handleStatus(Status status) {

            }
        });
    }

    /**
     * Request code 1 matches the settings resolution launched in handleLocationSettingsResult.
     * Approval starts updates, and cancelling only logs.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        Log.i("SuperRootFragment", "User agreed to make required location settings changes.");
                        requestLocationUpdates();
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i("SuperRootFragment", "User chose not to make required location settings changes.");
                        break;
                }
                break;
        }
    }

    /**
     * Empty hook that subclasses can override.
     */
    public void onProgress(int errorResource, int defaultResource) {

    }

    /**
     * When animationState is 4, LEFT is used. Any other state uses RIGHT once and then resets
     * to 4, so changing the state affects only the next transition.
     */
    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Returning null applies no custom animation for this transition.
        if (AppUtils.shouldSkipAnimation(this, enter))
            return null;
        if (animationState == 4) {
            return MoveAnimation.create(MoveAnimation.LEFT, enter, 250L);
        }
        // The state is reset before the right move is returned, so only one transition uses it.
        animationState = 4;
        return MoveAnimation.create(MoveAnimation.RIGHT, enter, 250L);
    }

    /**
     * Reads the stored expiry and resend period, then picks one of three cases. A stored expiry of
     * 0 with no timer starts a timer and shows the waiting dialog. A current time past the expiry
     * calls onRefresh so a new code can be requested. Otherwise the waiting dialog is shown with
     * the time left. Exceptions are swallowed.
     */
    public void startOtpCountdown(RefreshListener listener) {
        this.resendListener = listener;
        try {
            expiryMillis = SessionManager.getInstance(getActivity()).getExpiryMillis();
            resendMillis = SessionManager.getInstance(getActivity()).getResendMillis();
            // An expiry of 0 means none has been stored yet. This is the first-run case.
            if (expiryMillis == 0 && countdownTimer == null) {
                startCountdownTimer();
                showOtpDialog();
                timerPaused = true;
                return;
            }

            long currentDateMillis = Calendar.getInstance().getTimeInMillis();
            // Example: a code requested with a 2-minute resend period and resent after 3 minutes
            // takes this branch. A resend after 1 minute shows the countdown dialog instead.
            if (currentDateMillis > expiryMillis) {
                resendListener.onRefresh();
                timerPaused = false;
                countdownTimer = spareTimer;
            } else {
                // Both branches do the same thing.
                if (countdownTimer == null) {
                    startCountdownTimer();
                    showOtpDialog();
                } else {
                    startCountdownTimer();
                    showOtpDialog();
                }
                // This runs on the main thread before the task started by startCountdownTimer
                // reaches onPostExecute. That step then sees the pause and builds no new timer,
                // and the dialog shows whatever the running timer last wrote.
                timerPaused = true;
            }
        } catch (Exception e) {

        }

    }

    public void showOtpDialog() {
        // Before the first tick both values are -1, and they are formatted as they are.
        otpMessage = String.format(getString(R.string.sms_otp), minutesLeft, secondsLeft);
        otpDialog = new MaterialDialog.Builder(getActivity()).title("")
                .customView(R.layout.slide_custom_cell_text, true)
                .positiveText("OK")
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        materialDialog.dismiss();
                    }
                }).build();
        otpDialogView = otpDialog.getCustomView();
        // Kept in a field so onTick can rewrite the message while the dialog is open.
        otpMessageView = otpDialogView.findViewById(R.id.tvSection);
        otpMessageView.setText(Html.fromHtml(otpMessage));
        otpDialog.show();
    }

    /**
     * Reads the resend period off the main thread, then builds a one-second CountDownTimer on the
     * main thread. No timer is built while timerPaused is set or when the period is 0.
     */
    public void startCountdownTimer() {
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... v) {
                timeoutMillis = SessionManager.getInstance(getActivity()).getResendMillis();
                return null;
            }

            protected void onPostExecute(Void v) {
                super.onPostExecute(v);
                if (!timerPaused) {
                    if (timeoutMillis == 0) {
                        return;
                    }


                    // The new timer replaces the reference in countdownTimer, which
                    // cancelCountdownTimer later stops.
                    countdownTimer = new CountDownTimer(timeoutMillis, 1000) {

                        @Override
                        public void onTick(long millisUntilFinished) {
                            try {
                                // Example: 125,000 ms left gives 2 minutes and 125 minus 120,
                                // which is 5 seconds.
                                minutesLeft = TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished);
                                secondsLeft = TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished)
                                        - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished));

                                if (otpMessageView != null) {
                                    otpMessageView.setText(Html.fromHtml(String.format(getString(R.string.sms_otp), minutesLeft, secondsLeft)));
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void onFinish() {
                            // The waiting dialog is closed and the pause cleared only if that
                            // dialog is still showing when time runs out.
                            if (otpDialog != null) {
                                if (otpDialog.isShowing()) {
                                    otpDialog.dismiss();
                                    timerPaused = false;
                                }
                            }

                        }

                    };
                    countdownTimer.start();
                }
            }
        });


    }

    /**
     * Stops ticking but keeps the reference.
     */
    public void cancelCountdownTimer() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
    }

    /**
     * Builds the code-entry dialog. Resend goes through startOtpCountdown, whose refresh callback
     * calls otpSubmitListener.onStart once the expiry has passed. Submit checks the entered code
     * before handing it to the listener.
     */
    private void showOtpInputDialog() {
        otpInputDialog = new MaterialDialog.Builder(getActivity()).title(R.string.slide_one_time_password)
                .titleColor(getResources().getColor(R.color.slide_primary_color))
                .titleGravity(GravityEnum.CENTER)
                .customView(R.layout.remit_otp_popup, true).build();
        View view = otpInputDialog.getCustomView();
        submitButton = (AppCompatButton) view.findViewById(R.id.btnSubmit);
        TextView resendButton = (TextView) view.findViewById(R.id.tvResend);
        otpEditText = (EditText) view.findViewById(R.id.etOTP);

        otpEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // The keyboard is hidden as soon as the field holds exactly 6 characters, whether
                // typed or pasted.
                if (charSequence.length() == 6) {
                    ImageLoader.hideKeyboard(getActivity());
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        resendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                startOtpCountdown(new RefreshListener() {
                    @Override
                    public void onRefresh() {
                        otpSubmitListener.onStart();
                    }
                });
            }
        });

        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FieldValidator nameValidator = new FieldValidator(otpEditText);
                nameValidator.addRule(new RequiredRule(getActivity()));
                // The code must be present and at least 6 characters long. Only a valid code
                // closes the dialog and reaches onProgress.
                nameValidator.addRule(new MinLengthValidator(getActivity(), getString(R.string.slide_min_length), 6));

                FormValidator formValidator = new FormValidator();
                formValidator.addField(nameValidator);
                if (formValidator.validate()) {
                    otpInputDialog.dismiss();
                    otpSubmitListener.onProgress(otpEditText.getText().toString());
                }
            }
        });
        otpInputDialog.show();
    }

    /**
     * The profile id and listener set here are used by all three OTP requests and their handlers.
     */
    public void startOtpVerification(String profileId, FileTransferListener listener) {
        this.otpSubmitListener = listener;
        this.userProfileId = profileId;
        sendOtpRequest();
    }

    /**
     * Response goes to VerifyOtpHandler, which starts the countdown and opens the code-entry
     * dialog.
     */
    public void sendOtpRequest() {
        VerifyOtpHandler verifyOtpHandler = new VerifyOtpHandler();
        verifyOtpHandler.setContext(getActivity());
        verifyOtpHandler.setUrl(getApiManager().getOtpUrl(), getBaseActivity());
        verifyOtpHandler.setHeaders(AppUtils.getHeaders(getActivity()));
        verifyOtpHandler.addParam("user_profile_id", userProfileId);
        verifyOtpHandler.execute();
    }

    /**
     * Posts to the same URL as sendOtpRequest, but ResendOtpHandler handles the response and opens
     * no dialog.
     */
    public void resendOtp() {
        ResendOtpHandler resendOtpHandler = new ResendOtpHandler();
        resendOtpHandler.setContext(getActivity());
        resendOtpHandler.setUrl(getApiManager().getOtpUrl(), getBaseActivity());
        resendOtpHandler.setHeaders(AppUtils.getHeaders(getActivity()));
        resendOtpHandler.addParam("user_profile_id", userProfileId);
        resendOtpHandler.execute();
    }

    /**
     * Sends the profile id and the typed code. OtpLoginHandler delivers the token or reopens the
     * entry dialog.
     */
    public void submitOtp(String otp) {
        OtpLoginHandler otpLoginHandler = new OtpLoginHandler();
        otpLoginHandler.setContext(getActivity());
        otpLoginHandler.setUrl(getApiManager().getOtpLoginUrl(), getBaseActivity());
        otpLoginHandler.addParam("user_profile_id", userProfileId);
        otpLoginHandler.addParam("otp_code", otp);
        otpLoginHandler.setHeaders(AppUtils.getHeaders(getActivity()));
        otpLoginHandler.execute();
    }

    /**
     * A missing permission is always added to the list. The method returns false only when the
     * permission is missing and no rationale should be shown, which is the case on a first request
     * or after the user has blocked further requests.
     */
    private boolean checkPermission(List<String> permissionsNeeded, String permission) {
        if (ContextCompat.checkSelfPermission(getActivity(), permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsNeeded.add(permission);
            if (!ActivityCompat.shouldShowRequestPermissionRationale(getActivity(), permission))
                return false;
        }
        return true;
    }

    /**
     * Stores the request in the static fields and the instance field, then collects the missing
     * permissions. Only camera, fine and coarse location, call phone, record audio and Bluetooth
     * are recognised; other names are neither checked nor requested.
     */
    public void requestPermissions2(final List<String> permissions, final CompletionListener completionListener) {
        SuperRootFragment.permissions = permissions;
        SuperRootFragment.permissionListener = completionListener;
        requestedPermissionListener = completionListener;
        List<String> permissionsNeeded = new ArrayList<>();

        final List<String> permissionsList = new ArrayList<>();
        // permissionsList collects the permissions to request, and permissionsNeeded collects the
        // labels of those with no rationale to show.
        for (String permission : permissions) {
            if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {

                if (!checkPermission(permissionsList, Manifest.permission.CAMERA))
                    permissionsNeeded.add("Camera");
            } else if (permission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                if (!checkPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION))
                    permissionsNeeded.add("ACCESS FINE LOCATION");
            } else if (permission.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                if (!checkPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION))
                    permissionsNeeded.add("ACCESS COARSE LOCATION");
            } else if (permission.equalsIgnoreCase(Manifest.permission.CALL_PHONE)) {
                if (!checkPermission(permissionsList, Manifest.permission.CALL_PHONE))
                    permissionsNeeded.add("Call Phone");
            } else if (permission.equalsIgnoreCase(Manifest.permission.RECORD_AUDIO)) {
                if (!checkPermission(permissionsList, Manifest.permission.RECORD_AUDIO))
                    permissionsNeeded.add("Record Audio");
            } else if (permission.equalsIgnoreCase(Manifest.permission.BLUETOOTH)) {
                if (!checkPermission(permissionsList, Manifest.permission.BLUETOOTH))
                    permissionsNeeded.add("Bluetooth");
            }

        }

        // Both branches issue the same system request with code 101. permissionsNeeded only
        // selects between them.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                ActivityCompat.requestPermissions(getActivity(), permissionsList.toArray(new String[permissionsList.size()]), 101);
                return;
            }

            ActivityCompat.requestPermissions(getActivity(), permissionsList.toArray(new String[permissionsList.size()]), 101);
            return;
        }
        // With nothing missing, the listener is called at once through onRefresh, and no system
        // dialog appears.
        permissionListener.onRefresh();
    }

    /**
     * requestCode is not checked. The permissions parameter shadows the static field, so
     * permissions[0] below refers to the array passed in. Each recognised entry in the static list
     * is judged by grantResults[0], and the loop stops at the first denial.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        try {
            // Without a stored request, for example after onDestroy cleared it, the result is
            // ignored.
            if (SuperRootFragment.permissions == null) {
                return;
            }
            boolean requestGranted = false;

            loop:
            for (String permission : SuperRootFragment.permissions) {
                if (permission.equalsIgnoreCase(Manifest.permission.CAMERA)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        requestGranted = true;
                    } else {
                        requestGranted = false;
                        break loop;
                    }
                } else if (permission.equalsIgnoreCase(Manifest.permission.ACCESS_FINE_LOCATION)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        requestGranted = true;
                    } else {
                        requestGranted = false;
                        break loop;
                    }
                } else if (permission.equalsIgnoreCase(Manifest.permission.ACCESS_COARSE_LOCATION)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        requestGranted = true;
                    } else {
                        requestGranted = false;
                        break loop;
                    }
                } else if (permission.equalsIgnoreCase(Manifest.permission.BLUETOOTH)) {
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        requestGranted = true;
                    } else {
                        requestGranted = false;
                        break loop;
                    }
                }
            }

            // requestGranted starts false, so a stored list holding only call phone or record
            // audio reports false. Example: a stored list of camera with grantResults[0] granted
            // reports true for permissions[0].
            if (requestGranted) {
                permissionListener.onComplete(permissions[0], true);
            } else {
                permissionListener.onComplete(permissions[0], false);
            }
        } catch (Exception e) {
            // An empty grantResults array, or a null static listener, ends up here and is only
            // logged.
            Log.e("", e.getMessage());
        }

    }

    /**
     * Empty hook for subclasses. Nothing in this class calls it.
     */
    public void onBackPressed() {

    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }


    /**
     * viewCreated gates setUserVisibleHint so that no visibility callback fires before a view
     * exists.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        viewCreated = true;
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        viewCreated = false;
    }

    protected boolean visibleToUser = false;
    protected boolean viewCreated = false;

    /**
     * Reports only changes. A hint that repeats the current visibleToUser state triggers nothing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!viewCreated)
            return;
        if (getUserVisibleHint()) {
            if (!visibleToUser) {
                visibleToUser = true;
                onFragmentVisible();
            }
        } else {
            if (visibleToUser) {
                visibleToUser = false;
                onFragmentHidden();
            }
        }
    }

    /**
     * Sends a screen-tracking event named after the subclass. An override that skips super loses
     * the tracking.
     */
    protected void onFragmentVisible() {
        AppUtils.trackScreen(getActivity(), screenName);
    }

    /**
     * Every resume registers receivers, checks for an update and hides the keyboard.
     */
    @Override
    public void onResume() {
        super.onResume();
        AppUtils.registerReceivers(getBaseActivity());
        AppUtils.checkForUpdate(getBaseActivity());
        ImageLoader.hideKeyboard(getActivity());
        // onFragmentVisible is called here without checking visibleToUser, so each resume of a
        // shown fragment tracks the screen again.
        if (isAdded() && !isHidden()) {
            onFragmentVisible();
            visibleToUser = true;
        }
    }

    /**
     * Reports hidden when the fragment is visible or still flagged visible, before super.onPause
     * runs.
     */
    @Override
    public void onPause() {
        if (isVisible() || visibleToUser) {
            onFragmentHidden();
            visibleToUser = false;
        }
        super.onPause();
    }

    /**
     * Every change is reported, in both directions, whatever the previous flag was.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onFragmentVisible();
            visibleToUser = true;
        } else {
            onFragmentHidden();
            visibleToUser = false;
        }
    }

    /**
     * Empty hook called with the visibleToUser flag changes above.
     */
    protected void onFragmentHidden() {

    }

    @Override
    public void onRetry() {

    }

    /**
     * Parses the transaction-login reply. Status code 3019 hands the token to the listener and
     * saves the token and the current time. Every other outcome jumps to the catch block, which
     * clears dismissedByUser, calls onClear and shows the message.
     */
    private class TransactionLoginHandler extends AsyncRequestTask {

        @Override
        protected void onResponse(JsonResponse response) {
            String msg = AppUtils.getErrorMessage(getActivity(), response);
            try {
                if (AppUtils.isValidResponse(response, getActivity(), SuperRootFragment.this)) {
                    TransactionLogin transactionLogin = new GsonBuilder().create().fromJson(response.body, TransactionLogin.class);
                    // Only status code 3019 is treated as success.
                    if (transactionLogin.getStatusCode() == 3019) {
                        dismissedByUser = true;
                        authListener.onTextChanged(transactionLogin.getResult().getAccess().getToken());
                        SessionManager.getInstance(getActivity()).saveToken(transactionLogin.getResult().getAccess().getToken());
                        Date today = Calendar.getInstance().getTime();
                        // Must stay in the same pattern checkSessionExpiry parses. Otherwise the
                        // 15-minute reuse check fails in its catch block.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String lastDate = sdf.format(today);
                        SessionManager.getInstance(getActivity()).saveLoginDate(lastDate);
                    } else {
                        // A non-empty message from the reply replaces the default error text. The
                        // thrown exception only moves control to the catch block, and its own
                        // message is not shown.
                        if (!AppHelper.isEmpty(transactionLogin.getMessage().toString())) {
                            msg = transactionLogin.getMessage().toString();
                        }
                        throw new Exception(getResources().getString(R.string.show_error));
                    }
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }
            } catch (Exception e) {
                try {
                    dismissedByUser = false;
                    authListener.onClear();
                    if (!AppHelper.isEmpty(msg)){
                        AppHelper.showMessageDialog(getActivity(), msg);
                    }
                } catch (Exception e1) {

                }
            }
        }

        @Override
        protected void onRequestStart() {

        }
    }

    /**
     * Handles the first OTP request. Status code 3048 resets the timer, stores the period and
     * expiry, and opens the entry dialog. Status code 3003 shows the message and then opens the
     * entry dialog unless it is already showing. Any other code shows the message, and a failed
     * response or a parse error shows it through the catch block.
     */
    public class VerifyOtpHandler extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse response) {
            String msg = AppUtils.getErrorMessage(getActivity(), response);
            try {
                if (AppUtils.isValidResponse(response, getActivity(), SuperRootFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    remitOtpResponse = gson.fromJson(response.body, RemitOTP.class);
                    // The running timer is cancelled before the new period is stored, so two
                    // timers do not tick at once.
                    if (remitOtpResponse.getStatusCode() == 3048) {

                        cancelCountdownTimer();

                        // Example: a resend period of "2" gives 2 × 60 × 1000 = 120000 ms. The
                        // product is computed as an int before widening to long, so it stays exact
                        // up to 35791 minutes. A non-numeric period throws, and the catch block
                        // shows the message.
                        long resendPeriodMillis = Integer.parseInt(remitOtpResponse.getResult().getResendPeriod()) * 60 * 1000;
                        SessionManager.getInstance(getActivity()).saveResendMillis(resendPeriodMillis);

                        Calendar calendar = Calendar.getInstance();
                        // The expiry is stored as an absolute time, now plus the same number of
                        // minutes. startOtpCountdown compares it with the current time.
                        calendar.add(Calendar.MINUTE, Integer.parseInt(remitOtpResponse.getResult().getResendPeriod()));

                        long futureDateMillis = calendar.getTimeInMillis();
                        SessionManager.getInstance(getActivity()).saveExpiryMillis(futureDateMillis);

                        startCountdownTimer();

                        showOtpInputDialog();
                    } else if (remitOtpResponse.getStatusCode() == 3003) {
                        AppHelper.showDialog(getActivity(), "", msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                if (otpInputDialog != null) {
                                    if (!otpInputDialog.isShowing()) {
                                        showOtpInputDialog();
                                    }
                                } else {
                                    showOtpInputDialog();
                                }
                            }
                        });
                    }  else {
                        AppHelper.showDialog(getActivity(), "", msg);
                    }
                } else {
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showDialog(getActivity(), "", msg);
            }
        }
    }

    /**
     * Same bookkeeping as VerifyOtpHandler for status code 3048, but no entry dialog is opened.
     * Success and failure both end in a message dialog.
     */
    public class ResendOtpHandler extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse response) {
            String msg = AppUtils.getErrorMessage(getActivity(), response);
            try {
                if (AppUtils.isValidResponse(response, getActivity(), SuperRootFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    remitOtpResponse = gson.fromJson(response.body, RemitOTP.class);
                    if (remitOtpResponse.getStatusCode() == 3048) {

                        cancelCountdownTimer();

                        long resendPeriodMillis = Integer.parseInt(remitOtpResponse.getResult().getResendPeriod()) * 60 * 1000;
                        SessionManager.getInstance(getActivity()).saveResendMillis(resendPeriodMillis);

                        Calendar calendar = Calendar.getInstance();
                        calendar.add(Calendar.MINUTE, Integer.parseInt(remitOtpResponse.getResult().getResendPeriod()));

                        long futureDateMillis = calendar.getTimeInMillis();
                        SessionManager.getInstance(getActivity()).saveExpiryMillis(futureDateMillis);

                        startCountdownTimer();
                        // The reply's message, when non-empty, replaces the default text. The
                        // throw then routes to the catch block, which shows it.
                        if (!AppHelper.isEmpty(remitOtpResponse.getMessage().toString())) {
                            msg = remitOtpResponse.getMessage().toString();
                        }
                        throw new Exception(getResources().getString(R.string.show_error));
                    } else {
                        AppHelper.showDialog(getActivity(), "", msg);
                    }
                } else {
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showDialog(getActivity(), "", msg);
            }
        }
    }

    /**
     * Parses the reply to the submitted code. Status code 3074 passes the user token to
     * onComplete.
     */
    public class OtpLoginHandler extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(JsonResponse response) {
            String msg = AppUtils.getErrorMessage(getActivity(), response);
            try {
                if (AppUtils.isValidResponse(response, getActivity(), SuperRootFragment.this)) {
                    Gson gson = new GsonBuilder().create();
                    otpLoginResponse = gson.fromJson(response.body, OtpLogin.class);
                    if (otpLoginResponse.getStatusCode() == 3074) {
                        otpSubmitListener.onComplete(otpLoginResponse.getResult().getUser_token());
                    } else {
                        // After the message is acknowledged, the entry dialog is reopened unless
                        // it is still showing, so the user can type another code.
                        AppHelper.showDialog(getActivity(), "", msg, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialogInterface, int i) {
                                dialogInterface.dismiss();
                                if (otpInputDialog != null) {
                                    if (!otpInputDialog.isShowing()) {
                                        showOtpInputDialog();
                                    }
                                } else {
                                    showOtpInputDialog();
                                }
                            }
                        });
                    }
                } else {
                    throw new Exception(getString(R.string.show_error));
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showDialog(getActivity(), "", msg);
            }
        }
    }
}
