package com.facebook.react;

/**
 * Stand-in for React Native (its bridge needs Android native libraries that cannot load on the JVM):
 * the application that hosts React Native.
 */
public interface ReactApplication {

    ReactNativeHost getReactNativeHost();
}
