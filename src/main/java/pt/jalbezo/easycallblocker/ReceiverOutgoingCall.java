/*
 * Intercepts outgoing calls when the app is enabled and "confirmOutgoingCalls" is set. A dialed
 * number that differs from the stored "number" preference is cancelled and handed to
 * ActivityConfirmCall for the user to confirm. When the dialed number matches it, the call goes
 * ahead and "number" and "numberTime" are cleared, so the next call to that number is asked about
 * again.
 */
package pt.jalbezo.easycallblocker;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ReceiverOutgoingCall extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
            // Should block?
            if (!SettingsManager.isEnabled(context) || !SettingsManager.getSettings(context).getBoolean("confirmOutgoingCalls", false)) {
                return;
            }

            String outgoingNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);

            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
            final String oldOutgoingNumber = preferences.getString("number", "");
            // If outgoingNumber is null, equals is false and the call goes to confirmation.
            if (!oldOutgoingNumber.equals(outgoingNumber)) {
                // Ask the user to confirm the call
                startConfirmActivity(context, outgoingNumber);
                // Setting the result data to null cancels the call. abortBroadcast keeps later
                // receivers of the ordered broadcast from seeing it.
                setResultData(null);
                abortBroadcast(); // prevent the outgoing call broadcast
            } else {
                // The outgoing number is the same -> clear the previously remembered number
                SharedPreferences.Editor preferencesEditor = preferences.edit();
                preferencesEditor.remove("number");
                preferencesEditor.remove("numberTime");
                preferencesEditor.apply();
            }
        }
    }

    private void startConfirmActivity(final Context context, String outgoingNumber) {
        // Starts the confirmation activity from a new thread
        Thread thread = new Thread(new ConfirmCallRunnable(context, outgoingNumber));
        thread.start();
    }

    private static class ConfirmCallRunnable implements Runnable {
        private final Context context;
        private final String number;

        public ConfirmCallRunnable(Context context, String number) {
            this.context = context;
            this.number = number;
        }

        @Override
        public void run() {
            // FLAG_ACTIVITY_NEW_TASK is needed because the context here belongs to a receiver, not
            // to an activity.
            Intent intent = new Intent(context, ActivityConfirmCall.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("number", number);
            context.startActivity(intent);
        }
    }
}
