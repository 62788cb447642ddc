// Stand-in for Google Play services' GooglePlayServicesUtil: it stands for a device that has
// Play services.
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

	public static int isGooglePlayServicesAvailable(Context context)
	{
		return ConnectionResult.SUCCESS;
	}
}
