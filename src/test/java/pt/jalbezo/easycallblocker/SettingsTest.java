/*
 * Robolectric tests of the settings switches on the main screen. Each test seeds stored settings,
 * permissions or the default SMS package through AppTestBase helpers, then starts the free or full
 * version into the activity field, which click and the lookups below need set. click performs a
 * real click and drains the looper, so any save, permission request, dialog or notification has
 * already happened before the test reads the switch, the stored boolean, the latest dialog or the
 * status notification.
 */
package pt.jalbezo.easycallblocker;

import android.Manifest;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.widget.CompoundButton;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SettingsTest extends AppTestBase {
    /**
     * Kept in the same order as Constants.settingKeys, because the key-saving test pairs the two
     * by index; the master enabledSwitch is left out, since it is what enables these.
     */
    private static final int[] SWITCHES = {R.id.confirmoutgoingcallsSwitch, R.id.blocknonumberSwitch,
            R.id.blockNotContactSwitch, R.id.blocknotfavSwitch, R.id.blockallSwitch,
            R.id.notifyIconCheckBox, R.id.blocksmsSwitch};
    private ActivityMain activity;

    /**
     * Returns the button so the caller can assert the state the click left it in.
     */
    private CompoundButton click(int id) {
        CompoundButton button = (CompoundButton) activity.findViewById(id);
        button.performClick();
        idle();
        return button;
    }

    /**
     * Null while nothing is posted under this id; the tests tie its presence to the master switch.
     */
    private Object statusNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(18637286);
    }

    @Test
    public void masterSwitchSavesEnablesTheSwitchesAndRefreshesTheNotification() {
        // The notification setting is stored on but isEnabled is not, so the app reads as off: the
        // switches start disabled and no notification shows.
        setSettings(true, "isNotifEnabled", "blockAllCalls");
        activity = startMain();
        for (int id : SWITCHES) assertFalse(activity.findViewById(id).isEnabled());
        assertNull(statusNotification());

        assertTrue(click(R.id.enabledSwitch).isChecked());
        assertTrue(settings().getBoolean("isEnabled", false));
        for (int id : SWITCHES) assertTrue(activity.findViewById(id).isEnabled());
        assertNotNull(statusNotification());

        click(R.id.enabledSwitch);
        assertFalse(settings().getBoolean("isEnabled", true));
        for (int id : SWITCHES) assertFalse(activity.findViewById(id).isEnabled());
        assertNull(statusNotification());
    }

    @Test
    public void eachSwitchSavesItsKeyOnceItsPermissionsAreGranted() {
        // Every permission any switch may ask for, plus this app as default SMS app, so no switch
        // stops to ask.
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CALL_PHONE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.PROCESS_OUTGOING_CALLS, Manifest.permission.WRITE_CALL_LOG);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        // Full version, so the not-favourite and SMS switches are not refused with the trial
        // dialog.
        activity = startFullVersion();
        click(R.id.enabledSwitch);
        // Each click must turn one switch on and store true under the key at the same index.
        for (int i = 0; i < SWITCHES.length; i++) {
            String key = Constants.settingKeys[i];
            assertTrue(key, click(SWITCHES[i]).isChecked());
            assertTrue(key, settings().getBoolean(key, false));
        }
        // No dialog and no permission request show that no switch was refused along the way.
        assertNull(ShadowDialog.getLatestDialog());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        click(R.id.blockallSwitch);
        assertFalse(settings().getBoolean("blockAllCalls", true));
    }

    @Test
    public void aSwitchMissingPermissionsAsksForThemAndGoesBackOff() {
        // Nothing is granted in this test.
        setSettings(true, "isEnabled", "confirmOutgoingCalls", "blockAllCalls");
        activity = startMain();
        // A stored switch whose permissions are gone shows off; the switches after it still work.
        assertFalse(((CompoundButton) activity.findViewById(R.id.confirmoutgoingcallsSwitch)).isChecked());
        assertTrue(((CompoundButton) activity.findViewById(R.id.blockallSwitch)).isChecked());
        // The checkbox turns on and saves with no request, so it needs no permission.
        assertTrue(click(R.id.notifyIconCheckBox).isChecked());
        assertTrue(settings().getBoolean("isNotifEnabled", false));
        // This switch lacks its permissions, so the click leaves it off and stores false.
        assertFalse(click(R.id.blocknonumberSwitch).isChecked());
        assertFalse(settings().getBoolean("blockNoNumberCalls", true));
        // The click asked with request code 14 for exactly the missing permissions, in the order
        // below.
        PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(14, request.requestCode);
        assertArrayEquals(new String[] {Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_CALL_LOG},
                request.requestedPermissions);
    }

    @Test
    public void freeVersionRefusesNotFavouriteAndSmsBlockingWithADialog() {
        // Permissions and default SMS app are in place, so only the trial check can refuse these
        // two switches.
        grant(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CALL_LOG);
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        setSettings(true, "isEnabled");
        activity = startMain();
        for (int id : new int[] {R.id.blocknotfavSwitch, R.id.blocksmsSwitch}) {
            // Cleared each pass so getLatestDialog returns this click's dialog, not the previous
            // one.
            ShadowDialog.reset();
            assertFalse(click(id).isChecked());
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(activity.getString(R.string.unavailable_on_trial),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        }
        assertFalse(settings().getBoolean("blockNotFav", true));
        assertFalse(settings().getBoolean("blockSMS", true));
    }

    @Test
    public void smsBlockingAsksToBecomeTheDefaultSmsAppAndStaysOffUntilThen() {
        // Full version, but not yet default SMS app, so the SMS switch cannot turn on.
        activity = startFullVersion();
        click(R.id.enabledSwitch);
        assertFalse(click(R.id.blocksmsSwitch).isChecked());
        assertFalse(settings().getBoolean("blockSMS", true));
        // The refused click started the system request to change the default SMS app, naming this
        // package.
        Intent change = shadowOf(activity).getNextStartedActivity();
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, change.getAction());
        assertEquals(app.getPackageName(), change.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));

        // Once the app is default, the same click turns the switch on and stores it.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        assertTrue(click(R.id.blocksmsSwitch).isChecked());
        assertTrue(settings().getBoolean("blockSMS", false));
    }
}
