package com.google.android.gms.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Google Play services (the real client works only through the Play services app on a phone):
 * the fused location provider, handing on to Android's LocationManager and its GPS provider.
 */
public class FusedLocationProviderApi {
    private final Map<GoogleApiClient, List<android.location.LocationListener>> mUpdates = new HashMap<>();

    public Location getLastLocation(GoogleApiClient client) {
        return getLocationManager(client).getLastKnownLocation(LocationManager.GPS_PROVIDER);
    }

    public synchronized void requestLocationUpdates(GoogleApiClient client, LocationRequest request,
                                                    final LocationListener listener) {
        android.location.LocationListener update = new android.location.LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
                listener.onLocationChanged(location);
            }
        };
        getLocationManager(client).requestLocationUpdates(LocationManager.GPS_PROVIDER,
                request.getInterval(), 0, update, Looper.getMainLooper());
        if (!mUpdates.containsKey(client)) {
            mUpdates.put(client, new ArrayList<android.location.LocationListener>());
        }
        mUpdates.get(client).add(update);
    }

    /**
     * Drops every update that the client asked for, as its disconnect does.
     */
    public synchronized void removeLocationUpdates(GoogleApiClient client) {
        List<android.location.LocationListener> updates = mUpdates.remove(client);
        if (updates != null) {
            for (android.location.LocationListener update : updates) {
                getLocationManager(client).removeUpdates(update);
            }
        }
    }

    private static LocationManager getLocationManager(GoogleApiClient client) {
        return (LocationManager) client.getContext().getSystemService(Context.LOCATION_SERVICE);
    }
}
