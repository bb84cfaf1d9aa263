/*
 * Shows the about screen: a toolbar with a back action, a version label, an underlined privacy
 * link and rows for rating and feedback, all handled by one click listener. Tapping the privacy
 * text opens the policy page in a browser, and the rate row shows a RateDialog. The feedback row
 * logs a stats event and then opens an email chooser. Its body is a device summary built from the
 * app version, model, OS release and screen size.
 */
package com.chat.messenger.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;

import com.chat.messenger.stats.StatsManager;
import com.chat.messenger.dialog.RateDialog;
import com.chat.messenger.util.AppUtils;
import com.onechat.social.messager.R;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;

    /**
     * Builds the single line used as the feedback body. For example, a 1080 by 1920 display gives
     * "System info(App <version>, Model <model>, OS <release>, Screen 1080x1920)". The pixel sizes
     * come from the current resources' display metrics.
     */
    private String buildSystemInfo() {
        String appVer = AppUtils.getAppVersion(this);
        String deviceModel = Build.MODEL;
        String androidVer = Build.VERSION.RELEASE;
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();

        StringBuilder sb = new StringBuilder();
        sb.append("System info(");
        sb.append("App ").append(appVer).append(", ");
        sb.append("Model ").append(deviceModel).append(", ");
        sb.append("OS ").append(androidVer).append(", ");
        sb.append("Screen ").append(displayMetrics.widthPixels);
        sb.append("x").append(displayMetrics.heightPixels);
        sb.append(")");

        return sb.toString();
    }

    /**
     * Opens an email client to send feedback with the device info.
     */
    private void sendFeedbackEmail() {
        // The event is logged before the intent is built, so it counts every tap, even when no
        // mail app can handle the chooser.
        StatsManager statsManager = StatsManager.getInstance(this);
        statsManager.logEvent("rate_feedback");
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            // The message/rfc822 type limits the chooser to apps that accept email messages.
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, buildSystemInfo());
            // When the checked package is installed, the intent is pinned to it and the chooser
            // offers only that app; otherwise every app that accepts the type is listed.
            if (AppUtils.isAppInstalled(this, "com.google.android.gm")) {
                intent.setPackage("com.google.android.gm");
            }
            startActivity(Intent.createChooser(intent, "Select email application."));
        } catch (Exception ex) {}

    }

    private void initViews() {
        toolbar = findViewById(R.id.ms_toolbar);
        setupToolbar(toolbar);
        setTitle(R.string.ms_about);
        toolbar.setNavigationIcon(R.drawable.ic_nav_back);
        toolbar.setNavigationOnClickListener(new AboutBackClickListener(this));
        TextView textView = findViewById(R.id.ms_version);
        // The label is "V" followed by the app version and a fixed suffix.
        String version = "V" + AppUtils.getAppVersion(this) + "-201801121111";
        textView.setText(version);

        findViewById(R.id.ms_rate_us_layout).setOnClickListener(this);
        findViewById(R.id.ms_feedback_layout).setOnClickListener(this);
        TextView privacyView = findViewById(R.id.about_privacy);
        String privacyText = getResources().getString(R.string.ms_privacy_policy);
        SpannableString ss = new SpannableString(privacyText);
        // Text and content are the same string here, so the span covers the whole label.
        underlineText(ss, privacyText, privacyText);
        privacyView.setText(ss);
        privacyView.setOnClickListener(this);
    }

    /**
     * 下划线指定字符串
     */
    public void underlineText(SpannableString ss, String text, String content) {
        // Underlines the first occurrence of content inside text; the span indices assume ss was
        // built from text.
        int start = text.indexOf(content);
        int end = start + content.length();
        ss.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private static final String PRIVACY_POLICY_URL = "https://www.privacy-policy.example/";
    @Override
    public void onClick(View viewClicked) {
        // Clicks are told apart by view id across the three views registered in initViews; any
        // other id does nothing.
        if (viewClicked.getId() == R.id.about_privacy) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(PRIVACY_POLICY_URL));
            startActivity(intent);
        } else if (viewClicked.getId() == R.id.ms_rate_us_layout) {
            RateDialog dialog = new RateDialog(this);
            dialog.show();
        } else if (viewClicked.getId() == R.id.ms_feedback_layout) {
            sendFeedbackEmail();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_activity_about_layout);
        // The layout must be set before initViews, because every view lookup there depends on it.
        initViews();
        ensureDefaults();
    }

    private void ensureDefaults() {
    }
}
