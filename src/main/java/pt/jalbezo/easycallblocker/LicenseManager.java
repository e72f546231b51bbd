/*
 * Keeps a cached, process-wide flag for whether the individual-contacts feature is allowed. It is
 * stored in the "settings" preferences under bStatus as an MD5 hex string. readBlockingStatus
 * reads it once per process, writing the hash of "0" when nothing is stored. saveBlockingStatus
 * writes a new hash, then refreshes the drawer's trial view and any SettingsFragment. init must
 * run first so that isPlayStoreInstalled has a package manager.
 */
package pt.jalbezo.easycallblocker;

import android.app.Activity;
import android.app.Fragment;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class LicenseManager {

    private static PackageManager packageManager = null;
    private static boolean allowedForIndividualContacts = false;
    private static boolean checkGooglePlay = true;
    private static boolean googlePlayInstalled = false;
    private static boolean isBlockingStatusChecked = false;

    /**
     * Returns true when the feature is not allowed. After the first call the cached flag is
     * returned and preferences are not read again. When Constants.verboseLogging is set, the
     * feature is allowed.
     */
    static Boolean readBlockingStatus (SharedPreferences settings) {
        if (!isBlockingStatusChecked) {
            if (Constants.verboseLogging) {
                allowedForIndividualContacts = true;
            } else {
                String bStatus = settings.getString ("bStatus", "");

                if (bStatus.isEmpty()) {
                    bStatus = md5Hex ("0");
                    SharedPreferences.Editor editor = settings.edit();
                    editor.putString ("bStatus", bStatus);
                    editor.apply();
                }

                // Only a stored value equal to the hash of "individual_contacts" allows the
                // feature. Any other string, including the default written above, does not.
                allowedForIndividualContacts = bStatus.equals (md5Hex ("individual_contacts"));
            }

            isBlockingStatusChecked = true;
        }

        return !allowedForIndividualContacts;
    }

    public static String md5Hex (String message) {
        String hex = "";

        try {
            hex = computeMd5 (message);
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return hex;
    }

    /**
     * Writes each byte as two lowercase hex digits, high nibble first. The mask after the shift
     * drops the sign-extended bits, so byte 0xA5 gives "a5".
     */
    private static String toHex (byte bytes[]) {
        StringBuffer retString = new StringBuffer();

        for (int i = 0; i < bytes.length; ++i) {
            retString.append (
                    Integer.toHexString (bytes[i] >>> 4 & 0xF)).append (
                    Integer.toHexString (bytes[i] & 0xF));
        }

        return retString.toString();
    }

    /**
     * Must run before isPlayStoreInstalled; it also brings the trial view in line with the stored
     * status.
     */
    public static void init (Activity activity) {
        packageManager = activity.getPackageManager();
        updateTrialStatus (activity);
    }

    /**
     * When active, shows the trial container and turns off the blockNotFav and blockSMS settings.
     */
    private static void updateTrialVisibility (Activity activity, boolean isTrialActive) {
        LinearLayout trialView = (LinearLayout)((ActivityMain)activity).drawerView.findViewById (R.id.trialContainer);

        trialView.setVisibility (isTrialActive ? View.VISIBLE : View.GONE);

        if (isTrialActive) {
            SettingsManager.putBooleanSetting (activity, "blockNotFav", false);
            SettingsManager.putBooleanSetting (activity, "blockSMS", false);
        }
    }

    static void saveBlockingStatus (Boolean isEnabled, Activity activity) {
        SharedPreferences settings = activity.getSharedPreferences ("settings", 0);

        // Makes sure the cached status is set up, so later reads return the flag assigned below
        // instead of reading preferences.
        if (!isBlockingStatusChecked) {
            readBlockingStatus (settings);
        }

        SharedPreferences.Editor editor = settings.edit();
        String status = isEnabled ? "individual_contacts" : "0";
        editor.putString ("bStatus", md5Hex (status));
        editor.apply();

        // Verbose logging keeps the feature allowed whatever the argument.
        allowedForIndividualContacts = Constants.verboseLogging || isEnabled;
        refreshFragment (activity);
    }

    public static void updateUnlockButton (boolean isAvailable, Activity activity) {

        Button button = (Button)((ActivityMain)activity).drawerView.findViewById (R.id.unlock_fullversion_button);

        button.setText (isAvailable ? R.string.unlock_fullversion : R.string.aa_billing_unavailable);
        button.setEnabled (isAvailable);
    }

    /**
     * Looks up the Play Store package once per process and caches the answer; packageManager must
     * already be set by init.
     */
    public static boolean isPlayStoreInstalled() {

        if (checkGooglePlay) {
            checkGooglePlay = false;

            ApplicationInfo info = null;

            try {
                info = packageManager.getApplicationInfo ("com.android.vending", 0);
            } catch (PackageManager.NameNotFoundException e) {
                googlePlayInstalled = false;
            }

            if (info != null) {
                googlePlayInstalled = true;
            }
        }

        return googlePlayInstalled;
    }

    public static Boolean getBlockingStatus (Activity activity) {
        return (readBlockingStatus (activity.getSharedPreferences ("settings", 0)));
    }

    private static String computeMd5 (String message)
            throws UnsupportedEncodingException, NoSuchAlgorithmException {

        MessageDigest md = MessageDigest.getInstance ("MD5");
        // Encodes as ISO-8859-1 and hashes message.length() bytes. That matches the byte count
        // because this charset writes one byte per character.
        md.update (message.getBytes ("iso-8859-1"), 0, message.length());

        return toHex (md.digest());
    }

    private static void refreshFragment (Activity activity) {
        // The trial view is shown while the feature is not allowed.
        updateTrialVisibility (activity, !allowedForIndividualContacts);
        Fragment currentFragment = activity.getFragmentManager().findFragmentById (R.id.containerLayout);

        if (currentFragment instanceof SettingsFragment) {
            ((SettingsFragment)currentFragment).updateSwitches();
        }
    }

    private static void updateTrialStatus (Activity activity) {
        updateTrialVisibility (activity, getBlockingStatus (activity));
    }
}
