package com.facebook.react.bridge;

/**
 * Stand-in for React Native (its bridge needs Android native libraries that cannot load on the JVM):
 * the answer to a JavaScript call.
 */
public interface Promise {

    void resolve(Object value);

    void reject(Throwable throwable);
}
