/*
 * Lists contacts that have a phone number, loaded from the Contacts provider through loader 0 and
 * narrowed by three checkboxes. Selected lookup keys collect in the adapter. OK flips
 * send_to_voicemail for each selected contact in one batch, then reloads. Cancel, or stopping the
 * fragment, either closes a ContactsActivity host or reloads the list without the selection.
 * reloadPending links these actions to swapCursor, which clears the selection only after new data
 * arrives. All views come from the activity in onStart, so the fragment's layout must be attached
 * by then.
 */
package pt.jalbezo.easycallblocker;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.LoaderManager;
import android.content.ContentProviderOperation;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.OperationApplicationException;
import android.database.Cursor;
import android.os.Bundle;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;

public class BlockedContactsFragment extends SectionFragment implements LoaderManager.LoaderCallbacks {

    /**
     * Columns asked of the Contacts provider; the same array is passed to ContactAdapter.
     */
    private final String[] projection = {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.SEND_TO_VOICEMAIL, ContactsContract.Contacts.PHOTO_ID, ContactsContract.Contacts._ID};
    private ContactAdapter adapter = null;
    private CheckBox showInvisiblesBox = null;
    private CheckBox onlyVoicemailBox = null;
    private CheckBox favoritesBox = null;
    private LoaderManager loaderManager = null;
    private Activity activity = null;
    /**
     * Set by OK and Cancel before they restart the loader, so reloads caused by the filter
     * checkboxes keep the current selection.
     */
    private boolean reloadPending = false;

    @Override
    public int getTitleResId() {
        return R.string.blockedContacts;
    }

    public void swapCursor(Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);
        if(reloadPending) {
            adapter.selectedKeys.clear();
            reloadPending = false;
        }
        ((TextView) activity.findViewById(R.id.itemsCountTextView)).setText(String.valueOf(data.getCount()));
    }

    @Override
    public boolean checkPermissions(Activity activity) {
        return requestContactsPermission(activity);
    }

    @Override
    public android.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Example: with favorites checked and the other two boxes unchecked, the selection is
        // has_phone_number = '1' AND starred = '1' AND in_visible_group = '1'.
        String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = '1'";

        if (favoritesBox.isChecked()) {
            selection += " AND " + ContactsContract.Contacts.STARRED + " = '1'";
        }

        if (!showInvisiblesBox.isChecked()) {
            selection += " AND " + ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1'";
        }

        if (onlyVoicemailBox.isChecked()) {
            selection += " AND " + ContactsContract.Contacts.SEND_TO_VOICEMAIL + " = '1'";
        }

        // Sorted by display name using the locale's collation.
        String sortBy = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

        return new CursorLoader(activity, ContactsContract.Contacts.CONTENT_URI, projection, selection, null, sortBy);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_contacts, container, false);
    }

    @Override
    public void onLoadFinished(android.content.Loader loader, Object data) {
        swapCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(android.content.Loader loader) {
        adapter.changeCursor(null);
        TextView counterView = (TextView) activity.findViewById(R.id.itemsCountTextView);
        // The counter view may already be gone when the loader resets, hence the null check.
        if (counterView != null) {
            counterView.setText("0");
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // activity and the checkbox fields are set here, so onCreateLoader can run only after
        // onStart.
        activity = getActivity();

        showInvisiblesBox = (CheckBox) activity.findViewById(R.id.showInvisiblesCheckBox);
        showInvisiblesBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Restarting loader 0 calls onCreateLoader again, which rebuilds the query from
                // the current checkbox states.
                loaderManager.restartLoader(0, null, BlockedContactsFragment.this);
            }
        });

        onlyVoicemailBox = (CheckBox) activity.findViewById(R.id.onlyVoicemailCheckBox);
        onlyVoicemailBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loaderManager.restartLoader(0, null, BlockedContactsFragment.this);
            }
        });

        favoritesBox = (CheckBox) activity.findViewById(R.id.favoritesCheckBox);
        favoritesBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loaderManager.restartLoader(0, null, BlockedContactsFragment.this);
            }
        });

        Button cancelButton = (Button) activity.findViewById(R.id.button_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });

        final Button okButton = (Button) activity.findViewById(R.id.button_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                applyAndReload();
                // v is the OK button; it stays disabled after changes are applied.
                v.setEnabled(false);
            }
        });

        adapter = new ContactAdapter(
                activity,
                projection,
                new int[]{R.id.contactDisplayName, R.id.LookupKey},
                okButton);

        GridView contactListView = (GridView) activity.findViewById(R.id.contactListView);
        contactListView.setAdapter(adapter);

        loaderManager = getLoaderManager();
        // initLoader reuses loader 0 if one already exists; otherwise it calls onCreateLoader.
        loaderManager.initLoader(0, null, this);
    }

    private void onCancelClicked() {
        // getLocalClassName is the host's class name relative to the package, so this branch runs
        // only inside ContactsActivity, where cancel drops the selection and closes the screen.
        if(activity.getLocalClassName().equals("ContactsActivity")) {
            adapter.selectedKeys.clear();
            activity.finish();
        } else {
            // In any other host the list reloads, and swapCursor clears the selection once the new
            // cursor arrives.
            reloadPending = true;
            loaderManager.restartLoader(0, null, this);
            Button okButton = (Button) activity.findViewById(R.id.button_ok);
            okButton.setEnabled(false);
        }
    }

    private void applyAndReload() {
        // Changes are written before the restart, so the reloaded cursor shows the new voicemail
        // flags.
        applyVoicemailChanges();
        reloadPending = true;
        loaderManager.restartLoader(0, null, this);
    }

    // Toggles send_to_voicemail for every selected contact
    private void applyVoicemailChanges() {
        // When readBlockingStatus returns true, only a dialog is shown and no contact is changed.
        if(LicenseManager.readBlockingStatus(activity.getSharedPreferences("settings", Activity.MODE_PRIVATE))){
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(R.string.dialog_title).setMessage(R.string.dialog_message);
                builder.create().show();
        } else {
            ArrayList<String> keyList = adapter.selectedKeys;
            ArrayList<ContentProviderOperation> ops = new ArrayList<>();

            for (int i = 0, c = keyList.size(); i < c; i++) {
                String key = keyList.get(i);
                Cursor current = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI,
                        new String[]{"send_to_voicemail"},
                        "lookup=?", new String[]{key}, null);
                // A null or empty cursor (the contact is gone) skips that key.
                if (current != null) {
                    if (current.moveToFirst()) {
                        // The flag is flipped, not set: a stored 1 becomes 0 and any other value
                        // becomes 1. Example: keys A stored as 1 and B stored as 0 produce updates
                        // setting A to 0 and B to 1.
                        String send_to_voicemail = current.getString(0).equals("1") ? "0" : "1";
                        ops.add(ContentProviderOperation.newUpdate(ContactsContract.Contacts.CONTENT_URI)
                                .withSelection("lookup=?", new String[]{key})
                                .withValue("send_to_voicemail", send_to_voicemail)
                                .build());
                    }
                    current.close();
                }
            }

            try {
                // All updates go in one batch; if it throws, the error is printed and the method
                // carries on.
                activity.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            } catch (RemoteException | OperationApplicationException e) {
                e.printStackTrace();
            }
            // Inside ContactsActivity a successful apply also closes the screen, unless the
            // activity is already finishing.
            if(activity.getLocalClassName().equals("ContactsActivity") &&
                    !activity.isFinishing()) {
                adapter.selectedKeys.clear();
                activity.finish();
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Leaving the screen runs the cancel path: the unapplied selection is dropped, and a
        // ContactsActivity host is finished.
        onCancelClicked();
    }
}
