/*
 * Drives ActivityMain as the launcher starts it. The first test grants every permission, checks
 * that Settings comes up first, then opens each section through the drawer and checks the title,
 * drawer text and both colours. It also checks the unlock button. The second test grants nothing
 * and checks that a section waits until its permission callback grants access.
 */
package pt.jalbezo.easycallblocker;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.widget.Button;
import android.widget.ListView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityMainTest extends AppTestBase {

    @Test
    public void startsOnSettingsAndTheDrawerOpensEachSection() {
        // With contacts and SMS reading already granted, every section's check passes and it is
        // placed at once, without a permission request.
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS);
        ActivityMain activity = startMain();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.containerLayout) instanceof SettingsFragment);
        assertEquals(activity.getString(R.string.action_settings), activity.getTitle().toString());

        int[] titles = {R.string.action_settings, R.string.blockedContacts, R.string.title_activity_number_test,
                R.string.aa_menu_info, R.string.aa_menu_advanced, R.string.aa_menu_blocked_logs, R.string.aa_menu_messaging};
        ListView drawer = (ListView) activity.findViewById(R.id.drawerList);
        // Going from section 7 down to 1 makes every step change the section, so section 1 is also
        // opened from another section and not only at start.
        for (int i = titles.length - 1; i >= 0; i--) {
            openSection(activity, i + 1);
            assertEquals(activity.getString(titles[i]), activity.getTitle().toString());
            assertEquals(activity.getString(titles[i]), drawer.getItemAtPosition(i));
            assertEquals(activity.getColor(Constants.primaryColors[i]),
                    ((ColorDrawable) activity.findViewById(R.id.toolbar).getBackground()).getColor());
            assertEquals(activity.getColor(Constants.darkColors[i]), activity.getWindow().getStatusBarColor());
        }

        // AppTestBase installs no store, so the unlock button shows the billing-unavailable text
        // and is disabled.
        Button unlock = (Button) activity.drawerView.findViewById(R.id.unlock_fullversion_button);
        assertEquals(activity.getString(R.string.aa_billing_unavailable), unlock.getText().toString());
        assertFalse(unlock.isEnabled());
    }

    @Test
    public void aSectionWaitsForItsPermissions() {
        // Nothing is granted, so section 4 only requests permissions and Settings stays in
        // containerLayout.
        ActivityMain activity = openSection(startMain(), 4);
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.containerLayout) instanceof SettingsFragment);
        assertEquals(Manifest.permission.WRITE_CONTACTS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[1]);

        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS);
        // The result is delivered by hand with request code 1, the code ActivityMain accepts for a
        // section's request, and with both permissions granted.
        activity.onRequestPermissionsResult(1, shadowOf(activity).getLastRequestedPermission().requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(activity.getFragmentManager().findFragmentById(R.id.containerLayout) instanceof InfoFragment);
    }
}
