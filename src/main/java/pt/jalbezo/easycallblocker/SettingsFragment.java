/*
 * Drives the settings screen's switches. Each switch is restored from the "settings"
 * SharedPreferences and checked against the runtime permissions it needs. It then gets a listener
 * that writes the new value back, refreshes the notification through NotificationHelper and logs
 * the change through SettingsManager. updateSwitches, called from onStart, sets up every call
 * switch and then the SMS switch, whose actual effect is handed to the hosting activity through
 * the SmsBlockListener captured in onAttach.
 */
package pt.jalbezo.easycallblocker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class SettingsFragment extends SectionFragment
{
	private SmsBlockListener smsListener = null;
	
	/**
	 * Returns false only when a saved option is on but its permissions are now missing. In that
	 * case the switch is shown unchecked, although the saved preference is left unchanged.
	 */
	private boolean setupSwitch(int resID, final String prefKey, final String[] permissions, final int requestCode)
	{
		boolean answer = true;
		final Activity activity = getActivity();
		final CompoundButton prefSwitch = (CompoundButton)activity.findViewById(resID);
		
		if (prefSwitch != null)
		{
			//Init Preferences
			final SharedPreferences preferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
			if (preferences.getBoolean(prefKey, false))
			{
				// Passing request=false means restoring the screen only checks permissions and
				// never opens the system permission dialog.
				answer = ensurePermissions(permissions, requestCode, false);
				prefSwitch.setChecked(answer);
			}
			else
				prefSwitch.setChecked(false);
			
			prefSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		        @Override
		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked)
					{
						boolean success = true;
						
						// blocking non-favorites is not available on trial
						if ((buttonView.getId() == R.id.blocknotfavSwitch) && LicenseManager.getBlockingStatus(activity))
						{
							AlertDialog.Builder builder = new AlertDialog.Builder(activity);
							builder.setMessage(R.string.unavailable_on_trial);
							builder.setPositiveButton("OK", null);
							builder.create().show();
							success = false;
						}
						else
						{
							// When permissions are missing, the request is sent but success is
							// false, because the grant arrives later. The user has to turn the
							// switch on again after granting.
							success = ensurePermissions(permissions, requestCode, true);
						}
						
						//Change status only for allowed options
						if (!success)
						{
							// setChecked on a changed state runs this listener again with false,
							// which saves false and logs it before this call goes on to do the
							// same.
							buttonView.setChecked(false);
							isChecked = false;
						}
					}
					
					//Save choice to sharedpreferences
					SharedPreferences.Editor editor = preferences.edit();
					editor.putBoolean(prefKey, isChecked);
					editor.apply();
					
					//Update notification
					new NotificationHelper(activity.getApplicationContext()).updateNotification();

					// Register actions
					SettingsManager.logSettingEvent(getActivity(), prefKey, isChecked);
					// special cases
					switch (resID)
					{
					case R.id.notifyIconCheckBox:
						SettingsManager.logSettingEvent(getActivity(), "notification", isChecked);
						break;
					case R.id.confirmoutgoingcallsSwitch:
						SettingsManager.logSettingEvent(getActivity(), "confirm", isChecked);
						break;
					case R.id.blockallSwitch:
					case R.id.blocknotfavSwitch:
					case R.id.blockNotContactSwitch:
					case R.id.blocknonumberSwitch:
						// evaluate all 4
						int count = 0;
						if (((CompoundButton)activity.findViewById(R.id.blocknonumberSwitch)).isChecked())
							count++;
						if (((CompoundButton)activity.findViewById(R.id.blockNotContactSwitch)).isChecked())
							count++;
						if (((CompoundButton)activity.findViewById(R.id.blocknotfavSwitch)).isChecked())
							count++;
						if (((CompoundButton)activity.findViewById(R.id.blockallSwitch)).isChecked())
							count++;
						SettingsManager.logSettingEvent(getActivity(), "voice", (count > 0));
						break;
					default:
						break;
					}
		        }
		    });

            //Disable if service is off
	        CompoundButton masterSwitch = (CompoundButton)activity.findViewById(R.id.enabledSwitch);
			// Option switches can be changed only while the master enabledSwitch is on. Their
			// enabled state is taken from the master at setup time.
			if ( masterSwitch != null)
				prefSwitch.setEnabled(masterSwitch.isChecked());
		}
		return answer;
	}

    /**
     * Below Marshmallow this always returns true. From Marshmallow on, it returns true only when
     * none of the given permissions is missing, so an empty array also gives true. The result does
     * not depend on a request just sent.
     */
    private boolean ensurePermissions(String[] permissions, int requestCode, boolean request)
    {
        boolean success = true;
		// Get permissions for Marshmallow
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
		{
			List<String> permissionsToRequest = new ArrayList<>();
			for (String permission : permissions)
				if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
						permissionsToRequest.add(permission);
				}
			
			if (!permissionsToRequest.isEmpty() && request)
			{
			    String[] permissionArray = new String[permissionsToRequest.size()];
				permissionsToRequest.toArray(permissionArray);
		        getActivity().requestPermissions(permissionArray, requestCode);
			}
			success = permissionsToRequest.isEmpty();
		}
        return success;
    }

    @Override
	public int getTitleResId() {
		return R.string.action_settings;
	}

	public void setupSmsSwitch()
	{
		final Activity activity = getActivity();
		final CompoundButton prefSwitch = (CompoundButton)activity.findViewById(R.id.blocksmsSwitch);

		if (prefSwitch != null)
		{
			//Init Preferences
			final SharedPreferences preferences = activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
			boolean blockSms = preferences.getBoolean("blockSMS", false);
			// The saved value is applied again through the hosting activity every time the screen
			// is set up. smsListener must already be set by onAttach at this point.
			smsListener.applySmsBlock(blockSms);
			prefSwitch.setChecked(blockSms);
		    
			prefSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
		        @Override
		        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Turning the switch off here runs the listener again with false, which goes
					// through the else branch and calls applySmsBlock(false).
					if (isChecked && LicenseManager.getBlockingStatus(activity))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(activity);
						builder.setMessage(R.string.unavailable_on_trial);
						builder.setPositiveButton("OK", null);
						builder.create().show();
						
						//Deactivate sms blocking
						buttonView.setChecked(false);

						//Save choice to sharedpreferences
						SharedPreferences.Editor editor = preferences.edit();
						editor.putBoolean("blockSMS", false);
						editor.apply();
					}
					else
					{
						boolean success = smsListener.applySmsBlock(isChecked);

						// When the activity could not apply the requested state, the switch is
						// moved to the state it reports. That triggers the listener again with the
						// new value, and that second pass saves it.
						if (isChecked != success)
							buttonView.setChecked(success);
						else //Save choice to sharedpreferences
						{
							SharedPreferences.Editor editor = preferences.edit();
							editor.putBoolean("blockSMS", isChecked);
							editor.apply();
						}
					}
					
					//Update notification
					new NotificationHelper(activity.getApplicationContext()).updateNotification();

					SettingsManager.logSettingEvent(getActivity(), "blockSMS", isChecked);
					SettingsManager.logSettingEvent(getActivity(), "sms", isChecked);
		        }
		    });
			
            //Disable if service is off
	        CompoundButton masterSwitch = (CompoundButton)activity.findViewById(R.id.enabledSwitch);
			if ( masterSwitch != null)
				prefSwitch.setEnabled(masterSwitch.isChecked());
		}
	}
	
	/**
	 * Every switch is restored and given its listener; success1 is false when any of them
	 * failed. The SMS switch is always set up.
	 */
	public void updateSwitches()
	{
		//calls
		final String[] permissions1 = {
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.CALL_PHONE,
				Manifest.permission.READ_CONTACTS,
				Manifest.permission.PROCESS_OUTGOING_CALLS
		};
		// Request codes 13 to 16 tell the permission results of each switch apart. Switches that
		// need no permission use 0.
		boolean success1 = setupSwitch(R.id.confirmoutgoingcallsSwitch, "confirmOutgoingCalls", permissions1, 13);
		
		// check base permissions (hangup calls)
		final String[] readPhoneStatePermission = {Manifest.permission.READ_PHONE_STATE};
		// From Jelly Bean on, WRITE_CALL_LOG is added to what the blocking switches require.
		final String[] basePermissions1 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? new String[] {
				Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_CALL_LOG
		} : readPhoneStatePermission;
		// Using &= instead of && keeps every setupSwitch call running even after one fails, so
		// every switch is still restored and wired.
		success1 &= setupSwitch(R.id.blocknonumberSwitch, "blockNoNumberCalls", basePermissions1, 14);

		final String[] basePermissions2 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) ? new String[] {
				Manifest.permission.READ_PHONE_STATE, 
				Manifest.permission.READ_CONTACTS, 
				Manifest.permission.WRITE_CALL_LOG
		} : new String[] { 
				Manifest.permission.READ_PHONE_STATE, 
				Manifest.permission.READ_CONTACTS 
		};
		success1 &= setupSwitch(R.id.blockNotContactSwitch, "blockNotContact", basePermissions2, 15);
		// The READ_CONTACTS permission will also give access to starred (favorite) numbers
		success1 &= setupSwitch(R.id.blocknotfavSwitch, "blockNotFav", basePermissions2, 16);
		final String[] nullPermissions = {};
		success1 &= setupSwitch(R.id.blockallSwitch, "blockAllCalls",nullPermissions, 0);
		success1 &= setupSwitch(R.id.notifyIconCheckBox, "isNotifEnabled",nullPermissions, 0);
	    
		//SMS
	    setupSmsSwitch();
	    
	    //Message if toggling failed
	    if (!success1)
			Toast.makeText(getActivity(), getText(R.string.aa_sett_perm_changed), Toast.LENGTH_LONG).show();
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The hosting activity must implement SmsBlockListener, or this cast throws
		// ClassCastException.
		smsListener = (SmsBlockListener)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		ViewGroup rootView = (ViewGroup)inflater.inflate(R.layout.fragment_settings, container, false);
		
		// This saved flag decides whether the link row is hidden or visible.
		boolean launcherLinkHidden = SettingsManager.getSettings(getActivity()).getBoolean("55DD2AA1D45F19F8FE6D", false);
		
		final LinearLayout launcherLink = (LinearLayout)rootView.findViewById(R.id.easyLauncherLinearLayout);
		launcherLink.setVisibility(launcherLinkHidden?android.view.View.GONE:android.view.View.VISIBLE);
		launcherLink.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
		    	// Opens a store listing through a market: URI.
		    	Intent goToMarket = new Intent(Intent.ACTION_VIEW).setData(Uri.parse("market://details?id=pt.jalbezo.easylauncher"));
				startActivity(goToMarket);
			}							
	    });

		return rootView;
	}
	
	@Override
	public void onStart() {
		super.onStart();

		// Runs on every start, so switches are rebuilt from the current preferences and
		// permissions after the user returns from another screen.
		updateSwitches();
	}
	
	public interface SmsBlockListener
	{
		/**
		 * Returns the state actually reached, which may differ from the requested enabled value.
		 * setupSmsSwitch reverts the switch to that state.
		 */
		public boolean applySmsBlock(boolean enabled);
	}
}
