/*
 * Exercises the Blocked contacts section against the test contacts provider. The first test checks
 * that only contacts with a phone number are listed, and how the favourites, voicemail-only and
 * invisible-contact filters narrow or widen the list. The second test, on the full version, covers
 * OK writing the send_to_voicemail flags and Cancel dropping the pending changes, including a
 * selected contact deleted before OK. The third test covers the free version, where OK only shows
 * the upgrade dialog.
 */
package pt.jalbezo.easycallblocker;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.*;

public class BlockedContactsTest extends AppTestBase {
    private Activity activity;

    /**
     * Joins the display names of the visible grid children with spaces, in on-screen order.
     */
    private String names(GridView grid) {
        String names = "";
        for (int i = 0; i < grid.getChildCount(); i++) {
            names += ((TextView) grid.getChildAt(i).findViewById(R.id.contactDisplayName)).getText() + " ";
        }
        return names.trim();
    }

    /** Waits until the list shows just these names and the count shows their number. */
    private void assertListed(String... expected) throws InterruptedException {
        GridView grid = (GridView) activity.findViewById(R.id.contactListView);
        TextView count = (TextView) activity.findViewById(R.id.itemsCountTextView);
        // Loading happens off the main thread, so the test waits until the names and the count
        // both match.
        await(() -> names(grid).equals(String.join(" ", expected))
                && count.getText().toString().equals("" + expected.length));
    }

    private CheckBox box(int position) {
        GridView grid = (GridView) activity.findViewById(R.id.contactListView);
        return (CheckBox) grid.getChildAt(position).findViewById(R.id.toVoicemailCheckbox);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private boolean okEnabled() {
        return activity.findViewById(R.id.button_ok).isEnabled();
    }

    /**
     * Reads the stored flag straight from the provider, whatever the grid is showing.
     */
    private long voicemail(String name) {
        return DatabaseUtils.longForQuery(contacts.db,
                "SELECT send_to_voicemail FROM contacts WHERE display_name = ?", new String[] {name});
    }

    @Test
    public void listsContactsWithANumberThroughTheThreeFilters() throws Exception {
        grant(Manifest.permission.READ_CONTACTS);
        addContact("Bob", "555002", 1, 0);
        addContact("Ann", "555001", 0, 1);
        addContact("Cy", "555003", 0, 0);
        addContact("Dee", "", 1, 1);
        // Cy is moved out of the visible group and Dee has no phone number, so only Ann and Bob
        // show by default, and Dee never shows under any filter.
        contacts.db.execSQL("UPDATE contacts SET in_visible_group = 0 WHERE display_name = 'Cy'");
        contacts.db.execSQL("UPDATE contacts SET has_phone_number = 0 WHERE display_name = 'Dee'");
        activity = openSection(startMain(), 2);

        // Ann is listed before Bob although inserted after, so the list is not in insertion order.
        assertListed("Ann", "Bob");
        // Only starred contacts remain: Ann. Dee is starred too but has no number.
        click(R.id.favoritesCheckBox);
        assertListed("Ann");
        click(R.id.favoritesCheckBox);
        // Only contacts already sent to voicemail remain: Bob, whose box is shown checked.
        click(R.id.onlyVoicemailCheckBox);
        assertListed("Bob");
        assertTrue(box(0).isChecked());
        click(R.id.onlyVoicemailCheckBox);
        click(R.id.showInvisiblesCheckBox);
        assertListed("Ann", "Bob", "Cy");
    }

    @Test
    public void fullVersionOkFlipsVoicemailAndCancelDropsTheSelection() throws Exception {
        grant(Manifest.permission.READ_CONTACTS);
        addContact("Ann", "555001", 0, 0);
        addContact("Bob", "555002", 1, 0);
        activity = openSection(startFullVersion(), 2);
        assertListed("Ann", "Bob");
        assertFalse(okEnabled());

        // Unchecking Bob's box is a pending change, which enables OK.
        box(1).performClick();
        assertTrue(okEnabled());
        // Cancel discards the pending change and reloads, so Bob appears checked again and nothing
        // is written.
        click(R.id.button_cancel);
        assertFalse(okEnabled());
        await(() -> box(1).isChecked()); // the reload shows Bob's stored state again

        box(0).performClick();
        assertTrue(okEnabled());
        // OK writes Ann's new flag (1); Bob's stays 1 because his box was left as stored.
        click(R.id.button_ok);
        assertFalse(okEnabled());
        assertEquals(1, voicemail("Ann"));
        assertEquals(1, voicemail("Bob"));

        // A selected contact deleted before OK is skipped.
        await(() -> box(0).isChecked());
        // Both boxes are toggled, then Ann's row is deleted, so OK must skip her and still write
        // Bob's 0.
        box(0).performClick();
        box(1).performClick();
        contacts.db.execSQL("DELETE FROM contacts WHERE display_name = 'Ann'");
        click(R.id.button_ok);
        assertEquals(0, voicemail("Bob"));
    }

    @Test
    public void freeVersionOkShowsTheFullVersionDialogAndChangesNothing() throws Exception {
        grant(Manifest.permission.READ_CONTACTS);
        addContact("Ann", "555001", 0, 0);
        activity = openSection(startMain(), 2);
        assertListed("Ann");
        box(0).performClick();
        // In the free version OK shows the full-version dialog and writes nothing, so Ann keeps 0.
        click(R.id.button_ok);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, voicemail("Ann"));
    }
}
