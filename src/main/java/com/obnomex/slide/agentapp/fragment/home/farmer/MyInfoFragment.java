/*
 * Shows a farmer's profile and household members, fetching both from the server each time the
 * fragment becomes visible. onFragmentVisible calls requestData twice, and each request runs an
 * inner AsyncRequestTask whose onResponse parses the JSON with Gson and passes the model to
 * bindProfile or bindHouseholdList, or shows the error text as a toast. bindProfile fills the
 * bound text views and records the account id and card image URLs that onViewClicked later needs
 * for the QR dialog and the card image viewers. The household list is one ArrayList shared with
 * its adapter and refreshed in place. setFarmerProfile must be called before any request runs,
 * because that profile's id is the query parameter for both requests.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.graphics.Paint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.ImageCardDialogFragment;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.listener.ViewClickListener;
import com.obnomex.slide.agentapp.fragment.home.farmer.adapter.HouseholdMemberAdapter;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.farmer.FarmerProfile;
import com.obnomex.slide.agentapp.model.farmer.FarmerProfileModel;
import com.obnomex.slide.agentapp.model.farmer.HouseholdListModel;
import com.obnomex.slide.agentapp.view.ExpandedRecyclerView;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.objects.JsonResponse;

public class MyInfoFragment extends SuperRootFragment {


    /**
     * ButterKnife injects these views in onCreateView and clears them again on unbind in
     * onDestroyView, so they may only be touched while the view exists.
     */
    @BindView(R.id.tvFarmerId)
    TextView tvFarmerId;
    @BindView(R.id.tvGroupId)
    TextView tvGroupId;
    @BindView(R.id.ivAvatar)
    ImageView ivAvatar;
    @BindView(R.id.tvFarmerInformation)
    TextView tvFarmerInformation;
    @BindView(R.id.tvEditMyInfo)
    TextView tvEditMyInfo;

    /**
     * Each row has a container, a value view and a matching Text view; bindProfile writes values
     * only to the views without the Text suffix and leaves the containers and Text views as
     * inflated.
     */
    @BindView(R.id.llName)
    LinearLayout llName;
    @BindView(R.id.tvName)
    TextView tvName;
    @BindView(R.id.tvNameText)
    TextView tvNameText;

    @BindView(R.id.llIdentityNo)
    LinearLayout llIdentityNo;
    @BindView(R.id.tvIdentityNo)
    TextView tvIdentityNo;
    @BindView(R.id.tvIdentityNoText)
    TextView tvIdentityNoText;

    @BindView(R.id.llGender)
    LinearLayout llGender;
    @BindView(R.id.tvGender)
    TextView tvGender;
    @BindView(R.id.tvGenderText)
    TextView tvGenderText;

    @BindView(R.id.llMobileNo)
    LinearLayout llMobileNo;
    @BindView(R.id.tvMobileNo)
    TextView tvMobileNo;
    @BindView(R.id.tvMobileoText)
    TextView tvMobileoText;

    @BindView(R.id.llDob)
    LinearLayout llDob;
    @BindView(R.id.tvDob)
    TextView tvDob;
    @BindView(R.id.tvDobText)
    TextView tvDobText;

    @BindView(R.id.llPob)
    LinearLayout llPob;
    @BindView(R.id.tvPob)
    TextView tvPob;
    @BindView(R.id.tvPobText)
    TextView tvPobText;

    @BindView(R.id.llResidentialAddress)
    LinearLayout llResidentialAddress;
    @BindView(R.id.tvResidentialAddress)
    TextView tvResidentialAddress;
    @BindView(R.id.tvResidentialAddressText)
    TextView tvResidentialAddressText;

    @BindView(R.id.llVillage)
    LinearLayout llVillage;
    @BindView(R.id.tvVillage)
    TextView tvVillage;
    @BindView(R.id.tvVillageText)
    TextView tvVillageText;

    @BindView(R.id.llDistrict)
    LinearLayout llDistrict;
    @BindView(R.id.tvDistrict)
    TextView tvDistrict;
    @BindView(R.id.tvDistrictText)
    TextView tvDistrictText;

    @BindView(R.id.llSubDistrict)
    LinearLayout llSubDistrict;
    @BindView(R.id.tvSubDistrict)
    TextView tvSubDistrict;
    @BindView(R.id.tvSubDistrictText)
    TextView tvSubDistrictText;

    @BindView(R.id.llProvince)
    LinearLayout llProvince;
    @BindView(R.id.tvProvince)
    TextView tvProvince;
    @BindView(R.id.tvProvinceText)
    TextView tvProvinceText;

    @BindView(R.id.llLastEducation)
    LinearLayout llLastEducation;
    @BindView(R.id.tvLastEducation)
    TextView tvLastEducation;
    @BindView(R.id.tvLastEducationText)
    TextView tvLastEducationText;

    @BindView(R.id.llhousing_ownership)
    LinearLayout llhousingOwnership;
    @BindView(R.id.tvHousingOwnership)
    TextView tvHousingOwnership;
    @BindView(R.id.tvHousingOwnershipText)
    TextView tvHousingOwnershipText;

    @BindView(R.id.llYearsResidingAddress)
    LinearLayout llYearsResidingAddress;
    @BindView(R.id.tvYearsResidingAddress)
    TextView tvYearsResidingAddress;
    @BindView(R.id.tvYearsResidingAddressText)
    TextView tvYearsResidingAddressText;

    @BindView(R.id.llMaritalStatus)
    LinearLayout llMaritalStatus;
    @BindView(R.id.tvMaritalStatus)
    TextView tvMaritalStatus;
    @BindView(R.id.tvMarital_statusText)
    TextView tvMaritalStatusText;

    @BindView(R.id.llNoOfChildren)
    LinearLayout llNoOfChildren;
    @BindView(R.id.tvNoOfChildren)
    TextView tvNoOfChildren;
    @BindView(R.id.tvNoOfChildrenText)
    TextView tvNoOfChildrenText;

    @BindView(R.id.tvHouseholdInformation)
    TextView tvHouseholdInformation;
    @BindView(R.id.tvAddHouseholdMember)
    TextView tvAddHouseholdMember;

    /**
     * Each of the four card slots pairs a file-name label with an icon; bindProfile switches a
     * slot to the uploaded text, underlines it and shows the icon once that card has a usable URL.
     */
    @BindView(R.id.tvIdentityCardFront)
    TextView tvIdentityCardFront;
    @BindView(R.id.tvIdentityFrontFileName)
    TextView tvIdentityFrontFileName;
    @BindView(R.id.iv_identity_front)
    ImageView ivIdentityFront;
    @BindView(R.id.tvIdentityBackFileName)
    TextView tvIdentityBackFileName;
    @BindView(R.id.iv_identity_back)
    ImageView ivIdentityBack;
    @BindView(R.id.tvFamilyFrontFileName)
    TextView tvFamilyFrontFileName;
    @BindView(R.id.iv_family_front)
    ImageView ivFamilyFront;
    @BindView(R.id.tvFamilyBackFileName)
    TextView tvFamilyBackFileName;
    @BindView(R.id.iv_family_back)
    ImageView ivFamilyBack;
    /**
     * The adapter for this list is attached in setUpHouseholdList, and its rows open the member
     * detail screen.
     */
    @BindView(R.id.rvHouseholdMember)
    ExpandedRecyclerView rvHouseholdMember;

    private View rootView;
    /**
     * Set by ButterKnife.bind in onCreateView; it stays null if the view was never created, which
     * onDestroyView checks for.
     */
    Unbinder unbinder;
    private AgentLogin agentLogin;
    private MyFarmersFragment farmersFragment;

    /**
     * Provided by the caller; its id goes with both requests, and the object itself is handed to
     * the edit and add-member screens.
     */
    private FarmerProfile farmerProfile;
    /**
     * Filled from the response's account id in bindProfile; until the first profile arrives it is
     * null and the QR dialog opens with no data set.
     */
    private String farmerAccountId;

    /**
     * The same list instance is held by householdAdapter, so bindHouseholdList changes its
     * contents rather than assigning a new list; a new list here would leave the adapter showing
     * the old one.
     */
    List<HouseholdListModel.ResultBean> householdMembers;
    HouseholdMemberAdapter householdAdapter;

    /**
     * Each URL is null until bindProfile finds a matching uploaded card, and onViewClicked opens a
     * card viewer only when the URL is not empty.
     */
    private String identityFrontUrl;
    private String identityBackUrl;
    private String familyFrontUrl;
    private String familyBackUrl;
    /**
     * Each name is stored with its URL, and only when the response supplied both a URL and a name
     * for that card.
     */
    private String identityFrontName;
    private String identityBackName;
    private String familyFrontName;
    private String familyBackName;

    public void setFarmersFragment(MyFarmersFragment farmersFragment) {
        this.farmersFragment = farmersFragment;
    }

    /**
     * The stored tab fragment is handed on to every household member screen and add-member screen
     * this fragment opens.
     */
    public void setFarmTabFragment(MyFarmTabFragment farmTabFragment) {
        this.farmTabFragment = farmTabFragment;
    }

    public MyFarmTabFragment farmTabFragment;

    MyFarmTabFragment farmTab;

    public MyInfoFragment() {
    }

    public void setAgentLogin(AgentLogin agentLogin) {
        this.agentLogin = agentLogin;
    }

    public void setFarmerProfile(FarmerProfile farmerProfile) {
        this.farmerProfile = farmerProfile;
    }

    /**
     * The arguments bundle is left empty; the profile, login and parent fragments all arrive
     * through the setters instead.
     */
    public static MyInfoFragment newInstance() {
        Bundle args = new Bundle();
        MyInfoFragment fragment = new MyInfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(R.layout.frag_my_info, container, false);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Creates the list and adapter that bindHouseholdList fills when the household response
        // arrives.
        setUpHouseholdList();
    }

    private void setUpHouseholdList() {
        householdMembers = new ArrayList<>();
        householdAdapter = new HouseholdMemberAdapter(getActivity(), householdMembers);
        rvHouseholdMember.setAdapter(householdAdapter);
        householdAdapter.setListener(new ViewClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HouseholdMemberFragment fragment = new HouseholdMemberFragment();
                fragment.setFarmTabFragment(farmTabFragment);
                // position indexes the same list the adapter displays, so the clicked row and the
                // member passed on always match.
                fragment.setMember(householdMembers.get(position));
                getBaseActivity().pushFragment(fragment);
            }
        });
    }

    /**
     * A single handler serves all seven views and picks the branch by view id.
     */
    @OnClick({R.id.tvEditMyInfo, R.id.tvAddHouseholdMember, R.id.ivShowQR, R.id.llIdentityCardFront, R.id.llIdentityCardBack, R.id.llFamilyCardFront, R.id.llFamilyCardBack})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tvEditMyInfo) {
            SetUpProfileFragment fragment = new SetUpProfileFragment();
            // The edit screen gets a reference back to this fragment along with the profile it is
            // editing.
            fragment.setMyInfoFragment(this);
            fragment.setFarmerProfile(farmerProfile);
            getBaseActivity().pushFragment(fragment);
        } else if (id == R.id.tvAddHouseholdMember) {
            AddHouseholdMemberFragment fragment = new AddHouseholdMemberFragment();
            fragment.setFarmTab(farmTabFragment);
            fragment.setFarmerProfile(farmerProfile);
            getBaseActivity().pushFragment(fragment);
        } else if (id == R.id.ivShowQR) {
            QrCodeDialogFragment qrDialog = new QrCodeDialogFragment();
            // Without an account id the dialog is still shown, just with no QR data set.
            if (!AppUtils.isEmpty(farmerAccountId))
                qrDialog.setQrData(farmerAccountId);
            qrDialog.show(getChildFragmentManager(), "dialog");
        } else if (id == R.id.llIdentityCardFront) {
            // The four card branches differ only in URL and dialog tag; the URL travels under the
            // image_file_name key, and a tap does nothing until bindProfile has recorded a URL for
            // that card.
            if (!AppUtils.isEmpty(identityFrontUrl)) {
                ImageCardDialogFragment dialog = new ImageCardDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("image_file_name", identityFrontUrl);
                dialog.setArguments(bundle);
                dialog.show(getChildFragmentManager(), "identityFrontDialog");
            }
        } else if (id == R.id.llIdentityCardBack) {
            if (!AppUtils.isEmpty(identityBackUrl)) {
                ImageCardDialogFragment dialog = new ImageCardDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("image_file_name", identityBackUrl);
                dialog.setArguments(bundle);
                dialog.show(getChildFragmentManager(), "identityBackDialog");
            }
        } else if (id == R.id.llFamilyCardFront) {
            if (!AppUtils.isEmpty(familyFrontUrl)) {
                ImageCardDialogFragment dialog = new ImageCardDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("image_file_name", familyFrontUrl);
                dialog.setArguments(bundle);
                dialog.show(getChildFragmentManager(), "familyFrontDialog");
            }
        } else if (id == R.id.llFamilyCardBack) {
            if (!AppUtils.isEmpty(familyBackUrl)) {
                ImageCardDialogFragment dialog = new ImageCardDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("image_file_name", familyBackUrl);
                dialog.setArguments(bundle);
                dialog.show(getChildFragmentManager(), "familyBackDialog");
            }
        }
    }

    @Override
    protected void onFragmentHidden() {
        super.onFragmentHidden();
    }

    @Override
    protected void onFragmentVisible() {
        super.onFragmentVisible();
        // Both requests are issued again on every visibility change, so the screen always reloads
        // from the server instead of reusing earlier results.
        requestData(100);
        requestData(101);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unbinding releases the view references so the fragment holds no views after the view
        // hierarchy is gone.
        if (unbinder != null)
            unbinder.unbind();
    }

    // 100 loads the farmer profile, 101 loads the household member list
    public void requestData(int req) {

        // Any req value other than 100 or 101 starts no request.
        if (req == 100) {
            FarmerProfileTask farmerProfileTask = new FarmerProfileTask();
            farmerProfileTask.setUrl(getApiManager().getFarmerProfileUrl(), getBaseActivity());
            farmerProfileTask.setContext(getActivity());
            farmerProfileTask.setMethod("get");
            // farmerProfile must already be set here, since its id is read without a null check.
            farmerProfileTask.addParam("profile_id", farmerProfile.getId());
            farmerProfileTask.setHeaders(AppUtils.getHeaders(getActivity()));
            farmerProfileTask.execute();
        }

        if (req == 101) {
            HouseholdListTask householdListTask = new HouseholdListTask();
            householdListTask.setUrl(getApiManager().getHouseholdListUrl(), getBaseActivity());
            householdListTask.setContext(getActivity());
            householdListTask.setMethod("get");

            // Keyed by the same profile id as the profile request, but sent under the
            // farmer_profile_id parameter name.
            householdListTask.addParam("farmer_profile_id", farmerProfile.getId());
            householdListTask.setHeaders(AppUtils.getHeaders(getActivity()));
            householdListTask.execute();
        }
    }

    /**
     * Runs from FarmerProfileTask after it has checked that getResult is non-null; every value is
     * read first, and only then are the views written.
     */
    public void bindProfile(FarmerProfileModel response) {
        String name = response.getResult().getName();
        String identityNo = response.getResult().getIdentity_no();
        String gender = response.getResult().getGender();
        // If mobile_no is null this line throws before any view changes; the exception reaches the
        // calling task's catch and is shown as a toast.
        String countryCode = response.getResult().getMobile_no().getDialing_code();
        String mobileNo = response.getResult().getMobile_no().getMobile_number();
        String dob = response.getResult().getDob();
        String pob = response.getResult().getBirth_place();
        String residentialAdd = response.getResult().getResidential_address();
        String village = response.getResult().getVillage();
        String district = response.getResult().getDistrict();
        String subDistrict = response.getResult().getSub_district();
        String province = response.getResult().getProvince();
        String lastEducation = response.getResult().getLast_education();
        String housingOwnership = response.getResult().getHousing_ownership();
        String yearsStayResiding = response.getResult().getYears_stay_residing();
        String maritalStatus = response.getResult().getMarital_status();
        String noOfChild = response.getResult().getNumber_of_children();
        String farmerId = response.getResult().getAccountID();
        // String concatenation turns any group id into text, including null, which becomes the
        // four letters "null"; for example a missing group id gives "null", which the check below
        // shows as "-".
        String groupId = "" + response.getResult().getGroupID();
        // Kept for the QR dialog opened from onViewClicked.
        farmerAccountId = farmerId;

        // Any failure while reading or loading the avatar URL, such as a null image object, is
        // swallowed so the rest of the profile still binds and the avatar keeps its current image.
        try {
            String urlName = response.getResult().getProfile_image_url().getUrl();
            pasca.common.lib.helper.ImageLoader.loadImage(getActivity(), urlName, ivAvatar, R.drawable.ic_user_photo_gray);
        } catch (Exception ignored) {

        }
        // Both an empty id and the literal text "null" are shown as "-" inside the formatted
        // label.
        if (AppUtils.isEmpty(farmerId) || farmerId.equals("null")) {
            tvFarmerId.setText(String.format(getString(R.string.farmer_id_), "-"));
        } else {
            tvFarmerId.setText(String.format(getString(R.string.farmer_id_), farmerId));
        }


        if (AppUtils.isEmpty(groupId) || groupId.equals("null")) {
            tvGroupId.setText(String.format(getString(R.string.group_id_), "-"));
        } else {
            tvGroupId.setText(String.format(getString(R.string.group_id_), groupId));
        }

        tvName.setText(name);
        tvIdentityNo.setText(identityNo);
        tvGender.setText(gender);
        // Joins the dialing code and number with a plus and a space, so code "62" and number
        // "81234" appear as "+62 81234".
        tvMobileNo.setText("+" + countryCode + " " + mobileNo);
        tvDob.setText(dob);
        tvPob.setText(pob);

        tvResidentialAddress.setText(residentialAdd);
        tvVillage.setText(village);
        tvDistrict.setText(district);
        tvSubDistrict.setText(subDistrict);

        tvProvince.setText(province);
        tvLastEducation.setText(lastEducation);
        tvHousingOwnership.setText(housingOwnership);
        tvYearsResidingAddress.setText(yearsStayResiding);

        tvMaritalStatus.setText(maritalStatus);
        tvNoOfChildren.setText(noOfChild);

        // A card counts as uploaded only when its object exists, both URL and name are non-empty
        // and the URL is not the text "false"; when any of these fails, the URL field and the
        // slot's views are left as they were.
        if (response.getResult().getId_front_image_url() != null &&
                !AppUtils.isEmpty(response.getResult().getId_front_image_url().getUrl())
                && !AppUtils.isEmpty(response.getResult().getId_front_image_url().getName())
                && !"false".equals(response.getResult().getId_front_image_url().getUrl())) {
            identityFrontUrl = response.getResult().getId_front_image_url().getUrl();
            if (!AppUtils.isEmpty(identityFrontUrl)) {
                identityFrontName = response.getResult().getId_front_image_url().getName();
                tvIdentityFrontFileName.setText(getString(R.string.uploaded));
                // OR-ing the underline bit keeps whatever paint flags the view already has and
                // only adds underlining.
                tvIdentityFrontFileName.setPaintFlags(tvIdentityFrontFileName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);//For underline

                ivIdentityFront.setVisibility(View.VISIBLE);
            }
        }


        // Same rule as the front identity card, applied to the back image.
        if (response.getResult().getId_back_image_url() != null &&
                !AppUtils.isEmpty(response.getResult().getId_back_image_url().getUrl())
                && !AppUtils.isEmpty(response.getResult().getId_back_image_url().getName())
                && !"false".equals(response.getResult().getId_back_image_url().getUrl())) {
            identityBackUrl = response.getResult().getId_back_image_url().getUrl();
            if (!AppUtils.isEmpty(identityBackUrl)) {
                identityBackName = response.getResult().getId_back_image_url().getName();
                tvIdentityBackFileName.setText(getString(R.string.uploaded));
                ivIdentityBack.setVisibility(View.VISIBLE);
                tvIdentityBackFileName.setPaintFlags(tvIdentityBackFileName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);//For underline
            }
        }

        // Same rule again, applied to the front of the family card.
        if (response.getResult().getFamily_card_front() != null &&
                !AppUtils.isEmpty(response.getResult().getFamily_card_front().getUrl())
                && !AppUtils.isEmpty(response.getResult().getFamily_card_front().getName())
                && !"false".equals(response.getResult().getFamily_card_front().getUrl())) {
            familyFrontUrl = response.getResult().getFamily_card_front().getUrl();
            if (!AppUtils.isEmpty(familyFrontUrl)) {
                familyFrontName = response.getResult().getFamily_card_front().getName();
                tvFamilyFrontFileName.setText(getString(R.string.uploaded));
                ivFamilyFront.setVisibility(View.VISIBLE);
                tvFamilyFrontFileName.setPaintFlags(tvFamilyFrontFileName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);//For underline
            }
        }

        // Same rule again, applied to the back of the family card.
        if (response.getResult().getFamily_card_back() != null &&
                !AppUtils.isEmpty(response.getResult().getFamily_card_back().getUrl())
                && !AppUtils.isEmpty(response.getResult().getFamily_card_back().getName())
                && !"false".equals(response.getResult().getFamily_card_back().getUrl())) {
            familyBackUrl = response.getResult().getFamily_card_back().getUrl();
            if (!AppUtils.isEmpty(familyBackUrl)) {
                familyBackName = response.getResult().getFamily_card_back().getName();
                tvFamilyBackFileName.setText(getString(R.string.uploaded));
                ivFamilyBack.setVisibility(View.VISIBLE);
                tvFamilyBackFileName.setPaintFlags(tvFamilyBackFileName.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);//For underline

            }
        }
    }

    /**
     * Replaces the whole list in place and then tells the adapter to redraw every row; an empty
     * result clears the list.
     */
    public void bindHouseholdList(HouseholdListModel response) {
        householdMembers.clear();
        householdMembers.addAll(response.getResult());
        householdAdapter.notifyDataSetChanged();
    }

    /**
     * Non-static inner class, so onResponse can call this fragment's bind methods and check its
     * view directly.
     */
    public class HouseholdListTask extends AsyncRequestTask {
        public HouseholdListTask() {
        }

        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                // The error text is worked out before parsing, so it is ready if the response
                // turns out to hold no result.
                String msg = AppUtils.getErrorMessage(MyInfoFragment.this.getActivity(), response);
                // Gson returns null for a null body and throws on malformed JSON; both cases end
                // in the catch below.
                HouseholdListModel dataResponse = new GsonBuilder().create().fromJson(response.body, HouseholdListModel.class);
                if (dataResponse != null && dataResponse.getResult() != null) {
                    bindHouseholdList(dataResponse);
                } else {
                    // This throw lands in the catch below, which shows the message. A failed or
                    // empty response, like a parse error, leaves the current list untouched.
                    throw new Exception(msg);
                }

            } catch (Exception e) {
                // The toast is shown only while the fragment still has a view, which keeps a late
                // response from using an activity the fragment has already left.
                if (getView() != null)
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * Same flow as HouseholdListTask, but it parses a FarmerProfileModel and binds it through
     * bindProfile.
     */
    public class FarmerProfileTask extends AsyncRequestTask {
        public FarmerProfileTask() {
        }

        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try {
                String msg = AppUtils.getErrorMessage(MyInfoFragment.this.getActivity(), response);
                // A parse exception, or any exception thrown while bindProfile runs, is caught
                // below and shown as a toast.
                FarmerProfileModel dataResponse = new GsonBuilder().create().fromJson(response.body, FarmerProfileModel.class);
                if (dataResponse != null && dataResponse.getResult() != null) {
                    bindProfile(dataResponse);
                } else {
                    // Like the household task, any failure ends in the catch, which shows the
                    // message, and the profile views keep their previous content.
                    throw new Exception(msg);
                }

            } catch (Exception e) {
                // As in the household task, the toast is skipped once the fragment's view is gone.
                if (getView() != null)
                    Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
