/*
 * Shows and edits a borrower's finance details: income source, occupation or nature of business,
 * salary currency, salary amount and company name, with a set of dynamically built field fragments
 * below them. Callers supply the personal-info holder (with its header), the loan model, the loan
 * callback and the summary listener through setters, and then call loadPersonalInfo once
 * onViewCreated has bound the views. loadPersonalInfo reads session data and the stored borrower
 * attributes on a background thread, then fills and wires the views on the main thread and posts a
 * borrower-page request. That response flags the finance tab on the summary listener, builds or
 * rebuilds the dynamic fragments inside the root layout, and posts a loan-mapping request whose
 * answer is pushed back into matching dropdown fragments. The shared numeric salaryAmount and
 * selectedCurrency feed both the displayed text and the getters that validate and collect the
 * form.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.app.slide.util.DebugLog;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.fragment.QuickScrollStringAdapter;
import com.obnomex.slide.agentapp.fragment.SimpleDataAdapter;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicDropDownFragment;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.LoanMappingModel;
import com.obnomex.slide.agentapp.model.SimpleData;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.attributes.Attributes;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrycurrency.Result;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.BusinessPlanListingModel;
import com.obnomex.slide.agentapp.model.myloan.personal_information.header.BorrowerPersonalInformationAttribute;
import com.obnomex.slide.agentapp.model.myloan.personal_information.header.Header;
import com.obnomex.slide.agentapp.view.AutocompletePopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONObject;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * A simple {@link Fragment} subclass.
 */
public class PersonalInformationFinanceFragment extends SuperRootFragment implements StringResultListener
{

    /**
     * Shows progress while the borrower-page request runs, and shows an error whose retry sends
     * that request again.
     */
    private LoadingCompound loadingView;
    /**
     * Container for the dynamic fragments. LoadBorrowerTask replaces its id with a fixed resource
     * id before adding fragments into it, and validate passes it to validateFields.
     */
    private LinearLayout rootLayout;
    /**
     * Takes focus away from the dropdown-style fields, so that touching them opens a list instead
     * of the soft keyboard.
     */
    private LinearLayout dummyFocusLayout;
    /**
     * Exactly one of these two layouts is meant to be visible, chosen by the income source: nature
     * of business or salary (occupation).
     */
    private LinearLayout natureBusinessLayout;
    private LinearLayout occupationLayout;
    /**
     * submitFinance sends the borrower-page request only when it is passed this code.
     */
    private final int FINANCE_REQUEST_CODE = 4556190;

    private ClearableAutoCompleteTextViewAsDropDown sourceOfIncomeField;
    private ClearableAutoCompleteTextViewAsDropDown natureBusinessField;
    private ClearableAutoCompleteTextViewAsDropDown occupationField;
    /**
     * Built in applyResults with index 0 for nature of business and index 1 for salary. The ids
     * "Nature of Business" and "Salary" are matched against mapped income-source values in
     * applyMappingResult. The field is null until applyResults has run.
     */
    private ArrayList<SimpleData> incomeSourceItems;
    private ClearableEditText currencyField;
    private ClearableEditText companyField;
    private ClearableEditText salaryField;
    /**
     * Loaded from the session in loadData and searched in applyResults to pick selectedCurrency.
     */
    private CountryCurrency currencies;
    private AutocompletePopup occupationPopup;
    private AutocompletePopup natureBusinessPopup;
    /**
     * Set when an item is picked in the nature-of-business popup.
     */
    private String natureBusinessValue;
    /**
     * Set when an item is picked in the occupation popup.
     */
    private String occupationValue;
    /**
     * Set by showIncomeSource to "Nature of Business" for index 0 and to "Occupation" for index 1.
     */
    private String incomeSourceValue;
    /**
     * Currency entry used to format the salary text. It is left unchanged when no entry in
     * currencies matches the stored currency or the agent's country.
     */
    private Result selectedCurrency;

    private PersonalInfoData personalInfo;
    private MyLoansTabFragment loanCallback;
    private BusinessPlanListingModel loanModel;

    @Override
    public void onResult2(String result)
    {
        PersonalInfoData personalInfo = this.personalInfo;
    }

    /**
     * An instance given here before onViewCreated is kept, because onViewCreated creates a new
     * holder only when this field is still null.
     */
    public void setPersonalInfo(PersonalInfoData personalInfo)
    {
        this.personalInfo = personalInfo;
    }

    /**
     * Passed on to buildDynamicFragments when the dynamic fields are built.
     */
    public void setLoanCallback(MyLoansTabFragment loanCallback)
    {
        this.loanCallback = loanCallback;
    }

    /**
     * Must be set before loadPersonalInfo. submitFinance reads its result id, and postLoanModule
     * and LoadBorrowerTask read its borrower.
     */
    public void setLoanModel(BusinessPlanListingModel loanModel)
    {
        this.loanModel = loanModel;
    }

    /**
     * Inner holder for everything loaded for this screen. Because it is a non-static inner class,
     * it is created through the fragment (see getPersonalInfo).
     */
    public class PersonalInfoData
    {
        /**
         * Dynamic field fragments. The list stays null until the first borrower-page response
         * builds it; later responses rebuild it in place.
         */
        private ArrayList<Fragment> fragments;
        /**
         * Field values captured by saveFieldValues just before a rebuild and handed to
         * restoreFieldValues right after it.
         */
        private ArrayList<Object> savedFragments;

        private AgentLogin agentLogin;
        /**
         * Must be set through setHeader before loadPersonalInfo, because loadData reads the
         * borrower attributes from header.getResult().
         */
        private Header header;
        private Attributes attributes;
        /**
         * Option lists looked up by key in the session attributes. applyResults reads the
         * occupation and nature-of-business lists from them.
         */
        private com.obnomex.slide.agentapp.model.attributes.Result occupationResult;
        private com.obnomex.slide.agentapp.model.attributes.Result natureBusinessResult;
        private com.obnomex.slide.agentapp.model.attributes.Result incomeSourceResult;

        /**
         * Stored borrower values looked up by key in the header. applyResults checks each one for
         * null before use and treats null as "nothing stored".
         */
        private BorrowerPersonalInformationAttribute salaryAttribute;
        private BorrowerPersonalInformationAttribute salaryCurrencyAttribute;
        private BorrowerPersonalInformationAttribute occupationAttribute;
        private BorrowerPersonalInformationAttribute natureBusinessAttribute;
        private BorrowerPersonalInformationAttribute incomeSourceAttribute;
        private BorrowerPersonalInformationAttribute companyAttribute;

        public void setHeader(Header header)
        {
            this.header = header;
        }
    }

    /**
     * Creates the holder on first use, so a caller can fill it, for example with setHeader, before
     * the view exists.
     */
    public PersonalInfoData getPersonalInfo()
    {
        if(this.personalInfo == null)
        {
            this.personalInfo = new PersonalInfoData();
        }
        return this.personalInfo;
    }

    /**
     * postLoanModule acts only on this code.
     */
    private final int POST_REQUEST_CODE = 102;
    private final String TAG = "FinancePersonalInformationFragment";

    /**
     * Numeric salary kept apart from the field text, which shows a currency-formatted string while
     * the field is unfocused. The value is set from the stored attribute, from each parsable text
     * change and from mapping results. getSalary returns it. It starts at 0.
     */
    private double salaryAmount = 0;
    private View rootView;
    /**
     * Read when applyResults runs and passed to buildDynamicFragments, so it must be set before
     * loadPersonalInfo to take effect on the fields.
     */
    private boolean readOnly = false;

    public void setReadOnly(boolean readOnly)
    {
        this.readOnly = readOnly;
    }

    private final int layoutId = R.layout.myloanfinancepersonalinformationfragment_layout;
    /**
     * LoadBorrowerTask writes its financeFilled flag and calls updateTabIndicators on it, so it
     * must be set before the borrower response arrives.
     */
    private MyLoanPersonalInfoViewPagerFragment summaryListener;

    public void setSummaryListener(MyLoanPersonalInfoViewPagerFragment summaryListener)
    {
        this.summaryListener = summaryListener;
    }

    public PersonalInformationFinanceFragment()
    {
        // Required empty public constructor
    }

    /**
     * Binds every view field from rootView. It is called from onViewCreated, and all later methods
     * depend on these bindings.
     */
    public void initViews()
    {
        loadingView = this.rootView.findViewById(R.id.ldRoot);
        rootLayout = this.rootView.findViewById(R.id.LLRoot);
        sourceOfIncomeField = this.rootView.findViewById(R.id.actSourceOfIncome);
        dummyFocusLayout = this.rootView.findViewById(R.id.LLDummyFocusView);
        currencyField = this.rootView.findViewById(R.id.atCurrency);
        occupationField = this.rootView.findViewById(R.id.actOccupation);
        natureBusinessField = this.rootView.findViewById(R.id.actNatureBusiness);
        natureBusinessLayout = this.rootView.findViewById(R.id.LLNatureBusiness);
        occupationLayout = this.rootView.findViewById(R.id.LLOccupation);
        salaryField = this.rootView.findViewById(R.id.etSalary);
        companyField = this.rootView.findViewById(R.id.etCompany);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {

        // attachToRoot is false because the fragment framework attaches the returned view itself.
        rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // An instance already supplied through setPersonalInfo or getPersonalInfo is kept; a
        // new one is made only if none exists.
        if(this.personalInfo == null)
        {
            this.personalInfo = new PersonalInfoData();
        }

    }

    /**
     * Takes the dynamic fragments down along with this one. For each fragment, any added fragment
     * with the same tag is popped from the back stack inclusively, and then the fragment is
     * removed in its own transaction. If no borrower response ever built the list, fragments is
     * null; the resulting exception is caught and logged like any other.
     */
    @Override
    public void onDestroy()
    {
        super.onDestroy();
        try
        {
            if(this.personalInfo.fragments.size() > 0)
            {
                for(Fragment fragment : this.personalInfo.fragments)
                {

                    // The tags compared here follow the "FinancePersonalInformationFragment" +
                    // index scheme used when LoadBorrowerTask adds the fragments. The comparison
                    // ignores case.
                    for(Fragment addedFragment : getLoanActivity().getSupportFragmentManager().getFragments())
                    {
                        if(fragment.getTag().equalsIgnoreCase(addedFragment.getTag()))
                        {
                            getLoanActivity().getSupportFragmentManager().popBackStack(addedFragment.getTag(), FragmentManager.POP_BACK_STACK_INCLUSIVE);
                        }
                    }

                    FragmentTransaction transaction = getLoanActivity().getSupportFragmentManager().beginTransaction();
                    transaction.remove(fragment);
                    transaction.commit();
                }
            }
        }
        catch(Exception e)
        {
            AppUtils.logException(getActivity(), e);
        }
    }


    /**
     * Preconditions: views bound by onViewCreated, personalInfo present with its header set, and
     * loanModel set. loadData runs on a background thread through AppUtils.executeTask.
     * applyResults then runs on the main thread with the loaded fields.
     */
    public void loadPersonalInfo()
    {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>()
        {

            @Override
            protected Void doInBackground(Void... voids)
            {
                return loadData(voids);
            }

            @Override
            protected void onPostExecute(Void aVoid)
            {
                applyResults(aVoid);
            }

            @Override
            protected void onPreExecute()
            {
                super.onPreExecute();
            }

            // Only reads the session and the header and stores the results in fields; it touches
            // no views, so it can run off the main thread. Every lookup is by fixed string key.
            protected Void loadData(Void... voids)
            {
                PersonalInformationFinanceFragment.this.personalInfo.agentLogin = SessionManager.getInstance(
                        PersonalInformationFinanceFragment.this.getActivity()).getAgentLogin();

                PersonalInformationFinanceFragment.this.currencies = SessionManager.getInstance(
                        PersonalInformationFinanceFragment.this.getActivity()).getCountryCurrency();

                PersonalInformationFinanceFragment.this.personalInfo.attributes = SessionManager.getInstance(
                        PersonalInformationFinanceFragment.this.getActivity()).getAttributes();

                PersonalInformationFinanceFragment.this.personalInfo.occupationResult = AppUtils.findAttribute(
                        PersonalInformationFinanceFragment.this.personalInfo.attributes,
                        "occupation");

                PersonalInformationFinanceFragment.this.personalInfo.natureBusinessResult = AppUtils.findAttribute(
                        PersonalInformationFinanceFragment.this.personalInfo.attributes,
                        "nature_business");

                PersonalInformationFinanceFragment.this.personalInfo.incomeSourceResult = AppUtils.findAttribute(
                        PersonalInformationFinanceFragment.this.personalInfo.attributes,
                        "income_source");
                PersonalInformationFinanceFragment.this.personalInfo.salaryAttribute = AppUtils.findBorrowerAttribute(
                        PersonalInformationFinanceFragment.this.personalInfo.header.getResult()
                                .getBorrowerPersonalInformationAttributes(),
                        "salary");
                PersonalInformationFinanceFragment.this.personalInfo.salaryCurrencyAttribute = AppUtils.findBorrowerAttribute(
                        PersonalInformationFinanceFragment.this.personalInfo.header.getResult()
                                .getBorrowerPersonalInformationAttributes(),
                        "salary_currency_code");
                PersonalInformationFinanceFragment.this.personalInfo.incomeSourceAttribute = AppUtils.findBorrowerAttribute(
                        PersonalInformationFinanceFragment.this.personalInfo.header.getResult()
                                .getBorrowerPersonalInformationAttributes(),
                        "income_source");
                PersonalInformationFinanceFragment.this.personalInfo.occupationAttribute = AppUtils.findBorrowerAttribute(
                        PersonalInformationFinanceFragment.this.personalInfo.header.getResult()
                                .getBorrowerPersonalInformationAttributes(),
                        "occupation");
                PersonalInformationFinanceFragment.this.personalInfo.companyAttribute = AppUtils.findBorrowerAttribute(
                        PersonalInformationFinanceFragment.this.personalInfo.header.getResult()
                                .getBorrowerPersonalInformationAttributes(),
                        "company_name");
                PersonalInformationFinanceFragment.this.personalInfo.natureBusinessAttribute = AppUtils.findBorrowerAttribute(
                        PersonalInformationFinanceFragment.this.personalInfo.header.getResult()
                                .getBorrowerPersonalInformationAttributes(),
                        "nature_business");
                return null;
            }

            // Fills the form in separate try blocks: occupation, nature of business, then
            // currency/salary/income source. An exception in one block is logged, and the later
            // blocks still run, as does the final submitFinance call.
            protected void applyResults(Void aVoid)
            {
                super.onPostExecute(aVoid);
                // applyResults runs on the main thread after loadData, so the views set up here
                // are already bound by initViews.
                if(PersonalInformationFinanceFragment.this.personalInfo.companyAttribute != null)
                {
                    companyField.setText(
                            PersonalInformationFinanceFragment.this.personalInfo.companyAttribute.getValue());
                }

                try
                {
                    // The options are copied into a new list, so sorting does not reorder the list
                    // held by occupationResult.
                    final ArrayList<String> occupations = new ArrayList<>();
                    for(String occupation : PersonalInformationFinanceFragment.this.personalInfo.occupationResult.getList()
                            .getNone())
                    {
                        occupations.add(occupation);
                    }

                    // Case-insensitive order, so "baker" sorts before "Clerk" even though
                    // uppercase letters come first in plain compareTo.
                    Collections.sort(occupations, new Comparator<String>()
                    {
                        @Override
                        public int compare(String o1, String o2)
                        {
                            return compareStrings(o1, o2);
                        }

                        public int compareStrings(String o1, String o2)
                        {
                            return o1.compareToIgnoreCase(o2);
                        }
                    });

                    final QuickScrollStringAdapter occupationAdapter = new QuickScrollStringAdapter(PersonalInformationFinanceFragment.this.getActivity(),
                            occupations);

                    occupationAdapter.setFilterEnabled(true);

                    occupationField.setAdapter(occupationAdapter);
                    // The popup gets a title, the current field text, a numeric argument, the
                    // field it belongs to, the adapter (passed twice), and a click listener that
                    // writes the chosen item back into the field.
                    occupationPopup = new AutocompletePopup(PersonalInformationFinanceFragment.this.getActivity(),
                            PersonalInformationFinanceFragment.this.getString(
                                    R.string.occupation),
                            occupationField.getText().toString(),
                            11002,
                            occupationField,
                            occupationAdapter,
                            occupationAdapter, new AdapterView.OnItemClickListener()
                    {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View v, int position,
                                long id)
                        {
                            occupationValue = occupationAdapter.getItemAt(position).toString();
                            occupationField.setText(occupationValue);
                        }
                    });

                    // Returning true consumes every touch, so the field's own touch handling is
                    // skipped. Only the up event does anything: it opens the popup filtered by the
                    // current text, then forwards the event to handleTouch.
                    occupationField.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View view, MotionEvent event)
                        {
                            if(event.getAction() == MotionEvent.ACTION_UP)
                            {
                                occupationPopup.setPendingText(occupationField.getText().toString());
                                occupationPopup.show();
                                occupationField.handleTouch(view, event);
                            }

                            return true;
                        }
                    });

                    occupationField.setOnFocusChangeListener(new View.OnFocusChangeListener()
                    {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus)
                        {
                            // On losing focus, the typed text is kept only if it equals a listed
                            // occupation, ignoring case, and it is then replaced by the listed
                            // spelling. With "Teacher" in the list, "teacher" becomes "Teacher",
                            // while "Teach" empties the field. Gaining focus opens the popup
                            // instead.
                            if(!hasFocus)
                            {
                                // keep the typed text only if it matches one of the listed occupations
                                boolean matched = false;
                                String exactOccupation = "";
                                for(String occupation : occupations)
                                {
                                    if(occupation.equalsIgnoreCase(
                                            occupationField.getText().toString()))
                                    {
                                        matched = true;
                                        exactOccupation = occupation;
                                        break;
                                    }
                                }
                                if(matched)
                                {
                                    occupationField.setText(exactOccupation);
                                }
                                else
                                {
                                    occupationField.setText("");
                                }

                            }
                            else
                            {
                                occupationPopup.setPendingText(occupationField.getText().toString());
                                occupationPopup.show();
                            }

                        }
                    });

                    // In read-only mode the occupation field is disabled, its spinner icon is made
                    // transparent, and its clear button and dropdown are switched off.
                    if(readOnly)
                    {
                        occupationField.setEnabled(false);

                        occupationField.setImgSpinner(R.drawable.md_transparent);

                        occupationField.disableClearButton();
                        occupationField.disableDropDown();
                    }


                }
                catch(Exception e)
                {
                    AppUtils.logException(getActivity(),
                            "FinancePersonalInformationFragment.onPostExecute",
                            e);
                }

                try
                {

                    // Unlike the occupations, these options are not sorted and appear in the order
                    // the attribute list gives.
                    final ArrayList<String> business = new ArrayList<>();

                    for(String buss : PersonalInformationFinanceFragment.this.personalInfo.natureBusinessResult.getList().getNone())
                    {
                        business.add(buss);
                    }

                    final QuickScrollStringAdapter natureBusinessAdapter = new QuickScrollStringAdapter(
                            PersonalInformationFinanceFragment.this.getActivity(),
                            business);

                    natureBusinessAdapter.setFilterEnabled(true);

                    natureBusinessPopup = new AutocompletePopup(PersonalInformationFinanceFragment.this.getActivity(),
                            PersonalInformationFinanceFragment.this.getString(
                                    R.string.business),
                            natureBusinessField.getText().toString(),
                            11002,
                            natureBusinessField,
                            natureBusinessAdapter,
                            natureBusinessAdapter,
                            new AdapterView.OnItemClickListener()
                            {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View v,
                                        int position, long id)
                                {
                                    natureBusinessValue = natureBusinessAdapter.getItemAt(
                                            position);
                                    natureBusinessField.setText(natureBusinessValue);
                                }
                            });

                    // Unlike the occupation field, this field hands focus to the dummy layout and
                    // hides the keyboard before opening its popup, so no text is typed directly
                    // into it.
                    natureBusinessField.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View view, MotionEvent event)
                        {
                            if(event.getAction() == MotionEvent.ACTION_UP)
                            {
                                dummyFocusLayout.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                natureBusinessPopup.show();
                                natureBusinessField.handleTouch(view, event);
                            }

                            return true;
                        }
                    });

                    // Only focus gain is handled. There is no matching of typed text on focus
                    // loss, because the field cannot keep focus long enough for typing.
                    natureBusinessField.setOnFocusChangeListener(new View.OnFocusChangeListener()
                    {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus)
                        {
                            if(hasFocus)
                            {
                                dummyFocusLayout.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                natureBusinessPopup.show();
                            }
                        }
                    });

                    // Only disabling depends on readOnly here. The spinner icon below is made
                    // transparent in both modes.
                    if(readOnly)
                    {
                        natureBusinessField.setEnabled(false);
                    }

                    natureBusinessField.setImgSpinner(R.drawable.md_transparent);

                }
                catch(Exception e)
                {
                    AppUtils.logException(getActivity(),
                            "FinancePersonalInformationFragment.onPostExecute",
                            e);
                }

                try
                {
                    // When a currency is stored, the first entry whose code or currency code
                    // equals it, ignoring case, becomes selectedCurrency. Both are checked on each
                    // entry before moving to the next. The field shows the stored text even when
                    // nothing matched. With nothing stored, the agent's host country is matched
                    // against the entries' country codes instead, and the field is filled only on
                    // a match.
                    if(PersonalInformationFinanceFragment.this.personalInfo.salaryCurrencyAttribute != null)
                    {
                        for(Result result : currencies.getResult())
                        {
                            if(result.getCode().compareToIgnoreCase(PersonalInformationFinanceFragment.this.personalInfo.salaryCurrencyAttribute.getValue()) == 0)
                            {
                                PersonalInformationFinanceFragment.this.selectedCurrency = result;
                                break;
                            }
                            else if(result.getCurrencyCode().compareToIgnoreCase(PersonalInformationFinanceFragment.this.personalInfo.salaryCurrencyAttribute.getValue()) == 0)
                            {
                                PersonalInformationFinanceFragment.this.selectedCurrency = result;
                                break;
                            }
                        }

                        PersonalInformationFinanceFragment.this.currencyField.setText(
                                PersonalInformationFinanceFragment.this.personalInfo.salaryCurrencyAttribute.getValue());
                    }
                    else
                    {
                        for(Result result : currencies.getResult())
                        {
                            if(result.getCountryCode().compareToIgnoreCase(
                                    PersonalInformationFinanceFragment.this.personalInfo.agentLogin.getResult()
                                            .getUser()
                                            .getHostAddress()
                                            .getCountry()
                                            .toString()) == 0)
                            {
                                PersonalInformationFinanceFragment.this.selectedCurrency = result;
                                PersonalInformationFinanceFragment.this.currencyField.setText(result.getCurrencyInfo().getCode());
                                break;
                            }
                        }

                    }

                    // A stored salary that does not parse leaves salaryAmount at its current value
                    // (0 on the first load), and that value is what gets formatted into the field.
                    // Any other failure here is swallowed, so the listeners below are still
                    // attached.
                    try
                    {
                        if(PersonalInformationFinanceFragment.this.personalInfo.salaryAttribute != null)
                        {
                            try
                            {
                                PersonalInformationFinanceFragment.this.salaryAmount = Double.parseDouble(
                                        PersonalInformationFinanceFragment.this.personalInfo.salaryAttribute.getValue());
                            }
                            catch(Exception e)
                            {

                            }
                            PersonalInformationFinanceFragment.this.salaryField.setText(AppUtils.formatCurrency(
                                    PersonalInformationFinanceFragment.this.selectedCurrency,
                                    AppUtils.formatDecimal(PersonalInformationFinanceFragment.this.salaryAmount)));
                        }
                    }
                    catch(Exception e)
                    {

                    }


                    // Each text change updates salaryAmount only if the whole text parses as a
                    // double. "1500.5" gives 1500.5, while "1,500" or a formatted currency string
                    // throws and keeps the previous amount.
                    salaryField.setOnTextListener(new ClearableEditText.OnTextListener()
                    {
                        @Override
                        public void onTextChanged(String textInput)
                        {
                            try
                            {
                                PersonalInformationFinanceFragment.this.salaryAmount = Double.parseDouble(
                                        textInput);
                            }
                            catch(Exception e)
                            {
                            }
                        }
                    });

                    // On focus gain the formatted text is swapped for a plain number to edit: 0
                    // gives an empty field, a whole amount such as 2500 goes through formatInteger
                    // of its int cast, and a fractional amount goes through formatDecimal. On
                    // focus loss the amount is shown again with the selected currency. If
                    // formatting throws, the plain formatDecimal text is shown.
                    salaryField.setOnFocusChangeListener(new View.OnFocusChangeListener()
                    {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus)
                        {
                            try
                            {
                                if(hasFocus)
                                {
                                    if(PersonalInformationFinanceFragment.this.salaryAmount == 0)
                                    {
                                        PersonalInformationFinanceFragment.this.salaryField.setText(
                                                "");
                                    }
                                    else
                                    {
                                        if(AppUtils.countDecimalPlaces(PersonalInformationFinanceFragment.this.salaryAmount) > 0)
                                        {
                                            PersonalInformationFinanceFragment.this.salaryField.setText(
                                                    AppUtils.formatDecimal(PersonalInformationFinanceFragment.this.salaryAmount));
                                        }
                                        else
                                        {

                                            PersonalInformationFinanceFragment.this.salaryField.setText(
                                                    String.valueOf(
                                                            AppUtils.formatInteger((int) PersonalInformationFinanceFragment.this.salaryAmount)));
                                        }
                                    }
                                }
                                else
                                {
                                    PersonalInformationFinanceFragment.this.salaryField.setText(
                                            AppUtils.formatCurrency(
                                                    PersonalInformationFinanceFragment.this.selectedCurrency,
                                                    AppUtils.formatDecimal(PersonalInformationFinanceFragment.this.salaryAmount)));
                                }
                            }
                            catch(Exception e)
                            {
                                PersonalInformationFinanceFragment.this.salaryField.setText(
                                        AppUtils.formatDecimal(PersonalInformationFinanceFragment.this.salaryAmount));
                            }

                        }
                    });

                    // The order matters: index 0 is nature of business and index 1 is salary. This
                    // is the same order showIncomeSource uses for its argument, and
                    // applyMappingResult passes these indexes to it.
                    incomeSourceItems = new ArrayList<SimpleData>();
                    SimpleData simpleData = new SimpleData();
                    simpleData.setName(PersonalInformationFinanceFragment.this.getString(
                            R.string.nature_business));
                    // Each id is the value getIncomeSourceType saves, which the mapping returns.
                    simpleData.setId("Nature of Business");
                    incomeSourceItems.add(simpleData);
                    simpleData = new SimpleData();
                    simpleData.setName(
                            PersonalInformationFinanceFragment.this.getString(
                                    R.string.salary));
                    simpleData.setId("Salary");
                    incomeSourceItems.add(simpleData);

                    sourceOfIncomeField.setEnoughToFilter(false);

                    sourceOfIncomeField.setAdapter(new SimpleDataAdapter(
                            PersonalInformationFinanceFragment.this.getActivity(),
                            incomeSourceItems));

                    // Consumes all touches. On release, focus moves to the dummy layout, the
                    // keyboard is hidden, and the fixed two-item list is shown.
                    sourceOfIncomeField.setOnTouchListener(new View.OnTouchListener()
                    {
                        @Override
                        public boolean onTouch(View view, MotionEvent event)
                        {
                            if(event.getAction() == MotionEvent.ACTION_UP)
                            {
                                dummyFocusLayout.requestFocus();
                                AppUtils.hideKeyboard(getActivity());
                                sourceOfIncomeField.showDropDown();
                                sourceOfIncomeField.handleTouch(view, event);
                            }

                            return true;
                        }
                    });

                    sourceOfIncomeField.setOnFocusChangeListener(new View.OnFocusChangeListener()
                    {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus)
                        {
                            if(hasFocus)
                            {
                                dummyFocusLayout.requestFocus();
                                AppUtils.hideKeyboard(getActivity());

                                sourceOfIncomeField.showDropDown();
                            }

                        }
                    });

                    // The clicked position is 0 or 1, and showIncomeSource maps it to the visible
                    // layout and the field text.
                    sourceOfIncomeField.setOnItemClickListener(
                            new AdapterView.OnItemClickListener()
                            {

                                @Override
                                public void onItemClick(AdapterView<?> adapterView, View view,
                                        int i, long l)
                                {
                                    showIncomeSource(i);

                                }
                            });

                    // The stored income source is compared with the fixed English value that
                    // getIncomeSourceType saves for nature of business. Any other stored value is
                    // treated as salary.
                    if(PersonalInformationFinanceFragment.this.personalInfo.incomeSourceAttribute != null)
                    {
                        if(PersonalInformationFinanceFragment.this.personalInfo.incomeSourceAttribute.getValue()
                                .compareToIgnoreCase(
                                        "Nature of Business") == 0)
                        {
                            natureBusinessLayout.setVisibility(View.VISIBLE);
                            occupationLayout.setVisibility(View.GONE);

                            sourceOfIncomeField.setText(
                                    PersonalInformationFinanceFragment.this.getString(
                                            R.string.nature_business));

                            if(PersonalInformationFinanceFragment.this.personalInfo.natureBusinessAttribute != null)
                            {
                                natureBusinessField.setText(
                                        PersonalInformationFinanceFragment.this.personalInfo.natureBusinessAttribute.getValue());
                            }
                        }
                        else
                        {
                            natureBusinessLayout.setVisibility(View.GONE);
                            occupationLayout.setVisibility(View.VISIBLE);
                            sourceOfIncomeField.setText(
                                    PersonalInformationFinanceFragment.this.getString(
                                            R.string.salary));

                            if(PersonalInformationFinanceFragment.this.personalInfo.occupationAttribute != null)
                            {

                                occupationField.setText(
                                        PersonalInformationFinanceFragment.this.personalInfo.occupationAttribute.getValue());
                            }
                        }
                    }
                    else
                    {
                        // With nothing stored, the layouts follow any text the field already
                        // holds, compared with the localized nature-of-business label. An empty
                        // field defaults to salary through showIncomeSource(1).
                        if(!AppUtils.isEmpty(sourceOfIncomeField.getText().toString()))
                        {
                            if(sourceOfIncomeField.getText()
                                    .toString()
                                    .compareToIgnoreCase(
                                            PersonalInformationFinanceFragment.this.getString(
                                                    R.string.nature_business)) == 0)
                            {
                                natureBusinessLayout.setVisibility(View.VISIBLE);
                                occupationLayout.setVisibility(View.GONE);
                            }
                            else
                            {
                                natureBusinessLayout.setVisibility(View.GONE);
                                occupationLayout.setVisibility(View.VISIBLE);
                            }
                        }
                        else
                        {
                            showIncomeSource(1);
                            occupationLayout.setVisibility(View.VISIBLE);
                        }

                    }

                    // In read-only mode the income-source field is disabled, its spinner icon is
                    // made transparent, and its clear button and dropdown are switched off.
                    if(readOnly)
                    {
                        sourceOfIncomeField.setEnabled(false);
                        sourceOfIncomeField.setImgSpinner(R.drawable.md_transparent);
                        sourceOfIncomeField.disableClearButton();
                        sourceOfIncomeField.disableDropDown();
                    }

                }
                catch(Exception e)
                {
                    AppUtils.logException(getActivity(),
                            "FinancePersonalInformationFragment.onPostExecute",
                            e);
                }

                // The currency field is never editable: it is filled only from the stored currency
                // or from the agent's country.
                currencyField.setEnabled(false);

                currencyField.hideClearButton();

                currencyField.setImgClearButton(ResourcesCompat.getDrawable(getResources(),
                        R.drawable.md_transparent,
                        null));


                // Company and salary stay editable unless readOnly is set; when it is, both are
                // disabled and their clear buttons hidden.
                if(readOnly)
                {
                    companyField.setEnabled(false);
                    companyField.hideClearButton();
                    companyField.setImgClearButton(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.md_transparent,
                            null));

                    salaryField.setEnabled(false);
                    salaryField.hideClearButton();
                    salaryField.setImgClearButton(ResourcesCompat.getDrawable(getResources(),
                            R.drawable.md_transparent,
                            null));
                }

                // The borrower-page request is sent last, so the dynamic fields are loaded only
                // after the fixed fields above are filled.
                try
                {
                    submitFinance(FINANCE_REQUEST_CODE);
                }
                catch(Exception e)
                {
                    AppUtils.logException(getActivity(),
                            "FinancePersonalInformationFragment.onPostExecute",
                            e);
                }
            }

        };

        AppUtils.executeTask(task);
    }

    /**
     * Index 0 selects nature of business and index 1 selects salary (stored as "Occupation"),
     * switching the two layouts to match. The field text comes from a local list of display names
     * in the same order, which shadows the incomeSourceItems field. Any other index leaves the
     * layouts alone, and get(i) throws, which is caught and logged.
     */
    private void showIncomeSource(int i)
    {
        SimpleData simpleData;
        ArrayList<SimpleData> incomeSourceItems = new ArrayList<>();
        simpleData = new SimpleData();
        simpleData.setName(
                getString(
                        R.string.nature_business));
        incomeSourceItems.add(simpleData);
        simpleData = new SimpleData();
        simpleData.setName(
                getString(
                        R.string.salary));
        incomeSourceItems.add(simpleData);

        if(i == 0)
        {
            this.incomeSourceValue = "Nature of Business";
            natureBusinessLayout.setVisibility(View.VISIBLE);
            occupationLayout.setVisibility(View.GONE);
        }
        else if(i == 1)
        {
            this.incomeSourceValue = "Occupation";
            natureBusinessLayout.setVisibility(View.GONE);
            occupationLayout.setVisibility(View.VISIBLE);
        }

        try
        {
            sourceOfIncomeField.setText(incomeSourceItems.get(i)
                    .getName());
        }
        catch(Exception e)
        {
            AppUtils.logException(getActivity(), e);
        }

    }

    /**
     * Posts page_code "personal_information_finance" and the loan borrower id with the session
     * access token in the headers. It is called at the end of applyResults and again from the
     * error view's retry.
     */
    private void submitFinance(int requestCode)
    {
        if(requestCode == FINANCE_REQUEST_CODE)
        {
            LoadBorrowerTask loadBorrowerTask = new LoadBorrowerTask();
            loadBorrowerTask.setContext(this.getActivity());
            loadBorrowerTask.setUrl(getApiManager().getBorrowerPageUrl(), this.getLoanActivity());
            loadBorrowerTask.setMethod("post");
            loadBorrowerTask.addParam("page_code", "personal_information_finance");
            loadBorrowerTask.addParam("loan_borrower_id", loanModel.getResult().getId());
            loadBorrowerTask.setHeaders(AppUtils.getHeaders(this.getActivity(),
                    SessionManager.getInstance(
                            this.getActivity()).getAccessToken()));
            loadBorrowerTask.execute();
        }
    }

    /**
     * Income source, currency and salary must always be non-empty. Occupation is required when the
     * income-source text equals the localized salary label; otherwise nature of business is
     * required. The dynamic fragments are checked through validateFields only when these pass. Any
     * exception, for example from unbound views, yields false.
     */
    public boolean validate()
    {
        try
        {
            com.throrinstudio.android.common.libs.validator.Validate incomeSourceValidator = new com.throrinstudio.android.common.libs.validator.Validate(sourceOfIncomeField);
            incomeSourceValidator.addValidator(
                    new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

            com.throrinstudio.android.common.libs.validator.Validate occupationValidator = new com.throrinstudio.android.common.libs.validator.Validate(occupationField);
            occupationValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

            com.throrinstudio.android.common.libs.validator.Validate businessValidator = new com.throrinstudio.android.common.libs.validator.Validate(natureBusinessField);
            businessValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

            com.throrinstudio.android.common.libs.validator.Validate currencyValidator = new com.throrinstudio.android.common.libs.validator.Validate(currencyField);
            currencyValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

            com.throrinstudio.android.common.libs.validator.Validate salaryValidator = new com.throrinstudio.android.common.libs.validator.Validate(salaryField);
            salaryValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));


            com.throrinstudio.android.common.libs.validator.Form formValidator = new com.throrinstudio.android.common.libs.validator.Form();

            formValidator.addValidates(incomeSourceValidator);
            formValidator.addValidates(currencyValidator);
            formValidator.addValidates(salaryValidator);

            // This compares the displayed, localized label, not the stored English value.
            if(sourceOfIncomeField.getText()
                    .toString()
                    .equalsIgnoreCase(
                            getString(R.string.salary)))
            {
                formValidator.addValidates(occupationValidator);
            }
            else
            {
                formValidator.addValidates(businessValidator);
            }

            if(formValidator.validate())
            {
                return AppUtils.validateFields(this.personalInfo.fragments, rootLayout);
            }
            else
            {
                return false;
            }
        }
        catch(Exception e)
        {
            AppUtils.logException(getActivity(),
                    "FinancePersonalInformationFragment.validateThis",
                    e);
            return false;
        }

    }

    /**
     * Adds the dynamic fragments' values to the given request as form parameters.
     */
    public AsyncRequestTask wrapTask(AsyncRequestTask asyncRequestTask)
    {
        return AppUtils.addFormParams(getActivity(), asyncRequestTask, this.personalInfo.fragments);
    }

    /**
     * Maps the displayed label to the fixed English value that gets saved. Anything other than the
     * localized salary label, including an empty field, yields "Nature of Business". applyResults
     * compares the stored value against this same string.
     */
    public String getIncomeSourceType()
    {
        String incomeSource = "";
        if(this.sourceOfIncomeField.getText()
                .toString()
                .equalsIgnoreCase(
                        getString(
                                R.string.salary)))
        {
            incomeSource = "Salary";
        }
        else
        {
            incomeSource = "Nature of Business";
        }

        return incomeSource;
    }

    public String getOccupation()
    {
        return occupationField.getText().toString();
    }

    public String getNatureBusiness()
    {
        return natureBusinessField.getText().toString();
    }

    public String getCurrency()
    {
        return currencyField.getText().toString();
    }

    /**
     * Returns the numeric amount, not the formatted field text. For example, 1500 becomes
     * "1500.0".
     */
    public String getSalary()
    {
        return String.valueOf(salaryAmount);
    }

    public String getCompany()
    {
        return companyField.getText().toString();
    }


    /**
     * Sends user_profile_id and loan_module for the given module. The module name is also kept on
     * the task as its page code, so the response can be routed in applyMappingResult.
     */
    private void postLoanModule(int requestCode, String moduleName)
    {
        if(requestCode == POST_REQUEST_CODE)
        {
            PostMappingTask postMappingTask = new PostMappingTask();
            postMappingTask.setContext(getActivity());
            postMappingTask.setUrl(ApiService.getInstance(getActivity()).getLoanMappingUrl(),getBaseActivity());
            postMappingTask.setMethod("post");
            postMappingTask.setPageCode(moduleName);
            postMappingTask.addParam("user_profile_id",this.loanModel.getResult().getBorrower().getBorrowerUserProfileId());
            postMappingTask.addParam("loan_module", moduleName);
            postMappingTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            postMappingTask.execute();
        }
    }

    /**
     * Only responses whose status code is 11007 are applied. For the finance page code, each
     * editable DynamicDropDownFragment gets the mapped value for its key. Any other page code
     * shows the response message in a toast. Fragments of other types, and non-editable dropdowns,
     * are left untouched.
     */
    private void applyMappingResult(String pageCode, Fragment fragmentToBeMapped,
            LoanMappingModel result)
    {
        if(result.getStatus_code() == 11007)
        {
            if(pageCode.equals("personal_information_finance"))
            {
                LoanMappingModel.ResultBean.PersonalInformationFinanceBean mappedResult = result.getResult()
                        .getPersonal_information_finance();
                if(fragmentToBeMapped instanceof DynamicDropDownFragment)
                {
                    DynamicDropDownFragment dynamicDropDownFragment = (DynamicDropDownFragment) fragmentToBeMapped;
                    if(dynamicDropDownFragment.isEditable())
                    {
                        DynamicDropDownFragment.SelectedValue selectedValue;
                        // The fragment's existing selection is reused when it has one, so the keys
                        // handled below change only the parts they set.
                        if(dynamicDropDownFragment.getSelectedOption() == null)
                        {
                            selectedValue = new DynamicDropDownFragment.SelectedValue();
                        }
                        else
                        {
                            selectedValue = dynamicDropDownFragment.getSelectedOption();
                        }

                        // The case keys are the values returned by getValue(). Keys
                        // other than the three handled here still go through setSelectedOption and
                        // refreshSelection with an unchanged selection.
                        switch(dynamicDropDownFragment.getValue())
                        {
                            case "salary":
                                // The mapped salary is parsed, passed through formatDecimal and
                                // parsed again, so salaryAmount holds the formatted precision. The
                                // field then shows it with the selected currency. An empty mapped
                                // value leaves both unchanged.
                                String salaryAmount = mappedResult.getSalary().getValue();
                                if(!AppUtils.isEmpty(salaryAmount))
                                {
                                    this.salaryAmount = Double.valueOf(AppUtils.formatDecimal(Double.valueOf(salaryAmount)));
                                    salaryField.setText(
                                            AppUtils.formatCurrency(this.selectedCurrency,
                                                    AppUtils.formatDecimal(this.salaryAmount)));

                                    if(readOnly)
                                    {
                                        salaryField.hideClearButton();
                                    }

                                }

                                break;
                            case "income_source":
                                // The mapped id is compared, ignoring case, with the ids in
                                // incomeSourceItems. For example, "salary" matches index 1 and
                                // calls showIncomeSource(1). That list is filled in applyResults,
                                // which runs before the borrower request whose response triggers
                                // this mapping.
                                String incomeSourceId = mappedResult.getIncome_source()
                                        .getValue();
                                if(!AppUtils.isEmpty(incomeSourceId))
                                {
                                    for(int index = 0; index < this.incomeSourceItems.size(); index++)
                                    {
                                        if(incomeSourceId.equalsIgnoreCase(
                                                this.incomeSourceItems.get(index)
                                                        .getId()))
                                        {

                                            this.showIncomeSource(index);
                                        }
                                    }
                                }
                                break;
                            case "type_of_income":
                                String typeOfIncomeValue = mappedResult.getType_of_income()
                                        .getValue();
                                if(!AppUtils.isEmpty(typeOfIncomeValue))
                                {
                                    // Stores the mapped type of income in value3 of the selection
                                    // and keeps the dropdown editable.
                                    selectedValue.setValue3(typeOfIncomeValue);
                                    dynamicDropDownFragment.setEditable(true);
                                }


                                break;
                        }

                        // Runs for every editable dropdown, so the dropdown is rebuilt from its
                        // selection even when nothing above changed it.
                        dynamicDropDownFragment.setSelectedOption(selectedValue);
                        dynamicDropDownFragment.setupDropDown();
                    }
                }
            }
            else
            {
                Toast.makeText(this.getBaseActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Parses the mapping response with Gson and applies it to every current dynamic fragment. A
     * null parse result or a status other than 11007 raises an exception that is only written to
     * the debug log, so no message reaches the user.
     */
    private class PostMappingTask extends AsyncRequestTask
    {
        private String pageCode;
        private LoanMappingModel mappingModel;

        public void setPageCode(String pageCode)
        {
            this.pageCode = pageCode;
        }


        @Override
        protected void onRequestStart()
        {

        }

        @Override
        protected void onResponse(JsonResponse response)
        {
            try
            {
                mappingModel = new GsonBuilder().create().fromJson(response.body, LoanMappingModel.class);
                if(mappingModel != null)
                {
                    if(mappingModel.getStatus_code() == 11007)
                    {
                        // The list exists by the time this runs, because LoadBorrowerTask builds
                        // the fragments before calling postLoanModule.
                        for(Fragment fragmentToBeMapped : personalInfo.fragments)
                        {
                            applyMappingResult(this.pageCode, fragmentToBeMapped, mappingModel);
                        }

                    }
                    else
                    {
                        throw new Exception(getBaseActivity().getString(
                                R.string.show_error));
                    }

                }
                else
                {
                    throw new Exception(getBaseActivity().getString(
                            R.string.show_error));
                }
            }
            catch(Exception e)
            {
                DebugLog.logDebug(e.getMessage());
            }
        }
    }


    /**
     * Handles the borrower-page request: it shows the loading view while the request runs, then
     * builds the dynamic fields from the response body.
     */
    private class LoadBorrowerTask extends AsyncRequestTask
    {
        @Override
        protected void onRequestStart()
        {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result)
        {
            loadingView.hideLoading();
            String msg = null;

            try
            {
                // The error message is read before validation so that the catch block below can
                // show it.
                msg = AppUtils.getErrorMessage(getActivity(), result);
                // This fragment is passed as the StringResultListener for the validity check.
                if(AppUtils.isValidResponse(result, getActivity(), PersonalInformationFinanceFragment.this))
                {
                    try
                    {
                        // Reads result.fully_filled into the summary listener and refreshes its
                        // tab indicators. A missing key or a parse failure is ignored, leaving the
                        // previous flag in place.
                        JSONObject mainObject = new JSONObject(result.body);
                        JSONObject contentJson = mainObject.getJSONObject("result");
                        summaryListener.financeFilled = contentJson.getBoolean("fully_filled");
                        summaryListener.updateTabIndicators();

                    }
                    catch(Exception e)
                    {
                    }

                    // Gives the container a fixed resource id, so the add transactions below can
                    // target it by id.
                    rootLayout.setId(R.id.dynamicIdFinance);

                    // First response: the fragments are built from the body and each one is added
                    // under a tag of the prefix plus its position, for example
                    // "FinancePersonalInformationFragment2" for the third. onDestroy relies on
                    // these tags.
                    if(personalInfo.fragments == null)
                    {
                        personalInfo.fragments = new ArrayList<Fragment>();

                        personalInfo.fragments = AppUtils.buildDynamicFragments(getActivity(),
                                loanModel.getResult()
                                        .getBorrower(),
                                result.body,
                                loanCallback,
                                loadingView,
                                PersonalInformationFinanceFragment.this,
                                readOnly);
                        int index = 0;
                        for(Fragment fragment : personalInfo.fragments)
                        {
                            getLoanActivity().getSupportFragmentManager().beginTransaction()
                                    .add(rootLayout.getId(),
                                            fragment,
                                            "FinancePersonalInformationFragment" + index)
                                    .commit();

                            index = index + 1;
                        }
                    }
                    else
                    {
                        // Later responses: current values are saved first, because the list is
                        // cleared below. Then the old fragments are removed in one transaction,
                        // new ones are built from the new body, the saved values are restored into
                        // them, and they are added under the same tag scheme.
                        personalInfo.savedFragments = AppUtils.saveFieldValues(personalInfo.fragments);
                        if(personalInfo.fragments.size() > 0)
                        {
                            FragmentTransaction transaction = getLoanActivity().getSupportFragmentManager()
                                    .beginTransaction();
                            for(Fragment fragment : personalInfo.fragments)
                            {
                                transaction.remove(fragment);
                            }
                            personalInfo.fragments.clear();
                            transaction.commit();
                        }
                        personalInfo.fragments = AppUtils.buildDynamicFragments(getActivity(),
                                loanModel.getResult()
                                        .getBorrower(),
                                result.body,
                                loanCallback,
                                loadingView,
                                PersonalInformationFinanceFragment.this,
                                readOnly);
                        personalInfo.fragments = AppUtils.restoreFieldValues(personalInfo.fragments,
                                personalInfo.savedFragments);
                        int index = 0;

                        for(Fragment fragment : personalInfo.fragments)
                        {
                            getLoanActivity().getSupportFragmentManager().beginTransaction()
                                    .add(rootLayout.getId(),
                                            fragment,
                                            "FinancePersonalInformationFragment" + index)
                                    .commit();

                            index = index + 1;
                        }
                    }
                    // The mapping request is posted only after the fragments exist, because its
                    // response iterates over personalInfo.fragments.
                    postLoanModule(POST_REQUEST_CODE, "personal_information_finance");
                }
            }
            catch(Exception e)
            {
                AppUtils.logException(getActivity(),
                        "FinancePersonalInformationFragment.PostViewBorrowerInformationTask",
                        e);
                // Without an activity, the views are not updated.
                if(getActivity() == null)
                {
                    return;
                }
                // With no error message, nothing is shown and the loading view stays hidden.
                if(AppUtils.isEmpty(msg))
                {

                }
                else
                {
                    // Shows the error in the loading view. Its start-loading callback sends the
                    // borrower-page request again as a retry.
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener()
                    {
                        @Override
                        public void onStartLoading()
                        {
                            submitFinance(FINANCE_REQUEST_CODE);
                        }
                    });
                    loadingView.showError("", msg);
                }
            }
        }
    }


}
