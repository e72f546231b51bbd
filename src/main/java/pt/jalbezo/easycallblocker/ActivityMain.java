/*
 * Hosts the app's seven sections behind a navigation drawer and swaps the one shown in
 * containerLayout. A drawer tap or the first start calls showSection, which builds the section's
 * fragment and asks it to check its permissions. placeRequestedSection then shows it, either at
 * once or later from onRequestPermissionsResult. requestedSection is the state shared between
 * these two paths. placeRequestedSection also updates the title and colours and rebuilds the
 * options menu, so the "delete all" action appears only on the blocked logs. applySmsBlock answers
 * SettingsFragment on whether SMS blocking can take effect.
 */
package pt.jalbezo.easycallblocker;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.android.vending.billing.StoreBilling;

/**
 * The launcher activity: a toolbar with the master switch, the section shown in containerLayout
 * and a drawer that switches between the seven sections.
 */
public class ActivityMain extends AppCompatActivity implements SettingsFragment.SmsBlockListener {

    /**
     * Kept as a field because the drawer item listener must name it to close the drawer; being
     * public, code outside the class can also reach the drawer's own views, such as the unlock
     * button.
     */
    public View drawerView = null;
    private DrawerLayout drawerLayout = null;
    private Toolbar toolbar = null;
    /**
     * The section asked for last. It is shown at once when its permissions are granted, else
     * once onRequestPermissionsResult grants them.
     */
    private SectionFragment requestedSection = null;
    /**
     * One-based number of the section on screen, or 0 before any has been placed; it picks the
     * colour entries and decides which menu onCreateOptionsMenu builds.
     */
    private int sectionNumber = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        drawerView = findViewById(R.id.drawerView);
        // Both accessibility strings are app_name; syncState after registering the listener makes
        // the toolbar's drawer icon match the drawer's current open or closed state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar,
                R.string.app_name, R.string.app_name);
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // The number of sections follows the length of Constants.primaryColors, and each title
        // comes from a throwaway fragment for that section: index 0 reads section 1's title.
        String[] titles = new String[Constants.primaryColors.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(SectionFragment.newInstance(i + 1).getTitleResId());
        }
        ListView drawerList = (ListView) findViewById(R.id.drawerList);
        drawerList.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        drawerList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                drawerLayout.closeDrawer(drawerView);
                // Drawer positions count from 0 and section numbers from 1, so tapping the third
                // row shows section 3.
                showSection(position + 1);
            }
        });

        // LicenseManager is initialised with this activity before any of its other calls below
        // run.
        LicenseManager.init(this);
        SettingsManager.setupEnabledSwitch(this);

        boolean available = LicenseManager.isPlayStoreInstalled();
        SettingsManager.setInappAvailable(this, available);
        LicenseManager.updateUnlockButton(available, this);
        // Ownership is only asked of StoreBilling when the store is present; otherwise the
        // blocking status is left as it was saved.
        if (available) {
            LicenseManager.saveBlockingStatus(StoreBilling.isFullVersionOwned(), this);
        }
        findViewById(R.id.unlock_fullversion_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Whatever purchaseFullVersion returns is saved as the blocking status, so a
                // purchase that fails saves false.
                LicenseManager.saveBlockingStatus(StoreBilling.purchaseFullVersion(), ActivityMain.this);
            }
        });

        // Every start opens section 1, which is subject to the same permission check as any other
        // section.
        showSection(1);
    }

    /**
     * requestedSection is replaced even when checkPermissions returns false; the old section stays
     * on screen until a later grant places the new one.
     */
    private void showSection(int number) {
        requestedSection = SectionFragment.newInstance(number);
        if (requestedSection.checkPermissions(this)) {
            placeRequestedSection();
        }
    }

    private void placeRequestedSection() {
        // The number is read back from the fragment's arguments rather than kept from showSection,
        // because this also runs from the permission callback, where that number is no longer at
        // hand.
        sectionNumber = requestedSection.getArguments().getInt("section_number");
        getFragmentManager().beginTransaction()
                .replace(R.id.containerLayout, requestedSection).commit();
        setTitle(requestedSection.getTitleResId());
        // Colour arrays are indexed from 0, so section 6 takes primaryColors[5] and darkColors[5].
        toolbar.setBackgroundColor(ContextCompat.getColor(this, Constants.primaryColors[sectionNumber - 1]));
        // Window.setStatusBarColor exists only from API 21, so older devices keep their status bar
        // colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(ContextCompat.getColor(this, Constants.darkColors[sectionNumber - 1]));
        }
        // Forces onCreateOptionsMenu to run again so the menu matches the section just placed.
        invalidateOptionsMenu();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Codes 1 and 2 are the sections' own requests; the settings switches use others.
        if (requestCode != 1 && requestCode != 2) {
            return;
        }
        // A single denial leaves the current section in place. An empty result array, which is
        // what a cancelled request delivers, skips the loop and the section is placed.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return;
            }
        }
        // Places whichever section was asked for last, even if several requests were made before
        // this answer came.
        placeRequestedSection();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Only the blocked logs offer "delete all".
        if (sectionNumber == 6) {
            // Other sections get an empty menu; returning true still lets the menu be shown.
            getMenuInflater().inflate(R.menu.menu_main, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_delete_all) {
            // Page 0 holds the call log, page 1 the SMS log.
            ViewPager pager = (ViewPager) findViewById(R.id.logsContainer);
            if (pager.getCurrentItem() == 0) {
                // The adapters get the pager itself, which they use to show the confirmation and
                // clear the page.
                CallLogAdapter.confirmDeleteAll(pager);
            } else {
                SmsLogAdapter.confirmDeleteAll(pager);
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * From API 19 only the default SMS app receives SMS_DELIVER, so blocking asks to become it.
     * Answers whether blocking is now in effect.
     */
    @Override
    public boolean applySmsBlock(boolean enabled) {
        // Before KitKat, blocking needs no default-app role, so the request is granted as given.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return enabled;
        }
        boolean isDefault = getPackageName().equals(Telephony.Sms.getDefaultSmsPackage(this));
        // Only asks the system to make this app the default SMS app; the user's answer comes
        // later, so this call still returns false, and SettingsFragment must ask again afterwards.
        if (enabled && !isDefault) {
            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, getPackageName());
            startActivity(intent);
        }
        // True only when blocking is wanted and the app already is the default; disabling always
        // returns false.
        return enabled && isDefault;
    }
}
