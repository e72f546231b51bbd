/*
 * Handles a tap on an SMS notification. It reads the "smsUri" extra, marks that message row as
 * seen through the content resolver, then opens the messaging app from a background thread after a
 * short pause.
 */
package pt.jalbezo.easycallblocker;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class ReceiverNotificationClick extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Gather the data from the intent
        final Bundle data = intent.getExtras();

        // Both notification builders store the URI as a string under "smsUri", so this key must be
        // present in the extras.
        final Uri smsUri = Uri.parse(data.getString("smsUri"));

        // Mark the message as seen
        ContentValues values = new ContentValues();
        values.put("seen", true);
        context.getContentResolver().update(smsUri, values, null, null);

        // Open the messaging app after a short delay
        new Thread() {
            public void run() {
                try {
                    // The 300 ms wait runs off the main thread, so onReceive returns at once. An
                    // interrupt only cuts the wait short.
                    Thread.sleep(300);
                } catch (InterruptedException ignored) {
                }

                Intent smsIntent = new Intent(Intent.ACTION_MAIN, smsUri);
                smsIntent.setType("vnd.android-dir/mms-sms");
                smsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(smsIntent);
            }
        }.start();
    }
}
