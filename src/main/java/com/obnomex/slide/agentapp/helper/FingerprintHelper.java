/*
 * Drives fingerprint login on API 23 and later by binding a scan to an AES key held in the Android
 * KeyStore and reporting the outcome through FingerprintCallback. Each entry point first calls
 * initCiphers, which sets up the key store, key generator and ciphers and generates the keys. It
 * then calls initCipher, which loads the "COM_OBNOMEX_SLIDE" key into cipher, and only if that
 * succeeds does authenticate start the scan with this object as the framework callback. The
 * framework's success, failure and error calls are forwarded to FingerprintCallback, and
 * cancelAuthentication stops a running scan and dismisses the current dialog.
 */
package com.obnomex.slide.agentapp.helper;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.app.ActivityCompat;
import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;
import com.obnomex.slide.agentapp.R;
import pasca.common.lib.helper.AppHelper;

import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

/**
 * Class that handles the local authentication process. Combination
 * of {@link FingerprintManager.AuthenticationCallback} and {@link FingerprintManager.CryptoObject} objects.
 */
@TargetApi(Build.VERSION_CODES.M)
public class FingerprintHelper extends FingerprintManager.AuthenticationCallback {
    private Activity activity;
    /**
     * Non-null from authenticate until cancelAuthentication runs; cancelAuthentication uses it to
     * tell whether there is anything to stop.
     */
    private CancellationSignal cancellationSignal;
    private final FingerprintManager fingerprintManager;
    private FingerprintCallback callback;
    /**
     * Recreated by every initCiphers call; once initCipher puts it in encrypt mode, it is wrapped
     * in the CryptoObject given to the scan.
     */
    public Cipher cipher;
    public Cipher secondCipher;
    private KeyStore keyStore;
    private KeyGenerator keyGenerator;
    /**
     * The most recently built dialog; a successful scan or cancelAuthentication dismisses it.
     */
    private MaterialDialog dialog;
    private SharedPreferences preferences;

    /**
     * Call this method to get the {@link MaterialDialog} instance.
     *
     * @return the {@link MaterialDialog} instance.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public MaterialDialog createDialog() {
        // Recreates the key store, generator, ciphers and keys before each dialog is built.
        initCiphers();
        // The dialog is built either way, but the scan starts only if the key initialises the
        // cipher.
        boolean cipherReady = initCipher(cipher, "COM_OBNOMEX_SLIDE");
        dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.slide_fingerprint_login_dialog, false)
                .neutralText(activity.getString(R.string.cancel))
                .neutralColor(activity.getColor(R.color.slide_primary_color))
                .buttonsGravity(GravityEnum.CENTER)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        cancelAuthentication();
                    }
                })
                .build();
        dialog.setCanceledOnTouchOutside(false);
        if (cipherReady) {
            authenticate(new FingerprintManager.CryptoObject(cipher));
        }
        return dialog;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void startAuthentication() {
        initCiphers();
        // Without an initialised cipher there is nothing to bind the scan to, so no scan starts
        // and no callback fires.
        if (!initCipher(cipher, "COM_OBNOMEX_SLIDE")) {
            return;
        }
        authenticate(new FingerprintManager.CryptoObject(cipher));
    }

    /**
     * Call this method to get the {@link MaterialDialog} instance, a dialog that has use password button.
     *
     * @return the {@link MaterialDialog}.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public MaterialDialog createDialogWithPassword() {
        initCiphers();
        // As in createDialog, the dialog is returned even when the cipher could not be
        // initialised, but then no scan runs.
        boolean cipherReady = initCipher(cipher, "COM_OBNOMEX_SLIDE");
        dialog = new MaterialDialog.Builder(activity)
                .customView(R.layout.slide_fingerprint_login_dialog, false)
                .neutralText(activity.getString(R.string.cancel))
                .neutralColor(activity.getColor(R.color.slide_primary_color))
                .buttonsGravity(GravityEnum.CENTER)
                .onNeutral(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                        cancelAuthentication();
                    }
                })
                .positiveText(R.string.use_password)
                .positiveColor(activity.getColor(R.color.slide_primary_color))
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        // The password callback fires first; cancelAuthentication then stops the
                        // scan and dismisses this dialog through the dialog field.
                        callback.onUsePassword();
                        cancelAuthentication();
                    }
                })
                .build();
        dialog.setCanceledOnTouchOutside(false);
        if (cipherReady) {
            authenticate(new FingerprintManager.CryptoObject(cipher));
        }
        return dialog;
    }

    @TargetApi(Build.VERSION_CODES.M)
    public FingerprintHelper(Activity activity, FingerprintManager fingerprintManager, FingerprintCallback callback) {
        this.activity = activity;
        this.fingerprintManager = fingerprintManager;
        this.callback = callback;
    }

    /**
     * Start a fingerprint authentication with the given crypto object.
     * Does nothing if the fingerprint permission is not granted.
     *
     * @param cryptoObject the crypto object bound to the authentication.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void authenticate(FingerprintManager.CryptoObject cryptoObject) {
        // The signal is created before the permission check, so even when no scan starts,
        // cancelAuthentication still finds a signal and dismisses the dialog.
        cancellationSignal = new CancellationSignal();
        if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.USE_FINGERPRINT)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        // Uses flags 0 and a null handler; results arrive at this object's overrides below.
        fingerprintManager.authenticate(cryptoObject, cancellationSignal, 0, this, null);
    }

    /**
     * Cancels the previous authentication process.
     */
    public void cancelAuthentication() {
        if (cancellationSignal != null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            // Cancelling a running scan makes the framework report onAuthenticationError with a
            // cancellation code, which then reaches callback.onError.
            cancellationSignal.cancel();
            // Clearing the signal makes a repeated call do nothing.
            cancellationSignal = null;
        }
    }

    public void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
        } catch (KeyStoreException e) {
            e.printStackTrace();
        }
    }

    public void initKeyGenerator() {
        try {
            // Keys come from the AndroidKeyStore provider, so they are stored under their alias in
            // that key store.
            keyGenerator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.M)
    public void initCiphers() {
        try {
            initKeyStore();
            initKeyGenerator();
            // The AES/CBC/PKCS7 transformation must match the block mode and padding that
            // createKey gives the keys, or init rejects the key.
            cipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);

            secondCipher = Cipher.getInstance(
                    KeyProperties.KEY_ALGORITHM_AES + "/"
                            + KeyProperties.BLOCK_MODE_CBC + "/"
                            + KeyProperties.ENCRYPTION_PADDING_PKCS7);

            preferences = activity.getSharedPreferences("Fingerprint_Pref", Context.MODE_PRIVATE);

            KeyguardManager keyguardManager = activity.getSystemService(KeyguardManager.class);
            FingerprintManagerCompat fingerprintManagerCompat = activity.getSystemService(FingerprintManagerCompat.class);

            // A key that requires user authentication can be created only when a secure lock
            // screen is set, so the method shows a message and returns before createKey. No key is
            // generated on that call, and initCipher then depends on a key left by an earlier
            // call.
            if (!keyguardManager.isKeyguardSecure()) {

                AppHelper.showMessageDialog(activity, "Secure lock screen hasn't set up.\n"
                        + "Go to 'Setting -> Fingerprint' to set up a fingerprint.");
                return;
            }
            // The login key is invalidated when new fingerprints are enrolled, while the second
            // alias survives enrolment; the flag takes effect only from API 24.
            createKey("COM_OBNOMEX_SLIDE", true);
            createKey("key_not_invalidated", false);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @TargetApi(Build.VERSION_CODES.M)
    public void createKey(String keyName, boolean invalidatedByBiometricEnrollment) {
        try {
            // The Android KeyStore has to be loaded, with a null parameter, before keys can be
            // generated or read.
            keyStore.load(null);
            // The alias of the key in the Android KeyStore and its purposes (encrypt and decrypt)
            KeyGenParameterSpec.Builder builder = new KeyGenParameterSpec.Builder(
                    keyName, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                    .setBlockModes(KeyProperties.BLOCK_MODE_CBC)
                    .setUserAuthenticationRequired(true)  // Every use of the key requires user authentication
                    .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7);
            // setInvalidatedByBiometricEnrollment exists only from API 24; on API 23 the platform
            // default applies to both aliases.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                builder.setInvalidatedByBiometricEnrollment(invalidatedByBiometricEnrollment);
            }
            keyGenerator.init(builder.build());
            keyGenerator.generateKey();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
    }

    public boolean initCipher(Cipher cipher, String keyName) {

        try {
            keyStore.load(null);
            // Read with a null password, since Android KeyStore entries need none. If enrolling a
            // new fingerprint has invalidated the key, init throws
            // KeyPermanentlyInvalidatedException, a subclass of InvalidKeyException, and this
            // method returns false.
            SecretKey key = (SecretKey) keyStore.getKey(keyName, null);
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return false;
        } catch (CertificateException e) {
            e.printStackTrace();
            return false;
        } catch (KeyStoreException e) {
            e.printStackTrace();
            return false;
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
            return false;
        } catch (InvalidKeyException e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void onAuthenticationError(int errMsgId, CharSequence errString) {
        // Terminal errors, including the cancellation from cancelAuthentication, are forwarded
        // with the framework's message text.
        super.onAuthenticationError(errMsgId, errString);
        callback.onError(errString);
    }

    @Override
    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        // Hints such as a partial or dirty scan go only to the base class and never reach
        // FingerprintCallback.
        super.onAuthenticationHelp(helpMsgId, helpString);
    }

    @Override
    public void onAuthenticationFailed() {
        super.onAuthenticationFailed();
        // The framework keeps listening after a finger that does not match, so onError can fire
        // several times in one scan before a success or error.
        callback.onError("Fingerprint Authentication Failed");
    }

    @Override
    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result) {
        super.onAuthenticationSucceeded(result);
        // The dialog is dismissed before the caller is notified, so it is already closed when
        // onSucceeded runs.
        if (dialog != null) {
            dialog.dismiss();
        }
        callback.onSucceeded();
    }

    /**
     * Callback that receives the authentication result.
     */
    public interface FingerprintCallback {

        /**
         * This gets called when the authentication is successful.
         */
        void onSucceeded();

        /**
         * This gets called if the authentication fails or an error occurs.
         *
         * @param error a {@link CharSequence} containing the error message.
         */
        void onError(CharSequence error);

        /**
         * This get called if the use password button is pressed.
         */
        void onUsePassword();
    }
}
