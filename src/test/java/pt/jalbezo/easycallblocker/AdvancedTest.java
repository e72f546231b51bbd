/*
 * Covers the Advanced section, where floating buttons add blocking items to the items table and
 * tapping a card deletes one. It checks the rows directly through CallDatabaseHelper, and the list
 * through the text of each card. It also checks the case where every item type is disabled, and
 * that the number test section shows its layout.
 */
package pt.jalbezo.easycallblocker;

import android.app.Activity;
import android.app.Fragment;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

import java.time.Duration;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class AdvancedTest extends AppTestBase {

    /**
     * Idles a full second, not just the queued tasks, so that the button animations finish before
     * alpha is checked.
     */
    private void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /**
     * Lists rows in id order as item_type_id:item_desc joined by spaces, for example "1:fab_hidden
     * 2:fab_unknown".
     */
    private String items() {
        SQLiteDatabase db = new CallDatabaseHelper(app).getReadableDatabase();
        String all = DatabaseUtils.stringForQuery(db,
                "SELECT group_concat(item_type_id || ':' || item_desc, ' ') FROM (SELECT * FROM items ORDER BY id)", null);
        db.close();
        return all;
    }

    private String cards(RecyclerView list) {
        String all = "";
        for (int i = 0; i < list.getChildCount(); i++) {
            // Cards are read in child order with a trailing bar after each, so three cards give
            // "A|B|C|".
            all += ((TextView) list.getChildAt(i).findViewById(R.id.textView)).getText() + "|";
        }
        return all;
    }

    @Test
    public void menuFabsAddItemsAndATapOnACardDeletesIt() {
        Activity activity = openSection(startMain(), 5);
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recyclerViewAdvanced);
        assertEquals(0, list.getChildCount());

        int[] fabs = {R.id.fab_hidden, R.id.fab_unknown, R.id.fab_contact, R.id.fab_number};
        // Each pick opens the menu with fab_add, which shows the button (alpha 1), and the pick
        // hides it again (alpha 0) while adding one row.
        for (int fab : fabs) {
            tap(activity, R.id.fab_add);
            assertEquals(1f, activity.findViewById(fab).getAlpha(), 0.01f);
            tap(activity, fab);
            assertEquals(0f, activity.findViewById(fab).getAlpha(), 0.01f);
        }
        // The four picks become ids 1 to 4 in tap order, each row's description being the button's
        // id name.
        assertEquals("1:fab_hidden 2:fab_unknown 3:fab_contact 4:fab_number", items());
        assertEquals("Hidden number|Unknown number|Contact|Number|", cards(list));

        list.getChildAt(1).performClick();
        // Both taps land on the Unknown number card before the list is redrawn, yet only row 2 is
        // removed, so a stale card must not delete a second row.
        list.getChildAt(1).performClick(); // a second tap before the list is laid out again
        idle();
        assertEquals("1:fab_hidden 3:fab_contact 4:fab_number", items());
        assertEquals("Hidden number|Contact|Number|", cards(list));
    }

    @Test
    public void withNoEnabledItemTypeOnlyTheAddFabShows() {
        SQLiteDatabase db = new CallDatabaseHelper(app).getWritableDatabase();
        // With every item type disabled, only fab_add is created, and tapping it must not fail.
        db.execSQL("UPDATE item_types SET enabled = 0");
        db.close();
        Activity activity = openSection(startMain(), 5);
        assertNotNull(activity.findViewById(R.id.fab_add));
        assertNull(activity.findViewById(R.id.fab_hidden));
        tap(activity, R.id.fab_add);
    }

    @Test
    public void numberTestSectionShowsItsLayout() {
        Activity activity = openSection(startMain(), 3);
        Fragment section = activity.getFragmentManager().findFragmentById(R.id.containerLayout);
        assertTrue(section instanceof NumberTestFragment);
        // The fragment's explanatory text is the second child of its root view.
        TextView text = (TextView) ((ViewGroup) section.getView()).getChildAt(1);
        assertEquals(activity.getString(R.string.number_test_text), text.getText().toString());
        assertTrue(text.isShown());
    }
}
