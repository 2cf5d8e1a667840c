package com.google.android.gms.maps;

import android.location.Location;

/**
 * Stand-in for Google Play services (the real client works only through the Play services app on a phone):
 * a source of locations for a map.
 */
public interface LocationSource {

    interface OnLocationChangedListener {
        void onLocationChanged(Location location);
    }
}
