/*
 * A BroadcastReceiver whose onReceive throws UnsupportedOperationException for every broadcast it
 * gets.
 */
package pt.jalbezo.easycallblocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ReceiverEcbMms extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
