package com.facebook.react.bridge;

/**
 * Stand-in for React Native (its bridge needs Android native libraries that cannot load on the JVM):
 * a map that native code fills for JavaScript.
 */
public interface WritableMap extends ReadableMap {

    void putInt(String key, int value);

    void putDouble(String key, double value);

    void putBoolean(String key, boolean value);

    void putString(String key, String value);

    void putMap(String key, WritableMap value);
}
