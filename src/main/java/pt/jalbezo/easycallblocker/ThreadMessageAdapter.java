/*
 * RecyclerView adapter that lists the SMS messages of one conversation thread from the platform
 * SMS provider. Every query uses the same thread selection and no sort order, so positions counted
 * in getItemCount, typed in getItemViewType and read in bindMessage refer to the same rows.
 * getItemViewType returns each message's provider type, and inflateHolder uses it to choose an
 * incoming or outgoing layout. The row count, the message types and the recipient photo are cached
 * on the adapter. Binding an unread message marks it read in the provider.
 */
package pt.jalbezo.easycallblocker;

import android.annotation.TargetApi;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * The Telephony SMS column classes used here exist from KitKat onward.
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class ThreadMessageAdapter extends RecyclerView.Adapter {
  private final Resources resources;
  private final ContentResolver resolver;
  private final Uri smsUri = Telephony.Sms.CONTENT_URI;
  private final String[] projection =
      new String[] {Telephony.Sms._ID,
                    Telephony.TextBasedSmsColumns.DATE,
                    Telephony.TextBasedSmsColumns.BODY,
                    Telephony.TextBasedSmsColumns.READ};
  private final String threadSelection;
  /**
   * Message type per position, loaded lazily in batches by getItemViewType.
   */
  private final ArrayList<Integer> types = new ArrayList<>();
  private Bitmap contactPhoto = null;
  /**
   * -1 means not yet counted; the count is read once and reused, so messages that arrive later are
   * not reflected.
   */
  private int cachedCount = -1;

  public ThreadMessageAdapter(final Context context,
                              final String threadId,
                              final String recipientId) {
    resolver = context.getContentResolver();
    resources = context.getResources();
    threadSelection = Telephony.TextBasedSmsColumns.THREAD_ID + "=" + threadId;
    contactPhoto = loadPhoto(recipientId);
  }

  private Bitmap loadPhoto(final String recipientId) {
    Bitmap bitmap = null;
    // A null or empty id gives the generic person icon; otherwise the result is the contact's
    // photo, or null if the contact has none.
    if (recipientId != null && !recipientId.isEmpty()) {
      final Uri contactUri = ContentUris.withAppendedId(
        ContactsContract.Contacts.CONTENT_URI,
        Long.parseLong(recipientId));
      final InputStream inputStream = ContactsContract.Contacts.
          openContactPhotoInputStream(resolver, contactUri);
      if (inputStream != null) {
        bitmap = BitmapFactory.decodeStream(inputStream);
      }
    } else {
      bitmap = BitmapFactory.decodeResource(resources,
                                            R.drawable.ic_person_white_48dp);
    }
    return bitmap;
  }

  /**
   * Updates the provider row whose _id matches, setting read to 1.
   */
  private void markAsRead(final String smsId) {
    final ContentValues values = new ContentValues();
    values.put("read", "1");
    resolver.update(
        Telephony.Sms.CONTENT_URI,
        values,
        Telephony.Sms._ID + "=" + smsId,
        null);
  }

  @Override
  public int getItemCount() {
    if (cachedCount < 0) {
      final Cursor cursor =
          resolver.query(smsUri, new String[] {Telephony.Sms._ID},
              threadSelection,
              null,
              null);
      // If the query returns null, cachedCount stays -1 and the query runs again on the next call.
      if (cursor != null) {
        cachedCount = cursor.getCount();
        cursor.close();
      }
    }
    return cachedCount;
  }

  public static class MessageViewHolder extends RecyclerView.ViewHolder {
    private final TextView idText;
    private final ImageView avatarView;
    private final TextView bodyText;
    private final TextView dateText;

    public MessageViewHolder(final View view) {
      super(view);
      idText = (TextView) view.findViewById(R.id.smsIdTextView);
      avatarView = (ImageView) view.findViewById(R.id.smsAvatarImageView);
      bodyText = (TextView) view.findViewById(R.id.smsBodyTextView);
      dateText = (TextView) view.findViewById(R.id.smsDateTextView);
    }
  }

  // Inflate the thread view layout.
  public MessageViewHolder inflateHolder(final ViewGroup parent,
                                         final int viewType) {
    // Only MESSAGE_TYPE_INBOX gets the incoming layout; every other type, such as sent or queued,
    // uses the outgoing one.
    final int layoutId = viewType == Telephony.TextBasedSmsColumns.MESSAGE_TYPE_INBOX ?
        R.layout.message_in_entry :
        R.layout.message_out_entry;
    final View entryView =
        LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
    return new MessageViewHolder(entryView);
  }

  @Override
  public void onBindViewHolder(final RecyclerView.ViewHolder holder,
                               final int position) {
    bindMessage((MessageViewHolder) holder, position);
  }

  // Bind entry to a ViewHolder.
  public void bindMessage(final MessageViewHolder holder, final int position) {
    // A new cursor is opened for each bind and moved to position; its columns follow the
    // projection: id, date, body, read.
    final Cursor cursor = resolver.query(smsUri, projection, threadSelection, null, null);
    if (cursor != null) {
      cursor.moveToPosition(position);
      holder.idText.setText(cursor.getString(0));
      final Date date = new Date(Long.valueOf(cursor.getString(1)));
      holder.dateText.setText(
        DateFormat.getDateInstance(DateFormat.MEDIUM).format(date));
      holder.bodyText.setText(cursor.getString(2));
      // avatarView is null when the inflated layout has no smsAvatarImageView.
      if (holder.avatarView != null) {
        if (contactPhoto != null) holder.avatarView.setImageBitmap(contactPhoto);
      }
      // Displaying an unread message marks it read as a side effect of binding.
      if (cursor.getString(3).equals("0")) markAsRead(cursor.getString(0));
      cursor.close();
    }
  }

  // Create a new ViewHolder for a message.
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent,
                                                    final int viewType) {
    return inflateHolder(parent, viewType);
  }

  // Return current view type.
  @Override
  public int getItemViewType(final int position) {
    // Loads types from the first row not yet loaded to 10 rows past position. For example,
    // position 20 of 25 rows, with 10 loaded, loads 10 to 24.
    if (position >= types.size()) {
      // types is filled in order from index 0, so positions below types.size() are served from the
      // cache.
      final Cursor cursor = resolver.query(
        smsUri, new String[]{Telephony.TextBasedSmsColumns.TYPE}, threadSelection, null, null);
      if (cursor != null) {
        int limit = position + 10;
        // Caps the batch at the number of rows in the thread.
        if (limit > cursor.getCount()) limit = cursor.getCount();
        for (int i = types.size(); i < limit; i++) {
          cursor.moveToPosition(i);
          final int messageType = Integer.parseInt(cursor.getString(0));
          types.add(i, messageType);
        }
        cursor.close();
      }
    }
    return types.get(position);
  }
}
