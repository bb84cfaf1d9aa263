/*
 * Starts the splash screen as a fresh launcher-style task when a broadcast with the startup action
 * arrives, and ignores null arguments and any other action.
 */
package com.chat.messenger.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.chat.messenger.activity.SplashActivity;

public class NotificationReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (context != null && intent != null
                && "com.chat.messenger.intent.action.ACTION_STARTUP_APP".equals(intent.getAction())) {
            Intent launchIntent = new Intent(context, SplashActivity.class);
            launchIntent.setPackage(null);
            launchIntent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
            launchIntent.setAction(Intent.ACTION_MAIN);
            launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            // NEW_TASK is needed because a receiver's Context is not an Activity.
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
    }
}
