/*
 * Wraps the Google Play services fused location provider and the platform GPS status feed into one
 * source of filtered position fixes. startLocationUpdates lazily builds the location request, the
 * API client and the LocationManager, connects the client and registers for GPS status. The client
 * then calls onConnected, which subscribes this object to updates and may replay a recent
 * last-known fix. Every incoming fix goes through onLocationChanged, which stamps it with the
 * current time, keeps it only if isBetterLocation accepts it against mCurrentLocation, and
 * forwards the held fix to the registered listener. stopLocationUpdates tears down the client and
 * manager so the next start rebuilds them.
 */
package com.peltafen.staxi.react.location;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;

import com.peltafen.staxi.utils.LogFile;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.FusedLocationProviderApi;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.model.LatLng;

public class FusedLocation implements IFusedLocation {

    /**
     * Divisor in getSpeedGps that turns metres per second into km/h as speed * 3600 / 1000.
     */
    public static final float UNIT_MILISECONDS = 1000;

    /**
     * Window in ms (20 s): a fix received this recently makes startLocationUpdates return without
     * reconnecting.
     */
    private static final int MAX_TIME_FOR_START_SERVICE = 1000 * 20;

    /**
     * Static, so every instance and the static filters isBetterLocation and isValidateByVelocity
     * read the same thresholds, which startLocationUpdates overwrites from the caller's config.
     */
    private static final GpsConfig mCONFIG = new GpsConfig();

    private GoogleApiClient mGoogleApiClient;
    private Location mCurrentLocation;
    private LocationRequest locationRequest;
    private LocationSource.OnLocationChangedListener onLocationChangedListener;
    private LocationManager mLocationManager;
    private GoogleApiClient.ConnectionCallbacks mConnectionCallbacks;
    private GoogleApiClient.OnConnectionFailedListener mConnectionFailedListener;
    private ClientStatus mClientStatus = ClientStatus.DISCONNECTED;
    private GpsStatus.Listener listener;
    /**
     * Last GPS status event forwarded; -1 means none yet, so the first real event passes the
     * duplicate check in onGpsStatusChanged.
     */
    private int mEvent = -1;
    private FusedLocationProviderApi fusedLocationProviderApi = LocationServices.FusedLocationApi;

    private static FusedLocation instance;

    /**
     * Creates the client once, with this object as its connection and failure callback; later
     * calls reuse it until stopLocationUpdates clears the field.
     */
    protected synchronized void buildGoogleApiClient(Context context) {
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
    }

    /**
     * Built only once and not cleared by stopLocationUpdates, so the interval from the first
     * start, used as both normal and fastest interval in ms, stays in effect even if a later
     * GpsConfig carries another updateTimer.
     */
    protected synchronized void buildLocationRequest(Context context, int updateTimer) {
        if (locationRequest == null) {
            locationRequest = LocationRequest.create();
            locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            locationRequest.setInterval(updateTimer);
            locationRequest.setFastestInterval(updateTimer);
        }
    }

    protected synchronized void buildLocationManager(Context context) {
        if (mLocationManager == null) {
            mLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        mClientStatus = ClientStatus.CONNECTED;

        // Read before subscribing and used below only if it is recent enough.
        Location lastLocation = fusedLocationProviderApi.getLastLocation(mGoogleApiClient);

        // Relies on startLocationUpdates having built locationRequest before calling connect().
        fusedLocationProviderApi.requestLocationUpdates(mGoogleApiClient, locationRequest, this);

        if (mConnectionCallbacks != null) {
            mConnectionCallbacks.onConnected(bundle);
        }

        // A last-known fix younger than maxTimeForGetLocation is restamped to now and run through
        // the normal filter, so listeners can get a position before the first live update; with a
        // 30000 ms limit, a 10 s old fix is replayed and a 40 s old one is dropped.
        if (lastLocation != null &&
                System.currentTimeMillis() - lastLocation.getTime() < mCONFIG.maxTimeForGetLocation) {
            lastLocation.setTime(System.currentTimeMillis());
            onLocationChanged(lastLocation);
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        // Replaces the provider's fix time with arrival time, so every time comparison in this
        // class measures time since the fix was received.
        location.setTime(System.currentTimeMillis());
        if (isBetterLocation(location, mCurrentLocation)) {
            mCurrentLocation = location;
        }
        // The held fix is forwarded even when the new one was rejected, so listeners can receive
        // the same position more than once.
        if (onLocationChangedListener != null && mCurrentLocation != null) {
            onLocationChangedListener.onLocationChanged(mCurrentLocation);
        }
    }

    @Override
    public synchronized void startLocationUpdates(Context context, GpsConfig gpsConfig) {
        // A fix received under 20 s ago means updates are already flowing, so the call does
        // nothing and the new gpsConfig is not applied.
        if (mCurrentLocation != null) {
            if (System.currentTimeMillis() - mCurrentLocation.getTime() < MAX_TIME_FOR_START_SERVICE) {
                return;
            }
        }

        LogFile.e("startLocationUpdates ........LogFile.isPermission......................" + LogFile.isPermission);
        mCONFIG.setGpsConfig(gpsConfig);

        // The request must exist before connect(), because onConnected subscribes with it.
        buildLocationRequest(context, mCONFIG.updateTimer);
        buildGoogleApiClient(context);
        buildLocationManager(context);
        mGoogleApiClient.connect();
        mLocationManager.addGpsStatusListener(this);
    }

    @Override
    public synchronized void startLocationUpdates(Context context) {
        startLocationUpdates(context, new GpsConfig());
    }

    @Override
    public synchronized void stopLocationUpdates(Context context) {
        if (context == null) return;

        LogFile.e("stopLocationUpdates .......LogFile.isPermission............" + LogFile.isPermission);
        if (mGoogleApiClient != null) {
            mGoogleApiClient.disconnect();
            // Nulling the client forces buildGoogleApiClient to create a new one on the next
            // start.
            mGoogleApiClient = null;
            mClientStatus = ClientStatus.DISCONNECTED;
        }

        if (mLocationManager != null) {
            mLocationManager.removeGpsStatusListener(this);
            mLocationManager = null;
        }
        // Clearing the fix lets the next startLocationUpdates get past its 20 s check and
        // reconnect.
        mCurrentLocation = null;
    }

    public int getSpeedGps() {
        if (mCurrentLocation == null) {
            return 0;
        }
        // m/s -> km/h
        return (int) (mCurrentLocation.getSpeed() * 3600 / UNIT_MILISECONDS);
    }

    @Override
    public void setOnLocationChangedListener(LocationSource.OnLocationChangedListener listener) {
        onLocationChangedListener = listener;
    }

    @Override
    public void setOnConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener listener) {
        mConnectionFailedListener = listener;
    }

    @Override
    public void setConnectionCallbacks(GoogleApiClient.ConnectionCallbacks listener) {
        mConnectionCallbacks = listener;
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    @Override
    public void setGpsStatusListener(GpsStatus.Listener listener) {
        this.listener = listener;
    }

    public void removeListener() {
        // Resetting mEvent means the next status event is forwarded even if it equals the last one
        // seen.
        listener = null;
        mEvent = -1;
    }

    @Override
    public void onGpsStatusChanged(int event) {
        // Repeated identical events are suppressed; only changes reach the listener.
        if (mEvent != event) {
            mEvent = event;

            if (listener != null) {
                listener.onGpsStatusChanged(event);
            }
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        mClientStatus = ClientStatus.DISCONNECTED;
        if (mConnectionFailedListener != null) {
            mConnectionFailedListener.onConnectionFailed(connectionResult);
        }
    }

    @Override
    public void onConnectionSuspended(int cause) {
        mClientStatus = ClientStatus.SUSPENDED;
        if (mConnectionCallbacks != null) {
            mConnectionCallbacks.onConnectionSuspended(cause);
        }
    }

    public Location getCurrentLocation() {
        return mCurrentLocation;
    }

    public LatLng getCurrentLatLng() {
        if (mCurrentLocation == null) {
            return null;
        }
        return new LatLng(mCurrentLocation.getLatitude(), mCurrentLocation.getLongitude());
    }

    /**
     * Returns true when there is no fix, or when the milliseconds elapsed since the held fix was
     * received exceed the argument, which is compared directly with that millisecond difference.
     */
    public boolean isLostSignalWithTime(int second) {
        if (mCurrentLocation == null) {
            return true;
        }

        if (System.currentTimeMillis() - mCurrentLocation.getTime() > second) {
            return true;
        }

        return false;
    }

    @Override
    public void setCurrentLocation(Location location) {
        // Sets the held fix directly, without running isBetterLocation.
        mCurrentLocation = location;
    }

    @Override
    public ClientStatus getClientStatus() {
        return mClientStatus;
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Routes fixes from a map's own location callback through the same filter as fused
        // updates.
        onLocationChanged(location);
    }

    /**
     * Decides in order: reject a null or zero-coordinate fix, accept anything when nothing is
     * held, reject an older fix, accept one more than maxTimeForGetLocation newer, reject one
     * whose accuracy radius exceeds maxAccuracy, then accept only if the implied speed passes
     * isValidateByVelocity.
     */
    public static boolean isBetterLocation(Location location, Location currentBestLocation) {
        // A latitude or longitude of exactly 0 is treated as no fix.
        if (location == null || location.getLatitude() == 0 || location.getLongitude() == 0) {
            return false;
        }

        if (currentBestLocation == null) {
            // A new location is always better than no location
            return true;
        }

        // Check whether the new location fix is newer or older
        long timeDelta = location.getTime() - currentBestLocation.getTime();
        if (timeDelta < 0) {
            return false;
        }

        // A fix this much newer replaces the held one regardless of its accuracy or how far it
        // jumped.
        if (timeDelta > mCONFIG.maxTimeForGetLocation) {
            return true;
        }

        // A maxAccuracy of 0 or less turns the accuracy check off.
        if (location.getAccuracy() > mCONFIG.maxAccuracy && mCONFIG.maxAccuracy > 0) {
            LogFile.e("FusedLocation: độ chính xác vượt quá " + mCONFIG.maxAccuracy +
                    "; location.getAccuracy() = " + location.getAccuracy() + ";provider: " + location.getProvider());
            return false;
        }

        // Distance in metres between the two fixes, fed to the speed check with the elapsed ms.
        float distance = location.distanceTo(currentBestLocation);
        if (isValidateByVelocity(distance, timeDelta)) {
            return true;
        }
        return false;
    }

    public FusedLocationProviderApi getFusedLocationProviderApi() {
        return fusedLocationProviderApi;
    }

    /**
     * Accepts a jump only if its implied speed is below maxAllowVelocity; e.g. 50 m in 2000 ms
     * gives 50 * 1000 / 2000 = 25 m/s, rejected if maxAllowVelocity is 25 or less.
     */
    public static boolean isValidateByVelocity(float distance, long timeDelta) {
        // A zero or negative interval yields no speed, so it is rejected before dividing.
        if (timeDelta <= 0) {
            return false;
        }

        // No movement is accepted without computing a speed.
        if (distance == 0) {
            return true;
        }

        float velocity = (distance * 1000 / timeDelta);
        if (velocity >= mCONFIG.maxAllowVelocity) {
            LogFile.e("FusedLocation isValidateByVelocity" +
                    " distance error: " + distance + "; maxAllowVelocity: " + mCONFIG.maxAllowVelocity +
                    "; V = " + velocity + ";deltaTime = " + timeDelta);
            return false;
        }
        return true;
    }
}
