/*
 * Binds a contacts cursor to contact_entry rows and loads each contact's photo. When a confirm
 * button is given, it also shows a checkbox seeded from the send-to-voicemail column. Taps on the
 * checkbox, text block, row or name toggle the row's lookup key in selectedKeys. After each toggle
 * the confirm button is enabled only if that list is non-empty. Without a confirm button the
 * checkbox is hidden and no click handlers are set.
 */
package pt.jalbezo.easycallblocker;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import java.io.InputStream;
import java.util.ArrayList;

class ContactAdapter extends SimpleCursorAdapter {
    /**
     * Lookup keys toggled by the user. A key appears at most once, because it is added only when
     * absent.
     */
    public final ArrayList<String> selectedKeys = new ArrayList<>();
    private final Button confirmButton;

    public ContactAdapter (Context context, String[] fromColumns, int[] toViews, Button confirmButton) {
        // Starts with a null cursor, so a cursor must be swapped in before any rows appear.
        super (context, R.layout.contact_entry, null, fromColumns, toViews);
        this.confirmButton = confirmButton;
    }

    /**
     * Handles direct checkbox taps. The checkbox has already changed its own state, so only the
     * key list is toggled. The key is read from the checkbox's parent.
     */
    private void toggleSelection (View view) {
        CharSequence lookupKey = ((TextView)((View)view.getParent()).findViewById (R.id.LookupKey)).getText();

        if (lookupKey != null) {
            String keyString = lookupKey.toString();

            if (selectedKeys.contains (keyString)) {
                selectedKeys.remove (keyString);
            } else {
                selectedKeys.add (keyString);
            }

            confirmButton.setEnabled (!selectedKeys.isEmpty());
        }
    }

    /**
     * Handles taps on the row or text areas, which do not change the checkbox themselves, so the
     * checkbox is flipped here along with the key.
     */
    private void toggleCheckboxSelection (View view) {
        CharSequence lookupKey = ((TextView)view.findViewById (R.id.LookupKey)).getText();

        if (lookupKey != null) {
            CheckBox vmailCheckBox = (CheckBox)view.findViewById (R.id.toVoicemailCheckbox);
            vmailCheckBox.setChecked (!vmailCheckBox.isChecked());

            String keyString = lookupKey.toString();

            if (selectedKeys.contains (keyString)) {
                selectedKeys.remove (keyString);
            } else {
                selectedKeys.add (keyString);
            }

            confirmButton.setEnabled (!selectedKeys.isEmpty());

        }
    }

    /**
     * The name view sits two levels below the row, so its grandparent is passed on.
     */
    private void onRowNameClicked (View view) {
        View row = (View)view.getParent().getParent();
        toggleCheckboxSelection (row);
    }

    @Override
    public void bindView (View view, Context context, Cursor cursor) {
        super.bindView (view, context, cursor);
        ImageView quickbadge = (ImageView)view.findViewById (R.id.quickContactBadge);
        CheckBox vmailCheckBox = (CheckBox)view.findViewById (R.id.toVoicemailCheckbox);
        LinearLayout textLayout = (LinearLayout)view.findViewById (R.id.contactTextData);
        LinearLayout rootLayout = (LinearLayout)view.findViewById (R.id.contactRow);

        // The cursor must include the SEND_TO_VOICEMAIL, PHOTO_ID and Photo._ID columns.
        String sendToVoicemail = cursor.getString (cursor.getColumnIndex (ContactsContract.RawContacts.SEND_TO_VOICEMAIL));
        String photoId = cursor.getString (cursor.getColumnIndex (ContactsContract.Contacts.PHOTO_ID));

        if (photoId != null) {
            // For a contact with a photo, the stream is opened through the contact URI built from
            // the Photo._ID column. If no stream comes back, the badge image is left unchanged.
            long id = Long.parseLong (cursor.getString (cursor.getColumnIndex (ContactsContract.Contacts.Photo._ID)));
            Uri uri = ContentUris.withAppendedId (ContactsContract.Contacts.CONTENT_URI, id);

            if (uri != null) {
                InputStream inputStream = ContactsContract.Contacts.openContactPhotoInputStream (context.getContentResolver(), uri);

                if (inputStream != null) {
                    Bitmap photo = BitmapFactory.decodeStream (inputStream);
                    quickbadge.setImageBitmap (photo);
                }
            }
        } else {
            quickbadge.setImageResource (R.drawable.person);
        }

        if (confirmButton == null) {
            vmailCheckBox.setVisibility (View.GONE);
        } else {
            // Any value other than "0" pre-checks the box, but it does not add the key to
            // selectedKeys.
            vmailCheckBox.setChecked (!sendToVoicemail.equals ("0"));

            vmailCheckBox.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick (View view) {
                    toggleSelection (view);
                }
            });

            textLayout.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick (View view) {
                    toggleCheckboxSelection (view);
                }
            });

            rootLayout.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick (View view) {
                    toggleCheckboxSelection (view);
                }
            });

            TextView nameField = (TextView)view.findViewById (R.id.contactDisplayName);

            nameField.setOnClickListener (new View.OnClickListener() {
                @Override
                public void onClick (View view) {
                    onRowNameClicked (view);
                }
            });
        }
    }
}
