/*
 * Registers the "settings" shared-preferences file with Android backup, so its key-value pairs are
 * saved and restored under the helper key "settings".
 */
package pt.jalbezo.easycallblocker;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;

public class PrefsBackupAgent extends BackupAgentHelper {
    @Override
    public void onCreate() {
        SharedPreferencesBackupHelper helper = new SharedPreferencesBackupHelper(this, "settings");
        addHelper("settings", helper);
    }

}
