/*
 * Renders one loan status group as a header total plus a list with one row per status, switchable
 * between amounts and counts by two radio buttons. OverviewFragment sets the group result and the
 * tab fragment, calls showLoadingOverlay, and then calls refresh. refresh looks up the group's
 * currency in the session's country-currency list on a background thread, then builds the rows on
 * the main thread. Each radio switch reruns refresh against the same stored result, and the
 * view-all button sends two navigation broadcasts through the tab fragment's activity.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.overview;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.home.billdetails.PaymentListAdapter;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.ExpandedListView;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.PaymentList;
import com.obnomex.slide.agentapp.model.loan.loanoverview.Detail;
import com.obnomex.slide.agentapp.model.loan.loanoverview.Result;

import java.util.ArrayList;
import java.util.List;

import pasca.common.lib.helper.LoadingCompound;

/**
 * Shows the "new" loan group as one row per status, either by amount or by count. OverviewFragment
 * finds it by id, sets its data and loan tab, and calls showLoadingOverlay before any load.
 */
public class NewLoansFragment extends SuperRootFragment {

  private View rootView;
  private final int layoutId = R.layout.newloansfragment_layout;


  private TextView applicationNoText;

  private LoadingCompound loadingCompound;
  private RadioButton amountRadio, numberRadio;

  private ExpandedListView listView;
  private PaymentListAdapter adapter;
  /**
   * Rebuilt from scratch on every refresh and given to a new adapter, so rows from the other mode
   * never linger.
   */
  private ArrayList<PaymentList> paymentLists;

  /**
   * refresh dereferences this without a check, so setLoanOverview must precede every refresh,
   * including the ones the radio listeners start.
   */
  private Result loanOverview;
  /**
   * Set in doInBackground and read on the main thread in the amount branch; it keeps its value
   * between refreshes.
   */
  private com.obnomex.slide.agentapp.model.countrycurrency.Result countryCurrency;
  private AppCompatButton viewAllButton;
  private OverviewFragment overviewFragment;
  private LoanOverviewFragment loanTabFragment;
  private com.github.a.a.LoadingOverlay loadingEffect;

  public void setLoanOverview(Result loanOverview) {
    this.loanOverview = loanOverview;
  }

  public void setLoanTabFragment(LoanOverviewFragment loanTabFragment) {
    this.loanTabFragment = loanTabFragment;
  }

  public void setOverviewFragment(OverviewFragment overviewFragment) {
    this.overviewFragment = overviewFragment;
  }

  /**
   * Must run after onCreateView has set rootView, since every lookup goes through it.
   */
  public void initViews() {
    applicationNoText = (TextView) rootView.findViewById(R.id.tvApplicationNo);
    loadingCompound = (LoadingCompound) rootView.findViewById(R.id.ld);
    amountRadio = (RadioButton) rootView.findViewById(R.id.rdByAmount);
    numberRadio = (RadioButton) rootView.findViewById(R.id.rdByNumber);
    listView = (ExpandedListView) rootView.findViewById(R.id.elv);
    viewAllButton = (AppCompatButton) rootView.findViewById(R.id.btnViewAll);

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
    // Checked before the listeners below are attached, so this default selection starts no
    // refresh.
    amountRadio.setChecked(true);

    // Checking one button unchecks the other. The resulting callback has isChecked false and does
    // nothing, so each switch runs refresh exactly once.
    amountRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          numberRadio.setChecked(false);
          refresh();
        }

      }
    });

    numberRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
          amountRadio.setChecked(false);
          refresh();

        }
      }


    });

    // Sends two broadcasts in order, the loans action and then the new-loans action, through
    // loanTabFragment, which must be set before any click.
    viewAllButton.setOnClickListener(new View.OnClickListener() {

      @Override
      public void onClick(View v) {
        Intent intent = new Intent("GO_TO_MYLOANS_LOANS_TRIGGERED");
        loanTabFragment.getActivity().sendBroadcast(intent);

        Intent intent2 = new Intent("GO_TO_MYLOANS_NEWS_TRIGGERED");
        loanTabFragment.getActivity().sendBroadcast(intent2);

      }
    });
  }

  public void showLoadingOverlay() {
    // Must run before refresh completes, because onPostExecute calls loadingEffect
    // on both the success and the error path.
    loadingEffect = com.github.a.a.LoadingOverlay.create(getActivity()).target(rootView).show();
  }


  public void refresh() {


    // The background step only resolves the currency; all view work waits for onPostExecute on the
    // main thread.
    AppUtils.executeTask(new AsyncTask<Void, Void, Void>() {

      @Override
      protected Void doInBackground(Void... params) {
        try {
          SessionManager sessionManager = SessionManager.getInstance(getActivity());
          List<com.obnomex.slide.agentapp.model.countrycurrency.Result> countrycurrencyResult;
          countrycurrencyResult = sessionManager.getCountryCurrency().getResult();
          // Stops at the first entry whose code equals the group currency, ignoring case. If none
          // matches, countryCurrency keeps its earlier value; while that is null, the amount
          // branch throws and the error path runs.
          for (com.obnomex.slide.agentapp.model.countrycurrency.Result data1 : countrycurrencyResult) {
            // loans without a currency fall back to SG-SGD
            if (AppUtils.isEmpty(loanOverview.getCurrency())) {
              loanOverview.setCurrency("SG-SGD");
            }
            if (data1.getCode().equalsIgnoreCase(loanOverview.getCurrency())) {
              countryCurrency = data1;
              break;
            }
          }
        } catch (Exception e) {
          // Logged and swallowed, so onPostExecute still runs and decides between rows and the
          // error state.
          AppUtils.logException(getActivity(), "NewLoansFragment.refresh.doInBackground", e);
        }
        return null;
      }

      @Override
      protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        try {
          paymentLists = new ArrayList<>();
          // In count mode, each row shows the translated status name and that status's count, and
          // the header shows the group's total count.
          if (numberRadio.isChecked()) {
            for (Detail newOverview : loanOverview.getDetail()) {
              PaymentList pl = new PaymentList();
              pl.setType(2);
              pl.setDetailLeftSide(AppUtils.translate(getActivity(), newOverview.getStatusName()));
              pl.setDetailRightSide(String.valueOf(newOverview.getNumber()));

              pl = AppUtils.applyStatusStyle(newOverview.getStatusName(), pl);
              paymentLists.add(pl);
            }
            applicationNoText.setText(String.valueOf(loanOverview.getTotalNumber()));

          } else {
            // In amount mode, each right side is the amount formatted with the matched currency's
            // language, country and currency codes. A space and the upper-cased currency code
            // follow, so a code of sgd ends the text with " SGD". The header formats the group
            // total the same way.
            for (Detail pendingOverview : loanOverview.getDetail()) {
              PaymentList pl = new PaymentList();
              pl.setType(2);
              pl.setDetailLeftSide(AppUtils.translate(getActivity(), pendingOverview.getStatusName()));
              pl.setDetailRightSide(AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), pendingOverview.getAmount()) + " " + countryCurrency.getCurrencyCode().toUpperCase());

              pl = AppUtils.applyStatusStyle(pendingOverview.getStatusName(), pl);
              paymentLists.add(pl);
            }

            applicationNoText.setText(
                AppUtils.formatCurrency(countryCurrency.getLanguageCode(), countryCurrency.getCountryCode(), countryCurrency.getCurrencyCode(), loanOverview.getTotalAmount())
                    + " " + countryCurrency.getCurrencyCode().toUpperCase());
          }
          adapter = new PaymentListAdapter(getActivity(), paymentLists);
          listView.setAdapter(adapter);

          // Hidden only after the adapter is set, so the overlay covers the view until the rows
          // exist.
          loadingEffect.hide();
        } catch (Exception e) {
          AppUtils.logException(getActivity(), "NewLoansFragment.refresh.onPostExecute", e);
          // A detached fragment has no activity to draw into, so the error UI is skipped.
          if (getActivity() == null) {
            return;
          }
          loadingEffect.hide();
          loadingCompound.hideLoading();
          // Shows the generic text getErrorMessage gives for a null response, since this step has
          // no server reply.
          loadingCompound.showError("", AppUtils.getErrorMessage(getActivity(), null));

          AppUtils.logError(getActivity(), NewLoansFragment.this.getClass().toString(), AppUtils.getStackTraceString(e));
        }
      }

    });
  }


}
