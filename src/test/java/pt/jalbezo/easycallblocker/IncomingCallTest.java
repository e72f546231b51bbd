/*
 * Drives the incoming-call path under SDK 28. A proxy stands in for the telephony service and
 * records each endCall, then a ringing PHONE_STATE broadcast is sent for a number. A contact's
 * call must go through. Any other number must be ended, its call-log row rewritten, and the number
 * stored in the app's own calls database.
 */
package pt.jalbezo.easycallblocker;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.os.IInterface;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** API 35's ITelephony has no endCall(); API 28's has. */
@Config(sdk = 28)
public class IncomingCallTest extends AppTestBase {

    /**
     * Filled by the proxy's endCall; its size is the number of calls hung up.
     */
    private final List<String> ended = new ArrayList<>();

    /** The phone's telephony service, as the host registers it: endCall answers true. */
    @SuppressWarnings("unchecked")
    private void registerTelephony() throws Exception {
        Class<?> telephony = Class.forName("com.android.internal.telephony.ITelephony");
        // A dynamic proxy implements the binder interface, which is internal and reachable only by
        // name through Class.forName.
        Object service = Proxy.newProxyInstance(telephony.getClassLoader(),
                new Class<?>[]{telephony}, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "endCall": ended.add("endCall"); return true;
                        case "asBinder": return null;
                        // Object methods such as hashCode and equals are also sent through this
                        // handler, because the proxy implements them the same way.
                        case "hashCode": return 0;
                        case "equals": return proxy == args[0];
                        default: return method.getReturnType() == boolean.class ? false : null;
                    }
                });
        ShadowServiceManager.addBinderService(Context.TELEPHONY_SERVICE,
                (Class<? extends IInterface>) telephony, (IInterface) service);
    }

    private void ring(String number) {
        app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE")
                .putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_RINGING)
                .putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        // Runs the queued main-looper work, so the receiver has acted before the test reads ended.
        idle();
    }

    @Test
    public void refusedCallIsEndedLoggedAndItsCallLogEntryRewritten() throws Exception {
        registerTelephony();
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG);
        setSettings(true, "isEnabled", "blockNotContact");
        addContact("Ann", "111", 0, 0);
        ContentValues entry = new ContentValues();
        entry.put("number", "555");
        entry.put("date", System.currentTimeMillis());
        entry.put("type", 1);
        // Type 1 is an incoming call in the call log. This row stands for the call about to be
        // refused, and its id is kept to find the row after the rewrite.
        long id = callLog.db.insert("calls", null, entry);

        ring("111");
        assertTrue(ended.isEmpty());

        ring("555");
        assertEquals(1, ended.size());
        String[] entryId = {"" + id};
        // Polls instead of checking once, since the row may change only after idle returns. Type 3
        // is a missed call and new = 0 marks it as seen.
        await(() -> DatabaseUtils.longForQuery(callLog.db,
                "SELECT COUNT(*) FROM calls WHERE type = 3 AND new = 0 AND _id = ?", entryId) == 1);
        // The app's own database must hold exactly one row, for the refused number; the contact's
        // call adds none.
        try (Cursor c = new CallDatabaseHelper(app).getReadableDatabase()
                .rawQuery("SELECT number FROM calls", null)) {
            assertEquals(1, c.getCount());
            c.moveToFirst();
            assertEquals("555", c.getString(0));
        }
    }
}
