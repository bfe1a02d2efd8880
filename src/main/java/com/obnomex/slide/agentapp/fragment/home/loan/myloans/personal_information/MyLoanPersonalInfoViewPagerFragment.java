/*
 * Hosts a four-step loan personal-information form (Me, Family, Finance and ID pages) in a pager
 * that cannot be swiped unless read-only, so pages change through custom tab buttons and a
 * Next/Done toolbar action. On view creation it resolves the business plan, fetches the header
 * record, then builds the pages and hands each one the header, the plan, the parent callback, the
 * read-only mode and this fragment. Saving a page takes two requests: runRequest(saveDynamicCode)
 * posts fields gathered from the page getters. On success, the first handler calls
 * runRequest(saveStaticCode), whose response updates the filled flags and then moves to the next
 * page or to pendingTab. The ID page stops after the first request and leaves the screen.
 * updateTabIndicators redraws the tab buttons from the header flags, the local filled flags and
 * the current page.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans.personal_information;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.config.ApiService;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.myloans.MyLoansTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.BusinessPlanListingModel;
import com.obnomex.slide.agentapp.model.myloan.personal_information.header.Header;
import com.obnomex.slide.agentapp.model.myloan.personal_information.save_static.SaveStatic;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;

import org.json.JSONObject;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * handlesBackPress, activityBackListener, loanBackListener, getLoanActivity and getApiManager are
 * not declared here, so they come from SuperRootFragment or its ancestors.
 */
public class MyLoanPersonalInfoViewPagerFragment extends SuperRootFragment{

    /**
     * Inflated by onCreateView. It must contain every id that initViews looks up, or the casts and
     * listener calls there fail.
     */
    private static final int layoutRes = R.layout.myloan_personalinfo_viewpager;

    /**
     * Set in onCreateView and used by initViews for every lookup, so initViews cannot run before
     * onCreateView.
     */
    private View rootView;
    /**
     * Overlay shown while requests run. When the fetch fails with a message, the same view becomes
     * the retry screen.
     */
    private LoadingCompound loadingView;
    private Toolbar toolbar;
    private ViewGroup tabContainer;
    private SmartTabLayout tabLayout;
    /**
     * Its current item, 0 to 3, is read throughout as the active tab and decides which fields each
     * save sends and where the save chain goes next.
     */
    private NonSwipeableViewPager viewPager;
    private TextView titleText;
    /**
     * Toolbar action that reads Next on the first three pages and Done on the ID page. Clicking it
     * validates the visible page and starts a save. It is hidden in read-only mode.
     */
    private TextView rightTitleText;

    // tab buttons, indicators, labels and icons
    private MaterialRippleLayout meLayout,familyLayout,financeLayout,idLayout;
    /**
     * Each indicator view is shown only under the current tab. Label and icon colours mark a tab
     * as current, filled or neither.
     */
    private TextView meBg, familyBg, financeBg, idBg,meText,familyText,financeText,idText;
    private ImageView meImage, familyImage, financeImage, idImage;

    /**
     * Built only after the fetch succeeds. Until then getPage calls throw, and the catch blocks
     * around them turn tab and Next clicks into no-ops.
     */
    private FragmentPagerItemAdapter pagerAdapter;
    /**
     * Supplied by setBusinessPlan or, if still null at view creation, loaded from SessionManager.
     * Its result id goes out as loan_borrower_id or reference_id on every request.
     */
    private BusinessPlanListingModel businessPlan;

    /**
     * Parsed from the fetch response and handed to all four pages. Its section-filled flags and
     * address are read and updated by updateTabIndicators and the save handlers. While it is null,
     * updateTabIndicators catches the failure and draws every tab as unfilled.
     */
    private Header header;
    /**
     * Request selectors for runRequest, compared by value, so all three must stay distinct.
     * saveDynamicCode starts the first save, built with PostSavePersonalInfoStaticTask.
     * saveStaticCode starts the follow-up, built with PostSavePersonalInfoDynamicTask. fetchCode
     * loads the header.
     */
    private int saveStaticCode = 455;
    private int saveDynamicCode = 619;
    private int fetchCode = 455619;

    /**
     * Page positions. They must match the order in which the fetch handler adds the four pages, or
     * every cast on getPage fails.
     */
    private final int tabMeIndex = 0;
    private final int tabFamilyIndex = 1;
    private final int tabFinanceIndex = 2;
    private final int tabIdIndex = 3;

    /**
     * Given to every page when the fetch response builds them. A value set after that is not
     * passed on to the existing pages.
     */
    private MyLoansTabFragment parentCallback;

    // flags
    private boolean pendingSave = false;
    /**
     * Together with pendingSave, records a jump requested by a tab button. When pendingSave is
     * true the save chain ends in goToPendingTab instead of advancing one page. goToPendingTab
     * clears pendingSave but leaves this value in place.
     */
    private int pendingTab = 0;
    /**
     * Set from fully_filled after each dynamic save. updateTabIndicators also requires the matching
     * header flag.
     */
    public boolean meFilled = false,familyFilled = false ,financeFilled = false;

    // read-only mode
    private boolean readOnly = false;

    // asks for confirmation before leaving
    private View.OnClickListener exitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Gives toolbar clicks the same confirm-then-leave path as the back key.
            onBackPressed();
        }
    };

    /**
     * Public no-argument constructor, which the framework needs to recreate a fragment. Inputs
     * arrive through the setters below rather than through arguments.
     */
    public MyLoanPersonalInfoViewPagerFragment(){}

    /**
     * Must be called before the fetch response arrives to reach the pages, which receive it
     * through their own setters.
     */
    public void setParentCallback(MyLoansTabFragment parentCallback) {
        this.parentCallback = parentCallback;
    }

    /**
     * Optional. When left null, onViewCreated loads the plan from the session before fetching.
     */
    public void setBusinessPlan(BusinessPlanListingModel businessPlan) {
        this.businessPlan = businessPlan;
    }
    /**
     * Read once by initViews and again when the fetch builds the pages. Call it before the view is
     * created, or the tab buttons and toolbar action ignore it.
     */
    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Called from onViewCreated before any request, so the pager has no adapter yet and header is
     * still null. It looks up every view, wires the four tab buttons and the toolbar action,
     * inflates the tab strip and applies read-only styling.
     */
    private void initViews(){
        toolbar                 = (Toolbar) rootView.findViewById(R.id.toolbar);
        loadingView             = (LoadingCompound) rootView.findViewById(R.id.ld);
        tabContainer            = (ViewGroup) rootView.findViewById(R.id.tab);
        viewPager               = (NonSwipeableViewPager) rootView.findViewById(R.id.viewpager);
        titleText = (TextView) rootView.findViewById(R.id.tbTitle);
        rightTitleText          = (TextView) rootView.findViewById(R.id.tvRightTitle);

        // tab buttons, indicators, labels and icons
        meLayout = (MaterialRippleLayout) rootView.findViewById(R.id.layoutMe);
        familyLayout = (MaterialRippleLayout) rootView.findViewById(R.id.layoutFamily);
        financeLayout = (MaterialRippleLayout) rootView.findViewById(R.id.layoutFinance);
        idLayout = (MaterialRippleLayout) rootView.findViewById(R.id.layoutID);

        meBg = (TextView) rootView.findViewById(R.id.bgMe);
        familyBg = (TextView) rootView.findViewById(R.id.bgFam);
        financeBg = (TextView) rootView.findViewById(R.id.bgFina);
        idBg = (TextView) rootView.findViewById(R.id.bgID);

        meText = (TextView) rootView.findViewById(R.id.tvMe);
        familyText = (TextView) rootView.findViewById(R.id.tvFam);
        financeText = (TextView) rootView.findViewById(R.id.tvFin);
        idText = (TextView) rootView.findViewById(R.id.tvID);

        meImage = (ImageView) rootView.findViewById(R.id.img_me);
        familyImage = (ImageView) rootView.findViewById(R.id.img_fam);
        financeImage = (ImageView) rootView.findViewById(R.id.img_fina);
        idImage = (ImageView) rootView.findViewById(R.id.img_id);

        //set click listeners
        meLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Going back to Me never saves. Tapping Me while on Me only redraws; from any
                // other page the pager jumps straight to Me. In edit mode, pendingTab is also set
                // and the toolbar is reset with exitClickListener.
                if(viewPager.getCurrentItem() == 0){
                    ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).updateTabIndicators();
                }
                else {
                    // Read-only jumps skip validation and saving for every tab, here and in the
                    // other three buttons.
                    if(readOnly){
                        ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).viewPager.setCurrentItem(tabMeIndex);
                        ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).updateTabIndicators();
                    }
                    else {
                        ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).viewPager.setCurrentItem(tabMeIndex);
                        pendingTab = tabMeIndex;

                        AppUtils.setupToolbar(getActivity(), toolbar, exitClickListener, MyLoanPersonalInfoViewPagerFragment.this, false);
                        ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).updateTabIndicators();

                    }
                }
            }
        });
        familyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Exceptions are swallowed, such as the null adapter before the fetch completes or
                // a failed page cast, so the click then does nothing.
                try {
                    // From Finance or ID, Family is reached without saving. From Me, the remaining
                    // case, edit mode validates Me, then saves the Me page with pendingSave set so
                    // the chain ends on Family.
                    if(viewPager.getCurrentItem() == 1){
                        ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).updateTabIndicators();
                    }
                    else if(viewPager.getCurrentItem() == 2 || viewPager.getCurrentItem() == 3) {
                        ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).viewPager.setCurrentItem(tabFamilyIndex);
                        ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).updateTabIndicators();
                    } else {
                        if(readOnly){
                            ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).viewPager.setCurrentItem(tabFamilyIndex);
                            ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).updateTabIndicators();
                        }
                        else {

                            MePersonalInformationFragment me = (MePersonalInformationFragment) pagerAdapter.getPage(tabMeIndex);
                            // On failure a Me-specific message appears and no request is sent. On
                            // success the save posts the visible page's data, here the Me page.
                            if (me.validateForm()) {
                                pendingSave = true;
                                pendingTab = tabFamilyIndex;
                                runRequest(saveDynamicCode);
                            } else {
                                AppUtils.showMessage(getActivity(), getString(R.string.incomplete_mandatory_fields_in_me_tab));
                            }
                        }
                    }
                }catch (Exception ignored){}
            }
        });
        financeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Finance is reached without saving only from ID. From Me or Family, the
                    // earlier pages must validate in order, Me then Family, and the first failure
                    // shows its own message. The save then posts the visible page, and
                    // goToPendingTab lands on Finance.
                    if(viewPager.getCurrentItem() == 2){
                        ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).updateTabIndicators();
                    }
                    else if(viewPager.getCurrentItem() == 3) {
                        ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).viewPager.setCurrentItem(tabFinanceIndex);
                        ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).updateTabIndicators();
                    } else {
                        if(readOnly){
                            ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).viewPager.setCurrentItem(tabFinanceIndex);
                            ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).updateTabIndicators();
                        }
                        else {

                            MePersonalInformationFragment me = (MePersonalInformationFragment) pagerAdapter.getPage(tabMeIndex);
                            if (me.validateForm()) {
                                // Family is validated even when it is the visible page, so a jump
                                // from Family checks both Me and Family before saving Family.
                                FamilyPersonalInformationFragment family = (FamilyPersonalInformationFragment) pagerAdapter.getPage(tabFamilyIndex);
                                if (family.validateFields()) {
                                    pendingSave = true;
                                    pendingTab = tabFinanceIndex;
                                    runRequest(saveDynamicCode);
                                } else {
                                    AppUtils.showMessage(getActivity(), getString(R.string.incomplete_mandatory_fields_in_family_tab));
                                }

                            } else {
                                AppUtils.showMessage(getActivity(), getString(R.string.incomplete_mandatory_fields_in_me_tab));
                            }
                        }
                    }
                }catch (Exception ignored){}
            }
        });
        idLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // ID is the last tab, so from any other page Me, Family and Finance must all
                    // validate before the visible page is saved and the chain jumps to ID.
                    // Example: on Family with all three forms valid, pendingTab becomes 3 and the
                    // Family page is saved.
                    if(viewPager.getCurrentItem() == 3){
                        ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).updateTabIndicators();
                    } else {
                        if(readOnly){
                            ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).viewPager.setCurrentItem(tabIdIndex);
                            ((MyLoanPersonalInfoViewPagerFragment) MyLoanPersonalInfoViewPagerFragment.this).updateTabIndicators();
                        }
                        else {

                            MePersonalInformationFragment me = (MePersonalInformationFragment) pagerAdapter.getPage(tabMeIndex);
                            if (me.validateForm()) {
                                FamilyPersonalInformationFragment family = (FamilyPersonalInformationFragment) pagerAdapter.getPage(tabFamilyIndex);
                                if (family.validateFields()) {
                                    PersonalInformationFinanceFragment finance = (PersonalInformationFinanceFragment) pagerAdapter.getPage(tabFinanceIndex);
                                    if (finance.validate()) {
                                        pendingSave = true;
                                        pendingTab = tabIdIndex;
                                        runRequest(saveDynamicCode);
                                    } else {
                                        AppUtils.showMessage(getActivity(), getString(R.string.incomplete_mandatory_fields_in_finance_tab));
                                    }
                                } else {
                                    AppUtils.showMessage(getActivity(), getString(R.string.incomplete_mandatory_fields_in_family_tab));
                                }

                            } else {
                                AppUtils.showMessage(getActivity(), getString(R.string.incomplete_mandatory_fields_in_me_tab));
                            }
                        }
                    }
                }catch (Exception ignored){}
            }
        });

        // Next/Done checks only the visible page, each with its own validator. It shows no message
        // here when validation fails. A valid page starts the two-request chain; the ID page's
        // chain leaves the screen when nothing is pending.
        rightTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    if (viewPager.getCurrentItem() == 0) {
                        MePersonalInformationFragment me = (MePersonalInformationFragment) pagerAdapter.getPage(tabMeIndex);
                        if (me.validateForm())
                            runRequest(saveDynamicCode);
                    } else if (viewPager.getCurrentItem() == 1) {
                        FamilyPersonalInformationFragment family = (FamilyPersonalInformationFragment) pagerAdapter.getPage(tabFamilyIndex);
                        if (family.validateFields())
                            runRequest(saveDynamicCode);
                    } else if (viewPager.getCurrentItem() == 2) {
                        PersonalInformationFinanceFragment finance = (PersonalInformationFinanceFragment) pagerAdapter.getPage(tabFinanceIndex);
                        if (finance.validate())
                            runRequest(saveDynamicCode);
                    } else if (viewPager.getCurrentItem() == 3) {
                        IdPersonalInformationFragment id = (IdPersonalInformationFragment) pagerAdapter.getPage(tabIdIndex);
                        if (id.validate())
                            runRequest(saveDynamicCode);
                    }
                }catch (Exception ignored){}
            }
        });

        // The tab strip is inflated from its own layout into the container and then found by id.
        // If this fails, tabLayout stays null and the fetch handler's calls on it throw into its
        // error path.
        SmartTabLayout sc = null;
        try{
            sc = (SmartTabLayout) LayoutInflater.from(getActivity()).inflate(R.layout.demo_distribute_evenly, tabContainer, false);
            tabContainer.addView(sc);
            tabLayout = (SmartTabLayout) rootView.findViewById(R.id.smarttab);
        }catch (Exception ignored){}

        // In read-only mode the Next/Done action is hidden and all four tab buttons stay enabled.
        // The icons and label colours set below are redrawn at once by updateTabIndicators at the
        // end of this method.
        if (readOnly){
            rightTitleText.setVisibility(View.GONE);

            meLayout.setEnabled(true);
            familyLayout.setEnabled(true);
            financeLayout.setEnabled(true);
            idLayout.setEnabled(true);

            meImage.setImageResource(R.drawable.loan_userprofile1);
            familyImage.setImageResource(R.drawable.loan_userprofile2b);
            financeImage.setImageResource(R.drawable.loan_userprofile3b);
            idImage.setImageResource(R.drawable.loan_userprofile4b);

            meText.setTextColor(ContextCompat.getColor(getActivity(),R.color.slide_primary_color));
            familyText.setTextColor(ContextCompat.getColor(getActivity(),R.color.slide_primary_color));
            financeText.setTextColor(ContextCompat.getColor(getActivity(),R.color.slide_primary_color));
            idText.setTextColor(ContextCompat.getColor(getActivity(),R.color.slide_primary_color));
        }

        // initial tab indicator state
        updateTabIndicators();


    }

    // UI state for the Me, Family, Finance, ID tabs (highlighted when selected or filled, grey otherwise)
    public void updateTabIndicators() {
        // Every call first hides and greys all four indicators. The current-page branch at the end
        // turns one of them back on.
        meBg.setTextColor(ContextCompat.getColor(getActivity(), R.color.Gray));
        meBg.setVisibility(View.GONE);
        familyBg.setTextColor(ContextCompat.getColor(getActivity(), R.color.Gray));
        familyBg.setVisibility(View.GONE);
        financeBg.setTextColor(ContextCompat.getColor(getActivity(), R.color.Gray));
        financeBg.setVisibility(View.GONE);
        idBg.setTextColor(ContextCompat.getColor(getActivity(), R.color.Gray));
        idBg.setVisibility(View.GONE);

        // filled tabs
        try {
            // Me, Family and Finance look filled only when both the header flag and the matching
            // local flag are true. A null header or section throws, and the catch draws the
            // unfilled look. Example: after a fresh fetch the header may mark Me as filled while
            // meFilled is still false, so Me stays grey until a save returns fully_filled true.
            if (header.getResult().getSectionFilled().isPersonalInformationMe() && meFilled) {
                meImage.setImageResource(R.drawable.loan_userprofile1);
                meText.setTextColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
            } else {
                meImage.setImageResource(R.drawable.loan_userprofile1b);
                meText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Gray));
            }
        } catch (Exception e) {
            meImage.setImageResource(R.drawable.loan_userprofile1b);
            meText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Gray));
        }

        try {
            if (header.getResult().getSectionFilled().isPersonalInformationFamily() && familyFilled) {
                familyImage.setImageResource(R.drawable.loan_userprofile2b);
                familyText.setTextColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
            } else {
                familyImage.setImageResource(R.drawable.loan_userprofile2a);
                familyText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Gray));
            }
        } catch (Exception e) {
            familyImage.setImageResource(R.drawable.loan_userprofile2a);
            familyText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Gray));
        }

        try {
            if (header.getResult().getSectionFilled().isPersonalInformationFinance() && financeFilled) {
                financeImage.setImageResource(R.drawable.loan_userprofile3b);
                financeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
            } else {
                financeImage.setImageResource(R.drawable.loan_userprofile3a);
                financeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Gray));
            }
        } catch (Exception e) {
            financeImage.setImageResource(R.drawable.loan_userprofile3a);
            financeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Gray));
        }

        try {
            // The ID tab's filled look follows the header's Me flag alone, with no local flag.
            if (header.getResult().getSectionFilled().isPersonalInformationMe()) {
                idImage.setImageResource(R.drawable.loan_userprofile4b);
                idText.setTextColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
            } else {
                idImage.setImageResource(R.drawable.loan_userprofile4a);
                idText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Gray));
            }
        } catch (Exception e) {
            idImage.setImageResource(R.drawable.loan_userprofile4a);
            idText.setTextColor(ContextCompat.getColor(getActivity(), R.color.Gray));
        }
        // The current page overrides the filled state drawn above: its indicator is shown and its
        // icon and label are highlighted. Before an adapter is set the current item reads 0, so Me
        // is highlighted on the first draw.
        if (viewPager.getCurrentItem() == 0) {
            meBg.setVisibility(View.VISIBLE);
            meBg.setTextColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
            meImage.setImageResource(R.drawable.loan_userprofile1);
            meText.setTextColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
        } else if (viewPager.getCurrentItem() == 1) {
            familyBg.setVisibility(View.VISIBLE);
            familyBg.setTextColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
            familyImage.setImageResource(R.drawable.loan_userprofile2b);
            familyText.setTextColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
        } else if (viewPager.getCurrentItem() == 2) {
            financeBg.setVisibility(View.VISIBLE);
            financeBg.setTextColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
            financeImage.setImageResource(R.drawable.loan_userprofile3b);
            financeText.setTextColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
        } else if (viewPager.getCurrentItem() == 3) {
            idBg.setVisibility(View.VISIBLE);
            idBg.setTextColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
            idImage.setImageResource(R.drawable.loan_userprofile4b);
            idText.setTextColor(ContextCompat.getColor(getActivity(), R.color.slide_primary_color));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates. View lookups wait for onViewCreated, which calls initViews.
        rootView = inflater.inflate(layoutRes, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run first, because the title, toolbar and fetch below use fields it assigns.
        initViews();

        titleText.setText(getString(R.string.personal_information));
        // The first toolbar uses the inherited activityBackListener. Later jumps and saves switch
        // it to exitClickListener, and goToPendingTab in read-only mode switches it to
        // loanBackListener.
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, MyLoanPersonalInfoViewPagerFragment.this,false);

        // The session lookup runs off the main thread. The fetch starts only in onPostExecute,
        // after the lookup, because the fetch reads the plan's id. A failed lookup is swallowed
        // and leaves businessPlan as it was.
        AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try{
                    if ( businessPlan == null){
                        SessionManager sessionManager = SessionManager.getInstance(getActivity());
                        businessPlan = sessionManager.getBusinessPlan(MyLoanPersonalInfoViewPagerFragment.this);
                    }
                }catch (Exception ignored){}
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                runRequest(fetchCode);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Nothing happens unless the user confirms in the dialog. The back key and
        // exitClickListener both route through here.
        AppHelper.showConfirmDialog(getActivity(),getString(R.string.are_you_sure_you_want_to_exit_this_will_bring_you_back_tothe_menu), new AppHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                // handlesBackPress is cleared before onBackPressed, just as on the Done path in the
                // static-save handler.
                MyLoanPersonalInfoViewPagerFragment.this.handlesBackPress = false;
                getLoanActivity().onBackPressed();
            }
        });
    }

    /**
     * Each getter casts the adapter's page at a fixed position. They throw while the adapter is
     * null or if the page types differ, and the background save builder catches that separately
     * for each field.
     */
    public MePersonalInformationFragment getMeFragment(){
        return (MePersonalInformationFragment) pagerAdapter.getPage(tabMeIndex);
    }
    public PersonalInformationFinanceFragment getFinanceFragment(){
        return(PersonalInformationFinanceFragment) pagerAdapter.getPage(tabFinanceIndex);
    }
    public IdPersonalInformationFragment getIdFragment(){
        return (IdPersonalInformationFragment) pagerAdapter.getPage(tabIdIndex);
    }

    // ASYNC
    private void runRequest(int code){

        // Builds the follow-up request: loan_borrower_id, a page_code for the visible page, and
        // whatever that page's decorateTask, attachTask or wrapTask adds. Each of those returns
        // the task, which is cast back. On ID no page_code or page fields are added, but the
        // first-save handler never sends this code from ID.
        if (code == saveStaticCode){

            PostSavePersonalInfoDynamicTask task = new PostSavePersonalInfoDynamicTask();
            task.setContext(getActivity());
            task.setUrl(ApiService.getInstance(getActivity()).getSavePersonalInfoDynamicUrl(), getLoanActivity());
            task.addParam("loan_borrower_id", businessPlan.getResult().getId());
            if (viewPager.getCurrentItem() == tabMeIndex) {
                task.addParam("page_code", "personal_information_me");
                task = (PostSavePersonalInfoDynamicTask) ((MePersonalInformationFragment) pagerAdapter.getPage(tabMeIndex)).decorateTask(task);
            } else if (viewPager.getCurrentItem() == tabFamilyIndex) {
                task.addParam("page_code", "personal_information_family");
                task = (PostSavePersonalInfoDynamicTask) ((FamilyPersonalInformationFragment) pagerAdapter.getPage(tabFamilyIndex)).attachTask(task);
            } else if (viewPager.getCurrentItem() == tabFinanceIndex) {
                task.addParam("page_code", "personal_information_finance");
                task = (PostSavePersonalInfoDynamicTask) ((PersonalInformationFinanceFragment) pagerAdapter.getPage(tabFinanceIndex)).wrapTask(task);
            }
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            task.execute();
        }

        else if (code == fetchCode){
            // POST keyed by type loan and the plan's id. Its response handler builds the pages.
            PostGetPersonalInformationTask task = new PostGetPersonalInformationTask();
            task.setContext(getActivity());
            task.setUrl(getApiManager().getPersonalInformationUrl(), getLoanActivity());
            task.setMethod("post");
            task.addParam("personal_information_type", "loan");
            task.addParam("reference_id", businessPlan.getResult().getId());
            task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            task.execute();
        }

        else if (code == saveDynamicCode){
            // Gathers the visible page's fields off the main thread, then sends them with
            // PostSavePersonalInfoStaticTask. onPreExecute runs on the main thread, so the pager
            // is read there.
            AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {
                PostSavePersonalInfoStaticTask task = new PostSavePersonalInfoStaticTask();
                int tab;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    loadingView.showLoading();
                    // The tab is captured once so every field decision in doInBackground uses the
                    // same index. Example: tab 2, Finance, selects the identity, tax, salary,
                    // income, company and identity-date fields below.
                    tab = viewPager.getCurrentItem();

                    task.setContext(getActivity());
                    task.setUrl(getApiManager().getSavePersonalInfoStaticUrl(), getLoanActivity());
                    task.setMethod("post");
                    task.addParam("personal_information_type", "loan");
                    // The ID page gets no page_code in this request.
                    if (viewPager.getCurrentItem() == tabMeIndex){
                        task.addParam("page_code", "personal_information_me");
                    } else if (viewPager.getCurrentItem() == tabFamilyIndex){
                        task.addParam("page_code", "personal_information_family");
                    } else if (viewPager.getCurrentItem() == tabFinanceIndex){
                        task.addParam("page_code", "personal_information_finance");
                    }
                }

                @Override
                protected Void doInBackground(Void... voids) {

                    // Fields depend on the captured tab. Me sends name, gender, nationality,
                    // selfie, address and birth date. Finance sends identity, tax, salary, id
                    // type, income, company and identity dates. ID sends all of those plus the
                    // three images. Family sends only the reference and the page code.
                    task.addParam("reference_id", businessPlan.getResult().getId());

                    // me
                    if ( tab == tabMeIndex || tab == tabIdIndex){
                        // Each field has its own try, so a getter that throws is logged and only
                        // that field is skipped. The request still goes out with the rest.
                        try {
                            task.addParam("full_name", getMeFragment().getFullName2());
                        }catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.Fullname", e);
                        } }
                    if (tab == tabMeIndex || tab == tabIdIndex){
                        try {
                            task.addParam("gender", getMeFragment().getGenderCode());
                        }catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.Gender", e);
                        }}

                    // id
                    if ( tab == tabFinanceIndex ||  tab == tabIdIndex){
                        try {
                            // Sent from Finance as well as ID, so saving Finance also reads the ID
                            // page's getters.
                            task.addParam("identity_number", getIdFragment().getWorkPermit());
                        }catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.IdentityNumber", e);
                        }
                    }
                    if ( tab == tabFinanceIndex ||  tab == tabIdIndex){
                        try {
                            task.addParam("tax_no", getIdFragment().getTaxNo2());
                        }catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.TaxNo", e);
                        }
                    }

                    //finance
                    if (tab == tabFinanceIndex ||  tab == tabIdIndex) {
                        try {
                            task.addParam("salary_currency_code", getFinanceFragment().getCurrency());
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.SalaryCurrencyCode", e);
                        }
                    }
                    if (tab == tabFinanceIndex ||  tab == tabIdIndex) {
                        try {
                            task.addParam("salary", getFinanceFragment().getSalary());
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.Salary", e);
                        }
                    }

                    //me
                    if(tab == tabMeIndex ||  tab == tabIdIndex){
                        try {
                            task.addParam("nationality", getMeFragment().getNationality());
                        }catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.Nationality", e);
                        } }
                    if(tab == tabMeIndex ||  tab == tabIdIndex ){
                        try {
                            task.addParam("selfie_image_url", getMeFragment().getSelfieImageUrl2());
                        }catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.SelfieImageUrl", e);
                        } }

                    //id
                    if ( tab == tabIdIndex){
                        try {
                            // The tax, front and back image fields are sent only from the ID page.
                            task.addParam("tax_no_pic", getIdFragment().getTaxPhotoPath());
                        }catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.TaxNoIDImageUrl", e);
                        }
                    }
                    if ( tab == tabIdIndex){
                        try {
                            task.addParam("id_front_image_url", getIdFragment().getIdFrontImagePath());
                        }catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.IDFrontImageUrl", e);
                        }
                    }
                    if ( tab == tabIdIndex){
                        try {
                            task.addParam("id_back_image_url", getIdFragment().getIdBackImagePath());
                        }catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.IDBackImageUrl", e);
                        }
                    }
                    if ( tab == tabFinanceIndex || tab == tabIdIndex){
                        try {
                            task.addParam("id_type", getIdFragment().getIdType());
                        }catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.IDType", e);
                        }
                    }

                    //address
                    if ( tab == tabMeIndex || tab == tabIdIndex){
                        try {
                            // A null residing address makes each of the five address getters
                            // throw. Each is logged and skipped on its own.
                            task.addParam("address", getMeFragment().getResidingAddress().getAddress());
                        }catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.address", e);
                        }
                    }
                    if ( tab == tabMeIndex ||  tab == tabIdIndex){
                        try {
                            task.addParam("city_code", getMeFragment().getResidingAddress().getCityCode());
                        }catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.CityCode", e);
                        }
                    }
                    if ( tab == tabMeIndex || tab == tabIdIndex){
                        try {
                            task.addParam("province_code", getMeFragment().getResidingAddress().getProvinceCode());
                        }catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.ProvinceCode", e);
                        }
                    }
                    if ( tab == tabMeIndex || tab == tabIdIndex){
                        try {
                            task.addParam("country_code", getMeFragment().getResidingAddress().getCountryCode());
                        }catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.CountryCode", e);
                        }
                    }
                    if ( tab == tabMeIndex || tab == tabIdIndex){
                        try {
                            task.addParam("postal_code", getMeFragment().getResidingAddress().getPostalCode());
                        }catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.PostalCode", e);
                        }
                    }

                    //finance
                    if (tab == tabFinanceIndex || tab == tabIdIndex) {
                        try {
                            task.addParam("income_source", getFinanceFragment().getIncomeSourceType());
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.IncomeSource", e);
                        }
                    }
                    if (tab == tabFinanceIndex || tab == tabIdIndex) {
                        try {
                            // Exactly one of occupation or nature_business is sent, chosen by
                            // comparing the income source to the salary string while ignoring
                            // case. A null income source throws, and then neither field is sent.
                            if (getFinanceFragment().getIncomeSourceType().equalsIgnoreCase(getString(R.string.salary)))
                                task.addParam("occupation", getFinanceFragment().getOccupation());
                            else {
                                task.addParam("nature_business", getFinanceFragment().getNatureBusiness());
                            }
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.OccupationOrNatureBusiness", e);
                        }
                    }
                    if (tab == tabFinanceIndex || tab == tabIdIndex) {
                        try {
                            task.addParam("company_name", getFinanceFragment().getCompany());
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.CompanyName", e);
                        }
                    }

                    // id
                    if (tab == tabFinanceIndex || tab == tabIdIndex) {
                        try {
                            task.addParam("identity_expiry", getIdFragment().getValidUntilIso());
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.ExpiryDate", e);
                        }
                    }
                    if (tab == tabFinanceIndex || tab == tabIdIndex) {
                        try {
                            task.addParam("identity_issue", getIdFragment().getIssueDateIso());
                        } catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.IssueDate", e);
                        }
                    }

                    //me
                    if ( tab == tabMeIndex ||  tab == tabIdIndex){
                        try {
                            task.addParam("dob", getMeFragment().getDob2());
                        }catch (Exception e) {
                            AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask.DOB", e);
                        }
                    }

                    // The headers carry the session access token and are attached after all
                    // fields, still in the background step.
                    task.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    // Hides the overlay shown in onPreExecute, then executes the request task,
                    // whose onRequestStart shows the overlay again.
                    loadingView.hideLoading();
                    task.execute();
                }
            });
        }
    }
    /**
     * Handles the first save's response. On success it sends the follow-up request for Me, Family
     * and Finance; for ID it either leaves the screen or jumps to pendingTab. The page is read
     * from the pager when the response arrives, not from the tab captured when the request was
     * built.
     */
    private class PostSavePersonalInfoStaticTask extends AsyncRequestTask{

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            loadingView.hideLoading();
            String message = "";
            try {

                // The error text is taken before the null check. It is the only message shown on
                // failure, and the exceptions thrown below only carry control to the catch.
                message = AppUtils.getErrorMessage(getActivity(),response);

                // A null response ends silently: the overlay is already hidden and no message
                // appears.
                if (response == null)
                    return;

                Gson gson = new GsonBuilder().create();
                SaveStatic static2 = gson.fromJson(response.body, SaveStatic.class);

                // The same expected status value is checked by the fetch handler. Any other value
                // counts as failure. A malformed body makes Gson throw, which also ends in the
                // catch.
                if (static2.getStatusCode() != 16274)
                    throw new Exception(message);

                // Me has no return after starting the follow-up request, so only Me falls through
                // to the country update below. Family and Finance return straight away.
                if (viewPager.getCurrentItem() == tabMeIndex) {
                    runRequest(saveStaticCode);
                }

                else if (viewPager.getCurrentItem() == tabFamilyIndex){
                    runRequest(saveStaticCode);
                    return;
                }

                else if (viewPager.getCurrentItem() == tabFinanceIndex){
                    runRequest(saveStaticCode);
                    return;
                }

                else if (viewPager.getCurrentItem() == tabIdIndex) {
                    // The ID tab never runs the second save. Without a pending tab jump, a
                    // successful save here is the Done path and leaves the screen. handlesBackPress is
                    // cleared first, the same as in onBackPressed.
                    if (!pendingSave){
                        handlesBackPress = false;
                        getLoanActivity().onBackPressed();
                        return;
                    }
                    else {
                        goToPendingTab();
                    }
                    return;
                }

                // update the ID tab with the saved country
                try {
                    // Copies the saved country into the header and hands the header to the ID
                    // page. Any missing object along the way throws, and the update is skipped
                    // without a message.
                    header.getResult().getAddress().setCountry(static2.getResult().getAddress().getCountry());
                    IdPersonalInformationFragment fragment = (IdPersonalInformationFragment) pagerAdapter.getPage(tabIdIndex);
                    fragment.getState().setHeader(header);
                } catch (Exception e) {}

            }catch (Exception e){
                AppUtils.showMessage(getActivity(), message);
                AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoStaticTask",e);
            }
        }
    }

    /**
     * Handles the follow-up save. It records whether the visible page is now fully filled, then
     * either jumps to pendingTab or advances one page.
     */
    private class PostSavePersonalInfoDynamicTask extends AsyncRequestTask{
        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {

            loadingView.hideLoading();
            String message = "";

            try {

                message = AppUtils.getErrorMessage(getActivity(),response);


                if (response == null) {
                    return;
                }

                // Here success is the response's own status code 200, not the body status value
                // checked by the other two handlers. The show_error text only carries control to
                // the catch, which displays message from getErrorMessage.
                if (response.getStatusCode() != 200) {
                    throw new Exception(getString(R.string.show_error));
                }

                // status flags
                try {
                    // fully_filled updates both the local flag and the header flag for the current
                    // tab, and updateTabIndicators needs both to be true. If the key or result
                    // object is missing, the exception is swallowed, the flags stay as they were,
                    // and navigation below still happens.
                    JSONObject jsonObject = new JSONObject(response.body);
                    JSONObject resultObject = jsonObject.getJSONObject("result");

                    // The flag is stored for the page visible now. On ID nothing is stored.
                    if (viewPager.getCurrentItem() == tabMeIndex) {
                        meFilled = resultObject.getBoolean("fully_filled");
                        header.getResult().getSectionFilled().setPersonalInformationMe(meFilled);
                    } else if (viewPager.getCurrentItem() == tabFamilyIndex) {
                        familyFilled = resultObject.getBoolean("fully_filled");
                        header.getResult().getSectionFilled().setPersonalInformationFamily(familyFilled);
                    } else if (viewPager.getCurrentItem() == tabFinanceIndex) {
                        financeFilled = resultObject.getBoolean("fully_filled");
                        header.getResult().getSectionFilled().setPersonalInformationFinance(financeFilled);
                    }
                }catch (Exception e){}


                // A pending jump takes priority over normal advancing. goToPendingTab redraws the
                // tabs itself, so only the else branch ends with its own redraw.
                if (pendingSave){
                    goToPendingTab();
                } else {
                    // With no pending jump, each page advances by one: Me to Family, Family to
                    // Finance, Finance to ID. On ID the pager stays put, and ID's own save chain
                    // stops before this request anyway.
                    if (viewPager.getCurrentItem() == tabMeIndex){
                        viewPager.setCurrentItem(tabFamilyIndex);
                        AppUtils.setupToolbar(getActivity(), toolbar, exitClickListener, MyLoanPersonalInfoViewPagerFragment.this, true);
                    }
                    else if (viewPager.getCurrentItem() == tabFamilyIndex) {
                        viewPager.setCurrentItem(tabFinanceIndex);
                        AppUtils.setupToolbar(getActivity(), toolbar, exitClickListener, MyLoanPersonalInfoViewPagerFragment.this, true);
                    }

                    else if (viewPager.getCurrentItem() == tabFinanceIndex){
                        viewPager.setCurrentItem(tabIdIndex);
                        AppUtils.setupToolbar(getActivity(), toolbar, exitClickListener, MyLoanPersonalInfoViewPagerFragment.this, true);
                    }

                    else if (viewPager.getCurrentItem() == tabIdIndex) {

                    }

                    // Redraws so the new page and any changed filled flags show.
                    updateTabIndicators();
                }

            }catch (Exception e){
                AppUtils.showMessage(getActivity(), message);
                AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostSavePersonalInfoDynamicTask",e);
            }
        }
    }

    /**
     * Handles the fetch. It parses the header, wires page-change handling, builds or rebuilds the
     * four pages and hands each its data, callbacks and mode. A failure with a message turns the
     * overlay into a retry screen.
     */
    private class PostGetPersonalInformationTask extends AsyncRequestTask{

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {

            String message = null;

            try {

                message = AppUtils.getErrorMessage(getActivity(),response);

                // When isValidResponse rejects the response, the handler returns before the header
                // is touched and before the overlay is hidden.
                if (!AppUtils.isValidResponse(response, getActivity(), MyLoanPersonalInfoViewPagerFragment.this)) return;
                Gson gson = new GsonBuilder().create();
                // The header field is replaced before its status is checked, so a response with a
                // failing status still replaces the previous header.
                header = gson.fromJson(response.body, Header.class);

                // Any other status value carries message to the catch below.
                if (header.getStatusCode() != 16274)
                    throw new Exception(message);

                // tab text keeps its case: stl_defaultTabTextAllCaps="false" in demo_distribute_evenly
                rightTitleText.setText(getString(R.string.next_));

                // On each page change the action text becomes Done on ID and Next elsewhere. The
                // ID page also repopulates its id types, ignoring any failure, and the tab buttons
                // are redrawn.
                tabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int position) {

                    }

                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        if (position == tabMeIndex){
                            rightTitleText.setText(getString(R.string.next_));
                        } else if (position == tabFamilyIndex) {
                            rightTitleText.setText(getString(R.string.next_));
                        } else if (position == tabFinanceIndex) {
                            rightTitleText.setText(getString(R.string.next_));
                        } else if (position == tabIdIndex){
                            try {
                                IdPersonalInformationFragment idPersonalInformationFragment = (IdPersonalInformationFragment) pagerAdapter.getPage(tabIdIndex);
                                idPersonalInformationFragment.populateIdType();
                            }catch (Exception e){}
                            rightTitleText.setText(getString(R.string.done));
                        }
                        updateTabIndicators();
                    }
                });

                // Pages are added in the order of the tab index constants. Changing this order
                // breaks every getPage cast in the class.
                FragmentPagerItems pages = new FragmentPagerItems(getActivity());

                pages.add(FragmentPagerItem.of(getString(R.string.Me),MePersonalInformationFragment.class));

                pages.add(FragmentPagerItem.of(getString(R.string.family),FamilyPersonalInformationFragment.class));

                pages.add(FragmentPagerItem.of(getString(R.string.finance),PersonalInformationFinanceFragment.class));

                pages.add(FragmentPagerItem.of(getString(R.string.id),IdPersonalInformationFragment.class));

                // The first fetch creates the adapter. A later fetch, such as the retry from the
                // error screen, builds a fresh adapter and copies each old page's form state into
                // the matching new page before the header and other data are applied.
                if (pagerAdapter == null) {
                    pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
                    viewPager.setAdapter(pagerAdapter);
                    // A limit of 4 keeps the other pages alive while one is shown, so their
                    // validators and getters stay reachable through getPage.
                    viewPager.setOffscreenPageLimit(4);
                    tabLayout.setViewPager(viewPager);
                } else {
                    // The old adapter is kept only long enough to read its pages' state.
                    FragmentPagerItemAdapter tempAdapter = pagerAdapter;
                    pagerAdapter = new FragmentPagerItemAdapter(getChildFragmentManager(), pages);
                    viewPager.setAdapter(pagerAdapter);
                    viewPager.setOffscreenPageLimit(4);
                    tabLayout.setViewPager(viewPager);

                    // carry over the previous pages' state
                    ((MePersonalInformationFragment)pagerAdapter.getPage(tabMeIndex)).setFormData(
                            (((MePersonalInformationFragment) tempAdapter.getPage(tabMeIndex)).getFormData()));

                    ((FamilyPersonalInformationFragment)pagerAdapter.getPage(tabFamilyIndex)).setFormData(
                            (((FamilyPersonalInformationFragment) tempAdapter.getPage(tabFamilyIndex)).getFormData()));

                    ((PersonalInformationFinanceFragment)pagerAdapter.getPage(tabFinanceIndex)).setPersonalInfo(
                            (((PersonalInformationFinanceFragment) tempAdapter.getPage(tabFinanceIndex)).getPersonalInfo()));

                    ((IdPersonalInformationFragment)pagerAdapter.getPage(tabIdIndex)).setState(
                            (((IdPersonalInformationFragment) tempAdapter.getPage(tabIdIndex)).getState()));
                }

                ((MePersonalInformationFragment)pagerAdapter.getPage(tabMeIndex)).getFormData().setHeader(header);
                ((FamilyPersonalInformationFragment)pagerAdapter.getPage(tabFamilyIndex)).getFormData().setHeader(header);
                ((PersonalInformationFinanceFragment)pagerAdapter.getPage(tabFinanceIndex)).getPersonalInfo().setHeader(header);
                ((IdPersonalInformationFragment)pagerAdapter.getPage(tabIdIndex)).getState().setHeader(header);

                ((MePersonalInformationFragment)pagerAdapter.getPage(tabMeIndex)).setParentLoans(parentCallback);
                ((FamilyPersonalInformationFragment)pagerAdapter.getPage(tabFamilyIndex)).setListener(parentCallback);
                ((PersonalInformationFinanceFragment)pagerAdapter.getPage(tabFinanceIndex)).setLoanCallback(parentCallback);
                ((IdPersonalInformationFragment)pagerAdapter.getPage(tabIdIndex)).setCallback(parentCallback);

                ((MePersonalInformationFragment)pagerAdapter.getPage(tabMeIndex)).setBusinessPlan(businessPlan);
                ((FamilyPersonalInformationFragment)pagerAdapter.getPage(tabFamilyIndex)).setBusinessPlan(businessPlan);
                ((PersonalInformationFinanceFragment)pagerAdapter.getPage(tabFinanceIndex)).setLoanModel(businessPlan);
                ((IdPersonalInformationFragment)pagerAdapter.getPage(tabIdIndex)).setBusinessPlan(businessPlan);

                ((MePersonalInformationFragment) pagerAdapter.getPage(tabMeIndex)).loadPersonalInfo();
                ((FamilyPersonalInformationFragment) pagerAdapter.getPage(tabFamilyIndex)).loadPersonalInfo();
                ((PersonalInformationFinanceFragment) pagerAdapter.getPage(tabFinanceIndex)).loadPersonalInfo();
                ((IdPersonalInformationFragment) pagerAdapter.getPage(tabIdIndex)).loadPersonalInfo();

                ((MePersonalInformationFragment) pagerAdapter.getPage(tabMeIndex)).setReadOnly(readOnly);
                ((FamilyPersonalInformationFragment) pagerAdapter.getPage(tabFamilyIndex)).setReadOnly(readOnly);
                ((PersonalInformationFinanceFragment) pagerAdapter.getPage(tabFinanceIndex)).setReadOnly(readOnly);
                ((IdPersonalInformationFragment) pagerAdapter.getPage(tabIdIndex)).setReadOnly(readOnly);

                ((MePersonalInformationFragment)pagerAdapter.getPage(tabMeIndex)).setCallback(MyLoanPersonalInfoViewPagerFragment.this);
                ((FamilyPersonalInformationFragment)pagerAdapter.getPage(tabFamilyIndex)).setStatus(MyLoanPersonalInfoViewPagerFragment.this);
                ((PersonalInformationFinanceFragment)pagerAdapter.getPage(tabFinanceIndex)).setSummaryListener(MyLoanPersonalInfoViewPagerFragment.this);
                ((IdPersonalInformationFragment)pagerAdapter.getPage(tabIdIndex)).setListener(MyLoanPersonalInfoViewPagerFragment.this);

                // Read-only mode allows swiping between pages. In edit mode pages change only
                // through the tab buttons and the save chain.
                if (readOnly){
                    viewPager.setEnableSwipe(true);
                }

                // Hidden only on success. On failure the overlay either becomes the error screen
                // or stays as it was when there is no message.
                loadingView.hideLoading();

            }catch (Exception e){
                // A detached fragment has no activity for logging or messages, so the error is
                // dropped.
                if(getActivity() == null) return;

                AppUtils.logException(getActivity(), "MyLoanPersonalInfoViewPagerFragment.PostGetPersonalInformationTask.onPostExecute",e);
                // A retry is offered only when an error message exists. The listener reruns the
                // fetch, which rebuilds the pages through the existing-adapter branch above.
                if (!AppUtils.isEmpty(message)){
                    loadingView.showLoading();
                    loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                        @Override
                        public void onStartLoading() {
                            runRequest(fetchCode);
                        }
                    });
                    loadingView.showError("",message);
                }
            }
        }
    }

    /**
     * Completes a tab-button jump after a successful save. pendingSave is cleared first so a later
     * Next advances one page again. In read-only mode the pager does not move and only the toolbar
     * is reset with the inherited loanBackListener. Example: on Me, tapping Finance with valid Me
     * and Family sets pendingTab to 2, and after both saves the pager moves to Finance.
     */
    public void goToPendingTab(){
        pendingSave = false;

        if (readOnly){
            AppUtils.setupToolbar(getActivity(),toolbar,loanBackListener,MyLoanPersonalInfoViewPagerFragment.this,false);
            return;
        }else {
            // pendingTab keeps its last value. A value outside 0 to 3 leaves the pager where it
            // is, but the tabs are still redrawn.
            if (pendingTab == tabMeIndex) {
                viewPager.setCurrentItem(tabMeIndex);
                AppUtils.setupToolbar(getActivity(), toolbar, exitClickListener, MyLoanPersonalInfoViewPagerFragment.this, true);
            } else if (pendingTab == tabFamilyIndex) {
                viewPager.setCurrentItem(tabFamilyIndex);
                AppUtils.setupToolbar(getActivity(), toolbar, exitClickListener, MyLoanPersonalInfoViewPagerFragment.this, true);
            } else if (pendingTab == tabFinanceIndex) {
                viewPager.setCurrentItem(tabFinanceIndex);
                AppUtils.setupToolbar(getActivity(), toolbar, exitClickListener, MyLoanPersonalInfoViewPagerFragment.this, true);
            } else if (pendingTab == tabIdIndex) {
                viewPager.setCurrentItem(tabIdIndex);
                AppUtils.setupToolbar(getActivity(), toolbar, exitClickListener, MyLoanPersonalInfoViewPagerFragment.this, true);
            }
            updateTabIndicators();
        }
    }
}
