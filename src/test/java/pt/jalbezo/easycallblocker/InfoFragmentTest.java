/*
 * Tests the information screen. With a stored time a day old and no boot seen, a warning opening
 * with the no-boot text shows. After BOOT_COMPLETED and USER_PRESENT broadcasts, the screen hides
 * the warning, shows the ok view, and the status notification is posted. The second test checks
 * that contacts sent to voicemail are listed in a grid only when there are some.
 */
package pt.jalbezo.easycallblocker;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InfoFragmentTest extends AppTestBase {

    private Activity openInfo() {
        // Index 4 of the main screen's sections is the information screen.
        return openSection(startMain(), 4);
    }

    private int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    @Test
    public void bootAndUnlockClearTheWarningAndUnlockRefreshesTheNotification() {
        // The phone has been up a while: Robolectric's elapsedRealtime stands still (~100 ms) while
        // the app's System.currentTimeMillis() runs, so otherwise the phone seems to boot anew.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(1));
        grant(Manifest.permission.READ_CONTACTS);
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putLong("51D53DB0D45118E2", System.currentTimeMillis() - 86400000L).commit();

        Activity activity = openInfo();
        assertEquals(View.VISIBLE, visibility(activity, R.id.info_fragment_scroll));
        String warning = ((TextView) activity.findViewById(R.id.info_fragment_boot_text)).getText().toString();
        // The shown text is the failure message, so a mismatch prints what was displayed; only the
        // start is compared, as the warning may carry more text after it.
        assertTrue(warning, warning.startsWith(activity.getString(R.string.aa_info_fragment_no_boot)));

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        idle();
        // The options are set after the boot broadcast and before the unlock one, so the
        // notification found below can only come from the unlock.
        setSettings(true, "isEnabled", "isNotifEnabled", "blockAllCalls");
        app.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertNotNull(shadowOf(nm).getNotification(18637286));

        activity = openInfo();
        assertEquals(View.GONE, visibility(activity, R.id.info_fragment_scroll));
        assertEquals(View.VISIBLE, visibility(activity, R.id.info_fragment_ok));
    }

    /** The contacts come from a CursorLoader (an AsyncTask): wait until the grid has its cursor. */
    private Activity openInfoAndLoad() throws InterruptedException {
        Activity activity = openInfo();
        GridView grid = (GridView) activity.findViewById(R.id.infoContactsGridView);
        // getCursor stays null until the loader delivers its result, so the test polls instead of
        // reading the grid at once.
        await(() -> ((ContactAdapter) grid.getAdapter()).getCursor() != null);
        return activity;
    }

    @Test
    public void contactsSentToVoicemailAreListedWhenThereAreSome() throws Exception {
        grant(Manifest.permission.READ_CONTACTS);
        addContact("Cid", "333", 0, 0);
        Activity activity = openInfoAndLoad();
        // A single contact not sent to voicemail leaves the section hidden.
        assertEquals(View.GONE, visibility(activity, R.id.info_fragment_contacts));

        addContact("Bob", "222", 1, 0);
        addContact("Ann", "111", 1, 0);
        // The screen is opened anew, so the loader queries again and sees the two new voicemail
        // contacts.
        activity = openInfoAndLoad();
        GridView grid = (GridView) activity.findViewById(R.id.infoContactsGridView);
        assertEquals(2, grid.getAdapter().getCount());
        // The contact added second comes first, so the rows are not in insertion order; column 0
        // holds the display name.
        assertEquals("Ann", ((Cursor) grid.getAdapter().getItem(0)).getString(0));
        assertEquals(View.VISIBLE, visibility(activity, R.id.info_fragment_contacts));
        assertEquals(activity.getString(R.string.aa_info_fragment),
                ((TextView) activity.findViewById(R.id.info_fragment_text)).getText().toString());
    }
}
