package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnomex.slide.agentapp.AppResources;
import com.obnomex.slide.agentapp.view.ExpandedRecyclerView;

/**
 * Binds the fragment's layout views into its fields and attaches its click handlers. unbind()
 * reverses both, so the views can be released while the fragment instance lives on.
 */
public class MyInfoFragment_ViewBinding implements Unbinder {
  private MyInfoFragment fragment;
  private View editMyInfoView;
  private View addHouseholdMemberView;
  private View showQrView;
  private View identityCardFrontView;
  private View identityCardBackView;
  private View familyCardFrontView;
  private View familyCardBackView;

  /**
   * Any id missing from the inflated layout, or bound to a view of another type, makes the library
   * throw here with the quoted description. So a layout edit that drops or retypes one of these
   * views fails as soon as the fragment's view is bound, not when the field is first used.
   */
  public MyInfoFragment_ViewBinding(MyInfoFragment fragment, View view) {
    this.fragment = fragment;
    fragment.tvFarmerId = Utils.findRequiredViewAsType(view, AppResources.Id.tvFarmerId, "field 'tvFarmerId'", TextView.class);
    fragment.tvGroupId = Utils.findRequiredViewAsType(view, AppResources.Id.tvGroupId, "field 'tvGroupId'", TextView.class);
    fragment.ivAvatar = Utils.findRequiredViewAsType(view, AppResources.Id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    // This view is looked up once and then cast, because the same instance serves as both the
    // field and the click target. The description names both uses so a missing-view error points
    // at each.
    View editMyInfo = Utils.findRequiredView(view, AppResources.Id.tvEditMyInfo, "field 'tvEditMyInfo' and method 'onViewClicked'");
    fragment.tvEditMyInfo = Utils.castView(editMyInfo, AppResources.Id.tvEditMyInfo, "field 'tvEditMyInfo'", TextView.class);
    // Kept in a field so unbind() can detach the listener. The anonymous listener captures the
    // fragment, and leaving it on the view would keep the fragment reachable from the view tree.
    editMyInfoView = editMyInfo;
    // Debouncing listeners drop a further click until the current one has been handled, and that
    // gate is shared across every debouncing listener. A fast double tap on two of these views
    // therefore runs only the first handler.
    editMyInfo.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // All seven clickable views call the same handler, so onViewClicked must tell them apart
        // by the clicked view's id. A view added here needs a matching branch there.
        fragment.onViewClicked(v);
      }
    });
    fragment.tvFarmerInformation = Utils.findRequiredViewAsType(view, AppResources.Id.tvFarmerInformation, "field 'tvFarmerInformation'", TextView.class);
    fragment.tvNameText = Utils.findRequiredViewAsType(view, AppResources.Id.tvNameText, "field 'tvNameText'", TextView.class);
    fragment.tvName = Utils.findRequiredViewAsType(view, AppResources.Id.tvName, "field 'tvName'", TextView.class);
    fragment.llName = Utils.findRequiredViewAsType(view, AppResources.Id.llName, "field 'llName'", LinearLayout.class);
    fragment.tvIdentityNoText = Utils.findRequiredViewAsType(view, AppResources.Id.tvIdentityNoText, "field 'tvIdentityNoText'", TextView.class);
    fragment.tvIdentityNo = Utils.findRequiredViewAsType(view, AppResources.Id.tvIdentityNo, "field 'tvIdentityNo'", TextView.class);
    fragment.llIdentityNo = Utils.findRequiredViewAsType(view, AppResources.Id.llIdentityNo, "field 'llIdentityNo'", LinearLayout.class);
    fragment.tvGenderText = Utils.findRequiredViewAsType(view, AppResources.Id.tvGenderText, "field 'tvGenderText'", TextView.class);
    fragment.tvGender = Utils.findRequiredViewAsType(view, AppResources.Id.tvGender, "field 'tvGender'", TextView.class);
    fragment.llGender = Utils.findRequiredViewAsType(view, AppResources.Id.llGender, "field 'llGender'", LinearLayout.class);
    fragment.tvMobileoText = Utils.findRequiredViewAsType(view, AppResources.Id.tvMobileoText, "field 'tvMobileoText'", TextView.class);
    fragment.tvMobileNo = Utils.findRequiredViewAsType(view, AppResources.Id.tvMobileNo, "field 'tvMobileNo'", TextView.class);
    fragment.llMobileNo = Utils.findRequiredViewAsType(view, AppResources.Id.llMobileNo, "field 'llMobileNo'", LinearLayout.class);
    fragment.tvDobText = Utils.findRequiredViewAsType(view, AppResources.Id.tvDobText, "field 'tvDobText'", TextView.class);
    fragment.tvDob = Utils.findRequiredViewAsType(view, AppResources.Id.tvDob, "field 'tvDob'", TextView.class);
    fragment.llDob = Utils.findRequiredViewAsType(view, AppResources.Id.llDob, "field 'llDob'", LinearLayout.class);
    fragment.tvPobText = Utils.findRequiredViewAsType(view, AppResources.Id.tvPobText, "field 'tvPobText'", TextView.class);
    fragment.tvPob = Utils.findRequiredViewAsType(view, AppResources.Id.tvPob, "field 'tvPob'", TextView.class);
    fragment.llPob = Utils.findRequiredViewAsType(view, AppResources.Id.llPob, "field 'llPob'", LinearLayout.class);
    fragment.tvResidentialAddressText = Utils.findRequiredViewAsType(view, AppResources.Id.tvResidentialAddressText, "field 'tvResidentialAddressText'", TextView.class);
    fragment.tvResidentialAddress = Utils.findRequiredViewAsType(view, AppResources.Id.tvResidentialAddress, "field 'tvResidentialAddress'", TextView.class);
    fragment.llResidentialAddress = Utils.findRequiredViewAsType(view, AppResources.Id.llResidentialAddress, "field 'llResidentialAddress'", LinearLayout.class);
    fragment.tvVillageText = Utils.findRequiredViewAsType(view, AppResources.Id.tvVillageText, "field 'tvVillageText'", TextView.class);
    fragment.tvVillage = Utils.findRequiredViewAsType(view, AppResources.Id.tvVillage, "field 'tvVillage'", TextView.class);
    fragment.llVillage = Utils.findRequiredViewAsType(view, AppResources.Id.llVillage, "field 'llVillage'", LinearLayout.class);
    fragment.tvDistrictText = Utils.findRequiredViewAsType(view, AppResources.Id.tvDistrictText, "field 'tvDistrictText'", TextView.class);
    fragment.tvDistrict = Utils.findRequiredViewAsType(view, AppResources.Id.tvDistrict, "field 'tvDistrict'", TextView.class);
    fragment.llDistrict = Utils.findRequiredViewAsType(view, AppResources.Id.llDistrict, "field 'llDistrict'", LinearLayout.class);
    fragment.tvSubDistrictText = Utils.findRequiredViewAsType(view, AppResources.Id.tvSubDistrictText, "field 'tvSubDistrictText'", TextView.class);
    fragment.tvSubDistrict = Utils.findRequiredViewAsType(view, AppResources.Id.tvSubDistrict, "field 'tvSubDistrict'", TextView.class);
    fragment.llSubDistrict = Utils.findRequiredViewAsType(view, AppResources.Id.llSubDistrict, "field 'llSubDistrict'", LinearLayout.class);
    fragment.tvProvinceText = Utils.findRequiredViewAsType(view, AppResources.Id.tvProvinceText, "field 'tvProvinceText'", TextView.class);
    fragment.tvProvince = Utils.findRequiredViewAsType(view, AppResources.Id.tvProvince, "field 'tvProvince'", TextView.class);
    fragment.llProvince = Utils.findRequiredViewAsType(view, AppResources.Id.llProvince, "field 'llProvince'", LinearLayout.class);
    fragment.tvLastEducationText = Utils.findRequiredViewAsType(view, AppResources.Id.tvLastEducationText, "field 'tvLastEducationText'", TextView.class);
    fragment.tvLastEducation = Utils.findRequiredViewAsType(view, AppResources.Id.tvLastEducation, "field 'tvLastEducation'", TextView.class);
    fragment.llLastEducation = Utils.findRequiredViewAsType(view, AppResources.Id.llLastEducation, "field 'llLastEducation'", LinearLayout.class);
    fragment.tvHousingOwnershipText = Utils.findRequiredViewAsType(view, AppResources.Id.tvHousingOwnershipText, "field 'tvHousingOwnershipText'", TextView.class);
    fragment.tvHousingOwnership = Utils.findRequiredViewAsType(view, AppResources.Id.tvHousingOwnership, "field 'tvHousingOwnership'", TextView.class);
    // The resource id is spelled differently from the field name. The layout id and this reference
    // must change together.
    fragment.llhousingOwnership = Utils.findRequiredViewAsType(view, AppResources.Id.llhousing_ownership, "field 'llhousingOwnership'", LinearLayout.class);
    fragment.tvYearsResidingAddressText = Utils.findRequiredViewAsType(view, AppResources.Id.tvYearsResidingAddressText, "field 'tvYearsResidingAddressText'", TextView.class);
    fragment.tvYearsResidingAddress = Utils.findRequiredViewAsType(view, AppResources.Id.tvYearsResidingAddress, "field 'tvYearsResidingAddress'", TextView.class);
    fragment.llYearsResidingAddress = Utils.findRequiredViewAsType(view, AppResources.Id.llYearsResidingAddress, "field 'llYearsResidingAddress'", LinearLayout.class);
    // As above, the id uses an underscore form that differs from the field name.
    fragment.tvMaritalStatusText = Utils.findRequiredViewAsType(view, AppResources.Id.tvMarital_statusText, "field 'tvMaritalStatusText'", TextView.class);
    fragment.tvMaritalStatus = Utils.findRequiredViewAsType(view, AppResources.Id.tvMaritalStatus, "field 'tvMaritalStatus'", TextView.class);
    fragment.llMaritalStatus = Utils.findRequiredViewAsType(view, AppResources.Id.llMaritalStatus, "field 'llMaritalStatus'", LinearLayout.class);
    fragment.tvNoOfChildrenText = Utils.findRequiredViewAsType(view, AppResources.Id.tvNoOfChildrenText, "field 'tvNoOfChildrenText'", TextView.class);
    fragment.tvNoOfChildren = Utils.findRequiredViewAsType(view, AppResources.Id.tvNoOfChildren, "field 'tvNoOfChildren'", TextView.class);
    fragment.llNoOfChildren = Utils.findRequiredViewAsType(view, AppResources.Id.llNoOfChildren, "field 'llNoOfChildren'", LinearLayout.class);
    fragment.tvHouseholdInformation = Utils.findRequiredViewAsType(view, AppResources.Id.tvHouseholdInformation, "field 'tvHouseholdInformation'", TextView.class);
    View addHouseholdMember = Utils.findRequiredView(view, AppResources.Id.tvAddHouseholdMember, "field 'tvAddHouseholdMember' and method 'onViewClicked'");
    fragment.tvAddHouseholdMember = Utils.castView(addHouseholdMember, AppResources.Id.tvAddHouseholdMember, "field 'tvAddHouseholdMember'", TextView.class);
    addHouseholdMemberView = addHouseholdMember;
    addHouseholdMember.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    // The layout must declare this view as ExpandedRecyclerView. A plain RecyclerView there fails
    // the type check.
    fragment.rvHouseholdMember = Utils.findRequiredViewAsType(view, AppResources.Id.rvHouseholdMember, "field 'rvHouseholdMember'", ExpandedRecyclerView.class);
    fragment.tvIdentityFrontFileName = Utils.findRequiredViewAsType(view, AppResources.Id.tvIdentityFrontFileName, "field 'tvIdentityFrontFileName'", TextView.class);
    fragment.tvIdentityBackFileName = Utils.findRequiredViewAsType(view, AppResources.Id.tvIdentityBackFileName, "field 'tvIdentityBackFileName'", TextView.class);
    fragment.tvFamilyFrontFileName = Utils.findRequiredViewAsType(view, AppResources.Id.tvFamilyFrontFileName, "field 'tvFamilyFrontFileName'", TextView.class);
    fragment.tvFamilyBackFileName = Utils.findRequiredViewAsType(view, AppResources.Id.tvFamilyBackFileName, "field 'tvFamilyBackFileName'", TextView.class);
    fragment.tvIdentityCardFront = Utils.findRequiredViewAsType(view, AppResources
            .Id.tvIdentityCardFront, "field 'tvIdentityCardFront'",
        TextView.class);
    fragment.ivIdentityFront = Utils.findRequiredViewAsType(view, AppResources.Id.iv_identity_front, "field 'ivIdentityFront'", ImageView.class);
    fragment.ivIdentityBack = Utils.findRequiredViewAsType(view, AppResources.Id.iv_identity_back, "field 'ivIdentityBack'", ImageView.class);
    fragment.ivFamilyFront = Utils.findRequiredViewAsType(view, AppResources.Id.iv_family_front, "field 'ivFamilyFront'", ImageView.class);
    fragment.ivFamilyBack = Utils.findRequiredViewAsType(view, AppResources.Id.iv_family_back, "field 'ivFamilyBack'", ImageView.class);
    // One local is reused for the five click-only views. Each value is copied into its own field
    // before the next lookup overwrites it, which is what lets unbind() reach every one of them.
    View view2;
    // These five views are bound for clicks only and are not stored in the fragment. Their sole
    // reference lives in this binding.
    view2 = Utils.findRequiredView(view, AppResources.Id.ivShowQR, "method 'onViewClicked'");
    showQrView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    view2 = Utils.findRequiredView(view, AppResources.Id.llIdentityCardFront, "method 'onViewClicked'");
    identityCardFrontView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    view2 = Utils.findRequiredView(view, AppResources.Id.llIdentityCardBack ,"method 'onViewClicked'");
    identityCardBackView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    view2 = Utils.findRequiredView(view, AppResources.Id.llFamilyCardFront, "method 'onViewClicked'");
    familyCardFrontView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    view2 = Utils.findRequiredView(view, AppResources.Id.llFamilyCardBack, "method 'onViewClicked'");
    familyCardBackView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
  }

  /**
   * Must be called when the fragment's view is torn down. After it returns, every bound field on
   * the fragment is null, so code that still touches them throws a NullPointerException.
   */
  @Override public void unbind() {
    MyInfoFragment fragment = this.fragment;
    // A second call fails fast instead of trying to clear listeners on views this binding no
    // longer holds.
    if (fragment == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Cleared before the fields so the binding is marked spent even if a later step throws.
    this.fragment = null;

    // Nulling the fields lets a discarded view hierarchy be collected while the fragment object
    // itself survives, for example on the back stack.
    fragment.tvFarmerId = null;
    fragment.tvGroupId = null;
    fragment.ivAvatar = null;
    fragment.tvEditMyInfo = null;
    fragment.tvFarmerInformation = null;
    fragment.tvNameText = null;
    fragment.tvName = null;
    fragment.llName = null;
    fragment.tvIdentityNoText = null;
    fragment.tvIdentityNo = null;
    fragment.llIdentityNo = null;
    fragment.tvGenderText = null;
    fragment.tvGender = null;
    fragment.llGender = null;
    fragment.tvMobileoText = null;
    fragment.tvMobileNo = null;
    fragment.llMobileNo = null;
    fragment.tvDobText = null;
    fragment.tvDob = null;
    fragment.llDob = null;
    fragment.tvPobText = null;
    fragment.tvPob = null;
    fragment.llPob = null;
    fragment.tvResidentialAddressText = null;
    fragment.tvResidentialAddress = null;
    fragment.llResidentialAddress = null;
    fragment.tvVillageText = null;
    fragment.tvVillage = null;
    fragment.llVillage = null;
    fragment.tvDistrictText = null;
    fragment.tvDistrict = null;
    fragment.llDistrict = null;
    fragment.tvSubDistrictText = null;
    fragment.tvSubDistrict = null;
    fragment.llSubDistrict = null;
    fragment.tvProvinceText = null;
    fragment.tvProvince = null;
    fragment.llProvince = null;
    fragment.tvLastEducationText = null;
    fragment.tvLastEducation = null;
    fragment.llLastEducation = null;
    fragment.tvHousingOwnershipText = null;
    fragment.tvHousingOwnership = null;
    fragment.llhousingOwnership = null;
    fragment.tvYearsResidingAddressText = null;
    fragment.tvYearsResidingAddress = null;
    fragment.llYearsResidingAddress = null;
    fragment.tvMaritalStatusText = null;
    fragment.tvMaritalStatus = null;
    fragment.llMaritalStatus = null;
    fragment.tvNoOfChildrenText = null;
    fragment.tvNoOfChildren = null;
    fragment.llNoOfChildren = null;
    fragment.tvHouseholdInformation = null;
    fragment.tvAddHouseholdMember = null;
    fragment.rvHouseholdMember = null;
    fragment.tvIdentityFrontFileName = null;
    fragment.tvIdentityBackFileName = null;
    fragment.tvFamilyFrontFileName = null;
    fragment.tvFamilyBackFileName = null;
    fragment.tvIdentityCardFront = null;
    fragment.ivIdentityFront = null;
    fragment.ivIdentityBack = null;
    fragment.ivFamilyFront = null;
    fragment.ivFamilyBack = null;

    // Listeners are removed before the references are dropped, because each listener holds the
    // fragment. If a view were released with its listener still attached, the fragment would
    // remain reachable through it.
    editMyInfoView.setOnClickListener(null);
    editMyInfoView = null;
    addHouseholdMemberView.setOnClickListener(null);
    addHouseholdMemberView = null;
    showQrView.setOnClickListener(null);
    showQrView = null;
    identityCardFrontView.setOnClickListener(null);
    identityCardFrontView = null;
    identityCardBackView.setOnClickListener(null);
    identityCardBackView = null;
    familyCardFrontView.setOnClickListener(null);
    familyCardFrontView = null;
    familyCardBackView.setOnClickListener(null);
    familyCardBackView = null;
  }
}
