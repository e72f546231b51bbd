/*
 * Shows a confirmation screen for an outgoing call to the number passed in the launching intent's
 * "number" extra, along with the matching contact's name and photo when the contacts provider
 * finds one. Confirming starts the call with ACTION_CALL and records the number and the current
 * time in default shared preferences, while cancelling clears those two entries. Every exit goes
 * through the overridden finish(), which logs a "call_confirm" analytics event. That event's
 * "Confirmed" value starts as "No" and becomes "Yes" only after the call has been started.
 */
package pt.jalbezo.easycallblocker;

import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.InputStream;

public class ActivityConfirmCall extends android.support.v7.app.AppCompatActivity {
    private String number = null;
    private SharedPreferences prefs = null;

    // Opening transition animations
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.overridePendingTransition(R.anim.gyro_in, R.anim.exit_out_left);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirm_call);
        // Analytics and the event bundle are set before the feature check because the early
        // finish() below logs with them.
        analytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(this);
        eventParams = new Bundle();
        eventParams.putString("Confirmed", "No");

        // When DebugLog.isFeatureEnabled() returns false, the screen closes at once and leaves
        // number and prefs null.
        if(!DebugLog.isFeatureEnabled()){
            finish();
            return;
        }

        Intent intent = getIntent();
        number = intent.getStringExtra("number");

        prefs = PreferenceManager.getDefaultSharedPreferences(getBaseContext());

        if (number != null) {
            TextView telNumTextView = (TextView) findViewById(R.id.telNumTextView);
            telNumTextView.setText(number);

            // Index 0 holds the contact ID as text and index 1 the display name; both stay empty
            // when nothing matches.
            String[] contact = lookupContact(number);

            if (!contact[0].isEmpty()) {
                Uri contactUri = ContentUris.withAppendedId(
                        ContactsContract.Contacts.CONTENT_URI, Long.parseLong(contact[0]));
                ImageView contactImageView = (ImageView) findViewById(R.id.contactImageView);
                InputStream input = ContactsContract.Contacts.openContactPhotoInputStream(
                        getContentResolver(), contactUri);
                if (input != null) {
                    Bitmap bitmap = BitmapFactory.decodeStream(input);
                    // The photo is scaled to a square of this dimension's pixel size, so its
                    // original aspect ratio is not kept.
                    int size = getResources().getDimensionPixelSize(R.dimen.ic_action_user_size);
                    Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, false);
                    if (scaled != null && contactImageView != null) {
                        contactImageView.setImageBitmap(scaled);
                    }
                }
            }

            if (!contact[1].isEmpty()) {
                TextView telNameTextView = (TextView) findViewById(R.id.telNameTextView);
                telNameTextView.setText(contact[1]);
            }
        }
    }

    private String[] lookupContact(String number) {
        Uri uri = Uri.withAppendedPath(
                ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
                Uri.encode(number));
        Cursor cursor = getContentResolver().query(uri,
                new String[] {
                        ContactsContract.Contacts._ID,
                        ContactsContract.Contacts.DISPLAY_NAME
                }, null, null, null);
        // Empty strings rather than null mark "no match", so callers can test with isEmpty(); only
        // the first matching row is read.
        String[] result = new String[]{"", ""};
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                result[0] = cursor.getString(0);
                result[1] = cursor.getString(1);
            }
            cursor.close();
        }
        return result;
    }

    // Button handlers
    public void okButtonClicked(View view) {
        // With no number from the intent, the button does nothing and the screen stays open.
        if (number != null) {
            Intent callIntent = new Intent
                    (Intent.ACTION_CALL,
                            Uri.parse("tel:" + Uri.encode(number)));
            try {
                startActivity(callIntent);
                // Preferences are written only after startActivity returns; a SecurityException
                // skips them and leaves Confirmed as "No", though the screen still finishes.
                SharedPreferences.Editor editor = prefs.edit();
                editor.putString("number", number);
                editor.putLong("numberTime", System.currentTimeMillis());
                editor.apply();
                eventParams.putString("Confirmed", "Yes");
            } catch (SecurityException ex) {}
            finish();
        }
    }

    public void cancelButtonClicked(View view) {
        SharedPreferences.Editor editor = prefs.edit();
        // Overwrites any number and time stored by an earlier confirmation, with the time reset to
        // 0.
        editor.putString("number", "");
        editor.putLong("numberTime", 0);
        editor.apply();
        finish();
    }

    // Close the activity once it is no longer visible
    @Override
    protected void onStop() {
        super.onStop();
        // Ends the activity once it is no longer visible, so it does not reappear later; one that
        // is already finishing has logged its event.
        if (!isFinishing()) finish();
    }

    // Log the confirmation event and play the closing animations
    @Override
    public void finish() {
        super.finish();
        // Logging follows super.finish(), so the event carries whatever Confirmed value the button
        // handlers set before finishing.
        analytics.logEvent("call_confirm", eventParams);
        super.overridePendingTransition(R.anim.enter_from_left, R.anim.gyro_out);
    }

    private com.google.firebase.analytics.FirebaseAnalytics analytics = null;
    private Bundle eventParams = null;
}
