/*
 * Builds the settings menu shown in the account tab and handles taps on its rows. A background
 * task reads the stored country list and agent login, finds the country whose code matches the
 * agent's host-address country, and turns that country's languages into Setting rows; it then
 * picks the language and country matching the saved language code. The same task builds the fixed
 * menu rows, and onPostExecute binds them to the list and sends each tap to a branch chosen by the
 * row's pos value. Web pages and the language picker are pushed through the navigator, sharing
 * goes through a system chooser, and logout starts a GET and a POST before clearing the session
 * and resetting to the login screen.
 */
package com.obnomex.slide.agentapp.fragment.language;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.command.AgentCommands;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.fragment.AgentLoginFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.WebFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.model.Setting;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.countrylist.Language;
import com.obnomex.slide.agentapp.model.countrylist.Result;

import java.util.ArrayList;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.helper.RequestCallback;
import pasca.common.lib.objects.JsonResponse;

/**
 * Fields are filled in a set order: rootView in onCreateView, the list and loading views in
 * initViews, and the data fields in the background task; the click handler reads all of them.
 */
public class SettingsFragment extends SuperRootFragment {

    private View rootView;
    private ListView listView;
    private LoadingCompound loadingView;

    /**
     * Used by the contact, terms, FAQ and language rows to push the next screen, so it must be set
     * before any of those rows is tapped.
     */
    private MeTabFragment navigator;


    /**
     * Read from SessionManager in the background task; the language row passes it on to
     * LanguageFragment.
     */
    private AgentLogin agentLogin;
    private CountryList countryList;
    /**
     * Holds one row per language of the matching country, or stays empty when no country matches;
     * handed to LanguageFragment as its list of choices.
     */
    ArrayList<Setting> languageSettings;

    /**
     * Called by the owning tab before the user can reach the menu; nothing in this class sets it.
     */
    public void setNavigator(MeTabFragment navigator) {
        this.navigator = navigator;
    }

    /**
     * Needs rootView, so it can run only after onCreateView has inflated the layout.
     */
    public void initViews() {
        Toolbar toolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
        LinearLayout LLRoot = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        AppUtils.setupRootLayout(getActivity(), LLRoot);
        listView = rootView.findViewById(R.id.lv);
        loadingView = rootView.findViewById(R.id.ld);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Passing false for attachToRoot leaves attaching the view to the fragment framework,
        // which adds the returned view itself.
        this.rootView = inflater.inflate(R.layout.setting_layout, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        super.onViewCreated(view, savedInstanceState);
        // Runs before the task starts so that loadingView is already set when onPreExecute shows
        // it.
        initViews();

        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                loadingView.showLoading();
            }

            protected Void doInBackground(Void... v) {

                try {
                    // Both lists are recreated on each run, so a second run does not add duplicate
                    // rows.
                    menuItems = new ArrayList<>();
                    languageSettings = new ArrayList<>();
                    // The session lookups run on the background thread, which keeps them off the
                    // UI thread.
                    countryList = SessionManager.getInstance(getActivity()).getCountryList();
                    agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();


                    // compareToIgnoreCase returning 0 means the codes match regardless of case, so
                    // an agent country of "my" matches a code of "MY". Only the first matching
                    // country is used because of the break. A null anywhere in the getter chain
                    // throws and jumps to the catch, leaving languageSettings with whatever was
                    // added so far.
                    for (Result country : countryList.getResult()) {
                        if (agentLogin.getResult().getUser().getHostAddress().getCountry().toString().compareToIgnoreCase(country.getCode()) == 0) {
                            for (Language language : country.getLanguage()) {
                                Setting setting = new Setting();
                                setting.setName(language.getName());
                                setting.setLangcode(language.getCode());
                                setting.setLang(language);
                                setting.setCountry(country);
                                setting.setImgRes(R.drawable.md_transparent);

                                languageSettings.add(setting);
                            }
                            break;
                        }
                    }


                    // If several rows carry the saved code, the last one wins. If none do,
                    // language and country stay null, and the web-page rows then do nothing when
                    // tapped.
                    String langCode = SessionManager.getInstance(getActivity()).getLanguageCode();
                    if (languageSettings.size() > 0) {
                        for (Setting setting : languageSettings) {
                            // Rows with a null code are skipped, which avoids calling
                            // compareToIgnoreCase on null.
                            if (setting.getLangcode() != null && setting.getLangcode().compareToIgnoreCase(langCode) == 0) {
                                language = setting.getLang();
                                country = setting.getCountry();
                            }
                        }
                    }

                } catch (Exception ex) {
                    // A failure while loading languages is printed but does not stop the menu rows
                    // below from being built.
                    ex.printStackTrace();
                }

                // Rows appear in the order they are added; the tap handler uses each row's pos,
                // not its index, to decide what to do.
                menuItems = new ArrayList<>();

                Setting setting = new Setting();
                setting.setName(getString(R.string.language));
                setting.setPos(POS_LANGUAGE);
                setting.setImgRes(R.drawable.slide_tab_settings_unselected);

                menuItems.add(setting);

                setting = new Setting();
                setting.setName(getString(R.string.tnc));
                setting.setPos(POS_TERMS);
                setting.setImgRes(R.drawable.slide_tab_settings_unselected);
                menuItems.add(setting);


                setting = new Setting();
                setting.setName(getString(R.string.faq));
                setting.setPos(POS_FAQ);
                setting.setImgRes(R.drawable.slide_tab_settings_unselected);
                menuItems.add(setting);

                setting = new Setting();
                setting.setName(getString(R.string.contactus));
                setting.setPos(POS_CONTACT);
                setting.setImgRes(R.drawable.slide_tab_settings_unselected);
                menuItems.add(setting);

                setting = new Setting();
                setting.setName(getString(R.string.tell_a_friend));
                setting.setPos(POS_SHARE);
                setting.setImgRes(R.drawable.slide_tab_settings_unselected);
                menuItems.add(setting);

                // The fingerprint row is present only on supported devices, which shifts the
                // logout row's index; this is why dispatch reads pos. For example, index 5 is the
                // fingerprint row with pos 7 when it is supported, and the logout row with pos 5
                // when it is not.
                if (AppUtils.isFingerprintSupported(getActivity(), true)) {
                    setting = new Setting();
                    setting.setName(getString(R.string.enable_fingerprint_login));
                    setting.setPos(POS_FINGERPRINT);
                    setting.setImgRes(R.drawable.ic_pink_fingerprint);
                    // Marks the row so the adapter shows a switch, which the fingerprint branch
                    // looks up as R.id.mSwitch.
                    setting.setHaveSwitch(true);
                    menuItems.add(setting);
                }


                setting = new Setting();
                setting.setName(getString(R.string.logout));
                setting.setPos(POS_LOGOUT);
                setting.setImgRes(R.drawable.slide_tab_settings_unselected);

                menuItems.add(setting);


                return null;
            }


            // Runs on the UI thread, so touching the list and loading views here is allowed.
            protected void onPostExecute(Void v) {
                super.onPostExecute(v);


                // The loading view is hidden before the rows are bound, even when the language
                // lookup failed.
                loadingView.hideLoading(true);
                try {
                    if (countryList != null) {
                        LanguageAdapter adapter = new LanguageAdapter(getActivity(), menuItems);
                        listView.setAdapter(adapter);

                        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                            }
                        });
                    }
                } catch (Exception ex) {
                    //ignore
                }


                // Binds the menu rows whether or not countryList loaded, and installs the listener
                // that handles taps.
                LanguageAdapter adapter = new LanguageAdapter(getActivity(), menuItems);
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                        // The position is mapped to the row's pos constant, and the switch below
                        // branches on that value.
                        int type = menuItems.get(position).getPos();

                        switch (type) {
                            case POS_CONTACT: {
                                // contact us
                                if (!AppUtils.isNetworkAvailable(getActivity())) {

                                    // When offline, a dialog is shown and the handler returns, so
                                    // no page is pushed and no event is tracked.
                                    AppHelper.showMessageDialogRes(getActivity(),
                                            R.string.no_connection);
                                    return;
                                }
                                // country and language are assigned together in the background
                                // task, so a non-null country also means a language is set.
                                if (country != null) {
                                    WebFragment web = new WebFragment();

                                    web.setTitle2(getString(R.string.contactus));
                                    web.setLoadMode(2);
                                    web.setUrl(String.format(contactUrl, country.getCode(), language.getCode()));
                                    navigator.pushFragment(web);
                                    // The analytics event is sent only after the page has been
                                    // pushed.
                                    AppUtils.trackEvent(getActivity(), "Users", "Contactu Acme Help Desk", "");
                                }
                                break;
                            }
                            case POS_FINGERPRINT: {
                                // Fingerprint
                                Switch mSwitch = (Switch) view.findViewById(R.id.mSwitch);

                                if (mSwitch != null) {
                                    // The stored flag is read, not written, here; the switch view
                                    // is set to the opposite of the stored value, so a stored true
                                    // leaves the switch unchecked.
                                    boolean isChecked = SessionStore.getInstance(getActivity()).canUseFingerprintLogin();

                                    if (isChecked) {
                                        if (Build.VERSION.SDK_INT >= 14) {
                                            mSwitch.setChecked(false);
                                        }
                                    } else {
                                        if (Build.VERSION.SDK_INT >= 14) {
                                            mSwitch.setChecked(true);
                                        }
                                    }
                                }
                                break;
                            }
                            case POS_LANGUAGE: {
                                // Language
                                LanguageFragment language = new LanguageFragment();
                                // The picker receives the login, the full country list, the rows
                                // for the matched country (possibly empty) and the navigator, so
                                // it can push or pop screens itself.
                                language.setAgentLogin(agentLogin);
                                language.setCountries(countryList);
                                language.setSettings(languageSettings);
                                language.setMeTabNavigator(navigator);

                                navigator.pushFragment(language);


                                break;
                            }
                            case POS_TERMS: {
                                // TNC
                                // terms and condition
                                if (!AppUtils.isNetworkAvailable(getActivity())) {

                                    // Same offline guard as the contact row: a dialog is shown and
                                    // nothing is pushed.
                                    AppHelper.showMessageDialogRes(getActivity(),
                                            R.string.no_connection);
                                    return;
                                }
                                if (country != null) {
                                    WebFragment web = new WebFragment();
                                    web.setTitle2(getString(R.string.tnc));
                                    web.setLoadMode(2);
                                    web.setUrl(String.format(termsUrl, country.getCode(), language.getCode()));
                                    navigator.pushFragment(web);
                                    AppUtils.trackEvent(getActivity(), "Users", "View Terms and Conditions", "");
                                }
                                break;
                            }
                            case POS_FAQ: {
                                // FAQ
                                if (!AppUtils.isNetworkAvailable(getActivity())) {

                                    AppHelper.showMessageDialogRes(getActivity(),
                                            R.string.no_connection);
                                    return;
                                }
                                // Skipped silently when no saved language matched, as with terms
                                // and contact.
                                if (country != null) {
                                    WebFragment web = new WebFragment();
                                    web.setTitle2(getString(R.string.faq));
                                    web.setLoadMode(2);
                                    web.setUrl(String.format(faqUrl, country.getCode(), language.getCode()));
                                    navigator.pushFragment(web);
                                    AppUtils.trackEvent(getActivity(), "Users", "View FAQ", "");
                                }
                                break;
                            }
                            case POS_SHARE: {
                                // SHARE
                                final String mHashTag = getString(R.string.share_download);

                                // A plain-text ACTION_SEND intent with the app name as subject is
                                // wrapped in a chooser, so the user picks the app to share with.
                                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                sharingIntent.setType("text/plain");
                                String shareTitle = getString(R.string.app_name);
                                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareTitle);
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, mHashTag);
                                startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share_via)));

                                break;
                            }
                            case POS_LOGOUT:

                                // onConfirm runs only if the user confirms; cancelling leaves the
                                // session untouched.
                                AppHelper.showConfirmDialogRes(getActivity(),
                                        R.string.logout_message  ,
                                        new AppHelper.ConfirmCallback() {
                                            @Override
                                            public void onConfirm() {
                                                // Both requests are started before the session is
                                                // cleared, because the GET reads its headers and the
                                                // POST reads the user id from the still-active
                                                // session while they are being built.
                                                sendGetRequest();

                                                sendPostRequest();

                                                SessionStore.getInstance(getActivity()).logout(getActivity());
                                                AgentCommands.disconnect(getActivity());
                                                // Clears the fragment stack and shows the login
                                                // screen, so back navigation cannot return to this
                                                // menu.
                                                getBaseActivity().resetAndPushFragment(new AgentLoginFragment());
                                            }
                                        });
                                break;
                        }
                    }
                });
            }
        });
    }


    ArrayList<Setting> menuItems;


    /**
     * The pos values are distinct codes stored on each row, not list indexes; the switch in the
     * click handler depends on them being distinct.
     */
    private final int POS_LANGUAGE = 1;

    private final int POS_TERMS = 2;
    private final int POS_FAQ = 3;
    private final int POS_SHARE = 4;
    private final int POS_LOGOUT = 5;
    private final int POS_CONTACT = 6;
    private final int POS_FINGERPRINT = 7;


    /**
     * Chosen in the background task from the saved language code; null until a match is found.
     */
    private Language language;
    private Result country;

    /**
     * URL templates used by the terms, FAQ and contact rows.
     */
    private String termsUrl = "https://acme.example/terms";
    private String faqUrl = "https://acme.example/faq";
    private String contactUrl = "https://acme.example/#contact";

    /**
     * The request task's onRequestStart shows this fragment's loading view while the GET runs.
     */
    public void sendGetRequest() {
        ApiCallback callback = new ApiCallback();
        callback.setContext(getActivity());
        callback.setUrl(getApiManager().getLogoutUrl(), getBaseActivity());
        callback.setMethod("get");
        callback.setHeaders(AppUtils.getHeaders(getActivity()));
        callback.execute();
    }

    /**
     * Posts a fixed project_id of "2" with the stored user id. Any exception while building the
     * request is swallowed, so the logout steps that follow still run.
     */
    public void sendPostRequest() {
        try {
            SettingsFragment.ResponseCallback callback = new SettingsFragment.ResponseCallback();
            callback.setUrl(ApiService.getInstance(getActivity()).getUserLogoutUrl(), (RequestCallback) null);
            callback.setMethod("post");
            String userId = SessionStore.getInstance(getActivity()).getUserId();
            callback.addParam("project_id", "2");
            callback.addParam("user_id", userId);
            callback.execute();
        } catch (Exception ex) {
            // ignore
        }
    }

    /**
     * Shows the loading view when the request starts. When the validity check fails, it returns
     * before hiding the loading view.
     */
    public class ApiCallback extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            if (!AppUtils.isValidResponse(response, getActivity(), SettingsFragment.this)) {
                return;
            }

            loadingView.hideLoading();
            AppUtils.handleResponse(getActivity(), response);
        }
    }

    /**
     * Handles the logout POST. It posts once and logs any reply that does not carry one of the
     * status codes checked below.
     */
    private class ResponseCallback extends AsyncRequestTask {

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                // A null response is logged and not parsed.
                if (response != null) {
                    JsonParser parser = new JsonParser();
                    JsonObject jsonObject = null;

                    // A body that is valid JSON but not an object fails the cast. A missing
                    // status_code makes get return null, and the getAsInt call then throws; both
                    // cases reach the catch.
                    jsonObject = (JsonObject) parser.parse(response.body);
                    // status 7005 or 7003 means done; any other status is logged
                    if ((jsonObject.get("status_code").getAsInt() == 7005) || (jsonObject.get("status_code").getAsInt() == 7003)) {
                        return;
                    } else {
                        AppUtils.logError(getActivity(), "setting", "logout status " + jsonObject.get("status_code").getAsInt());
                    }

                } else {
                    AppUtils.logError(getActivity(), "setting", "logout no response");
                }
            } catch (Exception ex) {
                // A body that does not parse as a JSON object ends up here and is logged.
                AppUtils.logError(getActivity(), "setting", ex.toString());
            }
        }

        /**
         * Left empty, so the logout POST shows no loading view while the screen is being replaced.
         */
        @Override
        protected void onRequestStart() {

        }
    }

}
