/*
 * Shows how many times the app was opened today, read from LaunchTracker, with a close icon that
 * finishes the screen. The count is refreshed whenever a new intent reaches the running activity.
 */
package com.chat.messenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chat.messenger.data.LaunchTracker;
import com.onechat.social.messager.R;

public class ExitActivity extends BaseActivity implements View.OnClickListener {

    private TextView timesView;
    private LinearLayout adContainer;
    private LaunchTracker stats;
    private View loadingView;

    /**
     * Needs stats and the bound views, which onCreate creates before the first call. The loading
     * layout is made visible on every refresh.
     */
    private void showTimes() {
        timesView.setText(String.valueOf(stats.getTodayOpenTimes()));
        loadingView.setVisibility(View.VISIBLE);
    }

    private void bindViews() {
        findViewById(R.id.popup_action_bar_close_icon).setOnClickListener(this);
        timesView = findViewById(R.id.times_view);
        adContainer = findViewById(R.id.ad_container);
        loadingView = findViewById(R.id.exit_ad_loading_layout);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.popup_action_bar_close_icon) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_exit_layout);
        stats = new LaunchTracker(this);
        bindViews();
        showTimes();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        showTimes();
    }
}
