/*
 * Exercises About, RateDialog, TransferActivity and ExitActivity under Robolectric, reading what
 * each screen opened by popping the application's recorded activity starts. The helpers build
 * fresh screens for each step. rate() opens About, taps its rate row and sets the stars on the
 * dialog that appears. transfer() passes an AppInfo whose priority carries how many times the app
 * has been opened. feedbackMail() unwraps the chooser that feedback starts and returns the mail
 * inside it after checking its action and type.
 */
package com.chat.messenger.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.RatingBar;
import android.widget.TextView;

import com.chat.messenger.TestApps;
import com.chat.messenger.data.LaunchTracker;
import com.chat.messenger.dialog.RateDialog;
import com.chat.messenger.model.AppInfo;
import com.onechat.social.messager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * About, its rate dialog, the screen between a tap and the opened app, and the exit screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestApps.resetStore();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private AboutActivity about() {
        return Robolectric.buildActivity(AboutActivity.class).setup().get();
    }

    /** The mail inside the chooser that feedback opens. */
    private Intent feedbackMail() {
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the mail as its EXTRA_INTENT; the message/rfc822 type limits the
        // choice to mail apps.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());
        return mail;
    }

    private RateDialog rate(float stars) {
        about().findViewById(R.id.ms_rate_us_layout).performClick();
        // getLatestDialog returns the most recently shown dialog, which here is the one the rate
        // row just opened.
        RateDialog dialog = (RateDialog) ShadowDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratebar)).setRating(stars);
        return dialog;
    }

    private static String okLabel(Dialog dialog) {
        return ((TextView) dialog.findViewById(R.id.dlg_ok)).getText().toString();
    }

    private AppInfo target(int opens) {
        AppInfo info = new AppInfo();
        // Targets ALPHA with entry activity ALPHA.Main, the same component that TestApps.install
        // declares, so the later launch can resolve when ALPHA is installed.
        info.setPkgName(TestApps.ALPHA);
        info.setEntryName(TestApps.ALPHA + ".Main");
        info.setPriority(opens);
        return info;
    }

    private TransferActivity transfer(AppInfo info) {
        // The AppInfo travels as a serializable extra under this key, which is the key
        // TransferActivity reads it from.
        Intent intent = new Intent(app, TransferActivity.class).putExtra("com.chat.messenger.intent.extra.APPINFO", info);
        return Robolectric.buildActivity(TransferActivity.class, intent).setup().get();
    }

    @Test
    public void aboutShowsTheVersionOpensThePrivacyLinkAndMailsFeedbackWithSystemInfo() {
        AboutActivity about = about();
        assertEquals("V1.0-201801121111", text(about, R.id.ms_version));
        about.findViewById(R.id.about_privacy).performClick();
        Intent privacy = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, privacy.getAction());
        assertEquals(Uri.parse("https://www.privacy-policy.example/"), privacy.getData());

        about.findViewById(R.id.ms_feedback_layout).performClick();
        Intent mail = feedbackMail();
        // The About feedback body starts with system info giving app version 1.0 and the device
        // model.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).startsWith("System info(App 1.0, Model "));
        // No package is set on the mail, so the chooser, not the app, decides which mail client
        // handles it.
        assertNull(mail.getPackage());
    }

    @Test
    public void fiveStarsOpenTheStorePageInTheStoreAppOnlyWhenItIsInstalled() throws Exception {
        RateDialog dialog = rate(5);
        // At five stars, the OK button reads as the rate-us action.
        assertEquals(app.getString(R.string.ms_rate_us), okLabel(dialog));
        dialog.findViewById(R.id.dlg_ok).performClick();
        // Tapping OK also dismisses the dialog.
        assertFalse(dialog.isShowing());
        Intent web = shadowOf(app).getNextStartedActivity();
        // With no store app installed, the store page opens as an ordinary web link.
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=com.onechat.social.messager"), web.getData());

        TestApps.install("com.android.vending", "Store");
        rate(5).findViewById(R.id.dlg_ok).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        // Once the store package is installed, the same tap uses the market scheme and pins the
        // intent to that package.
        assertEquals(Uri.parse("market://details?id=com.onechat.social.messager"), store.getData());
        assertEquals("com.android.vending", store.getPackage());
    }

    @Test
    public void fewerStarsTurnOkIntoFeedbackAndCancelOnlyCloses() {
        RateDialog dialog = rate(3);
        // At three stars, the OK label switches to feedback, and tapping it starts the feedback
        // chooser instead of the store.
        assertEquals(app.getString(R.string.ms_feedback), okLabel(dialog));
        dialog.findViewById(R.id.dlg_ok).performClick();
        // This dialog's feedback mail starts its system info with the app's name.
        assertTrue(feedbackMail().getStringExtra(Intent.EXTRA_TEXT).startsWith("System info(App Messenger Hub, "));

        dialog = rate(5);
        dialog.findViewById(R.id.dlg_cancel).performClick();
        assertFalse(dialog.isShowing());
        // Cancel starts nothing; building About inside rate() records no start either, so the
        // queue is empty.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void transferShowsTheOrdinalAndOpensTheAppASecondLater() throws Exception {
        TestApps.install(TestApps.ALPHA, "Alpha Chat");
        TransferActivity transfer = transfer(target(2));
        // A priority of 2 gives the ordinal "2nd", and nothing has been launched yet because the
        // launch is delayed.
        assertEquals("This is the 2nd time you open it", text(transfer, R.id.open_times));
        assertNull(shadowOf(app).getNextStartedActivity());

        // One second of looper time runs the delayed launch, which starts ALPHA.Main in a new task
        // and finishes the transfer screen.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(TestApps.ALPHA + ".Main", started.getComponent().getClassName());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue(transfer.isFinishing());
    }

    @Test
    public void transferOrdinalsAndAToastForAnAppThatIsGone() {
        // The ordinals cover 1st, 3rd and 12th; 12 takes "th", not "nd".
        assertEquals("This is the 1st time you open it", text(transfer(target(1)), R.id.open_times));
        assertEquals("This is the 3rd time you open it", text(transfer(target(3)), R.id.open_times));
        assertEquals("This is the 12th time you open it", text(transfer(target(12)), R.id.open_times));

        // With activity checking on, a start that resolves to no installed activity throws; ALPHA
        // is not installed in this test, so the delayed launch fails, a not-installed toast is
        // shown and the screen finishes.
        shadowOf(app).checkActivities(true);
        TransferActivity transfer = transfer(target(4));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(app.getString(R.string.ms_app_not_installed), ShadowToast.getTextOfLatestToast());
        assertTrue(transfer.isFinishing());
    }

    @Test
    public void exitShowsTodaysCountAndItsCloseIconFinishes() {
        LaunchTracker tracker = new LaunchTracker(app);
        // Two opens recorded today make the exit screen show "2".
        tracker.recordOpen();
        tracker.recordOpen();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        assertEquals("2", text(exit, R.id.times_view));
        exit.findViewById(R.id.popup_action_bar_close_icon).performClick();
        assertTrue(exit.isFinishing());
    }
}
