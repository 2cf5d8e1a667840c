package com.facebook.react.bridge;

/**
 * Stand-in for React Native (its bridge needs Android native libraries that cannot load on the JVM):
 * an array that JavaScript hands in.
 */
public interface ReadableArray {

    int size();

    String getString(int index);
}
