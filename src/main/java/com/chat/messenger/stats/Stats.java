/*
 * Static init and event-logging entry points that StatsManager forwards to.
 */
package com.chat.messenger.stats;

import android.content.Context;

public class Stats {
    public static void init(Context context) {
    }

    public static void logEvent(String event) {
    }

    public static void logEvent(String event, String label) {
    }
}
