/*
 * Shows a loan organizer's profile screen. Once the view exists, a background task reads the agent
 * login and the country, province, city and currency lists from the session. It then posts a
 * profile request keyed by the logged-in user's id. The reply is parsed first as the basic profile
 * model, and if anything in that path throws, it is parsed again as the complete model. Whichever
 * works fills the header, address, ratings, a six-row metrics list and the about text. Failures
 * show an error with a retry that repeats the request, and the Edit action needs `setNavigator`
 * called beforehand.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.organizerprofile;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.hedgehog.ratingbar.RatingBar;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.PaymentListAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.PaymentList;
import com.obnomex.slide.agentapp.model.agentlogin.AgentLogin;
import com.obnomex.slide.agentapp.model.city.City;
import com.obnomex.slide.agentapp.model.city.CityList;
import com.obnomex.slide.agentapp.model.countrycurrency.CountryCurrency;
import com.obnomex.slide.agentapp.model.countrylist.CountryList;
import com.obnomex.slide.agentapp.model.loan.profiledetail.HostAddress;
import com.obnomex.slide.agentapp.model.loan.profiledetail.LoanOrganizerAttribute;
import com.obnomex.slide.agentapp.model.loan.profiledetail.LoanOrganizerProfileDetailModel;
import com.obnomex.slide.agentapp.model.loan.profiledetail.detailcomplete.LoanOrganizerProfileDetailCompleteModel;
import com.obnomex.slide.agentapp.model.province.Province;
import com.obnomex.slide.agentapp.model.province.ProvinceList;

import java.util.ArrayList;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ImageLoader;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class LoanOrganizerProfileFragment extends SuperRootFragment {
    /**
     * `loadProfile` builds and sends a request only when it is handed this exact value; both
     * callers pass this field.
     */
    private final int requestCode = 455619;

    private final int layoutId = R.layout.loanorganizerprofilefragment_layout;

    /**
     * Used only by the Edit click listeners to push the edit screen; it stays null until
     * `setNavigator` is called, so that call must happen before the user can tap Edit.
     */
    private ProfileTabFragment navigator;
    private RatingBar companyRatingBar, investorRatingBar;
    private View rootView;
    private LoadingCompound loadingView;
    private TextView tvCompanyName, tvAddress, emailView, companySizeView, defaultRateView, fundraisingStatusView;
    private TextView titleRightView, aboutView;
    private ImageView profileImage, ivArrowHighlight, ivArrowAbout, ivArrowPerformance;
    /**
     * Only one of these two models is filled by a given reply. The Edit button hands over
     * whichever one the matching populate method used.
     */
    private LoanOrganizerProfileDetailModel profileDetail;
    private LoanOrganizerProfileDetailCompleteModel profileDetailComplete;
    private LinearLayout highlightContainer, metricsContainer;
    private ScrollView scrollView;
    private LinearLayout rootLayout;
    private ExpandedListView listView;
    private ArrayList<PaymentList> paymentItems;
    private PaymentListAdapter paymentAdapter;
    private AgentLogin agentLogin;
    /**
     * These session lists are read on a background thread in `onViewCreated` and are later used by
     * the populate methods to turn country, province, city and currency codes into names.
     */
    private CountryList countryList;
    private Province provinceList;
    private City cityList;
    private CountryCurrency countryCurrencyList;
    /**
     * Holds the currency entry matched for the profile's currency code and feeds the Total loans
     * row. It is never reset, so a later load that finds no match keeps the previous entry.
     */
    private com.obnomex.slide.agentapp.model.countrycurrency.Result countryCurrencyResult;
    /**
     * All three flags start true, so every section opens expanded with the downward arrow; each
     * click flips one flag together with its arrow and visibility.
     */
    private boolean isHighlightExpanded = true;
    private boolean isAboutExpanded = true;
    private boolean isPerformanceMetricsExpanded = true;

    public void setNavigator(ProfileTabFragment navigator){
        this.navigator = navigator;
    }

    /**
     * Must run after `onCreateView` has stored `rootView`, which is why `onViewCreated` calls it
     * first. It binds the views, wires the three collapsible headers and gives both rating bars
     * the golden star drawables.
     */
    public void initViews(){
        Toolbar mToolbar = rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), mToolbar, activityBackListener, this, false);
        listView = rootView.findViewById(R.id.elv);
        scrollView = rootView.findViewById(R.id.sv);
        rootLayout = rootView.findViewById(R.id.LLRoot);
        LinearLayout lhHighlight = rootView.findViewById(R.id.LLHighlight);
        ivArrowHighlight = rootView.findViewById(R.id.ivArrowHighlight);
        highlightContainer = rootView.findViewById(R.id.LLHighlightInside);
        // Collapsing hides the highlight container and shows the up arrow; expanding reverses
        // both, so the arrow always mirrors the flag.
        lhHighlight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isHighlightExpanded){
                    ivArrowHighlight.setImageResource(R.drawable.icn_dropdown_up_arrow_blue);
                    isHighlightExpanded = false;
                    highlightContainer.setVisibility(View.GONE);
                }else{
                    isHighlightExpanded = true;
                    ivArrowHighlight.setImageResource(R.drawable.icn_dropdown_arrow_blue);
                    highlightContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        LinearLayout lhAbout = rootView.findViewById(R.id.LLAbout);
        ivArrowAbout = rootView.findViewById(R.id.ivArrowAbout);
        // This toggles the about text view itself rather than a container. `aboutView` is only
        // bound further down, but the listener runs on a later click, by which time it is set.
        lhAbout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isAboutExpanded){
                    isAboutExpanded = false;
                    aboutView.setVisibility(View.GONE);
                    ivArrowAbout.setImageResource(R.drawable.icn_dropdown_up_arrow_blue);
                }else{
                    isAboutExpanded = true;
                    aboutView.setVisibility(View.VISIBLE);
                    ivArrowAbout.setImageResource(R.drawable.icn_dropdown_arrow_blue);
                }
            }
        });
        LinearLayout lhMetrics = rootView.findViewById(R.id.LLMetrics);
        ivArrowPerformance = rootView.findViewById(R.id.ivArrowPerformance);
        metricsContainer = rootView.findViewById(R.id.LLMetricsInside);
        // Same collapse and expand pattern as the highlight section, applied to the metrics
        // container and its arrow.
        lhMetrics.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isPerformanceMetricsExpanded){
                    isPerformanceMetricsExpanded = false;
                    ivArrowPerformance.setImageResource(R.drawable.icn_dropdown_up_arrow_blue);
                    metricsContainer.setVisibility(View.GONE);
                }else{
                    isPerformanceMetricsExpanded = true;
                    ivArrowPerformance.setImageResource(R.drawable.icn_dropdown_arrow_blue);
                    metricsContainer.setVisibility(View.VISIBLE);
                }
            }
        });
        loadingView = rootView.findViewById(R.id.ld);
        profileImage = rootView.findViewById(R.id.ivProfile);
        titleRightView = rootView.findViewById(R.id.tvRightTitle);
        aboutView = rootView.findViewById(R.id.tvAbout);
        tvCompanyName = rootView.findViewById(R.id.tvCompanyName);
        tvAddress = rootView.findViewById(R.id.tvAddress);
        emailView = rootView.findViewById(R.id.tvCompanyEmail);
        companySizeView = rootView.findViewById(R.id.tvCompanySize);
        defaultRateView = rootView.findViewById(R.id.tvDefaultRate);
        fundraisingStatusView = rootView.findViewById(R.id.tvFundraisingStatus);
        companyRatingBar = rootView.findViewById(R.id.rbCompanyRating);
        // All three star drawables are set before `refreshStars`, so the bar redraws once with the
        // complete golden set.
        companyRatingBar.setStarEmptyDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.slide_golden_star_empty));
        companyRatingBar.setStarFillDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.slide_golden_star_full));
        companyRatingBar.setStarHalfDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.slide_golden_star_half));
        companyRatingBar.refreshStars();
        investorRatingBar = rootView.findViewById(R.id.rbRatingInvestor);
        investorRatingBar.setStarEmptyDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.slide_golden_star_empty));
        investorRatingBar.setStarFillDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.slide_golden_star_full));
        investorRatingBar.setStarHalfDrawable(ContextCompat.getDrawable(getActivity(), R.drawable.slide_golden_star_half));
        investorRatingBar.refreshStars();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework attaches the returned view;
        // the reference is kept so `initViews` can look up children.
        rootView = inflater.inflate(layoutId, container, false);

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The views must be bound before the task starts, because `onPreExecute` immediately uses
        // `loadingView`.
        initViews();

        AppUtils.executeTask(new AsyncTask<Void, Void, Void>(){

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Runs on the UI thread before the background read, so the spinner covers the
                // screen while the session data loads.
                loadingView.showLoading();
            }

            @Override
            protected Void doInBackground(Void... params){
                // Session data is read off the UI thread; every later step (request id, address
                // names, currency lookup) depends on these fields being filled here first.
                agentLogin = SessionManager.getInstance(getActivity()).getAgentLogin();
                countryList = SessionManager.getInstance(getActivity()).getCountryList();
                provinceList = SessionManager.getInstance(getActivity()).getProvince();
                cityList = SessionManager.getInstance(getActivity()).getCity();
                countryCurrencyList = SessionManager.getInstance(getActivity()).getCountryCurrency();
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                // The spinner is hidden here only briefly, since `ProfileLoadTask`'s
                // `onRequestStart` shows it again once the request begins.
                loadingView.hideLoading();

                // Any exception while building the request, for example a login without a user, is
                // only printed, and no error view is shown for it.
                try{
                    loadProfile(requestCode);
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds a POST whose `loan_organizer_id` is the logged-in user's id and whose request number
     * is derived from the session access token. It is called after the session read and again from
     * the error retry, and `agentLogin` must already be loaded.
     */
    private void loadProfile(int requestCode){
        if(requestCode == this.requestCode){
            ProfileLoadTask profileLoadTask = new ProfileLoadTask();
            profileLoadTask.setContext(getActivity());
            profileLoadTask.setUrl(getApiManager().getLoanOrganizerProfileUrl(), getLoanActivity());
            profileLoadTask.setMethod("post");
            profileLoadTask.addParam("loan_organizer_id", agentLogin.getResult().getUser().getId());

            String reqNum = AppUtils.buildRequestNumber(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken());

            profileLoadTask.setRequestNumber(reqNum);

            profileLoadTask.execute();
        }
    }

    /**
     * Hands the scroll view and the loading view to `AppUtils.showContent` to reveal the content.
     * Any exception is swallowed so the populate methods can finish.
     */
    public void showContent(){
        try{
            AppUtils.showContent(scrollView, loadingView);
        }catch (Exception e){

        }
    }

    /**
     * Covers the screen with the loading view and scrolls to the top twice. The sequence is: post
     * a scroll, wait 1250 ms, post a second scroll, wait another 1250 ms, then hide the loading
     * view. The overlay therefore stays up for roughly 2.5 s, and any content laid out during the
     * first wait is still brought to the top.
     */
    public void scrollToTop(){
        if (loadingView != null) {
            loadingView.showLoading();
        }
        if (scrollView != null) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.fullScroll(View.FOCUS_UP);
                    // The Handler binds to the looper of the current thread, which is the main
                    // thread here because this code runs inside `scrollView.post`.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again because this runs 1250 ms later, when the view may no
                            // longer be set.
                            if (scrollView != null) {
                                scrollView.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        scrollView.fullScroll(View.FOCUS_UP);
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (loadingView != null) {
                                                    loadingView.hideLoading();
                                                }
                                            }
                                        }, 1250L);
                                    }
                                });
                            }
                        }
                    }, 1250L);
                }
            });
        }
    }

    /**
     * Fills the screen from the basic model. Each header field sits in its own try and falls back
     * to "-". The metrics block, the currency lookup and the list building are not wrapped, so
     * exceptions there travel up to `ProfileLoadTask.onResponse`.
     */
    private void populateProfile(){
        titleRightView.setText(getString(R.string.edit));
        titleRightView.setVisibility(View.VISIBLE);
        // Edit opens `LoanOrganizerEditFragment` with the basic model and adds it as a tab through
        // the navigator.
        titleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanOrganizerEditFragment fragment = new LoanOrganizerEditFragment();
                fragment.setProfileDetail(profileDetail);
                navigator.addTab(fragment);
            }
        });

        try{
            // A missing result, a missing alias or an empty alias all show "-".
            if(!AppUtils.isEmpty(profileDetail.getResult().getAlias())){
                tvCompanyName.setText(profileDetail.getResult().getAlias());
            }else{
                tvCompanyName.setText("-");
            }
        }catch (Exception e){
            tvCompanyName.setText("-");
        }

        try{
            // The address is joined with ", " in this order: street, province name, city name,
            // country name, postal code. For example, street "1 Road", province code P resolved to
            // "Prov A", city code C resolved to "City B", country code K resolved to "Land C" and
            // postal "12345" give "1 Road, Prov A, City B, Land C, 12345". A missing host address
            // sends the whole field to "-".
            HostAddress hostAddress = profileDetail.getResult().getCorporateInfo().getHostAddress();
            // The leading "" turns the street into a String; a null street becomes the text
            // "null".
            String address = "" + hostAddress.getAddress();

            try{

                // Only the first province group whose country code matches the host country is
                // searched, because the outer break fires whether or not a province code matched
                // inside it. Any exception, such as null lists, silently skips the province part.
                for(com.obnomex.slide.agentapp.model.province.Result result : provinceList.getResult()){
                    if(result.getCountryCode().compareToIgnoreCase(hostAddress.getCountry()) == 0){
                        for(ProvinceList provinceList : result.getProvinceList()){
                            if(hostAddress.getProvince().compareToIgnoreCase(provinceList.getCode()) == 0){
                                address += ", " + provinceList.getName();
                                break;
                            }
                        }
                        break;
                    }
                }

            }catch (Exception e){}

            try{

                // Every group with a matching province code and every matching city code appends a
                // name. Nothing breaks out early, so duplicate matches append the same kind of
                // name more than once.
                for(com.obnomex.slide.agentapp.model.city.Result result : cityList.getResult()){
                    if(result.getProvinceCode().compareToIgnoreCase(hostAddress.getProvince()) == 0){
                        for(CityList cityList : result.getCityList()){
                            if(hostAddress.getCity().compareToIgnoreCase(cityList.getCode()) == 0){
                                address += ", " + cityList.getName();
                            }
                        }
                    }
                }

            }catch (Exception e){}

            try{

                // Appends the name of every country entry whose code matches the host country,
                // ignoring case.
                for(com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult()){
                    if(hostAddress.getCountry().compareToIgnoreCase(result.getCode()) == 0){
                        address += ", " + result.getName();
                    }
                }

            }catch (Exception e){}

            // The postal code is appended even when no names were found; a null postal code is
            // appended as the text "null".
            address += ", " + hostAddress.getPostalCode();

            if(!AppUtils.isEmpty(address)){
                tvAddress.setText(address);
            }else{
                tvAddress.setText("-");
            }
        }catch (Exception e){
            tvAddress.setText("-");
        }

        try{
            // `String.valueOf` turns the email into text before the emptiness check, so a null
            // email becomes the text "null" rather than taking the "-" branch.
            if(!AppUtils.isEmpty(String.valueOf(profileDetail.getResult().getCorporateInfo().getEmail()))){
                emailView.setText(String.valueOf(profileDetail.getResult().getCorporateInfo().getEmail()));
            }else{
                emailView.setText("-");
            }
        }catch (Exception e){
            emailView.setText("-");
        }

        try{
            // An empty display name leaves the status view untouched. "Active" in any case shows
            // the localized active string, and any other status shows "-".
            if(AppUtils.isEmpty(profileDetail.getResult().getStatus().getDisplayName())){

            }else{
                if(profileDetail.getResult().getStatus().getDisplayName().equalsIgnoreCase("Active")){
                    fundraisingStatusView.setText(getString(R.string.active));
                }else{
                    fundraisingStatusView.setText("-");
                }
            }
        }catch (Exception e){
            fundraisingStatusView.setText("-");
        }

        try{
            if(profileDetail.getResult().getRating() != null){
                // The rating goes through `String.valueOf` and `Float.valueOf`, so a value such as
                // 4.5 shows four and a half stars. Non-numeric text throws, and the catch then
                // shows zero stars.
                companyRatingBar.setStar(Float.valueOf(String.valueOf(profileDetail.getResult().getRating())));
            }else{
                companyRatingBar.setStar(0.0f);
            }
        }catch (Exception e){
            companyRatingBar.setStar(0.0f);
        }

        try{
            // The image URL is read from the `getS` entry; any failure on the way is ignored, and
            // the image view keeps whatever it already showed.
            ImageLoader.loadImage(getActivity(), profileDetail.getResult().getCorporateInfo().getProfileImageUrl().getUrl().getS(), profileImage);
        }catch (Exception e){

        }

        try{
            // Every attribute writes its value in turn, so the last attribute's value is the one
            // left on screen. An empty list leaves the view unchanged.
            if(profileDetail.getResult().getLoanOrganizerAttributes() != null){
                for(LoanOrganizerAttribute companySizeAttribute : profileDetail.getResult().getLoanOrganizerAttributes()){
                    companySizeView.setText(companySizeAttribute.getValue());
                }
            }else{
                companySizeView.setText("-");
            }
        }catch (Exception e){
            companySizeView.setText("-");
        }

        // Defaults used when the metrics object, or one of its values, is absent: "-" for the two
        // count-like rows and "0" for the four numeric rows.
        String timeOnSlide = "-";
        String slideBorrowers = "-";
        String defaultRate = "0";
        String averageCost = "0";
        String totalLoan = "0";
        String profitability = "0";

        // This block has no surrounding try, so an exception here skips the rest of the method and
        // reaches `ProfileLoadTask.onResponse`.
        if(profileDetail.getResult().getPerformanceMetrics() != null){
            //Investor Ratings
            if(profileDetail.getResult().getPerformanceMetrics().getRating() != null){
                String ratings = String.valueOf(profileDetail.getResult().getPerformanceMetrics().getRating());
                // The investor stars change only when a rating is present; otherwise the bar keeps
                // its previous value.
                investorRatingBar.setStar(Float.valueOf(ratings));
            }

            //Time on sLide
            if(profileDetail.getResult().getPerformanceMetrics().getTimeOnSlide() != null){
                timeOnSlide = String.valueOf(profileDetail.getResult().getPerformanceMetrics().getTimeOnSlide());
            }

            if(profileDetail.getResult().getPerformanceMetrics().getSlideBorrower() != null){
                slideBorrowers = String.valueOf(profileDetail.getResult().getPerformanceMetrics().getSlideBorrower());
            }

            if(profileDetail.getResult().getPerformanceMetrics().getTotalLoan() != null){
                totalLoan = String.valueOf(profileDetail.getResult().getPerformanceMetrics().getTotalLoan());
            }

            if(profileDetail.getResult().getPerformanceMetrics().getAvgCost() != null){
                averageCost = String.valueOf(profileDetail.getResult().getPerformanceMetrics().getAvgCost());
            }

            if(profileDetail.getResult().getPerformanceMetrics().getDefaultRate() != null){
                defaultRate = String.valueOf(profileDetail.getResult().getPerformanceMetrics().getDefaultRate());
                // The standalone default-rate view is written only inside this block. When metrics
                // are null it keeps its old text.
                defaultRateView.setText(defaultRate + "%");
            }else{
                // `Double.valueOf("0") + "%"` renders as "0.0%", while the list row built below
                // shows "0%" from the untouched default.
                defaultRateView.setText(Double.valueOf("0") + "%");
            }

            try{
                if(profileDetail.getResult().getPerformanceMetrics().getProfitability() != null){
                    profitability = String.valueOf(profileDetail.getResult().getPerformanceMetrics().getProfitability());
                }
            }catch (Exception e){

            }
        }

        // The list is rebuilt from scratch on every populate. Every row uses type 2, whose
        // rendering is decided by `PaymentListAdapter`, with the label on the left and the value
        // on the right.
        paymentItems = new ArrayList<>();

        PaymentList paymentList = new PaymentList();
        paymentList.setType(2);
        paymentList.setDetailLeftSide(getString(R.string.time_on_sLide));
        paymentList.setDetailRightSide(timeOnSlide);
        paymentItems.add(paymentList);

        PaymentList paymentList1 = new PaymentList();
        paymentList1.setType(2);
        paymentList1.setDetailLeftSide(getString(R.string.slide_borrowers));
        paymentList1.setDetailRightSide(slideBorrowers);
        paymentItems.add(paymentList1);

        // If the profile's currency code contains "-", it is compared with each entry's full code;
        // otherwise it is compared with the entry's currency code, ignoring case. The first match
        // wins and ends the search.
        for(com.obnomex.slide.agentapp.model.countrycurrency.Result result : countryCurrencyList.getResult()){
            if(profileDetail.getResult().getCountryCurrencyCode().contains("-")){
                if(result.getCode().equalsIgnoreCase(profileDetail.getResult().getCountryCurrencyCode())){
                    countryCurrencyResult = result;
                    break;
                }
            }else{
                if(result.getCurrencyCode().equalsIgnoreCase(profileDetail.getResult().getCountryCurrencyCode())){
                    countryCurrencyResult = result;
                    break;
                }
            }
        }

        PaymentList paymentList2 = new PaymentList();
        paymentList2.setType(2);
        paymentList2.setDetailLeftSide(getString(R.string.total_loans));
        // The total is parsed to a Double, formatted by `AppUtils.formatCurrency` with the entry's
        // language, country and currency codes, and followed by the upper-cased currency code.
        // With currency code "usd" the row reads "<formatted amount> USD". A non-numeric total
        // throws `NumberFormatException` here.
        paymentList2.setDetailRightSide(AppUtils.formatCurrency(countryCurrencyResult.getLanguageCode(), countryCurrencyResult.getCountryCode(), countryCurrencyResult.getCurrencyCode(), Double.valueOf(totalLoan)) + " " + countryCurrencyResult.getCurrencyCode().toUpperCase());
        paymentItems.add(paymentList2);

        PaymentList paymentList3 = new PaymentList();
        paymentList3.setType(2);
        paymentList3.setDetailLeftSide(getString(R.string.average_cost_to_borrower));
        // The average cost is shown as a yearly percentage: an average cost of 12.5 becomes "12.5%
        // p.a".
        paymentList3.setDetailRightSide(averageCost + "% p.a");
        paymentItems.add(paymentList3);

        PaymentList paymentList4 = new PaymentList();
        paymentList4.setType(2);
        paymentList4.setDetailLeftSide(getString(R.string.profitability));
        paymentList4.setDetailRightSide(profitability + "%");
        paymentItems.add(paymentList4);

        PaymentList paymentList5 = new PaymentList();
        paymentList5.setType(2);
        paymentList5.setDetailLeftSide(getString(R.string.default_rate));
        paymentList5.setDetailRightSide(defaultRate + "%");
        paymentItems.add(paymentList5);

        // A new adapter is set each time, so the `ExpandedListView` shows exactly the six rows
        // just built.
        paymentAdapter = new PaymentListAdapter(getActivity(), paymentItems);
        listView.setAdapter(paymentAdapter);

        try{
            // The about text reuses the name already on screen, so it says "-" when the alias was
            // missing. A null story, mission or reason is concatenated as the text "null"; only an
            // exception, such as a null result, switches every section to "-".
            aboutView.setText("\n" + tvCompanyName.getText().toString() + getString(R.string.s) + " " + getString(R.string.story) + "\n\n" + profileDetail.getResult().getLoanOrganizerStory() + "\n\n\n" + getString(R.string.mission) + "\n\n" + profileDetail.getResult().getLoanOrganizerMission() + "\n\n\n" + getString(R.string.why_slide_works_with) + " " + tvCompanyName.getText().toString() + "\n\n" + profileDetail.getResult().getReasonForCollaboration() + "\n\n");
        }catch (Exception e){
            aboutView.setText("\n" + tvCompanyName.getText().toString() + getString(R.string.s) + " " + getString(R.string.story) + "\n\n-\n\n\n" + getString(R.string.mission) + "\n\n-\n\n\n" + getString(R.string.why_slide_works_with) + " " + tvCompanyName.getText().toString() + "\n\n-\n\n");
        }

        // Called last, so the content is revealed only after every field above has been set.
        showContent();
    }

    /**
     * Mirrors `populateProfile` for the complete model, with the same fallbacks and the same six
     * rows. Company size is filled before email here, and Edit passes the complete model instead
     * of the basic one.
     */
    private void populateCompleteProfile(){
        titleRightView.setText(getString(R.string.edit));
        titleRightView.setVisibility(View.VISIBLE);
        titleRightView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoanOrganizerEditFragment fragment = new LoanOrganizerEditFragment();
                fragment.setProfileDetailComplete(profileDetailComplete);
                navigator.addTab(fragment);
            }
        });

        try{
            if(!AppUtils.isEmpty(profileDetailComplete.getResult().getAlias())){
                tvCompanyName.setText(profileDetailComplete.getResult().getAlias());
            }else{
                tvCompanyName.setText("-");
            }
        }catch (Exception e){
            tvCompanyName.setText("-");
        }

        try{
            // Builds the address in the same order as the basic profile: street, province, city,
            // country, then postal code, each joined by ", ".
            HostAddress hostAddress = profileDetailComplete.getResult().getCorporateInfo().getHostAddress();
            String address = "" + hostAddress.getAddress();

            try{

                // As in the basic profile, only the first province group whose country code
                // matches is searched before breaking out.
                for(com.obnomex.slide.agentapp.model.province.Result result : provinceList.getResult()){
                    if(result.getCountryCode().compareToIgnoreCase(hostAddress.getCountry()) == 0){
                        for(ProvinceList provinceList : result.getProvinceList()){
                            if(hostAddress.getProvince().compareToIgnoreCase(provinceList.getCode()) == 0){
                                address += ", " + provinceList.getName();
                                break;
                            }
                        }
                        break;
                    }
                }

            }catch (Exception e){}

            try{

                // Every matching province group and city code appends a name, so duplicate matches
                // repeat it.
                for(com.obnomex.slide.agentapp.model.city.Result result : cityList.getResult()){
                    if(result.getProvinceCode().compareToIgnoreCase(hostAddress.getProvince()) == 0){
                        for(CityList cityList : result.getCityList()){
                            if(hostAddress.getCity().compareToIgnoreCase(cityList.getCode()) == 0){
                                address += ", " + cityList.getName();
                            }
                        }
                    }
                }

            }catch (Exception e){}

            try{

                for(com.obnomex.slide.agentapp.model.countrylist.Result result : countryList.getResult()){
                    if(hostAddress.getCountry().compareToIgnoreCase(result.getCode()) == 0){
                        address += ", " + result.getName();
                    }
                }

            }catch (Exception e){}

            // Appended unconditionally, as in the basic profile.
            address += ", " + hostAddress.getPostalCode();

            if(!AppUtils.isEmpty(address)){
                tvAddress.setText(address);
            }else{
                tvAddress.setText("-");
            }
        }catch (Exception e){
            tvAddress.setText("-");
        }

        try{
            if(profileDetailComplete.getResult().getLoanOrganizerAttributes() != null){
                // The last attribute's value is the one that remains displayed.
                for(LoanOrganizerAttribute companySizeAttribute : profileDetailComplete.getResult().getLoanOrganizerAttributes()){
                    companySizeView.setText(companySizeAttribute.getValue());
                }
            }else{
                companySizeView.setText("-");
            }
        }catch (Exception e){
            companySizeView.setText("-");
        }

        try{
            if(!AppUtils.isEmpty(String.valueOf(profileDetailComplete.getResult().getCorporateInfo().getEmail()))){
                emailView.setText(String.valueOf(profileDetailComplete.getResult().getCorporateInfo().getEmail()));
            }else{
                emailView.setText("-");
            }
        }catch (Exception e){
            emailView.setText("-");
        }

        try{
            // An empty display name leaves the status view as it was; only "Active", in any case,
            // maps to the localized string.
            if(AppUtils.isEmpty(profileDetailComplete.getResult().getStatus().getDisplayName())){

            }else{
                if(profileDetailComplete.getResult().getStatus().getDisplayName().equalsIgnoreCase("Active")){
                    fundraisingStatusView.setText(getString(R.string.active));
                }else{
                    fundraisingStatusView.setText("-");
                }
            }
        }catch (Exception e){
            fundraisingStatusView.setText("-");
        }

        try{
            if(profileDetailComplete.getResult().getRating() != null){
                // The rating is converted through text to a Float; an unparsable value falls to
                // zero stars in the catch.
                companyRatingBar.setStar(Float.valueOf(String.valueOf(profileDetailComplete.getResult().getRating())));
            }else{
                companyRatingBar.setStar(0.0f);
            }
        }catch (Exception e){
            companyRatingBar.setStar(0.0f);
        }

        try{
            ImageLoader.loadImage(getActivity(), profileDetailComplete.getResult().getCorporateInfo().getProfileImageUrl().getUrl().getS(), profileImage);
        }catch (Exception e){

        }

        String timeOnSlide = "-";
        String slideBorrowers = "-";
        String defaultRate = "0";
        String averageCost = "0";
        String totalLoan = "0";
        String profitability = "0";

        // Not wrapped in a try, so any exception from here through the list building propagates to
        // `onResponse`.
        if(profileDetailComplete.getResult().getPerformanceMetrics() != null){
            //Investor Ratings
            if(profileDetailComplete.getResult().getPerformanceMetrics().getRating() != null){
                String ratings = String.valueOf(profileDetailComplete.getResult().getPerformanceMetrics().getRating());
                investorRatingBar.setStar(Float.valueOf(ratings));
            }

            //Time on sLide
            if(profileDetailComplete.getResult().getPerformanceMetrics().getTimeOnSlide() != null){
                timeOnSlide = String.valueOf(profileDetailComplete.getResult().getPerformanceMetrics().getTimeOnSlide());
            }

            if(profileDetailComplete.getResult().getPerformanceMetrics().getSlideBorrower() != null){
                slideBorrowers = String.valueOf(profileDetailComplete.getResult().getPerformanceMetrics().getSlideBorrower());
            }

            if(profileDetailComplete.getResult().getPerformanceMetrics().getTotalLoan() != null){
                totalLoan = String.valueOf(profileDetailComplete.getResult().getPerformanceMetrics().getTotalLoan());
            }

            if(profileDetailComplete.getResult().getPerformanceMetrics().getAvgCost() != null){
                averageCost = String.valueOf(profileDetailComplete.getResult().getPerformanceMetrics().getAvgCost());
            }

            if(profileDetailComplete.getResult().getPerformanceMetrics().getDefaultRate() != null){
                defaultRate = String.valueOf(profileDetailComplete.getResult().getPerformanceMetrics().getDefaultRate());
                defaultRateView.setText(defaultRate + "%");
            }else{
                // Shows "0.0%" when the default rate is absent, while the list row below shows
                // "0%".
                defaultRateView.setText(Double.valueOf("0") + "%");
            }

            try{
                if(profileDetailComplete.getResult().getPerformanceMetrics().getProfitability() != null){
                    profitability = String.valueOf(profileDetailComplete.getResult().getPerformanceMetrics().getProfitability());
                }
            }catch (Exception e){

            }
        }

        paymentItems = new ArrayList<>();

        PaymentList paymentList = new PaymentList();
        paymentList.setType(2);
        paymentList.setDetailLeftSide(getString(R.string.time_on_sLide));
        paymentList.setDetailRightSide(timeOnSlide);
        paymentItems.add(paymentList);

        PaymentList paymentList1 = new PaymentList();
        paymentList1.setType(2);
        paymentList1.setDetailLeftSide(getString(R.string.slide_borrowers));
        paymentList1.setDetailRightSide(slideBorrowers);
        paymentItems.add(paymentList1);

        // Matching uses the full code when the profile code contains "-" and the currency code
        // otherwise; the first hit is kept.
        for(com.obnomex.slide.agentapp.model.countrycurrency.Result result : countryCurrencyList.getResult()){
            if(profileDetailComplete.getResult().getCountryCurrencyCode().contains("-")){
                if(result.getCode().equalsIgnoreCase(profileDetailComplete.getResult().getCountryCurrencyCode())){
                    countryCurrencyResult = result;
                    break;
                }
            }else{
                if(result.getCurrencyCode().equalsIgnoreCase(profileDetailComplete.getResult().getCountryCurrencyCode())){
                    countryCurrencyResult = result;
                    break;
                }
            }
        }

        PaymentList paymentList2 = new PaymentList();
        paymentList2.setType(2);
        paymentList2.setDetailLeftSide(getString(R.string.total_loans));
        // Formats the total with the matched entry's language, country and currency codes, then
        // appends the upper-cased currency code.
        paymentList2.setDetailRightSide(AppUtils.formatCurrency(countryCurrencyResult.getLanguageCode(), countryCurrencyResult.getCountryCode(), countryCurrencyResult.getCurrencyCode(), Double.valueOf(totalLoan)) + " " + countryCurrencyResult.getCurrencyCode().toUpperCase());
        paymentItems.add(paymentList2);

        PaymentList paymentList3 = new PaymentList();
        paymentList3.setType(2);
        paymentList3.setDetailLeftSide(getString(R.string.average_cost_to_borrower));
        paymentList3.setDetailRightSide(averageCost + "% p.a");
        paymentItems.add(paymentList3);

        PaymentList paymentList4 = new PaymentList();
        paymentList4.setType(2);
        paymentList4.setDetailLeftSide(getString(R.string.profitability));
        paymentList4.setDetailRightSide(profitability + "%");
        paymentItems.add(paymentList4);

        PaymentList paymentList5 = new PaymentList();
        paymentList5.setType(2);
        paymentList5.setDetailLeftSide(getString(R.string.default_rate));
        paymentList5.setDetailRightSide(defaultRate + "%");
        paymentItems.add(paymentList5);

        paymentAdapter = new PaymentListAdapter(getActivity(), paymentItems);
        listView.setAdapter(paymentAdapter);

        try{
            // Built from the on-screen name and the three text fields of the complete model; a
            // null result switches all three sections to "-".
            aboutView.setText("\n" + tvCompanyName.getText().toString() + getString(R.string.s) + " " + getString(R.string.story) + "\n\n" + profileDetailComplete.getResult().getLoanOrganizerStory() + "\n\n\n" + getString(R.string.mission) + "\n\n" + profileDetailComplete.getResult().getLoanOrganizerMission() + "\n\n\n" + getString(R.string.why_slide_works_with) + " " + tvCompanyName.getText().toString() + "\n\n" + profileDetailComplete.getResult().getReasonForCollaboration() + "\n\n");
        }catch (Exception e){
            aboutView.setText("\n" + tvCompanyName.getText().toString() + getString(R.string.s) + " " + getString(R.string.story) + "\n\n-\n\n\n" + getString(R.string.mission) + "\n\n-\n\n\n" + getString(R.string.why_slide_works_with) + " " + tvCompanyName.getText().toString() + "\n\n-\n\n");
        }

        showContent();
    }

    /**
     * Request task for the profile call. Starting the request hides Edit and shows the spinner,
     * and the reply selects which model and populate method to use or shows an error with retry.
     */
    private class ProfileLoadTask extends AsyncRequestTask{

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
            // Edit stays hidden until a populate method makes it visible again, so it cannot open
            // with a stale or missing model.
            titleRightView.setVisibility(View.GONE);
        }

        @Override
        protected void onResponse(JsonResponse response) {
            try{
                // The error message is computed before the null check so that the thrown exception
                // carries it into the error view below.
                String res = AppUtils.getErrorMessage(getActivity(), response);
                if(response == null){
                    throw new Exception(res);
                }

                // When the response is judged invalid, handling stops here without setting any
                // error view in this method.
                if(!AppUtils.isValidResponse(response, getActivity(), LoanOrganizerProfileFragment.this)){
                    return;
                }
                // A Gson instance with default settings is used for both parse attempts.
                Gson gson = new GsonBuilder()
                        .create();
                // The basic model is tried first. Any exception in this block falls back to the
                // complete model: a parse failure, a status code other than 16506, or a failure
                // inside `populateProfile`.
                try{
                    profileDetail = gson.fromJson(response.body, LoanOrganizerProfileDetailModel.class);
                    if(profileDetail.getStatusCode() == 16506){
                        populateProfile();
                    }else{
                        throw new Exception(getString(R.string.you_dont_have_loan_organizer));
                    }
                }catch (Exception e){
                    // Fall back to the complete profile model
                    profileDetailComplete = gson.fromJson(response.body, LoanOrganizerProfileDetailCompleteModel.class);
                    // 16506 is the only status code accepted by either model; anything else, or a
                    // failure in `populateCompleteProfile`, goes to the outer catch.
                    if(profileDetailComplete.getStatusCode() == 16506){
                        populateCompleteProfile();
                    }else{
                        throw new Exception(getString(R.string.you_dont_have_loan_organizer));
                    }
                }
            }catch (Exception e){
                // With the fragment detached there is no context for strings or views, so nothing
                // more is done.
                if(getActivity() == null){
                    return;
                }
                titleRightView.setVisibility(View.GONE);
                loadingView.hideLoading();
                loadingView.showError();
                // The retry listener repeats the same request; `onRequestStart` then shows the
                // spinner and hides Edit again.
                loadingView.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                    @Override
                    public void onStartLoading() {
                        loadProfile(requestCode);
                    }
                });
                // This second call replaces the plain error state with one that shows the
                // exception's message and an empty title.
                loadingView.showError("", e.getMessage());

                // The full stack trace is logged under the fragment's class name through
                // `AppUtils.logError`.
                AppUtils.logError(getActivity(), LoanOrganizerProfileFragment.this.getClass().toString(), AppUtils.getStackTraceString(e));
            }
        }
    }
}
