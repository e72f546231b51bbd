/*
 * Shows a status screen: a warning text chosen from stored timestamps, and a grid of contacts with
 * a phone number whose send_to_voicemail flag is 1. onStart looks up the views, runs the timestamp
 * check, then starts loader 0. When the load returns at least one contact, the info text replaces
 * the OK message and the grid container is shown.
 */
package pt.jalbezo.easycallblocker;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.CursorLoader;
import android.content.Loader;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class InfoFragment extends SectionFragment implements LoaderManager.LoaderCallbacks {

    private final String[] projection = {ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.LOOKUP_KEY,
            ContactsContract.Contacts.SEND_TO_VOICEMAIL, ContactsContract.Contacts.PHOTO_ID, ContactsContract.Contacts._ID};
    private ContactAdapter adapter = null;
    private TextView okTextView = null;
    private TextView infoTextView = null;
    private LinearLayout contactsContainer = null;

    @Override
    public int getTitleResId() {
        return R.string.aa_menu_info;
    }

    /**
     * Returns the stored value for this key; when none is stored (0), it saves nowTime and returns
     * it instead.
     */
    private long getOrInitTimestamp(SharedPreferences prefs, long nowTime) {
        long installTime = prefs.getLong("51D53DB0D45118E2", 0l);
        if (installTime == 0l) {
            SharedPreferences.Editor prefsEditor = prefs.edit();
            prefsEditor.putLong("51D53DB0D45118E2", nowTime);
            prefsEditor.apply();
        } else {
            nowTime = installTime;
        }

        return nowTime;
    }

    private void checkBootState() {
        long bootTimestamp;
        long lastActionTimestamp;
        // Wall-clock time of the current boot: current time minus the time elapsed since boot.
        long bootTime = System.currentTimeMillis() - SystemClock.elapsedRealtime();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // A stored value from before the current boot, or a missing value stored as 0, gives a
        // negative result. Example: boot at 1,000,000 ms and a stored 999,000 gives -1,000.
        bootTimestamp = prefs.getLong("4EC02FB6E24B07C9F676B1FFB374", 0l) - bootTime;
        lastActionTimestamp = prefs.getLong("48C72BB6C94E05F3E87AB3E7856A641C403A38", 0l) - bootTime;
        long installTime = getOrInitTimestamp(prefs, bootTime);

        // On the first run the stored value is the bootTime just saved, so the two are equal and
        // no warning is shown.
        if (installTime != bootTime) {
            if (bootTimestamp < 0l || lastActionTimestamp < 0l) {
                // If only the first timestamp is negative, the user_present text is used; if the
                // second is negative, the no_boot text is used.
                String text = getString(lastActionTimestamp >= 0l ? R.string.aa_info_fragment_user_present : R.string.aa_info_fragment_no_boot);
                text += "\n\n" + getString(R.string.aa_info_fragment_not_working_causes);

                okTextView.setVisibility(View.GONE);
                TextView tv = (TextView) getActivity().findViewById(R.id.info_fragment_boot_text);
                tv.setText(text);

                ScrollView sv = (ScrollView) getActivity().findViewById(R.id.info_fragment_scroll);
                sv.setVisibility(View.VISIBLE);
            }
        }
    }

    public void swapCursor(Loader<Cursor> loader, Cursor data) {
        adapter.changeCursor(data);

        // The OK message is hidden once any matching contact exists, and nothing here shows it
        // again.
        if (data.getCount() > 0) {
            String infoText = getString(R.string.aa_info_fragment);
            infoTextView.setText(infoText);
            okTextView.setVisibility(View.GONE);
        }

        // The grid container appears only when the cursor has rows.
        contactsContainer.setVisibility(data.getCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean checkPermissions(Activity activity) {
        return requestContactsPermission(activity);
    }

    @Override
    public android.content.Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Only contacts with a phone number and send_to_voicemail set to 1 are listed.
        String selection = ContactsContract.Contacts.HAS_PHONE_NUMBER + " = '1' AND " +
                ContactsContract.Contacts.SEND_TO_VOICEMAIL + " = '1'";
        String sortBy = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE LOCALIZED ASC";

        return new CursorLoader(getActivity(), ContactsContract.Contacts.CONTENT_URI, projection, selection, null, sortBy);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_info, container, false);
    }

    @Override
    public void onLoadFinished(android.content.Loader loader, Object data) {
        swapCursor(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(android.content.Loader loader) {
        adapter.changeCursor(null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // These fields are read before checkBootState, which hides okTextView.
        okTextView = (TextView) getActivity().findViewById(R.id.info_fragment_ok);
        infoTextView = (TextView) getActivity().findViewById(R.id.info_fragment_text);
        contactsContainer = (LinearLayout) getActivity().findViewById(R.id.info_fragment_contacts);
        checkBootState();

        adapter = new ContactAdapter(
                getActivity(),
                projection,
                new int[]{R.id.contactDisplayName, R.id.LookupKey},
                null);
        GridView contactListView = (GridView) getActivity().findViewById(R.id.infoContactsGridView);
        contactListView.setAdapter(adapter);
        getLoaderManager().initLoader(0, null, this);
    }
}
