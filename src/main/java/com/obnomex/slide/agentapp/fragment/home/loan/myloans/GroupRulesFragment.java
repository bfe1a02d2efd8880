/*
 * Shows a loan's group rules page in a WebView. It asks the server for the page URL by loan id and
 * loads the returned URL. Links are kept inside the same WebView with a loading indicator, and
 * downloads are handed to another app. Accept and Save both run showLoginScreen, which puts a
 * login screen configured with action 111 and the loan detail in this screen's place.
 * setLoanDetail and setLoanCallback must be called before the view is created, because both the
 * request and the button handlers read them.
 */
package com.obnomex.slide.agentapp.fragment.home.loan.myloans;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.fragment.SuperRootFragment;
import com.obnomex.slide.agentapp.fragment.UserLoginFragment;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.helper.SessionManager;
import com.obnomex.slide.agentapp.model.loan.myloan.group_rule.GroupRule;
import com.obnomex.slide.agentapp.model.loan.myloan.loandetail.LoanDetailModel;

import pasca.common.lib.helper.AppHelper;
import pasca.common.lib.helper.AsyncRequestTask;
import pasca.common.lib.helper.LoadingCompound;
import pasca.common.lib.objects.JsonResponse;

public class GroupRulesFragment extends SuperRootFragment {

    private View rootView;
    private LoadingCompound loadingView;
    private WebView webView;
    private LoadRulesTask rulesTask;
    private AppCompatButton acceptButton;
    private TextView saveButton, reminderText;
    private LoanDetailModel loanDetail;
    private final int requestLoad = 101;

    private MyLoansTabFragment callback;
    /**
     * Read only in onViewCreated, so it must be set before the view is created to take effect.
     */
    private boolean readOnly = false;
    private LinearLayout bottomContainer;
    private int layoutId = R.layout.fragment_loan_group_rules_layout;

    public void setLoanDetail(LoanDetailModel loanDetail) {
        this.loanDetail = loanDetail;
    }

    public void setLoanCallback(MyLoansTabFragment callback) {
        this.callback = callback;
    }

    public void setReadOnly(boolean readOnly) {
        this.readOnly = readOnly;
    }

    /**
     * Binds the views, builds the coloured reminder text and wires Save to
     * the same flow as Accept. Accept starts disabled here.
     */
    private void initViews() {
        final Toolbar mToolbar = (Toolbar) rootView.findViewById(R.id.toolbar);
        AppUtils.setupToolbar(getActivity(), mToolbar, loanBackListener, this, false);
        loadingView = (LoadingCompound) rootView.findViewById(R.id.ld);
        webView = (WebView) rootView.findViewById(R.id.wv);
        acceptButton = (AppCompatButton) rootView.findViewById(R.id.btnAccept);
        bottomContainer = (LinearLayout) rootView.findViewById(R.id.LLBottomContainer);
        reminderText = (TextView) rootView.findViewById(R.id.tvReminder);
        String reminderText1 = colorText("Reminder: ", "#696969");
        String reminderText2 = colorText("Please ensure all borrowers have read through and agree to the group rules prior submission", "#9B9B9B");
        reminderText.setText(Html.fromHtml(reminderText1 + reminderText2));
        saveButton = (TextView) rootView.findViewById(R.id.tvRightTitle);
        saveButton.setText("Save");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginScreen();
            }
        });

        // Accept starts disabled here and is enabled again near the end of onViewCreated, after
        // the WebView has been configured.
        acceptButton.setClickable(false);
        acceptButton.setEnabled(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        return rootView;
    }

    @Override
    @SuppressLint("JavascriptInterface")
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        initViews();

        // The rules request is started before the WebView client is configured, so the WebView is
        // set up in the same pass as the request.
        request(requestLoad);

        try {
            webView.getSettings().setAppCacheEnabled(true);
            webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setLoadWithOverviewMode(false);
            // HistoryBridge declares no methods, so page scripts see an object named history with
            // nothing to call on it.
            webView.addJavascriptInterface(new HistoryBridge(), "history");
            webView.setBackgroundColor(0x00000000);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Every link is loaded in this same WebView; returning true tells WebView that
                    // the app has handled the navigation. The loading view shows until
                    // onPageFinished hides it.
                    webView.loadUrl(url);
                    loadingView.showLoading();
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    loadingView.hideLoading(true);
                }
            });
            webView.setDownloadListener(new DownloadListener() {
                @Override
                public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                    // Downloads open through an ACTION_VIEW intent. If no app can handle the URL,
                    // the exception is printed and the user sees nothing.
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

        acceptButton.setBackgroundResource(R.drawable.rounded_shape);
        acceptButton.setClickable(true);
        acceptButton.setEnabled(true);

        // In read-only mode the bottom container is hidden; the buttons are still wired below.
        if (readOnly) {
            bottomContainer.setVisibility(View.GONE);
        }

        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginScreen();
            }
        });
    }

    public void showLoginScreen() {
        UserLoginFragment fr = new UserLoginFragment();
        fr.setLoanCallback(callback);
        // 111 is passed unchanged as the login screen's current action, along with the loan detail
        // it needs.
        fr.setCurrentAction(111);
        fr.setLoanDetail(loanDetail);
        // The last fragment is removed before the login fragment is added, so the removal acts on
        // what is on top before the login screen exists.
        callback.removeLastFragment();
        callback.addFragment(fr);
    }

    public void request(int request) {
        if (request == requestLoad) {
            rulesTask = new LoadRulesTask();
            rulesTask.setContext(getActivity());
            rulesTask.setUrl(getApiManager().getGroupRulesUrl(), getBaseActivity());
            rulesTask.setMethod("post");
            rulesTask.setHeaders(AppUtils.getHeaders(getActivity(), SessionManager.getInstance(getActivity()).getAccessToken()));
            // Precondition: loanDetail must carry a result with a loan, since its id is read when
            // the request is built.
            rulesTask.addPostParam("loan_id", loanDetail.getResult().getLoan().getId());
            rulesTask.execute();
        }
    }

    private class LoadRulesTask extends AsyncRequestTask {

        @Override
        protected void onRequestStart() {
            loadingView.showLoading();
        }

        @Override
        protected void onResponse(JsonResponse response) {
            // Hidden before parsing; on success the WebView's own onPageFinished hides the loading
            // view again after the page loads.
            loadingView.hideLoading();
            String message = "";
            try {
                message = AppUtils.getErrorMessage(getActivity(), response);
                if (response == null) {
                    throw new Exception(message);
                }
                if (!AppUtils.isValidResponse(response, getActivity(), GroupRulesFragment.this))
                    return;
                Gson gson = new GsonBuilder().create();
                GroupRule rules = gson.fromJson(response.body, GroupRule.class);
                // Only this status loads the page. Any other status, a null response or a parse
                // failure shows a dialog with the server message, which may be empty.
                if (rules.getStatusCode() == 16664) {
                    webView.loadUrl(rules.getResult().getUrl());
                } else {
                    throw new Exception(message);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppHelper.showMessageDialog(getActivity(), message);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (rulesTask != null)
            rulesTask.cancelRequest();
    }

    // Wraps text in an HTML font tag with the given color
    private String colorText(String text, String colorCode) {
        // For example, colorText("Reminder: ", "#696969") returns <font color=#696969>Reminder:
        // </font>, with the color value unquoted.
        return "<font color=" + colorCode + ">" + text + "</font>";
    }

    private class HistoryBridge {
        HistoryBridge() {

        }
    }
}
