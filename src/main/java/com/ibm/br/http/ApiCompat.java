/*
 * Gathers static wrappers that each forward to one Android platform call and return its result
 * unchanged. No API-level check is made here, so callers must reach these only on devices that
 * provide the call.
 */
package com.ibm.br.http;

import android.app.NotificationChannel;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;

import com.ibm.br.epod.ui.activity.DamageTrackingActivity;
import com.ibm.br.epod.ui.activity.HomeActivity;

public final class ApiCompat {

    public static int getColor(DamageTrackingActivity activity, int color){
        return activity.getColor(color);
    }

    public static NotificationChannel newNotificationChannel(String channelId, CharSequence channelName, int importance){
        return new NotificationChannel(channelId, channelName, importance);
    }

    /**
     * Returns what the platform call returns: the first matching sticky broadcast Intent, or null
     * when there is none.
     */
    public static Intent registerReceiver(HomeActivity activity, BroadcastReceiver broadcastReceiver, final IntentFilter intentFilter, final int flag){
        return activity.registerReceiver(broadcastReceiver,  intentFilter, flag);
    }
}
