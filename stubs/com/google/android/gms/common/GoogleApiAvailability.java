package com.google.android.gms.common;

import android.content.Context;

/**
 * Stand-in for Google Play services (the real client works only through the Play services app on a phone):
 * whether Play services can be used. The stand-in is always there, so it answers SUCCESS.
 */
public class GoogleApiAvailability {
    private static final GoogleApiAvailability instance = new GoogleApiAvailability();

    public static GoogleApiAvailability getInstance() {
        return instance;
    }

    public int isGooglePlayServicesAvailable(Context context) {
        // The context is ignored; the real one checks the device and can answer SERVICE_MISSING.
        return ConnectionResult.SUCCESS;
    }
}
