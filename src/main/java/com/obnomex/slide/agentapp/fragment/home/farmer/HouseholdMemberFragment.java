/*
 * Read-only detail screen for one household member. setMember, and setFarmTabFragment for the edit
 * path, must be called before the view is created, because onViewCreated reads member at once to
 * fill the name, relationship, gender, date of birth, identity, employment, study, phone and
 * income rows. The toolbar gets a back arrow and an edit label that stays invisible. A tap on that
 * label would push AddHouseholdMemberFragment with the same member and farm tab. Back delegates to
 * the activity's onBackPressed.
 */
package com.obnomex.slide.agentapp.fragment.home.farmer;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.app.slide.util.DateFormats;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.farmer.HouseholdListModel;

public class HouseholdMemberFragment extends SuperRootFragment {
  Unbinder unbinder;
  private View rootView;
  @BindView(R.id.ivBack)
  ImageView ivBack;
  @BindView(R.id.tb_title)
  TextView tbTitle;
  @BindView(R.id.tvRight)
  TextView tvRight;
  @BindView(R.id.tvHeaderName)
  TextView tvHeaderName;
  @BindView(R.id.tvName)
  TextView tvName;
  @BindView(R.id.tvNameText)
  TextView tvNameText;
  @BindView(R.id.llName)
  LinearLayout llName;
  @BindView(R.id.tvRelationship)
  TextView tvRelationship;
  @BindView(R.id.tvRelationshipText)
  TextView tvRelationshipText;
  @BindView(R.id.llRelationship)
  LinearLayout llRelationship;
  @BindView(R.id.tvGender)
  TextView tvGender;
  @BindView(R.id.tvGenderText)
  TextView tvGenderText;
  @BindView(R.id.llGender)
  LinearLayout llGender;
  @BindView(R.id.tvDob)
  TextView tvDob;
  @BindView(R.id.tvDobText)
  TextView tvDobText;
  @BindView(R.id.llDob)
  LinearLayout llDob;
  @BindView(R.id.tvIdentityNo)
  TextView tvIdentityNo;
  @BindView(R.id.tvIdentityNoText)
  TextView tvIdentityNoText;
  @BindView(R.id.llIdentityNo)
  LinearLayout llIdentityNo;
  @BindView(R.id.tvEmployed)
  TextView tvEmployed;
  @BindView(R.id.tvEmployedText)
  TextView tvEmployedText;
  @BindView(R.id.llEmployed)
  LinearLayout llEmployed;
  @BindView(R.id.tvStudying)
  TextView tvStudying;
  @BindView(R.id.tvStudyingText)
  TextView tvStudyingText;
  @BindView(R.id.llStudying)
  LinearLayout llStudying;
  @BindView(R.id.tvMobileNo)
  TextView tvMobileNo;
  @BindView(R.id.tvMobileNoText)
  TextView tvMobileNoText;
  @BindView(R.id.llMobileNo)
  LinearLayout llMobileNo;
  @BindView(R.id.tvMonthlyIncome)
  TextView tvMonthlyIncome;
  @BindView(R.id.tvMonthlyIncomeText)
  TextView tvMonthlyIncomeText;
  @BindView(R.id.llMonthlyIncome)
  LinearLayout llMonthlyIncome;
  /**
   * Must be set before onViewCreated; when it is null, showMember leaves every row with its layout
   * text.
   */
  private HouseholdListModel.ResultBean member;
  /**
   * Used only to pass on to AddHouseholdMemberFragment when editing; this screen never reads it
   * otherwise.
   */
  private MyFarmTabFragment farmTabFragment;

  public void setMember(HouseholdListModel.ResultBean member) {
    this.member = member;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
                           Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.frag_household_member, container, false);

    unbinder = ButterKnife.bind(this, rootView);

    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);

    initToolbar();
    showMember();
  }

  /**
   * Fills the views with the selected household member's details.
   */
  private void showMember() {
    if (member != null) {
      // The empty starting values are replaced by the getter results straight away, so each local
      // holds exactly what the getter returned, including null.
      String user_profile_id = "", id = "", name = "", relationship = "", gender = "", date_of_birth =
          "", identity_no = "", employed = "", studying = "", dialing_code =
          "", mobile_number = "", monthly_income = "";
      id = member.getId();
      user_profile_id = member.getUser_profile_id();
      name = member.getName();
      relationship = member.getRelationship();
      gender = member.getGender();
      date_of_birth = member.getDate_of_birth();
      identity_no = member.getIdentity_no();
      employed = member.getEmployed();
      studying = member.getStudying();
      // The dialing code gets a '+' prefix and is joined to the number with a space below, so code
      // 1 and number 5550100 display as "+1 5550100".
      dialing_code = "+" + member.getDialing_code();
      mobile_number = member.getMobile_number();
      monthly_income = member.getMonthly_income();

      tvHeaderName.setText(name);

      tvName.setText(name);
      tvRelationship.setText(relationship);
      tvGender.setText(gender);
      // normalise the date of birth, falling back to the raw value if it can't be converted
      String convertedDob = "";
      if (!AppUtils.isEmpty(date_of_birth)) {
        convertedDob =
            AppUtils.reformatDate(date_of_birth, DateFormats.slashDatePattern, DateFormats.datePattern);

        if (AppUtils.isEmpty(convertedDob))
          convertedDob =
              date_of_birth;
      }
      // The second conversion turns a datePattern value into slashDatePattern for display. A
      // slash-pattern input thus makes a round trip through datePattern, an input rejected by the
      // first step is converted only here, and an empty date reaches this call as an empty string.
      convertedDob =
          AppUtils.reformatDate(convertedDob, DateFormats.datePattern, DateFormats.slashDatePattern);
      tvDob.setText(convertedDob);
      tvIdentityNo.setText(identity_no);
      tvEmployed.setText(employed);
      tvStudying.setText(studying);
      tvMobileNo.setText(dialing_code + (" ") + mobile_number);
      tvMonthlyIncome.setText(monthly_income);
    }
  }

  /**
   * Sets up the toolbar.
   */
  private void initToolbar() {
    ivBack.setVisibility(View.VISIBLE);
    tbTitle.setText(getString(R.string.household_member));

    tvRight.setText(getString(R.string.edit));
    // INVISIBLE keeps the label's layout space but takes no taps, so the edit branch in
    // onViewClicked is not reachable from the screen while it stays hidden.
    tvRight.setVisibility(View.INVISIBLE);
  }

  @OnClick({R.id.ivBack, R.id.tvRight})
  public void onViewClicked(View view) {
    // ButterKnife routes both ivBack and tvRight here, so the view id decides between going back
    // and opening the editor.
    switch (view.getId()) {
      case R.id.ivBack:
        getBaseActivity().onBackPressed();
        break;
      case R.id.tvRight:

        // The editor gets the same member object and farm tab, so it starts from the data shown
        // here.
        AddHouseholdMemberFragment householdMemberFragment = new AddHouseholdMemberFragment();
        householdMemberFragment.setFarmTab(farmTabFragment);
        householdMemberFragment.setHouseholdMember(member);
        getBaseActivity().pushFragment(householdMemberFragment);
        break;
    }
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // No null check here: this assumes onCreateView ran and set unbinder, and it must run once per
    // created view.
    unbinder.unbind();
  }

  public void setFarmTabFragment(MyFarmTabFragment farmTabFragment) {
    this.farmTabFragment = farmTabFragment;
  }
}
