package com.chat.messenger;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.chat.messenger.database.AppOpenRecordStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Test helpers: other apps on the fake phone, and waiting for work that the app posts.
 */
public final class TestApps {

    /** Two supported messengers of R.array.default_support_app_list and one app off the list. */
    public static final String ALPHA = "com.whatsapp";
    public static final String BETA = "org.telegram.messenger";
    public static final String GAMMA = "com.example.gamma";

    private TestApps() {
    }

    /** Installs a package whose entry activity PackageName.Main is shown by the launcher. */
    public static void install(String pkg, String label) throws Exception {
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        ComponentName component = new ComponentName(pkg, pkg + ".Main");
        ActivityInfo activity = pm.addActivityIfNotPresent(component);
        activity.nonLocalizedLabel = label;
        activity.applicationInfo.nonLocalizedLabel = label;
        pm.addOrUpdateActivity(activity);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(component, filter);
        pm.setApplicationIcon(pkg, new ColorDrawable(label.hashCode()));
    }

    public static void installMessengers() throws Exception {
        install(ALPHA, "Alpha Chat");
        install(BETA, "Beta Chat");
        install(GAMMA, "Gamma Chat");
    }

    /**
     * Each test has a new application and data folder, but AppOpenRecordStore's singleton outlives
     * them in the test JVM: drop it so the store opens this test's database.
     */
    public static void resetStore() throws Exception {
        Field instance = AppOpenRecordStore.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Runs the main looper until the condition holds: AsyncTask results come from another thread. */
    public static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }
}
