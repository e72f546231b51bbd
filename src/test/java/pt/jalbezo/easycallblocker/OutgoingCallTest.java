/*
 * Exercises outgoing-call confirmation with confirmOutgoingCalls on. The receiver clears the
 * dialled number and opens ActivityConfirmCall. OK starts an ACTION_CALL and stores the number, so
 * the redial passes once. Cancel stores an empty string, so the next dial is asked again. Each
 * answer sends one analytics event, which is counted through Robolectric's log.
 */
package pt.jalbezo.easycallblocker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class OutgoingCallTest extends AppTestBase {

    /**
     * Dials as the phone does: an ordered broadcast whose result data is the number to call; the
     * data ReceiverOutgoingCall leaves is what gets called (null: nothing). Read from the receiver,
     * since Robolectric skips the final result receiver of an aborted broadcast.
     */
    private String dial(String number) {
        Intent intent = new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number);
        // RESULT_OK with the number as the first result data is what the receiver sees; there is
        // no final result receiver, handler or extras.
        app.sendOrderedBroadcast(intent, null, null, null, Activity.RESULT_OK, number, null);
        idle();
        // The first receiver found for the intent is taken to be the app's, and its result data is
        // what would be called.
        return shadowOf(app).getReceiversForIntent(intent).get(0).getResultData();
    }

    /** Presses a button of the screen, then stops the screen as Android does once it finishes. */
    private void confirm(Intent ask, int button) {
        ActivityController<ActivityConfirmCall> screen = Robolectric.buildActivity(ActivityConfirmCall.class, ask).setup();
        screen.get().findViewById(button).performClick();
        screen.pause().stop();
        idle();
    }

    @Test
    public void callIsCancelledThenConfirmedOnceOrCancelled() throws Exception {
        setSettings(true, "isEnabled", "confirmOutgoingCalls");
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

        assertNull(dial("555"));
        Intent ask = awaitStartedActivity();
        assertEquals(ActivityConfirmCall.class.getName(), ask.getComponent().getClassName());
        assertEquals("555", ask.getStringExtra("number"));

        confirm(ask, R.id.button_ok);
        Intent call = awaitStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals(Uri.parse("tel:555"), call.getData());
        // The confirmed number is stored, so the redial that the call intent triggers is let
        // through.
        assertEquals("555", prefs.getString("number", null));

        assertEquals("555", dial("555"));
        // The stored number is used up by that one dial, so the next dial of the same number is
        // stopped again.
        assertFalse(prefs.contains("number"));
        assertNull(dial("555"));
        ask = awaitStartedActivity();

        confirm(ask, R.id.button_cancel);
        // Cancel stores an empty string rather than removing the key; it does not match "555", so
        // the next dial still asks.
        assertEquals("", prefs.getString("number", null));
        assertNull(dial("555"));
        awaitStartedActivity();
        // Each answer is logged once.
        assertEquals(2, ShadowLog.getLogsForTag("FirebaseAnalytics").stream()
                .filter(log -> log.msg.startsWith("event call_confirm")).count());
    }
}
