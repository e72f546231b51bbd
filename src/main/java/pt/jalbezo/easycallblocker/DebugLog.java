/*
 * Holds shared debug helpers. Logging and mock-call support work only in non-release builds, and
 * contacts access is checked in a way that handles Android versions before and after runtime
 * permissions.
 */
package pt.jalbezo.easycallblocker;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

class DebugLog
{
	static final String LOG_TAG = "wfx.easycallblocker";

	public static void log(String msg)
	{
		if (!BuildConfig.BUILD_TYPE.equals("release"))
		{
			Log.d(LOG_TAG, msg);
		}
	}

	public static boolean isFeatureEnabled()
	{
		boolean ok = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
		if (!BuildConfig.BUILD_TYPE.equals("release"))
		{
			ok = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) || Constants.mockCalls;
		}
		return ok;
	}

	static boolean hasContactsPermission(Context ctx)
	{
		// Below Marshmallow, permissions are granted at install, so the check always passes there.
		return (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
				||
			(ctx.checkSelfPermission(android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED);
	}
}
