/*
 * Shows or removes one ongoing status notification that reflects the blocking options saved in the
 * "settings" preferences. updateNotification reads every flag each time it runs, so callers only
 * need to invoke it after a preference changes. It builds the title, a one-line subtitle and, on
 * Jelly Bean and later, an expanded list of active options. Tapping the notification opens
 * ActivityMain.
 */
package pt.jalbezo.easycallblocker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Build;

class NotificationHelper
{
	private final Context context;
	private final NotificationManager notificationManager;
	
	@SuppressWarnings("deprecation")
	public NotificationHelper(Context context)
	{
		this.context = context;
		notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
	}
	
	
	@SuppressWarnings("deprecation")
	public void updateNotification()
	{
		SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
		Boolean enabled = preferences.getBoolean("isEnabled", false);
		Boolean notifEnabled = preferences.getBoolean("isNotifEnabled", false);

		Boolean blockNoNumber = preferences.getBoolean("blockNoNumberCalls", false);
		Boolean blockNotContact = preferences.getBoolean("blockNotContact", false);
		Boolean blockNotFav = preferences.getBoolean("blockNotFav", false);
		Boolean blockAll = preferences.getBoolean("blockAllCalls", false);
		Boolean confirmOutCall = preferences.getBoolean("confirmOutgoingCalls", false);

		// This covers call-blocking options only. confirmOutgoingCalls and blockSMS are checked
		// separately.
		Boolean somethingBlocked = blockNoNumber || blockNotContact || blockNotFav || blockAll;

		boolean blockSms = preferences.getBoolean("blockSMS", false);

		// The notification appears only when the service is enabled, notifications are enabled and
		// at least one feature is on. In every other case the existing one is cancelled.
		if (enabled && notifEnabled && (confirmOutCall || somethingBlocked || blockSms))
		{
			Resources res = context.getResources();
			// The app name remains the title only when confirmation or SMS blocking is on without
			// any call blocking. For example, with blockAll and blockSMS both set, the title
			// becomes the "blocking all" text, then a space, then the SMS text.
			String notificationText = res.getString(R.string.app_name);
			if (somethingBlocked)
			{
				notificationText = res.getString(R.string.aa_notif_blocking_some);
				if (blockAll)
				{
					notificationText = res.getString(R.string.aa_notif_blocking_all);
				}
				if (blockSms)
				{
					notificationText += " " + res.getString(R.string.aa_notif_smss);
				}
			}            
            
            String notificationTextBottom =             "";
            
            // Only one subtitle is shown, chosen in priority order: confirmation, then
            // non-favourites (only when readBlockingStatus is false), then non-contacts, then
            // no-number. If blockAll is the only option set, the subtitle stays empty.
            if (confirmOutCall)
            {
            	notificationTextBottom = res.getString(R.string.aa_sett_confirmoutgoingcalls);
            }
            else if (blockNotFav && !LicenseManager.readBlockingStatus(preferences))
            {
            	notificationTextBottom = res.getString(R.string.aa_sett_blocknotfav);
            }
            else if (blockNotContact)
            {
            	notificationTextBottom = res.getString(R.string.aa_sett_blocknotcontact);
            }
            else if (blockNoNumber)
            {
            	notificationTextBottom = res.getString(R.string.aa_sett_blocknonumbercalls);
            }
            
			
            // Build a PendingIntent to launch an Activity
			Intent intent = new Intent(context, ActivityMain.class);
			// FLAG_UPDATE_CURRENT with request code 0 reuses the same PendingIntent each time
			// instead of creating a new one for every refresh.
			PendingIntent pendingIntent = PendingIntent.getActivity(context,
					0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

			Notification.Builder builder = new Notification.Builder(context);
			
			// setWhen(0) fixes the notification timestamp.
			builder.setContentTitle(notificationText)
					.setContentText(notificationTextBottom).setWhen(0)
					.setLargeIcon(BitmapFactory.decodeResource(res, R.mipmap.ic_launcher))
					.setSmallIcon(R.mipmap.ic_stat_notify);
			
			// List the active blocking options in the expanded layout
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) 
			{
				// Each active option goes on its own line, with a newline added only when text
				// already comes before it. If only confirmation or SMS blocking is on, bigText
				// stays empty and no expanded style is set.
				String bigText = "";
				if (blockNoNumber)
				{
					bigText += res.getString(R.string.aa_sett_blocknonumbercalls);
				}
				if (blockNotContact)
				{
					if (!bigText.isEmpty())
					{
						bigText +="\n";
					}
					bigText += res.getString(R.string.aa_sett_blocknotcontact);
				}
				if (blockNotFav && !LicenseManager.readBlockingStatus(preferences))
				{
					if (!bigText.isEmpty())
					{
						bigText +="\n";
					}
					bigText += res.getString(R.string.aa_sett_blocknotfav);
				}
				if (blockAll)
				{
					if (!bigText.isEmpty())
					{
						bigText +="\n";
					}
					bigText += res.getString(R.string.aa_sett_blockAllCalls);
				}
				if (!bigText.isEmpty())
				{
					Notification.BigTextStyle bigTextStyle = new Notification.BigTextStyle();
					bigTextStyle.bigText(bigText);
					if (confirmOutCall)
					{
						bigTextStyle.setSummaryText(res.getString(R.string.aa_sett_confirmoutgoingcalls));
					}
					builder.setStyle(bigTextStyle);
				}
			}
			
			// Set the intent that will fire when the user taps the notification
			builder.setContentIntent(pendingIntent);
			// Ongoing, so the user cannot swipe it away. It goes away only through cancel below.
			builder.setOngoing(true);
			
			Notification notification = builder.getNotification();

			// The id is the same one used by cancel, so each call replaces or removes this single
			// notification.
			notificationManager.notify(18637286, notification);
		}
		else 
		{
			notificationManager.cancel(18637286);
		}
	}
}
