/*
 * Wires the views of the farmer "my info" screen into a MyInfoFragment and routes their clicks to
 * it, then undoes that wiring on request, in the ButterKnife style of generated binders. The
 * constructor looks up every view by resource id under the given root, stores most of them in the
 * fragment's fields, and attaches debouncing click listeners to seven of them, all of which call
 * the fragment's single onViewClicked. The binder keeps the fragment and the seven clickable views
 * so that unbind can later null the fragment's fields and detach the listeners. Construction must
 * come first; unbind may run only once per instance.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.view.ExpandedRecyclerView;

/**
 * Holds the state needed to reverse one binding: the fragment, and every view that was given a
 * click listener.
 */
public class MyInfoFragment_ViewBinding implements Unbinder {
  /**
   * Serves as the "still bound" flag: unbind sets it to null and rejects any later call when it is
   * already null.
   */
  private MyInfoFragment fragment;
  /**
   * Kept only so unbind can remove this view's listener; the remaining six View fields below play
   * the same role for the other clickable views.
   */
  private View editMyInfoView;
  private View addHouseholdMemberView;
  private View showQrView;
  private View identityCardFrontView;
  private View identityCardBackView;
  private View familyCardFrontView;
  private View familyCardBackView;

  /**
   * Runs all lookups eagerly, so every id used here must exist in the layout inflated into view;
   * the first missing or wrongly typed view throws and leaves the fragment only partly bound.
   */
  public MyInfoFragment_ViewBinding(MyInfoFragment fragment, View view) {
    this.fragment = fragment;
    // findRequiredViewAsType searches view's hierarchy for the id and casts the result; the quoted
    // text only labels the error message, so it has no effect on a successful lookup.
    fragment.tvFarmerId = Utils.findRequiredViewAsType(view, R.id.tvFarmerId, "field 'tvFarmerId'", TextView.class);
    fragment.tvGroupId = Utils.findRequiredViewAsType(view, R.id.tvGroupId, "field 'tvGroupId'", TextView.class);
    fragment.ivAvatar = Utils.findRequiredViewAsType(view, R.id.ivAvatar, "field 'ivAvatar'", ImageView.class);
    // This view needs both a typed field and a listener, so it is found once as a plain View and
    // then cast, rather than looked up twice.
    View editMyInfo = Utils.findRequiredView(view, R.id.tvEditMyInfo, "field 'tvEditMyInfo' and method 'onViewClicked'");
    fragment.tvEditMyInfo = Utils.castView(editMyInfo, R.id.tvEditMyInfo, "field 'tvEditMyInfo'", TextView.class);
    editMyInfoView = editMyInfo;
    // DebouncingOnClickListener ignores a repeated click that arrives before the main thread
    // re-enables clicks, so a fast double tap reaches onViewClicked once.
    editMyInfo.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        // The listener captures the constructor parameter rather than the field, so it still
        // reaches the fragment after unbind clears this.fragment; that is why unbind must detach
        // listeners explicitly.
        fragment.onViewClicked(v);
      }
    });
    // From here the person details repeat a pattern of three bindings per item: a label TextView,
    // a value TextView and the enclosing LinearLayout row.
    fragment.tvFarmerInformation = Utils.findRequiredViewAsType(view, R.id.tvFarmerInformation, "field 'tvFarmerInformation'", TextView.class);
    fragment.tvNameText = Utils.findRequiredViewAsType(view, R.id.tvNameText, "field 'tvNameText'", TextView.class);
    fragment.tvName = Utils.findRequiredViewAsType(view, R.id.tvName, "field 'tvName'", TextView.class);
    fragment.llName = Utils.findRequiredViewAsType(view, R.id.llName, "field 'llName'", LinearLayout.class);
    fragment.tvIdentityNoText = Utils.findRequiredViewAsType(view, R.id.tvIdentityNoText, "field 'tvIdentityNoText'", TextView.class);
    fragment.tvIdentityNo = Utils.findRequiredViewAsType(view, R.id.tvIdentityNo, "field 'tvIdentityNo'", TextView.class);
    fragment.llIdentityNo = Utils.findRequiredViewAsType(view, R.id.llIdentityNo, "field 'llIdentityNo'", LinearLayout.class);
    fragment.tvGenderText = Utils.findRequiredViewAsType(view, R.id.tvGenderText, "field 'tvGenderText'", TextView.class);
    fragment.tvGender = Utils.findRequiredViewAsType(view, R.id.tvGender, "field 'tvGender'", TextView.class);
    fragment.llGender = Utils.findRequiredViewAsType(view, R.id.llGender, "field 'llGender'", LinearLayout.class);
    // The field and id both read "Mobileo", so renaming one without the other breaks the lookup or
    // the assignment.
    fragment.tvMobileoText = Utils.findRequiredViewAsType(view, R.id.tvMobileoText, "field 'tvMobileoText'", TextView.class);
    fragment.tvMobileNo = Utils.findRequiredViewAsType(view, R.id.tvMobileNo, "field 'tvMobileNo'", TextView.class);
    fragment.llMobileNo = Utils.findRequiredViewAsType(view, R.id.llMobileNo, "field 'llMobileNo'", LinearLayout.class);
    fragment.tvDobText = Utils.findRequiredViewAsType(view, R.id.tvDobText, "field 'tvDobText'", TextView.class);
    fragment.tvDob = Utils.findRequiredViewAsType(view, R.id.tvDob, "field 'tvDob'", TextView.class);
    fragment.llDob = Utils.findRequiredViewAsType(view, R.id.llDob, "field 'llDob'", LinearLayout.class);
    fragment.tvPobText = Utils.findRequiredViewAsType(view, R.id.tvPobText, "field 'tvPobText'", TextView.class);
    fragment.tvPob = Utils.findRequiredViewAsType(view, R.id.tvPob, "field 'tvPob'", TextView.class);
    fragment.llPob = Utils.findRequiredViewAsType(view, R.id.llPob, "field 'llPob'", LinearLayout.class);
    fragment.tvResidentialAddressText = Utils.findRequiredViewAsType(view, R.id.tvResidentialAddressText, "field 'tvResidentialAddressText'", TextView.class);
    fragment.tvResidentialAddress = Utils.findRequiredViewAsType(view, R.id.tvResidentialAddress, "field 'tvResidentialAddress'", TextView.class);
    fragment.llResidentialAddress = Utils.findRequiredViewAsType(view, R.id.llResidentialAddress, "field 'llResidentialAddress'", LinearLayout.class);
    fragment.tvVillageText = Utils.findRequiredViewAsType(view, R.id.tvVillageText, "field 'tvVillageText'", TextView.class);
    fragment.tvVillage = Utils.findRequiredViewAsType(view, R.id.tvVillage, "field 'tvVillage'", TextView.class);
    fragment.llVillage = Utils.findRequiredViewAsType(view, R.id.llVillage, "field 'llVillage'", LinearLayout.class);
    fragment.tvDistrictText = Utils.findRequiredViewAsType(view, R.id.tvDistrictText, "field 'tvDistrictText'", TextView.class);
    fragment.tvDistrict = Utils.findRequiredViewAsType(view, R.id.tvDistrict, "field 'tvDistrict'", TextView.class);
    fragment.llDistrict = Utils.findRequiredViewAsType(view, R.id.llDistrict, "field 'llDistrict'", LinearLayout.class);
    fragment.tvSubDistrictText = Utils.findRequiredViewAsType(view, R.id.tvSubDistrictText, "field 'tvSubDistrictText'", TextView.class);
    fragment.tvSubDistrict = Utils.findRequiredViewAsType(view, R.id.tvSubDistrict, "field 'tvSubDistrict'", TextView.class);
    fragment.llSubDistrict = Utils.findRequiredViewAsType(view, R.id.llSubDistrict, "field 'llSubDistrict'", LinearLayout.class);
    fragment.tvProvinceText = Utils.findRequiredViewAsType(view, R.id.tvProvinceText, "field 'tvProvinceText'", TextView.class);
    fragment.tvProvince = Utils.findRequiredViewAsType(view, R.id.tvProvince, "field 'tvProvince'", TextView.class);
    fragment.llProvince = Utils.findRequiredViewAsType(view, R.id.llProvince, "field 'llProvince'", LinearLayout.class);
    fragment.tvLastEducationText = Utils.findRequiredViewAsType(view, R.id.tvLastEducationText, "field 'tvLastEducationText'", TextView.class);
    fragment.tvLastEducation = Utils.findRequiredViewAsType(view, R.id.tvLastEducation, "field 'tvLastEducation'", TextView.class);
    fragment.llLastEducation = Utils.findRequiredViewAsType(view, R.id.llLastEducation, "field 'llLastEducation'", LinearLayout.class);
    fragment.tvHousingOwnershipText = Utils.findRequiredViewAsType(view, R.id.tvHousingOwnershipText, "field 'tvHousingOwnershipText'", TextView.class);
    fragment.tvHousingOwnership = Utils.findRequiredViewAsType(view, R.id.tvHousingOwnership, "field 'tvHousingOwnership'", TextView.class);
    // Here the id is llhousing_ownership while the field is llhousingOwnership; the id comes from
    // R and the field from the fragment, so each must be kept in step with its own source.
    fragment.llhousingOwnership = Utils.findRequiredViewAsType(view, R.id.llhousing_ownership, "field 'llhousingOwnership'", LinearLayout.class);
    fragment.tvYearsResidingAddressText = Utils.findRequiredViewAsType(view, R.id.tvYearsResidingAddressText, "field 'tvYearsResidingAddressText'", TextView.class);
    fragment.tvYearsResidingAddress = Utils.findRequiredViewAsType(view, R.id.tvYearsResidingAddress, "field 'tvYearsResidingAddress'", TextView.class);
    fragment.llYearsResidingAddress = Utils.findRequiredViewAsType(view, R.id.llYearsResidingAddress, "field 'llYearsResidingAddress'", LinearLayout.class);
    // The id tvMarital_statusText is spelled differently from the field name, another place where
    // a rename in the layout must be matched only here.
    fragment.tvMaritalStatusText = Utils.findRequiredViewAsType(view, R.id.tvMarital_statusText, "field 'tvMaritalStatusText'", TextView.class);
    fragment.tvMaritalStatus = Utils.findRequiredViewAsType(view, R.id.tvMaritalStatus, "field 'tvMaritalStatus'", TextView.class);
    fragment.llMaritalStatus = Utils.findRequiredViewAsType(view, R.id.llMaritalStatus, "field 'llMaritalStatus'", LinearLayout.class);
    fragment.tvNoOfChildrenText = Utils.findRequiredViewAsType(view, R.id.tvNoOfChildrenText, "field 'tvNoOfChildrenText'", TextView.class);
    fragment.tvNoOfChildren = Utils.findRequiredViewAsType(view, R.id.tvNoOfChildren, "field 'tvNoOfChildren'", TextView.class);
    fragment.llNoOfChildren = Utils.findRequiredViewAsType(view, R.id.llNoOfChildren, "field 'llNoOfChildren'", LinearLayout.class);
    fragment.tvHouseholdInformation = Utils.findRequiredViewAsType(view, R.id.tvHouseholdInformation, "field 'tvHouseholdInformation'", TextView.class);
    // Same find-then-cast shape as the edit view, because this TextView is both a fragment field
    // and a click target.
    View addHouseholdMember = Utils.findRequiredView(view, R.id.tvAddHouseholdMember, "field 'tvAddHouseholdMember' and method 'onViewClicked'");
    fragment.tvAddHouseholdMember = Utils.castView(addHouseholdMember, R.id.tvAddHouseholdMember, "field 'tvAddHouseholdMember'", TextView.class);
    addHouseholdMemberView = addHouseholdMember;
    addHouseholdMember.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    // Bound with the project's ExpandedRecyclerView type, so the layout must declare that class
    // for this id or the cast fails.
    fragment.rvHouseholdMember = Utils.findRequiredViewAsType(view, R.id.rvHouseholdMember, "field 'rvHouseholdMember'", ExpandedRecyclerView.class);
    fragment.tvIdentityFrontFileName = Utils.findRequiredViewAsType(view, R.id.tvIdentityFrontFileName, "field 'tvIdentityFrontFileName'", TextView.class);
    fragment.tvIdentityBackFileName = Utils.findRequiredViewAsType(view, R.id.tvIdentityBackFileName, "field 'tvIdentityBackFileName'", TextView.class);
    fragment.tvFamilyFrontFileName = Utils.findRequiredViewAsType(view, R.id.tvFamilyFrontFileName, "field 'tvFamilyFrontFileName'", TextView.class);
    fragment.tvFamilyBackFileName = Utils.findRequiredViewAsType(view, R.id.tvFamilyBackFileName, "field 'tvFamilyBackFileName'", TextView.class);
    // This field holds the front-card TextView, while the click target for the front identity card
    // is the separate llIdentityCardFront row bound below.
    fragment.tvIdentityCardFront = Utils.findRequiredViewAsType(view, R
            .id.tvIdentityCardFront, "field 'tvIdentityCardFront'",
        TextView.class);
    // Four ImageViews for the front and back of the identity and family cards; no listener is set
    // on them here.
    fragment.ivIdentityFront = Utils.findRequiredViewAsType(view, R.id.iv_identity_front, "field 'ivIdentityFront'", ImageView.class);
    fragment.ivIdentityBack = Utils.findRequiredViewAsType(view, R.id.iv_identity_back, "field 'ivIdentityBack'", ImageView.class);
    fragment.ivFamilyFront = Utils.findRequiredViewAsType(view, R.id.iv_family_front, "field 'ivFamilyFront'", ImageView.class);
    fragment.ivFamilyBack = Utils.findRequiredViewAsType(view, R.id.iv_family_back, "field 'ivFamilyBack'", ImageView.class);
    // The remaining five views are click targets only and get no fragment field, so one local
    // variable is reused for each lookup.
    View view2;
    // The description names only the method, since a missing view here matters just for the
    // listener.
    view2 = Utils.findRequiredView(view, R.id.ivShowQR, "method 'onViewClicked'");
    showQrView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    // Each of the four card rows from here on gets the same handler; onViewClicked receives the
    // clicked view, which is how one method can serve all seven targets.
    view2 = Utils.findRequiredView(view, R.id.llIdentityCardFront, "method 'onViewClicked'");
    identityCardFrontView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    // The same lookup and listener pattern as the rows around it, applied to the back of the
    // identity card.
    view2 = Utils.findRequiredView(view, R.id.llIdentityCardBack ,"method 'onViewClicked'");
    identityCardBackView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    view2 = Utils.findRequiredView(view, R.id.llFamilyCardFront, "method 'onViewClicked'");
    familyCardFrontView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
    // Last click target; its view is stored like the others so unbind can detach it.
    view2 = Utils.findRequiredView(view, R.id.llFamilyCardBack, "method 'onViewClicked'");
    familyCardBackView = view2;
    view2.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        fragment.onViewClicked(v);
      }
    });
  }

  /**
   * Reverses the constructor: clears the fragment's view fields, then removes and forgets each
   * listener; a second call throws instead of doing nothing.
   */
  @Override public void unbind() {
    // Reads the field into a local first, so the check and the nulling below act on one consistent
    // value.
    MyInfoFragment fragment = this.fragment;
    if (fragment == null) {
      // Reached when unbind runs twice on the same binder, since the first call left the field
      // null.
      throw new IllegalStateException("Bindings already cleared.");
    }
    // Marks the binder as cleared before the work below, so the flag is set even though the rest
    // uses the local copy.
    this.fragment = null;

    // Every field assigned in the constructor is nulled here, so a binding added there needs a
    // matching line in this list or the fragment keeps holding that view.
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

    // Dropping the listeners breaks the link from each view back to the fragment that the
    // anonymous classes hold; nulling the field afterwards lets the binder let go of the view too.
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
    // Like the six before it, this assumes the constructor finished; a binder whose constructor
    // threw is never returned, so these fields are set whenever unbind can be reached.
    familyCardBackView.setOnClickListener(null);
    familyCardBackView = null;
  }
}
