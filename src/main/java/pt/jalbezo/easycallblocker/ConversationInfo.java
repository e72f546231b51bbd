/*
 * Loads one row of the device's SMS/MMS conversation list by position and turns it into display
 * strings: thread id, formatted date, message and unread counts, recipients, snippet and read
 * flag, plus a contact id, name and photo. Recipient ids are resolved through the
 * canonical-address table to numbers, and each number through a phone lookup to a contact. The id
 * kept from the last recipient selects the photo. estimateSize reports the approximate bytes held
 * by summing the photo and the string fields.
 */
package pt.jalbezo.easycallblocker;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.Telephony;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Date;

class ConversationInfo {
  public String threadId = null;
  public String date = null;
  public String messageCount = null;
  public String read = null;
  public String unreadCount = null;
  public String recipientIds = null;
  public String snippet = null;

  public String contactId = null;

  public String contactName = null;

  public Bitmap contactPhoto = null;

  private final ContentResolver resolver;
  private final Resources resources;

  /**
   * position must be a valid row index in the conversation list, which is queried once per
   * construction with the provider's default order.
   */
  public ConversationInfo(final ContentResolver resolver,
                          final Resources resources,
                          final int position) {
    this.resolver = resolver;
    this.resources = resources;
    Uri uri = Uri.parse("content://mms-sms/conversations?simple=true");
    String[] projection = new String[]{
        "_id",
        Telephony.ThreadsColumns.DATE,
        Telephony.ThreadsColumns.MESSAGE_COUNT,
        Telephony.ThreadsColumns.RECIPIENT_IDS,
        Telephony.ThreadsColumns.SNIPPET,
        Telephony.ThreadsColumns.READ,
        "readcount"
    };
    Cursor cursor = null;
    try {
      cursor = this.resolver.query(uri, projection, null, null, null);
    } catch (Exception exception) { // Retry without the last column.
      projection = Arrays.copyOfRange(projection, 0, projection.length - 1);
      cursor = this.resolver.query(uri, projection, null, null, null);
    }
    if (cursor != null) {
      cursor.moveToPosition(position);
      threadId = cursor.getString(0);
      date = cursor.getString(1);
      messageCount = cursor.getString(2);
      recipientIds = cursor.getString(3);
      snippet = cursor.getString(4);
      read = cursor.getString(5);
      // Unread count is the total minus the read count; for example, 10 messages with 7 read gives
      // "3".
      unreadCount = (projection.length > 6) ?
          String.valueOf(Integer.parseInt(messageCount) - Integer.parseInt(cursor.getString(6))) :
          "";
      cursor.close();
      // date holds epoch milliseconds from the provider and is replaced here by a medium-style
      // localised date string.
      final Date messageDate = new Date(Long.valueOf(date));
      date = DateFormat.getDateInstance(DateFormat.MEDIUM).format(messageDate);
      // Lookup recipients and photo.
      final String[] recipients = lookupRecipients(this.resolver, recipientIds);
      contactId = recipients[0];
      contactName = recipients[1];
      contactPhoto = loadPhoto(contactId);
    }
  }

  private Bitmap loadPhoto(final String contactId) {
    // An empty id means the last recipient matched no contact, so the generic person icon is used.
    return contactId.isEmpty() ?
        BitmapFactory.decodeResource(resources, R.drawable.ic_person_white_48dp) :
          loadContactPhoto(contactId);
  }

  // Lookup contact from phone number.
  private String[] lookupContact(final ContentResolver resolver, final String number) {
    final Cursor cursor = resolver.query(
      Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number)),
      new String[] {ContactsContract.PhoneLookup._ID,
      ContactsContract.PhoneLookup.DISPLAY_NAME},
      null,
      null,
      null);
    // Defaults are an empty id and the raw number as the name, and these are returned when no
    // contact matches.
    final String[] contact = new String[] {"", number};
    if (cursor != null) {
      if (cursor.moveToFirst()) {
        // Load contact ID and display name.
        contact[0] = cursor.getString(0);
        contact[1] = cursor.getString(1);
      }
      cursor.close();
    }
    return contact;
  }

  // Load Bitmap resource for a Contact ID.
  private Bitmap loadContactPhoto(final String contactId) {
    Bitmap bitmap = null;
    // Load recipient photo.
    final Uri uri = ContentUris.withAppendedId(
        ContactsContract.Contacts.CONTENT_URI,
        Long.parseLong(contactId));
    final InputStream inputStream = ContactsContract.Contacts.
        openContactPhotoInputStream(resolver, uri);
    if (inputStream != null) bitmap = BitmapFactory.decodeStream(inputStream);
    return bitmap;
  }

  private String[] lookupRecipients(
          final ContentResolver resolver, final String recipientIds) {
    // Recipient ids are space separated. Each one is a canonical address id, whose address is
    // looked up as the number; an id with no address is skipped.
    final String[] recipients = recipientIds.split(" ");
    final String[] contact = new String[] {"", ""};
    final Uri uri = Uri.parse("content://mms-sms/canonical-address");
    for (final String recipient : recipients) {
      final Cursor cursor = resolver.query(Uri.withAppendedPath(uri, recipient),
          new String[] {Telephony.CanonicalAddressesColumns.ADDRESS}, null, null, null);
      if (cursor != null) {
        if (cursor.moveToFirst()) {
          final String[] match =
              lookupContact(resolver, cursor.getString(0));
          // Names are joined with ", "; for example, ids "3 7" whose numbers match two contacts
          // give "name3, name7". contact[0] ends as the id from the last recipient with an
          // address, or empty if that recipient matched no contact.
          if (!contact[1].isEmpty()) contact[1] += ", ";
          contact[1] += match[1];
          contact[0] = match[0];
        }
        cursor.close();
      }
    }
    return contact;
  }

  /**
   * Requires the constructor's cursor to have been non-null, since otherwise the string fields
   * stay null; read and unreadCount are not counted.
   */
  public final int estimateSize() {
    int size = 0;
    if (contactPhoto != null) size += contactPhoto.getByteCount();
    size += threadId.getBytes().length + date.getBytes().length +
        messageCount.getBytes().length + recipientIds.getBytes().length +
        snippet.getBytes().length + contactId.getBytes().length +
        contactName.getBytes().length;
    return size;
  }
}
