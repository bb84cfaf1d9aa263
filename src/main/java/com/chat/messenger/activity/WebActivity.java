package com.chat.messenger.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.chat.messenger.util.Logger;
import com.chat.messenger.model.AppInfo;
import com.chat.messenger.view.CustomWebView;
import com.onechat.social.messager.R;

public class WebActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
    /**
     * Set only from the intent extra; while it is null, loadAppPage does nothing and the title
     * stays unchanged.
     */
    private AppInfo appInfo;

    private RelativeLayout bottomLayout;
    /**
     * Main-thread handler created in onCreate before any refresh can happen; onRefresh posts the
     * spinner reset on it.
     */
    private Handler handler;
    /**
     * These three views are package-private because the listeners and clients in this package
     * update them directly.
     */
    ProgressBar progressBar;
    SwipeRefreshLayout swipeRefreshLayout;
    CustomWebView webView;

    private void loadAppPage() {
        if (this.appInfo == null) {
            return;
        }
        setTitle(this.appInfo.getAppName());
        this.webView.loadUrl(this.appInfo.getSummary());
    }

    private void initViews() {
        Toolbar toolbar = findViewById(R.id.title_bar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.ic_nav_back);
        toolbar.setNavigationOnClickListener(new WebBackClickListener(this));

        this.bottomLayout = findViewById(R.id.webview_bottom);
        this.swipeRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        this.swipeRefreshLayout.setOnRefreshListener(this);
        this.webView = findViewById(R.id.webview);
        WebSettings webSettings = this.webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        this.webView.setWebViewClient(new WebViewClientImpl(this));
        this.webView.setWebChromeClient(new WebChromeClientImpl(this));
        this.progressBar = findViewById(R.id.progressbar);
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            this.appInfo = (AppInfo) intent.getSerializableExtra("com.chat.messenger.intent.extra.APPINFO");
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        this.webView.reload();
        // The spinner is cleared after a fixed 500 ms, not when the reload actually finishes.
        this.handler.postDelayed(new WebRefreshTask(this), 500);
    }

    @Override
    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        setContentView(R.layout.ms_web_activity_layout);
        this.handler = new Handler();
        initViews();
        loadAppPage();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        readIntentExtras();
        loadAppPage();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    void openIntentUrl(String url) {
        try {
            // URI_INTENT_SCHEME parses the intent: URI form. With component and selector cleared
            // and BROWSABLE added, only activities open to links can match.
            Intent intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            intent.setComponent(null);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                intent.setSelector(null);
            }
            // Starts the target only if it would not resolve to this activity itself, and -1 asks
            // for no result; parse and start failures are logged and dropped.
            startActivityIfNeeded(intent, -1);
        } catch (Exception e) {
            Logger.error("taugin", "error : " + e);
        }
    }

    void openExternalUrl(String url) {
        try {
            // Any failure, such as no app handling the URI, is silently ignored.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
        }
    }
}
