package com.facebook.react.bridge;

/**
 * Stand-in for React Native (its bridge needs Android native libraries that cannot load on the JVM):
 * a map that crosses the bridge.
 */
public interface ReadableMap {

    int getInt(String name);

    double getDouble(String name);

    boolean getBoolean(String name);

    String getString(String name);

    ReadableMap getMap(String name);
}
