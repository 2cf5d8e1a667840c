package com.google.android.gms.maps;

import android.location.Location;

/**
 * Stand-in for Google Play services (the real client works only through the Play services app on a phone):
 * the map; only its my-location listener is used.
 */
public class GoogleMap {

    public interface OnMyLocationChangeListener {
        void onMyLocationChange(Location location);
    }
}
