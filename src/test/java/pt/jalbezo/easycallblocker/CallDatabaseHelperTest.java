/*
 * Checks CallDatabaseHelper's schema as the helper creates it, and the upgrades from versions 1, 2
 * and 3 to 4. It compares query results written out as plain strings. Each upgrade case builds the
 * old tables itself in an in-memory database and calls onUpgrade directly, without opening through
 * the helper.
 */
package pt.jalbezo.easycallblocker;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class CallDatabaseHelperTest extends AppTestBase {
    /**
     * Rows of id, item_type, enabled and one_instance; for example, "3 contact 1 0" is enabled but
     * not limited to one instance.
     */
    private static final String ITEM_TYPES = "1 hidden 1 1,2 unknown 1 1,3 contact 1 0,4 number 1 0";
    private static final String SMS_COLUMNS = "id,date,datesent,person,number,body_text,sim";
    private static final String CALLS_COLUMNS = "id,date,person,sim,number";

    /** Each row's columns joined by spaces, the rows by commas. */
    private static String rows(SQLiteDatabase db, String sql, String... args) {
        StringBuilder out = new StringBuilder();
        try (Cursor c = db.rawQuery(sql, args)) {
            while (c.moveToNext()) {
                if (out.length() > 0) out.append(',');
                for (int i = 0; i < c.getColumnCount(); i++) out.append(i > 0 ? " " : "").append(c.getString(i));
            }
        }
        return out.toString();
    }

    private static String columns(SQLiteDatabase db, String table) {
        return rows(db, "SELECT name FROM pragma_table_info(?)", table);
    }

    @Test
    public void onCreateMakesTheTablesAndTheirTypes() {
        SQLiteDatabase db = new CallDatabaseHelper(app).getWritableDatabase();
        assertEquals("1 phone,2 sms", rows(db, "SELECT id, contact_type FROM contact_types ORDER BY id"));
        assertEquals(ITEM_TYPES, rows(db, "SELECT id, item_type, enabled, one_instance FROM item_types ORDER BY id"));
        assertEquals("id,item_type_id,contact_type_id,item_desc", columns(db, "items"));
        assertEquals(SMS_COLUMNS, columns(db, "sms"));
        assertEquals(CALLS_COLUMNS, columns(db, "calls"));
        db.close();
    }

    @Test
    public void onUpgradeFromVersionsOneTwoAndThree() {
        CallDatabaseHelper helper = new CallDatabaseHelper(app);

        // SQLiteDatabase.create(null) gives an empty in-memory database.
        SQLiteDatabase v1 = SQLiteDatabase.create(null);
        v1.execSQL("CREATE TABLE item_types (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, item_type TEXT NOT NULL)");
        v1.execSQL("INSERT INTO item_types (id, item_type) VALUES (1, 'h'), (2, 'u'), (3, 'c'), (4, 'n')");
        // The version 1 rows hold placeholder names and no flag columns; the upgrade must rename
        // them and add enabled and one_instance.
        helper.onUpgrade(v1, 1, 4);
        assertEquals(ITEM_TYPES, rows(v1, "SELECT id, item_type, enabled, one_instance FROM item_types ORDER BY id"));
        assertEquals(SMS_COLUMNS, columns(v1, "sms"));
        assertEquals(CALLS_COLUMNS, columns(v1, "calls"));

        SQLiteDatabase v2 = SQLiteDatabase.create(null);
        // Starting from an empty database, the upgrade from 2 must create both log tables.
        helper.onUpgrade(v2, 2, 4);
        assertEquals(SMS_COLUMNS, columns(v2, "sms"));
        assertEquals(CALLS_COLUMNS, columns(v2, "calls"));

        SQLiteDatabase v3 = SQLiteDatabase.create(null);
        v3.execSQL("CREATE TABLE sms (id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT, date TEXT NOT NULL,"
                + " datesent TEXT NOT NULL, person INTEGER, number TEXT NOT NULL, body_text TEXT NOT NULL)");
        v3.execSQL("INSERT INTO sms (date, datesent, number, body_text) VALUES ('1', '2', '555', 'hi')");
        // The old sms table has no sim column; the upgrade must add it while keeping the existing
        // row.
        helper.onUpgrade(v3, 3, 4);
        assertEquals(SMS_COLUMNS, columns(v3, "sms"));
        // The row from before the upgrade keeps its number and gets sim 1.
        assertEquals("555 1", rows(v3, "SELECT number, sim FROM sms"));
        assertEquals(CALLS_COLUMNS, columns(v3, "calls"));
    }
}
