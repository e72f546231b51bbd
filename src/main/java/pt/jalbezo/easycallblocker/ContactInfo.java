/*
 * Resolves a phone number to a device contact for display: the number, display name, lookup key,
 * contact id and a photo. The constructor first calls setNumber, which sets a placeholder photo
 * and, for hidden numbers, a placeholder name. A phone lookup then overwrites the id, key and name
 * when a contact matches. The contact's own photo replaces the placeholder only when the contact
 * has one.
 */
package pt.jalbezo.easycallblocker;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

import java.io.IOException;
import java.io.InputStream;

// Fetch contact information by phone number.
class ContactInfo {
  /**
   * Stays 0 when no contact matches, and that skips the photo lookup in the constructor.
   */
  public int contactId = 0;
  public String number = "";
  public String lookupKey = "";
  public String displayName = "";
  public Bitmap photo = null;

  // Constructor. Store the number, then look up the contact and its photo.
  public ContactInfo(final Context context, final String number) {
    final ContentResolver resolver = context.getContentResolver();
    setNumber(context, number);
    final String[] projection = new String[] {
        ContactsContract.PhoneLookup._ID,
        ContactsContract.PhoneLookup.LOOKUP_KEY,
        ContactsContract.PhoneLookup.DISPLAY_NAME,
        ContactsContract.PhoneLookup.PHOTO_ID,
        ContactsContract.CommonDataKinds.StructuredName.PHOTO_URI,
        ContactsContract.CommonDataKinds.StructuredName.PHOTO_THUMBNAIL_URI };
    final Cursor cursor = resolver.query(Uri.withAppendedPath(
        ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(this.number)),
        projection, null, null, null);
    // Only the first matching row is used; columns 0 to 2 follow the projection order (id, lookup
    // key, display name).
    if (cursor != null && cursor.getCount() > 0) {
      cursor.moveToFirst();
      contactId = cursor.getInt(0);
      lookupKey = cursor.getString(1);
      displayName = cursor.getString(2);
    }
    if (cursor != null) cursor.close();
    if (contactId != 0) {
      try {
        final InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream(
            context.getContentResolver(), ContentUris.withAppendedId(
            ContactsContract.Contacts.CONTENT_URI, contactId));
        // A contact without a photo gives no stream, so the placeholder icon set by setNumber
        // stays.
        if (inputStream != null) {
          photo = BitmapFactory.decodeStream(inputStream);
          inputStream.close();
        }
      } catch (final IOException exception) { exception.printStackTrace(); }
    }
  }

  // Store phone number (or set to -1 if empty/hidden).
  private void setNumber(final Context context, final String number) {
    // number must not be null; "-1" and "" both count as hidden and are normalised to "-1".
    if (number.equals("-1") || number.isEmpty()) {
      photo = BitmapFactory.decodeResource(context.getResources(),
                                           R.drawable.ic_visibility_off_black_48dp);
      this.number = "-1";
      displayName = context.getResources().getString(R.string.aa_fab_hidden_text);
    } else {
      photo = BitmapFactory.decodeResource(context.getResources(),
                                           R.drawable.ic_help_outline_black_48dp);
      this.number = number;
    }
  }
}
