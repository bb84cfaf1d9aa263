/*
 * Click handler that finishes the AboutActivity it was built with, whatever view was clicked.
 */
package com.chat.messenger.activity;

import android.view.View;

class AboutBackClickListener implements View.OnClickListener {
    final AboutActivity activity;

    AboutBackClickListener(AboutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
