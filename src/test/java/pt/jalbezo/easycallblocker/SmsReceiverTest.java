/*
 * Drives the app's SMS receiver end to end: pdu hand-builds a raw message, deliver broadcasts it
 * as SMS_DELIVER and drains the looper, and the checks then read the app's blocked-message table,
 * the sms table of sms.db and the posted notification. A refused message must land only in the
 * blocked log; an allowed one goes to the sms table with a notification whose tap runs
 * ReceiverNotificationClick. The free version must store nothing.
 */
package pt.jalbezo.easycallblocker;

import android.Manifest;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import java.io.ByteArrayOutputStream;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class SmsReceiverTest extends AppTestBase {

    /** A 3GPP SMS-DELIVER PDU: no SMSC, unknown-type address, sent 2024-01-02 03:04:05 UTC, GSM 7-bit text. */
    static byte[] pdu(String number, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[] {0, 0x04, (byte) number.length(), (byte) 0x81}, 0, 4);
        // An odd digit count is padded with an F nibble: 5559876 becomes 5559876F.
        String digits = number.length() % 2 == 1 ? number + "F" : number;
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written low nibble first, so 55 59 87 6F become 0x55, 0x95, 0x78, 0xF6;
            // the number must hold decimal digits only.
            out.write(Character.digit(digits.charAt(i + 1), 16) << 4 | Character.digit(digits.charAt(i), 16));
        }
        // Zero protocol and coding bytes, then the seven timestamp bytes in swapped-nibble BCD
        // (0x42 reads as 24), then the text length counted in septets.
        out.write(new byte[] {0, 0, 0x42, 0x10, 0x20, 0x30, 0x40, 0x50, 0, (byte) text.length()}, 0, 10);
        // Seven bits per character rounded up to whole bytes: 10 characters need (70 + 7) / 8 = 9
        // bytes.
        byte[] data = new byte[(text.length() * 7 + 7) / 8];
        for (int i = 0; i < text.length(); i++) {
            // The char code is used as the septet, which matches the GSM default alphabet for
            // letters, digits and space.
            int bit = 7 * i, shift = bit % 8, septet = text.charAt(i);
            data[bit / 8] |= septet << shift;
            // At shift 0 or 1 all seven bits fit in one byte; from shift 2 on they spill, e.g.
            // character 1 at bit 7 puts one bit in byte 0 and six in byte 1.
            if (shift > 1) data[bit / 8 + 1] |= septet >> (8 - shift);
        }
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    private void deliver(String number, String text) {
        Intent intent = new Intent("android.provider.Telephony.SMS_DELIVER");
        intent.putExtra("pdus", new Object[] {pdu(number, text)});
        intent.putExtra("format", "3gpp");
        app.sendBroadcast(intent);
        idle();
    }

    /** The app's log of refused messages, one "number|body|sent" per row. */
    private String blocked() {
        SQLiteDatabase db = new CallDatabaseHelper(app).getReadableDatabase();
        // group_concat gives null for an empty table, which the tests read as nothing logged.
        String rows = DatabaseUtils.stringForQuery(db,
                "SELECT group_concat(number || '|' || body_text || '|' || datesent) FROM sms", null);
        db.close();
        return rows;
    }

    private String inbox() {
        return DatabaseUtils.stringForQuery(sms.db, "SELECT group_concat(address || '|' || body) FROM sms", null);
    }

    private Notification smsNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(18923086);
    }

    @Test
    public void refusedSmsIsLoggedAndAllowedSmsGoesToTheInboxWithANotification() throws Exception {
        // Unlike freeVersionStoresNothing, the full version is started, so messages get stored.
        startFullVersion();
        setSettings(true, "isEnabled", "blockSMS", "blockNotContact");
        grant(Manifest.permission.READ_CONTACTS);
        // Only this number is a contact, so blockNotContact refuses the other sender.
        addContact("Ann", "5551234", 0, 0);

        deliver("5559876", "Buy now 42");
        // datesent is the PDU's timestamp in epoch milliseconds, not the delivery time.
        assertEquals("5559876|Buy now 42|1704164645000", blocked());
        assertNull(inbox());
        assertNull(smsNotification());

        deliver("5551234", "See you at 8");
        assertEquals("5551234|See you at 8", inbox());
        assertEquals("5559876|Buy now 42|1704164645000", blocked());
        Notification notification = smsNotification();
        assertEquals("5551234", notification.extras.getString(Notification.EXTRA_TITLE));
        assertTrue(shadowOf(notification.contentIntent).isBroadcastIntent());
        assertEquals(ReceiverNotificationClick.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        // The tap marks the message seen and, after a short delay, opens the messaging app.
        notification.contentIntent.send();
        idle();
        assertEquals(1, DatabaseUtils.queryNumEntries(sms.db, "sms", "seen = 1"));
        // Awaited because the messaging app opens only after a delay.
        Intent started = awaitStartedActivity();
        assertEquals(Intent.ACTION_MAIN, started.getAction());
        assertEquals("vnd.android-dir/mms-sms", started.getType());
    }

    @Test
    public void freeVersionStoresNothing() {
        // Same settings and sender as above but the free version: no table and no notification
        // gets anything.
        setSettings(true, "isEnabled", "blockSMS", "blockNotContact");
        grant(Manifest.permission.READ_CONTACTS);
        deliver("5559876", "Buy now");
        assertNull(blocked());
        assertNull(inbox());
        assertNull(smsNotification());
    }
}
