package com.chat.messenger.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class WebViewClientImpl extends WebViewClient {
    final WebActivity activity;

    WebViewClientImpl(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        this.activity.progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        this.activity.progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Below Lollipop this overload returns the default result and routes nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return super.shouldOverrideUrlLoading(view, request);
        }
        if (request == null || request.getUrl() == null) {
            return false;
        }
        String url = request.getUrl().toString();
        if (url.startsWith("intent://")) {
            this.activity.openIntentUrl(url);
            return true;
        } else if (!url.startsWith("market://")) {
            return false;
        } else {
            this.activity.openExternalUrl(url);
            return true;
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url != null && url.startsWith("intent://")) {
            this.activity.openIntentUrl(url);
            return true;
        } else if (url == null || !url.startsWith("market://")) {
            return false;
        } else {
            this.activity.openExternalUrl(url);
            return true;
        }
    }
}
