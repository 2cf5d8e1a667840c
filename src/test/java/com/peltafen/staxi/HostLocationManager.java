package com.peltafen.staxi;

import android.location.GpsStatus;
import android.location.LocationManager;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The host's part that Robolectric plays otherwise than a phone: Android 15 still takes GpsStatus
 * listeners from an app that targets SDK 28, as this one does, where Robolectric refuses them past
 * SDK 30. It keeps them, and a test can play the GPS engine's status events to them.
 */
@Implements(LocationManager.class)
public class HostLocationManager extends ShadowLocationManager {
    /**
     * A set keeps one entry per listener. Copy-on-write lets a listener remove itself while
     * simulateGpsStatus walks the set.
     */
    private final Set<GpsStatus.Listener> gpsStatusListeners = new CopyOnWriteArraySet<>();

    @Implementation
    protected boolean addGpsStatusListener(GpsStatus.Listener listener) {
        // Adding the same listener twice answers false.
        return gpsStatusListeners.add(listener);
    }

    @Implementation
    protected void removeGpsStatusListener(GpsStatus.Listener listener) {
        gpsStatusListeners.remove(listener);
    }

    /**
     * Listeners are called on the calling thread, in the set's order.
     */
    public void simulateGpsStatus(int event) {
        for (GpsStatus.Listener listener : gpsStatusListeners) {
            listener.onGpsStatusChanged(event);
        }
    }
}
