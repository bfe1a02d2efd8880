/*
 * Keeps the agent's login session and related settings in two private SharedPreferences files
 * behind one lazily created instance, which is rebuilt after logout. The token, user ID, phone and
 * fingerprint-login name and value go through CryptoHelper before storage and come back decrypted,
 * while the display name, avatar, dates, font and flags are stored as given. Several getters cache
 * the stored encrypted string in a field on first read and decrypt it on every call. Logout clears
 * only the first file, so the fingerprint secret and its enabled flag in the second file survive
 * it. rsaEncrypt separately RSA-encrypts a value with a public key bundled as a raw resource,
 * choosing how to parse it from ApiService.environment.
 */
package com.obnomex.slide.agentapp.helper;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.fragment.home.HomeFragment;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.CryptoHelper;
import pasca.common.lib.helper.PackageHelper;

import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * Singleton over two preference files: the token, user ID, phone and fingerprint-login secret are
 * stored encrypted with CryptoHelper, while the display name, avatar, dates and flags are stored
 * as plain values.
 */
public class SessionStore {

    //region Fields

    private static SessionStore instance;
    /**
     * Holds the context passed on the first getInstance call; later calls do not replace it.
     */
    private static Context appContext;
    private static String PREFS_NAME = "slide_agent_sec";
    private static String SECURE_PREFS_NAME = "slide_agent_sec_no_clr";
    /**
     * Holds the display name, avatar, dates, font, location flag and the encrypted token, user ID
     * and phone; logout wipes this file.
     */
    private SharedPreferences prefs;
    /**
     * Holds the encrypted fingerprint-login name and value and the fingerprint flag; logout does
     * not clear it.
     */
    private SharedPreferences securePrefs;

    // saved values
    private String token;
    /**
     * Like token and phone, this caches the encrypted string as stored, not the plain value.
     */
    private String userId;
    private String phone;
    private String avatar;

    // temporary values
    private String secretName;
    /**
     * Both secret fields cache encrypted strings, filled by saveSecret or lazily by the secret
     * getters.
     */
    private String secretValue;

    // keys
    private final String tokenKey = "HJ123";
    private final String userIdKey = "GSHJ3";
    private final String phoneKey = "PH123";
    private final String accountKey = "account";
    private final String pwdKey = "pwd";
    private final String avatarKey = "avatar";
    private final String displayNameKey = "display_name";
    private final String matchContactDateKey = "match_contact_date";
    private final String heartbeatDateKey = "heartbeat_date";
    private final String locationUpdateStateKey = "location_update_state";
    /**
     * These three keys are used only with securePrefs; every other key here is used with prefs.
     */
    private final String secretNameKey = "S3CR3TNAM3";
    private final String secretValueKey = "XAE3J5S01T";
    private final String fingerprintKey = "F!NG3R00WE";
    private final String fontKey = "font";

    // helper
    private CryptoHelper keyHelper;

    //endregion

    //region Constructor

    private SessionStore() {
    }

    /**
     * Only the first call after creation or after logout builds the store and opens both
     * preference files. Later calls ignore pContext and return the existing instance.
     */
    public static synchronized SessionStore getInstance(Context pContext) {
        if (instance == null) {
            appContext = pContext;
            instance = new SessionStore();
            instance.openPrefs(pContext.getApplicationContext());
            instance.openSecurePrefs(pContext.getApplicationContext());
            instance.initKeyHelper(pContext);
        }

        return instance;
    }

    //endregion

    //region Instance Initialization

    private void openPrefs(Context pContext) {
        prefs = pContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private void openSecurePrefs(Context pContext) {
        securePrefs = pContext.getSharedPreferences(SECURE_PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The CryptoHelper key is the string PackageHelper.getSignature returns for this package, so
     * stored values can only be decrypted by a helper built the same way.
     */
    private void initKeyHelper(Context pContext) {
        new PackageHelper();
        String keyValue = PackageHelper.getSignature(pContext.getPackageManager(), pContext.getPackageName());

        this.keyHelper = new CryptoHelper(keyValue);
    }

    //endregion

    //region Shared Preferences Values Saver and Getter
    //Saver (save object to sharedPreferences)
    public void saveCredentials(String pToken, String pUserId, String pFullName) {
        // Both values are encrypted before they reach the field cache and the file; getToken and
        // getUserId decrypt on read.
        this.token = this.keyHelper.encrypt(pToken);
        this.userId = this.keyHelper.encrypt(pUserId);

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(this.tokenKey, this.token);
        editor.putString(this.userIdKey, this.userId);
        editor.putString(this.displayNameKey, pFullName);
        // commit writes synchronously, so a getInstance call right after this reads the new
        // values.
        editor.commit();
    }

    public void saveToken(String pToken) {
        this.token = this.keyHelper.encrypt(pToken);

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(this.tokenKey, this.token);
        editor.commit();
    }

    public void savePhone(String pPhone) {
        this.phone = this.keyHelper.encrypt(pPhone);

        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(this.phoneKey, this.phone);
        editor.commit();
    }

    //Getter (get object from sharedPreferences)
    public String getToken() {
        // The file is read only when the cache is empty; a cached value from this instance is used
        // even if the file changed since.
        if (this.token == null) this.token = this.prefs.getString(this.tokenKey, null);
        return this.keyHelper.decrypt(this.token);
    }

    public String getUserId() {
        if (this.userId == null) this.userId = this.prefs.getString(this.userIdKey, null);

        return this.keyHelper.decrypt(this.userId);
    }

    /**
     * Not cached; read straight from the file on each call.
     */
    public String getDisplayName() {
        return this.prefs.getString(this.displayNameKey, null);
    }

    public String getAvatar() {
        if (this.avatar == null) this.avatar = this.prefs.getString(this.avatarKey, null);

        return this.avatar;
    }

    public void saveAvatar(String pValue) {
        this.avatar = pValue;
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(this.avatarKey, pValue);
        editor.commit();
    }

    public void logout(Activity pContext) {
        try {
            // Resets HomeFragment's static state so the next login starts from screen mode 1 with
            // no pending refresh.
            HomeFragment.pendingRefresh = false;
            HomeFragment.screenMode = 1;
            // Clears the other session store's preferences before this one's; if either step
            // throws, the later steps are skipped and the exception is swallowed.
            SessionManager.getInstance(pContext).getPrefs().edit().clear().commit();
            this.prefs.edit().clear().commit();
            // Dropping the singleton makes the next getInstance reopen the files and start with
            // empty caches.
            instance = null;
        } catch (Exception ex) {
        }
    }

    public boolean isLoggedIn(Activity pContext) {
        try {
            // Any exception from reading or decrypting the token counts as logged out, as does an
            // empty decrypted token.
            return !AppHelper.isEmpty(this.getToken());
        } catch (Exception ex) {
            return false;
        }
    }

    public String encrypt(String pValue) {
        return this.keyHelper.encrypt(pValue);
    }

    public String decrypt(String pValue) {
        return this.keyHelper.decrypt(pValue);
    }

    /**
     * Returns the Base64 of the RSA PKCS#1 v1.5 ciphertext of pValue's bytes in the platform
     * default charset. doFinal rejects input longer than the key size in bytes minus 11.
     */
    public String rsaEncrypt(Activity pContext, String pValue) throws IOException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        InputStream inputStream = null;
        // Live and Staging take identical steps: the key is parsed by KeyLoader, and on success
        // the result is returned from inside the branch.
        if(ApiService.environment.compareToIgnoreCase("Live") == 0) {
            try {
                inputStream = pContext.getResources().openRawResource(R.raw.rsa_2048_pub);

                PublicKey pub = KeyLoader.load(inputStream);

                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");

                cipher.init(Cipher.ENCRYPT_MODE, pub);

                byte[] cipherData = cipher.doFinal(pValue.getBytes());

                inputStream.close();
                return new String(Base642.encode(cipherData));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        else if(ApiService.environment.compareToIgnoreCase("Staging") == 0) {
            try {
                inputStream = pContext.getResources().openRawResource(R.raw.rsa_2048_pub);

                PublicKey pub = KeyLoader.load(inputStream);

                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");

                cipher.init(Cipher.ENCRYPT_MODE, pub);

                byte[] cipherData = cipher.doFinal(pValue.getBytes());

                inputStream.close();
                return new String(Base642.encode(cipherData));
            }
            catch (Exception ex) {
                ex.printStackTrace();
            }

        }
        else if(ApiService.environment.compareToIgnoreCase("Development") == 0) {

            // In Development the resource is only opened here; the code below reads it whole and
            // treats the bytes as a DER-encoded X.509 public key.
            inputStream = pContext.getResources().openRawResource(R.raw.rsa_2048_pub);
        }

        byte[] encodedKey;
        try {
            // available() is taken as the full length of the raw resource, and a single read fills
            // the buffer.
            encodedKey = new byte[inputStream.available()];
            inputStream.read(encodedKey);
        } finally {
            // Closing in finally releases the resource even if reading throws.
            inputStream.close();
        }

        //generate public key
        X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(encodedKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");
        PublicKey pub = keyFactory.generatePublic(pubKeySpec);

        //END Java loading public key

        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1PADDING");

        cipher.init(Cipher.ENCRYPT_MODE, pub);

        byte[] cipherData = cipher.doFinal(pValue.getBytes());

        return new String(Base642.encode(cipherData));
    }
    //endregion

    //region Shared Preferences Values Saver and Getter Helper

    //Saver (save object to sharedPreferences)
    public void saveHeartbeatDate(String pDate) {
        // The date string is stored as given, with no parsing or format check.
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(this.heartbeatDateKey, pDate);
        editor.commit();
    }

    //Getter (get object from sharedPreferences)
    public String getHeartbeatDate() {
        return this.prefs.getString(this.heartbeatDateKey, null);
    }

    //Saver (save object to sharedPreferences)
    public void saveLocationUpdateState(boolean pValue) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putBoolean(this.locationUpdateStateKey, pValue);
        editor.commit();
    }

    //Getter (get object from sharedPreferences)
    public boolean getLocationUpdateState() {
        // Returns false until a value has been saved.
        return this.prefs.getBoolean(this.locationUpdateStateKey, false);
    }


    //endregion

    //region Secure Shared Preferences Values Saver and Getter

    // SAVER

    public void saveSecret(String pName, String pValue) {
        // Both fields are updated even when the stored name is kept, so the getters return this
        // call's values.
        this.secretName = this.encrypt(pName);
        this.secretValue = this.encrypt(pValue);

        SharedPreferences.Editor editor = this.securePrefs.edit();

        // only save name and disable fingerprint if name is different
        if( this.securePrefs.getString(this.secretNameKey, null) != null ) {
            if(this.decrypt(this.securePrefs.getString(this.secretNameKey, null)).compareToIgnoreCase(pName) != 0) {
                editor.putString(this.secretNameKey, this.secretName);
                // This commits on its own editor before the outer editor commits the name and
                // value.
                this.saveFingerprintEnabled(false);
            }
        }
        else {
            editor.putString(this.secretNameKey, this.secretName);
        }

        // The value is always overwritten, whatever happened to the name.
        editor.putString(this.secretValueKey, this.secretValue);
        editor.commit();
    }

    // GETTER

    public String getSecretName() {
        // Like the session getters, the encrypted string is cached after the first read and
        // decrypted on each call.
        if(this.secretName == null) this.secretName = this.securePrefs.getString(this.secretNameKey, null);

        return this.decrypt( this.secretName );
    }

    public String getSecretValue() {
        if(this.secretValue == null) this.secretValue = this.securePrefs.getString(this.secretValueKey, null);

        return this.decrypt( this.secretValue );
    }

    public boolean canUseFingerprintLogin() {
        // The raw encrypted strings are tested for emptiness without decrypting, so a value that
        // would not decrypt still passes this check.
        String secretName = this.securePrefs.getString(this.secretNameKey, null);
        String secretValue = this.securePrefs.getString(this.secretValueKey, null);
        boolean fingerprintEnabled = this.securePrefs.getBoolean(this.fingerprintKey, false );

        return ( !AppUtils.isEmpty( secretName ) &&
                 !AppUtils.isEmpty( secretValue ) &&
                 fingerprintEnabled );
    }

    public void saveFingerprintEnabled(boolean pValue) {
        SharedPreferences.Editor editor = this.securePrefs.edit();
        editor.putBoolean(this.fingerprintKey, pValue);
        editor.commit();
    }

    public boolean isFingerprintEnabled() {
        return  this.securePrefs.getBoolean(this.fingerprintKey, false );
    }

    //endregion

    public void saveFont(String value){
        // Commits synchronously; no getter for this key is shown in this class.
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(this.fontKey, value);
        editor.commit();
    }

    public void savePreference(String key, String value) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        // apply writes asynchronously, unlike the commit calls used by the other savers.
        editor.apply();
    }

    public String getPreference(String key) {
        // An absent key yields an empty string, not null.
        return prefs.getString(key, "");
    }

    public void removePreference(String key) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.remove(key);
        editor.apply();
    }
}
