/*
 * Chrome client that copies the web view's 0 to 100 load progress onto the progress bar of
 * AddAppActivity as it changes.
 */
package com.chat.messenger.activity;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

class AddAppWebChromeClient extends WebChromeClient {
    final AddAppActivity activity;

    AddAppWebChromeClient(AddAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        this.activity.progressBar.setProgress(newProgress);
    }
}
