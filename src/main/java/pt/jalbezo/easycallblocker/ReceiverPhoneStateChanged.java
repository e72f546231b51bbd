/*
 * Reacts to phone-state broadcasts. When the "isEnabled" setting is on and the state is ringing,
 * handleIncomingCall checks the caller with CallFilter. If the caller is blocked, endIncomingCall
 * hangs up through the ITelephony interface, which it reaches by reflection. After a successful
 * hang-up, a background thread records the call in the app's "calls" table, then polls the system
 * call log to turn the matching entry into a seen missed call. Every broadcast that passes the
 * enabled check ends by refreshing the app notification.
 */
package pt.jalbezo.easycallblocker;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.CallLog;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.android.internal.telephony.ITelephony;

import java.lang.reflect.Method;
import java.util.List;

public class ReceiverPhoneStateChanged extends BroadcastReceiver {

    private void refreshNotification(Context context) {
        NotificationHelper helper = new NotificationHelper(context);
        helper.updateNotification();
    }

    // Ends the ringing call. On success the call is logged and its call log entry is updated.
    private void endIncomingCall(final Context context, final String number) {

        TelephonyManager telephonyManager =
                (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);

        // Diagnostic block only: it logs and toasts SIM and line details and, from API 22, the
        // active subscriptions. Nothing here affects the hang-up.
        if (Constants.traceEnabled) {
            String msg = "SubscriberId" + telephonyManager.getSubscriberId() +
                    " getLine1Number" + telephonyManager.getLine1Number() +
                    " getNetworkOperatorName" + telephonyManager.getNetworkOperatorName() +
                    " getNetworkOperator" + telephonyManager.getNetworkOperator() +
                    " getSimOperatorName" + telephonyManager.getSimOperatorName() +
                    " getSimOperator" + telephonyManager.getSimOperator() +
                    " getLine1Number" + telephonyManager.getLine1Number();
            Log.d("wfx.easycallblocker", msg);
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                SubscriptionManager subscriptionManager = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                List<SubscriptionInfo> activeSubscriptionInfoList = subscriptionManager.getActiveSubscriptionInfoList();
                int activeSubscriptionInfoCount = subscriptionManager.getActiveSubscriptionInfoCount();
                int activeSubscriptionInfoCountMax = subscriptionManager.getActiveSubscriptionInfoCountMax();
                msg = "activeSubscriptionInfoCount1: " + activeSubscriptionInfoCount + " Max:" + activeSubscriptionInfoCountMax + " ->" + activeSubscriptionInfoList.toString();
                Log.d("wfx.easycallblocker", msg);
                Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
            }

        }

        // End the call
        try {
            // Class.forName on the runtime class name yields that same class. getDeclaredMethod
            // searches only methods declared on it, not inherited ones.
            final Class<?> telephonyClass = Class.forName(telephonyManager.getClass().getName());
            final Method method = telephonyClass.getDeclaredMethod("getITelephony");
            // getITelephony is not public, so it has to be made accessible before invoke.
            method.setAccessible(true);
            final ITelephony telephonyService = (ITelephony) method.invoke(telephonyManager);

            // endCall reports whether a call was ended, and only then do the logging and call-log
            // steps run.
            if (telephonyService.endCall()) {
                // These steps run on a new thread because removeCallLogEntry sleeps and polls for
                // up to about four seconds, which would otherwise hold up onReceive.
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        logCall(number, context);
                        removeCallLogEntry(number, context);
                    }
                });
                thread.start();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void handleIncomingCall(SharedPreferences settings, Context context, Intent intent) {
        // These four flags only decide whether filtering runs at all. The per-number decision is
        // made by CallFilter.isNumberAllowed.
        Boolean blockNoNumberCalls = settings.getBoolean("blockNoNumberCalls", false);
        Boolean blockNotContact = settings.getBoolean("blockNotContact", false);
        Boolean blockNotFav = settings.getBoolean("blockNotFav", false);
        Boolean blockAllCalls = settings.getBoolean("blockAllCalls", false);

        if (!(blockNoNumberCalls || blockNotContact || blockNotFav || blockAllCalls)) {
            // No call blocking is enabled, return
            return;
        }

        // This repeats the ringing check from onReceive. For any other state nothing happens.
        String status = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

        if (TelephonyManager.EXTRA_STATE_RINGING.equals(status)) {
            com.google.firebase.analytics.FirebaseAnalytics analytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context);
            Bundle bundle = new Bundle();
            bundle.putString("Blocked", "No");

            // The incoming number may be null for a withheld caller. It is passed on as is to the
            // filter and, through endIncomingCall, to logCall.
            String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
            if (Constants.traceEnabled) {
                Log.d("wfx.easycallblocker", "processIncoming: incomingNumber=" + number);
            }
            boolean allowed = CallFilter.isNumberAllowed(context, number);
            if (!allowed) {
                // Block the incoming call
                bundle.putString("Blocked", "Yes");
                endIncomingCall(context, number);
            }
            // Logged once per ringing broadcast that gets here, whether blocked or not.
            analytics.logEvent("call_block", bundle);
        }
    }

    private void logCall(String number, Context context) {

        if (number == null) {
            // A missing number is stored as "-1"
            number = "-1";
        }

        CallDatabaseHelper database = new CallDatabaseHelper(context);

        ContentValues values = new ContentValues();
        values.put("date", System.currentTimeMillis());
        values.put("number", number);
        // Each row holds only the local time of blocking and the number, with "-1" standing for
        // none.
        database.getWritableDatabase().insert("calls", null, values);
        if (Constants.traceEnabled) {
            // Trace only: dumps every row of "calls" to the log, so the output grows with the
            // table.
            Cursor cursor = database.getReadableDatabase().rawQuery("SELECT * FROM calls", null);
            int rowCount = cursor.getCount();
            Log.d("wfx.easycallblocker", "logTableRows: calls     --     rowCount:" + rowCount);
            if (rowCount > 0) {
                cursor.moveToFirst();
                int colCount = cursor.getColumnCount();
                while (true) {
                    String allColumnsInfo = "";
                    for (int i = 0; i < colCount; i++) {
                        allColumnsInfo += cursor.getColumnName(i) + ":" + cursor.getString(i) + " - ";
                    }
                    Log.d("wfx.easycallblocker", allColumnsInfo);
                    if (!cursor.moveToNext()) {
                        break;
                    }
                }
            }
            cursor.close();
        }
        database.close();
    }

    private void removeCallLogEntry(final String blockedNumber, final Context context) {

        // Type 1 is CallLog.Calls.INCOMING_TYPE. Further down, the found entry is rewritten to
        // type 3, MISSED_TYPE.
        final String INCOMING_CALL_TYPE = "1";
        // Entries match only if dated after (start − 4000 ms), and polling stops 4000 ms after
        // start. For example, starting at t=10000 ms matches DATE > 6000 and gives up once the
        // clock passes 14000.
        final long timeBeforeMs = 4000;
        final long timeoutMs = 4000;

        // Without READ_CALL_LOG nothing is queried or changed.
        if (android.support.v4.content.ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CALL_LOG) == PackageManager.PERMISSION_GRANTED) {

            // Get current date
            long timeNowMs = System.currentTimeMillis();

            Uri calls = CallLog.Calls.CONTENT_URI;
            String select = "";
            String[] selectionArgs = null;

            String[] projection = {
                    CallLog.Calls._ID
            };

            // TYPE is compared as a quoted string. A real number is bound through selectionArgs,
            // while the no-number case matches stored '-1' or empty numbers.
            select += CallLog.Calls.TYPE + "='" + INCOMING_CALL_TYPE + "'";
            select += " AND ";
            select += CallLog.Calls.DATE + ">" + (timeNowMs - timeBeforeMs);
            select += " AND ";
            // logCall stores a missing number as "-1", so both null and "-1" select
            // withheld-number entries here instead of a literal match.
            if (blockedNumber != null && !blockedNumber.equals("-1")) {
                select += CallLog.Calls.NUMBER + "=?";
                selectionArgs = new String[]{blockedNumber};
            } else {
                select += "(" + CallLog.Calls.NUMBER + "='-1' OR " + CallLog.Calls.NUMBER + "='')";
            }

            int numRows = 0;
            ContentResolver contentResolver = context.getContentResolver();
            // Each pass waits 250 ms before querying, giving the system time to write the entry.
            // About 16 passes fit in the 4000 ms window.
            do {

                // Wait some time before trying to get the call log entries
                try {
                    Thread.sleep(250);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                Cursor cursor = contentResolver.query(
                        calls,
                        projection,
                        select,
                        selectionArgs,
                        CallLog.Calls._ID + " DESC" // order by id field desc
                );

                // If the query returns null, numRows keeps its earlier value of 0, so the loop
                // simply tries again until the timeout.
                if (cursor != null) {
                    numRows = cursor.getCount();

                    if (numRows > 0) {
                        // Rows come ordered by _ID descending, so the first row is the newest
                        // match and only that one is changed.
                        cursor.moveToFirst();

                        String callLogEntryId = cursor.getString(0);

                        ContentValues values = new ContentValues();
                        // NEW=0 marks the entry as seen and TYPE 3 turns it into a missed call.
                        // The _id is put into the where clause as read from the provider.
                        values.put(CallLog.Calls.NEW, "0");
                        values.put(CallLog.Calls.TYPE, "3");

                        contentResolver.update(
                                CallLog.Calls.CONTENT_URI,
                                values,
                                "_id=" + "'" + callLogEntryId + "'",
                                null
                        );
                    }

                    cursor.close();
                } // Cursor not null

                // Repeat until the entry is found or the timeout has passed
            } while (numRows == 0 && timeNowMs + timeoutMs > System.currentTimeMillis());

        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // This is the "settings" file PrefsBackupAgent backs up.
        final SharedPreferences settings = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

        // The default of true means a missing key counts as enabled.
        if (!settings.getBoolean("isEnabled", true)) {
            // ECB is not enabled, return
            return;
        }

        // Runs on every enabled broadcast, before handleIncomingCall reads the blocking flags.
        SettingsManager.migrateSettings(context);

        // Only PHONE_STATE with state RINGING reaches the blocking path. Other states, and other
        // actions, fall through to the notification refresh.
        if (intent.getAction().equals("android.intent.action.PHONE_STATE")) {
            final String status = intent.getStringExtra(TelephonyManager.EXTRA_STATE);

            if (TelephonyManager.EXTRA_STATE_RINGING.equals(status)) {
                // Phone state has changed to ringing (an incoming call)
                handleIncomingCall(settings, context, intent);
            }
        }

        // Update the notification
        refreshNotification(context);
    }


}
