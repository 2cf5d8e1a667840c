package com.facebook.react.bridge;

import android.app.Activity;

import java.util.Map;

/**
 * Stand-in for React Native (its bridge needs Android native libraries that cannot load on the JVM):
 * the base of a native module that lives in a React context.
 */
public abstract class ReactContextBaseJavaModule implements NativeModule {
    private final ReactApplicationContext mReactApplicationContext;

    public ReactContextBaseJavaModule(ReactApplicationContext reactContext) {
        mReactApplicationContext = reactContext;
    }

    protected final Activity getCurrentActivity() {
        return mReactApplicationContext.getCurrentActivity();
    }

    /**
     * The constants that JavaScript reads from the module; none by default.
     */
    public Map<String, Object> getConstants() {
        return null;
    }
}
