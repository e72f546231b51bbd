/*
 * Fills the in-memory SMS, conversation and contact tables, then checks the conversation list and
 * the thread screen built from them. Each list row goes from recipient_ids through
 * canonical_addresses to a contact's name and photo. A row falls back to the bare number when no
 * contact matches, and to an empty name when the address row is absent. Tapping a row starts
 * ActivityThread with the thread id, title and contact id. Opening that screen lists the messages
 * and marks them read, and sending is enabled only while the app is the default SMS package.
 */
package pt.jalbezo.easycallblocker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Base64;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class MessagingTest extends AppTestBase {

    /**
     * The date is the thread id in days at 86400000 ms each, so thread 8 is newer than thread 7.
     * Type 1 is a received message and type 2 a sent one.
     */
    private void message(int thread, String address, String body, int read, int type) {
        sms.db.execSQL("INSERT INTO sms (thread_id, address, body, date, read, type) VALUES (?, ?, ?, ?, ?, ?)",
                new Object[] {thread, address, body, 86400000L * thread, read, type});
    }

    /** A conversation with one recipient, whose id (ten times the thread's) names its address. */
    private void thread(int id, String address, int count, int readCount, String snippet) {
        // Values go in column order: _id, date, message_count, recipient_ids, snippet, read,
        // readcount. read is 1 only when every message has been read, and thread 7 points at
        // canonical address 70.
        conversations.db.execSQL("INSERT INTO threads VALUES (?, ?, ?, ?, ?, ?, ?)", new Object[] {
                id, 86400000L * id, count, "" + id * 10, snippet, count == readCount ? 1 : 0, readCount});
        // With a null address, no canonical_addresses row is written, so recipient_ids points at
        // nothing.
        if (address != null) {
            conversations.db.execSQL("INSERT INTO canonical_addresses VALUES (?, ?)", new Object[] {id * 10, address});
        }
    }

    /** A 1x1 PNG. */
    private static final byte[] PHOTO = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8DwHwAFBQIAX8jx0gAAAABJRU5ErkJggg==");

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsConversationsAndATapOpensTheThread() {
        grant(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_SMS);
        long ann = addContact("Ann", "555001", 0, 0);
        // The photo bytes go into data15 of the contact row, which PhoneProvider returns for a
        // contact Uri ending in "photo".
        contacts.db.execSQL("UPDATE contacts SET data15 = ? WHERE _id = ?", new Object[] {PHOTO, ann});
        addContact("Bob", "555002", 0, 0);
        message(7, "555001", "Hi there", 1, 1);
        message(7, "555001", "Hello back", 1, 2);
        message(7, "555001", "Are you in", 0, 1);
        thread(7, "555001", 3, 2, "Are you in");
        message(8, "555009", "Promo", 1, 1);
        thread(8, "555009", 1, 1, "Promo");
        // Thread 9 has no sms rows, yet it still gets a list row, so the list counts threads
        // rather than messages.
        thread(9, "555002", 1, 1, "Bye");
        thread(10, null, 1, 1, "Draft"); // its recipient's address is gone

        Activity activity = openSection(startMain(), 7);
        RecyclerView threads = (RecyclerView) activity.findViewById(R.id.threadList);
        assertEquals(4, threads.getAdapter().getItemCount());
        View first = threads.getChildAt(0), second = threads.getChildAt(1);
        ImageView avatar = (ImageView) first.findViewById(R.id.avatarImageView);
        assertEquals("Ann", text(first, R.id.nameTextView));
        assertEquals("Are you in", text(first, R.id.snippetTextView));
        // One unread: thread 7 has three messages, of which two are read.
        assertEquals("1", text(first, R.id.unreadCountTextView));
        assertEquals(View.VISIBLE, first.findViewById(R.id.unreadCountTextView).getVisibility());
        assertEquals(1, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth()); // Ann's photo
        // Thread 8's number matches no contact, so its row shows the number itself; with every
        // message read, the unread count is hidden.
        assertEquals("555009", text(second, R.id.nameTextView));
        assertEquals(View.GONE, second.findViewById(R.id.unreadCountTextView).getVisibility());
        // Ann's row, bound again to Bob who has no photo, shows the person icon.
        threads.getAdapter().bindViewHolder(threads.getChildViewHolder(first), 2);
        assertEquals("Bob", text(first, R.id.nameTextView));
        assertEquals(R.drawable.ic_person_white_48dp, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // Position 3 is thread 10, which has no address row, so its name comes out empty.
        threads.getAdapter().bindViewHolder(threads.getChildViewHolder(first), 3);
        assertEquals("", text(first, R.id.nameTextView));
        // Position 0 is bound back onto the first row before the click, so the click opens thread
        // 7.
        threads.getAdapter().bindViewHolder(threads.getChildViewHolder(first), 0);

        first.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ActivityThread.class.getName(), intent.getComponent().getClassName());
        assertEquals("7", intent.getStringExtra("tid"));
        assertEquals("Ann", intent.getStringExtra("title"));
        // contactId travels as text: the id that addContact returned, turned into a string.
        assertEquals("" + ann, intent.getStringExtra("contactId"));

        ActivityThread thread = Robolectric.buildActivity(ActivityThread.class, intent).setup().get();
        idle();
        assertEquals("Ann", ((Toolbar) thread.findViewById(R.id.toolbar)).getTitle().toString());
        RecyclerView messages = (RecyclerView) thread.findViewById(R.id.msgList);
        // All three messages of thread 7 are laid out, oldest first.
        assertEquals(3, messages.getChildCount());
        assertEquals("Hi there", text(messages.getChildAt(0), R.id.smsBodyTextView));
        assertEquals("Are you in", text(messages.getChildAt(2), R.id.smsBodyTextView));
        // Opening the thread marked its unread message read, so no sms row has read = 0.
        assertEquals(0, DatabaseUtils.queryNumEntries(sms.db, "sms", "read = 0"));
        // While another package is the default SMS app, the input field and the send button are
        // disabled.
        assertFalse(thread.findViewById(R.id.msgEditText).isEnabled());
        assertFalse(thread.findViewById(R.id.buttonSend).isEnabled());

        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        // A new screen is built after the default changes, so its setup sees this package as the
        // default.
        thread = Robolectric.buildActivity(ActivityThread.class, intent).setup().get();
        assertTrue(thread.findViewById(R.id.msgEditText).isEnabled());
        assertTrue(thread.findViewById(R.id.buttonSend).isEnabled());
    }

    @Test
    public void aThreadFirstLaidOutAtItsNewestMessageShowsIt() {
        // Thirty messages of alternating type are more than fit on screen, so the newest is
        // visible only if the list really ends at position 29.
        for (int i = 0; i < 30; i++) message(9, "555009", "m" + i, 1, 1 + i % 2);
        ActivityThread thread = Robolectric.buildActivity(ActivityThread.class, new Intent().putExtra("tid", "9")).setup().get();
        RecyclerView messages = (RecyclerView) thread.findViewById(R.id.msgList);
        messages.scrollToPosition(29);
        idle();
        // The last laid-out child must be the newest message, m29.
        assertEquals("m29", text(messages.getChildAt(messages.getChildCount() - 1), R.id.smsBodyTextView));
    }
}
