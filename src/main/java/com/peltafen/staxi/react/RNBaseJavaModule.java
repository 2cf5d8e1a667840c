/*
 * Base class for the app's bridge modules. It keeps the React context and the MainApplication,
 * sends events to JavaScript through the device event emitter, and guards against a missing
 * current activity. It can also restart the app's launch activity and register a module with an
 * activity that implements OnModuleListener. Subclasses that use the one-argument constructor get
 * the app package name as their default event name.
 */
package com.peltafen.staxi.react;

import android.content.Intent;
import android.util.SparseArray;

import com.peltafen.staxi.MainApplication;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.modules.core.DeviceEventManagerModule;

public abstract class RNBaseJavaModule extends ReactContextBaseJavaModule {
    protected ReactContext mReactContext;
    protected MainApplication myApplication;
    private String eventName;
    protected SparseArray<Promise> mPromiseMap = new SparseArray<>(1);


    public RNBaseJavaModule(ReactApplicationContext reactContext, String eventName) {
        super(reactContext);
        // The application context must be a MainApplication, or this cast throws
        // ClassCastException when a module is built.
        myApplication = (MainApplication) reactContext.getApplicationContext();
        mReactContext = reactContext;
        this.eventName = eventName;
    }

    public RNBaseJavaModule(ReactApplicationContext reactContext) {
        this(reactContext, reactContext.getPackageName());
    }

    /**
     * Gửi về phía react native
     */
    public void sendEventToJs(Object data) {
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, data);
    }

    /**
     * Gửi về phía react native
     */
    public void sendEventToJs(String key, Object data) {
        mReactContext.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(key, data);
    }

    /**
     * Kiem tra xem getCurrentActivity() co null hay khong?
     *
     * @throws NullPointerException
     */
    protected void checkNullActivity() throws NullPointerException {
        if (getCurrentActivity() == null)
            throw new NullPointerException("getCurrentActivity() is null");
    }

    /**
     * Kiem tra xem getCurrentActivity() co null hay khong?
     *
     * @return true: là null
     */
    protected boolean checkNullActivity(Promise promise) {
        // Returns true after rejecting, so a caller should return at once instead of touching the
        // promise again.
        if (getCurrentActivity() == null) {
            promise.reject(new NullPointerException("getCurrentActivity() is null"));
            return true;
        }
        return false;
    }

    public void restartActivity() {
        checkNullActivity();

        Intent intent = mReactContext.getPackageManager().getLaunchIntentForPackage(mReactContext.getPackageName());
        // CLEAR_TASK combined with NEW_TASK wipes the existing task, so the relaunched activity
        // starts fresh as the only activity in it.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);

        getCurrentActivity().finish();
        // Calling overridePendingTransition(0, 0) right after finish suppresses the closing
        // animation, so the restart shows no transition.
        getCurrentActivity().overridePendingTransition(0, 0);
        getCurrentActivity().startActivity(intent);
    }


    /**
     * Gan module vao activity
     *
     * @param promise mặc định luôn thành công
     *                resolve(true): thành công
     *                resolve(false): không thành công
     */
    public void attachModuleToActivity(Promise promise) {
        // Resolves false rather than rejecting when there is no activity or it does not implement
        // OnModuleListener. MainActivity implements it and stores the module in its list.
        if (getCurrentActivity() instanceof OnModuleListener) {
            ((OnModuleListener) getCurrentActivity()).attachModule(this);
            promise.resolve(true);
        } else {
            promise.resolve(false);
        }
    }

}
