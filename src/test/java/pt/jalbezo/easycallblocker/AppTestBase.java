package pt.jalbezo.easycallblocker;

import android.app.Application;
import android.content.ContentValues;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.provider.CallLog;
import android.provider.ContactsContract;

import com.android.vending.billing.StoreBilling;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/**
 * What every test starts from: the app's static state as a fresh process has it (Robolectric
 * keeps statics between tests), and the phone's providers as the host supplies them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected Application app;
    protected PhoneProvider contacts;
    protected PhoneProvider sms;
    protected PhoneProvider conversations;
    protected PhoneProvider callLog;

    @Before
    public void setUpHost() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(LicenseManager.class, "packageManager", null);
        ReflectionHelpers.setStaticField(LicenseManager.class, "allowedForIndividualContacts", false);
        ReflectionHelpers.setStaticField(LicenseManager.class, "checkGooglePlay", true);
        ReflectionHelpers.setStaticField(LicenseManager.class, "googlePlayInstalled", false);
        ReflectionHelpers.setStaticField(LicenseManager.class, "isBlockingStatusChecked", false);
        ReflectionHelpers.setStaticField(SettingsManager.class, "sharedPrefs", null);
        StoreBilling.setFullVersionOwned(false);
        contacts = Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        sms = Robolectric.setupContentProvider(PhoneProvider.class, "sms");
        conversations = Robolectric.setupContentProvider(PhoneProvider.class, "mms-sms");
        callLog = Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
    }

    protected SharedPreferences settings() {
        return app.getSharedPreferences("settings", 0);
    }

    protected void setSettings(boolean value, String... keys) {
        SharedPreferences.Editor editor = settings().edit();
        for (String key : keys) editor.putBoolean(key, value);
        editor.commit();
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    protected long addContact(String name, String number, int sendToVoicemail, int starred) {
        ContentValues values = new ContentValues();
        values.put("display_name", name);
        values.put("number", number);
        values.put("lookup", "key-" + number);
        values.put("send_to_voicemail", sendToVoicemail);
        values.put("starred", starred);
        return contacts.db.insert("contacts", null, values);
    }

    /** The store is installed and the test has paid: the app's own start records the full version. */
    protected ActivityMain startFullVersion() {
        PackageInfo store = new PackageInfo();
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
        StoreBilling.setFullVersionOwned(true);
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }
}
