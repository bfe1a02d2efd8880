package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.registry.FragmentRegistry;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.loan.LoanTabsFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Hosts the My Loans stack, kept in FragmentRegistry.myLoansTabFragments, inside the flMyLoansTab
 * container.
 */
public class MyLoansTabFragment extends SuperRootFragment {
  private FragmentTransaction fragmentTransaction;
  private View rootView;
  private ExecutorService executor = Executors.newSingleThreadExecutor();
  private final String tag = "MyLoansTabFragment";

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.myloanstabfragment_layout, container, false);
    return rootView;
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    // addFragmentsFromRegistry resets the registry to a single MyLoansFragment before the
    // task reads it. On this path the task's null branch is skipped.
    initViews();
    addFragmentsFromRegistry();
    restoreStack();
  }

  public void restoreStack() {
    // Runs on the fragment's single-thread executor, so repeated calls run one after another in
    // call order.
    new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... voids) {
        return null;
      }

      @Override
      protected void onPostExecute(Void aVoid) {
        super.onPostExecute(aVoid);
        try {

          if (FragmentRegistry.myLoansTabFragments == null) {
            FragmentRegistry.myLoansTabFragments = new ArrayList<>();
            FragmentRegistry.myLoansTabFragments.add(AppUtils.attachParent(getActivity(), new MyLoansFragment(), MyLoansTabFragment.this));
          }

          // Each entry builds a transaction for flMyLoansTab tagged with tag plus its index, e.g.
          // "MyLoansTabFragment0". Only the last one stays in fragmentTransaction and is passed to
          // commit().
          for (int i = 0; i < FragmentRegistry.myLoansTabFragments.size(); i++) {
            addChildFragment(FragmentRegistry.myLoansTabFragments.get(i), tag + i);
          }
          fragmentTransaction.commit();
        } catch (Exception e) {
          AppUtils.logException(getActivity(), e);
        }
        AppUtils.hideKeyboard(getLoanActivity());
      }
    }.executeOnExecutor(executor);
  }

  public void addChildFragment(Fragment fragment, String tag) {
    try {
      fragmentTransaction = getChildFragmentManager().beginTransaction().replace(R.id.flMyLoansTab, fragment, tag);
      AppUtils.hideKeyboard(getActivity());
    } catch (Exception e) {

      AppUtils.logException(getActivity(), e);
    }
  }

  /**
   * Assumes the current fragment is a LoanTabsFragment; any other type throws a
   * ClassCastException, which logException receives.
   */
  public void addFragment(Fragment fragment) {
    try {
      FragmentRegistry.myLoansTabFragments.add(fragment);
      ((LoanTabsFragment) getLoanActivity().getCurrentFragment()).refreshCurrentFragment();

    } catch (Exception e) {
      AppUtils.logException(getActivity(), e);
    }
  }

  public void addFragmentsFromRegistry() {
    try {
      FragmentRegistry.myLoansTabFragments = new ArrayList<>();
      FragmentRegistry.myLoansTabFragments.add(AppUtils.attachParent(getActivity(), new MyLoansFragment(), this));

      ((LoanTabsFragment) getLoanActivity().getCurrentFragment()).refreshCurrentFragment();
    } catch (Exception e) {

      AppUtils.logException(getActivity(), e);
    }
  }

  /**
   * On an empty list this becomes remove(-1), which throws; the exception goes to logException.
   */
  public void removeLastFragment() {
    try {
      FragmentRegistry.myLoansTabFragments.remove(FragmentRegistry.myLoansTabFragments.size() - 1);
    } catch (Exception e) {
      AppUtils.logException(getActivity(), e);
    }
  }

  /**
   * Unguarded: throws if the registry is null or empty.
   */
  public Fragment getLastFragment() {
    return FragmentRegistry.myLoansTabFragments.get(FragmentRegistry.myLoansTabFragments.size() - 1);
  }

  public void initViews() {}

  @Override
  public void onDestroy() {
    super.onDestroy();
    executor.shutdown();
  }


}
