/*
 * Fetches the buyer and supplier directory from the server and shows it as a searchable list with
 * a letter index, headed by the business plan's loan alias. onViewCreated binds the views and
 * starts a POST whose response SupplierLoadTask parses with Gson into supplierList. populateList
 * then turns each entry into a LoanService row, indexes and sorts the rows, and builds one
 * LoanServiceAdapter that the list, the quick scroll bar and the search filter all share. Tapping
 * a row opens PurchaseInformationFragment in view mode through the listener, so setBusinessPlan
 * and setListener must be called before the view is created.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;

import com.andraskindler.quickscroll.QuickScroll;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.adapter.LoanServiceAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.loan.LoanService;
import com.obnomex.slide.agentapp.model.loan.myloan.businessplanlisting.BusinessPlanListingModel;
import com.obnomex.slide.agentapp.model.loan.parameters.buyersupplier.listcomplete.BuyerSupplierListBNI;
import com.quinny898.library.persistentsearch.SearchBox;

import java.util.ArrayList;
import java.util.Collections;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class AddBuyerFragment extends SuperRootFragment {

    private LinearLayout layoutNoData;
    private TextView nameView;
    /**
     * Rows built from the last response; rebuilt on every populateList call and sorted in place
     * before the adapter reads it.
     */
    private ArrayList<LoanService> services;
    private LoadingCompound loadingView;
    private LoanServiceAdapter adapter;
    private ListView listView;
    private QuickScroll quickScroll;
    private SearchBox searchBox;
    /**
     * Parsed server response; stays null until the first successful response arrives.
     */
    private BuyerSupplierListBNI supplierList;
    private BusinessPlanListingModel businessPlan;
    /**
     * Host tab that receives the next screen through addFragment; it must be set before any row is
     * tapped.
     */
    private MyLoansTabFragment listener;
    private View rootView;
    /**
     * The same layout AddSupplierFragment inflates; only the title text differs between the two
     * screens.
     */
    private final int layoutId =  R.layout.fragment_add_suppliers;

    public void setBusinessPlan(BusinessPlanListingModel businessPlan){
        this.businessPlan = businessPlan;
    }
    public void setListener(MyLoansTabFragment myLoansTabFragment){
        listener = myLoansTabFragment;
    }


    /**
     * Needs rootView from onCreateView, so it can only run from onViewCreated onward; it also
     * hides the overflow menu so only the search box stays in the toolbar.
     */
    private void initViews() {
        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), toolbar, loanBackListener, this,
                false);
        layoutNoData = (LinearLayout) rootView.findViewById(R.id.LLNoData);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        listView = (ListView) rootView.findViewById(R.id.lv);
        nameView = (TextView) rootView.findViewById(R.id.tvName);

        ActionMenuView menuView = (ActionMenuView) rootView.findViewById(R.id.amvMore);
        menuView.setVisibility(View.GONE);

        TextView tvTitle = (TextView) rootView.findViewById(R.id.tvTitle);
        tvTitle.setText(getString(R.string.add_buyer));

        searchBox = (SearchBox) rootView.findViewById(R.id.searchbox);
        quickScroll = (QuickScroll) rootView.findViewById(R.id.quickScroll);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container; rootView is kept so initViews can look the
        // child views up.
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews();
        // businessPlan must already be set, because a null plan makes this line throw before the
        // list is ever requested.
        nameView.setText(businessPlan.getResult().getLoanAlias());
        // The request is started before the search box is wired up; the list fills in later, when
        // SupplierLoadTask.onResponse runs.
        loadSupplierList();

        searchBox.b( getActivity());
        searchBox.getSearch().setHint(getString(R.string.search_by_name_business_regisno));

        setupSearchBox();

    }
    /**
     * Clears any previous query, reveals the box from the LLSearch item and installs the listener;
     * any exception during setup is printed and the screen goes on without search.
     */
    public void setupSearchBox(){
        try {
            searchBox.setSearchString("");
            searchBox.revealFromMenuItem(R.id.LLSearch, getActivity());
            searchBox.setSearchListener(new SearchBox.SearchListener() {

                @Override
                public void onSearchOpened() {

                }

                @Override
                public void onSearchClosed() {
                }

                @Override
                public void onSearchTermChanged(String searchTerm) {
                    try {
                        // adapter is null until the first response is shown, so typing earlier
                        // throws here; the catch prints it and that keystroke is simply not
                        // filtered.
                        adapter.getFilter().filter(searchTerm);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSearch(String term) {
                    //Hide keyboard here
                    AppUtils.hideKeyboard(getActivity());
                }

            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }
    /**
     * Gives each row an index letter, the upper-cased first character when it is A to Z and "#"
     * otherwise, e.g. "bakery" gets "B" and "7 Mart" gets "#"; then sorts by LoanService's natural
     * ordering. An empty name makes substring throw, which populateList's catch swallows, so no
     * adapter is set.
     */
    private void indexServices() {
        for (int i = 0; i < services.size(); ++i) {
            String initial = services.get(i).getName().substring(0, 1).toUpperCase();
            if (initial.matches("[A-Z]"))
                services.get(i).setIndexString(initial.toUpperCase());
            else
                services.get(i).setIndexString("#");
        }
        Collections.sort(services);
    }
    /**
     * Also serves as the retry action from the loading view; each call builds a new task that
     * POSTs status=1 with headers carrying the session's access token.
     */
    public void loadSupplierList() {
        SupplierLoadTask task = new SupplierLoadTask();
        task.setContext(getActivity());
        task.setUrl(getApiManager().getBuyerSupplierListUrl(), getBaseActivity());
        task.setMethod("post");
        task.setHeaders(AppUtils.getHeaders(getActivity(),SessionManager.getInstance(getActivity()).getAccessToken()));
        task.addParam("status","1");
        task.execute();
    }
    private class SupplierLoadTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse result) {
            // Loading is hidden first, whatever the outcome of the response.
            loadingView.hideLoading();
            try {
                if (result != null) {
                    // When isValidResponse rejects the response, nothing further happens here and
                    // the list stays as it was.
                    if(!AppUtils.isValidResponse(result,getActivity(),AddBuyerFragment.this)){
                        return;
                    }
                    Gson gson = new GsonBuilder()
                            .create();
                    supplierList = gson.fromJson(
                            result.body, BuyerSupplierListBNI.class);
                    populateList();
                } else {
                    // A null result puts the loading view back and makes its start-loading
                    // callback reissue the same request, so retrying goes through loadSupplierList
                    // again.
                    loadingView.showLoading();
                    loadingView
                            .setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                                @Override
                                public void onStartLoading() {
                                    loadSupplierList();
                                }
                            });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }
    /**
     * Any exception while building the rows or wiring the views is printed, and the list keeps
     * whatever adapter it had before.
     */
    private void populateList() {
        try {
            services = new ArrayList<LoanService>();
            // With no parsed result only the no-data layout is shown; services stays empty, yet an
            // adapter is still built and attached below.
            if(supplierList != null && supplierList.getResult() != null) {
                for(BuyerSupplierListBNI.ResultBean resultBean:supplierList.getResult()){
                    LoanService loanService = new LoanService();
                    loanService.setName(resultBean.getName());
                    loanService.setStatus(resultBean.getUser_status());
                    loanService.setId(resultBean.getId());
                    // The server id fills both id and reference id, so the next screen can read it
                    // from either field.
                    loanService.setReferenceid(resultBean.getId());
                    if (resultBean.getPhoto_image_url() != null) {
                        loanService.setImgUrl(resultBean.getPhoto_image_url().getUrl().getS());
                    }else{
                        loanService.setImgUrl(null);
                    }
                    services.add(loanService);
                }
            } else {
                layoutNoData.setVisibility(View.VISIBLE);
            }
            indexServices();
            adapter = new LoanServiceAdapter(getActivity(),
                    services, 2);

            // The branch chooses between a list-item listener, which gets the position from the
            // ListView, and an adapter-level listener, which reads it from the tapped view's tag.
            if (searchBox.getSearchText() != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent,
                                            View view, int position, long id) {
                        // The query is cleared before leaving so the list is unfiltered when this
                        // screen is shown again.
                        searchBox.setSearchString("");

                        PurchaseInformationFragment purchaseInformationFragment = new PurchaseInformationFragment();
                        purchaseInformationFragment.setLoanCallback(listener);
                        purchaseInformationFragment.setLoanService(adapter.getService(position));
                        purchaseInformationFragment.setBusinessPlan(businessPlan);
                        purchaseInformationFragment.setMode(PurchaseInformationFragment.MODE_VIEW);

                        listener.addFragment(purchaseInformationFragment);
                    }

                });
            } else {
                adapter.setItemClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The row position is stored as text in the view's tag and parsed back
                        // here; the adapter then maps that position to its service.
                        int postition = Integer.parseInt(v.getTag().toString());
                        searchBox.setSearchString("");

                        PurchaseInformationFragment purchaseInformationFragment = new PurchaseInformationFragment();
                        purchaseInformationFragment.setLoanCallback(listener);
                        purchaseInformationFragment.setLoanService(adapter.getService(postition));
                        purchaseInformationFragment.setBusinessPlan(businessPlan);
                        purchaseInformationFragment.setMode(PurchaseInformationFragment.MODE_VIEW);

                        listener.addFragment(purchaseInformationFragment);
                    }

                });
            }
            // The scroller is bound to the same adapter as the list, and the adapter is attached
            // to the list last.
            quickScroll.init(3, listView,
                    adapter, 1);
            quickScroll.setFixedSize(1);
            quickScroll.setTextSize(1, 48.0F);
            listView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
