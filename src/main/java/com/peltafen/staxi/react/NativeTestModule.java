/*
 * Bridge module that exposes Java's float bit conversions to JavaScript.
 */
package com.peltafen.staxi.react;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

/**
 * Nam cac ham native test
 */
public class NativeTestModule extends RNBaseJavaModule {
    public NativeTestModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @ReactMethod
    public void floatToIntBits(final float value, Promise promise) {
        // The JavaScript number is narrowed to float first, so 1.0 gives 1065353216 (0x3F800000),
        // and intBitsToFloat turns that back into 1.0.
        promise.resolve(Float.floatToIntBits(value));
    }

    @ReactMethod
    public void intBitsToFloat(final int value, Promise promise) {
        promise.resolve(Float.intBitsToFloat(value));
    }

    @Override
    public String getName() {
        return NativeTestModule.class.getSimpleName();
    }
}
