/*
 * Shows and saves a borrower's business profile as a column of form fragments: a few fixed fields
 * followed by server-defined dynamic ones. On view creation the calls chain through the async
 * tasks. GetProfileTask loads the saved profile, LoadFragmentsTask builds and attaches the fields,
 * and LoanMappingTask pre-fills some of them. Saving runs PostStaticTask (business name and photo)
 * and then PostDynamicTask (all form fields); a successful dynamic save closes the screen. All
 * tasks share FragmentHolder, which owns the field fragments and the loaded profile. listingModel,
 * and readOnly if needed, must be set before the view is created.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.forms.StringResultListener;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicCurrencyAmountFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicHeaderFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicImagePickerFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicNumericFieldFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information.dynamic.DynamicTextFieldFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.LoanMappingModel;
import com.obnomex.slide.agentapp.model.loan.myloan.business_profile.listing.BusinessProfileListing;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.BusinessPlanListingModel;

import java.util.ArrayList;

import org.json.JSONObject;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class BusinessProfileFragment extends SuperRootFragment implements StringResultListener {

  private View rootView;
  /**
   * Created only when null, so the field list and profile persist across view recreation for as
   * long as this fragment instance lives.
   */
  private FragmentHolder holder;
  /* Views */
  private LoadingCompound loadingView;
  private LinearLayout rootLayout;
  private ScrollView scrollView;
  private static final int LAYOUT_ID = R.layout.fragment_borrower_business_profile;
  private TextView saveButton;
  private BusinessPlanListingModel listingModel;
  private MyLoansTabFragment callback;
  /**
   * These action codes only select a branch in performAction, or in performPostDetails for
   * ACTION_POST_DETAILS. Their values carry no other meaning.
   */
  private int ACTION_LOAD_FRAGMENTS = 100;
  private int ACTION_POST_DYNAMIC = 101;
  private int ACTION_POST_DETAILS = 102;
  private int ACTION_GET_PROFILE = 455;
  private int ACTION_POST_STATIC = 619;
  /**
   * Each field fragment is tagged with this prefix plus its position: the image picker is
   * BUSINESS_PROFILE0, the header BUSINESS_PROFILE1, the name field BUSINESS_PROFILE2, and dynamic
   * fields follow from BUSINESS_PROFILE3.
   */
  private final String fragmentTagPrefix = "BUSINESS_PROFILE";
  private boolean readOnly = false;

  /**
   * Must be set before onViewCreated, since both the save button's visibility and every built
   * field read this flag at that time.
   */
  public void setReadOnly(boolean readOnly) {
    this.readOnly = readOnly;
  }

  /**
   * Required before the view is created, because every request reads
   * listingModel.getResult().getId().
   */
  public void setListingModel(BusinessPlanListingModel model) {
    listingModel = model;
  }

  public void setCallback(MyLoansTabFragment callback) {
    this.callback = callback;
  }

  private void bindViews() {
    Toolbar toolbar = rootView.findViewById(R.id.toolbar);
    AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this,false);
    loadingView = rootView.findViewById(R.id.ld);
    rootLayout = rootView.findViewById(R.id.LLRoot);
    scrollView = rootView.findViewById(R.id.sv);
    saveButton = rootView.findViewById(R.id.tvSave);
    // In read-only mode the save button is hidden, so the save chain cannot start.
    if (readOnly) {
      saveButton.setVisibility(View.GONE);
    } else {
      saveButton.setVisibility(View.VISIBLE);
    }
  }

  @Override
  public View onCreateView(LayoutInflater inf, ViewGroup c, Bundle b) {
    rootView = inf.inflate(LAYOUT_ID, c, false);
    return rootView;
  }

  @Override
  public void onViewCreated(View v, Bundle b) {
    super.onViewCreated(v, b);
    bindViews();

    if (holder == null) {
      holder = new FragmentHolder();
    }

    setupSaveClick();

    // Starts the load chain: the profile is fetched first so addStaticFields can pre-fill the name
    // and photo from it.
    performAction(ACTION_GET_PROFILE);
  }

  /**
   * Each branch builds a request with the access-token headers and fires it. The matching task's
   * onResponse continues the flow.
   */
  private void performAction(int action) {
    if (action == ACTION_LOAD_FRAGMENTS) {
      LoadFragmentsTask task = new LoadFragmentsTask();
      task.setContext(getActivity());
      task.setUrl(getApiManager().getDynamicFormUrl(),
          getLoanActivity());
      task.setMethod("post");
      task.addParam("page_code", "business_profile");
      task.addParam("loan_borrower_id", listingModel.getResult().getId());
      task.setHeaders(
          AppUtils.getHeaders(getActivity(),
              SessionManager.getInstance(getActivity()).getAccessToken()));
      task.execute();
    } else if (action == ACTION_POST_DYNAMIC) {
      PostDynamicTask task = new PostDynamicTask();
      task.setContext(getActivity());
      task.setUrl(
          ApiService.getInstance(getActivity()).getSaveDynamicFormUrl(),
          getLoanActivity());
      task.addParam("page_code", "business_profile");
      task.addParam("loan_borrower_id", listingModel.getResult().getId());

      // addFormParams appends every field fragment's value to the request, so holder.fragments
      // must already be built.
      task = (PostDynamicTask) AppUtils.addFormParams(getActivity(), task, holder.fragments);
      task.setHeaders(
          AppUtils.getHeaders(getActivity(),
              SessionManager.getInstance(getActivity()).getAccessToken()));
      task.execute();
    } else if (action == ACTION_GET_PROFILE) {
      GetProfileTask task = new GetProfileTask();
      task.setContext(getActivity());
      task.setUrl(ApiService.getInstance(getActivity()).getBusinessProfileUrl(),
          getLoanActivity());
      task.addParam("loan_borrower_id", listingModel.getResult().getId());
      // The same listing id is sent as both loan_borrower_id and reference_id.
      task.addParam("reference_id", listingModel.getResult().getId());
      task.addParam("business_profile_type", "loan");
      task.setHeaders(
          AppUtils.getHeaders(getActivity(),
              SessionManager.getInstance(getActivity()).getAccessToken()));
      task.execute();
    } else if (action == ACTION_POST_STATIC) {
      PostStaticTask task = new PostStaticTask();
      task.setContext(getActivity());
      task.setUrl(ApiService.getInstance(getActivity()).getSaveBusinessProfileUrl(),
          getLoanActivity());
      task.addParam("business_profile_type", "loan");
      task.addParam("reference_id", listingModel.getResult().getId());

      // If reading a value throws, that parameter is left out and the error logged, and the
      // request still goes ahead.
      try {
        task.addParam("business_name",
            getBusinessName());
      } catch (Exception e) {
        AppUtils.logError(getActivity(),
            "E.PostSaveBorrowerProfileStaticTask.BusinessName",
            AppUtils.getStackTraceString(e));
      }

      try {
        task.addParam("selfie_image_url",
             getSelfieImageUrl());
      } catch (Exception e) {
        AppUtils.logError(getActivity(),
            "E.PostSaveBorrowerProfileStaticTask.SelfieImageUrl",
            AppUtils.getStackTraceString(e));
      }
      task.addParam("borrower_business_profile_id", listingModel.getResult().getId());
      task.setHeaders(
          AppUtils.getHeaders(getActivity(),
              SessionManager.getInstance(getActivity()).getAccessToken()));
      task.execute();
    }
  }

  private void setupSaveClick() {
    saveButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Nothing is posted unless every field in holder.fragments passes validation against
        // rootLayout.
        if (AppUtils.validateFields(holder.fragments, rootLayout)) {
          performAction(ACTION_POST_STATIC);
        }
      }
    });
  }

  @Override
  public void onResult2(String result) {
    FragmentHolder current = holder;
  }

  /**
   * Builds the form from the dynamic-form response and attaches each field fragment to rootLayout,
   * then triggers the loan-mapping pre-fill.
   */
  private class LoadFragmentsTask extends AsyncRequestTask {

    @Override
    protected void onRequestStart() {
      loadingView.showLoading();
    }

    @Override
    protected void onResponse(JsonResponse r) {
      String errorMessage = null;
      try {
        errorMessage = AppUtils.getErrorMessage(getActivity(), r);

        // A null response is turned into an exception so the catch branch can show the error with
        // a retry.
        if (r == null) {
          throw new Exception(errorMessage);
        }

        // When the response fails this check, the method returns without building fields and
        // without showing the retry screen.
        if (AppUtils.isValidResponse(r,
            getActivity(),
            BusinessProfileFragment.this) == false) {
          return;
        }

        // Gives the container a fixed id so the fragment transactions below have a container id to
        // add into.
        rootLayout.setId(R.id.dynamicIdBusinessProfile);

        // Create Dynamic Fragments
        int i = 0;
        // First load: static fields go first, then the dynamic fields in the order the server
        // returned them.
        if (holder.fragments == null) {

          holder.fragments = new ArrayList<>();

          addStaticFields();

          for (Fragment f : AppUtils.buildDynamicFragments(getActivity(),
              listingModel.getResult().getBorrower(),
              r.body, callback, loadingView,
              BusinessProfileFragment.this, readOnly)) {
            holder.fragments.add(f);
          }

          // Load Fragments
          for (Fragment f : holder.fragments) {
            // Each fragment is committed in its own transaction under its positional tag.
            FragmentManager m = getLoanActivity().getSupportFragmentManager();
            FragmentTransaction t = m.beginTransaction();
            t.add(rootLayout.getId(), f, fragmentTagPrefix + i);
            t.commit();
            i++;
          }

        } else {
          // Reload path: current values are captured before the old fragments are removed, then
          // restored onto the rebuilt list.
          holder.savedFragments = AppUtils.saveFieldValues(holder.fragments);

          if (holder.fragments.size() > 0) {
            FragmentManager manager = getLoanActivity().getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            for (Fragment f : holder.fragments) {
              transaction.remove(f);
            }
            // The list is cleared even though the removal is committed afterwards, so the rebuilt
            // list starts empty.
            holder.fragments.clear();
            transaction.commit();
          }

          addStaticFields();

          for (Fragment f : AppUtils.buildDynamicFragments(getActivity(),
              listingModel.getResult().getBorrower(),
              r.body, callback, loadingView,
              BusinessProfileFragment.this, readOnly)) {
            holder.fragments.add(f);
          }

          // restoreFieldValues returns the list that becomes the new holder.fragments, which is
          // the list attached below.
          holder.fragments = AppUtils.restoreFieldValues(holder.fragments,
              holder.savedFragments);

          for (Fragment f : holder.fragments) {
            FragmentManager m = getLoanActivity().getSupportFragmentManager();
            FragmentTransaction t = m.beginTransaction();
            t.add(rootLayout.getId(), f, fragmentTagPrefix + i);
            t.commit();
            i++;
          }
        }

        // Loading is kept visible while fragments attach. The page is scrolled to the top twice,
        // one second apart, and loading is hidden about a second after the second scroll, roughly
        // two seconds in all.
        if (loadingView != null) {
          loadingView.showLoading();
        }

        if (scrollView != null) {
          scrollView.post(new Runnable() {
            @Override
            public void run() {
              scrollView.scrollTo(0, 0);
              new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                  if (scrollView != null) {
                    scrollView.post(new Runnable() {
                      @Override
                      public void run() {
                        scrollView.scrollTo(0, 0);
                        new Handler().postDelayed(new Runnable() {
                          @Override
                          public void run() {
                            if (loadingView != null) {
                              loadingView.hideLoading();
                            }
                          }
                        }, 1000);
                      }
                    });
                  }
                }
              }, 1000);
            }
          });
        }

        // Runs only after the fields exist, because the mapping response is applied to
        // holder.fragments.
        performPostDetails(ACTION_POST_DETAILS, "business_profile_business_details");

      } catch (Exception e) {
        // show error
        if (getActivity() == null) {
          return;
        }

        loadingView.hideLoading();
        // An error screen with retry appears only when there is a message. Retry restarts the
        // whole chain from the profile fetch.
        if (AppUtils.isEmpty(errorMessage) == false) {
          loadingView.showLoading();
          loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
            @Override
            public void onStartLoading() {
              performAction(ACTION_GET_PROFILE);
            }
          });
          loadingView.showError("", errorMessage);
        }
      }
    }
  }

  /**
   * Final step of saving: only status_code 16303 counts as success and closes the screen through
   * onBackPressed.
   */
  private class PostDynamicTask extends AsyncRequestTask {

    @Override
    protected void onRequestStart() {
      loadingView.showLoading();
    }

    @Override
    protected void onResponse(JsonResponse r) {

      loadingView.hideLoading();

      String errorMessage = "";
      try {
        errorMessage = AppUtils.getErrorMessage(getActivity(), r);

        if (r != null) {
          JSONObject json = new JSONObject(r.body);
          // Any other status, or a body that is not JSON, ends in the catch branch, which shows
          // errorMessage and logs the error. A null response does nothing.
          int statusCode = json.getInt("status_code");
          if (statusCode != 16303) {
            throw new Exception(errorMessage);
          }

          getLoanActivity().onBackPressed();
        }
      } catch (Exception e) {
        AppUtils.showMessage(getActivity(), errorMessage);
        AppUtils.logError(getActivity(),
            "E.PostSaveBorrowerProfileDynamicTask",
            AppUtils.getStackTraceString(e));
      }
    }
  }

  /**
   * First step of saving. Only a null response stops the chain; any non-null response goes on to
   * the dynamic post.
   */
  private class PostStaticTask extends AsyncRequestTask {

    @Override
    protected void onRequestStart() {
      loadingView.showLoading();
    }

    @Override
    protected void onResponse(JsonResponse r) {

      loadingView.hideLoading();

      try {
        String errorMessage = AppUtils.getErrorMessage(getActivity(), r);

        if (r == null) {
          throw new Exception(errorMessage);
        }

        performAction(ACTION_POST_DYNAMIC);
      } catch (Exception e) {
        AppUtils.logError(getActivity(),
            "E.PostSaveBorrowerProfileStaticTask",
            AppUtils.getStackTraceString(e));

        if (getActivity() == null) {
          return;
        }

        // The error message is computed again here because the local copy from the try block is
        // out of scope.
        if (AppUtils.isEmpty(AppUtils.getErrorMessage(getActivity(), r)) == false) {
          AppUtils.showMessage(getActivity(),
              AppUtils.getErrorMessage(getActivity(), r));
        }

      }
    }
  }

  /**
   * Parses the saved profile into holder.profile, then always continues to the form load, whether
   * parsing succeeds or fails.
   */
  private class GetProfileTask extends AsyncRequestTask {

    @Override
    protected void onRequestStart() {
      loadingView.showLoading();
    }

    @Override
    protected void onResponse(JsonResponse r) {

      loadingView.hideLoading();

      if (r != null) {
        try {
          AppUtils.logDebug(getActivity(), r.body);
          Gson gson = new GsonBuilder().create();
          // holder.profile is assigned before the status check, so a profile with a status other
          // than 16204 is still kept and later used for pre-filling.
          holder.profile = gson.fromJson(r.body, BusinessProfileListing.class);
          if (holder.profile.getStatusCode() != 16204) {
            String s = holder.profile.getMessage();
            throw new Exception(s);
          }
        } catch (Exception e) {
          AppUtils.logError(getActivity(),
              "E.GetBorrowerProfileStaticTask",
              AppUtils.getStackTraceString(e));
        }
      }

      // Next!
      performAction(ACTION_LOAD_FRAGMENTS);
    }
  }

  /**
   * State shared by the tasks and the save logic: fields holds the attached field fragments in
   * order, savedFragments holds values captured during a reload, and profile holds the last parsed
   * profile.
   */
  public class FragmentHolder {
    private ArrayList<Fragment> fragments;
    private ArrayList<Object> savedFragments;
    private BusinessProfileListing profile;
  }

  /**
   * Adds the three fixed entries in this order: photo picker, header, name field. holder.fragments
   * must already exist, since each entry is appended to it.
   */
  public void addStaticFields() {
    DynamicImagePickerFragment fragment = new DynamicImagePickerFragment();
    fragment.setType(5);
    fragment.setTitle("static_business_profile_photo");
    fragment.setRequired(true);
    fragment.setReadOnly(readOnly);
    fragment.setFormData(this);
    // Upload start and end toggle the shared loading view. A finished upload writes its URL into
    // the loaded profile, and any failure there, such as a missing profile, is ignored.
    fragment.setUploadListener(new DynamicImagePickerFragment.ImageUploadListener() {
      @Override
      public void onUploadStart() {
        loadingView.showLoading();
      }

      @Override
      public void onUploadEnd() {
        loadingView.hideLoading();
      }

      @Override
      public void onUploaded(Object model) {
        // Save uploaded content url
        try {
          DynamicImagePickerFragment.UploadedImage img =
              (DynamicImagePickerFragment.UploadedImage)
                  model;
          holder.profile.getResult().getSelfieImageUrl().getUrl().setO(img.getUrl());
        } catch (Exception e) {
          // Eat it
        }
      }
    });
    // Pre-fills the picker from the profile's stored photo only when that URL is non-empty. A
    // missing nested object just leaves the picker empty.
    try {
      if (holder.profile != null) {
        if (AppUtils.isEmpty(holder.profile.getResult().getSelfieImageUrl().getUrl().getO()) == false) {
          DynamicImagePickerFragment.UploadedImage img =
              new DynamicImagePickerFragment.UploadedImage();
          img.setUrl(holder.profile.getResult().getSelfieImageUrl().getUrl().getO());
          img.setName(holder.profile.getResult().getSelfieImageUrl().getName());
          fragment.setUploadedImage(img);
        }
      }
    } catch (Exception e) {
      // Eat it
    }
    holder.fragments.add(fragment);

    // Header
    DynamicHeaderFragment header = new DynamicHeaderFragment();
    header.setValue(getString(R.string.business_details));
    header.setListener(this);
    holder.fragments.add(header);

    // The hint doubles as the lookup key that getBusinessName searches for.
    DynamicTextFieldFragment nameField = new DynamicTextFieldFragment();
    nameField.setLabel(getString(R.string.what_is_the_name_your_business));
    nameField.setRequired(true);
    nameField.setHint("static_business_name");
    nameField.setListener(this);
    nameField.setDisabled(readOnly);
    try {
      if (holder.profile != null) {
        if (AppUtils.isEmpty(holder.profile.getResult().getBusinessName()) == false) {
          DynamicTextFieldFragment.TextFieldValue val = new DynamicTextFieldFragment.TextFieldValue();
          val.setValue(holder.profile.getResult().getBusinessName());
          nameField.setValue(val);
        }
      }
    } catch (Exception e) {
      // Eat it!
    }
    holder.fragments.add(nameField);
  }

  /**
   * Finds the picker by its title, ignoring case, and returns the uploaded image's name, which is
   * then sent as selfie_image_url. Returns null when no such picker exists, and throws when the
   * picker holds no uploaded image.
   */
  public String getSelfieImageUrl() {
    for (Fragment f : holder.fragments) {
      if (f instanceof DynamicImagePickerFragment) {
        DynamicImagePickerFragment p
            = (DynamicImagePickerFragment) f;
        String key = p.getTitle();
        if (key.equalsIgnoreCase("static_business_profile_photo")) {
          return p.getUploadedImage().getName();
        }
      }
    }
    return null;
  }

  /**
   * Finds the name field by its hint, ignoring case, and returns its entered value, or null if
   * that field is absent.
   */
  public String getBusinessName() {
    for (Fragment f : holder.fragments) {
      if (f instanceof DynamicTextFieldFragment) {
        DynamicTextFieldFragment p
            = (DynamicTextFieldFragment) f;
        String key = p.getHint();
        if (key.equalsIgnoreCase("static_business_name")) {
          return p.getValue().getValue();
        }
      }
    }
    return null;
  }


  /**
   * Only ACTION_POST_DETAILS is handled. The tag is sent as loan_module and kept on the task, so
   * the response is applied with the same module name.
   */
  private void performPostDetails(int type, String tag) {
    if (type == ACTION_POST_DETAILS) {
      LoanMappingTask task = new LoanMappingTask();
      task.setContext(getActivity());
      task.setUrl(
          ApiService.getInstance(getActivity()).getLoanMappingUrl(),
          getBaseActivity());
      task.setMethod("post");
      task.setTagName(tag);
      task.addParam("user_profile_id", listingModel.getResult().getBorrower().getBorrowerUserProfileId());
      task.addParam("loan_module", tag);
      task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
      task.execute();
    }
  }

  /**
   * Fetches mapped values for one loan module and applies them to every field fragment. A status
   * other than 11007, or a null mapping, skips the update and reports the message.
   */
  private class LoanMappingTask extends AsyncRequestTask {

    private String tagName;
    private LoanMappingModel mappingModel;

    @Override
    protected void onRequestStart() {

    }

    public void setTagName(String tagName) {
      this.tagName = tagName;
    }

    @Override
    protected void onResponse(JsonResponse r) {
      try {
        mappingModel = new GsonBuilder().create().fromJson(r.body,
            LoanMappingModel.class);
        if (mappingModel == null || mappingModel.getStatus_code() != 11007) {
          String errorMsg = getBaseActivity().getString(
              R.string.show_error);
          throw new Exception(errorMsg);
        }
        for (Fragment f : holder.fragments) {
          applyBusinessDetailsMapping(tagName, f, mappingModel);
        }
      } catch (Exception e) {
        com.a.a.b.ErrorReporter.report(e.getMessage());
      }
    }
  }

  /**
   * Only the business_profile_business_details module is handled. Fields not editable, or with an
   * unrecognized key, are left unchanged.
   */
  private void applyBusinessDetailsMapping(String tagName, Fragment f, LoanMappingModel mappingModel) {
    if (mappingModel.getStatus_code() == 11007) {
      if (tagName.equals("business_profile_business_details")) {
        LoanMappingModel.ResultBean.BusinessProfileBusinessDetailsBean
            business_profile_business_details =
            mappingModel.getResult().getBusiness_profile_business_details();
        if (f instanceof DynamicCurrencyAmountFragment) {
          DynamicCurrencyAmountFragment fragment = (DynamicCurrencyAmountFragment) f;
          // An existing selection is reused, so a mapped amount replaces only the amount. When the
          // mapped value is empty, the old selection is set back and the field repopulated
          // unchanged.
          if (fragment.isEditable()) {
            DynamicCurrencyAmountFragment.CurrencyAmount val;
            if (fragment.getSelection() == null) {
              val = new DynamicCurrencyAmountFragment.CurrencyAmount();
            } else {
              val = fragment.getSelection();
            }
            String code = fragment.getLabelKey();
            switch (code) {
              case "outstanding_debt": {
                String outstanding_debt = business_profile_business_details.
                    getOutstanding_debt().getValue();
                if (!AppUtils.isEmpty(outstanding_debt)) {
                  val.setAmount(outstanding_debt);
                  fragment.setEditable(true);
                }
                break;
              }
            }
            fragment.setSelection(val);
            fragment.populate();
          }
        } else if (f instanceof DynamicNumericFieldFragment) {
          DynamicNumericFieldFragment fragment = (DynamicNumericFieldFragment) f;
          if (fragment.isEditable()) {
            DynamicNumericFieldFragment.NumericValue val;
            if (fragment.getValue() == null) {
              val = new DynamicNumericFieldFragment.NumericValue();
            } else {
              val = fragment.getValue();
            }
            // The numeric field's key comes from getCurrentValue. A match on number_of_employees
            // copies the mapped text in when it is non-empty.
            String code = fragment.getCurrentValue();
            switch (code) {
              case "number_of_employees": {
                String number_of_employees = business_profile_business_details.
                    getNumber_of_employees().getValue();
                if (!AppUtils.isEmpty(number_of_employees)) {
                  val.setText(number_of_employees);
                  fragment.setEditable(true);
                }
                break;
              }
            }
            fragment.setValue(val);
            fragment.setupViews();
          }
        }
      }
    } else if (mappingModel.getStatus_code() != 11007) {
      Toast.makeText(getBaseActivity(), mappingModel.
          getMessage(), Toast.LENGTH_SHORT).show();
    }
  }

}
