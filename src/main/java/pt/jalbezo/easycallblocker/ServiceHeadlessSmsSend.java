/*
 * A Service that rejects every bind: onBind throws UnsupportedOperationException instead of
 * returning a binder.
 */
package pt.jalbezo.easycallblocker;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class ServiceHeadlessSmsSend extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }
}
