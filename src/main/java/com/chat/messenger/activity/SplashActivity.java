/*
 * Shows a full-screen splash during a five-second countdown and then opens MainActivity. Before
 * the layout is set, the notification pref decides whether LaunchTracker shows or cancels its
 * notification. The countdown view stays invisible and calls back when time runs out. Back presses
 * are ignored, so the countdown is the only way forward.
 */
package com.chat.messenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.chat.messenger.MainActivity;
import com.chat.messenger.data.LaunchTracker;
import com.chat.messenger.util.AppUtils;
import com.chat.messenger.view.CountDownView;
import com.onechat.social.messager.R;

public class SplashActivity extends BaseActivity implements CountDownView.OnCountDownOverListener {

    private CountDownView countDown;
    private RelativeLayout adContainer;
    private View bottomLayout;
    private View splashImage;

    private void initViews() {
        adContainer = findViewById(R.id.ad_container);
        countDown = findViewById(R.id.countdown_view);
        bottomLayout = findViewById(R.id.bottom_layout);
        splashImage = findViewById(R.id.splash_image);

        // The total is given in milliseconds: 5 * 1000 is five seconds.
        countDown.setTotalTime(5 * 1000);
        countDown.setVisibility(View.INVISIBLE);
        countDown.setOnCountDownOverListener(this);
        // restart runs after the listener is attached, so the end of the count always reaches
        // onCountDownOver.
        countDown.restart();

        bottomLayout.setVisibility(View.VISIBLE);
    }

    private void goToMain() {
        // MainActivity starts before this screen finishes. The fade pair set right after replaces
        // the default transition.
        startActivity(new Intent(this, MainActivity.class));
        this.finish();
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onCountDownOver() {
        goToMain();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean showNotification = AppUtils.isPrefEnabled(this, "pref_show_notification");
        LaunchTracker tracker = new LaunchTracker(this);
        if (showNotification) {
            tracker.showNotification();
        } else {
            tracker.cancelNotification();
        }
        // Full-screen flags are set before setContentView so the splash layout is drawn without
        // the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.ms_splash_layout);
        initViews();
        prepareContent();
    }

    private void prepareContent() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
    }

}
