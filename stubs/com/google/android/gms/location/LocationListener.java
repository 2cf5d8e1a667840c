package com.google.android.gms.location;

import android.location.Location;

/**
 * Stand-in for Google Play services (the real client works only through the Play services app on a phone):
 * told of each location update.
 */
public interface LocationListener {

    void onLocationChanged(Location location);
}
