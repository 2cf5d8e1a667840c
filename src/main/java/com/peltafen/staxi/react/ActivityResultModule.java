/*
 * Bridge module that turns activity results and new intents into JavaScript events, and lets
 * JavaScript open the system Wi-Fi or location settings screens. It registers as an
 * ActivityEventListener when it is built, so the results of screens it launched come back to
 * onActivityResult and go out as the event named by ON_ACTIVITY_RESULT_KEY. JavaScript learns the
 * event and field names from getConstants.
 */
package com.peltafen.staxi.react;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.peltafen.staxi.utils.LogFile;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

public class ActivityResultModule extends RNBaseJavaModule implements ActivityEventListener {

    private static final String ON_ACTIVITY_RESULT_KEY = "ON_ACTIVITY_RESULT_KEY";
    private static final String ON_ACTIVITY_REQUEST_CODE = "ON_ACTIVITY_REQUEST_CODE";
    private static final String ON_ACTIVITY_RESULT_CODE = "ON_ACTIVITY_RESULT_CODE";
    private static final String ON_NEW_INTENT = "ON_NEW_INTENT";

    public ActivityResultModule(ReactApplicationContext reactContext) {
        super(reactContext);
        reactContext.addActivityEventListener(this);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // Each constant maps to its own name, so JavaScript can subscribe to events and read
        // fields through the constants instead of repeating the strings.
        final Map<String, Object> constants = new HashMap<>();
        constants.put(ON_ACTIVITY_RESULT_KEY, ON_ACTIVITY_RESULT_KEY);
        constants.put(ON_ACTIVITY_REQUEST_CODE, ON_ACTIVITY_REQUEST_CODE);
        constants.put(ON_ACTIVITY_RESULT_CODE, ON_ACTIVITY_RESULT_CODE);
        constants.put(ON_NEW_INTENT, ON_NEW_INTENT);
        return constants;
    }

    @ReactMethod
    @Override
    public void attachModuleToActivity(Promise promise) {
        super.attachModuleToActivity(promise);
    }

    @Override
    public String getName() {
        return ActivityResultModule.class.getSimpleName();
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        LogFile.e("onActivityResult %%%%%%%%% requestCode" + requestCode + "; resultCode = " + resultCode);
        // Only the two codes are sent, and the returned Intent data is dropped, so JavaScript
        // cannot read extras from the result.
        WritableMap map = new WritableNativeMap();
        map.putInt(ON_ACTIVITY_REQUEST_CODE, requestCode);
        map.putInt(ON_ACTIVITY_RESULT_CODE, resultCode);
        sendEventToJs(ON_ACTIVITY_RESULT_KEY, map);
    }

    @Override
    public void onNewIntent(Intent intent) {
        LogFile.e("onNewIntent %%%%%%%%% requestCode" + intent);
        // The payload is an empty map, and the incoming intent itself is not passed on.
        sendEventToJs(ON_NEW_INTENT, new WritableNativeMap());
    }

    /**
     * Move to Wifi setting page of phone
     */
    @ReactMethod
    public void openWifiSetting(int requestCode, Promise promise) {
        // The promise reports only whether the screen was launched. The outcome arrives later as
        // the activity result event carrying the same requestCode: passing 7 yields an event whose
        // ON_ACTIVITY_REQUEST_CODE is 7. With no current activity the promise resolves false
        // rather than rejecting.
        if (getCurrentActivity() != null) {
            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
            getCurrentActivity().startActivityForResult(intent, requestCode);
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }
    }

    /**
     * Move To Location Screen
     */
    @ReactMethod
    public void openLocationSetting(int requestCode, Promise promise) {
        if (getCurrentActivity() != null) {
            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
            getCurrentActivity().startActivityForResult(intent, requestCode);
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }
    }
}
