package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services' availability check, which no registry serves: the location
 * stand-in beside it is always there.
 */
public class i {

    /** 0 when the services are there. */
    public static int a(Context context) {
        return 0;
    }
}
