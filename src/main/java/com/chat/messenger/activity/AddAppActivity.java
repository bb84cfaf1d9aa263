/*
 * Shows a search page for an app name passed in EXTRA_TEXT inside a web view, with pull-to-refresh
 * and back navigation through page history. readIntentExtras stores the name, and initViews
 * configures the web view and its two clients. loadSearchPage then builds the search link from a
 * string resource and loads it. onNewIntent repeats the read and the load, so a reused activity
 * shows the new name.
 */
package com.chat.messenger.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;

import com.chat.messenger.util.Logger;
import com.chat.messenger.view.CustomWebView;
import com.onechat.social.messager.R;

public class AddAppActivity extends BaseActivity implements View.OnClickListener
        , SwipeRefreshLayout.OnRefreshListener {

    CustomWebView webView;
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefresh;

    private String appName;
    private Handler handler;

    /**
     * When no name arrived, nothing is loaded and the title stays as it was.
     */
    private void loadSearchPage() {
        if (TextUtils.isEmpty(appName)) {
            return;
        }

        setTitle(appName);
        String gpUrl = getResources().getString(R.string.ms_google_play_search_link, appName);
        webView.loadUrl(gpUrl);
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.title_bar);
        setupToolbar(toolbar);

        toolbar.setNavigationIcon(R.drawable.ic_nav_back);
        toolbar.setNavigationOnClickListener(new AddAppBackClickListener(this));

        swipeRefresh = findViewById(R.id.swipe_refresh_layout);
        swipeRefresh.setOnRefreshListener(this);

        webView = findViewById(R.id.webview);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setAllowContentAccess(false);
        // The cache path is set only when a cache directory exists, and caching is turned on
        // together with it.
        if (this.getCacheDir() != null) {
            webView.getSettings().setAppCachePath(this.getCacheDir().getAbsolutePath());
            webView.getSettings().setAppCacheEnabled(true);
        }
        webView.setWebViewClient(new AddAppWebViewClient(this));
        webView.setWebChromeClient(new AddAppWebChromeClient(this));

        progressBar = findViewById(R.id.progressbar);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            appName = intent.getStringExtra(Intent.EXTRA_TEXT);
            Logger.info("taugin", "mAppName : " + appName);
        }
    }

    @Override
    public void onRefresh() {
        // The reload starts right away; the task posted 500 ms later runs on the handler created
        // in onCreate.
        webView.reload();
        handler.postDelayed(new AddAppRefreshTask(this), 500);
    }

    @Override
    public void onBackPressed() {
        // Back first walks the web view's history and leaves the activity only when there is no
        // earlier page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Extras are read first so appName is ready. loadSearchPage runs last because it needs the
        // web view set up by initViews.
        readIntentExtras();
        setContentView(R.layout.ms_web_activity_layout);
        handler = new Handler();
        initViews();
        loadSearchPage();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // setIntent makes getIntent return the new intent, which readIntentExtras then reads.
        setIntent(intent);
        readIntentExtras();
        loadSearchPage();
    }

    @Override
    public void onClick(View clickedView) {
    }

    /**
     * 跳转到第三方应用的activity
     *
     * @param uri
     */
    void openInExternalApp(String uri) {
        try {
            // Parses the string as an intent: URI and adds the BROWSABLE category. Clearing the
            // explicit component and selector means the intent resolves through intent filters
            // that accept browsable launches.
            Intent intent = Intent.parseUri(uri, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            // A request code of -1 asks for no result; failures to parse or start are logged.
            startActivityIfNeeded(intent, -1);
        } catch (Exception ex) {
            Logger.error("taugin", "error : " + ex);
        }
    }
}
