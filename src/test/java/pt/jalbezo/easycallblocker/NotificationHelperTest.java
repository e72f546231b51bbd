/*
 * Checks the status notification that NotificationHelper posts. It appears only while isEnabled
 * and isNotifEnabled are on and at least one option is chosen. Its title, text and expanded text
 * are built from the options that are on: blocking options go one per line in the expanded text,
 * and the not-favourite option counts only in the full version.
 */
package pt.jalbezo.easycallblocker;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class NotificationHelperTest extends AppTestBase {
    private static final String[] OPTIONS = {"confirmOutgoingCalls", "blockNoNumberCalls", "blockNotContact",
            "blockNotFav", "blockAllCalls", "blockSMS"};

    /** Only the given options on, then the status notification as the helper leaves it. */
    private Notification notifyWith(String... options) {
        setSettings(false, OPTIONS);
        setSettings(true, options);
        new NotificationHelper(app).updateNotification();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Returns null when nothing is posted under that id, which the first test relies on.
        return shadowOf(nm).getNotification(18637286);
    }

    private void assertTexts(Notification n, int title, String text, String bigText) {
        assertEquals(app.getString(title), String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(text, String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        CharSequence big = n.extras.getCharSequence(Notification.EXTRA_BIG_TEXT);
        // A missing expanded text compares as null instead of throwing on toString.
        assertEquals(bigText, big == null ? null : big.toString());
    }

    @Test
    public void shownWhileEnabledWithTheNotificationOptionAndSomeOption() {
        setSettings(true, "isEnabled", "isNotifEnabled");
        // With no option on, nothing is posted, even though both switches are on.
        assertNull(notifyWith());
        assertNotNull(notifyWith("blockAllCalls"));
        setSettings(false, "isNotifEnabled");
        assertNull(notifyWith("blockAllCalls"));
        setSettings(true, "isNotifEnabled");
        setSettings(false, "isEnabled");
        assertNull(notifyWith("blockAllCalls"));
    }

    @Test
    public void textsFollowTheOptions() {
        setSettings(true, "isEnabled", "isNotifEnabled");
        String confirm = app.getString(R.string.aa_sett_confirmoutgoingcalls);
        String noNumber = app.getString(R.string.aa_sett_blocknonumbercalls);
        String notContact = app.getString(R.string.aa_sett_blocknotcontact);
        String notFav = app.getString(R.string.aa_sett_blocknotfav);
        String all = app.getString(R.string.aa_sett_blockAllCalls);

        // SMS blocking alone keeps the app name as the title, with an empty text and no expanded
        // text.
        assertTexts(notifyWith("blockSMS"), R.string.app_name, "", null);
        // Confirming outgoing calls is not a blocking option, so the title stays the app name and
        // there is no expanded text.
        assertTexts(notifyWith("confirmOutgoingCalls"), R.string.app_name, confirm, null);
        // The short text shows the confirm option when it is on, otherwise the last blocking
        // option listed; one blocking option fills both texts.
        assertTexts(notifyWith("blockNoNumberCalls"), R.string.aa_notif_blocking_some, noNumber, noNumber);
        Notification n = notifyWith("blockNoNumberCalls", "blockSMS");
        // Blocking SMS as well appends its wording to the title after a space.
        assertEquals(app.getString(R.string.aa_notif_blocking_some) + " " + app.getString(R.string.aa_notif_smss),
                n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        // blockAllCalls switches the title to the all-blocked wording. The expanded text lists the
        // blocking options in fixed order, no-number, not-contact then all, joined by newlines,
        // and leaves out the confirm option.
        assertTexts(notifyWith("blockNoNumberCalls", "blockNotContact", "blockAllCalls", "confirmOutgoingCalls"),
                R.string.aa_notif_blocking_all, confirm, noNumber + "\n" + notContact + "\n" + all);
        // The free version leaves the not-favourite option out of both texts.
        assertTexts(notifyWith("blockNoNumberCalls", "blockNotContact", "blockNotFav"),
                R.string.aa_notif_blocking_some, notContact, noNumber + "\n" + notContact);

        // A new process reading the full version's stored status.
        settings().edit().putString("bStatus", LicenseManager.md5Hex("individual_contacts")).commit();
        // Clearing the flag makes the next read see the stored full-version digest, so the
        // not-favourite option now appears in both texts.
        ReflectionHelpers.setStaticField(LicenseManager.class, "isBlockingStatusChecked", false);
        assertTexts(notifyWith("blockNoNumberCalls", "blockNotContact", "blockNotFav"),
                R.string.aa_notif_blocking_some, notFav, noNumber + "\n" + notContact + "\n" + notFav);
    }
}
