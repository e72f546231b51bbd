/*
 * On each screen unlock (ACTION_USER_PRESENT), refreshes the app notification through
 * NotificationHelper and records the unlock time in milliseconds in the default shared
 * preferences. Any other action is only logged.
 */
package pt.jalbezo.easycallblocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ReceiverOnUserPresent extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        DebugLog.log("ReceiverOnUserPresent::onReceive: "+intent.getAction());

        // The screen has been unlocked: update the notification and store the time
        if (Intent.ACTION_USER_PRESENT.equals(intent.getAction())) {
            new NotificationHelper(context).updateNotification();

            SharedPreferences.Editor preferences = PreferenceManager.getDefaultSharedPreferences(context).edit();
            // apply below saves the value asynchronously, so onReceive does not wait for the disk
            // write.
            preferences.putLong("48C72BB6C94E05F3E87AB3E7856A641C403A38", System.currentTimeMillis());
            preferences.apply();
        }
    }
}
