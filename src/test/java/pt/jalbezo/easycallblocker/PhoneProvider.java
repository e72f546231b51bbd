/*
 * Runs queries, inserts, updates and deletes for the tests' phone providers against one in-memory
 * SQLite database per instance. table() maps the Uri's first path segment to a table. key(),
 * where() and args() turn a trailing row id, or a number being looked up, into one extra equality
 * condition. That condition is appended to the caller's selection and arguments.
 */
package pt.jalbezo.easycallblocker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * The phone's content providers (contacts with their photos, SMS, MMS-SMS with its canonical
 * addresses, call log) as the host supplies them: each instance keeps its own in-memory tables
 * and picks one by the Uri's first path segment.
 */
public class PhoneProvider extends ContentProvider {
    /**
     * Package-private, so tests can insert rows and run SQL directly, as in callLog.db or sms.db.
     */
    SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        // A null path gives an in-memory database that lasts as long as this provider.
        db = SQLiteDatabase.create(null);
        // Contacts, phone numbers and photos share one flat table, so each contact has a single
        // number; in_visible_group and has_phone_number default to 1.
        db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, display_name TEXT, lookup TEXT,"
                + " number TEXT, send_to_voicemail INTEGER DEFAULT 0, starred INTEGER DEFAULT 0,"
                + " photo_id TEXT, photo_uri TEXT, photo_thumb_uri TEXT,"
                + " has_phone_number INTEGER DEFAULT 1, in_visible_group INTEGER DEFAULT 1, data15 BLOB)");
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY, thread_id INTEGER, address TEXT,"
                + " body TEXT, date INTEGER, date_sent INTEGER, read INTEGER DEFAULT 0,"
                + " seen INTEGER DEFAULT 0, type INTEGER DEFAULT 1, service_center TEXT)");
        db.execSQL("CREATE TABLE threads (_id INTEGER PRIMARY KEY, date INTEGER, message_count INTEGER,"
                + " recipient_ids TEXT, snippet TEXT, read INTEGER, readcount INTEGER)");
        db.execSQL("CREATE TABLE canonical_addresses (_id INTEGER PRIMARY KEY, address TEXT)");
        // new defaults to 1, so a row counts as unseen until an update sets it to 0.
        db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER,"
                + " type INTEGER, new INTEGER DEFAULT 1)");
        return true;
    }

    private static String table(Uri uri) {
        String first = uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0);
        switch (first) {
            case "contacts": case "phone_lookup": return "contacts";
            case "conversations": return "threads";
            case "calls": return "calls";
            case "canonical-address": return "canonical_addresses";
            // Any other first segment, including a Uri with no path, reads the sms table.
            default: return "sms";
        }
    }

    /** The column that the Uri's last segment names a value of: a number looked up, or a row. */
    private static String key(Uri uri) {
        String last = uri.getLastPathSegment();
        // Checked before the digits test, so a lookup such as /phone_lookup/555 matches on number
        // and not on _id.
        if (uri.getPath().startsWith("/phone_lookup/")) return "number";
        // A trailing all-digit segment, as in /calls/12, selects row 12 by _id; any other ending
        // adds no condition.
        return last != null && TextUtils.isDigitsOnly(last) ? "_id" : null;
    }

    private static String where(Uri uri, String selection) {
        if (key(uri) == null) return selection;
        String extra = key(uri) + " = ?";
        // The caller's selection is wrapped in parentheses so an OR cannot escape the added
        // condition: "a = ? OR b = ?" on /calls/12 becomes "(a = ? OR b = ?) AND _id = ?".
        return TextUtils.isEmpty(selection) ? extra : "(" + selection + ") AND " + extra;
    }

    private static String[] args(Uri uri, String[] args) {
        if (key(uri) == null) return args;
        // The Uri's value goes last, to match the ? that where() appends last; with no caller
        // arguments, the array holds only that value.
        String[] all = Arrays.copyOf(args == null ? new String[0] : args, args == null ? 1 : args.length + 1);
        all[all.length - 1] = uri.getLastPathSegment();
        return all;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // A photo Uri carries the contact id as its second segment, as in /contacts/12/photo, and
        // the caller's selection and order are ignored.
        if ("photo".equals(uri.getLastPathSegment())) { // a contact's photo, in column data15
            return db.query("contacts", projection, "_id = ?", new String[] {uri.getPathSegments().get(1)}, null, null, null);
        }
        return db.query(table(uri), projection, where(uri, selection), args(uri, args), null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The new row's id is appended to the Uri it was inserted under, so callers can read it
        // back with ContentUris.
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, where(uri, selection), args(uri, args));
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), where(uri, selection), args(uri, args));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
