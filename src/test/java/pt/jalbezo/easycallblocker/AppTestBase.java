/*
 * Every app test extends this base. Before each test it resets the static state of LicenseManager
 * and SettingsManager and clears StoreBilling's ownership flag. It then registers fresh
 * PhoneProvider instances under the contacts, SMS, conversations and call log authorities. Its
 * helpers seed preferences, contacts and permissions, start ActivityMain, open drawer sections and
 * wait on the main looper. Tests must seed data before starting the activity when the first load
 * has to see it.
 */
package pt.jalbezo.easycallblocker;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.android.vending.billing.StoreBilling;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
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
        // Each static goes back to the value a fresh process starts with, so a license or store
        // check made in one test cannot carry into the next.
        ReflectionHelpers.setStaticField(LicenseManager.class, "packageManager", null);
        ReflectionHelpers.setStaticField(LicenseManager.class, "allowedForIndividualContacts", false);
        ReflectionHelpers.setStaticField(LicenseManager.class, "checkGooglePlay", true);
        ReflectionHelpers.setStaticField(LicenseManager.class, "googlePlayInstalled", false);
        ReflectionHelpers.setStaticField(LicenseManager.class, "isBlockingStatusChecked", false);
        ReflectionHelpers.setStaticField(SettingsManager.class, "sharedPrefs", null);
        // Every test starts without the full version; startFullVersion is the only helper here
        // that sets it.
        StoreBilling.setFullVersionOwned(false);
        // Each authority gets its own PhoneProvider, so the app's queries against contacts, SMS,
        // conversations and the call log reach these providers, and tests seed them through their
        // db field.
        contacts = Robolectric.setupContentProvider(PhoneProvider.class, ContactsContract.AUTHORITY);
        sms = Robolectric.setupContentProvider(PhoneProvider.class, "sms");
        conversations = Robolectric.setupContentProvider(PhoneProvider.class, "mms-sms");
        callLog = Robolectric.setupContentProvider(PhoneProvider.class, CallLog.AUTHORITY);
    }

    protected SharedPreferences settings() {
        // The preference file named "settings", opened in private mode 0.
        return app.getSharedPreferences("settings", 0);
    }

    protected void setSettings(boolean value, String... keys) {
        SharedPreferences.Editor editor = settings().edit();
        for (String key : keys) editor.putBoolean(key, value);
        // commit writes synchronously, so the values are in place before the activity is started
        // and reads them.
        editor.commit();
    }

    protected void grant(String... permissions) {
        shadowOf(app).grantPermissions(permissions);
    }

    /**
     * Returns the new row id from the provider's contacts table; the lookup key is derived from
     * the number, so "555001" gets "key-555001".
     */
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
        installStore();
        StoreBilling.setFullVersionOwned(true);
        return startMain();
    }

    protected void installStore() {
        PackageInfo store = new PackageInfo();
        // Installs a package named com.android.vending in the shadow package manager, so the app's
        // store check can find it.
        store.packageName = "com.android.vending";
        shadowOf(app.getPackageManager()).installPackage(store);
    }

    /** Starts the app as the launcher does. */
    protected static ActivityMain startMain() {
        // setup takes the activity through create, start, resume and becoming visible, so onCreate
        // has shown section 1 by the time this returns.
        return Robolectric.buildActivity(ActivityMain.class).setup().get();
    }

    /** Picks section number (1 to 7) in the drawer. */
    protected static ActivityMain openSection(ActivityMain activity, int number) {
        // Sections are numbered from 1 and drawer rows from 0, so section 2 clicks row 1; the idle
        // lets the fragment transaction run.
        shadowOf((ListView) activity.findViewById(R.id.drawerList)).performItemClick(number - 1);
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits a bounded time for what a thread or a loader does, idling the main looper meanwhile. */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        // Checks up to 101 times over about ten seconds; sleeping lets other threads progress, and
        // idling runs whatever they posted to the main thread.
        boolean met = condition.getAsBoolean();
        for (int i = 0; i < 100 && !met; i++) {
            Thread.sleep(100);
            idle();
            met = condition.getAsBoolean();
        }
        // Fails the test if the condition never held within the bound.
        assertTrue(met);
    }

    /** The activity the app starts next, from the main thread or another. */
    protected Intent awaitStartedActivity() throws InterruptedException {
        // A one-element array holds the result because the lambda cannot assign a local variable.
        Intent[] started = {null};
        await(() -> (started[0] = shadowOf(app).getNextStartedActivity()) != null);
        return started[0];
    }
}
