/*
 * Builds and migrates the app's SQLite database, schema version 4, with five tables: sms and calls
 * hold logged messages and calls, items holds entries tied to a row of each lookup table, and
 * contact_types and item_types are lookup tables seeded with fixed ids. onCreate builds all five
 * tables on a fresh install, while onUpgrade brings older files up to the same layout. Any schema
 * change has to be made in both paths so that new and upgraded installs end up the same.
 */
package pt.jalbezo.easycallblocker;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class CallDatabaseHelper extends SQLiteOpenHelper
{
	public CallDatabaseHelper(Context context) {
		// Opening an existing file below version 4 runs onUpgrade with its stored version. A new
		// file runs onCreate.
		super(context, "ecb.db", null, 4);
	}

	private void createCallsTable(SQLiteDatabase db)
	{
		// create calls table
		db.execSQL(
				"CREATE TABLE calls ("
						+"id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
						+"date TEXT NOT NULL,"
						+"person INTEGER,"
						+"sim INTEGER NOT NULL DEFAULT 1,"
						+"number TEXT NOT NULL"
						+");"
		);
	}

	private void createContactTypesTable(SQLiteDatabase db)
	{
		// create contact types table
		db.execSQL(
				"CREATE TABLE contact_types ("
						+"id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
						+"contact_type TEXT NOT NULL"
						+");"
		);
		// initialize contact types table
		ContentValues values = new ContentValues();
		// Ids are set explicitly so that rows in items can refer to them as 1 (phone) and 2 (sms)
		// in contact_type_id. The same ContentValues is reused, because each put replaces the
		// earlier value for that key.
		values.put("id", 1);
		values.put("contact_type", "phone");
		db.insert("contact_types", null, values);
		values.put("id", 2);
		values.put("contact_type", "sms");
		db.insert("contact_types", null, values);
	}
	
	private void createItemTypesTable(SQLiteDatabase db)
	{
		// create item types table
		db.execSQL(
				"CREATE TABLE item_types ("
						+"id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
						+"item_type TEXT NOT NULL,"
						+"enabled INTEGER NOT NULL DEFAULT 1,"
						+"one_instance INTEGER NOT NULL DEFAULT 0"
        				+");"
		);
		// initialize item types table
		ContentValues values = new ContentValues();
		// The seeded ids 1 to 4 are the values items.item_type_id takes. one_instance is 1 only
		// for hidden and unknown, the two types that describe a kind of caller rather than a
		// particular entry.
		values.put("id", 1);
		values.put("item_type", "hidden");
		values.put("enabled", 1);
		values.put("one_instance", 1);
		db.insert("item_types", null, values);
		values.put("id", 2);
		values.put("item_type", "unknown");
		values.put("enabled", 1);
		values.put("one_instance", 1);
		db.insert("item_types", null, values);
		values.put("id", 3);
		values.put("item_type", "contact");
		values.put("enabled", 1);
		values.put("one_instance", 0);
		db.insert("item_types", null, values);
		values.put("id", 4);
		values.put("item_type", "number");
		values.put("enabled", 1);
		values.put("one_instance", 0);
		db.insert("item_types", null, values);
	}
	
	private void createItemsTable(SQLiteDatabase db)
	{
		// create items table
		db.execSQL(
				"CREATE TABLE items ("
						+"id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
						+"item_type_id INTEGER NOT NULL,"
						+"contact_type_id INTEGER NOT NULL,"
						+"item_desc TEXT NOT NULL"
						+");"
		);
	}
	
	private void createSmsTable(SQLiteDatabase db)
	{
		// create sms table
		db.execSQL(
				"CREATE TABLE sms ("
						+"id INTEGER NOT NULL PRIMARY KEY AUTOINCREMENT,"
						+"date TEXT NOT NULL,"
						+"datesent TEXT NOT NULL,"
						+"person INTEGER,"
						+"number TEXT NOT NULL,"
						+"body_text TEXT NOT NULL,"
						+"sim INTEGER NOT NULL DEFAULT 1"
						+");"
		);

	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Each helper creates a separate table with no foreign keys, so the order only decides the
		// order in which rows are seeded.
		createContactTypesTable(db);
		createItemTypesTable(db);
		createItemsTable(db);
		createSmsTable(db);
		createCallsTable(db);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 goes on into version 2's block, which brings the sms table (with sim) and the
		// calls table; version 3 adds calls and sim itself. A new schema version needs its own case.
		switch (oldVersion)
		{
		case 1: //changed item_types table
			db.execSQL("UPDATE item_types SET item_type='hidden' WHERE id=1");
			db.execSQL("UPDATE item_types SET item_type='unknown' WHERE id=2");
			db.execSQL("UPDATE item_types SET item_type='contact' WHERE id=3");
			db.execSQL("UPDATE item_types SET item_type='number' WHERE id=4");
			db.execSQL("ALTER TABLE item_types ADD COLUMN enabled INTEGER NOT NULL DEFAULT 1");
			db.execSQL("ALTER TABLE item_types ADD COLUMN one_instance INTEGER NOT NULL DEFAULT 0");
			// With id<3, ids 1 and 2 (hidden, unknown) get one_instance=1, which matches what
			// createItemTypesTable seeds on a fresh install.
			db.execSQL("UPDATE item_types SET one_instance=1 WHERE id<3");
		case 2: //added sms table
			createSmsTable(db);
			createCallsTable(db);
			break;
		case 3: // add calls table and changed sms
			createCallsTable(db);
			// A version 3 file already has the sms table without sim. Databases coming from 1 or 2
			// get sim directly from createSmsTable.
			db.execSQL("ALTER TABLE sms ADD COLUMN sim INTEGER NOT NULL DEFAULT 1");
			break;
		default:
			break;
		}
	}

}
