/*
 * Chrome client that copies the web view's 0 to 100 load progress onto WebActivity's progress bar.
 */
package com.chat.messenger.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class WebChromeClientImpl extends WebChromeClient {
    final WebActivity activity;

    WebChromeClientImpl(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        this.activity.progressBar.setProgress(newProgress);
    }
}
