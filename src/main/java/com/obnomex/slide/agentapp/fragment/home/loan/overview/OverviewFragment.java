/*
 * Loads the agent's loan overview with one POST request and fans the result groups out to four
 * child fragments declared in the layout: application, new, servicing and closed. onViewCreated
 * wires the toolbar, pull-to-refresh and the children, then starts the first load. Pull-to-refresh
 * and the error retry rerun the same load. The response handler hands each group to its child and
 * calls that child's refresh, then keeps the page loader up while it scrolls to the top twice
 * before hiding it.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.overview;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.loan.loanoverview.LoanOverview;

import jp.co.recruit_lifestyle.android.widget.WaveSwipeRefreshLayout;

import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class OverviewFragment extends SuperRootFragment {

  private View rootView;

  private final int layoutId = R.layout.overviewfragment_layout;
  private LoadingCompound loadingCompound;
  private ApplicationLoansFragment applicationLoansFragment;
  private NewLoansFragment newLoansFragment;
  private ServicingLoansFragment servicingLoansFragment;
  private ClosedLoansFragment closedLoansFragment;
  private WaveSwipeRefreshLayout swipeRefresh;
  private ScrollView scrollView;
  private LoanOverviewFragment loanTabFragment;
  /**
   * loadOverview makes no request for any other code, and every call in this class passes this
   * value.
   */
  private final int refreshCode = 455619;

  public void setLoanTabFragment(LoanOverviewFragment loanTabFragment) {
    this.loanTabFragment = loanTabFragment;
  }

  /**
   * setLoanTabFragment must be called first, because the tab fragment is passed to the children
   * here, only once. Each child gets showLoadingOverlay before onViewCreated calls loadOverview.
   */
  public void initViews() {
    Toolbar toolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
    AppUtils.setupToolbar(getActivity(), toolbar, activityBackListener, this, false);
    loadingCompound = (LoadingCompound) rootView.findViewById(R.id.ldRoot);
    scrollView = (ScrollView) rootView.findViewById(R.id.sv);
    swipeRefresh = (WaveSwipeRefreshLayout) rootView.findViewById(R.id.waveSwipeRefreshLayout);
    // The arguments are alpha, red, green and blue, so the wave is opaque white.
    swipeRefresh.setWaveARGBColor(255, 255, 255, 255);

    swipeRefresh.setOnRefreshListener(new WaveSwipeRefreshLayout.OnRefreshListener() {

      @Override
      public void onRefresh() {
        loadOverview(refreshCode);
      }

    });

    // The children come from the child fragment manager, so they exist only once this fragment's
    // layout has been inflated.
    applicationLoansFragment = (ApplicationLoansFragment) getChildFragmentManager().findFragmentById(R.id.fragApplicationLoans);
    applicationLoansFragment.setNavigator(OverviewFragment.this);
    applicationLoansFragment.setParentFragment(loanTabFragment);
    applicationLoansFragment.showLoadingOverlay();


    newLoansFragment = (NewLoansFragment) getChildFragmentManager().findFragmentById(R.id.fragNewLoans);
    newLoansFragment.setOverviewFragment(OverviewFragment.this);
    newLoansFragment.setLoanTabFragment(loanTabFragment);
    newLoansFragment.showLoadingOverlay();

    servicingLoansFragment = (ServicingLoansFragment) getChildFragmentManager().findFragmentById(R.id.fragServicingLoans);
    servicingLoansFragment.setOverviewFragment(OverviewFragment.this);
    servicingLoansFragment.setLoanTabFragment(loanTabFragment);
    servicingLoansFragment.showLoadingOverlay();

    closedLoansFragment = (ClosedLoansFragment) getChildFragmentManager().findFragmentById(R.id.fragClosedLoans);
    closedLoansFragment.setNavigator(OverviewFragment.this);
    closedLoansFragment.setParentFragment(loanTabFragment);
    closedLoansFragment.showLoadingOverlay();

  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(layoutId, container, false);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, final Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews();

    loadOverview(refreshCode);

  }


  private class PostOverviewTask extends AsyncRequestTask {


    @Override
    protected void onRequestStart() {
      // Stays up until the delayed hide after dispatch or the error path hides it.
      loadingCompound.showLoading();
    }


    @Override
    protected void onResponse(JsonResponse response) {
      String errMessage = null;
      try {
        // Stopped first, so the pull-to-refresh spinner ends both on success and on every error
        // thrown below.
        swipeRefresh.setRefreshing(false);
        // Computed before the null check so the catch block can show it; for a null response it is
        // the generic no-reply text.
        errMessage = AppUtils.getErrorMessage(getActivity(), response);
        if (response == null) {
          throw new Exception(errMessage);
        }

        // An invalid response returns here without dispatching groups and without hiding the
        // loader in this method.
        if (!AppUtils.isValidResponse(response, getActivity(), OverviewFragment.this)) {
          return;
        }
        LoanOverview loanOverview = new GsonBuilder().create().fromJson(response.body, LoanOverview.class);
        // Any status code other than 16500 is treated as a failure and shown with errMessage.
        if (loanOverview.getStatusCode() != 16500) {
          throw new Exception(errMessage);
        }
        // Group codes match ignoring case, and other codes are ignored. A child whose group is
        // absent gets no data and no refresh call, and a repeated code refreshes the same child
        // again with the later group.
        for (com.obnomex.slide.agentapp.model.loan.loanoverview.Result i : loanOverview.getResult()) {
          if (i.getStatusGroupNameCode().equalsIgnoreCase("application")) {
            applicationLoansFragment.setLoanResult(i);
            applicationLoansFragment.refresh();
          } else if (i.getStatusGroupNameCode().equalsIgnoreCase("closed")) {
            closedLoansFragment.setLoanResult(i);
            closedLoansFragment.refresh();
          }

          if (i.getStatusGroupNameCode().equalsIgnoreCase("new")) {
            newLoansFragment.setLoanOverview(i);
            newLoansFragment.refresh();
          }

          if (i.getStatusGroupNameCode().equalsIgnoreCase("servicing")) {
            servicingLoansFragment.setLoanOverview(i);
            servicingLoansFragment.refresh();
          }

        }

        // Shown again so the loader covers the children while they build their lists.
        if (loadingCompound != null) {
          loadingCompound.showLoading();
        }

      // scroll to the top twice while the child lists lay out, then hide the loader
      if (scrollView != null) {
      scrollView.post(new Runnable() {
      @Override
      public void run() {
        scrollView.fullScroll(View.FOCUS_UP);
        // Each step waits 1250 ms after its scroll, so the loader hides about 2.5 seconds after
        // the first scroll, plus the time the posts take to run.
        new Handler().postDelayed(new Runnable() {
          @Override
          public void run() {
            if(scrollView != null) {
              scrollView.post(new Runnable() {
                @Override
                public void run() {
                  scrollView.fullScroll(View.FOCUS_UP);
                  new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                      if (loadingCompound != null) {
                        loadingCompound.hideLoading();
                      }
                    }
                  }, 1250);
                }
              });
            }
          }
        }, 1250);
      }
    });
  }
      } catch (Exception e) {
        AppUtils.logException(getActivity(), "OverviewFragment.PostOverviewTask.onPostExecute", e);
        // A detached fragment has no activity, so no error UI is touched.
        if (getActivity() == null) {
          return;
        }
        loadingCompound.hideLoading();

        // Installed before showError so that restarting the loader reruns the full overview load.
        loadingCompound.setOnStartLoadingListener(new LoadingCompound.OnStartLoadingListener() {
          @Override
          public void onStartLoading() {
            loadOverview(refreshCode);
          }
        });

        loadingCompound.showError("", errMessage);
      }
    }
  }

  /**
   * Posts to the loan overview URL with parameters built from the session access token. Each call
   * creates a new task, because a task instance is run only once.
   */
  private void loadOverview(int code) {
    if(code == refreshCode) {
      PostOverviewTask postOverviewTask = new PostOverviewTask();
      postOverviewTask.setContext(getActivity());
      postOverviewTask.setUrl(getApiManager().getLoanOverviewUrl(), getBaseActivity());
      postOverviewTask.setMethod("post");
      postOverviewTask.setParams(AppUtils.buildParams(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
      postOverviewTask.execute();
    }
  }
}
