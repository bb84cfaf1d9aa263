/*
 * Non-cancelable rating dialog with a five-star bar that starts at five. A full five-star rating
 * turns the OK button into a rate action that opens the app's store page. Any lower rating turns
 * it into a feedback action that opens a mail chooser prefilled with the app name and device
 * details. Each button dismisses the dialog first and then reports the choice to the optional
 * listener, and the store and mail actions also log a stats event.
 */
package com.chat.messenger.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chat.messenger.util.AppUtils;
import com.chat.messenger.stats.StatsManager;
import com.onechat.social.messager.R;

public class RateDialog extends Dialog implements View.OnClickListener, RatingBar.OnRatingBarChangeListener {
    /**
     * Optional; every callback is skipped while it is null.
     */
    private RingtarDialogListener listener;
    private TextView okButton;
    private RatingBar ratingBar;

    public interface RingtarDialogListener {
        void onCancel();

        void onFeedbackSent();

        void onRatedOnStore();
    }

    public RateDialog(Context context) {
        super(context);
        // With both turned off, back presses and outside touches do not close it, so only the two
        // buttons dismiss it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    private String buildSystemInfo() {
        String app = AppUtils.getAppLabel(getContext());
        String model = Build.MODEL;
        String androidVer = Build.VERSION.RELEASE;
        DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
        // Example: app label Chat, model M1, OS 10 and a 1080 by 2340 screen give System info(App
        // Chat, Model M1, OS 10, Screen 1080x2340).
        return "System info(App " + app + ", Model " + model + ", OS " + androidVer + ", Screen " + metrics.widthPixels + "x" + metrics.heightPixels + ")";
    }

    private void sendFeedbackEmail() {
        StatsManager.getInstance(getContext()).logEvent("rate_feedback");
        try {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            intent.setType("message/rfc822");
            intent.putExtra(Intent.EXTRA_SUBJECT, getContext().getResources().getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, buildSystemInfo());
            // When the named mail package is installed the intent is limited to it; otherwise the
            // chooser lists each app that handles this mail type.
            if (AppUtils.isAppInstalled(getContext(), "com.google.android.gm")) {
                intent.setPackage("com.google.android.gm");
            }
            getContext().startActivity(Intent.createChooser(intent, "Select email application."));
        } catch (Exception e) {
        }
    }

    private void openStorePage() {
        StatsManager.getInstance(getContext()).logEvent("rate_app");
        try {
            Intent intent;
            if (AppUtils.isAppInstalled(getContext(), "com.android.vending")) {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getContext().getPackageName()));
                intent.setPackage("com.android.vending");
            } else {
                intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getContext().getPackageName()));
            }
            getContext().startActivity(intent);
        } catch (Exception e) {
        }
    }

    private void adjustWidth() {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        int displayWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        // The dialog width is 95% of the screen width, truncated, so a 720 px wide screen gives
        // 684.
        lp.width = (int) (displayWidth * 0.95f);
        getWindow().setAttributes(lp);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        if (v.getId() == R.id.dlg_ok) {
            // Exactly five stars chooses the store path, and any lower rating sends feedback; a
            // step size of 1 keeps ratings whole.
            if (this.ratingBar.getRating() == 5.0f) {
                openStorePage();
                if (this.listener != null) {
                    this.listener.onRatedOnStore();
                }
            } else {
                sendFeedbackEmail();
                if (this.listener != null) {
                    this.listener.onFeedbackSent();
                }
            }
        } else if (v.getId() == R.id.dlg_cancel && this.listener != null) {
            this.listener.onCancel();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FEATURE_NO_TITLE removes the title bar. It must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ms_rate_app);
        this.ratingBar = findViewById(R.id.ratebar);
        this.ratingBar.setNumStars(5);
        this.ratingBar.setStepSize(1.0f);
        this.ratingBar.setOnRatingBarChangeListener(this);
        this.okButton = findViewById(R.id.dlg_ok);
        findViewById(R.id.dlg_cancel).setOnClickListener(this);
        findViewById(R.id.dlg_ok).setOnClickListener(this);
        adjustWidth();
        // Set last, after the listener and OK button exist, so that a change to five runs
        // onRatingChanged and labels the button for rating.
        this.ratingBar.setRating(5.0f);
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
        if (rating == 5.0f) {
            this.okButton.setText(R.string.ms_rate_us);
        } else {
            this.okButton.setText(R.string.ms_feedback);
        }
    }

    public void setListener(RingtarDialogListener listener) {
        this.listener = listener;
    }
}
