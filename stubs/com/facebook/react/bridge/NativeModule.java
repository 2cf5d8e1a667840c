package com.facebook.react.bridge;

/**
 * Stand-in for React Native (its bridge needs Android native libraries that cannot load on the JVM):
 * a module that JavaScript reaches by its name.
 */
public interface NativeModule {

    String getName();
}
