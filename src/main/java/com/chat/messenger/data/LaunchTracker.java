/*
 * Counts app launches in preferences through AppUtils and shows or cancels a single fixed-id
 * notification whose tap broadcasts a startup action to NotificationReceiver. Three long keys hold
 * the state: total opens, opens today, and the time of the last open. The daily count is treated
 * as zero whenever the last open falls before today's start, both when it is read and when it is
 * updated. recordOpen updates the daily count and the last-open time, while the total changes only
 * through incrementTotalOpenTimes, setTotalOpenTimes or resetStats. The class also tints an
 * activity's status bar by adding a coloured view to its window.
 */
package com.chat.messenger.data;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.chat.messenger.receiver.NotificationReceiver;
import com.chat.messenger.util.AppUtils;
import com.onechat.social.messager.R;

public class LaunchTracker {
    private Context context;

    public LaunchTracker(Context context) {
        this.context = context;
    }

    /**
     * Returns the share of all opens that curTodayOpen represents, rounded to a whole percent: 3
     * of 12 gives 0.25 × 100 = 25. When the stored total is 0, the float division gives Infinity,
     * which Math.round turns into Integer.MAX_VALUE, or NaN for 0/0, which rounds to 0.
     */
    public int getOpenPercent(int curTodayOpen) {
        long totalOpen = getTotalOpenTimes();
        long percent = Math.round(curTodayOpen * 1.0f / totalOpen * 100);
        return (int) percent;
    }

    /**
     * Read-only: a stale count is reported as 0 but left in storage until recordOpen overwrites
     * it.
     */
    public long getTodayOpenTimes() {
        long openTimes = AppUtils.getLong(this.context, "pref_opentimes_onday", 0L);
        if (getLastOpenTime() < AppUtils.getTodayStartTime()) {
            openTimes = 0;
        }
        return openTimes;
    }

    public long getTotalOpenTimes() {
        return AppUtils.getLong(this.context, "pref_total_open_times", 0L);
    }

    public void cancelNotification() {
        NotificationManager notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // This id must match the one passed to notify in showNotification, or the notification
        // will not be removed.
        notificationManager.cancel(538444293);
    }

    /**
     * recordOpen does not touch the total, so the total rises only here or through
     * setTotalOpenTimes.
     */
    public void incrementTotalOpenTimes() {
        long totalOpenTimes = AppUtils.getLong(this.context, "pref_total_open_times", 0L) + 1;
        AppUtils.putLong(this.context, "pref_total_open_times", totalOpenTimes);
    }

    /**
     * The previous last-open time is read before it is overwritten, so the reset check compares
     * against the prior launch. A last open yesterday resets the count to 0, and it then becomes
     * 1.
     */
    public void recordOpen() {
        long openTimeDay = AppUtils.getLong(this.context, "pref_opentimes_onday", 0L);
        long openTimeOfCurrent = System.currentTimeMillis();
        long oldOpenTimeOfLast = getLastOpenTime();
        if (oldOpenTimeOfLast < AppUtils.getTodayStartTime()) {
            openTimeDay = 0;
        }
        openTimeDay++;
        AppUtils.putLong(this.context, "pref_opentimes_onday", openTimeDay);
        AppUtils.putLong(this.context, "pref_last_opened_time", openTimeOfCurrent);
    }

    public void showNotification() {
        NotificationManager notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);

        // Channels exist only from API 26. Creating a channel whose id already exists does not
        // reset the user's settings for it, so this runs on every call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(new NotificationChannel("message_channel_default",
                    this.context.getResources().getString(R.string.ms_notification), NotificationManager.IMPORTANCE_DEFAULT));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context, "message_channel_default");
        builder.setSmallIcon(R.drawable.ic_noti_messenger);
        builder.setAutoCancel(true);
        
        Bitmap bitmap = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.ic_launcher_quality);
        builder.setLargeIcon(bitmap);
        builder.setContentTitle(this.context.getResources().getString(R.string.ms_notification_title));
        builder.setContentText(this.context.getResources().getString(R.string.ms_notification_content));

        // The tap is delivered as a broadcast to NotificationReceiver carrying the startup action.
        // FLAG_INCLUDE_STOPPED_PACKAGES lets it reach the app even while the app is in the stopped
        // state.
        Intent intentClick = new Intent(context, NotificationReceiver.class);
        intentClick.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        intentClick.setAction("com.chat.messenger.intent.action.ACTION_STARTUP_APP");
        // Request code 0 with FLAG_UPDATE_CURRENT makes every call reuse one PendingIntent and
        // replace its extras.
        PendingIntent pIntentClick = PendingIntent.getBroadcast(this.context,
                0, intentClick, PendingIntent.FLAG_UPDATE_CURRENT);

        builder.setContentIntent(pIntentClick);

        notificationManager.notify(538444293, builder.build());
    }

    public void setTotalOpenTimes(long times) {
      AppUtils.putLong(this.context, "pref_total_open_times", times);
    }

    /**
     * Returns 0 when nothing has been recorded. That value is earlier than any day start, so the
     * daily count reads as 0.
     */
    private long getLastOpenTime() {
        return AppUtils.getLong(this.context, "pref_last_opened_time", 0L);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private View createStatusBarView(Activity activity, int color) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");//获取status_bar_height资源的ID
        if (resourceId <= 0) {
            return null;
        }
        int statusBarHeight = activity.getResources().getDimensionPixelOffset(resourceId);//根据资源ID获取响应的尺寸值
        // 绘制一个和状态栏一样高的矩形
        View statusBarView = new View(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, statusBarHeight);
        statusBarView.setLayoutParams(layoutParams);
        statusBarView.setBackgroundColor(color);
        return statusBarView;
    }

    /**
     * Clears all three keys; after this, getOpenPercent divides by a zero total until opens are
     * counted again.
     */
    public void resetStats() {
        AppUtils.putLong(this.context, "pref_total_open_times", 0L);
        AppUtils.putLong(this.context, "pref_opentimes_onday", 0L);
        AppUtils.putLong(this.context, "pref_last_opened_time", 0L);
    }

    // Tints the status bar area with the given color by overlaying a view of the status bar's height
    public void applyStatusBarTint(Activity activity, int color) {
        if (activity == null) {
            return;
        }
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return;
        }
        try {
            Window window = activity.getWindow();
            // Translucent status bar
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // Returns null when the platform exposes no status_bar_height dimension. In that case
            // the translucent flag stays set on the window.
            final View statusBarView = createStatusBarView(activity, color);
            if (statusBarView == null) {
                return;
            }

            ViewGroup decorView = (ViewGroup) window.getDecorView();
            // The bar view is laid over the decor so it fills the translucent status bar area. The
            // content's first child then gets fitsSystemWindows, so its padding pushes it below
            // that area.
            decorView.addView(statusBarView);
            ViewGroup rootView = (ViewGroup) ((ViewGroup) activity.findViewById(android.R.id.content))
                    .getChildAt(0);
            // Without a root child there is nothing to pad, so the overlay is removed again rather
            // than left covering content.
            if (rootView == null) {
                ((ViewGroup) activity.getWindow().getDecorView()).removeView(statusBarView);
                return;
            }
            rootView.setFitsSystemWindows(true);
            rootView.setClipToPadding(true);
        } catch (Exception ex) {
            // Ignore
        }
    }
}
