/*
 * Runs a bill-check form in which choosing a service provider fills the bill-type list from that
 * biller's products, choosing a bill type fills the package-plan list, and choosing a plan records
 * selectedPlanIndex. The host passes billPayment, login data, country, category and listener
 * through the setters before the view is created, because onViewCreated reads them straight away.
 * submitForm validates the four fields, builds the account ID and keeps a BillDetails snapshot,
 * then submitCheckBill posts the product and customer IDs through CheckBillTask. A successful
 * reply has one payment mode removed and goes, with the chosen biller and plan, to a new
 * BillPaymentFragment pushed through the listener. The three item listeners share biller, the
 * postpaid/prepaid flags, packagePlans and selectedPlanIndex, so they run in provider, type, plan
 * order.
 */
package com.obnomex.slide.agentapp.fragment.home.billdetails;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.welvevik.countryflagsdemo.Country;
import com.welvevik.countryflagsdemo.FirstCountryListener;
import com.welvevik.countryflagsdemo.SecondCountryListener;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.BillDetails;
import com.obnomex.slide.agentapp.model.BillPayment;
import com.obnomex.slide.agentapp.model.BillerData;
import com.obnomex.slide.agentapp.model.PackagePlan;
import com.obnomex.slide.agentapp.model.ServiceProvider;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.billerconfig.Biller;
import com.obnomex.slide.agentapp.model.billerconfig.Product;
import com.obnomex.slide.agentapp.model.checkbill.CheckBill;
import com.obnomex.slide.agentapp.model.checkbill.PaymentMode;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.countrylist.Result;
import com.obnomex.slide.agentapp.model.userlogin.UserLogin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Implements both country-picker callbacks so that either picker can set countryCode, which
 * submitForm prefers over the country given through setCountry.
 */
public class BillDetailsFragment extends SuperRootFragment implements FirstCountryListener,SecondCountryListener {

    private View rootView;
    private Toolbar toolbar;
    private LinearLayout rootLayout;
    private LinearLayout dummyFocusView;
    private LoadingCompound loadingView;
    private AppCompatButton checkBillButton;
    private ClearableAutoCompleteTextViewAsDropDown serviceProviderView;
    private  ClearableAutoCompleteTextViewAsDropDown  billTypeView;
    private ClearableEditText idEditText;
    private  ClearableAutoCompleteTextViewAsDropDown  packagePlanView;
    private TextView titleView;
    private Spinner countrySpinner;
    private TextInputLayout idInputLayout;
    /**
     * Both are set before the view exists: initViews shows title, and onViewCreated uses idHint as
     * the ID field hint only when it is non-empty.
     */
    private String title,idHint;
    /**
     * The final customer ID built by submitForm and later passed to BillPaymentFragment; it may
     * carry a dialing-code prefix.
     */
    private String accountId;
    private BillPayment billPayment;
    private AgentLogin agentLogin;
    private UserLogin   userLogin;
    private Result country;
    private CountryList countryList;
    /**
     * Dial code from a country-picker callback; while it is still null or empty, submitForm falls
     * back to the dialing code of country.
     */
    private String countryCode;
    private HomeTabFragment listener;
    /**
     * Snapshot of the last submitted form; the provider listener also reads its bill type to
     * choose between postpaid and prepaid when a biller offers both.
     */
    private BillDetails billDetails;

    @Override
    public void setTitle2(String title) {
        this.title = title;
    }


    public void setIdHint(String idHint)
    {
        this.idHint = idHint;
    }


    public void setBillPayment(BillPayment billPayment) {
        this.billPayment = billPayment;
    }

    public void setAgentLogin(AgentLogin agentLogin) {
        this.agentLogin = agentLogin;
    }


    public void setUserLogin(UserLogin userLogin)
      {
        this.userLogin = userLogin;
      }


      public      void        setLoginType(int loginType)
      {
              this.loginType = loginType;
      }

    /**
     * Wraps the one country in a single-entry CountryList, which onViewCreated gives to the flag
     * picker for Singapore mobile bills; country also supplies the dialing code in submitForm when
     * no picker code is set.
     */
    public void setCountry(Result country)
    {
        this.country = country;
        countryList = new CountryList();
        countryList.setResult(new ArrayList<Result>());
        countryList.getResult().add(country);
    }

    public  void    setListener(HomeTabFragment listener)
    {
        this.listener = listener;
    }
    /**
     * Rebuilt by the provider and bill-type listeners; packagePlans is read at selectedPlanIndex
     * by submitForm and CheckBillTask, so the index only has meaning for the current list.
     */
    private ArrayList<ServiceProvider>  serviceProviders;
    private ArrayList<PackagePlan>      packagePlans;
    private    int selectedPlanIndex;
    /**
     * Only 102 changes behavior: submitCheckBill then adds user_profile_id taken from userLogin.
     */
    private    int loginType    =   101;
    /**
     * Shared by both listeners: the provider listener sets them from the biller's products, and
     * the bill-type listener narrows them to one side when both are true, which decides which
     * products become plans.
     */
    boolean hasPostpaid = false,hasPrepaid = false;
    /**
     * Compared case-insensitively with KH in submitForm; on a match the ID is sent without any
     * dialing code.
     */
    private   String category;

  public void        setCategory(String category)
  {
    this.category = category;
  }


        /**
         * This binds every view and sets up the toolbar and root focus. It must
         * run before anything below touches these fields, which is why onViewCreated calls it
         * first.
         */
        public void initViews() {



            toolbar                     =               rootView.findViewById(R.id.toolbar);
            AppUtils.setupToolbar(getActivity(),toolbar,activityBackListener,this,false);
            dummyFocusView              =               rootView.findViewById(R.id.LLDummyFocusView);
            rootLayout                  =               rootView.findViewById(R.id.LLRoot);

            // Gives the root and dummy focus view to AppUtils; the dropdown handlers later call
            // requestFocus on dummyFocusView to pull focus off the text fields.
            AppUtils.setupRootLayout(getActivity(), rootLayout, dummyFocusView);
            loadingView                 =               rootView.findViewById(R.id.ld);
            checkBillButton             =               rootView.findViewById(R.id.btnCheckBill);
            serviceProviderView         =               rootView.findViewById(R.id.etServiceProvider);
            billTypeView                =               rootView.findViewById(R.id.etBillType);
            idEditText                  =               rootView.findViewById(R.id.etID);
            packagePlanView             =               rootView.findViewById(R.id.etPackagePlan);
            titleView                   =               rootView.findViewById(R.id.tbTitle);
            countrySpinner              =               rootView.findViewById(R.id.spinner);

            idInputLayout               =               rootView.findViewById(R.id.tiID);
            // title must already be set, since it is shown only here.
            titleView.setText(title);


        }

  /**
   * After returning to this screen, the plan is matched again by the text left in packagePlanView,
   * case-insensitively. This keeps selectedPlanIndex pointing at the shown plan, because
   * submitForm and CheckBillTask both read packagePlans at that index.
   */
  @Override
  public void onResume() {
    super.onResume();
        // Both checks cover a resume before the view or the first plan list exists.
        if (packagePlanView != null && packagePlans != null) {
          for (int i = 0; i < packagePlans.size(); i++) {
            // getColumnFieldLeft holds the product name, the same text that is put into the field
            // when a plan is selected.
            if (packagePlans.get(i).getColumnFieldLeft().compareToIgnoreCase(packagePlanView.getText()
                .toString()) == 0) {

              planClickListener.onItemClick(null, null, i, 0);
              selectedPlanIndex = i;
              break;
            }
          }
        }

  }

  @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            rootView = inflater.inflate(R.layout.billdetailsfragment_layout, container, false);


            return rootView;
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // initViews runs first because every later step uses the views it binds.
            initViews();
            AppUtils.trackScreen(getActivity(),"Screen: Bill Detail");

            // Singapore mobile bills show a fixed, disabled country code picker
                if(agentLogin   !=  null)
                {
                    // Agent logins read the country from the agent user's host address, and user
                    // logins below read it from the result's host address; both branches also need
                    // billPayment set, since its name must be Mobile.
                    if(this.agentLogin.getResult().getUser().getHostAddress().getCountry().equals("SG")
                            && billPayment.getName().equalsIgnoreCase("Mobile")) {

                        countrySpinner.setVisibility(View.VISIBLE);
                        countrySpinner.setEnabled(false);
                        // Passes this fragment as both picker callbacks, so a selection in either
                        // picker sets countryCode.
                        loadCountryFlags(countryList, rootView, this, this,4);
                    }

                }
                else if(userLogin   !=  null)
                {
                    if(this.userLogin.getResult().getHostAddress().getCountry().equals("SG")
                            && billPayment.getName().equalsIgnoreCase("Mobile")) {

                        countrySpinner.setVisibility(View.VISIBLE);
                        countrySpinner.setEnabled(false);
                        loadCountryFlags(countryList, rootView, this, this,4);
                    }

                }



            if(!AppHelper.isEmpty(idHint))
                idInputLayout.setHint(idHint);

            // Each biller becomes one ServiceProvider; the inner try drops only a biller whose
            // logo URL chain throws, and the outer try catches a biller list that cannot be read,
            // keeping whatever was already added.
            serviceProviders    =   new ArrayList<>();
            try {
              for (Biller biller : billPayment.getBillData().getBiller()) {
                try {
                  ServiceProvider    serviceProvider =  new ServiceProvider();
                  serviceProvider.setName(biller.getName());
                  serviceProvider.setProduct(biller.getProduct());
                  serviceProvider.setImgResourceId(R.drawable.slide_icn_mobile_p);
                  serviceProvider.setImgurl(biller.getLogoImageName().getUrl().getS());
                  serviceProviders.add(serviceProvider);
                }
                catch (Exception x)
                {
                  x.printStackTrace();
                }
              }
            }
            catch (Exception x)
            {
              x.printStackTrace();
            }
            // Sorted case-insensitively by name; providerClickListener reads
            // serviceProviders.get(i), so it relies on dropdown positions matching this sorted
            // list.
            Collections.sort(serviceProviders, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {

                    return a((ServiceProvider) o1, (ServiceProvider) o2);
                }

                public int a(ServiceProvider lhs, ServiceProvider rhs) {
                    return lhs.getName().compareToIgnoreCase(rhs.getName());
                }
            });
            ServiceProviderAdapter2    serviceProviderAdapter      =   new ServiceProviderAdapter2(getActivity(),serviceProviders);
            serviceProviderView.setAdapter(serviceProviderAdapter);


            // Consumes every touch: focus moves to the dummy view and the keyboard hides, so the
            // field works as a picker and opens its dropdown instead of taking typed text.
            serviceProviderView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {

                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    serviceProviderView.showDropDown();
                    serviceProviderView.handleTouch(view, motionEvent);
                    return true;
                }
            });

            // Gives focus that arrives without a touch the same picker behavior.
            serviceProviderView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        dummyFocusView.requestFocus();
                        AppUtils.hideKeyboard(getActivity());
                        serviceProviderView.showDropDown();
                    }
                }
            });

            serviceProviderView.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    // i2 is the number of characters just inserted; a change that inserts none,
                    // such as clearing the field, disables the bill type field, and any insertion
                    // enables it.
                    if (i2 <= 0) {
                        billTypeView.setEnabled(false);
                    }
                    else
                    {
                        billTypeView.setEnabled(true);

                    }
                }

                @Override
                public void afterTextChanged(Editable editable) {

                }
            });

            serviceProviderView.setOnItemClickListener(providerClickListener);

            // With one provider the choice is made for the user: the listener builds the bill
            // types first, and the setText after it enables the bill type field through the
            // watcher above.
            if(serviceProviders.size()   ==  1)
            {
                providerClickListener.onItemClick(null,null,0,0);
                serviceProviderView.setText(serviceProviders.get(0).getName());
            }

            // Every edit of the ID re-evaluates the Check Bill button.
            idEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                   updateCheckBillButton();


                }

                @Override
                public void afterTextChanged(Editable presentPasswordEditText) {

                }
            });

            // Enter on key-down submits just like the button, and returning true keeps that Enter
            // from reaching the field.
            idEditText.setOnKeyListener(new View.OnKeyListener() {
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // If the event is a key-down event on the "enter" button
                    if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                            (keyCode == KeyEvent.KEYCODE_ENTER)) {
                        submitForm();
                        return true;
                    }
                    return false;
                }
            });

            checkBillButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    submitForm();
                }
            });

            // billDetails is assigned only in submitForm, so these blocks refill the form
            // only after an earlier submit. On first display billDetails is null, and the
            // exception leaves the fields empty.
            try {
                for (int i = 0; i < serviceProviderView.getAdapter().getCount(); i++) {
                    if (((ServiceProvider) serviceProviderView.getAdapter().getItem(i)).getName().compareToIgnoreCase(billDetails.getServiceProvider()) == 0) {
                        providerClickListener.onItemClick(null, null, i, 0);
                        serviceProviderView.setText(billDetails.getServiceProvider());
                        break;
                    }
                }
            }
            catch (Exception ex)
            {
            }
            // Runs after the provider restore, so billTypeView already holds that provider's
            // adapter.
            try {
                for (int i = 0; i < billTypeView.getAdapter().getCount(); i++) {
                    if (((ServiceProvider) billTypeView.getAdapter().getItem(i)).getName().compareToIgnoreCase(billDetails.getBillType()) == 0) {
                        billTypeClickListener.onItemClick(null, null, i, 0);
                        billTypeView.setText(billDetails.getBillType());
                        break;
                    }

                }
            }
            catch (Exception ex)
            {
            }

            // Needs the plan adapter that the bill type restore has just built.
            try {
              for (int i = 0; i < packagePlanView.getAdapter().getCount(); i++) {
                if (((ServiceProvider) packagePlanView.getAdapter().getItem(i)).getName()
                    .compareToIgnoreCase(billDetails.getPackagePlan()) == 0) {
                  planClickListener.onItemClick(null, null, i, 0);
                  selectedPlanIndex = i;
                  packagePlanView.setText(billDetails.getPackagePlan());
                  break;
                }
              }
            }
            catch (Exception x)
            {
              x.printStackTrace();
            }
            // The saved ID is the full accountId, so any dialing-code prefix added on submit
            // appears in the field; the field is enabled first in case the plan restore did not
            // enable it.
            try {
                if (!AppHelper.isEmpty(billDetails.getId()) ) {
                        idEditText.setEnabled(true);
                        idEditText.setText(billDetails.getId());

                }
            }
            catch (Exception ex)
            {


            }
        }

        public void     updateCheckBillButton() {

            if (!AppHelper.isEditTextEmpty(serviceProviderView) && !AppHelper.isEditTextEmpty(billTypeView) && !AppHelper.isEditTextEmpty(packagePlanView)) {

                checkBillButton.setVisibility(View.VISIBLE);
            }
            else
                checkBillButton.setVisibility(View.GONE);

            // Both checks set the visibility in turn, so this ID check decides the final state:
            // with text in the ID field the button shows, otherwise it is hidden, whatever the
            // three dropdowns hold.
            if (idEditText.length() > 0) {

                checkBillButton.setVisibility(View.VISIBLE);
            }
            else
                checkBillButton.setVisibility(View.GONE);
        }

  /**
   * Nothing is submitted unless formValidator.validate() returns true. productId is read from
   * packagePlans at selectedPlanIndex, so that index must belong to the current plan list.
   */
  public void submitForm()
  {
    // Each field gets its own NotEmptyValidator; the Form below checks all four together.
    com.throrinstudio.android.common.libs.validator.Validate  serviceProviderValidator    =   new com.throrinstudio.android.common.libs.validator.Validate(this.serviceProviderView);
    serviceProviderValidator.addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
    com.throrinstudio.android.common.libs.validator.Validate  billTypeValidator           =   new com.throrinstudio.android.common.libs.validator.Validate(this.billTypeView);
    billTypeValidator   .addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));
    com.throrinstudio.android.common.libs.validator.Validate  packagePlanValidator        =   new com.throrinstudio.android.common.libs.validator.Validate(this.packagePlanView);
    packagePlanValidator    .addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

    com.throrinstudio.android.common.libs.validator.Validate  idValidator                 =   new com.throrinstudio.android.common.libs.validator.Validate(this.idEditText);
    idValidator                                 .addValidator(new com.throrinstudio.android.common.libs.validator.validator.NotEmptyValidator(getActivity()));

    com.throrinstudio.android.common.libs.validator.Form   formValidator               =   new com.throrinstudio.android.common.libs.validator.Form();

    formValidator           .addValidates(serviceProviderValidator);
    formValidator           .addValidates(billTypeValidator);
    formValidator           .addValidates(packagePlanValidator);
    formValidator           .addValidates(idValidator);
    if(formValidator.validate()) {
      // The product ID comes from the plan at selectedPlanIndex, not from the text in the plan
      // field.
      productId = packagePlans.get(selectedPlanIndex).getProduct().getId();
      billDetails     =   new BillDetails();
      billDetails.setServiceProvider(serviceProviderView.getText().toString());
      billDetails.setBillType(billTypeView.getText().toString());
      billDetails.setPackagePlan(packagePlanView.getText().toString());
      try
      {

        // A picker countryCode wins over the country from setCountry, and category KH sends the
        // bare ID in either case. Example: countryCode 65, a category other than KH and ID 1234
        // give 651234.
        if(!AppHelper.isEmpty(countryCode)) {
          if(category.compareToIgnoreCase("KH")  ==  0)
          {
            accountId = idEditText.getText().toString();

          }
          else
            accountId = countryCode +idEditText.getText().toString();
        }
        else if(country  !=  null) {
          if(category.compareToIgnoreCase("KH")  ==  0)
          {
            accountId = idEditText.getText().toString();

          }
          else
            accountId = country.getDialingCode() + idEditText.getText().toString();
        }
        else
          accountId = idEditText.getText().toString();

      }

      catch (Exception x)
      {

        // Any exception, such as a null category, falls back to the bare ID.
        accountId = idEditText.getText().toString();
      }
        // customerId goes into the request, and billDetails keeps the same value for a later
        // restore.
        customerId  =   accountId;
        billDetails.setId(accountId);
      submitCheckBill();
    }

  }
  /**
   * Called from the dropdown and also directly with null views, so it uses only i. It clears the
   * bill type, finds the biller whose name matches the chosen provider case-insensitively, and
   * rebuilds the bill-type choices from that biller's products.
   */
  private AdapterView.OnItemClickListener providerClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        billTypeView.setText("");
      for (Biller biller2 : billPayment.getBillData().getBiller()) {
        if (serviceProviders.get(i).getName().compareToIgnoreCase(biller2.getName()) == 0)
        {
          biller = biller2;
          break;
        }
      }
      ArrayList<ServiceProvider>    billTypes   =   new ArrayList<>();
      // The flags are reset for each provider so a previous biller's types do not carry over; a
      // product whose transaction type code is null throws and ends the scan at that point.
      hasPostpaid = false;
      hasPrepaid = false;
                try{
        for(Product product : biller.getProduct())
        {
          if(product.getTransactionTypeCode().compareToIgnoreCase("postpaid") ==0){
            hasPostpaid =true;
          }
          if(product.getTransactionTypeCode().compareToIgnoreCase("prepaid") == 0){
            hasPrepaid = true;
          }

        }
      }

                  catch (Exception ex)
                {

                }

        // At most two entries, Postpaid and Prepaid, each added only if some product has that
        // type.
        if(hasPostpaid) {
          ServiceProvider    billType    =   new ServiceProvider();
          billType.setName(getString(R.string.Postpaid));
          billType.setImgResourceId(R.drawable.slide_icn_mobile_p);
          billTypes.add(billType);

        }

        if(hasPrepaid) {
          ServiceProvider    billType    =   new ServiceProvider();
          billType.setName(getString(R.string.Prepaid));
          billType.setImgResourceId(R.drawable.slide_icn_mobile_p);
          billTypes.add(billType);
        }

        // When both exist, the code below and billTypeClickListener treat position 0 as postpaid
        // and position 1 as prepaid.
        Collections.sort(billTypes, new Comparator() {
          @Override
          public int compare(Object o1, Object o2) {

            return a((ServiceProvider) o1, (ServiceProvider) o2);
          }

          public int a(ServiceProvider lhs, ServiceProvider rhs) {
            return lhs.getName().compareToIgnoreCase(rhs.getName());
          }
        });
        ServiceProviderAdapter    serviceProviderAdapter      =   new ServiceProviderAdapter(getActivity(),billTypes);

        billTypeView.setAdapter(serviceProviderAdapter);

        // These are attached again on every provider selection; the touch and focus listeners
        // replace the earlier ones, while addTextChangedListener adds one more watcher each time.
        billTypeView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                dummyFocusView.requestFocus();
                AppUtils.hideKeyboard(getActivity());
                billTypeView.showDropDown();
                billTypeView.handleTouch(view, motionEvent);
                return true;
            }
        });
        billTypeView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    dummyFocusView.requestFocus();
                    AppUtils.hideKeyboard(getActivity());
                    billTypeView.showDropDown();
                }
            }
        });

        billTypeView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // An insertion enables the plan field, and clearing the field disables it.
                if (i2 > 0) {
                    packagePlanView.setEnabled(true);
                }
                else
                {
                    packagePlanView.setEnabled(false);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        billTypeView.setOnItemClickListener(billTypeClickListener);
        // When only one type is available, it is selected automatically at position 0.
        if(hasPostpaid && !hasPrepaid)
        {
          billTypeView.setText(billTypes.get(0).getName());
          billTypeClickListener.onItemClick(null,null,0,0);
        }
        else if(!hasPostpaid && hasPrepaid)
        {
          billTypeView.setText(billTypes.get(0).getName());
          billTypeClickListener.onItemClick(null,null,0,0);
        }
        else if(hasPostpaid && hasPrepaid)
        {
          // With both types, a choice is made only when restoring after a submit: a saved prepaid
          // type selects position 1, anything else position 0; otherwise the user has to choose.
          if(billDetails !=  null)
          {
            if(billDetails.getBillType().compareToIgnoreCase("prepaid")   ==  0)
            {
              hasPrepaid = true;
              hasPostpaid = false;
              billTypeView.setText(billTypes.get(1).getName());
              billTypeClickListener.onItemClick(null,null,1,0);
            }
            else
            {
              hasPrepaid = false;
              hasPostpaid = true;
              billTypeView.setText(billTypes.get(0).getName());
              billTypeClickListener.onItemClick(null,null,0,0);
            }
          }

        }
            }
        };


  /**
   * Turns the chosen type into the plan list. It scans the biller's products again to set the
   * flags and, when both types exist, keeps only the one at position i: 0 means postpaid, any
   * other value prepaid.
   */
  private AdapterView.OnItemClickListener billTypeClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            packagePlanView.setText("");
      // This scan only sets flags to true, so a side cleared by an earlier call comes back before
      // the choice below narrows it again.
      try{
        for(Product product : biller.getProduct())
        {
          if(product.getTransactionTypeCode().compareToIgnoreCase("postpaid") ==0){
            hasPostpaid =true;
          }
          if(product.getTransactionTypeCode().compareToIgnoreCase("prepaid") == 0){
            hasPrepaid = true;
          }

        }
      }

      catch (Exception ex)
      {

      }
      try
      {
        if(hasPostpaid && hasPrepaid)
        {
          if(i  ==  0) {
            hasPrepaid = false;
            hasPostpaid = true;
          }
          else
          {
            hasPrepaid = true;
            hasPostpaid = false;
          }
        }
      }
      catch (Exception ex)
      {

      }

            packagePlans    =   new ArrayList<>();
      try{
        // Prepaid wins when both flags are set, but the narrowing above leaves only one of them
        // set in that case.
        for(Product product : biller.getProduct())
        {
          if(hasPrepaid) {
            if (product.getTransactionTypeCode().compareToIgnoreCase("prepaid") == 0) {
              PackagePlan packagePlan = new PackagePlan();
              packagePlan.setColumnFieldLeft(product.getName());
              packagePlan.setProduct(product);
              packagePlans.add(packagePlan);
            }
          }
          else if(hasPostpaid)
          {
            if (product.getTransactionTypeCode().compareToIgnoreCase("postpaid") == 0) {
              PackagePlan packagePlan = new PackagePlan();
              packagePlan.setColumnFieldLeft(product.getName());
              packagePlan.setProduct(product);
              packagePlans.add(packagePlan);
            }
          }
        }
      }

      catch (Exception ex)
      {
            }
        packagePlanView.setText("");
        // Natural order on the lowercased names: digit runs compare as numbers, other runs as
        // text. Example: 9 gb against 10 gb splits into the runs 9 and 10, and 9 < 10 gives -1, so
        // 9 gb comes first, although plain string order would put 10 gb first.
        Collections.sort(packagePlans, new Comparator() {
          @Override
          public int compare(Object o1, Object o2) {

            return a((PackagePlan) o1, (PackagePlan) o2);
          }

          public int a(PackagePlan p1, PackagePlan p2) {
            String   lhs    =   p1.getColumnFieldLeft().toLowerCase();
            String   rhs   =    p2.getColumnFieldLeft().toLowerCase();
            if(rhs  ==  null || lhs == null)
              return 0;
            int s1Length = lhs.length();
            int s2Length = rhs.length();
            int thisMarker = 0;
            int thatMarker = 0;

            while (thisMarker < s1Length && thatMarker < s2Length) {
              char thisChar = lhs.charAt(thisMarker);
              char thatChar = rhs.charAt(thatMarker);
              // Chunk buffers span the whole string; unused slots stay '\0'
              char[] thisChunk = new char[s1Length];
              char[] thatChunk = new char[s2Length];

              // Collect a run of only digits or only non-digits
              int thisIndex = 0;
              while (true) {
                // A run ends at the end of the string or at the first character whose
                // digit/non-digit kind differs from the run's first character.
                thisChunk[thisIndex++] = thisChar;
                if (++thisMarker >= s1Length) {
                  break;
                }
                thisChar = lhs.charAt(thisMarker);
                if (Character.isDigit(thisChar) != Character.isDigit(thisChunk[0])) {
                  break;
                }
              }

              int thatIndex = 0;
              while (true) {
                thatChunk[thatIndex++] = thatChar;
                if (++thatMarker >= s2Length) {
                  break;
                }
                thatChar = rhs.charAt(thatMarker);
                if (Character.isDigit(thatChar) != Character.isDigit(thatChunk[0])) {
                  break;
                }
              }

              String thisChunkText = new String(thisChunk);
              String thatChunkText = new String(thatChunk);

              // If both chunks contain numeric characters, sort them numerically
              int result;
              if (Character.isDigit(thisChunk[0]) && Character.isDigit(thatChunk[0])) {
                // trim strips the trailing '\0' padding, which lies below the space character,
                // before parsing.
                result = Integer.valueOf(Integer.parseInt(thisChunkText.trim()))
                    .compareTo(Integer.valueOf(Integer.parseInt(thatChunkText.trim())));
              } else {
                result = thisChunkText.compareTo(thatChunkText);
              }

              if (result != 0)
                return result;
            }

            // Reached when one string runs out with all compared runs equal; the shorter string
            // then sorts first.
            return s1Length - s2Length;
          }
        });
        PackagePlanAdapter packagePlanAdapter = new PackagePlanAdapter(getActivity(),packagePlans);
        packagePlanView.setAdapter(packagePlanAdapter);
        packagePlanView.setOnTouchListener(new View.OnTouchListener() {
          @Override
          public boolean onTouch(View view, MotionEvent motionEvent) {

            dummyFocusView.requestFocus();
            AppUtils.hideKeyboard(getActivity());
            packagePlanView.showDropDown();
            packagePlanView.handleTouch(view, motionEvent);
            return true;
          }
        });
        packagePlanView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
          @Override
          public void onFocusChange(View view, boolean hasFocus) {
            if (hasFocus) {
              dummyFocusView.requestFocus();
              AppUtils.hideKeyboard(getActivity());
              packagePlanView.showDropDown();
            }
          }
        });

        packagePlanView.addTextChangedListener(new TextWatcher() {
          @Override
          public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

          }

          @Override
          public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            if (i2 > 0) {
              idEditText.setEnabled(true);
            }
            else
            {
              idEditText.setEnabled(false);

            }
          }

          @Override
          public void afterTextChanged(Editable editable) {

          }
        });

        packagePlanView.setOnItemClickListener(planClickListener);

        // A single plan is selected and shown at once; setText also enables the ID field through
        // the watcher above.
        if(packagePlans.size()  ==  1) {
                    planClickListener.onItemClick(null, null, 0, 0);
                    selectedPlanIndex = 0;
                    packagePlanView.setText(packagePlans.get(0).getColumnFieldLeft());
                }
            }
        };

        /**
         * Only records the position, since the plan is looked up in packagePlans when needed,
         * which is why callers can pass null views.
         */
        private AdapterView.OnItemClickListener planClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {


            selectedPlanIndex = i;
            }
        };

  /**
   * Set by providerClickListener and read by the bill type listener and CheckBillTask; it keeps
   * its last value if no biller name matches.
   */
  private Biller biller;
  /**
   * Filled by submitForm just before submitCheckBill sends them.
   */
  private  String productId,customerId;

  /**
   * Sends a POST with request code 100 to the check-bill URL carrying the customer and product
   * IDs; the task's callbacks handle the loading view and the reply.
   */
  public void submitCheckBill()
  {
    CheckBillTask checkBillTask = new CheckBillTask();
    checkBillTask.setUrl(getApiManager().getCheckBillUrl(), getBaseActivity());
    checkBillTask.setContext(getActivity());
    checkBillTask.setMethod("post");
    checkBillTask.setRequestCode(100);
    checkBillTask.setHeaders(AppUtils.getHeaders((Context) getActivity()));
    checkBillTask.addParam("customer_id",customerId);
    checkBillTask.addParam("product_id",productId);
      // With login type 102 the user's profile id is also sent, so userLogin must be set in that
      // case.
      if(loginType  ==  102) {
        checkBillTask.addParam("user_profile_id", userLogin.getResult().getId());
      }
    checkBillTask.execute();
  }


  /**
   * Both pickers write the same countryCode, so the last selection wins.
   */
  @Override
  public void onFirstCountrySelected(Country country) {
    countryCode = country.getDialCode();

  }

  @Override
  public void onSecondCountrySelected(Country country) {
    countryCode = country.getDialCode();

  }

  /**
   * Works on the fragment's own fields and views, so it reads accountId, biller, packagePlans and
   * selectedPlanIndex as they stand when the reply arrives.
   */
  private class   CheckBillTask  extends AsyncRequestTask
  {
    @Override
    protected void onRequestStart() {
      loadingView.showLoading();
    }

    @Override
    protected void onResponse(JsonResponse response) {
      loadingView.hideLoading(true);
      // Starts with a generic error text; a server message may replace it, and a non-empty message
      // is shown in a dialog from the catch below.
      String    message     =   AppUtils.getErrorMessage(getActivity(),response);
      try {
        boolean bool = AppUtils.isValidResponse(response, getActivity(), BillDetailsFragment.this);
        // Failures are signalled by throwing, so every error path ends in the single catch below.
        if (!bool)
          throw new Exception(getResources().getString(R.string.show_error));

        final CheckBill checkBill       =   new GsonBuilder().create().fromJson(response.body, CheckBill.class);
        // Only status code 6035 continues; any other code ends in the dialog, using the server's
        // own message when it has one.
        if (checkBill.getStatusCode() != 6035) {
          if(!AppHelper.isEmpty(checkBill.getMessage().toString()))
            message     =   checkBill.getMessage().toString();
          throw new Exception(getResources().getString(R.string.show_error));
        }
        // The payment modes are filtered off the main thread, and the next screen is built once
        // that is done.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

          @Override
          protected Void doInBackground(Void... p1) {
              // Iterator.remove deletes entries while walking the list, which a for-each loop
              // could not do without a ConcurrentModificationException; every mode whose code
              // equals EWA, ignoring case, is dropped.
              Iterator<PaymentMode> iterator = checkBill.getResult().getProductFee().getPaymentMode().iterator();
              while (iterator.hasNext()) {
                  if (iterator.next().getPaymentCode().equalsIgnoreCase("EWA"))
                      iterator.remove();

              }

              return null;
          }

          @Override
          protected void onPostExecute(Void v) {
              super.onPostExecute(v);
              // The fragment may have been detached while the task ran; in that case nothing is
              // pushed.
              if (getActivity() == null)
                  return;
              BillerData  billerData  =   new BillerData();
              billerData.setCheckbill(checkBill);
              billerData.setBiller(biller);
              // The plan comes from packagePlans at selectedPlanIndex, which must still match the
              // submitted plan.
              billerData.setProduct(packagePlans.get(selectedPlanIndex).getProduct());
              getActivity().runOnUiThread(new Runnable() {
                  @Override
                  public void run() {
                      BillPaymentFragment billPaymentFragment =   new BillPaymentFragment();
                      billPaymentFragment.setNavigator(listener);
                      // accountId is passed rather than the raw field text, so any dialing-code
                      // prefix goes along.
                      billPaymentFragment.setCustomerId(accountId);
                      billPaymentFragment.setBillerData(billerData);
                      billPaymentFragment.setAgentLogin(agentLogin);
                      listener.pushFragment(billPaymentFragment);
                  }
              });
          }

      });
      }
      catch (Exception x)
      {
        if(!AppHelper.isEmpty(message))
          AppHelper.showMessageDialog(getActivity(),message);
      }
    }
  }
}
