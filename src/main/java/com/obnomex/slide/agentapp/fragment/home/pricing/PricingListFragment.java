/*
 * Shows a price list screen: it fetches the price list over the network, parses it with Gson and
 * fills a HeaderListView with one section per biller category. After a successful response, a
 * background task builds the sorted, deduplicated category keys into categoryKeys. groupByCategory
 * then turns priceLists into the sections field on the main thread, and a new PriceListAdapter is
 * attached. Typing in the search box filters the loaded results by name and regroups them with the
 * same keys into a search adapter, while clearing the box fetches the list again. The toolbar's
 * search item shows and hides the search and filter boxes together.
 */
package com.obnomex.slide.agentapp.fragment.home.pricing;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionMenuView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;

import com.applidium.headerlistview.HeaderListView;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.forms.ViewEventListener;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.StringListAdapter;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.pricelist.PriceLists;
import com.obnomex.slide.agentapp.model.pricelist.Result;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.ClearableAutoCompleteTextViewAsDropDown;
import pasca.common.lib.helper.ClearableEditText;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class PricingListFragment extends SuperRootFragment {

    /**
     * Holds the single region offered by the filter box, filled in onViewCreated.
     */
    private ArrayList<String> regionNames;
    private View rootView;

    private Toolbar toolbar;
    private ClearableEditText searchBox;

    /**
     * Holds the last parsed server response; filterResults and the background key collection read
     * its result list, so search works only after a successful load.
     */
    private PriceLists priceLists;

    /**
     * Holds the unique "billerTypeName transactionTypeCode" keys, sorted ignoring case, written by
     * the background task and shared with the search path for grouping.
     */
    private ArrayList<String> categoryKeys;
    /**
     * Built by groupByCategory and handed to whichever adapter is created next; each regroup
     * replaces the list.
     */
    ArrayList<PriceLists> sections;
    PriceListAdapter listAdapter;
    PriceListAdapter searchAdapter;
    /**
     * Reassigned by groupByCategory for each key.
     */
    ArrayList<Result> matchedResults;

    private ClearableAutoCompleteTextViewAsDropDown filterBox;
    private LoadingCompound loadingView;

    /**
     * Set by both adapters' item-selected callbacks: the list's selected position and the header's
     * scroll offsets, with itemClicked marking that a click happened.
     */
    private int selectedPosition = 0;
    private int scrollX = 0;
    private int scrollY = 0;
    private boolean itemClicked = false;

    private boolean pendingLoad = false;
    private HomeTabFragment homeFragment;
    private ActionMenuView actionMenu;
    private HeaderListView headerList;

    public void setHomeFragment(HomeTabFragment homeFragment) {
        this.homeFragment = homeFragment;
    }

    /**
     * Must run after onCreateView, since every lookup goes through rootView; it binds the toolbar,
     * list, loading view and both boxes, styles their icons, and inflates the search menu into the
     * ActionMenuView once the callback is set.
     */
    public void initViews() {
        getActivity().findViewById(R.id.layoutFragment).setBackgroundColor(getResources().getColor(R.color.white));
        toolbar = rootView.findViewById(R.id.toolbar7);
        toolbar.setNavigationIcon(R.drawable.backbtnpink);
        AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
        actionMenu = (ActionMenuView) rootView.findViewById(R.id.amvShare1);
        headerList = (HeaderListView) rootView.findViewWithTag("hlv");
        loadingView = rootView.findViewById(R.id.ld);
        searchBox = rootView.findViewById(R.id.etSearchbox);
        filterBox = rootView.findViewById(R.id.actTrxFilterprice);
        searchBox.setClearIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.x36, null), getResources().getColor(R.color.pink));
        filterBox.setDropDownIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.droppink, null), getResources().getColor(R.color.pink));
        filterBox.enableDropDown();
        final MenuBuilder menu = (MenuBuilder) actionMenu.getMenu();
        menu.setCallback(new MenuBuilder.Callback() {
            @Override
            public boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
                // The search item shows the boxes only when both are hidden and hides them only
                // when both are shown, leaving a mixed state as it is; every item, search or not,
                // is then passed to onOptionsItemSelected, whose result is returned.
                final int id = menuItem.getItemId();
                // The search item toggles both the search box and the filter box
                if (!searchBox.isShown() && !filterBox.isShown()) {
                    if (id == R.id.search) {
                        searchBox.setVisibility(View.VISIBLE);
                        filterBox.setVisibility(View.VISIBLE);
                    }
                } else if (searchBox.isShown() && filterBox.isShown()) {
                    if (id == R.id.search) {
                        searchBox.setVisibility(View.GONE);
                        filterBox.setVisibility(View.GONE);
                    }
                }
                return PricingListFragment.this.onOptionsItemSelected(menuItem);
            }

            @Override
            public void onMenuModeChange(MenuBuilder menu) {
            }
        });
        getActivity().getMenuInflater().inflate(R.menu.menu_search_pricelist, menu);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached to container; initViews later reads it
        // through the rootView field.
        rootView = inflater.inflate(R.layout.pricinglistfragment_layout, container, false);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Views must be bound before loadPriceList, whose response callback uses loadingView and
        // headerList.
        initViews();
        loadPriceList();

        regionNames = new ArrayList<String>();
        regionNames.add("Indonesia");

        StringListAdapter adapter = new StringListAdapter(getActivity(), regionNames);
        filterBox.setAdapter(adapter);
        // The listener hides the soft keyboard before the box handles the touch, and returns true
        // so the touch counts as handled.
        filterBox.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                AppUtils.hideKeyboard(getActivity());
                filterBox.handleTouch(view, motionEvent);
                return true;
            }
        });

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Any non-empty text reruns the whole local search on each change; emptying the
                // box instead refetches the list from the server, which on success restores the
                // full grouped list.
                if(searchBox.getText().length() != 0) {
                    if (categoryKeys == null || priceLists == null || priceLists.getResult() == null) return; // no list loaded to search
                    String querY = searchBox.getText().toString();
                    ArrayList<Result> matchedResults = filterResults(querY);

                    PriceLists sections = new PriceLists();
                    // The matches are wrapped in a new PriceLists so groupByCategory can read them
                    // through getResult like a full response.
                    sections.setResult(matchedResults);

                    PricingListFragment.this.sections = new ArrayList<>();
                    PricingListFragment.this.sections.add(sections);
                    // groupByCategory assigns a fresh list to the sections field, so the removal
                    // loop and the adapter below work on the grouped sections; keys with no
                    // matching results give empty sections.
                    groupByCategory(sections, categoryKeys);

                    // Repeated passes so that consecutive empty sections are all removed
                    int sizeies = PricingListFragment.this.sections.size();
                    // After a removal at index y, the next section shifts into y and the loop
                    // steps past it, so sections sized [0, 0, 3] become [0, 3] after one pass and
                    // [3] after the second.
                    for(int x = 0; x < sizeies; x++) {
                        for (int y = 0; y < PricingListFragment.this.sections.size(); y++) {
                            if (PricingListFragment.this.sections.get(y).getResult().size() == 0) {
                                PricingListFragment.this.sections.remove(y);
                            }
                        }
                    }

                    // Each keystroke builds a new adapter over the current sections; its onAction
                    // does nothing, so binding the last row has no effect here.
                    searchAdapter = new PriceListAdapter(getActivity(), PricingListFragment.this.sections, new ViewEventListener() {
                        @Override
                        public void onAction() {
                        }

                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, int section, int id, boolean isChecked) {
                        }

                        @Override
                        public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, int section, long arg4) {
                            itemClicked = true;
                            selectedPosition = headerList.getListView().getSelectedItemPosition();
                            scrollX = headerList.getmHeader().getScrollX();
                            scrollY = headerList.getmHeader().getScrollY();
                        }
                    });

                    headerList.setAdapter(searchAdapter);
                    searchAdapter.notifyDataSetChanged();
                }else{
                    loadPriceList();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Both the query and each name are lowercased, and any result whose name contains the query is
     * kept in its original order; for example "Gold" matches "Gold Plan 5" and "Old Gold". Every
     * result name must be non-null.
     */
    private ArrayList<Result> filterResults(String query) {
        query = query.toLowerCase();
        ArrayList<Result> matchedResults = new ArrayList<Result>();
        for(int x = 0; x < priceLists.getResult().size(); x++) {
            String st = priceLists.getResult().get(x).getName().toLowerCase();
            if (st.contains(query) || st.equals(query)) {
                matchedResults.add(priceLists.getResult().get(x));
                Log.i(getString(R.string.search_result), priceLists.getResult().get(x).getName());
            }
        }

        return matchedResults;
    }

    /**
     * For each key in order, it copies the results whose "billerTypeName transactionTypeCode"
     * equals the key, ignoring case, into one section, and stores the resulting list in the
     * sections field.
     */
    public void groupByCategory(PriceLists priceLists, ArrayList<String> sectionNames) {
        sections = new ArrayList<>();
        PriceLists section = new PriceLists();
        for(int x = 0; x < sectionNames.size(); x++) {
            matchedResults = new ArrayList<>();
            boolean incrementSection = false;
            if(sections.size() > 0) {
                if(sections.size() > 0){
                    // Only the first section is compared: a key equal to its category, ignoring
                    // case, adds its matches to that section instead of opening a new one.
                    if(sections.get(0).getCategory().compareToIgnoreCase(sectionNames.get(x)) == 0){
                        incrementSection = true;
                    }else{
                        section = new PriceLists();
                        // a prepaid or postpaid key is headed Fee; a key with neither leaves the header unset.
                        if (sectionNames.get(x).toLowerCase().contains("prepaid") || sectionNames.get(x).toLowerCase().contains("postpaid")) {
                            section.setPriceHeader(getString(R.string.fee));
                        }
                        section.setCategory(sectionNames.get(x));
                        incrementSection = false;
                    }
                }
            }else {
                // The first key always opens a new section, as there is nothing yet to merge into.
                section = new PriceLists();

                if (sectionNames.get(x).toLowerCase().contains("prepaid") || sectionNames.get(x).toLowerCase().contains("postpaid")) {
                    section.setPriceHeader(getString(R.string.fee));
                }
                section.setCategory(sectionNames.get(x));
                incrementSection = false;
            }

            for(int i = 0; i < priceLists.getResult().size(); i++) {
                // This string is built the same way as the keys in the load task, with one space
                // between the two parts, so a result joins a key's section only if the two strings
                // match, ignoring case.
                String resultCategory = priceLists.getResult().get(i).getBillerTypeName() + " " + priceLists.getResult().get(i).getTransactionTypeCode();
                if(resultCategory.compareToIgnoreCase(sectionNames.get(x)) == 0) {
                    Log.e(getString(R.string.biller_type), resultCategory);
                    Log.e(getString(R.string.category), sectionNames.get(x));
                    // Only name, fee and commission are copied into the new Result, and these are
                    // the fields the row views display.
                    Result result = new Result();
                    result.setName(priceLists.getResult().get(i).getName());
                    result.setFee(priceLists.getResult().get(i).getFee());
                    result.setCommission(priceLists.getResult().get(i).getCommission());
                    matchedResults.add(result);
                }
            }

            // A new section is added holding this key's matches, while a merged key appends to the
            // first section's existing list.
            if(!incrementSection) {
                section.setResult(matchedResults);
                sections.add(section);
            }else{
                sections.get(0).getResult().addAll(matchedResults);
            }
        }
    }

    /**
     * Sends a GET request to the price list URL with the common request parameters, and the reply
     * arrives in LoadPriceListTask.onResponse; each call starts a new task, so clearing the search
     * box again issues another request.
     */
    public void loadPriceList(){
        LoadPriceListTask loadPriceListTask=new LoadPriceListTask();
        loadPriceListTask.setUrl(getApiManager().getPriceListUrl(),getBaseActivity());
        loadPriceListTask.setContext(getActivity());
        loadPriceListTask.setMethod("get");
        loadPriceListTask.setParams(AppUtils.getRequestParams((Context) getActivity()));
        loadPriceListTask.execute();

    }

    private class LoadPriceListTask extends AsyncRequestTask{

        @Override
        protected void onRequestStart() {
        }

        @Override
        protected void onResponse(JsonResponse jsonResponse) {
            if (getActivity() == null) return; // the screen was left while loading
            loadingView.hideLoading();
            // The generic error text is computed first so the catch block can show it for any
            // later failure: an invalid response, a parse error or a status other than success.
            String message = AppUtils.getErrorMessage(getActivity(), jsonResponse);
            try{
                if(!AppUtils.isValidResponse(jsonResponse, getActivity(), PricingListFragment.this)){
                    // The exception text is not shown; the throw only moves control to the catch,
                    // which displays message.
                    throw new Exception(getResources().getString(R.string.show_error));
                }

                Gson gson = new GsonBuilder().create();
                // Replaces the previous response, which the search path also reads.
                priceLists = gson.fromJson(jsonResponse.body, PriceLists.class);
                // 6180 is the status code of a successful price list response
                if(priceLists.getStatusCode() == 6180 ){
                    // Key collection and sorting run in the background; grouping, which search also
                    // does, and the adapter run in onPostExecute on the main thread.
                    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected void onPreExecute() {
                            super.onPreExecute();
                        }

                        @Override
                        protected Void doInBackground(Void... voids) {
                            // One key per result, e.g. billerTypeName "Phone" and code "PREPAID"
                            // give "Phone PREPAID"; the HashSet drops exact duplicates and the
                            // sort then orders keys ignoring case.
                            ArrayList<String> billerKeys = new ArrayList<>();
                            for(int x = 0; x < priceLists.getResult().size(); x++) {
                                String category = priceLists.getResult().get(x).getBillerTypeName() + " " + priceLists.getResult().get(x).getTransactionTypeCode();
                                billerKeys.add(category);
                            }

                            HashSet<String> hash = new HashSet<>(billerKeys);
                            ArrayList<String> keys = new ArrayList<>(hash);
                            Collections.sort(keys, new Comparator<String>() {
                                @Override
                                public int compare(String lhs, String rhs) {
                                    return compareNames(lhs, rhs);
                                }

                                public int compareNames(String lhs, String rhs) {
                                    return lhs.compareToIgnoreCase(rhs);
                                }
                            });
                            // Written on the background thread, then read in onPostExecute and by
                            // the search watcher.
                            categoryKeys = keys;
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            if (getActivity() == null) return; // the screen was left while grouping
                            // Grouping calls getString, which needs the fragment attached, as the
                            // guard above checks; it fills sections, which the new adapter wraps.
                            groupByCategory(priceLists, categoryKeys);
                            Log.e(getString(R.string.pricetest_size), String.valueOf(sections.size()));
                            // Like the search adapter, this one ignores onAction and only records
                            // selection state when an item is clicked.
                            listAdapter = new PriceListAdapter(getActivity(), sections, new ViewEventListener() {
                                @Override
                                public void onAction() {
                                }

                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, int section, int id, boolean isChecked) {
                                }

                                @Override
                                public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, int section, long arg4) {
                                    itemClicked = true;
                                    selectedPosition = headerList.getListView().getSelectedItemPosition();
                                    scrollX = headerList.getmHeader().getScrollX();
                                    scrollY = headerList.getmHeader().getScrollY();
                                }
                            });

                            // Attaching this adapter replaces any search adapter being shown.
                            headerList.setAdapter(listAdapter);
                            listAdapter.notifyDataSetChanged();
                        }
                    });
                }else{
                    // A non-empty server message replaces the generic error text before the throw
                    // moves control to the catch.
                    if(!AppHelper.isEmpty(priceLists.getMessage().toString())){
                        message = priceLists.getMessage().toString();
                    }
                    throw  new Exception(getResources().getString(R.string.show_error));
                }
            }catch (Exception e){
                // A failure whose message is empty shows no dialog.
                if(!AppHelper.isEmpty(message)){
                    AppHelper.showMessageDialog(getActivity(),message);
                }
            }
        }
    }
}
