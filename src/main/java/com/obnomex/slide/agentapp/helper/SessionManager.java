package com.obnomex.slide.agentapp.helper;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obnomex.slide.agentapp.model.SaveLogin;
import com.obnomex.slide.agentapp.model.agent_recipient_setting.Setting;
import com.obnomex.slide.agentapp.model.agent_remittance_company.AgentRemittanceCompany;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.attributes.Attributes;
import com.obnomex.slide.agentapp.model.bankname.BankNameListResult;
import com.obnomex.slide.agentapp.model.city.City;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.countryrate.CountryRate;
import com.obnomex.slide.agentapp.model.ewalletbalance.EwalletBalance;
import com.obnomex.slide.agentapp.model.menuaccesscontrol.MenuAccessControl;
import com.obnomex.slide.agentapp.model.moneyexchange.CurrencyList;
import com.obnomex.slide.agentapp.model.paymentmode.PaymentModeList;
import com.obnomex.slide.agentapp.model.province.Province;
import com.obnomex.slide.agentapp.model.remittance_service.RemittanceService;
import com.obnomex.slide.agentapp.model.topupchannel.TopUpChannel;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;

/**
 * The signed-in agent's session, kept in one SharedPreferences file: the access token, the
 * login answer, the reference lists the back end sends (countries, currencies, rates, regions,
 * payment modes, menu access) stored as Gson JSON of their model types, OTP timers, language and
 * one-time hints. Every value is read back under the key it was saved with.
 * SessionStore.logout clears the file through getPrefs.
 */
public class SessionManager {

    private static final String PREFS_NAME = "slide_agent_session";

    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_AGENT_LOGIN = "agent_login";
    private static final String KEY_USER_LOGIN = "user_login";
    private static final String KEY_SAVE_LOGIN = "save_login";
    private static final String KEY_LOGIN_DATE = "login_date";
    private static final String KEY_REGION_UPDATED_AT = "region_updated_at";
    private static final String KEY_REGISTRATION_TOKEN = "registration_token";
    private static final String KEY_ATTRIBUTES = "attributes";
    private static final String KEY_REMITTANCE_ATTRIBUTES = "remittance_attributes";
    private static final String KEY_BANK_NAMES = "bank_names";
    private static final String KEY_CITY = "city_list";
    private static final String KEY_PROVINCE = "province_list";
    private static final String KEY_COUNTRY_LIST = "country_list";
    private static final String KEY_COUNTRY_CURRENCY = "country_currency_list";
    private static final String KEY_COUNTRY_RATE = "country_rate_list";
    private static final String KEY_EWALLET_BALANCE = "ewallet_balance";
    private static final String KEY_MENU_ACCESS = "menu_access_control";
    private static final String KEY_MENU_ACCESS_TIME = "menu_access_time";
    private static final String KEY_PAYMENT_MODES = "payment_mode_list";
    private static final String KEY_REMITTANCE_COMPANY = "remittance_company";
    private static final String KEY_REMITTANCE_SERVICE = "remittance_service";
    private static final String KEY_REMITTANCE_SERVICE_ID = "remittance_service_id";
    private static final String KEY_SELECTED_CHANNEL = "selected_channel";
    private static final String KEY_TOP_UP_CHANNEL = "top_up_channel";
    private static final String KEY_SETTING = "recipient_setting";
    private static final String KEY_RESEND_MILLIS = "otp_resend_millis";
    private static final String KEY_EXPIRY_MILLIS = "otp_expiry_millis";
    private static final String KEY_LANGUAGE = "language";
    private static final String KEY_LANGUAGE_CODE = "language_code";
    private static final String KEY_UNICODE = "unicode";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_NOTIFICATION_COUNT = "notification_count";
    private static final String KEY_FINGERPRINT_PROMPT = "fingerprint_prompt_shown";
    private static final String KEY_SHOW_TOP_UP_INFO = "show_top_up_info";
    private static final String KEY_SHOW_ATM_INFO = "show_atm_info";
    private static final String KEY_SHOW_IBANKING_INFO = "show_ibanking_info";
    private static final String KEY_SHOW_BANK_TRANSFER_INFO = "show_bank_transfer_info";
    private static final String KEY_SHOW_PARAM = "show_parameters_tab";

    private static SessionManager instance;

    private final Context context;
    private final SharedPreferences prefs;
    private final Gson gson = new Gson();

    private SessionManager(Context context) {
        this.context = context.getApplicationContext();
        prefs = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SessionManager getInstance(Context context) {
        if (instance == null) {
            instance = new SessionManager(context);
        }
        return instance;
    }

    public SharedPreferences getPrefs() {
        return prefs;
    }

    //region storage

    private void putString(String key, String value) {
        prefs.edit().putString(key, value).commit();
    }

    private String getString(String key) {
        return prefs.getString(key, null);
    }

    private void putJson(String key, Object value) {
        putString(key, value == null ? null : gson.toJson(value));
    }

    private <T> T getJson(String key, Class<T> type) {
        String json = getString(key);
        if (json == null) {
            return null;
        }
        try {
            return gson.fromJson(json, type);
        } catch (Exception e) {
            return null;
        }
    }

    private void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).commit();
    }

    private void putLong(String key, long value) {
        prefs.edit().putLong(key, value).commit();
    }

    //endregion

    //region token and login

    public void saveToken(String token) {
        putString(KEY_ACCESS_TOKEN, token);
    }

    /** The agent's token: the transaction token while there is one, else the agent's sign-in token. */
    public String getAccessToken() {
        String token = getString(KEY_ACCESS_TOKEN);
        return token == null || token.isEmpty() ? SessionStore.getInstance(context).getToken() : token;
    }

    public void saveAgentLogin(AgentLogin agentLogin) {
        putJson(KEY_AGENT_LOGIN, agentLogin);
    }

    public AgentLogin getAgentLogin() {
        return getJson(KEY_AGENT_LOGIN, AgentLogin.class);
    }

    public void saveUserLogin(UserLogin userLogin) {
        putJson(KEY_USER_LOGIN, userLogin);
    }

    public UserLogin getUserLogin() {
        return getJson(KEY_USER_LOGIN, UserLogin.class);
    }

    public void saveLogin(SaveLogin saveLogin) {
        putJson(KEY_SAVE_LOGIN, saveLogin);
    }

    public SaveLogin getSaveLogin() {
        return getJson(KEY_SAVE_LOGIN, SaveLogin.class);
    }

    /** The time of the last sign-in, "yyyy-MM-dd HH:mm:ss". */
    public void saveLoginDate(String date) {
        putString(KEY_LOGIN_DATE, date);
    }

    public String getLastLoginDate() {
        return getString(KEY_LOGIN_DATE);
    }

    /** The updated_at of the last region (province/city) download, sent back on the next sync. */
    public void saveRegionUpdatedAt(String updatedAt) {
        putString(KEY_REGION_UPDATED_AT, updatedAt);
    }

    public String getLastSyncTime() {
        return getString(KEY_REGION_UPDATED_AT);
    }

    /** The push registration token of this device. */
    public void saveRegistrationToken(String token) {
        putString(KEY_REGISTRATION_TOKEN, token);
    }

    //endregion

    //region reference lists

    public void saveCountryList(CountryList countryList) {
        putJson(KEY_COUNTRY_LIST, countryList);
    }

    public CountryList getCountryList() {
        return getJson(KEY_COUNTRY_LIST, CountryList.class);
    }

    public void setCountryCurrency(CountryCurrency countryCurrency) {
        putJson(KEY_COUNTRY_CURRENCY, countryCurrency);
    }

    public CountryCurrency getCountryCurrency() {
        return getJson(KEY_COUNTRY_CURRENCY, CountryCurrency.class);
    }

    public void setCountryRate(CountryRate countryRate) {
        putJson(KEY_COUNTRY_RATE, countryRate);
    }

    public CountryRate getCountryRate() {
        return getJson(KEY_COUNTRY_RATE, CountryRate.class);
    }

    public void saveProvince(Province province) {
        putJson(KEY_PROVINCE, province);
    }

    public Province getProvince() {
        return getJson(KEY_PROVINCE, Province.class);
    }

    public void saveCity(City city) {
        putJson(KEY_CITY, city);
    }

    public City getCity() {
        return getJson(KEY_CITY, City.class);
    }

    public void setAttributes(Attributes attributes) {
        putJson(KEY_ATTRIBUTES, attributes);
    }

    public Attributes getAttributes() {
        return getJson(KEY_ATTRIBUTES, Attributes.class);
    }

    public void setRemittanceAttributes(com.obnomex.slide.agentapp.model.remittanceattributes.Attributes attributes) {
        putJson(KEY_REMITTANCE_ATTRIBUTES, attributes);
    }

    public com.obnomex.slide.agentapp.model.remittanceattributes.Attributes getRemittanceAttributes() {
        return getJson(KEY_REMITTANCE_ATTRIBUTES, com.obnomex.slide.agentapp.model.remittanceattributes.Attributes.class);
    }

    public void saveBankNameList(BankNameListResult bankNames) {
        putJson(KEY_BANK_NAMES, bankNames);
    }

    public BankNameListResult getBankNames() {
        return getJson(KEY_BANK_NAMES, BankNameListResult.class);
    }

    public void setEwalletBalance(EwalletBalance balance) {
        putJson(KEY_EWALLET_BALANCE, balance);
    }

    public EwalletBalance getEwalletBalance() {
        return getJson(KEY_EWALLET_BALANCE, EwalletBalance.class);
    }

    public void setMenuAccessControl(MenuAccessControl menuAccessControl) {
        putJson(KEY_MENU_ACCESS, menuAccessControl);
    }

    public MenuAccessControl getMenuAccessControl() {
        return getJson(KEY_MENU_ACCESS, MenuAccessControl.class);
    }

    /** When the menu access was last loaded. */
    public void setMenuAccessTime(String time) {
        putString(KEY_MENU_ACCESS_TIME, time);
    }

    public void setPaymentModeList(PaymentModeList paymentModeList) {
        putJson(KEY_PAYMENT_MODES, paymentModeList);
    }

    public PaymentModeList getPaymentModeList() {
        return getJson(KEY_PAYMENT_MODES, PaymentModeList.class);
    }

    public void setRemittanceCompany(AgentRemittanceCompany company) {
        putJson(KEY_REMITTANCE_COMPANY, company);
    }

    public AgentRemittanceCompany getRemittanceCompany() {
        return getJson(KEY_REMITTANCE_COMPANY, AgentRemittanceCompany.class);
    }

    public void setRemittanceService(RemittanceService service) {
        putJson(KEY_REMITTANCE_SERVICE, service);
    }

    public RemittanceService getRemittanceService() {
        return getJson(KEY_REMITTANCE_SERVICE, RemittanceService.class);
    }

    public void setRemittanceServiceId(String serviceId) {
        putString(KEY_REMITTANCE_SERVICE_ID, serviceId);
    }

    public void setSelectedChannel(CurrencyList.CurrencyListBean channel) {
        putJson(KEY_SELECTED_CHANNEL, channel);
    }

    public CurrencyList.CurrencyListBean getSelectedChannel() {
        return getJson(KEY_SELECTED_CHANNEL, CurrencyList.CurrencyListBean.class);
    }

    public void setTopUpChannel(TopUpChannel channel) {
        putJson(KEY_TOP_UP_CHANNEL, channel);
    }

    public TopUpChannel getTopUpChannel() {
        return getJson(KEY_TOP_UP_CHANNEL, TopUpChannel.class);
    }

    public void setSetting(Setting setting) {
        putJson(KEY_SETTING, setting);
    }

    //endregion

    //region OTP timers

    /** How long the agent waits before an OTP may be sent again, in milliseconds. */
    public void saveResendMillis(long millis) {
        putLong(KEY_RESEND_MILLIS, millis);
    }

    public long getResendMillis() {
        return prefs.getLong(KEY_RESEND_MILLIS, 0L);
    }

    /** The moment (epoch milliseconds) the current OTP may be sent again. */
    public void saveExpiryMillis(long millis) {
        putLong(KEY_EXPIRY_MILLIS, millis);
    }

    public long getExpiryMillis() {
        return prefs.getLong(KEY_EXPIRY_MILLIS, 0L);
    }

    //endregion

    //region language, location and flags

    public void setLanguage(String language) {
        putString(KEY_LANGUAGE, language);
    }

    /** The chosen language, "en" until one is chosen. */
    public String getLanguage() {
        String language = getString(KEY_LANGUAGE);
        return language == null ? "en" : language;
    }

    public void setLanguageCode(String languageCode) {
        putString(KEY_LANGUAGE_CODE, languageCode);
    }

    public String getLanguageCode() {
        String code = getString(KEY_LANGUAGE_CODE);
        return code == null ? getLanguage() : code;
    }

    public boolean isEnglish() {
        return getLanguage().toLowerCase().startsWith("en");
    }

    /** Whether the chosen language's text needs the unicode font. */
    public void setUnicode(boolean unicode) {
        putBoolean(KEY_UNICODE, unicode);
    }

    public void setLocation(String location) {
        putString(KEY_LOCATION, location);
    }

    /** The agent's last known position as "latitude,longitude", "" when unknown. */
    public String getLocation() {
        String location = getString(KEY_LOCATION);
        return location == null ? "" : location;
    }

    public void setNotificationCount(int count) {
        prefs.edit().putInt(KEY_NOTIFICATION_COUNT, count).commit();
    }

    public void setFingerprintPromptShown(boolean shown) {
        putBoolean(KEY_FINGERPRINT_PROMPT, shown);
    }

    public boolean isFingerprintPromptShown() {
        return prefs.getBoolean(KEY_FINGERPRINT_PROMPT, false);
    }

    public void setShowTopUpInfo(boolean show) {
        putBoolean(KEY_SHOW_TOP_UP_INFO, show);
    }

    public boolean isShowTopUpInfo() {
        return prefs.getBoolean(KEY_SHOW_TOP_UP_INFO, true);
    }

    public void setShowAtmInfo(boolean show) {
        putBoolean(KEY_SHOW_ATM_INFO, show);
    }

    public boolean shouldShowAtmInfo() {
        return prefs.getBoolean(KEY_SHOW_ATM_INFO, true);
    }

    public void setShowIbankingInfo(boolean show) {
        putBoolean(KEY_SHOW_IBANKING_INFO, show);
    }

    public boolean shouldShowIbankingInfo() {
        return prefs.getBoolean(KEY_SHOW_IBANKING_INFO, true);
    }

    public void setShowBankTransferInfo(boolean show) {
        putBoolean(KEY_SHOW_BANK_TRANSFER_INFO, show);
    }

    /** Set when the menu access grants the loan parameters tab. */
    public void setShowParam(boolean show) {
        putBoolean(KEY_SHOW_PARAM, show);
    }

    public boolean hasParametersTab() {
        return prefs.getBoolean(KEY_SHOW_PARAM, false);
    }

    //endregion

    //region loan screens

    private static String loanKey(androidx.fragment.app.Fragment screen) {
        return "loan_business_plan_" + screen.getClass().getName();
    }

    /** The business plan a loan screen opens with, kept for when it is rebuilt without one. */
    public void cacheLoanContext(androidx.fragment.app.Fragment screen,
                                 com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.BusinessPlanListingModel plan) {
        putJson(loanKey(screen), plan);
    }

    public com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.BusinessPlanListingModel getBusinessPlan(
            androidx.fragment.app.Fragment screen) {
        return getJson(loanKey(screen), com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.BusinessPlanListingModel.class);
    }

    //endregion
}
