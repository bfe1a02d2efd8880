/*
 * Shows a list of language settings and applies the one the user taps. Rows are bound by
 * LanguageAdapter from the settings list given through setSettings. A tap stores the raw language
 * code, then follows one of three paths. Most languages turn unicode on and switch language at
 * once. "MY-MM" pushes FontCheckerFragment through the MeTab navigator so the user can choose a
 * font first. A setting with no code falls back to "gb". The list is only filled when setCountries
 * has supplied a non-null value.
 */
package com.obnomex.slide.agentapp.fragment.language;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.account.MeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.Setting;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;

import java.util.ArrayList;

import pasca.common.lib.helper.LoadingCompound;

public class LanguageFragment extends SuperRootFragment {
    private View rootView;
    private final int layoutRes = R.layout.languagefragment_layout;
    private LinearLayout rootLayout;
    private LoadingCompound loading;

    private AgentLogin agentLogin;
    private CountryList countries;

    private ListView languageList;

    /**
     * Backs both the adapter and the click handler, so a clicked position indexes this list
     * directly.
     */
    private ArrayList<Setting> settings;

    private MeTabFragment fragmentNavigator;

    public LanguageFragment() {
    }

    public void setSettings(ArrayList<Setting> settings) {
        this.settings = settings;
    }

    public void setCountries(CountryList countries) {
        this.countries = countries;
    }

    public void setMeTabNavigator(MeTabFragment fragmentNavigator) {
        this.fragmentNavigator = fragmentNavigator;
    }


    public void setAgentLogin(com.obnomex.slide.agentapp.model.agentlogin.AgentLogin agentLogin) {
        this.agentLogin = agentLogin;
    }

    /**
     * Reads views from rootView, so it can only run after onCreateView has inflated the layout.
     */
    public void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);

        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);

        rootLayout = (LinearLayout) rootView.findViewById(R.id.LLRoot);
        AppUtils.setupRootLayout(getActivity(), rootLayout);

        languageList = (ListView) rootView.findViewById(R.id.lv);
        loading = (LoadingCompound) rootView.findViewById(R.id.ld);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        this.initViews();

        // The background step does nothing. The list setup happens in onPostExecute, which
        // AsyncTask runs on the UI thread.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);

                // setSettings, setCountries and setMeTabNavigator must be called before the
                // view is created. If countries is null the list stays empty, and any exception
                // here is only printed.
                try {
                    if (countries != null) {
                        LanguageAdapter languageAdapter = new LanguageAdapter(getActivity(), settings);
                        languageList.setAdapter(languageAdapter);
                        languageList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                                try {
                                    // The full code is stored before any parsing, even when it is
                                    // null. For example, "EN-GB" is saved as is.
                                    String languageCode = settings.get(position).getLangcode();
                                    SessionManager.getInstance(getActivity()).setLanguageCode(languageCode);

                                    if (settings.get(position).getLangcode() != null) {

                                        // Myanmar needs a font choice first, every other language applies directly
                                        if (settings.get(position).getLangcode().compareToIgnoreCase("MY-MM") != 0) {

                                            // Keeps the part before the first dash, in lower case.
                                            // For example, "EN-GB" becomes "en"; a code without a
                                            // dash is used whole, lower-cased.
                                            languageCode = settings.get(position).getLangcode().split("-")[0].toLowerCase();

                                            // Languages other than Myanmar skip the font choice
                                            // and always use unicode.
                                            SessionManager.getInstance(getActivity()).setUnicode(true);
                                            getBaseActivity().setLanguage(languageCode);
                                            SessionManager.getInstance(getActivity()).setLanguage(languageCode);

                                        } else {
                                            // Takes the first two letters, so "MY-MM" becomes
                                            // "my". FontCheckerFragment then does the unicode
                                            // choice and the language switch.
                                            languageCode = settings.get(position).getLangcode().substring(0, 2).toLowerCase();

                                            FontCheckerFragment fontCheckerFragment = new FontCheckerFragment();
                                            fontCheckerFragment.setMeTabNavigator(fragmentNavigator);
                                            fontCheckerFragment.setLanguageCode(languageCode);
                                            // fragmentNavigator must have been set through
                                            // setMeTabNavigator. If it is null, this throws and
                                            // the catch below only prints the error.
                                            fragmentNavigator.pushFragment(fontCheckerFragment);

                                        }
                                    } else {
                                        // A setting without a code falls back to "gb" with unicode
                                        // turned on.
                                        SessionManager.getInstance(getActivity()).setUnicode(true);
                                        getBaseActivity().setLanguage("gb");
                                        SessionManager.getInstance(getActivity()).setLanguage("gb");
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }
}
