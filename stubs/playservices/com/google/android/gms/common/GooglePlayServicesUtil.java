package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check, which no registry serves: the location
 * stand-in beside it is always there.
 */
public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        // Always SUCCESS, unlike the device check of Play services.
        return ConnectionResult.SUCCESS;
    }
}
