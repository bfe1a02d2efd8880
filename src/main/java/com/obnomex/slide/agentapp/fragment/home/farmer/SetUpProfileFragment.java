/*
 * Lets an agent edit a farmer's profile: it fills the form from a server fetch, keeps unsaved
 * typing as per-account drafts in SessionStore, uploads an avatar and four card photos, and posts
 * the whole form back. When the view is created, restoreDrafts refills fields from preferences
 * keyed by the account id plus each view's tag and attaches watchers that save every change;
 * sendRequest then starts the country list, profile fetch and three dictionary requests. Each
 * request is an AsyncRequestTask inner class whose onResponse parses the body with Gson and hands
 * it to a handler (populateProfile, handleDictionaryResult, handleAvatarResult,
 * handleUploadResult) that writes to the bound views and to fields shared with the submit step.
 * Card uploads store the returned file names and URLs: the names are posted with the profile on
 * save, and the URLs feed the preview dialog. setFarmerProfile must be called before the view is
 * created, because the draft keys and every request read profile.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.Manifest;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatRadioButton;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.obnomex.slide.model.ItemAdapter;
import com.obnomex.slide.model.ListItem;
import com.app.slide.util.DateFormats;
import com.app.slide.util.DebugLog;
import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.activity.LocationMapsActivity;
import com.obnomex.slide.agentapp.fragment.ImageCardDialogFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.FileNameUtils;
import com.obnomex.slide.agentapp.helper.SessionStore;
import com.obnomex.slide.agentapp.listener.CompletionListener;
import com.obnomex.slide.agentapp.model.country.CountryListModel;
import com.obnomex.slide.agentapp.model.farmer.AccountDictListModel;
import com.obnomex.slide.agentapp.model.farmer.AvatarModel;
import com.obnomex.slide.agentapp.model.farmer.FarmerProfile;
import com.obnomex.slide.agentapp.model.farmer.FarmerProfileModel;
import com.obnomex.slide.agentapp.model.farmer.IdCardUploadFile;
import com.obnomex.slide.agentapp.model.farmer.SetUpProfileModel;
import com.obnomex.slide.agentapp.view.AutoCompleteTextViewAsDropDown;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

import pl.aprilapps.easyphotopicker.DefaultCallback;
import pl.aprilapps.easyphotopicker.EasyImage;

import retrofit.mime.TypedFile;

/**
 * Screen state lives in the ButterKnife-bound views below plus a few plain fields; the bindings
 * are only valid between onCreateView and onDestroyView.
 */
public class SetUpProfileFragment extends SuperRootFragment {
    /*-------------------------------------------------Initialization-----------------------------------------------------*/

    @BindView(R.id.tvRight)
    TextView tbTvRight;
    @BindView(R.id.tb_title)
    TextView tbTitle;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.setUpNameEt)
    TextInputEditText nameET;
    @BindView(R.id.setUpNoET)
    TextInputEditText noET;
    @BindView(R.id.setUpIdentityFrontET)
    TextInputEditText setUpIdentityFrontET;
    @BindView(R.id.setUpIdentityBackET)
    TextInputEditText setUpIdentityBackET;
    @BindView(R.id.setUpGenderGroup)
    RadioGroup genderGroupRG;
    @BindView(R.id.country_code)
    AutoCompleteTextViewAsDropDown countryDrop;
    @BindView(R.id.mobile)
    TextInputEditText mobileET;
    @BindView(R.id.setUpDobET)
    TextInputEditText birthDayET;
    @BindView(R.id.setUpPobET)
    TextInputEditText birthPlaceET;
    @BindView(R.id.setUpAddressET)
    TextInputEditText addressET;
    @BindView(R.id.setUpVillageET)
    TextInputEditText edVillage;
    @BindView(R.id.setUpDistrictET)
    TextInputEditText edDistrict;
    @BindView(R.id.setUpSubDistrictET)
    TextInputEditText edSubDistrict;
    @BindView(R.id.setUpProvinceET)
    TextInputEditText edProvince;
    @BindView(R.id.setUpEduAct)
    AutoCompleteTextViewAsDropDown actEdu;
    @BindView(R.id.setUpHouseAct)
    AutoCompleteTextViewAsDropDown actHouse;
    @BindView(R.id.setUpHouseYearET)
    TextInputEditText houseYearsET;
    @BindView(R.id.setUpMaritalAct)
    AutoCompleteTextViewAsDropDown maritalDrop;
    @BindView(R.id.setUpNoChildET)
    TextInputEditText noOfChildET;
    @BindView(R.id.setUpFamilyFrontET)
    TextInputEditText setUpFamilyFrontET;
    @BindView(R.id.setUpFamilyBackET)
    TextInputEditText setUpFamilyBackET;
    @BindView(R.id.ld)
    LoadingCompound ld;
    @BindView(R.id.rbMale)
    AppCompatRadioButton rbMale;
    @BindView(R.id.rbFemale)
    AppCompatRadioButton rbFemale;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.iv_identity_front)
    ImageView ivIdentityFront;
    @BindView(R.id.iv_identity_back)
    ImageView ivIdentityBack;
    @BindView(R.id.iv_family_front)
    ImageView ivFamilyFront;
    @BindView(R.id.iv_family_back)
    ImageView ivFamilyBack;
    @BindView(R.id.tvFarmerId)
    TextView tvFarmerId;
    @BindView(R.id.tvGroupId)
    TextView tvGroupId;
    @BindView(R.id.llAvatar)
    LinearLayout llAvatar;

    /**
     * Returned by ButterKnife.bind in onCreateView and released in onDestroyView; after unbinding,
     * the bound view fields are null, which the loader-using tasks check through ld.
     */
    Unbinder unbinder;
    /**
     * Avatar file path handed from the picker callback to sendRequest(103); it must be set before
     * that case runs, because the upload File is built from it.
     */
    String imagePath;
    /**
     * Set by setFarmerProfile. Its account id prefixes every draft key and its id is sent as
     * profile_id or farmer_profile_id, so it must be non-null before onViewCreated runs.
     */
    private FarmerProfile profile;
    private CountryListModel countryListModel;
    private String accountId;
    /**
     * Server-side file names of the four card photos, filled by handleUploadResult or
     * populateProfile and posted on submit; a card that was neither uploaded nor fetched leaves
     * its name null.
     */
    private String idCardFrontName, idCardBackName, familyCardFrontName, familyCardBackName;
    /**
     * Viewable URLs of the same four cards; each preview icon opens ImageCardDialogFragment only
     * when its URL is non-empty.
     */
    private String identityFrontUrl,identityBackUrl,familyFrontUrl,familyBackUrl;
    /**
     * Birth date in the year-month-day form sent as birthday. It is set only by the date picker
     * and populateProfile and is never parsed back from birthDayET, so a draft restored into that
     * field does not set it.
     */
    private String birthDate;

    MyInfoFragment myInfoFragment;

    public void setMyInfoFragment(MyInfoFragment myInfoFragment) {
        this.myInfoFragment = myInfoFragment;
    }

    /**
     * Dropdown rows for countryDrop, built from countryList; created once in onCreate and refilled
     * in place by CountryListTask.
     */
    List<ListItem> countryItems;
    List<CountryListModel.ResultBean> countryList;
    ItemAdapter countryAdapter;

    public void setFarmerProfile(FarmerProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        countryItems = new ArrayList<>();
        countryList = new ArrayList<>();
        // These are made in onCreate rather than when the view is built, so they belong to the
        // fragment instance and persist if its view is destroyed and recreated.
        countryAdapter =  new ItemAdapter<ListItem>(getActivity(), countryItems);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.frag_set_up_profile, container, false);
        // The unbinder is kept so onDestroyView can release these bindings.
        unbinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ivBack.setVisibility(View.VISIBLE);
        tbTitle.setText(getString(R.string.edit_my_info));

        tbTvRight.setVisibility(View.VISIBLE);
        tbTvRight.setText(getString(R.string.save));

        llAvatar.setVisibility(View.VISIBLE);

        countryAdapter.setDropDownViewResource(R.layout.spinner_style_drop);
        countryAdapter.setSpinnerLayout(true);
        // The default code is written before any country data arrives; a fetched profile later
        // replaces it with its own dialing code.
        countryDrop.setText("+62");
        countryDrop.setAdapter(countryAdapter);

        // Opening and closing the list both reset the adapter's text colour to black and redraw
        // the rows.
        countryDrop.setSpinnerEventsListener(new AutoCompleteTextViewAsDropDown.SpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(AutoCompleteTextViewAsDropDown spinner) {
                countryAdapter.setTextColor(Color.BLACK);
                countryAdapter.notifyDataSetChanged();

            }

            @Override
            public void onSpinnerClosed(AutoCompleteTextViewAsDropDown spinner) {
                countryAdapter.setTextColor(Color.BLACK);
                countryAdapter.notifyDataSetChanged();

            }


        });

        // on touch release, hide the keyboard and open the drop down
        countryDrop.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.requestFocus();

                    AppUtils.hideKeyboard(getActivity());

                    countryDrop.showDropDown();
                    countryDrop.prepareDropDown();
                    countryDrop.handleTouch(v, event);
                }
                // Returning true consumes every touch event, so the view's default touch handling
                // does not run; only the release step above acts on the touch.
                return true;
            }
        });

        countryDrop.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes countryItems directly, the same list the adapter was built on,
                // and the chosen row's title replaces the field text.
                String selectedCountry = countryItems.get(position).getTitle();
                countryDrop.setText(selectedCountry);
            }
        });

        // Drafts are restored and their watchers attached before the fetch is sent, so when
        // populateProfile later writes server values into the same fields, the watchers save those
        // values over the drafts.
        restoreDrafts();

        // Request codes: 101 country list, 102 profile fetch, 104, 105 and 106 the three
        // dictionaries. Each reply goes to its own task class, and the dictionary handler chooses
        // its target from the code in the body, so the replies need not come back in request
        // order.
        sendRequest(101);
        sendRequest(102);
        sendRequest(104);
        sendRequest(105);
        sendRequest(106);
    }

    /**
     * Draft keys are profile.getAccountID() followed by the view's tag string, so drafts are per
     * account and per field; any view added to tvList needs a tag, because getTag().toString() is
     * called on it.
     */
    private void restoreDrafts(){
        // The filter is installed before the draft is restored, so a stored name longer than 60
        // characters is cut to 60 when set.
        nameET.setFilters(new InputFilter[] {
                new InputFilter.LengthFilter(60)
        });
        // restore our previous data
        List<TextView> tvList = new ArrayList<>();
        tvList.add(nameET);
        tvList.add(noET);
        tvList.add(setUpIdentityFrontET);
        tvList.add(setUpIdentityBackET);
        tvList.add(birthDayET);
        tvList.add(birthPlaceET);
        tvList.add(addressET);
        tvList.add(edVillage);
        tvList.add(edDistrict);
        tvList.add(edSubDistrict);
        tvList.add(edProvince);
        tvList.add(actEdu);
        tvList.add(actHouse);
        tvList.add(houseYearsET);
        tvList.add(maritalDrop);
        tvList.add(noOfChildET);
        tvList.add(setUpFamilyFrontET);
        tvList.add(setUpFamilyBackET);

        for (TextView tv : tvList) {
            restoreFieldValue(tv);
        }

        // Save radio button changes
        genderGroupRG.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(final RadioGroup group, final int checkedId) {
                RadioButton checkedRadioButton = (RadioButton) group.findViewById(checkedId);
                SessionStore.getInstance(getContext()).savePreference(profile.getAccountID() + group.getTag().toString(), checkedRadioButton.getText().toString());
            }
        });



        // restore radio button
        for (int i = 0; i < genderGroupRG.getChildCount(); i++) {
            RadioButton radioButton = (RadioButton) genderGroupRG.getChildAt(i);
            String getRadioStr = radioButton.getText().toString();

            if(getRadioStr.equals(SessionStore.getInstance(getContext()).getPreference(profile.getAccountID() + genderGroupRG.getTag().toString())))
                genderGroupRG.check(genderGroupRG.getChildAt(i).getId());
        }

    }

    /**
     * Restores one field from its draft and then starts saving its changes.
     */
    private void restoreFieldValue(final TextView field) {
        // restore last value, except for the card upload fields

        if (!AppUtils.isEmpty(SessionStore.getInstance(getContext()).getPreference(profile.getAccountID() + field.getTag().toString())) &&
                !field.getTag().toString().equals("setUpIdentityFrontET") &&
                !field.getTag().toString().equals("setUpIdentityBackET") &&
                !field.getTag().toString().equals("setUpFamilyFrontET") &&
                !field.getTag().toString().equals("setUpFamilyBackET")){
            field.setText(SessionStore.getInstance(getContext()).getPreference(profile.getAccountID() + field.getTag().toString()));
        }


        // Save value automatically
        watchFieldChanges(field);
    }

    /**
     * Every edit, including a programmatic setText from populateProfile, onActivityResult or
     * handleUploadResult, writes the field's whole text to SessionStore in afterTextChanged.
     */
    private void watchFieldChanges(final TextView field) {
        field.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
            }

            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
            }

            @Override
            public void afterTextChanged(final Editable s) {
                // Do the data storage here
                SessionStore.getInstance(getContext()).savePreference(profile.getAccountID() + field.getTag().toString(), field.getText().toString());
            }
        });
    }

    /**
     * ButterKnife routes each listed id here, and the method branches on view.getId().
     */
    @OnClick({R.id.setUpDobET, R.id.map, R.id.ivBack, R.id.tvRight, R.id.ivAvatar, R.id.setUpIdentityFrontET, R.id.setUpIdentityBackET, R.id.setUpFamilyFrontET, R.id.setUpFamilyBackET, R.id.iv_identity_front, R.id.iv_identity_back, R.id.iv_family_front, R.id.iv_family_back})
    public void onViewClicked(final View view) {
        if (view.getId() == R.id.setUpDobET) {
            Date date = new Date();
            Calendar calendar = Calendar.getInstance();

            // From API level N the dialog is built without an initial date and the listener is set
            // separately; below N the listener and a fixed initial date go into the constructor.
            // Both branches format the picked date the same way.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext());
                datePickerDialog.setOnDateSetListener(new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        String stringYear = "" + year;
                        // DatePicker months are zero-based: month 8 becomes "09" because 8 < 9
                        // adds the pad and 8 + 1 gives 9, while month 9 becomes "10" with no pad.
                        // Days pad only below 10, so day 7 becomes "07".
                        String stringMonth = ((month < 9) ? "0" : "") + (month + 1);
                        String stringDay = ((dayOfMonth < 10) ? "0" : "") + dayOfMonth;

                        // birthDate keeps year-month-day for submission while the field shows
                        // day/month/year; setting the field text also fires its draft watcher.
                        birthDate = stringYear + "-" + stringMonth + "-" + stringDay;
                        birthDayET.setText(stringDay + "/" + stringMonth + "/" + stringYear);
                    }
                });

                // users must be at least 15 years old
                Calendar calendarUsers = Calendar.getInstance();
                // Subtracting 15 from the current year while keeping today's month and day makes
                // the latest selectable date exactly fifteen years ago; setMaxDate takes that
                // moment in milliseconds.
                calendarUsers.set(calendarUsers.get(Calendar.YEAR)-15, calendarUsers.get(Calendar.MONTH), calendarUsers.get(Calendar.DAY_OF_MONTH));

                datePickerDialog.getDatePicker().setMaxDate(calendarUsers.getTime().getTime());
                datePickerDialog.show();
            } else {
                DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(), new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                        String stringYear = "" + year;
                        String stringMonth = ((month < 9) ? "0" : "") + (month + 1);
                        String stringDay = ((dayOfMonth < 10) ? "0" : "") + dayOfMonth;

                        birthDate = stringYear + "-" + stringMonth + "-" + stringDay;
                        birthDayET.setText(stringDay + "/" + stringMonth + "/" + stringYear);
                    }
                }, 2019, 6, 28);

                Calendar calendarUsers = Calendar.getInstance();
                calendarUsers.set(calendarUsers.get(Calendar.YEAR)-15, calendarUsers.get(Calendar.MONTH), calendarUsers.get(Calendar.DAY_OF_MONTH));
                datePickerDialog.getDatePicker().setMaxDate(calendarUsers.getTime().getTime());

                datePickerDialog.show();
            }
        }

        else if(view.getId() == R.id.map){

            Intent account = new Intent(getActivity(),LocationMapsActivity.class);
            // The activity, not the fragment, starts the map screen with request code 1, the code
            // onActivityResult below checks.
            getActivity().startActivityForResult(account, 1);
        }

        else if(view.getId() == R.id.ivBack){
            // Leaves the screen without submitting; typed values stay saved as drafts.
            getBaseActivity().onBackPressed();
        }

        else if(view.getId() == R.id.tvRight){
            if(genderGroupRG.getCheckedRadioButtonId() == R.id.rbMale || genderGroupRG.getCheckedRadioButtonId() == R.id.rbFemale){
            }else{
            }

            // Save sends request 108, which reads every field as it stands at this moment.
            sendRequest(108);
        }

        else if(view.getId() == R.id.ivAvatar){
            // The picker callback is registered on the base activity before the camera or gallery
            // opens, so the picked file comes back to this code, which stores its path in
            // imagePath and starts the avatar upload as request 103.
            AppUtils.showImageSourceDialog(getActivity(), new AppUtils.ImageSourceListener() {
                @Override
                public void onCameraSelected() {
                    getBaseActivity().setImagePickerCallback(new DefaultCallback() {
                        @Override
                        public void onImagePicked(final File imageFile, final EasyImage.ImageSource source, final int type) {
                            try {
                                imagePath = imageFile.getAbsolutePath();
                                sendRequest(103);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    openCamera();
                }

                @Override
                public void onGallerySelected() {
                    getBaseActivity().setImagePickerCallback(new DefaultCallback() {
                        @Override
                        public void onImagePicked(final File imageFile, final EasyImage.ImageSource source, final int type) {
                            try {
                                imagePath = imageFile.getAbsolutePath();
                                sendRequest(103);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    openGallery();
                }
            });
        }

        else if(view.getId() == R.id.setUpIdentityFrontET ||
            view.getId() == R.id.setUpIdentityBackET ||
            view.getId() == R.id.setUpFamilyFrontET ||
            view.getId() == R.id.setUpFamilyBackET){
            // The clicked view is captured by the callbacks, so when the image returns its id
            // picks which of the four keys is uploaded; the key then travels with UploadImageTask
            // to handleUploadResult.
            AppUtils.showImageSourceDialog(getActivity(), new AppUtils.ImageSourceListener() {
                @Override
                public void onCameraSelected() {
                    getBaseActivity().setImagePickerCallback(new DefaultCallback() {
                        @Override
                        public void onImagePicked(final File imageFile, final EasyImage.ImageSource source, final int type) {
                            try {
                                String absolutePath = imageFile.getAbsolutePath();
                                int id = view.getId();

                                // Only one branch can match, since the outer check admits just
                                // these four ids.
                                if(id == R.id.setUpIdentityFrontET)
                                    uploadImage("id_card_front", absolutePath);
                                else if(id == R.id.setUpIdentityBackET)
                                    uploadImage("id_card_back", absolutePath);
                                else if(id == R.id.setUpFamilyFrontET)
                                    uploadImage("family_card_front", absolutePath);
                                else if(id == R.id.setUpFamilyBackET)
                                    uploadImage("family_card_back", absolutePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    openCamera();
                }

                @Override
                public void onGallerySelected() {
                    getBaseActivity().setImagePickerCallback(new DefaultCallback() {
                        @Override
                        public void onImagePicked(final File imageFile, final EasyImage.ImageSource source, final int type) {
                            try {
                                String absolutePath = imageFile.getAbsolutePath();
                                int id = view.getId();

                                if(id == R.id.setUpIdentityFrontET)
                                    uploadImage("id_card_front", absolutePath);
                                else if(id == R.id.setUpIdentityBackET)
                                    uploadImage("id_card_back", absolutePath);
                                else if(id == R.id.setUpFamilyFrontET)
                                    uploadImage("family_card_front", absolutePath);
                                else if(id == R.id.setUpFamilyBackET)
                                    uploadImage("family_card_back", absolutePath);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    openGallery();
                }
            });
        }

        else if(view.getId() == R.id.iv_identity_front){
            // The preview opens only once a URL exists, from an upload or the fetched profile; the
            // URL is passed under the argument key image_file_name.
            if(!AppUtils.isEmpty(identityFrontUrl)){
                ImageCardDialogFragment imageCardDialogFragment = new ImageCardDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("image_file_name", identityFrontUrl);
                imageCardDialogFragment.setArguments(bundle);

                imageCardDialogFragment.show(getChildFragmentManager(), "identityFrontDialog");
            }
        }

        else if(view.getId() == R.id.iv_identity_back){
            if(!AppUtils.isEmpty(identityBackUrl)){
                ImageCardDialogFragment imageCardDialogFragment = new ImageCardDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("image_file_name", identityBackUrl);
                imageCardDialogFragment.setArguments(bundle);

                imageCardDialogFragment.show(getChildFragmentManager(), "identityFrontDialog");
            }
        }

        else if(view.getId() == R.id.iv_family_front){
            if(!AppUtils.isEmpty(familyFrontUrl)){
                ImageCardDialogFragment imageCardDialogFragment = new ImageCardDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("image_file_name", familyFrontUrl);
                imageCardDialogFragment.setArguments(bundle);

                imageCardDialogFragment.show(getChildFragmentManager(), "identityFrontDialog");
            }
        }

        else if(view.getId() == R.id.iv_family_back){
            if(!AppUtils.isEmpty(familyBackUrl)){
                ImageCardDialogFragment imageCardDialogFragment = new ImageCardDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("image_file_name", familyBackUrl);
                imageCardDialogFragment.setArguments(bundle);

                imageCardDialogFragment.show(getChildFragmentManager(), "identityFrontDialog");
            }
        }
    }

    /**
     * Requests camera and both storage permissions, then calls EasyImage.openGallery. onRefresh calls it
     * without checking the grant.
     */
    public void openGallery(){
        requestPermissions2(Arrays.asList(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ), new CompletionListener() {
            @Override
            public void onComplete(final String provider, final boolean allPermissionGranted) {
                if (allPermissionGranted) {
                    EasyImage.openGallery(getActivity(), 0);
                }
            }

            @Override
            public void onRefresh() {
                EasyImage.openGallery(getActivity(), 0);
            }
        });
    }

    /**
     * Same permissions as openGallery, then calls EasyImage.openCamera.
     */
    public void openCamera(){
        requestPermissions2(Arrays.asList(
                Manifest.permission.CAMERA,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        ), new CompletionListener() {
            @Override
            public void onComplete(final String provider, final boolean allPermissionGranted) {
                if (allPermissionGranted) {
                    EasyImage.openCamera(getActivity(), 0);
                }
            }

            @Override
            public void onRefresh() {
                EasyImage.openCamera(getActivity(), 0);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding nulls the bound views; tasks still running then see ld as null and return
        // early from onResponse.
        unbinder.unbind();
    }

    public void showLoadingView() {
        ld.showLoading();
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
    }

    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
    }

    /**
     * Builds and starts one AsyncRequestTask per request code; each gets its endpoint, the
     * activity as context, the HTTP method, its parameters and the auth token before execute. A
     * code with no case does nothing.
     */
    public void sendRequest(final int requestType) {
        switch (requestType) {
            // housing ownership dictionary
            case 105:
                // The three dictionary requests share DictionaryTask and differ only in the
                // dictionary parameter; the reply names the dictionary it holds, which is how
                // handleDictionaryResult picks the dropdown.
                final SetUpProfileFragment.DictionaryTask housingTask = new SetUpProfileFragment.DictionaryTask();
                housingTask.setUrl(getApiManager().getAccountDictionaryUrl(), getBaseActivity());
                housingTask.setContext(getActivity());
                housingTask.setMethod("post");
                housingTask.addPostParam("dictionary", "housing_ownership");
                housingTask.setAuthToken(AppUtils.getToken(getActivity()));
                housingTask.execute();
                break;

            // last education dictionary
            case 106:
                final SetUpProfileFragment.DictionaryTask lastEducationTask = new SetUpProfileFragment.DictionaryTask();
                lastEducationTask.setUrl(getApiManager().getAccountDictionaryUrl(), getBaseActivity());
                lastEducationTask.setContext(getActivity());
                lastEducationTask.setMethod("post");
                lastEducationTask.addPostParam("dictionary", "last_education");
                lastEducationTask.setAuthToken(AppUtils.getToken(getActivity()));
                lastEducationTask.execute();
                break;

            // marital status dictionary
            case 104:
                final SetUpProfileFragment.DictionaryTask maritalTask = new SetUpProfileFragment.DictionaryTask();
                maritalTask.setUrl(getApiManager().getAccountDictionaryUrl(), getBaseActivity());
                maritalTask.setContext(getActivity());
                maritalTask.setMethod("post");
                maritalTask.addPostParam("dictionary", "marital_status");
                maritalTask.setAuthToken(AppUtils.getToken(getActivity()));
                maritalTask.execute();
                break;

            // country list, cached for 10080 minutes
            case 101:
                final CountryListTask countryListtask = new CountryListTask();
                countryListtask.setUrl(getApiManager().getCountryListUrl(), getBaseActivity());
                countryListtask.setContext(getActivity());
                // Only this request is cached, under the key getCountryList, so a repeat visit can
                // fill the country list without refetching.
                countryListtask.setCache(getActivity(), true, "getCountryList", 10080);
                countryListtask.setMethod("get");
                countryListtask.setAuthToken(AppUtils.getToken(getActivity()));
                countryListtask.execute();
                break;

            // submit the profile
            case 108:
                // Every value is read from the views at submit time, so drafts, fetched values and
                // picks all end up as whatever the fields show; dob is the exception and comes
                // from birthDate.
                final String name = nameET.getText().toString();
                final String identity_no = noET.getText().toString();
                // Strips the plus sign the dropdown shows, so the default "+62" is sent as "62".
                final String dialing_code = countryDrop.getText().toString().replace("+","");
                final String mobile_number = mobileET.getText().toString();
                final String dob = birthDate;
                final String birth_place = birthPlaceET.getText().toString();
                final String residential_address = addressET.getText().toString();
                final String village = edVillage.getText().toString();
                final String district = edDistrict.getText().toString();
                final String sub_district = edSubDistrict.getText().toString();
                final String province = edProvince.getText().toString();
                final String last_education = actEdu.getText().toString();
                final String housing_ownership = actHouse.getText().toString();
                final String year_stay_residing = houseYearsET.getText().toString();
                final String marital_status = maritalDrop.getText().toString();
                final String number_of_children = noOfChildET.getText().toString();
                // Gender is sent as Male, Female, or an empty string when neither button is
                // checked.
                String gender = "";
                int checkedRadioButtonId = genderGroupRG.getCheckedRadioButtonId();
                if (checkedRadioButtonId == R.id.rbMale) {
                    gender = "Male";
                } else if (checkedRadioButtonId == R.id.rbFemale) {
                    gender = "Female";
                }
                final String _gender = gender;

                final SubmitProfileTask submitProfileTask = new SubmitProfileTask();
                submitProfileTask.setUrl(getApiManager().getProfileUpdateUrl(), getBaseActivity());
                submitProfileTask.setContext(getActivity());
                submitProfileTask.setMethod("post");
                submitProfileTask.addPostParam("profile_id", profile.getId());
                submitProfileTask.addPostParam("name", name);
                submitProfileTask.addPostParam("identity_no", identity_no);
                submitProfileTask.addPostParam("gender", _gender);
                submitProfileTask.addPostParam("dialing_code", dialing_code);
                submitProfileTask.addPostParam("mobile_number", mobile_number);
                submitProfileTask.addPostParam("birthday", dob);
                submitProfileTask.addPostParam("birth_place", birth_place);
                submitProfileTask.addPostParam("residential_address", residential_address);
                submitProfileTask.addPostParam("village", village);
                submitProfileTask.addPostParam("district", district);
                submitProfileTask.addPostParam("sub_district", sub_district);
                submitProfileTask.addPostParam("province", province);
                submitProfileTask.addPostParam("last_education", last_education);
                submitProfileTask.addPostParam("housing_ownership", housing_ownership);
                submitProfileTask.addPostParam("years_stay_residing", year_stay_residing);
                submitProfileTask.addPostParam("marital_status", marital_status);
                submitProfileTask.addPostParam("number_of_children", number_of_children);
                // Card names come from uploads in this session or from the fetched profile and are
                // still null if neither happened.
                submitProfileTask.addPostParam("id_card_front", idCardFrontName);
                submitProfileTask.addPostParam("id_card_back", idCardBackName);
                submitProfileTask.addPostParam("family_card_front", familyCardFrontName);
                submitProfileTask.addPostParam("family_card_back", familyCardBackName);


                submitProfileTask.setAuthToken(AppUtils.getToken(getActivity()));
                submitProfileTask.execute();
                break;

            // fetch the farmer profile
            case 102:
                final ProfileFetchTask first_task = new ProfileFetchTask();
                first_task.setUrl(getApiManager().getFarmerProfileUrl(), getBaseActivity());
                first_task.setContext(getActivity());
                first_task.setMethod("get");
                // The fetch sends the profile id as a query parameter, unlike the other requests,
                // which post it.
                first_task.addQueryParam("profile_id", profile.getId());
                first_task.setAuthToken(AppUtils.getToken(getActivity()));
                first_task.execute();
                break;

            // upload the avatar picked into imagePath
            case 103:

                // Reads imagePath, so the picker callback must set it first; the file goes up as a
                // multipart form-data part together with farmer_profile_id.
                final AvatarUploadTask farmerProfileImageTask = new AvatarUploadTask();
                farmerProfileImageTask.setUrl(getApiManager().getAvatarUploadUrl(), getBaseActivity());
                farmerProfileImageTask.setContext(getActivity());
                farmerProfileImageTask.setMethod("post");
                farmerProfileImageTask.addPostParam("farmer_profile_id", profile.getId());

                farmerProfileImageTask.setAuthToken(AppUtils.getToken(getActivity()));
                farmerProfileImageTask.setMultipart(true);
                farmerProfileImageTask.setMultipart(true);

                // upload image here
                farmerProfileImageTask.setFile(new TypedFile("multipart/form-data", new File(imagePath)));

                farmerProfileImageTask.execute();
                break;
            }
    }

    /**
     * The key is kept on the task by setImageKey rather than added as a parameter, so the response
     * handler knows which card slot to fill; the path passes through FileNameUtils.shortenFileName
     * before being wrapped as the multipart file.
     */
    public void uploadImage(String id_card_name, String imagePath){

        final UploadImageTask uploadImageTask = new UploadImageTask();
        uploadImageTask.setImageKey(id_card_name);
        uploadImageTask.setUrl(getApiManager().getIdCardUploadUrl(), getBaseActivity());
        uploadImageTask.setContext(getActivity());
        uploadImageTask.setMethod("post");
        uploadImageTask.addPostParam("farmer_profile_id", profile.getId());

        uploadImageTask.setAuthToken(AppUtils.getToken(getActivity()));
        uploadImageTask.setMultipart(true);
        uploadImageTask.setMultipart(true);

        // upload image here
        uploadImageTask.setFile(new TypedFile("multipart/form-data", FileNameUtils.shortenFileName(imagePath)));

        uploadImageTask.execute();

    }

    /**
     * Each key fills its own name, URL, status text and preview icon: the name is what submit
     * posts and the URL is what the preview opens. A null argument or a key matching no case
     * changes nothing, and an exception from getResult() is printed and swallowed, which can leave
     * a slot partly filled.
     */
    public void handleUploadResult(String imageKey, IdCardUploadFile file){
        if(file != null && imageKey != null){
            try{
                switch (imageKey){
                    case "id_card_front":
                        idCardFrontName = file.getResult().getName();
                        // This status text fires the field's draft watcher, but restoreFieldValue
                        // never restores these four tags, so the saved label is not shown again.
                        setUpIdentityFrontET.setText(getString(R.string.uploaded));
                        // Set image url
                        identityFrontUrl = file.getResult().getUrl();
                        ivIdentityFront.setVisibility(View.VISIBLE);
                        break;

                    case "id_card_back":
                        idCardBackName = file.getResult().getName();
                        setUpIdentityBackET.setText(getString(R.string.uploaded));
                        // Set image url
                        identityBackUrl = file.getResult().getUrl();
                        ivIdentityBack.setVisibility(View.VISIBLE);
                        break;

                    case "family_card_front":
                        familyCardFrontName = file.getResult().getName();
                        setUpFamilyFrontET.setText(getString(R.string.uploaded));
                        // Set image url
                        familyFrontUrl = file.getResult().getUrl();
                        ivFamilyFront.setVisibility(View.VISIBLE);
                        break;

                    case "family_card_back":
                        familyCardBackName = file.getResult().getName();
                        setUpFamilyBackET.setText(getString(R.string.uploaded));
                        // Set image url
                        familyBackUrl = file.getResult().getUrl();
                        ivFamilyBack.setVisibility(View.VISIBLE);
                        break;
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the value from getO() through SessionStore.saveAvatar and loads the same value into
     * ivAvatar, with the grey user drawable as placeholder; any exception is only logged.
     */
    public void handleAvatarResult(AvatarModel model){
        if(model != null){
            try{
                SessionStore.getInstance(getActivity()).saveAvatar(model.getResult().getO());
                pasca.common.lib.helper.ImageLoader.loadImage(getActivity(), model.getResult().getO(), ivAvatar, R.drawable.ic_user_photo_gray);
            }catch(Exception e){
                DebugLog.logDebug(e.getMessage());
            }
        }
    }

    /**
     * Writes every fetched value into its view and into the card fields. Each setText on a watched
     * field also overwrites that field's draft, so after a fetch the drafts equal the server
     * values until the user edits again. A null getMobile_no() throws here, and ProfileFetchTask
     * catches it and shows a toast.
     */
    public void populateProfile(FarmerProfileModel model){
        if(model != null){
            String name = model.getResult().getName();
            String identity_no = model.getResult().getIdentity_no();
            String gender = model.getResult().getGender();
            String dialing_code = model.getResult().getMobile_no().getDialing_code();
            String mobile_number = model.getResult().getMobile_no().getMobile_number();
            String dob = model.getResult().getDob();
            String birth_place = model.getResult().getBirth_place();
            String residential_address = model.getResult().getResidential_address();
            String village = model.getResult().getVillage();
            String district = model.getResult().getDistrict();
            String sub_district = model.getResult().getSub_district();
            String province = model.getResult().getProvince();
            String last_education = model.getResult().getLast_education();
            String housing_ownership = model.getResult().getHousing_ownership();
            String years_stay_residing = model.getResult().getYears_stay_residing();
            String marital_status = model.getResult().getMarital_status();
            String number_of_children = model.getResult().getNumber_of_children();
            accountId = model.getResult().getAccountID();
            // Concatenating with an empty string turns a null group id into the text null, which
            // the check below treats like an empty id.
            String groupId = model.getResult().getGroupID() + "";

            // If getProfile_image_url() is null this call throws; the empty catch keeps the
            // current avatar and lets the rest of the form fill.
            try{
                // Set avatar
                pasca.common.lib.helper.ImageLoader.loadImage(getActivity(), model.getResult().getProfile_image_url().getUrl(), ivAvatar, R.drawable.ic_user_photo_gray);
            }catch (Exception e){

            }

            // Shows a dash when the id is empty or the literal text null, otherwise the id, both
            // through the farmer_id_ format string.
            if(AppUtils.isEmpty(accountId) || accountId.equals("null"))
                tvFarmerId.setText(String.format(getString(R.string.farmer_id_), "-"));
            else
                tvFarmerId.setText(String.format(getString(R.string.farmer_id_), accountId));

            if(AppUtils.isEmpty(groupId) || groupId.equals("null"))
                tvGroupId.setText(String.format(getString(R.string.group_id_), "-"));
            else
                tvGroupId.setText(String.format(getString(R.string.group_id_), groupId));

            nameET.setText(name);
            noET.setText(identity_no);

            // Matching ignores case; any other value leaves the gender group as restored from
            // drafts.
            if("Male".equalsIgnoreCase(gender))
            {
                rbMale.setChecked(true);
            }

            else if ("Female".equalsIgnoreCase(gender))
            {
                rbFemale.setChecked(true);
            }

            // Adds the plus sign that submit strips again.
            countryDrop.setText("+" + dialing_code);
            mobileET.setText(mobile_number);

            // The fetched dob is first converted from DateFormats.slashDatePattern to
            // DateFormats.datePattern; if that yields nothing, dob is kept as received. An empty
            // dob leaves birthDate as it was, such as a date already picked.
            if(!AppUtils.isEmpty(dob)){
                birthDate = AppUtils.reformatDate(dob, DateFormats.slashDatePattern, DateFormats.datePattern);
                if(AppUtils.isEmpty(birthDate))
                    birthDate = dob;
            }
            // The field shows birthDate converted back to the slash pattern, while birthDate
            // itself stays in the submission form.
            birthDayET.setText(AppUtils.reformatDate(birthDate, DateFormats.datePattern, DateFormats.slashDatePattern));
            birthPlaceET.setText(birth_place);

            addressET.setText(residential_address);
            edVillage.setText(village);
            edDistrict.setText(district);
            edSubDistrict.setText(sub_district);
            edProvince.setText(province);
            actEdu.setText(last_education);
            actHouse.setText(housing_ownership);
            houseYearsET.setText(years_stay_residing);
            maritalDrop.setText(marital_status);
            noOfChildET.setText(number_of_children);

            // A card counts as present only when its object exists, both URL and name are
            // non-empty and the URL is not the literal text false; otherwise its name, URL, status
            // text and icon stay as they were.
            if(model.getResult().getId_front_image_url()!= null &&
                    !AppUtils.isEmpty(model.getResult().getId_front_image_url().getUrl())  &&
                    !AppUtils.isEmpty(model.getResult().getId_front_image_url().getName()) &&
                    !"false".equals(model.getResult().getId_front_image_url().getUrl())){
                idCardFrontName = model.getResult().getId_front_image_url().getName();
                identityFrontUrl = model.getResult().getId_front_image_url().getUrl();
                if(!AppUtils.isEmpty(idCardFrontName)){
                    setUpIdentityFrontET.setText(getString(R.string.uploaded));
                    ivIdentityFront.setVisibility(View.VISIBLE);
                }
            }
            if(model.getResult().getId_back_image_url() != null &&
                    !AppUtils.isEmpty(model.getResult().getId_back_image_url().getUrl()) &&
                    !AppUtils.isEmpty(model.getResult().getId_back_image_url().getName()) &&
                    !"false".equals(model.getResult().getId_back_image_url().getUrl())){
                idCardBackName = model.getResult().getId_back_image_url().getName();
                identityBackUrl = model.getResult().getId_back_image_url().getUrl();
                if(!AppUtils.isEmpty(idCardBackName)){
                    setUpIdentityBackET.setText(getString(R.string.uploaded));
                    ivIdentityBack.setVisibility(View.VISIBLE);
                }

            }
            if(model.getResult().getFamily_card_front() != null &&
                !AppUtils.isEmpty(model.getResult().getFamily_card_front().getUrl()) &&
                !AppUtils.isEmpty(model.getResult().getFamily_card_front().getName()) &&
                !"false".equals(model.getResult().getFamily_card_front().getUrl())){
                familyCardFrontName = model.getResult().getFamily_card_front().getName();
                familyFrontUrl = model.getResult().getFamily_card_front().getUrl();
                if(!AppUtils.isEmpty(familyCardFrontName)){
                    setUpFamilyFrontET.setText(getString(R.string.uploaded));
                    ivFamilyFront.setVisibility(View.VISIBLE);
                }

            }
            if(model.getResult().getFamily_card_back() != null &&
                !AppUtils.isEmpty(model.getResult().getFamily_card_back().getUrl()) &&
                !AppUtils.isEmpty(model.getResult().getFamily_card_back().getName()) &&
                !"false".equals(model.getResult().getFamily_card_back().getUrl())){
                familyCardBackName = model.getResult().getFamily_card_back().getName();
                familyBackUrl = model.getResult().getFamily_card_back().getUrl();
                if(!AppUtils.isEmpty(familyCardBackName)){
                    setUpFamilyBackET.setText(getString(R.string.uploaded));
                    ivFamilyBack.setVisibility(View.VISIBLE);
                }

            }

        }
    }

    /**
     * Dispatches on the dictionary code carried in the body, not on which request was sent; a code
     * other than the three listed is ignored. A null getResult() throws here and DictionaryTask
     * turns it into a toast.
     */
    public void handleDictionaryResult(AccountDictListModel model){
        if(model != null){
            String dictionaryCode = model.getResult().getDictionary().getCode();
            switch (dictionaryCode) {
                case "marital_status":
                    bindDropDown(model, maritalDrop);
                    break;
                case "housing_ownership":
                    bindDropDown(model, actHouse);
                    break;
                case "last_education":
                    bindDropDown(model, actEdu);
                    break;
            }
        }
    }

    /**
     * Builds a fresh adapter from the dictionary list on every call, replacing any earlier one on
     * the same view, and gives the view the same open-on-release touch handling and black text as
     * the country field.
     */
    private void bindDropDown(AccountDictListModel model, final AutoCompleteTextViewAsDropDown actView){
        final List<ListItem> items = new ArrayList<>();

        for(AccountDictListModel.ResultBean.ListBean listBean : model.getResult().getList()){
            // Each row keeps the entry's code alongside its value.
            items.add(new ListItem(listBean.getCode(), listBean.getValue()));
        }
        final ItemAdapter adapter =  new ItemAdapter<ListItem>(getActivity(), items);
        adapter.setDropDownViewResource(R.layout.spinner_style_drop);
        adapter.setSpinnerLayout(true);
        actView.setAdapter(adapter);

        actView.setSpinnerEventsListener(new AutoCompleteTextViewAsDropDown.SpinnerEventsListener() {
            @Override
            public void onSpinnerOpened(AutoCompleteTextViewAsDropDown spinner) {
                adapter.setTextColor(Color.BLACK);
                adapter.notifyDataSetChanged();

            }

            @Override
            public void onSpinnerClosed(AutoCompleteTextViewAsDropDown spinner) {
                adapter.setTextColor(Color.BLACK);
                adapter.notifyDataSetChanged();

            }


        });

        // on touch release, hide the keyboard and open the drop down
        actView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.requestFocus();

                    AppUtils.hideKeyboard(getActivity());

                    actView.showDropDown();
                    actView.prepareDropDown();
                    actView.handleTouch(v, event);
                }
                return true;
            }
        });

        actView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Reads from the local items list, the list this adapter was built on, so the
                // position matches the row tapped.
                String selectedItem = items.get(position).getTitle();
                actView.setText(selectedItem);

            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1 with result code 3 and non-null data is handled; other results are
        // ignored. The five setText calls also save the picked address as drafts through their
        // watchers.
        super.onActivityResult(requestCode, resultCode, data);
        // address picked on the map screen
        if (requestCode == 1 && resultCode == 3 && data != null) {
            addressET.setText(data.getStringExtra("residential_address"));
            edVillage.setText(data.getStringExtra("village"));
            edDistrict.setText(data.getStringExtra("district"));
            edSubDistrict.setText(data.getStringExtra("sub_district"));
            edProvince.setText(data.getStringExtra("province"));
        }
    }
///*---------------------------------------------Asynchronous Task--------------------------------------------------*/
    private class CountryListTask extends AsyncRequestTask {

        /**
         * No loader is shown while the country list loads.
         */
        @Override
        protected void onRequestStart() {

        }

        @Override
        protected void onResponse(final JsonResponse response) {
            try {
                // The error text is computed before parsing so it can serve as the exception
                // message when the body parses to null.
                String responseStr = AppUtils.getErrorMessage(getActivity(), response);

                final Gson _g = new GsonBuilder().create();
                countryListModel = _g.fromJson(response.body, CountryListModel.class);

                if (countryListModel != null) {

                    // Both lists are cleared and refilled in place rather than replaced, so the
                    // list object handed to countryAdapter in onCreate stays the same one; each
                    // row shows the dialing code with a leading plus, matching the field's default
                    // format.
                    countryList.clear();
                    countryItems.clear();
                    countryList.addAll(countryListModel.getResult());

                    for(CountryListModel.ResultBean countryModel : countryList){
                        countryItems.add(new ListItem(countryModel.getCountry_code(), "+" + countryModel.getDialing_code()));
                    }

                    countryAdapter.notifyDataSetChanged();

                } else {
                    throw new Exception(responseStr);
                }

            } catch (final Exception e) {
                // Any failure, including a Gson parse error, ends in a short toast with the
                // exception's message.
                Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the loader while the profile is saved; a valid response with a non-null result leaves
     * the screen through onBackPressed.
     */
    class SubmitProfileTask extends AsyncRequestTask{
        @Override
        protected void onRequestStart() {
            ld.showLoading();
        }

        @Override
        protected void onResponse(final JsonResponse response) {
            // A null ld means onDestroyView has already unbound the views, so the reply is dropped
            // before any view is touched.
            if (ld == null) return;
            ld.hideLoading();

            String responseStr = AppUtils.getErrorMessage(getActivity(), response);
            try {
                if (AppUtils.isValidResponse(response, getActivity(), SetUpProfileFragment.this)) {
                    final Gson _g = new GsonBuilder().create();
                    SetUpProfileModel model = _g.fromJson(response.body, SetUpProfileModel.class);

                    if (model != null && model.getResult() != null) {

                        getBaseActivity().onBackPressed();

                    } else {
                        throw new Exception(responseStr);
                    }
                } else {
                    throw new Exception(getString(R.string.show_error));
                }

            } catch (final Exception e) {
                // Every failure lands here, and the thrown message is not used: the server's error
                // text is shown in a dialog when present, otherwise a generic unknown-response
                // error.
                if (!AppHelper.isEmpty(responseStr)) {
                    AppHelper.showMessageDialog(getActivity(), responseStr);
                } else {
                    AppHelper.showUnknownResponseError(getActivity());
                }
            }
        }
    }

    /**
     * No loader and no isValidResponse check: the body is parsed directly, and a model with a
     * non-null result goes to populateProfile.
     */
    private class ProfileFetchTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(final JsonResponse response) {
            try {
                String responseStr = AppUtils.getErrorMessage(getActivity(), response);

                final Gson _g = new GsonBuilder().create();
                FarmerProfileModel farmerProfileModel = _g.fromJson(response.body, FarmerProfileModel.class);

                if (farmerProfileModel != null && farmerProfileModel.getResult() != null) {
                    // Populate profile
                    populateProfile(farmerProfileModel);

                } else {
                    throw new Exception(responseStr);
                }

            } catch (final Exception ex) {
                // Failures, including exceptions raised inside populateProfile, end as a short
                // toast with the exception's message.
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    private class DictionaryTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(final JsonResponse response) {
            try {
                String responseStr = AppUtils.getErrorMessage(getActivity(), response);

                // Unlike CountryListTask and ProfileFetchTask, this checks the response with
                // isValidResponse before parsing.
                if (AppUtils.isValidResponse(response, getActivity(), SetUpProfileFragment.this)) {

                    final Gson _g = new GsonBuilder().create();
                    final AccountDictListModel accountDictListModel = _g.fromJson(response.body, AccountDictListModel.class);

                    if (accountDictListModel != null) {
                        handleDictionaryResult(accountDictListModel);

                    } else {
                        throw new Exception(responseStr);
                    }
                } else {
                    throw new Exception(getResources().getString(R.string.show_error));
                }

            } catch (final Exception ex) {
                // The toast shows either the server error text or the show_error string, depending
                // on which check failed.
                Toast.makeText(getActivity(), ex.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Shows the loader during the avatar upload and drops the reply if the views were unbound
     * meanwhile.
     */
    class AvatarUploadTask extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            ld.showLoading();
        }

        @Override
        protected void onResponse(final JsonResponse response) {
            if (ld == null) return;
            ld.hideLoading();

            String responseStr = AppUtils.getErrorMessage(getActivity(), response);
            try {
                if (AppUtils.isValidResponse(response, getActivity(), SetUpProfileFragment.this)) {
                    final Gson _g = new GsonBuilder().create();
                    AvatarModel model = _g.fromJson(response.body, AvatarModel.class);

                    // Only a result with a non-empty getO() value is accepted, because
                    // handleAvatarResult stores and loads exactly that value.
                    if (model != null && model.getResult() != null && !AppUtils.isEmpty(model.getResult().getO())) {

                        handleAvatarResult(model);

                    } else {
                        throw new Exception(responseStr);
                    }
                } else {
                    throw new Exception(getString(R.string.show_error));
                }

            } catch (final Exception e) {
                if (!AppHelper.isEmpty(responseStr)) {
                    AppHelper.showMessageDialog(getActivity(), responseStr);
                } else {
                    AppHelper.showUnknownResponseError(getActivity());
                }
            }
        }
    }

    /**
     * Uploads one card photo; the reply carries no card key, so it is matched to its slot only
     * through imageKey, which must be set before execute.
     */
    class UploadImageTask extends AsyncRequestTask {
        private String imageKey;

        public void setImageKey(String key){
            this.imageKey = key;
        }

        @Override
        protected void onRequestStart() {
            ld.showLoading();
        }

        @Override
        protected void onResponse(final JsonResponse response) {
            // Same early return as the other loader tasks when the views have been unbound.
            if (ld == null) return;
            ld.hideLoading();

            String responseStr = AppUtils.getErrorMessage(getActivity(), response);
            try {
                if (AppUtils.isValidResponse(response, getActivity(), SetUpProfileFragment.this)) {
                    final Gson _g = new GsonBuilder().create();
                    final IdCardUploadFile model = _g.fromJson(response.body, IdCardUploadFile.class);

                    if (model != null && model.getResult() != null) {

                        // The key set when the upload started decides which name, URL and preview
                        // this reply fills.
                        handleUploadResult(imageKey, model);

                    } else {
                        throw new Exception(responseStr);
                    }
                } else {
                    throw new Exception(getString(R.string.show_error));
                }

            } catch (final Exception e) {
                if (!AppHelper.isEmpty(responseStr)) {
                    AppHelper.showMessageDialog(getActivity(), responseStr);
                } else {
                    AppHelper.showUnknownResponseError(getActivity());
                }
            }
        }
    }

}
