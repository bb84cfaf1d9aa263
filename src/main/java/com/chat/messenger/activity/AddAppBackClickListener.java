/*
 * Back-click handler for AddAppActivity that steps back through the web view's history first and
 * finishes the activity only once no earlier page remains.
 */
package com.chat.messenger.activity;

import android.view.View;

class AddAppBackClickListener implements View.OnClickListener {
    final AddAppActivity activity;

    AddAppBackClickListener(AddAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.webView.canGoBack()) {
            this.activity.webView.goBack();
        } else {
            this.activity.finish();
        }
    }
}
