/*
 * A single phone-number form field whose number and country come from text input, a saved value or
 * a borrower record. The caller sets the hint, required, disabled, borrower and value through the
 * setters before the view is created, because initViews and the loader read them only then.
 * onViewCreated finds the views, parks focus on a dummy layout and starts a Loader task. The task
 * reads the country list in the background, then on the UI thread sets the hint, attaches
 * listeners, fills the input, resolves the country code and loads the country flag spinners. The
 * text watcher and both country callbacks write into the shared PhoneValue and the countryCode and
 * dialingCode fields.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.countrylist.Result;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.Borrower;

import pasca.common.lib.helper.ClearableEditText;

public class DynamicPhoneFragment extends SuperRootFragment implements com.welvevik.countryflagsdemo.FirstCountryListener, com.welvevik.countryflagsdemo.SecondCountryListener {

    /**
     * Result object that the caller reads through getValue; it stays null until typing, a country
     * pick or a borrower match creates it.
     */
    public static class PhoneValue {

        private String number;
        private String countryCode;
        private String dialingCode;

        public String getNumber(){
            return number;
        }
        public void setNumber(String number){
            this.number = number;
        }

        public String getCountryCode(){
            return countryCode;
        }
        public void setCountryCode(String countryCode){
            this.countryCode = countryCode;
        }

        public String getDialingCode(){
            return dialingCode;
        }
        public void setDialingCode(String dialingCode){
            this.dialingCode = dialingCode;
        }

    }

    private LinearLayout dummyFocusLayout;
    private PhoneValue value;
    private ClearableEditText phoneInput;

    /**
     * Last codes picked through either country callback; the text watcher copies them into value
     * on every edit, so the chosen country survives later typing.
     */
    private String countryCode,dialingCode;

    private View rootView;
    private final int layoutId = R.layout.dynamicphonefieldfragment_layout;
    private StringResultListener listener;
    private String hint;
    /**
     * When true, an asterisk is added to the hint and validate runs the not-empty check.
     */
    private boolean required = false;
    private String hintText;
    /**
     * Read in initViews, onPostExecute and the delayed runnable, so it only takes effect if it is
     * set before the view is created.
     */
    private boolean disabled = false;
    /**
     * Used only when value is null, to fill the number and to match the borrower's dialing code
     * against the country list.
     */
    private Borrower borrower;
    private TextInputLayout inputLayout;

    public void setListener(StringResultListener listener){
        this.listener = listener;
    }

    public void setHint(String hint){
        this.hint = hint;
    }
    public String getHint(){
        return hint;
    }
    public void setBorrower(Borrower borrower){
        this.borrower = borrower;
    }
    public void setRequired(boolean required){
        this.required = required;
    }
    public void setHintText(String hint){
        hintText = hint;
    }
    public void setDisabled(boolean disabled){
        this.disabled = disabled;
    }
    public PhoneValue getValue(){
        return value;
    }

    /**
     * A value set before the view is created takes priority in onPostExecute over the borrower's
     * number.
     */
    public void setValue(PhoneValue value){
        this.value = value;
    }

    public void initViews(){
        phoneInput = rootView.findViewById(R.id.etMobileNo);
        // A disabled field gets a transparent clear-button image, so no clear icon shows over text
        // that cannot be edited.
        if(disabled){
            phoneInput.setImgClearButton(ResourcesCompat.getDrawable(getResources(), R.drawable.md_transparent, null));
        }
        inputLayout = rootView.findViewById(R.id.tiMobileNo);
        dummyFocusLayout = rootView.findViewById(R.id.LLDummyFocusView);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        initViews();

        // Focus goes to the dummy layout so the phone input does not take initial focus.
        dummyFocusLayout.requestFocus();

        class Loader extends AsyncTask<Void, Void, Void> {

            private CountryList countries;

            @Override
            protected void onPreExecute() {
                super.onPreExecute();

                // The input stays disabled until onPostExecute has the country list and has
                // attached its listeners.
                phoneInput.setEnabled(false);

            }

            @Override
            protected Void doInBackground(Void... voids) {

                // The country list is read off the UI thread; every later step in onPostExecute
                // depends on it.
                countries = SessionManager.getInstance(getActivity()).getCountryList();

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);

                phoneInput.setEnabled(true);

                // The hint is set only for non-empty hintText, and required adds a trailing "*" to
                // the formatted text.
                if(!AppUtils.isEmpty(hintText)){

                    if(required)
                        inputLayout.setHint(AppUtils.formatText(hintText) + "*");
                    else
                        inputLayout.setHint(AppUtils.formatText(hintText));
                }

                phoneInput.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        String text = s.toString();

                        // value is created on the first keystroke if nothing set it earlier.
                        if(value==null){
                            value = new PhoneValue();
                        }

                        value.setNumber(text);

                        // Codes are copied only when non-empty, so an empty field never overwrites
                        // a code already in value, for example one taken from the borrower.
                        if(!AppUtils.isEmpty(countryCode ))
                            value.setCountryCode(countryCode);
                        if(!AppUtils.isEmpty(dialingCode ))
                            value.setDialingCode(dialingCode);

                    }

                    @Override
                    public void afterTextChanged(Editable s) {

                    }
                });
                phoneInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        // The Next action is handed to the listener with this fragment's tag, and
                        // returning true consumes it; any other action returns false and keeps the
                        // default handling.
                        if(actionId== EditorInfo.IME_ACTION_NEXT){

                            if(listener!=null)
                                listener.onResult2(getTag());
                            return true;
                        }
                        return false;
                    }
                });


                // Fill order: a saved value's number first, then the borrower's mobile number,
                // otherwise an empty field.
                if(value!=null){
                    phoneInput.setText(value.getNumber());
                }else if(borrower!=null ){

                    try {
                        // An exception anywhere in this getter chain, such as a null user, leaves
                        // the field empty.
                        String mobileString = borrower.getUser().getMobileNo().getMobileNumber();
                        phoneInput.setText(mobileString);
                    }catch (Exception e){
                        phoneInput.setText("");
                    }

                    // Scans for the first country whose dialing code equals the borrower's,
                    // ignoring case; entries that throw are skipped by the empty catch. Example: a
                    // borrower code "44" matches the entry with dialing code "44", and that
                    // entry's code becomes value's country code.
                    for(Result item : countries.getResult())  {
                        try {

                            if(!item.getDialingCode().equalsIgnoreCase(borrower.getUser().getMobileNo().getDialingCode()))
                                continue;

                            if(value==null){
                                value = new PhoneValue();
                            }

                            value.setDialingCode(item.getDialingCode());
                            value.setCountryCode(item.getCode());
                            break;
                        }catch (Exception e){}
                    }

                    // With a matched value the spinner loads with that country preselected;
                    // otherwise it loads with no selection.
                    if (value != null )
                        loadCountryFlagsWithTitle(countries,rootView,DynamicPhoneFragment.this,DynamicPhoneFragment.this,2,value.getCountryCode());
                    else
                        loadCountryFlags(countries,rootView,DynamicPhoneFragment.this,DynamicPhoneFragment.this,2);

                }else{
                    phoneInput.setText("");
                }

                if(disabled) {
                    // onPostExecute re-enabled the input at its start, so a disabled field is
                    // switched off again here.
                    phoneInput.setEnabled(false);
                }


                // When value holds a dialing code, the country code is derived again from the
                // first list entry with the same dialing code, and the spinner is loaded with that
                // country selected.
                if(!AppUtils.isEmpty(value.getDialingCode() )){

                    for(Result item : countries.getResult())  {

                        try {

                            if(!item.getDialingCode().equalsIgnoreCase(value.getDialingCode()) )
                                continue;

                            value.setCountryCode(item.getCode());
                            break;
                        }catch (Exception e){}
                    }

                    loadCountryFlagsWithTitle(countries,rootView,DynamicPhoneFragment.this,DynamicPhoneFragment.this,2,value.getCountryCode());
                }else{
                    loadCountryFlags(countries,rootView,DynamicPhoneFragment.this,DynamicPhoneFragment.this,2);
                }


                // After 1500 ms a disabled field also turns off both country spinners and clears
                // their background. Each spinner has its own try block, so a failure on the first
                // does not skip the second.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if(disabled){
                            try{
                                firstCountrySpinner.setEnabled(false);
                                firstCountrySpinner.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                            }catch (Exception e){}

                            try{
                                secondCountrySpinner.setEnabled(false);
                                secondCountrySpinner.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.transparent));
                            }catch (Exception e){}

                        }
                    }
                }, 1500);
            }
        }

        AppUtils.executeTask(new Loader());
    }

    /**
     * Required fields pass only when the phone input is not empty, as checked by the validator
     * library's not-empty rule; fields that are not required always pass. phoneInput must already
     * be set by initViews.
     */
    public boolean validate(){
        if(required){

            //do form validation
            com.throrinstudio.android.common.libs.validator.Validate fv1 = new com.throrinstudio.android.common.libs.validator.Validate(phoneInput);
            fv1.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

            com.throrinstudio.android.common.libs.validator.Form fv = new com.throrinstudio.android.common.libs.validator.Form();
            fv.addValidates(fv1);
            boolean valid = fv.validate();

            if(!valid){
                return false;
            }

            return true;
        }else
            return true;
    }
    public void focusInput(){ phoneInput.requestFocus(); }

    @Override
    public void onFirstCountrySelected(com.welvevik.countryflagsdemo.Country country) {
        countryCode = country.getIsoCode();
        dialingCode = String.valueOf(country.getCountryCode());

        if(value==null){
            value = new PhoneValue();
        }

        if(!AppUtils.isEditTextEmpty(phoneInput))
            value.setNumber(phoneInput.getText().toString() );

        if(!AppUtils.isEmpty(countryCode ))
            value.setCountryCode(countryCode);

        if(!AppUtils.isEmpty(dialingCode ))
            value.setDialingCode(dialingCode);
    }

    @Override
    public void onSecondCountrySelected(com.welvevik.countryflagsdemo.Country country) {

        countryCode = country.getIsoCode();
        dialingCode = String.valueOf(country.getCountryCode());

        if(!AppUtils.isEditTextEmpty(phoneInput))

            value.setNumber(phoneInput.getText().toString() );

        if(!AppUtils.isEmpty(countryCode ))
            value.setCountryCode(countryCode);

        if(!AppUtils.isEmpty(dialingCode ))
            value.setDialingCode(dialingCode);
    }

}
