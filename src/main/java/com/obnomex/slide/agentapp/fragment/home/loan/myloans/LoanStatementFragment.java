/*
 * Shows one loan's statement as two tabbed pages in a pager that cannot be swiped, with a search
 * box that the user toggles and whose terms go to both pages. onCreateView inflates the layout,
 * and onViewCreated calls initViews to build the pager and hand each page its shared references.
 * It then sets the search hint and the title from the loan detail, so setLoanDetail and
 * setListener must be called before the view is created. The public position and Parcelable fields
 * hold state that the pages can reach, because initViews passes this fragment to each page through
 * setListState.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;
import com.ogaclejapan.smarttablayout.NonSwipeableViewPager;
import com.ogaclejapan.smarttablayout.SmartTabLayout;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem;
import com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems;
import com.quinny898.library.persistentsearch.SearchBox;

public class LoanStatementFragment extends SuperRootFragment {


    private SearchBox searchBox;
    private NonSwipeableViewPager viewPager;
    private com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter pagerAdapter;
    /**
     * Passed to both pages through setNavigator in initViews; if setListener was not called first,
     * each page receives null.
     */
    private MyLoansTabFragment listener;
    // Scroll state of the statement pages, kept here so it outlives the page fragments.
    public int scrollX, scrollY, firstVisiblePosition, firstVisibleTop;

    //Loan Detail
    private LoanDetailModel loanDetail;
    private View rootView;
    private LinearLayout searchLayout;
    private TextView titleView;

    private final int layoutResId= R.layout.account_statement_loan_pager_layout;


    /**
     * Public so the page fragments, which hold this fragment after setListState, can read and
     * write them; each starts at zero.
     */
    public int positionB=0;
    public int positionC=0;
    public int positionD=0;
    public int positionE=0;
    public int positionF=0;
    public int positionG=0;
    public int positionS=0;
    public int positionT=0;
    public Parcelable listState;
    public Parcelable pagerState;

    public void setListener(MyLoansTabFragment listener) {
        this.listener = listener;
    }

    /**
     * onViewCreated reads loanDetail.getResult().getLoan() directly, so a null model here makes
     * the title line throw a NullPointerException.
     */
    public void setLoanDetail(LoanDetailModel loanDetail) {
        this.loanDetail = loanDetail;
    }

    /* (non-Javadoc)
     * @see androidx.fragment.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Kept in a field because initViews finds every child view through rootView, not through
        // the view argument of onViewCreated.
        rootView=inflater.inflate(layoutResId, container,false);
        return rootView;
    }

    /* (non-Javadoc)
     * @see androidx.fragment.app.Fragment#onViewCreated(android.view.View, android.os.Bundle)
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Must run before the next lines, since it assigns searchBox and titleView; without it
        // both are null.
        initViews();
        searchBox.b(getActivity());
        searchBox.getSearch().setHint(getString(R.string.search_transaction_by_id_name));
        titleView.setText(loanDetail.getResult().getLoan().getLoanAlias());
    }


    /* (non-Javadoc)
     * @see com.obnomex.slide.agentapp.fragment.SuperRootFragment#onPagerReady()
     */
    public void onPagerReady(){

    }


    /* (non-Javadoc)
     * @see com.obnomex.slide.agentapp.fragment.SuperRootFragment#initViews()
     */
    public void initViews(){

        // The root layout and toolbar are set up through AppUtils; loanBackListener is not
        // declared in this class, so it comes from the superclass.
        RelativeLayout rlroot=(RelativeLayout)rootView.findViewById(R.id.RLRoot);
        AppUtils.setupRootLayout(getActivity(), rlroot);

        Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(),toolbar,loanBackListener,this, false);

        viewPager = (NonSwipeableViewPager) rootView.findViewById(R.id.viewpager);
        titleView= (TextView)rootView.findViewById(R.id.tvName);
        searchBox=(SearchBox)rootView.findViewById(R.id.searchbox);

        searchLayout=(LinearLayout)rootView.findViewById(R.id.LLSearch);
        ImageView ivSearch=(ImageView)rootView.findViewById(R.id.ivSearch);
        ivSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding clears the query and calls hideSearch. Showing re-registers the search
                // listener through showSearch.
                if(searchLayout.getVisibility()== View.VISIBLE){
                    searchLayout.setVisibility(View.GONE);
                    searchBox.getSearch().setText("");
                    hideSearch();
                }else{
                    searchLayout.setVisibility(View.VISIBLE);
                    showSearch();

                }
            }
        });

        // One try covers all pager setup, so any failure, such as a page cast that does not match,
        // prints the trace and skips the remaining wiring and onPagerReady.
        try{
            final LayoutInflater inflater = LayoutInflater.from(getActivity());
            ViewGroup tab=(ViewGroup)rootView.findViewById(R.id.tab);

            // Inflated with attachToRoot false and then added by hand; the smarttab lookup on the
            // next line only finds it because it has just been added.
            tab.addView((SmartTabLayout) inflater.inflate(R.layout.tab_account_statement_loan, tab, false));
            SmartTabLayout viewPagerTab=(SmartTabLayout) rootView.findViewById(R.id.smarttab);

            FragmentPagerItems pages = new FragmentPagerItems(getActivity());
            // Page order fixes the indices: 0 is MyLoanStatementFragment and 1 is
            // LoanAccountStatementFragment. The getPage(0) and getPage(1) casts rely on it.
            pages.add(FragmentPagerItem.of(getString(R.string.project_account), MyLoanStatementFragment.class));
            pages.add(FragmentPagerItem.of(getString(R.string.borrower_account), LoanAccountStatementFragment.class));

            // Every callback is empty, so changing tabs triggers nothing in this fragment.
            viewPagerTab.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int i, float v, int i1) {

                }

                @Override
                public void onPageSelected(int pos) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });

            // Pages are created through the child fragment manager, so they belong to this
            // fragment rather than the activity.
            pagerAdapter = new com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter(getChildFragmentManager(), pages);


            viewPager.setAdapter(pagerAdapter);
            // With only two pages, a limit of 2 keeps both page fragments alive once created, so
            // getPage can keep returning them for search updates.
            viewPager.setOffscreenPageLimit(2);
            // Binds the tab strip to the pager, so tapping a tab is how the user changes pages.
            viewPagerTab.setViewPager(viewPager);

            // Pass pager, parent, listener and loan detail to both pages

            ((MyLoanStatementFragment)pagerAdapter.getPage(0)).setViewPager(viewPager);
            ((MyLoanStatementFragment)pagerAdapter.getPage(0)).setListState(this);
            ((MyLoanStatementFragment)pagerAdapter.getPage(0)).setNavigator(listener);
            ((MyLoanStatementFragment)pagerAdapter.getPage(0)).setLoanDetail(loanDetail);

            ((LoanAccountStatementFragment)pagerAdapter.getPage(1)).setViewPager(viewPager);
            ((LoanAccountStatementFragment)pagerAdapter.getPage(1)).setListState(this);
            ((LoanAccountStatementFragment)pagerAdapter.getPage(1)).setNavigator(listener);
            ((LoanAccountStatementFragment)pagerAdapter.getPage(1)).setLoanDetail(loanDetail);

            // Called only after both pages have received the pager, parent, navigator and loan
            // detail.
            onPagerReady();
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /* (non-Javadoc)
     * @see com.obnomex.slide.agentapp.fragment.SuperRootFragment#showSearch()
     */
    public void showSearch() {

        try{


            // Clears any earlier search string before the box is revealed again.
            searchBox.setSearchString("");
            searchBox.revealFromMenuItem(R.id.LLSearch, getActivity());
            // A new listener is set on each showSearch call and replaces the previous one.
            searchBox.setSearchListener(new SearchBox.SearchListener() {

                @Override
                public void onSearchOpened() {
                }

                @Override
                public void onSearchClosed() {
                }

                @Override
                public void onSearchTermChanged(String searchTerm) {
                    // Each page is updated in its own try, so if page 0 throws, page 1 still
                    // receives the term.
                    try{
                        ((MyLoanStatementFragment) pagerAdapter.getPage(0)).setSearchText(searchTerm);
                    }catch (Exception e){}
                    try{
                        ((LoanAccountStatementFragment) pagerAdapter.getPage(1)).setSearchText(searchTerm);
                    }catch (Exception e){}
                }

                @Override
                public void onSearch(String searchTerm) {
                    // Filtering already happens on each term change, so submitting only hides the
                    // keyboard.
                    AppUtils.hideKeyboard(getActivity());
                }
            });

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    /* (non-Javadoc)
     * @see com.obnomex.slide.agentapp.fragment.SuperRootFragment#hideSearch()
     */
    protected void hideSearch() {
        try{
            // Any exception from hiding the box is caught and ignored.
            searchBox.hideCircularly(getActivity());
        }catch(Exception e){}
    }



}
