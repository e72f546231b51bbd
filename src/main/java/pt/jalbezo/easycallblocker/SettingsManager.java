/*
 * Reads and writes the app's "settings" SharedPreferences through one cached instance, and reports
 * setting values as Firebase Analytics user properties. setupEnabledSwitch binds the master switch
 * to the isEnabled key and enables or disables the dependent switches with it. Other helpers keep
 * usage counters and decide a trial state from stored counters and timestamps.
 * isSmsBlockingEnabled combines isEnabled, blockSMS and the license status to decide SMS blocking.
 */
package pt.jalbezo.easycallblocker;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.CompoundButton;

class SettingsManager {

    /**
     * Cached from the first context passed to getSettings and reused after that.
     */
    private static SharedPreferences sharedPrefs = null;
    private static com.google.firebase.analytics.FirebaseAnalytics firebaseLogger = null;

    /**
     * Does nothing when the current layout has no enabledSwitch. The first setChecked runs before
     * the listener is attached, so it neither writes back nor touches the dependent switches.
     */
    public static void setupEnabledSwitch (final Activity activity) {
        final CompoundButton switcher = (CompoundButton)activity.findViewById(R.id.enabledSwitch);

        if (switcher == null) {
            return;
        }

        final SharedPreferences preferences = activity.getSharedPreferences ("settings", Context.MODE_PRIVATE);

        boolean defSetting = preferences.getBoolean ("isEnabled", false);
        switcher.setChecked (defSetting);

        switcher.setOnCheckedChangeListener (new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged (CompoundButton buttonView, boolean isChecked) {
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean ("isEnabled", isChecked);
                editor.apply();

                // The dependent switches follow the master state; setSwitchEnabled skips any that
                // are missing from the layout.
                SettingsManager.setSwitchEnabled (activity, R.id.confirmoutgoingcallsSwitch, isChecked);
                SettingsManager.setSwitchEnabled (activity, R.id.blocknonumberSwitch, isChecked);
                SettingsManager.setSwitchEnabled (activity, R.id.blockNotContactSwitch, isChecked);
                SettingsManager.setSwitchEnabled (activity, R.id.blocknotfavSwitch, isChecked);
                SettingsManager.setSwitchEnabled (activity, R.id.blockallSwitch, isChecked);
                SettingsManager.setSwitchEnabled (activity, R.id.notifyIconCheckBox, isChecked);
                SettingsManager.setSwitchEnabled (activity, R.id.blocksmsSwitch, isChecked);

                // Builds a helper on the application context and updates the notification after
                // each toggle.
                NotificationHelper notificationHelper = new NotificationHelper (activity.getApplicationContext());
                notificationHelper.updateNotification();
            }
        });
    }

    public static void putStringSetting (Activity activity, String settingName, String settingValue) {
        SharedPreferences.Editor editor = SettingsManager.getSettings (activity).edit();
        editor.putString (settingName, settingValue);
        editor.apply();
    }

    public static void putBooleanSetting (Activity activity, String settingName, boolean settingValue) {
        SharedPreferences.Editor editor = SettingsManager.getSettings (activity).edit();
        editor.putBoolean (settingName, settingValue);
        editor.apply();
    }

    /**
     * Stores the inverse of value; for example, true stores isEnabled as false.
     */
    public static void setEnabledNegated (Activity activity, boolean value) {
        putBooleanSetting (activity, "isEnabled", !value);
    }

    /**
     * Runs once: after every key in Constants.settingKeys is reported, a flag key is set so later
     * calls skip the loop.
     */
    public static void migrateSettings (Context context) {

        SharedPreferences preferences = getSettings (context);

        if (!preferences.getBoolean ("5BDD3CB7E26C02F8DE67B8F0AF736814", false)) {
            for (String key : Constants.settingKeys) {
                logSettingEvent (context, key, preferences.getBoolean (key, false));
            }

            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean ("5BDD3CB7E26C02F8DE67B8F0AF736814", true);
            editor.apply();
        }
    }

    /**
     * Maps counter types 1 to 4 to fixed preference keys; any other type is ignored.
     */
    public static void incrementUsageCounter (Context context, int counterType) {
        String counterName = "";
        switch (counterType) {
            case 1:
                counterName = "53D5389BE55B03E2F271BAE0";
                break;
            case 2:
                counterName = "53D5389BF45216F5F073B4E0AE";
                break;
            case 3:
                counterName = "53D5389BF84B1AE2FE6CA9";
                break;
            case 4:
                counterName = "53D5389BFF5011F9";
                break;
        }

        if (!counterName.isEmpty()) {
            int counterValue = getSettings (context).getInt (counterName, 0);
            SharedPreferences.Editor editor = getSettings (context).edit();
            editor.putInt (counterName, ++counterValue);
            editor.apply();
        }
    }

    public static void logSettingEvent (Context context, String settingKey, boolean value) {
        getFirebaseLogger (context).setUserProperty (settingKey, (value ? "Yes" : "No"));
    }

    public static SharedPreferences getSettings (Context context) {
        if (sharedPrefs == null) {
            sharedPrefs = context.getSharedPreferences ("settings", 0);
        }

        return sharedPrefs;
    }

    private static void setSwitchEnabled (Activity activity, int id, boolean isEnabled) {
        CompoundButton mySwitch = (CompoundButton)activity.findViewById (id);

        if (mySwitch != null) {
            mySwitch.setEnabled (isEnabled);
        }
    }

    public static void setInappAvailable (Activity activity, boolean value) {
        putBooleanSetting (activity, "isInappAvailable", value);
    }

    /**
     * With no stored start time, records the current time and returns true. Otherwise counter 1 is
     * the run count and counter 2 the dismiss count. With no dismissals, a run count below 3 is
     * active; with any dismissal, it must be below 2. So a run count of 2 is active only with zero
     * dismissals. A second timestamp key is written on every call.
     */
    public static boolean checkTrialActive (Activity activity) {
        SharedPreferences preferences = getSettings (activity);
        // 0 means no start time has been stored yet.
        long initialDate = preferences.getLong ("5BDD3CB7E26C02F8", 0);
        SharedPreferences.Editor editor = preferences.edit();

        boolean result = true;
        int maxRunCount = 2;

        if (initialDate == 0) {
            editor.putLong ("5BDD3CB7E26C02F8", System.currentTimeMillis());
        } else {
            int runCount = preferences.getInt ("53D5389BE55B03E2F271BAE0", 0);
            boolean runCountResult = runCount < maxRunCount;
            int dismisseCount = preferences.getInt ("53D5389BF45216F5F073B4E0AE", 0);
            if (dismisseCount < 1) {
                result = runCount < maxRunCount + 1;
            } else {
                result = runCountResult;
            }
        }

        editor.putLong ("5CC43E88F74B14FE", System.currentTimeMillis());
        editor.apply();

        return result;
    }

    public static boolean isEnabled (Context context) {
        return (getSettings (context).getBoolean ("isEnabled", false));
    }

    /**
     * SMS blocking needs the master switch on, blockSMS set, and readBlockingStatus returning
     * false, meaning the individual-contacts feature is allowed.
     */
    public static boolean isSmsBlockingEnabled (Context context) {
        return isEnabled (context) &&
                getSettings (context).getBoolean ("blockSMS", false) &&
                !LicenseManager.readBlockingStatus (getSettings (context));
    }

    /**
     * Created lazily from the first context and reused afterwards.
     */
    private static com.google.firebase.analytics.FirebaseAnalytics getFirebaseLogger (Context context) {
        if (firebaseLogger == null) {
            firebaseLogger = com.google.firebase.analytics.FirebaseAnalytics.getInstance (context);
        }

        return firebaseLogger;
    }
}
