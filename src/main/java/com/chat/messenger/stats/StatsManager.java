/*
 * Lazily created single shared instance that forwards init and event logging to Stats.
 */
package com.chat.messenger.stats;

import android.content.Context;

public class StatsManager {
    private static StatsManager instance;

    private Context context;

    private StatsManager() {
    }

    public static StatsManager getInstance(Context context) {
        // Unlocked null check first, then a synchronized recheck, so concurrent first calls still
        // create only one instance.
        if (instance == null) {
            createInstance();
        }
        // Every call replaces the stored Context, so initStats uses whichever Context was passed
        // last.
        instance.setContext(context);
        return instance;
    }

    private static synchronized void createInstance() {
        if (instance == null) {
            instance = new StatsManager();
        }
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public void initStats() {
        Stats.init(context);
    }

    public void logEvent(String event) {
        Stats.logEvent(event);
    }

    public void logEvent(String event, String value) {
        Stats.logEvent(event, value);
    }
}
