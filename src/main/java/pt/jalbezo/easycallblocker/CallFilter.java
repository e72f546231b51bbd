package pt.jalbezo.easycallblocker;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.util.Log;

class CallFilter
{
	/**
	 * Shared result of the most recent lookupContact. The isNumberInContacts, isNumberInFavorites
	 * and isNumberBlocked helpers read it, so a lookup must come first; before any lookup it is
	 * null.
	 */
	private static CallNumber lastLookup = null;

	private static final String[] CONTACT_PROJECTION = new String[] {
        ContactsContract.Contacts._ID,
        ContactsContract.Contacts.SEND_TO_VOICEMAIL, 
        ContactsContract.Contacts.STARRED
    };
	
	private static boolean isPrivateNumber(String n)
	{
		return (n == null) || n.isEmpty();
	}

	private static boolean isNumberInContacts()
	{
		//The contact id will be 0 if not in contacts
		return lastLookup.callId > 0;
	}
	
	private static boolean isNumberBlocked()
	{
		return lastLookup.voiceMail == 1;
	}
	
	private static boolean isNumberInFavorites()
	{
		return lastLookup.starred == 1;
	}

	/**
	 * Returns an empty CallNumber for null or empty numbers, without the contacts permission, or
	 * when nothing matches. Only the first matching row is used.
	 */
	private static CallNumber lookupContact(Context context, String number)
	{
		lastLookup = new CallNumber();
		
		if (isPrivateNumber(number))
		{
			//The number will be null when the number is private
			return lastLookup;
		}
		
		if (DebugLog.hasContactsPermission(context))    //Android enforced runtime permissions (Marshmallow)
		{
            final Uri lookupUri = Uri.withAppendedPath(ContactsContract.PhoneLookup.CONTENT_FILTER_URI, Uri.encode(number));
            final Cursor c = context.getContentResolver().query(lookupUri, CONTACT_PROJECTION, null, null, null);
		
            if (c != null)
            {
	            if (c.getCount() > 0)
	            {
	                c.moveToFirst();
	        		// Column order follows CONTACT_PROJECTION: id, send-to-voicemail, starred.
	        		lastLookup = new CallNumber(c.getInt(0), c.getInt(1), c.getInt(2));
	            }
	            c.close();
            }
		}
		
		return lastLookup;
	}
	
	/**
	 * Checks run in order: block-all, then a private number with blockNoNumberCalls, then the
	 * contact rules. Private numbers pass both the not-contact and the not-favorite rules. When
	 * readBlockingStatus is true, the voicemail and favorite checks are skipped.
	 */
	public static boolean isNumberAllowed(Context context, final String number)
	{
		boolean answer = false;
		
		final SharedPreferences preferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);

		Boolean blockAll = preferences.getBoolean("blockAllCalls", false);
		if (blockAll)
		{
			Log.d(DebugLog.LOG_TAG, "isNumberAllowed : NO : blockAllCalls");
		}
		else if (preferences.getBoolean("blockNoNumberCalls", false) && isPrivateNumber(number))
		{
			//block all private numbers
			Log.d(DebugLog.LOG_TAG, "isNumberAllowed : NO ("+number+") blockNoNumberCalls && isPrivateNumber");
		}
		else
		{
	    	//Verify if the number is in Contacts or private (if it was allowed)
			lookupContact(context, number);
	    	if (!preferences.getBoolean("blockNotContact", false)
					|| isNumberInContacts()
					|| isPrivateNumber(number))
	    	{
				if (!LicenseManager.readBlockingStatus(preferences))
				{
					//Check if the number is blocked on contact (cancel previous allows)
					if (isNumberBlocked())
					{
						Log.d(DebugLog.LOG_TAG, "isNumberAllowed : NO ("+number+") isNumberBlocked");
					}
					else if (preferences.getBoolean("blockNotFav", false) && !isNumberInFavorites() && !isPrivateNumber(number))
					{
						//If set so, block contacts not in favorites (private numbers excepted)
						DebugLog.log("isNumberAllowed : NO ("+number+") blockNotFav && !isNumberInFavorites() && !isPrivateNumber");
					}
					else
					{
						answer = true;
					}
				}
				else
				{
					answer = true;
				}
				if (answer)
				{
					DebugLog.log("isNumberAllowed : YES ("+number+")");
				}
	    	}
	    	else
	    	{
				Log.d(DebugLog.LOG_TAG, "isNumberAllowed : NO ("+number+") blockNotContact && !(isNumberInContacts() || isPrivateNumber(number))");
	    	}
		}
		return answer;
	}
}
