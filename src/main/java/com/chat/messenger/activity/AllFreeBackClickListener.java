/*
 * Click handler that finishes the AllFreeActivity it was built with, whatever view was clicked.
 */
package com.chat.messenger.activity;

import android.view.View;

class AllFreeBackClickListener implements View.OnClickListener {
    final AllFreeActivity activity;

    AllFreeBackClickListener(AllFreeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.finish();
    }
}
