/*
 * Drives the app from its launcher entry. launch() resolves the manifest's launch intent, checks
 * that it targets SplashActivity and builds that activity. startMain() then checks that the splash
 * is finishing and builds MainActivity from the intent the splash started. The tests leave the
 * splash either by tapping the countdown or by waiting it out, and they check the saved switch
 * that decides whether the splash posts a notification whose tap reopens it.
 */
package com.chat.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import com.chat.messenger.activity.SplashActivity;
import com.chat.messenger.util.AppUtils;
import com.chat.messenger.view.CountDownView;
import com.onechat.social.messager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: the launcher entry of the manifest, the splash and its notification, the main screen.
 * README's start command runs the first test, which prints the main screen it reaches.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestApps.resetStore();
    }

    private SplashActivity launch() {
        // getLaunchIntentForPackage finds the activity that the manifest declares as the launcher
        // entry, so the assertion below fails if that entry points anywhere else.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        // setup() takes the activity through create, start and resume, so the countdown is
        // running, and any notification is already posted, when this returns.
        return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
    }

    private MainActivity startMain(SplashActivity splash) {
        // startMain must follow a splash exit: getNextStartedActivity pops the oldest recorded
        // start, and with nothing recorded it returns null and the next line throws.
        assertTrue(splash.isFinishing());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, started).setup().get();
    }

    @Test
    public void launcherEntryShowsSplashAndATapOnItsCountdownOpensTheMainScreen() throws Exception {
        TestApps.installMessengers();
        SplashActivity splash = launch();
        CountDownView countDown = splash.findViewById(R.id.countdown_view);
        // Before any tick, the countdown shows the full five seconds next to its skip label.
        assertEquals("5 SKIP", countDown.getText().toString());
        countDown.performClick();
        MainActivity main = startMain(splash);

        GridView grid = main.findViewById(R.id.main_grid);
        // Inflates each grid item through the adapter with no recycled view and reads its name
        // field, to build a printable listing of the main screen.
        StringBuilder screen = new StringBuilder("Main screen: " + main.getTitle() + "\n");
        for (int i = 0; i < grid.getCount(); i++) {
            TextView name = grid.getAdapter().getView(i, null, grid).findViewById(R.id.free_name);
            screen.append("  messenger ").append(i + 1).append(": ").append(name.getText()).append('\n');
        }
        System.out.print(screen);
        // Of the three installed apps, only the two on the supported list reach the grid.
        assertEquals(2, grid.getCount());
    }

    @Test
    public void splashOpensTheMainScreenWhenItsFiveSecondsAreOver() throws Exception {
        SplashActivity splash = launch();
        // The countdown measures real time; its ticks run on the main looper.
        Thread.sleep(5100);
        // Six seconds of looper time runs every tick that was posted during the countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        startMain(splash);
    }

    @Test
    public void splashFollowsTheSavedSwitchAndANotificationTapReopensTheSplash() throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The switch is saved before launch() because the splash reads it while it starts.
        AppUtils.putBoolean(app, "pref_show_notification", true);
        launch();
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("message_channel_default", notification.getChannelId());
        assertEquals(app.getString(R.string.ms_notification_title),
                notification.extras.getString(Notification.EXTRA_TITLE));

        // Drops any starts recorded so far, so the read below sees only what the notification's
        // intent starts.
        shadowOf(app).clearNextStartedActivities();
        notification.contentIntent.send();
        // Sending the PendingIntent delivers its start through the main looper, so the looper must
        // idle before the start is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), started.getComponent().getClassName());

        AppUtils.putBoolean(app, "pref_show_notification", false);
        launch();
        // The count falls from 1 to 0, so a launch with the switch off leaves no notification in
        // place, including the earlier one.
        assertEquals(0, shadowOf(manager).size());
    }
}
