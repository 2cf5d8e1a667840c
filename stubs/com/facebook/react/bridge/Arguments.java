package com.facebook.react.bridge;

/**
 * Stand-in for React Native (its bridge needs Android native libraries that cannot load on the JVM):
 * makes the maps that cross the bridge.
 */
public class Arguments {

    public static WritableMap createMap() {
        return new WritableNativeMap();
    }
}
