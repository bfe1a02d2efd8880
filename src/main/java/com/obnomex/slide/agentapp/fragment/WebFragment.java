/*
 * Shows either a URL or an HTML string in a WebView under a toolbar with a title. The caller sets
 * url or htmlData, the title and loadMode before the view is created, because onViewCreated reads
 * them once. onViewCreated applies shared WebView settings, then settings for the chosen mode,
 * then starts the load. Links keep loading in the same WebView, and the loading indicator stays
 * visible until a page finishes. Downloads are passed to other apps through a view intent.
 */
package com.obnomex.slide.agentapp.fragment;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.obnomex.slide.agentapp.R;
import com.obnomex.slide.agentapp.helper.AppUtils;
import com.obnomex.slide.agentapp.fragment.home.HomeTabFragment;

import pasca.common.lib.helper.LoadingCompound;

public class WebFragment extends SuperRootFragment {

    private String url;
    private String title;
    /**
     * Read only when loadMode is 1.
     */
    private String htmlData;
    // 2 and 4 load url (4 with wide viewport and the "history" bridge), 1 loads htmlData
    private int loadMode = 2;
    private int layoutId = R.layout.webfragment_layout;

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * The title is copied into the toolbar text in onViewCreated, so it must be set before the
     * view is created.
     */
    @Override
    public void setTitle2(String title) {
        this.title = title;
    }

    public void setHtmlData(String htmlData) {
        this.htmlData = htmlData;
    }

    public void setLoadMode(int loadMode) {
        this.loadMode = loadMode;
    }

    private HomeTabFragment parentListener;

    public void setParentListener(HomeTabFragment parentListener) {
        this.parentListener = parentListener;
    }

    private View rootView;
    private LoadingCompound loadingView;
    private WebView webView;

    View.OnClickListener emptyClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) { }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(layoutId, container, false);
        setHasOptionsMenu(false);

        return rootView;
    }

    @SuppressLint("JavascriptInterface")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The navigation arrow goes through the activity's back handling, not through WebView
        // history.
        final Toolbar tb = rootView.findViewById(R.id.toolbar);
        tb.setNavigationIcon(AppUtils.getBackIcon(getActivity()));
        tb.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getBaseActivity().onBackPressed();
            }
        });

        TextView tvTitle = rootView.findViewById(R.id.tbTitle);
        tvTitle.setText(title);

        loadingView = rootView.findViewById(R.id.ld);
        webView = rootView.findViewById(R.id.wv);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        // LOAD_NO_CACHE makes each page load fetch from the network instead of the HTTP cache.
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDatabaseEnabled(true);

        // Mode 4 uses a wide viewport with overview mode, app cache and overlay scrollbars inside
        // the content, and exposes a HistoryBridge to page scripts. All other modes use a normal
        // viewport with scrollbars outside the content.
        if (loadMode == 4) {
            WebSettings webSettings = webView.getSettings();
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webView.getSettings().setAppCacheEnabled(true);
            webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            webView.getSettings().setUseWideViewPort(true);
            webView.getSettings().setLoadWithOverviewMode(true);

            // Page scripts reach this HistoryBridge instance through the global name history.
            webView.addJavascriptInterface(new HistoryBridge(), "history");

            // 0x00000000 is a fully transparent ARGB color, so the fragment's own background shows
            // through empty page areas.
            webView.setBackgroundColor(0x00000000);
        } else {
            WebSettings webSettings = webView.getSettings();
            webSettings.setBuiltInZoomControls(true);
            webSettings.setDisplayZoomControls(false);
            webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
            webView.setScrollbarFadingEnabled(false);
            webView.getSettings().setUseWideViewPort(false);
            webView.getSettings().setLoadWithOverviewMode(true);

            webView.setBackgroundColor(0x00000000);
        }

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                webView.loadUrl(url);
                loadingView.showLoading();
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                loadingView.hideLoading(true);
            }
        });

        // A loadMode other than 1, 2 or 4 loads nothing, but the indicator below is still shown.
        if (loadMode == 2 || loadMode == 4) {
            webView.loadUrl(url);
        } else if (loadMode == 1) {
            // Overview mode is turned off for HTML strings so the content is shown at its own
            // scale instead of zoomed out to fit.
            webView.getSettings().setLoadWithOverviewMode(false);
            webView.loadDataWithBaseURL("", htmlData, "text/html", "UTF-8", ""); //load html file from string
        }

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // The download URL is handed to whichever app handles viewing it. The page itself
                // stays where it is.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // No installed app can open this URL; the download is skipped.
                }
            }
        });

        // Shown after the load starts. onPageFinished hides it.
        loadingView.showLoading();
    }

    /**
     * Has no members besides a package-private constructor.
     */
    public class HistoryBridge {
        HistoryBridge() {}
    }
}
