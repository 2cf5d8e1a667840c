/*
 * Holds four integer settings for location updates, each with a default, which can be replaced
 * together from another instance.
 */
package com.peltafen.staxi.react.location;

public class GpsConfig {

    public int updateTimer = 1000 * 3;
    public int maxAccuracy = 2000;
    public int maxAllowVelocity = 40;
    public int maxTimeForGetLocation = 1000 * 30;

    /**
     * Copies all four values from the given config, so a null argument throws NullPointerException
     * before any field changes.
     */
    public void setGpsConfig(GpsConfig gpsConfig) {
        this.updateTimer = gpsConfig.updateTimer;
        this.maxAccuracy = gpsConfig.maxAccuracy;
        this.maxAllowVelocity = gpsConfig.maxAllowVelocity;
        this.maxTimeForGetLocation = gpsConfig.maxTimeForGetLocation;
    }
}
