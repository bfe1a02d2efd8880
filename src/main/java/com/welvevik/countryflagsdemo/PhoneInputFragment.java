/*
 * Keeps two country spinners in step with two phone number fields. loadCountries stores the ISO
 * filter and default, then starts one load task per pair, each on its own single-thread executor.
 * Each task reads every line of the countries.dat asset into Country objects and adds them to the
 * shared countriesByCode map, keyed by calling code; back on the main thread it fills its adapter
 * with the filtered entries and selects the default. Picking a country rewrites the matching
 * field, while typing a number parses it with PhoneNumberUtil and moves the spinner to the entry
 * found by calling code. setupViews must run before loadCountries, because the tasks and callbacks
 * use the views and adapters it assigns.
 */
package com.welvevik.countryflagsdemo;

import android.content.Context;
import android.os.AsyncTask;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.fragment.app.Fragment;
import com.obnomex.slide.agentapp.R;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.TreeSet;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Subclasses pass in the root view and listeners through setupViews, then start loading with
 * loadCountries. The first and second fields, spinners, adapters, cached texts, dial codes and ISO
 * codes form two independent pairs. The pairs share only countriesByCode, phoneUtil,
 * countryCodeFilter and defaultCountryIso.
 */
public abstract class PhoneInputFragment extends Fragment {

    protected Spinner firstCountrySpinner;
    protected Spinner secondCountrySpinner;

    protected CountryAdapter firstCountryAdapter;
    protected CountryAdapter secondCountryAdapter;

    protected EditText firstPhoneEdit;
    protected EditText secondPhoneEdit;

    /**
     * Holds the last text the first field's watcher reported. A spinner selection leaves the field
     * alone when this already starts with the chosen dial code. It is reset to null after the
     * field is rewritten.
     */
    protected String firstPhoneText;
    protected String secondPhoneText;

    /**
     * Compared case-insensitively with each loaded country's ISO code to pick the initial spinner
     * position. A null value makes the comparison throw; that is caught, as is no match at all,
     * and either way position 0 is kept.
     */
    protected String defaultCountryIso;
    // Filled from two executors at once, so its reads and writes are synchronized.
    protected SparseArray<ArrayList<Country>> countriesByCode = new SparseArray<ArrayList<Country>>() {
        // Only get and put are synchronized here. The load tasks also hold this same monitor
        // around their read, copy and put sequence, so two tasks filling the map at once cannot
        // overwrite each other's additions.
        @Override
        public synchronized ArrayList<Country> get(int key) {
            return super.get(key);
        }

        @Override
        public synchronized void put(int key, ArrayList<Country> value) {
            super.put(key, value);
        }
    };
    /**
     * One shared instance serves two uses: parsing typed numbers and mapping a region code to its
     * calling code.
     */
    protected PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

    public FirstCountryListener firstCountryListener;
    public SecondCountryListener secondCountryListener;
    /**
     * Set once loading ends from the initially selected entry's dial code, with its first
     * character removed. No listener in this class updates these or the ISO fields when the
     * selection later changes.
     */
    protected String firstDialCode;
    protected String secondDialCode;
    protected String firstCountryIso;
    protected String secondCountryIso;
    /**
     * ISO codes allowed into both spinners, matched case-insensitively. A null or empty list is
     * replaced by setDefaultCountries inside loadCountries.
     */
    ArrayList<String> countryCodeFilter;
    /**
     * Each pair gets its own executor, so the two load tasks can run at the same time. While one
     * task runs and one waits on an executor, any further load sent to that executor is dropped,
     * and its onPostExecute never runs.
     */
    private ExecutorService firstExecutor = createExecutor();
    private ExecutorService secondExecutor = createExecutor();

    // Numbers with country code 1 and one of these area codes select the entry with priority 1
    protected static final TreeSet<String> canadianAreaCodes = new TreeSet<String>();
    static {
        // Lookups compare the first three digits of the national number as a string, so each entry
        // must be exactly three digits to ever match.
        canadianAreaCodes.add("204");
        canadianAreaCodes.add("236");
        canadianAreaCodes.add("249");
        canadianAreaCodes.add("250");
        canadianAreaCodes.add("289");
        canadianAreaCodes.add("306");
        canadianAreaCodes.add("343");
        canadianAreaCodes.add("365");
        canadianAreaCodes.add("387");
        canadianAreaCodes.add("403");
        canadianAreaCodes.add("416");
        canadianAreaCodes.add("418");
        canadianAreaCodes.add("431");
        canadianAreaCodes.add("437");
        canadianAreaCodes.add("438");
        canadianAreaCodes.add("450");
        canadianAreaCodes.add("506");
        canadianAreaCodes.add("514");
        canadianAreaCodes.add("519");
        canadianAreaCodes.add("548");
        canadianAreaCodes.add("579");
        canadianAreaCodes.add("581");
        canadianAreaCodes.add("587");
        canadianAreaCodes.add("604");
        canadianAreaCodes.add("613");
        canadianAreaCodes.add("639");
        canadianAreaCodes.add("647");
        canadianAreaCodes.add("672");
        canadianAreaCodes.add("705");
        canadianAreaCodes.add("709");
        canadianAreaCodes.add("742");
        canadianAreaCodes.add("778");
        canadianAreaCodes.add("780");
        canadianAreaCodes.add("782");
        canadianAreaCodes.add("807");
        canadianAreaCodes.add("819");
        canadianAreaCodes.add("825");
        canadianAreaCodes.add("867");
        canadianAreaCodes.add("873");
        canadianAreaCodes.add("902");
        canadianAreaCodes.add("905");
    }

    /**
     * Wires both pairs. Each spinner gets its selection listener and a new CountryAdapter built
     * with layout, and each phone field gets a PhoneNumberTextWatcher that forwards to that pair's
     * callback. Any exception during wiring is swallowed. A missing view id therefore leaves that
     * field null and skips the rest of the wiring without any error.
     */
    protected void setupViews(View rootView, FirstCountryListener firstListener,
                              SecondCountryListener secondListener, int layout) {
        try {
            itemLayout = layout;

            firstCountryListener = firstListener;
            secondCountryListener = secondListener;
            firstCountrySpinner = rootView.findViewById(R.id.spinner);
            // The listeners attached here insert the numeric country code.
            // firstSpinnerTextListener and secondSpinnerTextListener write the dial code string
            // instead.
            firstCountrySpinner.setOnItemSelectedListener(firstSpinnerListener);
            firstCountryAdapter = new CountryAdapter(getActivity(), layout);
            firstCountrySpinner.setAdapter(firstCountryAdapter);
            firstPhoneEdit = rootView.findViewById(R.id.phone);
            firstPhoneEdit.addTextChangedListener(new PhoneNumberTextWatcher(firstPhoneCallback));
            // Only digits are accepted after the first character
            InputFilter filter = new InputFilter() {
                @Override
                public CharSequence filter(CharSequence source, int start, int end, Spanned dest,
                                           int dstart, int dend) {
                    // An empty string rejects the whole inserted chunk if any character in it is a
                    // non-digit and the insertion point is past offset 0; null keeps the input as
                    // typed. For example, pasting "12a" at offset 3 is rejected entirely, while
                    // "+" typed at offset 0 is kept.
                    for (int i = start; i < end; i++) {
                        if (dstart > 0) {
                            char currentChar = source.charAt(i);
                            if (!Character.isDigit(currentChar)) {
                                return "";
                            }
                        }
                    }
                    return null;
                }
            };
            secondCountrySpinner = rootView.findViewById(R.id.spinner2);
            secondCountrySpinner.setOnItemSelectedListener(secondSpinnerListener);
            secondCountryAdapter = new CountryAdapter(getActivity(), layout);
            secondCountrySpinner.setAdapter(secondCountryAdapter);
            secondPhoneEdit = rootView.findViewById(R.id.phone2);
            secondPhoneEdit.addTextChangedListener(new PhoneNumberTextWatcher(secondPhoneCallback));
            // setFilters replaces any filters already on the first field with this one alone. The
            // second field keeps whatever filters it already had.
            firstPhoneEdit.setFilters(new InputFilter[]{filter});
        }catch (Exception ex){

        }
    }

    /**
     * Builds a single-thread executor whose queue holds one task and whose DiscardPolicy silently
     * drops any task submitted while one runs and one waits. With core and max sizes both 1, the
     * single thread ends after the 3-second keep-alive when idle.
     */
    public ThreadPoolExecutor createExecutor() {
        ArrayBlockingQueue<Runnable> blockingQueue = new ArrayBlockingQueue<>(1);
        ThreadPoolExecutor executor = new ThreadPoolExecutor(1, 1, 3L, TimeUnit.SECONDS, blockingQueue, new ThreadPoolExecutor.DiscardPolicy());
        executor.allowCoreThreadTimeOut(true);
        return executor;
    }

    /**
     * Runs on each selection in the first spinner, including selections made through setSelection
     * by the load task and by the phone callback. When the cached text already starts with the
     * entry's dial code, nothing happens. That is what stops the callback's own selection from
     * wiping the number just typed.
     */
    protected AdapterView.OnItemSelectedListener firstSpinnerListener =
            new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    try {
                        Country country = (Country) firstCountrySpinner.getItemAtPosition(position);

                        if (firstPhoneText == null || !firstPhoneText.startsWith(country.getDialCode())) {
                            try {
                                firstPhoneEdit.getText().clear();
                                // After clear the text is normally empty, so the numeric country
                                // code goes in at offset 0. For a country code of 62, the field
                                // becomes "62".
                                firstPhoneEdit.getText().insert(firstPhoneEdit.getText().length() > 0 ? 1 : 0, String.valueOf(country.getCountryCode()));
                                firstPhoneEdit.setSelection(firstPhoneEdit.length());
                                // Cleared after the rewrite so that a later selection is not
                                // blocked by any text cached while the field was being rewritten.
                                firstPhoneText = null;
                            } catch (Exception ex) {
                            }
                            // The inner catch swallows a failure while rewriting the field, so the
                            // listener is still notified in that case.
                            firstCountryListener.onFirstCountrySelected(country);
                        }
                    }catch (Exception ex){

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }

            };

    protected AdapterView.OnItemSelectedListener secondSpinnerListener =
            new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    try{
                        Country country = (Country) secondCountrySpinner.getItemAtPosition(position);

                        // Unlike the first listener, a failure while rewriting this field reaches
                        // the outer catch and skips the listener call. A failure inside the
                        // listener itself is printed and goes no further.
                        if (secondPhoneText == null || !secondPhoneText.startsWith(country.getDialCode())) {
                            secondPhoneEdit.getText().clear();
                            secondPhoneEdit.getText().insert(secondPhoneEdit.getText().length() > 0 ? 1 : 0, String.valueOf(country.getCountryCode()));
                            secondPhoneEdit.setSelection(secondPhoneEdit.length());
                            secondPhoneText = null;

                            try {
                                secondCountryListener.onSecondCountrySelected(country);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }

                        }
                    }catch (Exception ex){

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }

            };

    /**
     * Same guard as firstSpinnerListener, but the field is set with setText to the entry's dial
     * code string rather than the numeric country code. A listener failure is printed.
     */
    protected AdapterView.OnItemSelectedListener firstSpinnerTextListener =
            new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    try {
                        Country country = (Country) firstCountrySpinner.getItemAtPosition(position);

                        if (firstPhoneText == null || !firstPhoneText.startsWith(country.getDialCode())) {
                            firstPhoneEdit.getText().clear();
                            firstPhoneEdit.setText(country.getDialCode());
                            firstPhoneEdit.setSelection(firstPhoneEdit.length());
                            firstPhoneText = null;
                            try {
                                firstCountryListener.onFirstCountrySelected(country);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }catch (Exception ex){

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }

            };

    /**
     * Second-pair counterpart of firstSpinnerTextListener, with the same steps applied to
     * secondPhoneEdit and secondCountrySpinner.
     */
    protected AdapterView.OnItemSelectedListener secondSpinnerTextListener =
            new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected(AdapterView<?> parent, View view,
                                           int position, long id) {
                    try {
                        Country country = (Country) secondCountrySpinner.getItemAtPosition(position);

                        if (secondPhoneText == null || !secondPhoneText.startsWith(country.getDialCode())) {
                            secondPhoneEdit.getText().clear();
                            secondPhoneEdit.setText(country.getDialCode());
                            secondPhoneEdit.setSelection(secondPhoneEdit.length());
                            secondPhoneText = null;

                            try {
                                secondCountryListener.onSecondCountrySelected(country);
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }catch (Exception ex){

                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> arg0) {

                }

            };

    /**
     * Caches the first field's text, parses it, and collects the entries that share its calling
     * code. For calling code 1, when the national number starts with a listed area code, the
     * priority-1 entry wins. Otherwise the first priority-0 entry is used, and if there is
     * neither, the spinner is left alone.
     */
    protected PhoneTextCallback firstPhoneCallback = new PhoneTextCallback() {

        @Override
        public void onPhoneNumberChanged(String phoneNumber) {
            try {
                firstPhoneText = phoneNumber;
                // With a null region, parsing succeeds only for text that starts with a plus and a
                // calling code. For "+15145550000" this gives code 1 and national number
                // 5145550000, whose prefix "514" is in the set, so the priority-1 entry is chosen.
                // Other text throws NumberParseException, which is swallowed.
                Phonenumber.PhoneNumber number = phoneUtil.parse(phoneNumber, null);
                Country foundCountry = null;
                ArrayList<Country> countries = countriesByCode.get(number.getCountryCode());
                if (countries != null) {
                    if (number.getCountryCode() == 1) {
                        // getNationalNumber returns a long, so leading zeros are lost before the
                        // first three digits are taken.
                        String natNum = String.valueOf(number.getNationalNumber());
                        if(natNum.length() >= 3) {
                            String ac = natNum.substring(0, 3);
                            if(canadianAreaCodes.contains(ac)) {
                                for (Country current : countries) {
                                    if (current.getPriority() == 1) {
                                        foundCountry = current;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (foundCountry == null) {
                        for (Country current : countries) {
                            if (current.getPriority() == 0) {
                                foundCountry = current;
                                break;
                            }
                        }
                    }
                }
                if(foundCountry != null) {
                    // The position is found now but applied in a posted Runnable, so setSelection
                    // runs on the spinner's UI thread after the current text change finishes. A
                    // position of -1 means the entry was filtered out of the adapter, and the
                    // selection stays as it is.
                    final int position = positionOf(firstCountrySpinner, foundCountry);
                    firstCountrySpinner.post(new Runnable() {
                        @Override
                        public void run() {
                            if (position >= 0) {
                                firstCountrySpinner.setSelection(position);
                            }
                        }
                    });
                }
            } catch (NumberParseException e) {
            }
        }
    };

    /**
     * Same lookup and selection rules as firstPhoneCallback, applied to secondPhoneText and
     * secondCountrySpinner.
     */
    protected PhoneTextCallback secondPhoneCallback = new PhoneTextCallback() {

        @Override
        public void onPhoneNumberChanged(String phoneNumber) {
            try{
                secondPhoneText = phoneNumber;
                Phonenumber.PhoneNumber number = phoneUtil.parse(phoneNumber, null);
                Country foundCountry = null;
                ArrayList<Country> countries = countriesByCode.get(number.getCountryCode());
                if (countries != null) {
                    if (number.getCountryCode() == 1) {
                        String natNum = String.valueOf(number.getNationalNumber());
                        if(natNum.length() >= 3) {
                            String ac = natNum.substring(0, 3);
                            if(canadianAreaCodes.contains(ac)) {
                                for (Country current : countries) {
                                    if (current.getPriority() == 1) {
                                        foundCountry = current;
                                        break;
                                    }
                                }
                            }
                        }
                    }

                    if (foundCountry == null) {
                        for (Country current : countries) {
                            if (current.getPriority() == 0) {
                                foundCountry = current;
                                break;
                            }
                        }
                    }
                }
                if(foundCountry != null) {
                    final int position = positionOf(secondCountrySpinner, foundCountry);
                    secondCountrySpinner.post(new Runnable() {
                        @Override
                        public void run() {
                            if (position >= 0) {
                                secondCountrySpinner.setSelection(position);
                            }
                        }
                    });
                }
            } catch (NumberParseException e) {
            }
        }
    };


    /**
     * An empty filter list falls back to the built-in codes, and so does a null one, because
     * size() throws and the catch handles it. Both tasks read countryCodeFilter and
     * defaultCountryIso when they finish, not when they start, so a later call can change what an
     * earlier load shows. AsyncTask requires executeOnExecutor to be called on the main thread.
     */
    protected void loadCountries(Context context, ArrayList<String> countryFilter, String country) {
        countryCodeFilter = countryFilter;
        defaultCountryIso = country;
        try {
            if (countryCodeFilter.size() == 0) {
                setDefaultCountries();
            }
        } catch (Exception ex) {
            setDefaultCountries();
        }
        new FirstCountryLoadTask(context).executeOnExecutor(firstExecutor);
        new SecondCountryLoadTask(context).executeOnExecutor(secondExecutor);
    }

    /**
     * Replaces the filter with a fresh list of eight lowercase ISO codes. Spinner order still
     * follows the asset's line order, not this list's order, because filtering walks the loaded
     * countries.
     */
    public void setDefaultCountries() {
        countryCodeFilter = new ArrayList<>();
        countryCodeFilter.add("id");
        countryCodeFilter.add("my");
        countryCodeFilter.add("sg");
        countryCodeFilter.add("cn");
        countryCodeFilter.add("ph");
        countryCodeFilter.add("mm");
        countryCodeFilter.add("bd");
        countryCodeFilter.add("in");
    }

    /**
     * onPreExecute runs on the main thread and takes a copy of the field's text. doInBackground
     * parses the asset and fills countriesByCode off the main thread. onPostExecute runs back on
     * the main thread and fills the first adapter.
     */
    protected class FirstCountryLoadTask extends AsyncTask<Void, Void, ArrayList<Country>> {
        private Context context;

        public FirstCountryLoadTask(Context context) {
            this.context = context;
        }

        /**
         * Stays null when the field is empty at start; in that case doInBackground looks up the
         * device region's first priority-0 entry and stores its line index in selectedIndex.
         */
        private String number;
        private int selectedIndex = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (!TextUtils.isEmpty(firstPhoneEdit.getText().toString())) {
                    number = firstPhoneEdit.getText().toString();
                }
            }catch (Exception ex){}
        }

        @Override
        protected ArrayList<Country> doInBackground(Void... voids) {

            // 233 is only the starting capacity; the list grows if the asset has more lines.
            ArrayList<Country> countries = new ArrayList<>(233);
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(
                        new InputStreamReader(context.getApplicationContext()
                                .getAssets().open("countries.dat"), "UTF-8"));
                String line;
                int index = 0;
                while ((line = reader.readLine()) != null) {
                    // Each line becomes a Country whose index is its zero-based line number.
                    // positionOf later matches entries by this index.
                    Country country = new Country(context, line, index);
                    countries.add(country);
                    // Each list is copied, extended and put back under the map's lock, so a
                    // callback that fetched a list earlier keeps iterating an unchanged copy. Both
                    // tasks add their own objects, so each list ends up holding one object per
                    // task for each line. Lookups stop at the first match, and positionOf compares
                    // indexes, so either object works.
                    synchronized (countriesByCode) {
                        ArrayList<Country> countryList = countriesByCode.get(country.getCountryCode());
                        if (countryList == null) {
                            countryList = new ArrayList<>();
                        } else {
                            countryList = new ArrayList<>(countryList);
                        }
                        countryList.add(country);
                        countriesByCode.put(country.getCountryCode(), countryList);
                    }

                    ++index;
                }
            } catch (Exception e) {
            } finally {
                // A read or parse failure ends the loop and keeps the countries read so far. The
                // reader is closed either way.
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                    }
                }
            }

            try {
                if(TextUtils.isEmpty(number)) {
                    String iso = DeviceRegion.getCountryIso(context);

                    // getCountryCodeForRegion returns 0 for a null or unknown region, and no list
                    // is stored under 0 here, so nothing is selected.
                    int countryCode = phoneUtil.getCountryCodeForRegion(iso);
                    ArrayList<Country> sameCountries = countriesByCode.get(countryCode);
                    if (sameCountries != null) {
                        for (Country current : sameCountries) {
                            if (current.getPriority() == 0) {
                                selectedIndex = current.getIndex();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex){}


            return countries;
        }

        @Override
        protected void onPostExecute(ArrayList<Country> o) {
            onCountriesLoaded(o);
        }

        /**
         * Keeps, in file order, each country whose ISO code matches a filter entry, so a code
         * listed twice in the filter adds that country twice. It then fills the adapter and
         * selects the last entry matching defaultCountryIso.
         */
        protected void onCountriesLoaded(ArrayList<Country> countries){
            try {
                ArrayList<Country> filteredCountries = new ArrayList<>();
                for (Country country : countries) {
                    for (String curr : countryCodeFilter) {
                        if (0 == curr.compareToIgnoreCase(country.getIsoCode()))
                            filteredCountries.add(country);
                    }
                }

                int index = 0;
                // Starts at 0 so the first filtered country is selected when no entry matches
                // defaultCountryIso.
                int selectedIndex = 0;
                firstCountryAdapter.clear(); // the adapter holds this load's countries only
                for (Country country : filteredCountries) {
                    firstCountryAdapter.add(country);
                    try {
                        if (0 == country.getIsoCode().toString().compareToIgnoreCase(defaultCountryIso))
                            selectedIndex = index;
                    } catch (Exception ex) {

                    }
                    index++;
                }

                firstCountrySpinner.setSelection(selectedIndex);
                // The first character is dropped, so a dial code of "+62" is stored as "62". An
                // empty filtered list makes get(0) throw, which is caught below, and the dial code
                // and ISO fields keep their earlier values.
                firstDialCode = filteredCountries.get(selectedIndex).getDialCode();
                firstDialCode = firstDialCode.substring(1);
                firstCountryIso = filteredCountries.get(selectedIndex).getIsoCode();
            }catch (Exception ex){

            }

        }
    }


    /**
     * Second-pair copy of FirstCountryLoadTask. It reads secondPhoneEdit in onPreExecute and fills
     * secondCountryAdapter, using its own executor.
     */
    protected class SecondCountryLoadTask extends AsyncTask<Void, Void, ArrayList<Country>> {
        private Context context;

        public SecondCountryLoadTask(Context context) {
            this.context = context;
        }

        private String number;
        private int selectedIndex = -1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            try {
                if (!TextUtils.isEmpty(secondPhoneEdit.getText().toString())) {
                    number = secondPhoneEdit.getText().toString();

                }
            }catch (Exception ex){}
        }

        @Override
        protected ArrayList<Country> doInBackground(Void... voids) {

            ArrayList<Country> countries = new ArrayList<>(233);
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(
                        new InputStreamReader(context.getApplicationContext()
                                .getAssets().open("countries.dat"), "UTF-8"));
                String line;
                int index = 0;
                while ((line = reader.readLine()) != null) {
                    Country country = new Country(context, line, index);
                    countries.add(country);
                    synchronized (countriesByCode) {
                        ArrayList<Country> countryList = countriesByCode.get(country.getCountryCode());
                        if (countryList == null) {
                            countryList = new ArrayList<>();
                        } else {
                            countryList = new ArrayList<>(countryList);
                        }
                        countryList.add(country);
                        countriesByCode.put(country.getCountryCode(), countryList);
                    }

                    ++index;
                }
            } catch (Exception e) {
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (Exception e) {
                    }
                }
            }

            try {
                if(TextUtils.isEmpty(number)) {
                    String iso = DeviceRegion.getCountryIso(context);

                    int countryCode = phoneUtil.getCountryCodeForRegion(iso);
                    ArrayList<Country> sameCountries = countriesByCode.get(countryCode);
                    if (sameCountries != null) {
                        for (Country current : sameCountries) {
                            if (current.getPriority() == 0) {
                                selectedIndex = current.getIndex();
                                break;
                            }
                        }
                    }
                }
            } catch (Exception ex){}

            return countries;
        }

        @Override
        protected void onPostExecute(ArrayList<Country> o) {
            onCountriesLoaded(o);
        }

        /**
         * Same filtering and selection as the first task. Here the dial code and ISO are set
         * inside their own try, so a failure there is swallowed quietly instead of reaching the
         * outer handler that prints the stack trace.
         */
        protected void onCountriesLoaded(ArrayList<Country> countries){
            try {

                ArrayList<Country> filteredCountries = new ArrayList<>();
                for (Country country : countries) {
                    for (String curr : countryCodeFilter) {
                        if (0 == curr.compareToIgnoreCase(country.getIsoCode()))
                            filteredCountries.add(country);
                    }
                }

                int index = 0;
                int selectedIndex = 0;
                secondCountryAdapter.clear(); // the adapter holds this load's countries only
                for (Country country : filteredCountries) {
                    secondCountryAdapter.add(country);
                    try {
                        if (0 == country.getIsoCode().toString().compareToIgnoreCase(defaultCountryIso))
                            selectedIndex = index;
                    } catch (Exception ex) {

                    }
                    index++;
                }

                secondCountrySpinner.setSelection(selectedIndex);
                // Dial code and ISO are taken from the selected entry.
                try {
                    secondDialCode = filteredCountries.get(selectedIndex).getDialCode();
                    secondDialCode = secondDialCode.substring(1);
                    secondCountryIso = filteredCountries.get(selectedIndex).getIsoCode();
                } catch (Exception ex) {
                }
            }catch (Exception ex){
                ex.printStackTrace();
            }
        }
    }

    /**
     * Hides the soft keyboard for the window the view is attached to, found through its window
     * token.
     */
    protected void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * SHOW_FORCED toggles the keyboard no matter which view is passed; the view only supplies the
     * Context. Calling this while the keyboard is already shown hides it.
     */
    protected void showKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getApplicationContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * Set by setupViews to the item layout id that both adapters were built with.
     */
    private int itemLayout = 0;

    /**
     * Linear search for the adapter position whose Country has the same line index. It matches
     * even when the object came from the other task's load, and returns -1 when the filter
     * excluded the country.
     */
    private static int positionOf(Spinner spinner, Country country) {
        for (int i = 0; i < spinner.getCount(); i++) {
            if (((Country) spinner.getItemAtPosition(i)).getIndex() == country.getIndex()) {
                return i;
            }
        }
        return -1;
    }
}
