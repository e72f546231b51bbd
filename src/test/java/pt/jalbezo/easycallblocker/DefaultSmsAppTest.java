/*
 * Verifies the parts that let the app be picked as the default SMS app. The manifest must route
 * MMS push, respond-via-message and sendto intents to the app's receiver, service and activity,
 * and each of these only shows a notice or throws. A second test reads the backup agent's private
 * fields by reflection, to check that it backs up exactly the "settings" preferences file.
 */
package pt.jalbezo.easycallblocker;

import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.provider.Telephony;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

public class DefaultSmsAppTest extends AppTestBase {

    /**
     * Receiver and activity matches carry activityInfo, while service matches carry serviceInfo
     * instead, so the name is taken from whichever is set.
     */
    private static List<String> names(List<ResolveInfo> infos) {
        List<String> names = new ArrayList<>();
        for (ResolveInfo info : infos) {
            names.add(info.activityInfo != null ? info.activityInfo.name : info.serviceInfo.name);
        }
        return names;
    }

    @Test
    public void theDefaultSmsAppPartsAreDeclaredShowAndThrow() {
        PackageManager pm = app.getPackageManager();
        Intent mms = new Intent(Telephony.Sms.Intents.WAP_PUSH_DELIVER_ACTION).setType("application/vnd.wap.mms-message");
        assertTrue(names(pm.queryBroadcastReceivers(mms, 0)).contains(ReceiverEcbMms.class.getName()));
        Intent respond = new Intent(TelephonyManager.ACTION_RESPOND_VIA_MESSAGE, Uri.parse("sms:555"));
        assertTrue(names(pm.queryIntentServices(respond, 0)).contains(ServiceHeadlessSmsSend.class.getName()));
        Intent sendTo = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:555"));
        assertTrue(names(pm.queryIntentActivities(sendTo, 0)).contains(ActivityEcbComposeSms.class.getName()));

        ActivityEcbComposeSms compose = Robolectric.buildActivity(ActivityEcbComposeSms.class, sendTo).setup().get();
        ViewGroup content = (ViewGroup) compose.findViewById(android.R.id.content);
        // The compose screen is expected to hold a container whose first child is the notice text,
        // found under the activity's content frame.
        TextView text = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals(compose.getString(R.string.compose_sms_unavailable), text.getText().toString());

        // The receiver and the bound service are both expected to throw
        // UnsupportedOperationException rather than handle a message.
        assertThrows(UnsupportedOperationException.class, () -> new ReceiverEcbMms().onReceive(app, mms));
        ServiceHeadlessSmsSend service = Robolectric.setupService(ServiceHeadlessSmsSend.class);
        assertThrows(UnsupportedOperationException.class, () -> service.onBind(respond));
    }

    @Test
    public void theBackupAgentBacksUpTheSettingsFile() {
        assertEquals(PrefsBackupAgent.class.getName(), app.getApplicationInfo().backupAgentName);
        PrefsBackupAgent agent = Robolectric.setupBackupAgent(PrefsBackupAgent.class);
        // mDispatcher and mHelpers are private fields read by reflection, because the helper
        // registered under the key "settings" has no public getter.
        Object dispatcher = ReflectionHelpers.getField(agent, "mDispatcher");
        Map<String, ?> helpers = ReflectionHelpers.getField(dispatcher, "mHelpers");
        Object helper = helpers.get("settings");
        assertTrue(helper instanceof SharedPreferencesBackupHelper);
        // mPrefGroups lists the preference files the helper saves; joined, they must give exactly
        // "settings", so any second file fails the check.
        String[] files = ReflectionHelpers.getField(helper, "mPrefGroups");
        assertEquals("settings", String.join(",", files));
    }
}
