/*
 * Base type for the app's sections: newInstance maps a section number to a subclass, and
 * subclasses override the title and the permission check. requestContactsPermission is shared by
 * the contact-based sections.
 */
package pt.jalbezo.easycallblocker;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

public class SectionFragment extends Fragment {

    public static SectionFragment newInstance(int sectionNumber) {
        SectionFragment fragment;
        switch (sectionNumber) {
            case 2: fragment = new BlockedContactsFragment(); break;
            case 3: fragment = new NumberTestFragment(); break;
            case 4: fragment = new InfoFragment(); break;
            case 5: fragment = new AdvancedFragment(); break;
            case 6: fragment = new BlockedLogsFragment(); break;
            case 7: fragment = new MessagingFragment(); break;
            // Section 1 and any number without a case, such as 0 or 8, get SettingsFragment.
            default: fragment = new SettingsFragment();
        }
        Bundle args = new Bundle();
        // The number is stored in the arguments under section_number.
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    public int getTitleResId() {
        // Subclasses that don't override this use the app name as their title.
        return R.string.app_name;
    }

    public boolean checkPermissions(Activity activity) {
        // By default a section needs no runtime permission.
        return true;
    }

    boolean requestContactsPermission(Activity activity) {
        boolean result = true;
        // On Marshmallow and later this returns the current READ_CONTACTS grant; when it is
        // missing, it asks for read and write under request code 1 and returns false.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            result = (activity.checkSelfPermission("android.permission.READ_CONTACTS") == PackageManager.PERMISSION_GRANTED);
            if(!result)
                activity.requestPermissions(new String[] {"android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"}, 1);
        }
        return result;
    }
}
