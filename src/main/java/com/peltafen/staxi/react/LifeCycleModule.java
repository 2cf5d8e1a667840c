/*
 * Bridge module that forwards the host activity's resume, pause and destroy callbacks to
 * JavaScript. It registers as a LifecycleEventListener when it is built. Each callback emits one
 * event named by LIFE_CYCLE_EVENT_KEY whose LIFE_CYCLE_TYPE field holds 1, 2 or 3, and
 * getConstants publishes those numbers so JavaScript can tell the events apart.
 */
package com.peltafen.staxi.react;

import android.util.Log;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Bắt sự kiện những event native
 */
public class LifeCycleModule extends RNBaseJavaModule implements LifecycleEventListener {
    private static final String LIFE_CYCLE_EVENT_KEY = "LIFE_CYCLE_EVENT_KEY";
    private static final String LIFE_CYCLE_TYPE = "LIFE_CYCLE_TYPE";
    private static final String LIFE_CYCLE_RESUME = "LIFE_CYCLE_RESUME";
    private static final String LIFE_CYCLE_PAUSE = "LIFE_CYCLE_PAUSE";
    private static final String LIFE_CYCLE_DESTROY = "LIFE_CYCLE_DESTROY";

    public LifeCycleModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addLifecycleEventListener(this);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(LIFE_CYCLE_EVENT_KEY, LIFE_CYCLE_EVENT_KEY);
        constants.put(LIFE_CYCLE_TYPE, LIFE_CYCLE_TYPE);
        // These numbers must match the literals put into the maps in onHostResume, onHostPause and
        // onHostDestroy. Changing one side alone makes JavaScript misread the event, so that a
        // pause, for example, would match none of the constants.
        constants.put(LIFE_CYCLE_RESUME, 1);
        constants.put(LIFE_CYCLE_PAUSE, 2);
        constants.put(LIFE_CYCLE_DESTROY, 3);
        return constants;
    }

    @Override
    public void onHostResume() {
        Log.e("", "onHostResume #################################");
        // A fresh map is built for each event because a WritableNativeMap is consumed once it is
        // sent across the bridge.
        WritableMap map = new WritableNativeMap();
        map.putInt(LIFE_CYCLE_TYPE, 1);
        sendEventToJs(LIFE_CYCLE_EVENT_KEY, map);
    }

    @Override
    public void onHostPause() {
        Log.e("", "onHostPause #################################");
        WritableMap map = new WritableNativeMap();
        map.putInt(LIFE_CYCLE_TYPE, 2);
        sendEventToJs(LIFE_CYCLE_EVENT_KEY, map);
    }

    @Override
    public void onHostDestroy() {
        Log.e("", "onHostDestroy #################################");
        WritableMap map = new WritableNativeMap();
        map.putInt(LIFE_CYCLE_TYPE, 3);
        sendEventToJs(LIFE_CYCLE_EVENT_KEY, map);
    }

    @Override
    public String getName() {
        return LifeCycleModule.class.getSimpleName();
    }
}
