package com.facebook.react.bridge;

/**
 * Stand-in for React Native (its bridge needs Android native libraries that cannot load on the JVM):
 * told when the host activity resumes, pauses and is destroyed.
 */
public interface LifecycleEventListener {

    void onHostResume();

    void onHostPause();

    void onHostDestroy();
}
