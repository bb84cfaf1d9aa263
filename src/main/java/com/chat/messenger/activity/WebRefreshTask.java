/*
 * Runnable posted by WebActivity.onRefresh that stops the swipe-to-refresh spinner when it runs.
 */
package com.chat.messenger.activity;

class WebRefreshTask implements Runnable {
    final WebActivity activity;

    WebRefreshTask(WebActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        this.activity.swipeRefreshLayout.setRefreshing(false);
    }
}
