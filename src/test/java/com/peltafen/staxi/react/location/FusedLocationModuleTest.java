/*
 * Runs FusedLocationModule against Robolectric's location manager, with HostLocationManager
 * keeping the GPS status listeners, and calls FusedLocation's static fix rules directly. The first
 * test grants location permissions, starts updates and waits for the connected event. It then
 * feeds fixes and a GPS status through the shadows and reads the emitted events back from JsSide.
 * Stopping must cut the flow and leave the client disconnected.
 */
package com.peltafen.staxi.react.location;

import android.Manifest;
import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.react.bridge.ReadableMap;
import com.peltafen.staxi.HostLocationManager;
import com.peltafen.staxi.JsSide;
import com.peltafen.staxi.react.location.IFusedLocation.ClientStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;

import static com.peltafen.staxi.JsSide.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 12: location through FusedLocationModule, and the rules that FusedLocation keeps a fix by.
 */
@RunWith(RobolectricTestRunner.class)
public class FusedLocationModuleTest {
    private static final String EVENT = "LOCATION_EVENT_KEY";
    private static final String TYPE = "LOCATION_EVENT_KEY_TYPE";

    @Test
    public void updatesComeBetweenStartAndStop() throws Exception {
        JsSide js = new JsSide();
        // Both location permissions are granted before any location call, so that the calls below
        // run with permission.
        shadowOf(js.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        FusedLocationModule module = js.module(FusedLocationModule.class);
        LocationManager locationManager = (LocationManager) js.activity.getSystemService(Context.LOCATION_SERVICE);
        assertEquals(true, call(module::isEnableLocation));

        assertEquals(true, call(module::startLocationUpdates));
        // The connected state arrives asynchronously, so the test waits for its event before
        // feeding fixes; await idles the main looper while it polls.
        js.await(EVENT, TYPE, "TYPE_LOCATION_CONNECTED");
        assertEquals(ClientStatus.CONNECTED, module.getFusedLocation().getClientStatus());
        // A fix with zero coordinates must produce no change event, matching the zero-coordinates
        // rule checked in betterLocationRules.
        shadowOf(locationManager).simulateLocation(fix(0, 0, 10, System.currentTimeMillis() - 60000));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, js.events(EVENT, TYPE, "TYPE_LOCATION_CHANGE").size());
        shadowOf(locationManager).simulateLocation(fix(21.0285, 105.8542, 10, System.currentTimeMillis()));
        ReadableMap change = js.await(EVENT, TYPE, "TYPE_LOCATION_CHANGE").getMap("TYPE_LOCATION_DATA");
        assertEquals(21.0285, change.getDouble("latitude"), 1e-9);
        assertEquals(105.8542, change.getDouble("longitude"), 1e-9);
        ((HostLocationManager) Shadow.extract(locationManager)).simulateGpsStatus(GpsStatus.GPS_EVENT_STARTED);
        assertEquals(GpsStatus.GPS_EVENT_STARTED, js.await(EVENT, TYPE, "TYPE_GPS_STATUS").getInt("TYPE_LOCATION_DATA"));

        assertEquals(true, call(module::stopLocationUpdates));
        // After stopping, a valid fix must not add a second change event; the count stays at the
        // one from before.
        shadowOf(locationManager).simulateLocation(fix(21.03, 105.85, 10, System.currentTimeMillis()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, js.events(EVENT, TYPE, "TYPE_LOCATION_CHANGE").size());
        assertEquals(ClientStatus.DISCONNECTED, module.getFusedLocation().getClientStatus());

        assertEquals(true, call(module::openLocationSetting));
        // openLocationSetting starts the location source settings screen as a plain activity, not
        // for result.
        assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(js.activity).getNextStartedActivity().getAction());

        // With location turned off on the shadow, isEnableLocation must resolve false.
        shadowOf(locationManager).setLocationEnabled(false);
        assertEquals(false, call(module::isEnableLocation));
    }

    @Test
    public void betterLocationRules() {
        long now = System.currentTimeMillis();
        Location current = fix(21.0285, 105.8542, 10, now);
        // isBetterLocation takes the new fix first and the current one second. A null new fix or a
        // zero coordinate is refused, and a valid fix is accepted when there is no current one.
        assertFalse("no fix", FusedLocation.isBetterLocation(null, current));
        assertFalse("zero coordinates", FusedLocation.isBetterLocation(fix(0, 105.8542, 10, now), current));
        assertTrue("nothing before", FusedLocation.isBetterLocation(fix(21.0285, 105.8542, 10, now), null));
        // A fix just one millisecond older than the current one is refused.
        assertFalse("older", FusedLocation.isBetterLocation(fix(21.0285, 105.8542, 10, now - 1), current));
        // A fix 31 seconds newer is accepted even though it lies about a degree away on each axis.
        assertTrue("long after, however far", FusedLocation.isBetterLocation(fix(22, 106, 10, now + 31000), current));
        // At 10 seconds newer the fix itself matters: an accuracy of 2001 is refused even for a
        // nearby point, a jump of about 1 km is refused, and a move of about 11 m is accepted.
        assertFalse("too inaccurate", FusedLocation.isBetterLocation(fix(21.0286, 105.8542, 2001, now + 10000), current));
        // 0.009 degrees of latitude is about 1 km: 100 m/s over 10 s, 10 m/s over 100 s
        assertFalse("too fast", FusedLocation.isBetterLocation(fix(21.0375, 105.8542, 10, now + 10000), current));
        assertTrue("close enough", FusedLocation.isBetterLocation(fix(21.0286, 105.8542, 10, now + 10000), current));

        // With 10000 as the second argument, 399 passes and 400 fails; a zero second argument
        // fails even when the first argument is also zero.
        assertTrue(FusedLocation.isValidateByVelocity(0, 1));
        assertFalse(FusedLocation.isValidateByVelocity(0, 0));
        assertFalse(FusedLocation.isValidateByVelocity(400, 10000));
        assertTrue(FusedLocation.isValidateByVelocity(399, 10000));
    }

    /**
     * Elapsed realtime is set in nanoseconds from the same millisecond value as the time, so fixes
     * built with the same time compare alike on either clock.
     */
    private static Location fix(double latitude, double longitude, float accuracy, long time) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setAccuracy(accuracy);
        location.setTime(time);
        location.setElapsedRealtimeNanos(time * 1000000L);
        return location;
    }
}
