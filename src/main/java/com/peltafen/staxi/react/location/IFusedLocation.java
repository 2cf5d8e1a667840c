/*
 * Declares one contract that makes an implementer the receiver for fused location updates, GPS
 * status changes, Google API client connection events and map my-location changes. It also lets
 * outside listeners be attached for those same events. Callers start and stop updates with a
 * Context and can read the client's connection state.
 */
package com.peltafen.staxi.react.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;

public interface IFusedLocation extends LocationListener,
        GpsStatus.Listener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GoogleMap.OnMyLocationChangeListener {
    /**
     * Connection states that getClientStatus reports for the Google API client.
     */
    enum ClientStatus {DISCONNECTED, CONNECTED, SUSPENDED}

    void setOnLocationChangedListener(LocationSource.OnLocationChangedListener listener);

    void setOnConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener listener);

    void setConnectionCallbacks(GoogleApiClient.ConnectionCallbacks listener);

    /**
     * Takes a GpsConfig to supply update settings, while the overload below takes only a Context.
     */
    void startLocationUpdates(Context context, GpsConfig gpsConfig);

    void startLocationUpdates(Context context);

    void stopLocationUpdates(Context context);

    void setGpsStatusListener(GpsStatus.Listener listener);

    void setCurrentLocation(Location location);

    ClientStatus getClientStatus();
}
