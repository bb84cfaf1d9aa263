package com.chat.messenger.activity;

import android.graphics.Bitmap;
import android.os.Build;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class AddAppWebViewClient extends WebViewClient {
    final AddAppActivity activity;

    AddAppWebViewClient(AddAppActivity activity) {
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
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return super.shouldOverrideUrlLoading(view, request);
        }
        if (request != null && request.getUrl() != null) {
            String url = request.getUrl().toString();
            if (url.startsWith("intent://")) {
                this.activity.openInExternalApp(url);
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Same rule for the string-based callback; a null URL is treated as an ordinary page and
        // returns false.
        if (url != null && url.startsWith("intent://")) {
            this.activity.openInExternalApp(url);
            return true;
        }
        return false;
    }
}
