/*
 * Builds the back end's endpoint addresses from one base URL held by a cached instance.
 * getInstance resolves the base on every call, taking the system property first and the string
 * resource when the property is unset or empty. It then trims trailing slashes and swaps in a new
 * instance only when the trimmed base differs from the cached one. Each endpoint method passes its
 * fixed path segment to url(), which joins it to the base with one slash, so callers first need an
 * instance from getInstance. The public static environment and geoApiKey fields are read from
 * system properties once, when the class loads, and do not depend on any instance.
 */
package com.obnomex.slide.agentapp.config;

import android.content.Context;

import com.obnomex.slide.agentapp.R;

/**
 * The back end's addresses. Each getter is the base URL plus the getter's name (without "get" and
 * the Url/Endpoint/Api ending) in lower-kebab-case. The base URL is a setting: the string resource
 * api_base_url, overridden by the Java system property agentapp.api.url when that is set.
 */
public class ApiService {

    /** Environment the build talks to: "Live", "Staging" or "Development". */
    public static String environment = System.getProperty("agentapp.environment", "Development");

    /** Key for the geolocation API; a setting, empty when not given. */
    public static String geoApiKey = System.getProperty("agentapp.geo.api.key", "");

    /**
     * The cached instance. getInstance replaces it rather than changing it, so a reference taken
     * earlier keeps the base it was built with even after the setting changes.
     */
    private static ApiService instance;

    /**
     * Held with no trailing slash, which url() relies on to put exactly one slash between the base
     * and the path.
     */
    private final String baseUrl;

    /**
     * Private, so every instance comes through getInstance and therefore holds a base that has
     * already been resolved and trimmed.
     */
    private ApiService(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    /**
     * Synchronized so that the check and the replacement of the cached instance happen under the
     * class lock, and two threads resolving a changed base cannot both publish an instance. The
     * context is read only when the property is missing or empty, so with the property set it is
     * never touched.
     */
    public static synchronized ApiService getInstance(Context context) {
        // Read on every call rather than only the first, so a property set while the app runs
        // takes effect on the next getInstance; references obtained earlier keep the old base.
        String base = System.getProperty("agentapp.api.url");
        // An empty property counts as unset, so it falls through to the resource instead of
        // producing a blank base.
        if (base == null || base.length() == 0) {
            base = context.getString(R.string.api_base_url);
        }
        // Strips every trailing slash, not just one: "X/v1//" becomes "X/v1". A base made only of
        // slashes ends up empty, and url() then yields bare paths such as "/login".
        while (base.endsWith("/")) {
            base = base.substring(0, base.length() - 1);
        }
        // The comparison uses the trimmed form, so "X/v1/" and "X/v1" share one instance. A new
        // instance is built only on first use or when the resolved base really differs from the
        // cached one.
        if (instance == null || !instance.baseUrl.equals(base)) {
            instance = new ApiService(base);
        }
        return instance;
    }

    /** The back end's base URL, which every getter starts from. */
    public String getBaseUrl() {
        // Never ends in a slash, so a caller that appends its own path must add the separator
        // itself, as url() does.
        return baseUrl;
    }

    /**
     * The path segments passed in never start with a slash, so with base "X/v1" the call
     * url("login") gives "X/v1/login", with no doubled or missing separator.
     */
    private String url(String path) {
        return baseUrl + "/" + path;
    }

    /** Incremental region (country, province, city) changes, as RegionSyncTask requests them. */
    public String db() {
        // Unlike the getters, the method name is the path itself, giving "X/v1/db" for base
        // "X/v1".
        return url("db");
    }

    public String getAccessControlMenuUrl() {
        return url("access-control-menu");
    }

    public String getAccountDictionaryUrl() {
        return url("account-dictionary");
    }

    public String getAccountStatementUrl() {
        return url("account-statement");
    }

    public String getAddBorrowerUrl() {
        return url("add-borrower");
    }

    public String getAddCollectionInfoUrl() {
        return url("add-collection-info");
    }

    public String getAddFarmerUrl() {
        return url("add-farmer");
    }

    /**
     * Only the Url, Endpoint and Api endings are dropped, so "Request" stays in the path:
     * "add-household-request".
     */
    public String getAddHouseholdRequest() {
        return url("add-household-request");
    }

    public String getAddPlotUrl() {
        return url("add-plot");
    }

    public String getAddRecipientUrl() {
        return url("add-recipient");
    }

    public String getAdminFeeSetUrl() {
        return url("admin-fee-set");
    }

    public String getAdminFeeTypeUrl() {
        return url("admin-fee-type");
    }

    public String getAssignGroupRoleUrl() {
        return url("assign-group-role");
    }

    public String getAttributeAllUrl() {
        return url("attribute-all");
    }

    public String getAvatarUploadUrl() {
        return url("avatar-upload");
    }

    public String getBankAttributesUrl() {
        return url("bank-attributes");
    }

    public String getBankBalanceOtpUrl() {
        return url("bank-balance-otp");
    }

    public String getBankBalanceUrl() {
        return url("bank-balance");
    }

    public String getBankInquiryUrl() {
        return url("bank-inquiry");
    }

    public String getBankNameListUrl() {
        return url("bank-name-list");
    }

    public String getBankRegistrationUrl() {
        return url("bank-registration");
    }

    public String getBeneficiaryCountryListUrl() {
        return url("beneficiary-country-list");
    }

    public String getBillConfirmUrl() {
        return url("bill-confirm");
    }

    public String getBillDetailUrl() {
        return url("bill-detail");
    }

    public String getBillerConfigUrl() {
        return url("biller-config");
    }

    public String getBillerTypeConfigUrl() {
        return url("biller-type-config");
    }

    public String getBillHistoryUrl() {
        return url("bill-history");
    }

    public String getBillPaymentUrl() {
        return url("bill-payment");
    }

    public String getBorrowerPageUrl() {
        return url("borrower-page");
    }

    /**
     * No ending is dropped here, so the whole rest of the name becomes the path
     * "borrower-repay-schedule". getGroupRepaySchedule builds "group-repay-schedule" the same way.
     */
    public String getBorrowerRepaySchedule() {
        return url("borrower-repay-schedule");
    }

    public String getBusinessPlanListingUrl() {
        return url("business-plan-listing");
    }

    public String getBusinessPlanUrl() {
        return url("business-plan");
    }

    public String getBusinessProfileUrl() {
        return url("business-profile");
    }

    /**
     * A "Call" ending is kept, unlike "Url", so this gives "business-upload-call" rather than
     * "business-upload".
     */
    public String getBusinessUploadCall() {
        return url("business-upload-call");
    }

    public String getBuyerSupplierListUrl() {
        return url("buyer-supplier-list");
    }

    /**
     * The Api ending is dropped, leaving the bare path "cancel". This is distinct from
     * "cancel-delivery" and "top-up-cancel", which the longer getters return.
     */
    public String getCancelApi() {
        return url("cancel");
    }

    public String getCancelDeliveryUrl() {
        return url("cancel-delivery");
    }

    public String getCardDetailUrl() {
        return url("card-detail");
    }

    public String getChangePasswordUrl() {
        return url("change-password");
    }

    /**
     * Gives the bare path "channel", while getChannelListUrl and getTopUpChannelUrl return
     * "channel-list" and "top-up-channel"; callers must pick the getter whose full path matches.
     */
    public String getChannelApi() {
        return url("channel");
    }

    public String getChannelListUrl() {
        return url("channel-list");
    }

    public String getCheckBillUrl() {
        return url("check-bill");
    }

    public String getCollectionInfoDeleteUrl() {
        return url("collection-info-delete");
    }

    public String getCollectionInfoUrl() {
        return url("collection-info");
    }

    public String getCollectionModeUrl() {
        return url("collection-mode");
    }

    public String getCollectionRemittanceUrl() {
        return url("collection-remittance");
    }

    public String getCommonAttributeUrl() {
        return url("common-attribute");
    }

    public String getCommonAttributeValueAllUrl() {
        return url("common-attribute-value-all");
    }

    public String getCompleteLoanRepaymentUrl() {
        return url("complete-loan-repayment");
    }

    /**
     * Gives the one-word path "complete". getConfirmUrl below likewise gives "confirm", and the
     * prefixed forms such as "top-up-complete" come only from their own getters.
     */
    public String getCompleteUrl() {
        return url("complete");
    }

    public String getConfirmUrl() {
        return url("confirm");
    }

    public String getCorporateFeeListUrl() {
        return url("corporate-fee-list");
    }

    public String getCountryCurrencyListUrl() {
        return url("country-currency-list");
    }

    /** The remittance rates from each source currency to its targets, with their channel limits (HomeFragment.loadData(108)). */
    public String getCountryRateUrl() {
        // For base "X/v1" this yields "X/v1/country-rate", a different path from the
        // "country-list" that getCountryListUrl returns.
        return url("country-rate");
    }

    public String getCountryListUrl() {
        return url("country-list");
    }

    public String getCreateLoanUrl() {
        return url("create-loan");
    }

    public String getCreditLineDetailUrl() {
        return url("credit-line-detail");
    }

    public String getCreditLineFeeUrl() {
        return url("credit-line-fee");
    }

    public String getCreditLineHistoryUrl() {
        return url("credit-line-history");
    }

    public String getCreditLineListUrl() {
        return url("credit-line-list");
    }

    public String getCreditLineStatementUrl() {
        return url("credit-line-statement");
    }

    public String getCreditLineUrl() {
        return url("credit-line");
    }

    public String getDefaultLoanUrl() {
        return url("default-loan");
    }

    public String getDeleteLoanCategoryUrl() {
        return url("delete-loan-category");
    }

    public String getDeleteLoanUrl() {
        return url("delete-loan");
    }

    public String getDeletePlotUrl() {
        return url("delete-plot");
    }

    public String getDeleteTransactionUrl() {
        return url("delete-transaction");
    }

    public String getDeliveryTransactionDetailUrl() {
        return url("delivery-transaction-detail");
    }

    public String getDeviceTokenUrl() {
        return url("device-token");
    }

    public String getDisburseUrl() {
        return url("disburse");
    }

    public String getDynamicFormUrl() {
        return url("dynamic-form");
    }

    /**
     * A single-word path, "email". Email changes and OTP checks use their own paths,
     * "update-email" and "verify-email-otp".
     */
    public String getEmailUrl() {
        return url("email");
    }

    public String getEwalletBalanceUrl() {
        return url("ewallet-balance");
    }

    public String getExchangeRateUrl() {
        return url("exchange-rate");
    }

    public String getFarmerListUrl() {
        return url("farmer-list");
    }

    public String getFarmerProfileUrl() {
        return url("farmer-profile");
    }

    public String getForgotPasswordOtpUrl() {
        return url("forgot-password-otp");
    }

    public String getForgotPasswordUrl() {
        return url("forgot-password");
    }

    public String getFriendInfoUrl() {
        return url("friend-info");
    }

    public String getGenerateQrCodeUrl() {
        return url("generate-qr-code");
    }

    public String getGroupLoanDetailUrl() {
        return url("group-loan-detail");
    }

    public String getGroupRepayCompleteUrl() {
        return url("group-repay-complete");
    }

    public String getGroupRepayRequestUrl() {
        return url("group-repay-request");
    }

    public String getGroupRepaySchedule() {
        return url("group-repay-schedule");
    }

    public String getGroupRoleUrl() {
        return url("group-role");
    }

    public String getGroupRulesUrl() {
        return url("group-rules");
    }

    public String getHoldingAccountUrl() {
        return url("holding-account");
    }

    /**
     * The Api ending is dropped, giving "home-pick-up", which is the shared prefix of the list,
     * payment-modes and payment paths below.
     */
    public String getHomePickUpApi() {
        return url("home-pick-up");
    }

    public String getHomePickUpListUrl() {
        return url("home-pick-up-list");
    }

    public String getHomePickUpPaymentModesUrl() {
        return url("home-pick-up-payment-modes");
    }

    public String getHomePickUpPaymentUrl() {
        return url("home-pick-up-payment");
    }

    public String getHouseholdFinanceTypeUrl() {
        return url("household-finance-type");
    }

    public String getHouseholdListUrl() {
        return url("household-list");
    }

    /**
     * Gives "id-card-upload", while getIdFrontUploadCall returns "id-front-upload-call"; the two
     * differ both in the middle word and in the kept "call" ending.
     */
    public String getIdCardUploadUrl() {
        return url("id-card-upload");
    }

    public String getIdFrontUploadCall() {
        return url("id-front-upload-call");
    }

    public String getInfoCommonUrl() {
        return url("info-common");
    }

    public String getKycSubmitUrl() {
        return url("kyc-submit");
    }

    public String getKycVerifyUrl() {
        return url("kyc-verify");
    }

    public String getLanguageUrl() {
        return url("language");
    }

    public String getLinkBankResendOtpUrl() {
        return url("link-bank-resend-otp");
    }

    public String getLinkBankUrl() {
        return url("link-bank");
    }

    public String getLinkBankVerifyOtpUrl() {
        return url("link-bank-verify-otp");
    }

    /**
     * The order of words follows the name, giving "list-rate-borrower" in the singular, while
     * getRateBorrowersUrl returns the plural "rate-borrowers".
     */
    public String getListRateBorrowerUrl() {
        return url("list-rate-borrower");
    }

    public String getLoanBorrowerDetailUrl() {
        return url("loan-borrower-detail");
    }

    /**
     * The plural "loan-borrowers" differs from getLoanBorrowerUrl's "loan-borrower" only by the
     * final s, so choosing the wrong getter still yields a well-formed address.
     */
    public String getLoanBorrowersUrl() {
        return url("loan-borrowers");
    }

    public String getLoanBorrowerUrl() {
        return url("loan-borrower");
    }

    public String getLoanCategoryAttributeUrl() {
        return url("loan-category-attribute");
    }

    public String getLoanCategoryDetailUrl() {
        return url("loan-category-detail");
    }

    public String getLoanCategoryListUrl() {
        return url("loan-category-list");
    }

    public String getLoanCategoryParameterUrl() {
        return url("loan-category-parameter");
    }

    public String getLoanCategorySearchUrl() {
        return url("loan-category-search");
    }

    public String getLoanDetailUrl() {
        return url("loan-detail");
    }

    public String getLoanExchangeRateUrl() {
        return url("loan-exchange-rate");
    }

    public String getLoanFormFieldsUrl() {
        return url("loan-form-fields");
    }

    public String getLoanInformationDetailUrl() {
        return url("loan-information-detail");
    }

    public String getLoanInformationSaveUrl() {
        return url("loan-information-save");
    }

    public String getLoanInvestorDetailUrl() {
        return url("loan-investor-detail");
    }

    public String getLoanInvestorListUrl() {
        return url("loan-investor-list");
    }

    public String getLoanMappingUrl() {
        return url("loan-mapping");
    }

    public String getLoanOrganizerProfileDetailUrl() {
        return url("loan-organizer-profile-detail");
    }

    public String getLoanOrganizerProfileUrl() {
        return url("loan-organizer-profile");
    }

    public String getLoanOrganizerUrl() {
        return url("loan-organizer");
    }

    public String getLoanOverviewUrl() {
        return url("loan-overview");
    }

    public String getLoanRepaymentUrl() {
        return url("loan-repayment");
    }

    public String getLoanTermUrl() {
        return url("loan-term");
    }

    public String getLoanTncUrl() {
        return url("loan-tnc");
    }

    /**
     * One of four login paths: "login" here, "otp-login", "user-login" and "transaction-login"
     * from the other getters.
     */
    public String getLoginUrl() {
        return url("login");
    }

    public String getLogoutUrl() {
        return url("logout");
    }

    public String getMediaDeleteUrl() {
        return url("media-delete");
    }

    public String getMediaListingUrl() {
        return url("media-listing");
    }

    public String getMediaUploadUrl() {
        return url("media-upload");
    }

    public String getMessageUrl() {
        return url("message");
    }

    /**
     * Gives the single-word path "mobile"; the mobile OTP flows use "resend-mobile-otp" and
     * "verify-mobile-otp".
     */
    public String getMobileUrl() {
        return url("mobile");
    }

    public String getMoneyExchangeCurrencyListUrl() {
        return url("money-exchange-currency-list");
    }

    public String getMoneyExchangePaymentUrl() {
        return url("money-exchange-payment");
    }

    public String getMoneyExchangePeopleUrl() {
        return url("money-exchange-people");
    }

    public String getMoneyExchangeRequestUrl() {
        return url("money-exchange-request");
    }

    public String getMoneyExchangeServiceFeeUrl() {
        return url("money-exchange-service-fee");
    }

    public String getMyLoanHeaderUrl() {
        return url("my-loan-header");
    }

    public String getMyLoanListUrl() {
        return url("my-loan-list");
    }

    public String getNewFriendListUrl() {
        return url("new-friend-list");
    }

    public String getNewPickUpListUrl() {
        return url("new-pick-up-list");
    }

    public String getOcrUrl() {
        return url("ocr");
    }

    public String getOrderDetailUrl() {
        return url("order-detail");
    }

    public String getOrganizerProfileUrl() {
        return url("organizer-profile");
    }

    public String getOtpLoginUrl() {
        return url("otp-login");
    }

    public String getOtpUrl() {
        return url("otp");
    }

    public String getParameterOverviewUrl() {
        return url("parameter-overview");
    }

    public String getPayBillStatusListUrl() {
        return url("pay-bill-status-list");
    }

    public String getPaymentAttributesUrl() {
        return url("payment-attributes");
    }

    public String getPaymentModeListUrl() {
        return url("payment-mode-list");
    }

    public String getPaymentModeUrl() {
        return url("payment-mode");
    }

    public String getPendingTransactionUrl() {
        return url("pending-transaction");
    }

    public String getPersonalInformationUrl() {
        return url("personal-information");
    }

    /**
     * The Call ending is kept, giving "photo-upload-call"; "upload-photo" and "upload-photo-call"
     * come from getUploadPhotoUrl and uploadPhotoCall.
     */
    public String getPhotoUploadCall() {
        return url("photo-upload-call");
    }

    public String getPlotDictionaryUrl() {
        return url("plot-dictionary");
    }

    public String getPlotListUrl() {
        return url("plot-list");
    }

    public String getPlotOverviewUrl() {
        return url("plot-overview");
    }

    public String getPriceListUrl() {
        return url("price-list");
    }

    public String getProfileUpdateUrl() {
        return url("profile-update");
    }

    public String getProfileUrl() {
        return url("profile");
    }

    public String getProfitabilityUrl() {
        return url("profitability");
    }

    public String getPublishLoanUrl() {
        return url("publish-loan");
    }

    public String getPurchasedOrderUrl() {
        return url("purchased-order");
    }

    public String getPurchaseUrl() {
        return url("purchase");
    }

    /**
     * The Api ending is dropped, giving "qr-check-user". getQrUserApi gives "qr-user" and
     * getQrScanUrl gives "qr-scan" by the same rule.
     */
    public String getQrCheckUserApi() {
        return url("qr-check-user");
    }

    public String getQrScanUrl() {
        return url("qr-scan");
    }

    public String getQrUserApi() {
        return url("qr-user");
    }

    public String getRateBorrowersUrl() {
        return url("rate-borrowers");
    }

    public String getRecipientDetailsUrl() {
        return url("recipient-details");
    }

    public String getRecipientListUrl() {
        return url("recipient-list");
    }

    public String getRegistrationUrl() {
        return url("registration");
    }

    public String getRejectLoanUrl() {
        return url("reject-loan");
    }

    public String getRejectRecipientUrl() {
        return url("reject-recipient");
    }

    /**
     * As with getAddHouseholdRequest, the "Request" ending is kept, giving "relationship-request".
     */
    public String getRelationshipRequest() {
        return url("relationship-request");
    }

    public String getRemitOtpUrl() {
        return url("remit-otp");
    }

    public String getRemitProfileUrl() {
        return url("remit-profile");
    }

    public String getRemittanceAttributesUrl() {
        return url("remittance-attributes");
    }

    public String getRemittanceCompanyUrl() {
        return url("remittance-company");
    }

    public String getRemittanceConfigUrl() {
        return url("remittance-config");
    }

    public String getRemittancePurchaseUrl() {
        return url("remittance-purchase");
    }

    public String getRemittanceServiceUrl() {
        return url("remittance-service");
    }

    public String getRemoveBorrowerUrl() {
        return url("remove-borrower");
    }

    public String getRemoveLoanBorrowerUrl() {
        return url("remove-loan-borrower");
    }

    public String getRemovePurchaseOrderUrl() {
        return url("remove-purchase-order");
    }

    /**
     * Gives "remove-usage", the counterpart of "save-usage"; the use-of-fund pair uses the
     * separate paths "remove-use-of-fund" and "save-use-of-fund".
     */
    public String getRemoveUsageUrl() {
        return url("remove-usage");
    }

    public String getRemoveUseOfFundUrl() {
        return url("remove-use-of-fund");
    }

    public String getRepayUrl() {
        return url("repay");
    }

    public String getRequestOtpUrl() {
        return url("request-otp");
    }

    public String getResendEmailOtpUrl() {
        return url("resend-email-otp");
    }

    public String getResendForgotPasswordOtpUrl() {
        return url("resend-forgot-password-otp");
    }

    public String getResendMobileOtpUrl() {
        return url("resend-mobile-otp");
    }

    /**
     * The general "resend-otp" path. The resend getters that follow each insert their flow's word,
     * for example "resend-profile-otp" and "resend-registration-otp".
     */
    public String getResendOtpUrl() {
        return url("resend-otp");
    }

    public String getResendProfileOtpUrl() {
        return url("resend-profile-otp");
    }

    public String getResendRegistrationOtpUrl() {
        return url("resend-registration-otp");
    }

    public String getResetPasswordUrl() {
        return url("reset-password");
    }

    public String getSaveBorrowerUrl() {
        return url("save-borrower");
    }

    public String getSaveBusinessProfileUrl() {
        return url("save-business-profile");
    }

    public String getSaveDisbursementUrl() {
        return url("save-disbursement");
    }

    public String getSaveDynamicFormUrl() {
        return url("save-dynamic-form");
    }

    public String getSaveGroupRepaymentUrl() {
        return url("save-group-repayment");
    }

    public String getSaveLoanCategoryUrl() {
        return url("save-loan-category");
    }

    public String getSaveLoanFormUrl() {
        return url("save-loan-form");
    }

    public String getSaveLoanOrganizerProfileUrl() {
        return url("save-loan-organizer-profile");
    }

    public String getSavePersonalInfoDynamicUrl() {
        return url("save-personal-info-dynamic");
    }

    public String getSavePersonalInfoStaticUrl() {
        return url("save-personal-info-static");
    }

    public String getSavePushTokenUrl() {
        return url("save-push-token");
    }

    /**
     * Gives the singular "save-rate-borrower", while the listing getters return
     * "list-rate-borrower" and "rate-borrowers".
     */
    public String getSaveRateBorrowerUrl() {
        return url("save-rate-borrower");
    }

    public String getSaveTransactionUrl() {
        return url("save-transaction");
    }

    public String getSaveUsageUrl() {
        return url("save-usage");
    }

    public String getSaveUseOfFundUrl() {
        return url("save-use-of-fund");
    }

    public String getScanQrCodeUrl() {
        return url("scan-qr-code");
    }

    public String getScheduleDeliveryUrl() {
        return url("schedule-delivery");
    }

    public String getScheduledPickUpListUrl() {
        return url("scheduled-pick-up-list");
    }

    public String getSelfieUploadCall() {
        return url("selfie-upload-call");
    }

    /**
     * The extra "Alt" word stays at the end of the path, giving "selfie-upload-call-alt" next to
     * getSelfieUploadCall's "selfie-upload-call".
     */
    public String getSelfieUploadCallAlt() {
        return url("selfie-upload-call-alt");
    }

    public String getSendOtpUrl() {
        return url("send-otp");
    }

    public String getSetDefaultWalletUrl() {
        return url("set-default-wallet");
    }

    public String getSettingUrl() {
        return url("setting");
    }

    public String getStatementDateUrl() {
        return url("statement-date");
    }

    public String getStatementDetailUrl() {
        return url("statement-detail");
    }

    /**
     * The Api ending is dropped, leaving the bare path "status".
     */
    public String getStatusApi() {
        return url("status");
    }

    public String getSubmitFormUrl() {
        return url("submit-form");
    }

    public String getSupportedCountryUrl() {
        return url("supported-country");
    }

    public String getTaxUploadCall() {
        return url("tax-upload-call");
    }

    public String getTopUpCancelUrl() {
        return url("top-up-cancel");
    }

    public String getTopUpChannelUrl() {
        return url("top-up-channel");
    }

    public String getTopUpCompleteUrl() {
        return url("top-up-complete");
    }

    public String getTopUpRequestUrl() {
        return url("top-up-request");
    }

    public String getTransactionDetailUrl() {
        return url("transaction-detail");
    }

    public String getTransactionHistoryByDateUrl() {
        return url("transaction-history-by-date");
    }

    public String getTransactionHistoryDetailUrl() {
        return url("transaction-history-detail");
    }

    public String getTransactionHistoryUrl() {
        return url("transaction-history");
    }

    /**
     * The Endpoint ending is dropped like Url and Api, giving "transaction-login".
     */
    public String getTransactionLoginEndpoint() {
        return url("transaction-login");
    }

    public String getUpdateCollectionInfoUrl() {
        return url("update-collection-info");
    }

    public String getUpdateEmailUrl() {
        return url("update-email");
    }

    public String getUpdateGroupLoanUrl() {
        return url("update-group-loan");
    }

    public String getUpdateLoanTermUrl() {
        return url("update-loan-term");
    }

    public String getUpdatePlotUrl() {
        return url("update-plot");
    }

    public String getUpdateRecipientUrl() {
        return url("update-recipient");
    }

    public String getUploadPhotoUrl() {
        return url("upload-photo");
    }

    public String getUploadPlotFileUrl() {
        return url("upload-plot-file");
    }

    public String getUploadReceiptUrl() {
        return url("upload-receipt");
    }

    public String getUseOfFundListUrl() {
        return url("use-of-fund-list");
    }

    public String getUserEwalletUrl() {
        return url("user-ewallet");
    }

    public String getUserLoginUrl() {
        return url("user-login");
    }

    public String getUserLogoutUrl() {
        return url("user-logout");
    }

    public String getUserLookupUrl() {
        return url("user-lookup");
    }

    public String getUserProfileUrl() {
        return url("user-profile");
    }

    public String getUserUrl() {
        return url("user");
    }

    public String getVerifyAddFarmerUrl() {
        return url("verify-add-farmer");
    }

    public String getVerifyEmailOtpUrl() {
        return url("verify-email-otp");
    }

    public String getVerifyForgotPasswordOtpUrl() {
        return url("verify-forgot-password-otp");
    }

    public String getVerifyMobileOtpUrl() {
        return url("verify-mobile-otp");
    }

    /**
     * The general "verify-otp" path; the flow-specific verify getters insert a word before "otp",
     * as in "verify-email-otp".
     */
    public String getVerifyOtpUrl() {
        return url("verify-otp");
    }

    public String getVerifyProfileOtpUrl() {
        return url("verify-profile-otp");
    }

    public String getVerifyRecipientUrl() {
        return url("verify-recipient");
    }

    public String getVerifyRegistrationOtpUrl() {
        return url("verify-registration-otp");
    }

    public String getViewBorrowerInformationUrl() {
        return url("view-borrower-information");
    }

    public String getWalletDetailUrl() {
        return url("wallet-detail");
    }

    /**
     * The Api ending is dropped and "Request" is kept, giving "withdrawal-request".
     * getWithdrawFrequencyUrl uses "withdraw" rather than "withdrawal", giving
     * "withdraw-frequency".
     */
    public String getWithdrawalRequestApi() {
        return url("withdrawal-request");
    }

    public String getWithdrawFrequencyUrl() {
        return url("withdraw-frequency");
    }

    /**
     * Not a getter, so the leading verb and the "call" ending both stay in the path:
     * "submit-buyer-supplier-call". getBuyerSupplierListUrl gives "buyer-supplier-list".
     */
    public String submitBuyerSupplierCall() {
        return url("submit-buyer-supplier-call");
    }

    /**
     * Like submitBuyerSupplierCall, the whole name becomes the path "upload-photo-call". This is a
     * different address from getUploadPhotoUrl's "upload-photo" and getPhotoUploadCall's
     * "photo-upload-call".
     */
    public String uploadPhotoCall() {
        return url("upload-photo-call");
    }
}
