/*
 * Shows which time the chosen app is being opened, as an ordinal such as "3rd" in a larger colored
 * span. One second later it launches that app by package and entry class. The AppInfo arrives as a
 * serializable extra, and its priority field supplies the count. onNewIntent rereads it and
 * reschedules the launch, back presses are ignored, and onDestroy drops any pending launch.
 */
package com.chat.messenger.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;
import android.widget.Toast;

import com.chat.messenger.model.AppInfo;
import com.onechat.social.messager.R;

public class TransferActivity extends BaseActivity implements Runnable {

    private AppInfo appInfo;
    private TextView timesView = null;
    private Handler handler;

    private void showOpenTimes() {
        // Suffixes follow the exact value: 1, 2 and 3 get st, nd and rd, and any other value gets
        // th, so 5 becomes "5th".
        String times = String.valueOf(appInfo.getPriority());
        String toReplace;
        if (appInfo.getPriority() == 1) {
            toReplace = times + "st";
        } else if (appInfo.getPriority() == 2) {
            toReplace = times + "nd";
        } else if (appInfo.getPriority() == 3) {
            toReplace = times + "rd";
        } else {
            toReplace = times + "th";
        }

        String content = getResources().getString(R.string.ms_open_times_2, toReplace);
        // The color and size spans cover the first place the ordinal appears in the formatted
        // resource string.
        int start = content.indexOf(toReplace);
        int end = start + toReplace.length();
        SpannableString span = new SpannableString(content);
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.primary_color));
        span.setSpan(colorSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(getResources().getDimensionPixelSize(R.dimen.sp_30));
        span.setSpan(sizeSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        timesView.setText(span);
        // run() launches the target app 1000 ms after the count is shown, once per shown count.
        handler.removeCallbacks(this);
        handler.postDelayed(this, 1000);
    }

    private void bindViews() {
        timesView = findViewById(R.id.open_times);
    }

    private void readIntent() {
        Intent intent = getIntent();
        if (intent != null) {
            appInfo = (AppInfo) intent.getSerializableExtra("com.chat.messenger.intent.extra.APPINFO");
            // A missing extra yields an empty AppInfo rather than null, so showOpenTimes can still
            // read its priority.
            if (appInfo == null) {
                appInfo = new AppInfo();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_transfer_layout);
        handler = new Handler();
        readIntent();
        bindViews();
        showOpenTimes();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        setIntent(intent);
        readIntent();
        showOpenTimes();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(this);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Do nothing.
    }

    @Override
    public void run() {
        // The launch names the package and class explicitly. If the start fails, a toast says the
        // app is not installed, and the screen finishes either way.
        if (appInfo != null) {
            Intent intent = new Intent();
            intent.setPackage(appInfo.getPkgName());
            intent.setClassName(appInfo.getPkgName(), appInfo.getEntryName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                startActivity(intent);
            } catch (Exception ex) {
                Toast.makeText(this, R.string.ms_app_not_installed, Toast.LENGTH_SHORT).show();
            }
            finish();
        }
    }

}
