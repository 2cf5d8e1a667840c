package com.google.android.gms.location;

/**
 * Stand-in for Google Play services (the real client works only through the Play services app on a phone):
 * what a client asks location updates for. The stand-in always asks Android's GPS provider,
 * at the request's interval, so priority and fastest interval change nothing.
 */
public class LocationRequest {
    public static final int PRIORITY_HIGH_ACCURACY = 100;
    private long mInterval;

    public static LocationRequest create() {
        return new LocationRequest();
    }

    public LocationRequest setPriority(int priority) {
        return this;
    }

    public LocationRequest setInterval(long millis) {
        mInterval = millis;
        return this;
    }

    public LocationRequest setFastestInterval(long millis) {
        return this;
    }

    public long getInterval() {
        return mInterval;
    }
}
