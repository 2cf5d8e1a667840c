package com.facebook.react.modules.core;

/**
 * Stand-in for React Native (its bridge needs Android native libraries that cannot load on the JVM):
 * the way native events reach JavaScript's DeviceEventEmitter.
 */
public class DeviceEventManagerModule {

    public interface RCTDeviceEventEmitter {

        void emit(String eventName, Object data);
    }
}
