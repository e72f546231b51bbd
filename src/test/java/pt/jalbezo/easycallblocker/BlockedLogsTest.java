/*
 * Covers the Blocked logs section, whose pager holds a call list and an SMS list read from the
 * app's own database. Setup stores two calls and two messages and opens section 6. The tests check
 * what tapping a row shows, deleting one row through the row menu's action mode, and "delete all",
 * which empties only the page on screen. Each deletion is checked both in the database tables and
 * in the lists.
 */
package pt.jalbezo.easycallblocker;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class BlockedLogsTest extends AppTestBase {
    private AppCompatActivity activity;

    @Before
    public void openLogs() {
        grant(Manifest.permission.READ_CONTACTS);
        addContact("Ann", "555001", 0, 0);
        SQLiteDatabase db = new CallDatabaseHelper(app).getWritableDatabase();
        // Rows i = 1 and 2 get date 1000 and 2000 and numbers 555001 and 555002; only 555001
        // belongs to a contact.
        for (int i = 1; i <= 2; i++) {
            ContentValues values = new ContentValues();
            values.put("date", "" + 1000 * i);
            values.put("number", "55500" + i);
            db.insert("calls", null, values);
            // The same values object is reused, so each SMS row also carries the call's date and
            // number.
            values.put("datesent", "" + 1000 * i);
            values.put("body_text", "text " + i);
            db.insert("sms", null, values);
        }
        db.close();
        activity = openSection(startMain(), 6);
    }

    private long rows(String table) {
        SQLiteDatabase db = new CallDatabaseHelper(app).getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, table);
        db.close();
        return count;
    }

    private static String shownMessage() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }

    private static void confirm() {
        // Every deletion must first show this question, and only the positive button performs it.
        assertEquals("Do you want to delete it?", shownMessage());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the row's menu and picks an entry of its action mode. */
    private void rowMenu(View row, int itemId) {
        row.findViewById(R.id.menuButton).performClick();
        idle();
        // The row menu starts an action mode, which hides the support action bar.
        assertFalse(activity.getSupportActionBar().isShowing());
        // The action mode is read from the AppCompat delegate's private field, since no public
        // getter returns it.
        ActionMode mode = ReflectionHelpers.getField(activity.getDelegate(), "mActionMode");
        mode.getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    @Test
    public void rowsShowDetailsAndTheRowMenuDeletesOneRow() {
        RecyclerView calls = (RecyclerView) activity.findViewById(R.id.recycler_call);
        RecyclerView messages = (RecyclerView) activity.findViewById(R.id.recycler_sms);
        assertEquals(2, calls.getChildCount());
        assertEquals(2, messages.getChildCount());

        // Newest first: 555002 is no contact, 555001 is Ann's.
        calls.getChildAt(0).performClick();
        assertEquals("Unknown number", shownMessage());
        // Message rows are also newest first, so child 1 is the older message from 555001, shown
        // as the number, a blank line, then the body.
        messages.getChildAt(1).performClick();
        assertEquals("555001\n\ntext 1", shownMessage());
        rowMenu(calls.getChildAt(1), R.id.menu_details);
        assertEquals("555001", shownMessage());
        // Cancelling the details dialog ends the action mode, so the action bar shows again.
        ShadowDialog.getLatestDialog().cancel();
        idle();
        assertTrue(activity.getSupportActionBar().isShowing());

        // Deletes Ann's call (555001), leaving only 555002 in the table and the list.
        rowMenu(calls.getChildAt(1), R.id.menu_delete);
        confirm();
        assertTrue(activity.getSupportActionBar().isShowing());
        assertEquals(1, rows("calls"));
        assertEquals(1, calls.getChildCount());
        assertEquals("555002", ((TextView) calls.getChildAt(0).findViewById(R.id.log_number)).getText().toString());

        // Deleting the newest message leaves "text 1" as the only row.
        rowMenu(messages.getChildAt(0), R.id.menu_delete);
        confirm();
        assertEquals(1, rows("sms"));
        assertEquals("text 1", ((TextView) messages.getChildAt(0).findViewById(R.id.log_body)).getText().toString());
    }

    @Test
    public void deleteAllEmptiesTheCurrentPage() {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.logsContainer);
        // Page 1 is the SMS list, so "delete all" clears only the sms table and leaves both calls.
        pager.setCurrentItem(1);
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_delete_all);
        confirm();
        assertEquals(0, rows("sms"));
        assertEquals(2, rows("calls"));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_sms)).getChildCount());

        pager.setCurrentItem(0);
        idle();
        shadowOf(activity).clickMenuItem(R.id.action_delete_all);
        confirm();
        assertEquals(0, rows("calls"));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recycler_call)).getChildCount());
    }
}
