package pt.jalbezo.easycallblocker;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.database.DatabaseUtils;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BlockedContactsTest extends AppTestBase {
    private Activity activity;

    /** The list comes from a CursorLoader's background thread: idle the main looper until it shows. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(condition.getAsBoolean());
    }

    private void open(Activity started) {
        activity = started;
        shadowOf((ListView) activity.findViewById(R.id.drawerList)).performItemClick(1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The names listed, once the count shown is the expected one. */
    private String listed(int expected) throws InterruptedException {
        GridView grid = (GridView) activity.findViewById(R.id.contactListView);
        TextView count = (TextView) activity.findViewById(R.id.itemsCountTextView);
        await(() -> grid.getChildCount() == expected && count.getText().toString().equals("" + expected));
        String names = "";
        for (int i = 0; i < expected; i++) {
            names += ((TextView) grid.getChildAt(i).findViewById(R.id.contactDisplayName)).getText() + " ";
        }
        return names.trim();
    }

    private CheckBox box(int position) {
        GridView grid = (GridView) activity.findViewById(R.id.contactListView);
        return (CheckBox) grid.getChildAt(position).findViewById(R.id.toVoicemailCheckbox);
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean okEnabled() {
        return activity.findViewById(R.id.button_ok).isEnabled();
    }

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
        contacts.db.execSQL("UPDATE contacts SET in_visible_group = 0 WHERE display_name = 'Cy'");
        contacts.db.execSQL("UPDATE contacts SET has_phone_number = 0 WHERE display_name = 'Dee'");
        open(Robolectric.buildActivity(ActivityMain.class).setup().get());

        assertEquals("Ann Bob", listed(2));
        click(R.id.favoritesCheckBox);
        assertEquals("Ann", listed(1));
        click(R.id.favoritesCheckBox);
        click(R.id.onlyVoicemailCheckBox);
        assertEquals("Bob", listed(1));
        assertTrue(box(0).isChecked());
        click(R.id.onlyVoicemailCheckBox);
        click(R.id.showInvisiblesCheckBox);
        assertEquals("Ann Bob Cy", listed(3));
    }

    @Test
    public void fullVersionOkFlipsVoicemailAndCancelDropsTheSelection() throws Exception {
        grant(Manifest.permission.READ_CONTACTS);
        addContact("Ann", "555001", 0, 0);
        addContact("Bob", "555002", 1, 0);
        open(startFullVersion());
        assertEquals("Ann Bob", listed(2));
        assertFalse(okEnabled());

        box(1).performClick();
        assertTrue(okEnabled());
        click(R.id.button_cancel);
        assertFalse(okEnabled());
        await(() -> box(1).isChecked()); // the reload shows Bob's stored state again

        box(0).performClick();
        assertTrue(okEnabled());
        click(R.id.button_ok);
        assertFalse(okEnabled());
        assertEquals(1, voicemail("Ann"));
        assertEquals(1, voicemail("Bob"));
    }

    @Test
    public void freeVersionOkShowsTheFullVersionDialogAndChangesNothing() throws Exception {
        grant(Manifest.permission.READ_CONTACTS);
        addContact("Ann", "555001", 0, 0);
        open(Robolectric.buildActivity(ActivityMain.class).setup().get());
        listed(1);
        box(0).performClick();
        click(R.id.button_ok);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(0, voicemail("Ann"));
    }
}
