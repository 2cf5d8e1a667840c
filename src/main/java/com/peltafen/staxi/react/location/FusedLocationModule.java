/*
 * Exposes FusedLocation to React Native JavaScript: promise methods start, stop and query
 * location, and the module registers itself as every listener FusedLocation offers, so each fix,
 * connection change and GPS status change becomes a JS event. All events go out under the single
 * LOCATION_EVENT_KEY name as a map whose LOCATION_EVENT_KEY_TYPE field names the kind and whose
 * TYPE_LOCATION_DATA field carries the payload. getConstants hands these strings to JS so both
 * sides match on the same values. Start and stop need a current activity and resolve false without
 * one.
 */
package com.peltafen.staxi.react.location;

import android.content.Intent;
import android.location.GpsStatus;
import android.location.Location;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;

import com.peltafen.staxi.react.RNBaseJavaModule;
import com.peltafen.staxi.utils.SupportVersion;
import com.peltafen.staxi.utils.UiUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.maps.LocationSource;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class FusedLocationModule extends RNBaseJavaModule implements
        LocationSource.OnLocationChangedListener,
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        GpsStatus.Listener {

    private static final String LOCATION_EVENT_KEY = "LOCATION_EVENT_KEY";
    private static final String LOCATION_EVENT_KEY_TYPE = "LOCATION_EVENT_KEY_TYPE";
    private static final String TYPE_LOCATION_CONNECTED = "TYPE_LOCATION_CONNECTED";
    private static final String TYPE_LOCATION_FAILED = "TYPE_LOCATION_FAILED";
    private static final String TYPE_LOCATION_SUSPENDED = "TYPE_LOCATION_SUSPENDED";
    private static final String TYPE_LOCATION_DATA = "TYPE_LOCATION_DATA";
    private static final String TYPE_GPS_STATUS = "TYPE_GPS_STATUS";
    private static final String TYPE_LOCATION_CHANGE = "TYPE_LOCATION_CHANGE";
    /**
     * Latitude/longitude map of the most recent location event, rebuilt on every fix.
     */
    private WritableMap mWritableMap;
    private boolean enableUpdateChange = false;
    private FusedLocation fusedLocation;

    public FusedLocationModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Each constant maps to its own name, letting JS read event keys and type values from the
        // module instead of repeating the strings.
        Map<String, Object> constants = new HashMap<>();
        constants.put(LOCATION_EVENT_KEY, LOCATION_EVENT_KEY);
        constants.put(LOCATION_EVENT_KEY_TYPE, LOCATION_EVENT_KEY_TYPE);

        constants.put(TYPE_LOCATION_CONNECTED, TYPE_LOCATION_CONNECTED);
        constants.put(TYPE_LOCATION_FAILED, TYPE_LOCATION_FAILED);
        constants.put(TYPE_LOCATION_SUSPENDED, TYPE_LOCATION_SUSPENDED);
        constants.put(TYPE_LOCATION_DATA, TYPE_LOCATION_DATA);
        constants.put(TYPE_GPS_STATUS, TYPE_GPS_STATUS);
        constants.put(TYPE_LOCATION_CHANGE, TYPE_LOCATION_CHANGE);

        return constants;
    }

    @Override
    public void sendEventToJs(Object dataObject) {
        // Only maps are emitted; any other argument throws IllegalArgumentException instead of
        // being sent.
        if (dataObject instanceof WritableMap) {
            mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                    .emit(LOCATION_EVENT_KEY, dataObject);
        } else {
            throw new IllegalArgumentException("Gửi sự kiện location xuống RN đối số phải là WritableMap");
        }
    }

    @ReactMethod
    @Override
    public void attachModuleToActivity(Promise promise) {
        super.attachModuleToActivity(promise);
    }

    /**
     * Created on first use; wiring this module as all four listeners here means the FusedLocation
     * obtained through this getter reports everything to JS.
     */
    public FusedLocation getFusedLocation() {
        if (fusedLocation == null) {
            fusedLocation = new FusedLocation();
            fusedLocation.setOnLocationChangedListener(this);
            fusedLocation.setConnectionCallbacks(this);
            fusedLocation.setGpsStatusListener(this);
            fusedLocation.setOnConnectionFailedListener(this);
        }
        return fusedLocation;
    }

    @ReactMethod
    public void isEnableLocation(Promise promise) {
        // SupportVersion.kitkat() selects whether UiUtils.isLocationEnable or UiUtils.isGpsEnable
        // decides the result.
        promise.resolve(SupportVersion.kitkat() ?
                UiUtils.isLocationEnable(mReactContext) : UiUtils.isGpsEnable(mReactContext));
    }

    @ReactMethod
    public void startLocationUpdates(Promise promise) {
        promise.resolve(startLocationUpdates());
    }

    public boolean startLocationUpdates() {
        // The current activity serves as the context; with no attached activity nothing starts and
        // false is returned.
        if (getCurrentActivity() != null) {
            getFusedLocation().startLocationUpdates(getCurrentActivity());
            enableUpdateChange = true;
            return true;
        }
        return false;
    }

    @ReactMethod
    public void stopLocationUpdates(Promise promise) {
        promise.resolve(stopLocationUpdates());
    }

    public boolean stopLocationUpdates() {
        // With no attached activity nothing is stopped and false is returned.
        if (getCurrentActivity() != null) {
            getFusedLocation().stopLocationUpdates(getCurrentActivity());
            enableUpdateChange = false;
            return true;
        }
        return false;
    }

    @ReactMethod
    public void openLocationSetting(Promise promise) {
        if (getCurrentActivity() != null) {
            // Opens the system location settings screen; resolves true once it is launched, false
            // without an activity.
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getCurrentActivity().startActivity(intent);
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }
    }

    @Override
    public synchronized void onLocationChanged(Location location) {
        // Payload shape: type TYPE_LOCATION_CHANGE, with TYPE_LOCATION_DATA holding only latitude
        // and longitude; accuracy, speed and time are not sent.
        WritableMap writableMap = new WritableNativeMap();
        writableMap.putString(LOCATION_EVENT_KEY_TYPE, TYPE_LOCATION_CHANGE);

        mWritableMap = new WritableNativeMap();
        mWritableMap.putDouble("latitude", location.getLatitude());
        mWritableMap.putDouble("longitude", location.getLongitude());
        writableMap.putMap(TYPE_LOCATION_DATA, mWritableMap);

        sendEventToJs(writableMap);
    }

    @Override
    public void onGpsStatusChanged(int event) {
        WritableMap writableMap = new WritableNativeMap();
        writableMap.putString(LOCATION_EVENT_KEY_TYPE, TYPE_GPS_STATUS);
        // Sends the raw GPS status event number; FusedLocation has already dropped repeats.
        writableMap.putInt(TYPE_LOCATION_DATA, event);
        sendEventToJs(writableMap);
    }

    @Override
    public void onConnected(@android.support.annotation.Nullable Bundle connectionHint) {
        WritableMap writableMap = new WritableNativeMap();
        writableMap.putString(LOCATION_EVENT_KEY_TYPE, TYPE_LOCATION_CONNECTED);
        sendEventToJs(writableMap);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        WritableMap writableMap = new WritableNativeMap();
        writableMap.putString(LOCATION_EVENT_KEY_TYPE, TYPE_LOCATION_SUSPENDED);
        // Carries the suspension cause code as the payload.
        writableMap.putInt(TYPE_LOCATION_DATA, cause);
        sendEventToJs(writableMap);
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult result) {
        WritableMap writableMap = new WritableNativeMap();
        writableMap.putString(LOCATION_EVENT_KEY_TYPE, TYPE_LOCATION_FAILED);
        // Carries the connection error code from ConnectionResult as the payload.
        writableMap.putInt(TYPE_LOCATION_DATA, result.getErrorCode());
        sendEventToJs(writableMap);
    }

    @Override
    public String getName() {
        // Name JavaScript uses to look up this native module.
        return "FusedLocationModule";
    }
}
