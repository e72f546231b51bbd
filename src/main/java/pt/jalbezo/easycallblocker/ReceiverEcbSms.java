/*
 * Screens incoming SMS while SMS blocking is on, checking each message's sender with
 * CallFilter.isNumberAllowed. Blocked messages are stored in the app's "sms" table and the
 * broadcast is aborted. Allowed messages on API 19 and later are written to the system inbox and
 * shown in a notification. Each message part logs an "sms_block" analytics event with "Blocked"
 * set to "Yes" or "No". On API 19 and later, an SMS_RECEIVED broadcast is dropped early and only
 * other actions are processed.
 */
package pt.jalbezo.easycallblocker;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.telephony.SmsMessage;
import android.util.Log;

public class ReceiverEcbSms extends BroadcastReceiver {
    // The sms-received receiver

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    private void showSmsNotification(Context context, String number, String body, Uri smsUri) {

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Bundle bundle = new Bundle();
        bundle.putString("smsUri", smsUri.toString());

        // Every notification uses this same intent and request code 0, so they all share one
        // PendingIntent. Its smsUri is always that of the latest message.
        Intent intent = new Intent(context, ReceiverNotificationClick.class);
        intent.putExtras(bundle);

        // FLAG_UPDATE_CURRENT replaces the extras of an already existing PendingIntent with the new ones
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        Resources resources = context.getResources();

        Notification.Builder builder = new Notification.Builder(context);

        builder.setContentTitle(number);
        builder.setContentText(body);
        builder.setWhen(System.currentTimeMillis());
        builder.setShowWhen(true);
        builder.setAutoCancel(true);
        builder.setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher));
        builder.setSmallIcon(R.drawable.ic_textsms_white_24dp);

        builder.setContentIntent(pendingIntent);

        // A fixed id means each new message replaces the previous notification instead of
        // stacking. ActivityThread posts under the same id.
        notificationManager.notify(18923086, builder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!SettingsManager.isSmsBlockingEnabled(context)) {
            // SMS blocking disabled. No need to continue
            return;
        }

        // Determine the Android version
        boolean isModernVersion = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;

        // On API 19+ the SMS_RECEIVED broadcast is ignored
        if (isModernVersion && Telephony.Sms.Intents.SMS_RECEIVED_ACTION.equals(intent.getAction())) {
            return;
        }

        // One broadcast can carry several PDUs, and each becomes its own SmsMessage. The loop
        // below therefore filters, stores, notifies and logs per part, not per whole message.
        SmsMessage[] msgs = Telephony.Sms.Intents.getMessagesFromIntent(intent);

        for (SmsMessage message : msgs) {
            String number = message.getOriginatingAddress();
            if (Constants.traceEnabled) {
                Log.d("wfx.easycallblocker", "onReceive: number=" + number);
            }

            String body = message.getMessageBody();
            // The sender's timestamp, stored as datesent. The date columns get the local receive
            // time instead.
            long dateSent = message.getTimestampMillis();
            String serviceCenterAddress = message.getServiceCenterAddress();

            com.google.firebase.analytics.FirebaseAnalytics analytics = com.google.firebase.analytics.FirebaseAnalytics.getInstance(context);
            Bundle firebaseBundle = new Bundle();
            firebaseBundle.putString("Blocked", "No");

            boolean allowed = CallFilter.isNumberAllowed(context, number);
            if (!allowed) {
                // Save to blocked sms database
                CallDatabaseHelper database = new CallDatabaseHelper(context);

                ContentValues values = new ContentValues();
                values.put("date", System.currentTimeMillis());
                values.put("datesent", dateSent);
                values.put("number", number);
                values.put("body_text", body);
                // Each blocked part opens its own helper and closes it right after the insert.
                database.getWritableDatabase().insert("sms", null, values);
                database.close();

                firebaseBundle.putString("Blocked", "Yes");

                // On an ordered broadcast this stops receivers of lower priority from getting the
                // message.
                abortBroadcast();
            } else {
                // Before API 19 an allowed message is left to continue to other receivers, so
                // nothing is inserted or notified here.
                if (isModernVersion) {
                    // For modern versions insert these messages in the inbox and display them in a notification

                    ContentValues values = new ContentValues();
                    values.put(Telephony.Sms.ADDRESS, number);
                    values.put(Telephony.Sms.BODY, body);
                    values.put(Telephony.Sms.DATE, System.currentTimeMillis());
                    values.put(Telephony.Sms.DATE_SENT, dateSent);
                    values.put(Telephony.Sms.Inbox.SERVICE_CENTER, serviceCenterAddress);

                    // The returned URI names the new inbox row. The notification carries it so
                    // that a tap can mark exactly that row as seen.
                    Uri smsUri = context.getContentResolver().insert(Uri.parse("content://sms/inbox"), values);

                    showSmsNotification(context, number, body, smsUri);
                }
            }
            // Logged for both outcomes, once per message part.
            analytics.logEvent("sms_block", firebaseBundle);
        }
    }
}
