/*
 * Runnable that stops the swipe-to-refresh spinner of the given AddAppActivity when it runs.
 */
package com.chat.messenger.activity;

class AddAppRefreshTask implements Runnable {
    final AddAppActivity activity;

    AddAppRefreshTask(AddAppActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.swipeRefresh.setRefreshing(false);
    }
}
