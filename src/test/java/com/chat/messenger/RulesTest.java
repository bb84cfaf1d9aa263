/*
 * Checks three data rules under Robolectric. LaunchTracker's count of today's opens resets once
 * the saved last-open time falls before today's start. Seeding AppOpenRecordStore again keeps
 * existing open counts, drops packages that were uninstalled and adds reinstalled ones back at
 * zero. AppRepository's category lookup returns sites in their listed order, capped by a limit,
 * and null for a category it does not know. setUp resets the store singleton, so each test's
 * getInstance call opens that test's own database.
 */
package com.chat.messenger;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;

import com.chat.messenger.data.AppRepository;
import com.chat.messenger.data.LaunchTracker;
import com.chat.messenger.database.AppOpenRecordStore;
import com.chat.messenger.model.AppInfo;
import com.chat.messenger.util.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules behind the screens: the day's launch count, the stored open counts, the site categories.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        TestApps.resetStore();
    }

    /**
     * Turns each record into "package=priority" so that one assertEquals compares a whole list and
     * its order; for example, BETA with priority 4 becomes BETA + "=4".
     */
    private static List<String> packages(List<AppInfo> apps) {
        List<String> result = new ArrayList<>();
        for (AppInfo app : apps) {
            result.add(app.getPkgName() + "=" + app.getPriority());
        }
        return result;
    }

    @Test
    public void launchesOfAnEarlierDayReadAsZeroAndTheNextOpenStartsTheDayAtOne() {
        LaunchTracker tracker = new LaunchTracker(app);
        tracker.recordOpen();
        tracker.recordOpen();
        // Sets the saved last-open time to just before today's start, so the two opens recorded
        // above now belong to an earlier day.
        AppUtils.putLong(app, "pref_last_opened_time", AppUtils.getTodayStartTime() - 1);
        // The stored count of 2 belongs to the earlier day, so reading it gives 0, not 2.
        assertEquals(0, tracker.getTodayOpenTimes());
        // The first open of the new day starts the count at 1 rather than continuing to 3.
        tracker.recordOpen();
        assertEquals(1, tracker.getTodayOpenTimes());
    }

    @Test
    public void seedingAgainKeepsOpenCountsAndDropsAppsThatAreGone() throws Exception {
        TestApps.installMessengers();
        AppOpenRecordStore store = AppOpenRecordStore.getInstance(app);
        store.importDefaultRecords();
        AppInfo beta = new AppInfo();
        beta.setPkgName(TestApps.BETA);
        // Priority holds the open count here, so BETA is stored as opened four times.
        beta.setPriority(4);
        store.updateOpenStats(beta);
        // BETA already has a record from the seeding, so inserting it again is refused.
        assertFalse(store.insertRecord(beta));

        store.importDefaultRecords();
        // Seeding again kept BETA at 4, and BETA is listed before ALPHA at 0; GAMMA never appears
        // because it is off the supported list.
        assertEquals(Arrays.asList(TestApps.BETA + "=4", TestApps.ALPHA + "=0"), packages(store.queryRecords()));

        // Both the launcher activity and the package are removed, so BETA counts as uninstalled.
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(TestApps.BETA, TestApps.BETA + ".Main"));
        shadowOf(app.getPackageManager()).removePackage(TestApps.BETA);
        store.importDefaultRecords();
        assertEquals(Arrays.asList(TestApps.ALPHA + "=0"), packages(store.queryRecords()));
        TestApps.install(TestApps.BETA, "Beta Chat");
        store.importDefaultRecords();
        // After reinstalling, BETA comes back at 0: its old count of 4 was dropped along with its
        // record.
        assertEquals(Arrays.asList(TestApps.ALPHA + "=0", TestApps.BETA + "=0"), packages(store.queryRecords()));
    }

    @Test
    public void categoriesKeepTheSiteOrderUpToTheLimitAndAnUnknownOneHasNone() {
        AppRepository repository = new AppRepository(app);
        List<String> names = new ArrayList<>();
        // A limit of 4 keeps the first four shopping sites in their listed order.
        for (AppInfo site : repository.getAppsByCategory("shopping", 4)) {
            names.add(site.getAppName());
        }
        assertEquals(Arrays.asList("Amazon", "eBay", "Walmart", "Aliexpress"), names);
        // A limit of 0 returns the whole category: 33 social sites and 15 entertainment sites.
        assertEquals(33, repository.getAppsByCategory("social", 0).size());
        assertEquals(15, repository.getAppsByCategory("entertainment", 0).size());
        // An unknown category returns null, not an empty list.
        assertNull(repository.getAppsByCategory("news", 0));
    }
}
