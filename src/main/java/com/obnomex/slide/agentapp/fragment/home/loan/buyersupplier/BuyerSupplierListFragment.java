/*
 * Shows a paged, sorted and filterable list of buyers and suppliers, requesting ten rows at a
 * time. requestPage posts the current page number through ListLoader. onResponse parses the JSON
 * with Gson, replacing the data on page 1 and appending and re-sorting on later pages. bindList
 * then either builds the adapter, click handling and quick-scroll (page 1) or refreshes the
 * existing adapter. The adapter's load-more callback advances page and calls requestPage again, so
 * page, totalCount, buyerSupplierList and loanServices are shared across these steps. Typing in
 * the search box filters the adapter. A row tap opens the detail screen and the add button opens
 * the entry screen, both pushed through navigator, which setNavigator has to supply first.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.buyersupplier;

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
import com.obnomex.slide.agentapp.model.loan.parameters.buyersupplier.listcomplete.BuyerSupplierListBNI;
import com.quinny898.library.persistentsearch.SearchBox;

import java.util.ArrayList;
import java.util.Collections;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

/**
 * Paged, searchable list of buyers and suppliers.
 */

public class BuyerSupplierListFragment extends SuperRootFragment {
    /**
     * Widgets
     **/
    private ListView listView;
    /**
     * Shown when bindList finds no parsed list on page 1.
     */
    private LinearLayout noDataLayout;
    private LoadingCompound loading;
    private SearchBox searchBox;
    private QuickScroll quickScroll;
    private TextView rightTitle;

    /**
     * Pushes the detail and add screens. It must be set through setNavigator before any tap, and
     * the add screen also receives it as its listener.
     */
    private ParametersTabFragment navigator;
    private View rootView;

    /**
     * Data & Adapter
     **/
    private ArrayList<LoanService> loanServices;
    /**
     * Built once in bindList for page 1 and reused for every later page.
     */
    private LoanServiceAdapter adapter;
    /**
     * Holds the parsed first page; each later page's rows are appended to its result list.
     */
    private BuyerSupplierListBNI buyerSupplierList;
    /**
     * The 1-based number of the page being requested. Page 1 resets the data, while higher pages
     * append to it.
     */
    private long page = 1;
    /**
     * Set from the row count of the first page and grown as later pages arrive, then used to cap load-more.
     */
    private long totalCount = 1;

    /**
     * Data
     **/
    private final int layoutId = R.layout.fragment_add_suppliers;

    public BuyerSupplierListFragment() {
    }

    public void setNavigator(ParametersTabFragment navigator) {
        this.navigator = navigator;
    }

    private void initViews() {
        Toolbar parentToolbar;
        /**toolbar**/
        parentToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), parentToolbar, loanBackListener, this, false);
        noDataLayout = (LinearLayout) rootView.findViewById(R.id.LLNoData);
        /**loading**/
        loading = (LoadingCompound) rootView.findViewById(R.id.ld);
        listView = (ListView) rootView.findViewById(R.id.lv);
        rightTitle = (TextView) rootView.findViewById(R.id.tvRightTitle);

        // The right-hand title acts as the add button wired up in onViewCreated.
        rightTitle.setText(getString(R.string.add));
        rightTitle.setVisibility(View.VISIBLE);

        // The name label and overflow menu of the shared toolbar layout are not used on this
        // screen.
        TextView name = (TextView) rootView.findViewById(R.id.tvName);
        name.setVisibility(View.GONE);
        ActionMenuView actionMenuView = (ActionMenuView) rootView.findViewById(R.id.amvMore);
        actionMenuView.setVisibility(View.GONE);

        TextView title = (TextView) rootView.findViewById(R.id.tvTitle);
        title.setText(getString(R.string.business_directory));
        searchBox = (SearchBox) rootView.findViewById(R.id.searchbox);
        quickScroll = (QuickScroll) rootView.findViewById(R.id.quickScroll);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Order matters: views are bound first, then the first page is requested, and
        // setupSearch needs searchBox bound.
        initViews();
        requestPage();
        searchBox.b(getActivity());
        searchBox.getSearch().setHint(getString(R.string.search_by_name_business_regisno));
        setupSearch();

        // The search text is cleared before each screen change, here and in both row-tap handlers.
        rightTitle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                searchBox.setSearchString("");
                BuyerSupplierDetailFragment2 buyerSupplierDetailFragment2 = new BuyerSupplierDetailFragment2();
                buyerSupplierDetailFragment2.setListener(navigator);
                navigator.pushFragment(buyerSupplierDetailFragment2);
            }
        });
    }

    /**
     * Each change of search term filters the adapter at once. The whole setup sits in a try, so a
     * failure here does not stop onViewCreated.
     */
    public void setupSearch() {
        try {
        searchBox.setSearchString("");
        searchBox.revealFromMenuItem(R.id.LLSearch, getActivity());
        searchBox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {

            }

            @Override
            public void onSearchTermChanged(String searchTerm) {
                // There is no adapter until page 1 has been bound, so the exception from filtering
                // before then is caught and printed here.
                try {
                    // A term that AppUtils.isEmpty rejects is replaced by "" before it reaches the
                    // filter.
                    if (!AppUtils.isEmpty(searchTerm)) {
                        adapter.getFilter().filter(searchTerm);
                    } else {
                        adapter.getFilter().filter("");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onSearchClosed() {

            }

            @Override
            public void onSearch(String searchTerm) {
                AppUtils.hideKeyboard(getActivity());
            }
        });
        } catch (Exception e) {e.printStackTrace();}
    }

    /**
     * Gives each entry an index letter from its upper-cased first character, or "#" if that is not
     * A to Z. It then sorts with LoanService's own ordering; for example, "acme" gets "A" and "3M"
     * gets "#". The whole list is re-sorted each time, so rows from a new page can land between
     * earlier ones.
     */
    private void sortServices() {
        for (int i = 0; i < loanServices.size(); i++) {
            String firstLetter = loanServices.get(i).getName().substring(0, 1).toUpperCase();
            if (!firstLetter.matches("[A-Z]"))
                loanServices.get(i).setIndexString("#");
            else
                loanServices.get(i).setIndexString(firstLetter.toUpperCase());
        }
        Collections.sort(loanServices);
    }

    /**
     * Posts limit 10 and the current page, cast to int, to the buyer-supplier list URL, with a
     * body built from the session's access token. Each call uses a new loader, and the reply
     * arrives in ListLoader.onResponse.
     */
    public void requestPage() {
        ListLoader listLoader = new ListLoader();
        listLoader.setContext(getActivity());
        listLoader.setUrl(getApiManager().getBuyerSupplierListUrl(), getBaseActivity());
        listLoader.setMethod("post");
        listLoader.addParam("limit", 10);
        listLoader.addParam("page", (int) page);
        String param = AppUtils.buildRequestBody(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken());
        listLoader.setPostBody(param);
        listLoader.execute();
    }

    private void bindList() {
        // The first page rebuilds everything, including the adapter and listeners; later pages
        // only refresh the adapter.
        if (page == 1) {
            loanServices = new ArrayList<>();
            // onResponse sets buyerSupplierList before calling this method. Without it, the list
            // stays empty and the no-data layout is shown.
            if (buyerSupplierList != null) {
                for (BuyerSupplierListBNI.ResultBean resultBean : buyerSupplierList.getResult()) {
                    LoanService loanService = new LoanService();
                    loanService.setName(resultBean.getName());
                    loanService.setStatus(resultBean.getUser_status());
                    loanService.setBuyerSupplierListComplete(resultBean);
                    loanService.setId(resultBean.getId());
                    // Rows without a photo object carry a null image URL.
                    if (resultBean.getPhoto_image_url() != null) {
                        loanService.setImgUrl(resultBean.getPhoto_image_url().getUrl().getS());
                    } else {
                        loanService.setImgUrl(null);
                    }

                    loanServices.add(loanService);
                }
            } else {
                noDataLayout.setVisibility(View.VISIBLE);
            }
            sortServices();

            // Load-more is gated by totalCount / 10. For example, a 10-row first page gives 10 /
            // 10 = 1, so key 1 requests page 2, and key 2 goes on only once 20 rows are loaded. A
            // 7-row first page gives 7 / 10 = 0, so key 1 loads nothing more.
            adapter = new LoanServiceAdapter(getActivity(), loanServices, 2, page, new LoanServiceAdapter.LoadMoreListener() {
                @Override
                public void onLoadMore(long loadMoreKey) {
                    if (loadMoreKey <= totalCount / 10) {
                        // page is set before requestPage because requestPage reads the field; for
                        // example, key 1 sets page 2.
                        page = loadMoreKey + 1;
                        requestPage();
                    }
                }
            });

            // The click path depends on the search box. With non-null search text, taps come
            // through the ListView listener and its position. Otherwise each row view's click
            // handler finds its position from the view tag.
            if (searchBox.getSearchText() != null) {
                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        searchBox.setSearchString("");
                        BuyerSupplierDetailFragment buyerSupplierDetailFragment = new BuyerSupplierDetailFragment();
                        buyerSupplierDetailFragment.setBuyerSupplier(adapter.getService(position).getBuyerSupplierListComplete());
                        navigator.pushFragment(buyerSupplierDetailFragment);
                    }
                });
            } else {
                adapter.setItemClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The row's tag holds its position as text; a tag of "3" selects the
                        // fourth entry the adapter returns.
                        int finalI = Integer.parseInt(v.getTag().toString());
                        searchBox.setSearchString("");
                        BuyerSupplierDetailFragment buyerSupplierDetailFragment = new BuyerSupplierDetailFragment();
                        buyerSupplierDetailFragment.setBuyerSupplier(adapter.getService(finalI).getBuyerSupplierListComplete());
                        navigator.pushFragment(buyerSupplierDetailFragment);
                    }
                });
            }

            quickScroll.init(3, listView, adapter, 1);
            quickScroll.setFixedSize(1);
            quickScroll.setTextSize(1, 48.0F);
            // The adapter is attached after the quick-scroll has been set up with it.
            listView.setAdapter(adapter);
        } else {
            // loanServices has already been extended and re-sorted in onResponse. The adapter gets
            // the new page as its load-more key and the whole list again.
            adapter.setLoadMoreKey(page);
            adapter.setItems(loanServices);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs one list request. Its callbacks read and write the fragment's paging fields directly.
     */
    private class ListLoader extends AsyncRequestTask {
        @Override
        protected void onRequestStart() {
            // Both branches show the same loader, for the first page and for load-more.
            if (page == 1) {
                if (loading != null) {
                    loading.showLoading();
                }
            } else {
                if (loading != null) {
                    loading.showLoading();
                }
            }
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            // The loader is hidden before parsing; the error paths below show it again in retry
            // mode.
            loading.hideLoading();
            String errorMsgException = null;
            try {
                // The message is worked out before the null check, so both the else branch and the
                // catch can show it.
                errorMsgException = AppUtils.getErrorMessage(getActivity(), jsonResponse);
                if (jsonResponse != null) {
                    // An invalid response ends here, leaving the current list and page as they
                    // are.
                    if (!AppUtils.isValidResponse(jsonResponse, getActivity(), BuyerSupplierListFragment.this)) return;
                    if (page == 1) //init
                    {
                        Gson gson = new GsonBuilder().create();
                        buyerSupplierList = gson.fromJson(jsonResponse.body, BuyerSupplierListBNI.class);
                        // Counts the rows of the first page, and later pages add theirs.
                        totalCount = buyerSupplierList.getResult().size();
                        // An empty first page is turned into an exception, so the catch shows the
                        // no-data message with a retry button.
                        if (totalCount == 0) {
                            errorMsgException = getString(R.string.no_data_found);
                            throw new Exception(getString(R.string.show_error));
                        }
                    } else {
                        Gson gson = new GsonBuilder().create();
                        BuyerSupplierListBNI resultServerDate = gson.fromJson(jsonResponse.body, BuyerSupplierListBNI.class);
                        // Appending grows totalCount. For example, 10 rows plus a second page of
                        // 10 give 20, so load-more key 2 passes the 20 / 10 gate.
                        buyerSupplierList.getResult().addAll(resultServerDate.getResult());
                        totalCount = buyerSupplierList.getResult().size();

                        // New rows are mapped into LoanService entries the same way bindList maps
                        // page 1.
                        for (BuyerSupplierListBNI.ResultBean resultBean : resultServerDate.getResult()) {
                            LoanService loanService = new LoanService();
                            loanService.setName(resultBean.getName());
                            loanService.setStatus(resultBean.getUser_status());
                            loanService.setBuyerSupplierListComplete(resultBean);
                            loanService.setId(resultBean.getId());
                            if (resultBean.getPhoto_image_url() != null) {
                                loanService.setImgUrl(resultBean.getPhoto_image_url().getUrl().getS());
                            } else {
                                loanService.setImgUrl(null);
                            }

                            loanServices.add(loanService);
                        }

                        sortServices();
                    }
                    bindList();
                } else {
                    // A null response shows the retry screen only for page 1; a failed later page
                    // leaves the list as it is.
                    if (page == 1) {
                        if (getActivity() != null) {
                            loading.hideLoading();
                        }
                        // The loader is reset and shown again in error mode, and retry calls
                        // requestPage again with the same page.
                        loading.reset();
                        loading.showLoading();
                        loading.setRetryEnabled(true);
                        loading.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                            @Override
                            public void onStartLoading() {
                                requestPage();
                            }
                        });
                        loading.showError("", errorMsgException);
                    }
                }
            } catch (Exception e) {
                // Any failure while parsing or binding, on any page, lands here. Retry re-requests
                // the current page, which after a load-more is the later page, not page 1.
                if (getActivity() != null) {
                    loading.hideLoading();
                }
                loading.reset();
                loading.showLoading();
                loading.setRetryEnabled(true);
                loading.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
                    @Override
                    public void onStartLoading() {
                        requestPage();
                    }
                });
                loading.showError("", errorMsgException);
            }
        }
    }
}
