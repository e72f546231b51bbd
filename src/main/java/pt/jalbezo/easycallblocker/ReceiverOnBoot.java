/*
 * Acts only on BOOT_COMPLETED; other actions are only logged. It rebuilds the status notification
 * first, then records the current time in the default shared preferences. apply returns without
 * waiting for the write to reach disk.
 */
package pt.jalbezo.easycallblocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * On each boot, this refreshes the status notification and stores the boot time that
 * InfoFragment reads.
 */
public class ReceiverOnBoot extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log("ReceiverOnBoot::onReceive: "+intent.getAction());

        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            new NotificationHelper(context).updateNotification();

            SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // The value is milliseconds since the epoch, under the key InfoFragment reads.
            preferences.putLong("4EC02FB6E24B07C9F676B1FFB374", System.currentTimeMillis());
            preferences.apply();
        }
    }
}
