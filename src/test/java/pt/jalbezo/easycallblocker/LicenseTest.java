/*
 * Covers the license state that gates the full version. Without a store, the unlock button is
 * disabled and labelled billing-unavailable. With a store, a click records the unpaid answer as
 * the digest of "0", and a paid store hides the trial view and records the full-version digest.
 * The last test pins md5Hex's output and shows that readBlockingStatus keeps its first answer in a
 * static flag.
 */
package pt.jalbezo.easycallblocker;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class LicenseTest extends AppTestBase {

    private View trial(ActivityMain activity) {
        // drawerView is read straight from the activity, so the field must stay reachable from
        // this package.
        return activity.drawerView.findViewById(R.id.trialContainer);
    }

    private Button unlock(ActivityMain activity) {
        return (Button) activity.drawerView.findViewById(R.id.unlock_fullversion_button);
    }

    @Test
    public void withoutTheStoreTheFreeVersionCannotBeUnlocked() {
        ActivityMain activity = startMain();
        assertEquals(View.VISIBLE, trial(activity).getVisibility());
        assertEquals(activity.getString(R.string.aa_billing_unavailable), unlock(activity).getText().toString());
        assertFalse(unlock(activity).isEnabled());
    }

    @Test
    public void theUnlockButtonRecordsTheStoresAnswer() {
        installStore();
        ActivityMain activity = startMain();
        Button button = unlock(activity);
        assertEquals(activity.getString(R.string.unlock_fullversion), button.getText().toString());
        assertTrue(button.isEnabled());

        // Cleared first, so what follows is the click's own record of the unpaid answer.
        settings().edit().remove("bStatus").commit();
        // Hidden first, so that a visible trial view afterwards can only come from the click.
        trial(activity).setVisibility(View.GONE);
        button.performClick();
        assertEquals(View.VISIBLE, trial(activity).getVisibility());
        // True after the unpaid answer; the paid store in the next test gives false.
        assertTrue(LicenseManager.getBlockingStatus(activity));
        assertEquals(LicenseManager.md5Hex("0"), settings().getString("bStatus", null));
    }

    @Test
    public void thePaidStoreRecordsTheFullVersion() {
        ActivityMain activity = startFullVersion();
        assertEquals(View.GONE, trial(activity).getVisibility());
        assertFalse(LicenseManager.getBlockingStatus(activity));
        assertEquals(LicenseManager.md5Hex("individual_contacts"), settings().getString("bStatus", null));
    }

    @Test
    public void blockingStatusRules() {
        // These fixed digests check that md5Hex writes lowercase hex, 32 characters long, and
        // keeps a leading zero digit.
        assertEquals("cfcd208495d565ef66e7dff9f98764da", LicenseManager.md5Hex("0"));
        assertEquals("0cc175b9c0f1b6a831c399e269772661", LicenseManager.md5Hex("a")); // a leading 0x0c byte

        SharedPreferences prefs = settings();
        // With nothing stored, the status reads as true and the digest of "0" is written back.
        assertTrue(LicenseManager.readBlockingStatus(prefs));
        assertEquals(LicenseManager.md5Hex("0"), prefs.getString("bStatus", null));
        // Read once: a status stored later is not seen by this process...
        prefs.edit().putString("bStatus", LicenseManager.md5Hex("individual_contacts")).commit();
        assertTrue(LicenseManager.readBlockingStatus(prefs));
        // ...but is by the next one.
        ReflectionHelpers.setStaticField(LicenseManager.class, "isBlockingStatusChecked", false);
        assertFalse(LicenseManager.readBlockingStatus(prefs));
    }
}
