/*
 * Robolectric tests drive the real MainActivity through grid taps, menu rows, the add app dialog,
 * category rows and back. They then check the grid, the started intents, LaunchTracker counters,
 * preferences and notifications. setUp resets the record store and installs the test messengers
 * before building the activity, so each test starts from the same two-app grid. Helpers turn UI
 * actions into calls: tapCell clicks a grid position, tapMenuRow opens the popup and clicks a row
 * by index, and typeAndWait types into the dialog and waits for the background search to settle.
 */
package com.chat.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chat.messenger.activity.AboutActivity;
import com.chat.messenger.activity.AllFreeActivity;
import com.chat.messenger.activity.ExitActivity;
import com.chat.messenger.activity.TransferActivity;
import com.chat.messenger.data.LaunchTracker;
import com.chat.messenger.model.AppInfo;
import com.chat.messenger.util.AppUtils;
import com.onechat.social.messager.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private Context context;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * The store is reset and the apps installed before setup(), because setup runs onCreate and
     * onResume, which import defaults and load the grid.
     */
    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        TestApps.resetStore();
        TestApps.installMessengers();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
    }

    private GridView grid() {
        return activity.findViewById(R.id.main_grid);
    }

    private String nameAt(int position) {
        GridView grid = grid();
        // A fresh cell is built with a null convertView, so the name comes straight from the
        // adapter rather than from laid-out children.
        View cell = grid.getAdapter().getView(position, null, grid);
        return ((TextView) cell.findViewById(R.id.free_name)).getText().toString();
    }

    private void tapCell(int position) {
        // No view is passed, and the position doubles as the id; MainActivity's onItemClick reads
        // only the position.
        grid().performItemClick(null, position, position);
    }

    /** Taps a row of the menu that the toolbar's menu button shows. */
    private void tapMenuRow(int position) {
        activity.findViewById(R.id.main_menu).performClick();
        // The popup is taken as the latest window the application shadow saw, and the menu
        // button's click must have shown it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.menu_more_list);
        View row = list.getAdapter().getView(position, null, list);
        // Row indexes follow the menu order these tests rely on: 0 clears data, 1 adds an app, 2
        // opens free apps, 3 flips notifications and 4 opens about.
        list.performItemClick(row, position, position);
    }

    /** Types into the add app box and waits until the search shows the expected number of apps. */
    private GridView typeAndWait(Dialog dialog, String text, int expected) throws Exception {
        ((EditText) dialog.findViewById(R.id.edit)).setText(text);
        GridView found = dialog.findViewById(R.id.add_app_gv);
        // The search waits for the dialog's 500 ms debounce and then runs on a background
        // executor, so the count is polled until it matches instead of read once.
        TestApps.idleUntil(() -> found.getCount() == expected);
        assertEquals(expected, found.getCount());
        // Grid visibility and the Add button follow the count, as the search result handler sets
        // them.
        assertEquals(expected > 0, found.getVisibility() == View.VISIBLE);
        assertEquals(expected > 0, dialog.findViewById(R.id.add).isEnabled());
        return found;
    }

    @Test
    public void gridListsInstalledSupportedMessengersWithTheirIcons() throws Exception {
        GridView grid = grid();
        assertEquals(2, grid.getCount());
        // The names are compared as sets because the order of two apps that were never opened is
        // not pinned down here.
        assertEquals(new HashSet<>(Arrays.asList("Alpha Chat", "Beta Chat")),
                new HashSet<>(Arrays.asList(nameAt(0), nameAt(1))));
        View cell = grid.getAdapter().getView(0, null, grid);
        AppInfo info = (AppInfo) grid.getItemAtPosition(0);
        // The cell must hold exactly the drawable object PackageManager returns for that package.
        assertSame(context.getPackageManager().getApplicationIcon(info.getPkgName()),
                ((ImageView) cell.findViewById(R.id.free_icon)).getDrawable());
    }

    @Test
    public void tapCountsTheOpenAndTheGridPutsMostOpenedFirst() {
        // Position 1 is Beta; its count goes from 0 to 1, and both tracker counters reach 1.
        tapCell(1);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(TransferActivity.class.getName(), started.getComponent().getClassName());
        AppInfo info = (AppInfo) started.getSerializableExtra("com.chat.messenger.intent.extra.APPINFO");
        assertEquals(TestApps.BETA, info.getPkgName());
        assertEquals(1, info.getPriority());
        LaunchTracker tracker = new LaunchTracker(context);
        assertEquals(1, tracker.getTodayOpenTimes());
        assertEquals(1, tracker.getTotalOpenTimes());

        // Pausing and resuming triggers onResume's reload. Beta, now at count 1 against Alpha's 0,
        // moves to position 0, and a second tap takes it to 2.
        controller.pause().resume();
        assertEquals("Beta Chat", nameAt(0));
        tapCell(0);
        info = (AppInfo) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra("com.chat.messenger.intent.extra.APPINFO");
        assertEquals(2, info.getPriority());
    }

    @Test
    public void clearDataZeroesOpenCountsAndLaunchCounters() {
        tapCell(1);
        controller.pause().resume();
        // After the reset Alpha is first again, and a new tap on Beta starts from 1 rather than 2.
        tapMenuRow(0);
        assertEquals("Alpha Chat", nameAt(0));
        assertEquals(0, new LaunchTracker(context).getTotalOpenTimes());
        assertEquals(0, new LaunchTracker(context).getTodayOpenTimes());
        tapCell(1);
        AppInfo info = (AppInfo) shadowOf(activity).getNextStartedActivity()
                .getSerializableExtra("com.chat.messenger.intent.extra.APPINFO");
        assertEquals(TestApps.BETA, info.getPkgName());
        assertEquals(1, info.getPriority());
    }

    @Test
    public void addAppFindsAnUnlistedAppByNameAndAddPutsItOnTheGrid() throws Exception {
        tapMenuRow(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The uppercase keyword checks that matching ignores case. Alpha and Beta are already
        // recorded and so excluded, leaving Gamma as the single match.
        GridView found = typeAndWait(dialog, "CHAT", 1);
        assertEquals(TestApps.GAMMA, ((AppInfo) found.getItemAtPosition(0)).getPkgName());
        // Read with default true, so this passes only if opening Add App wrote false under the
        // key.
        assertFalse(AppUtils.getBoolean(context, "pref_menu_addapp_red", true));

        // Add uses the preselected first match; the dialog closes and Gamma is appended as the
        // third cell.
        dialog.findViewById(R.id.add).performClick();
        assertFalse(dialog.isShowing());
        assertEquals(3, grid().getCount());
        assertEquals("Gamma Chat", nameAt(2));

        // This app matches too, but is neither offered nor added.
        TestApps.install("org.example.hub", "Hub Notes");
        // A second search finds Hub Notes, installed just above, as the single match for "hub",
        // and Add puts it fourth on the grid.
        tapMenuRow(1);
        dialog = ShadowDialog.getLatestDialog();
        typeAndWait(dialog, "hub", 1);
        dialog.findViewById(R.id.add).performClick();
        assertEquals(4, grid().getCount());
        assertEquals("Hub Notes", nameAt(3));
    }

    @Test
    public void addAppFindsNothingForAnEmptyBoxOrThisAppAndSearchRowOpensThePlaySearch() throws Exception {
        tapMenuRow(1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        typeAndWait(dialog, "chat", 1);
        // An emptied box returns no result, so the grid drops to 0 and Add is disabled.
        typeAndWait(dialog, "", 0);
        typeAndWait(dialog, "chat", 1);
        // Searching the app's own name finds nothing because the app's own package is never
        // offered.
        typeAndWait(dialog, context.getString(R.string.app_name), 0);

        dialog.findViewById(R.id.search_google_layout).performClick();
        // The intent comes from the application's shadow and carries the query as EXTRA_TEXT.
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(context.getString(R.string.app_name), started.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void notificationRowFlipsTheSwitchAndShowsOrCancelsTheNotification() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The first tap turns pref_show_notification on and posts one notification on the default
        // channel; the second turns it off and cancels it.
        tapMenuRow(3);
        assertTrue(AppUtils.getBoolean(context, "pref_show_notification"));
        assertEquals(1, shadowOf(manager).size());
        assertNotNull(manager.getNotificationChannel("message_channel_default"));
        tapMenuRow(3);
        assertFalse(AppUtils.getBoolean(context, "pref_show_notification"));
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void freeAppsAndAboutRowsOpenTheirScreens() {
        tapMenuRow(2);
        assertEquals(AllFreeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        tapMenuRow(4);
        assertEquals(AboutActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void categoryRowOpensOnlyThatCategory() {
        // The row is found by its String tag, which onClick passes on as extra_category, while the
        // title comes from the row's text.
        View shopping = activity.findViewById(R.id.free_install_container).findViewWithTag("shopping");
        shopping.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("shopping", started.getStringExtra("extra_category"));
        assertEquals(context.getString(R.string.ms_shopping), started.getStringExtra(Intent.EXTRA_TITLE));
        // The category screen is built from the very intent the row started, and it should list
        // six shopping apps under that title.
        AllFreeActivity free = Robolectric.buildActivity(AllFreeActivity.class, started).setup().get();
        GridView list = free.findViewById(R.id.free_apps_list);
        assertEquals(6, list.getCount());
        assertEquals(context.getString(R.string.ms_shopping), free.getTitle().toString());
    }

    @Test
    public void backOpensExitWithTodaysCountAndClosesTheMainScreen() {
        // One tap first makes today's count 1, and its Transfer intent is consumed so the next
        // started intent is the exit screen's.
        tapCell(0);
        shadowOf(activity).getNextStartedActivity();
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        Intent started = shadowOf(activity).getNextStartedActivity();
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class, started).setup().get();
        // The exit screen shows today's open count as the text "1".
        assertEquals("1", ((TextView) exit.findViewById(R.id.times_view)).getText().toString());
    }
}
