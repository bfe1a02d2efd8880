/*
 * Shows a loan's terms in a WebView and lets the agent accept them by checking two boxes and
 * pressing a button. The caller passes the page URL, the loan detail and whether to hide the
 * bottom bar through the setters before the view is created. onViewCreated builds the WebView,
 * restores an already-accepted state from the loan detail and wires the checkboxes and their
 * labels so the button is enabled only while both are checked. Pressing the button runs
 * acceptTerms, which posts the acceptance. AcceptLoanTask then either leaves the screen or shows
 * an error dialog.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.loan.myloan.ResponseStatusAndMessageModel;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class LoanTermsFragment extends SuperRootFragment {
  private WebView webView;
  private LoadingCompound loadingView;
  private CheckBox verifyCheckBox;
  private CheckBox termsCheckBox;
  private AppCompatButton acceptButton;
  private LinearLayout bottomContainer;
  private TextView verifyText, termsText;
  /**
   * Page loaded into the WebView once the view is created; nothing is loaded when
   * AppHelper.isEmpty reports it empty.
   */
  private String url;
  /**
   * Must be set before onViewCreated, which reads its TNC flag, and before acceptTerms, which
   * sends its loan id.
   */
  private LoanDetailModel loanDetail;
  /**
   * When true, the checkbox and button container is set to GONE, so the terms can only be read.
   */
  private boolean hideBottom = false;
  private View rootView;
  private int layoutResId = R.layout.fragment_loan_termconditions_layout;
  private MyLoansTabFragment listener;

  public void setUrl(String url) {
    this.url = url;
  }

  public void setLoanDetail(LoanDetailModel loanDetail) {
    this.loanDetail = loanDetail;
  }

  public void setListener(MyLoansTabFragment instance) {
    listener = instance;
  }

  public void setHideBottom(boolean hideBottom) {
    this.hideBottom = hideBottom;
  }

  private void initViews() {
    Toolbar mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
    AppUtils.setupToolbar(getActivity(), mToolbar, loanBackListener, this, false);
    loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
    webView = (WebView) rootView.findViewById(R.id.wv);
    verifyCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox1);
    termsCheckBox = (CheckBox) rootView.findViewById(R.id.checkbox2);
    acceptButton = (AppCompatButton) rootView.findViewById(R.id.btnAccept);

    bottomContainer = (LinearLayout) rootView.findViewById(R.id.LLBottomContainer);
    verifyText = (TextView) rootView.findViewById(R.id.tvName1);
    termsText = (TextView) rootView.findViewById(R.id.tvName2);

    verifyText.setText(getString(R.string.i_verify_that_all_information));
    termsText.setText(getString(R.string.i_agree_to_the_terms_conditions));

    // The button starts disabled; it is enabled only when both boxes are checked, or in
    // onViewCreated when the loan has already accepted its terms.
    acceptButton.setClickable(false);
    acceptButton.setEnabled(false);
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(layoutResId, container, false);
    return rootView;
  }

  @Override
  @SuppressLint("JavascriptInterface")
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    initViews();
    // A failure while setting up the WebView is printed and skipped, so the checkbox and button
    // wiring below still runs.
    try {
      WebSettings settings = webView.getSettings();
      settings.setAppCacheEnabled(true);
      webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
      webView.setScrollbarFadingEnabled(false);
      webView.getSettings().setUseWideViewPort(false);
      webView.getSettings().setLoadWithOverviewMode(false);
      webView.addJavascriptInterface(new HistoryJsInterface(), "history");
      webView.setBackgroundColor(Color.TRANSPARENT);
      webView.setWebViewClient(new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
          // Every link opens in this same WebView, and returning true tells WebView the load is
          // handled here; the url parameter is the link being opened and hides the field of the
          // same name.
          webView.loadUrl(url);
          loadingView.showLoading();
          return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
          // Hides the spinner started by showLoading, both for the first load and for links opened
          // above.
          loadingView.hideLoading(true);
        }
      });
      if (!AppHelper.isEmpty(url)) {
        loadingView.showLoading();
        webView.loadUrl(url);
      }

      // Downloads are handed over to an external viewer
      webView.setDownloadListener(new DownloadListener() {
        @Override
        public void onDownloadStart(String url, String userAgent,
                                    String contentDisposition, String mimetype,
                                    long contentLength) {

          // The download URL is handed to another app through ACTION_VIEW; if no app can open it,
          // the exception is printed and nothing else happens.
          Intent i = new Intent(Intent.ACTION_VIEW);
          i.setData(Uri.parse(url));
          try {
            startActivity(i);
          } catch (ActivityNotFoundException e) {
            e.printStackTrace();
          }
        }
      });
    } catch (Exception e) {
      e.printStackTrace();
    }
    // A TNC flag of "1", compared ignoring case, checks both boxes and enables the button. This
    // runs before the listeners are attached, so the button state is set here directly rather than
    // by the checkbox listeners.
    if (loanDetail.getResult().getLoan().getTncAccepted().equalsIgnoreCase("1")) {
      verifyCheckBox.setChecked(true);
      termsCheckBox.setChecked(true);
      acceptButton.setBackgroundResource(R.drawable.rounded_shape);
      acceptButton.setClickable(true);
      acceptButton.setEnabled(true);
    }
    // Runs after the checkbox state is restored, so hidden boxes still show the accepted state if
    // the container is shown again.
    if (hideBottom) {
      bottomContainer.setVisibility(View.GONE);
    }

    // Both checkbox listeners follow the same rule: the button gets the active background and is
    // enabled only while both boxes are checked; otherwise it turns grey and is disabled.
    verifyCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (verifyCheckBox.isChecked() && termsCheckBox.isChecked()) {
          acceptButton.setBackgroundResource(R.drawable.rounded_shape);
          acceptButton.setClickable(true);
          acceptButton.setEnabled(true);
        } else {
          acceptButton.setBackgroundResource(R.drawable.grey_rounded_shape);
          acceptButton.setClickable(false);
          acceptButton.setEnabled(false);
        }
      }
    });

    // Each MotionEvent on the label flips the verify box. Because setChecked also fires that box's
    // change listener, the both-checked rule runs twice with the same result. Returning false
    // leaves the event unconsumed.
    verifyText.setOnTouchListener(new TextView.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (verifyCheckBox.isChecked()) {
          verifyCheckBox.setChecked(false);
        } else {
          verifyCheckBox.setChecked(true);
        }
        if (verifyCheckBox.isChecked() && termsCheckBox.isChecked()) {
          acceptButton.setBackgroundResource(R.drawable.rounded_shape);
          acceptButton.setClickable(true);
          acceptButton.setEnabled(true);
        } else {
          acceptButton.setBackgroundResource(R.drawable.grey_rounded_shape);
          acceptButton.setClickable(false);
          acceptButton.setEnabled(false);
        }
        return false;
      }
    });

    termsCheckBox.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (verifyCheckBox.isChecked() && termsCheckBox.isChecked()) {
          acceptButton.setBackgroundResource(R.drawable.rounded_shape);
          acceptButton.setClickable(true);
          acceptButton.setEnabled(true);
        } else {
          acceptButton.setBackgroundResource(R.drawable.grey_rounded_shape);
          acceptButton.setClickable(false);
          acceptButton.setEnabled(false);
        }
      }
    });

    // Works like the verify label, but flips the terms box instead.
    termsText.setOnTouchListener(new TextView.OnTouchListener() {
      @Override
      public boolean onTouch(View v, MotionEvent event) {
        if (termsCheckBox.isChecked()) {
          termsCheckBox.setChecked(false);
        } else {
          termsCheckBox.setChecked(true);
        }
        if (verifyCheckBox.isChecked() && termsCheckBox.isChecked()) {
          acceptButton.setBackgroundResource(R.drawable.rounded_shape);
          acceptButton.setClickable(true);
          acceptButton.setEnabled(true);
        } else {
          acceptButton.setBackgroundResource(R.drawable.grey_rounded_shape);
          acceptButton.setClickable(false);
          acceptButton.setEnabled(false);
        }
        return false;
      }
    });

    acceptButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        acceptTerms();
      }
    });
  }


  /**
   * Posts loan_id and tnc_accepted=1 to the TNC endpoint, using the session access token formatted
   * by AppUtils; the outcome is handled in AcceptLoanTask.onResponse.
   */
  public void acceptTerms() {

    AcceptLoanTask task = new AcceptLoanTask();
    task.setContext(getActivity());
    task.setUrl(getApiManager().getLoanTncUrl(), getBaseActivity());

    task.setMethod("post");
    task.setAuthToken(AppUtils.formatAuthToken(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
    task.addParam("loan_id", loanDetail.getResult().getLoan().getId());
    task.addParam("tnc_accepted", "1");
    task.execute();

  }

  /**
   * onRequestStart shows the spinner and onResponse hides it, so the spinner covers the screen
   * while the request is running.
   */
  private class AcceptLoanTask extends AsyncRequestTask {

    @Override
    protected void onRequestStart() {
      loadingView.showLoading();
    }

    @Override
    protected void onResponse(JsonResponse response) {
      loadingView.hideLoading();
      String errrorMessage = "";
      try {
        // The error text is worked out before any check, so the catch block has a message to show
        // for a null response, a parse failure or an unexpected status.
        errrorMessage = AppUtils.getErrorMessage(getActivity(), response);

        if (response == null) {
          throw new Exception(errrorMessage);
        }
        // When isValidResponse returns false it has handled the response itself, so nothing more is
        // shown here.
        if (!AppUtils.isValidResponse(response, getActivity(), LoanTermsFragment.this)) {
          return;
        }
        // Only fields marked with @Expose in ResponseStatusAndMessageModel are read from the body.
        ResponseStatusAndMessageModel message = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().fromJson(response.body, ResponseStatusAndMessageModel.class);
        // Only status 16002 closes the screen through the activity's back press; any other status
        // is thrown into the catch and shown in the error dialog.
        if (message.getStatusCode() == 16002) {

          getLoanActivity().onBackPressed();

        } else {
          throw new Exception(errrorMessage);
        }
      } catch (Exception e) {
        e.printStackTrace();
        AppHelper.showMessageDialog(getActivity(), errrorMessage);
      }
    }

  }

  // Registered as the "history" JavaScript interface; exposes no methods
  private class HistoryJsInterface {

    HistoryJsInterface() {
    }

  }

}
