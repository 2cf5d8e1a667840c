/*
 * Exposes native Android helpers to the React Native JavaScript side: export constants, device and
 * session data, runtime permission checks, app locale, network and Play Services status, the
 * Firebase token, and promise-based timers. Each call answers through the Promise it receives.
 * State shared between calls comes from the base class (mReactContext, myApplication, mPromiseMap)
 * plus the local handler. checkPermissions may store its promise in mPromiseMap so the permissions
 * callback can resolve it later. postDelay and removeCallbacksAndMessages share one lazily created
 * Handler.
 */
package com.peltafen.staxi.react;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;

import com.peltafen.staxi.Session;
import com.peltafen.staxi.react.Permissions.PermissionListener;
import com.peltafen.staxi.react.Permissions.PermissionsManager;
import com.peltafen.staxi.utils.LogFile;
import com.peltafen.staxi.utils.SupportVersion;
import com.peltafen.staxi.utils.UiUtils;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.bridge.WritableNativeMap;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Nam cac ham native di dong
 */
public class NativeAppModule extends RNBaseJavaModule {
    /**
     * Key in the inherited mPromiseMap under which a pending permission promise waits; a second
     * checkPermissions before the first finishes replaces the stored promise.
     */
    private static final int CHECK_PERMISSION_KEY = 1;
    /**
     * Created on the first postDelay call and bound to that thread's Looper;
     * removeCallbacksAndMessages clears and drops it.
     */
    private Handler handler;

    public NativeAppModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        // The map is built once per call, so TOKEN_KEY holds whatever Session has at that moment;
        // a token fetched later through getTokenKeyFireBase appears here only if the constants are
        // read again.
        final Map<String, Object> constants = new HashMap<>();
        constants.put("VERSION_CODE", myApplication.getVersionCode());
        constants.put("VERSION_NAME", myApplication.getVersionName());
        constants.put("LIB_VERSION_CODE", myApplication.getLibVersionCode());
        constants.put("PACKAGE_NAME", mReactContext.getPackageName());
        // PACKAGE_ID carries the same value as PACKAGE_NAME.
        constants.put("PACKAGE_ID", mReactContext.getPackageName());
        constants.put("TOKEN_KEY", Session.get().getTokenKeyFireBase());
        constants.put("BUILD_TYPE", myApplication.getBuildType());
        return constants;
    }

    @ReactMethod
    public void isExistedDatabase(final String databaseName, Promise promise) {
        if (getCurrentActivity() == null) {
            promise.reject(new NullPointerException("getCurrentActivity() null"));
        } else {
            try {
                // getDatabasePath only resolves the file location in the app's databases folder,
                // so the promise reports existence without opening the database.
                File database = getCurrentActivity().getDatabasePath(databaseName);
                promise.resolve(database.exists());
            } catch (Exception exception) {
                promise.reject(exception);
            }
        }
    }

    @ReactMethod
    public void getDeviceInfo(Promise promise) {
        try {
            // Any exception from the helpers rejects the whole call, so JavaScript never receives
            // a partly filled map.
            WritableMap map = new WritableNativeMap();
            map.putString("imei", UiUtils.getIMEI(mReactContext));
            map.putString("device", Build.DEVICE);
            map.putString("versionRelease", Build.VERSION.RELEASE);
            map.putString("model", Build.MODEL);
            map.putString("brand", Build.BRAND);
            map.putString("networkOperatorName", UiUtils.getNetworkOperatorName(mReactContext));
            map.putInt("apiLevel", Build.VERSION.SDK_INT);
            map.putString("manufacturer", Build.MANUFACTURER);
            promise.resolve(map);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    public void getSessionInfo(Promise promise) {
        try {

            WritableMap map = new WritableNativeMap();
            // Reads the token at call time, unlike the TOKEN_KEY constant captured by
            // getConstants.
            map.putString("TokenKey", Session.get().getTokenKeyFireBase());

            promise.resolve(map);
        } catch (Exception e) {
            promise.reject(e);
        }
    }

    @ReactMethod
    @Override
    public void attachModuleToActivity(Promise promise) {
        // Overridden only so the inherited method carries @ReactMethod and becomes callable from
        // JavaScript.
        super.attachModuleToActivity(promise);
    }

    /**
     * Kiểm tra quyền trong phiên bản Marshmallow
     */
    @ReactMethod
    public void checkPermissions(final ReadableArray permissions, final Promise promise) {
        checkNullActivity();

        // Below Marshmallow, permissions are granted at install time, so the else branch resolves
        // true without checking.
        if (SupportVersion.marshmallow()) {
            PermissionsManager permissionsChecker = new PermissionsManager(getCurrentActivity(), new PermissionsManager.PermissionsCheckerCallback() {
                @Override
                public void finish() {
                    // Uses the promise stored in mPromiseMap rather than the captured one; if none
                    // is pending under the key, the activity is restarted instead of resolving.
                    final Promise promiseMain = mPromiseMap.get(CHECK_PERMISSION_KEY);
                    if (promiseMain == null) {
                        restartActivity();
                        return;
                    }

                    LogFile.setPermission(true);
                    promiseMain.resolve(true);
                    // Removed after resolving, so a later finish with nothing pending takes the
                    // restart branch.
                    mPromiseMap.remove(CHECK_PERMISSION_KEY);
                }

                @Override
                public String[] getRequiredPermissions() {
                    // One extra slot is reserved for the debug-only storage permission added
                    // below.
                    ArrayList<String> arrayList = new ArrayList<>(permissions.size() + 1);
                    for (int i = 0; i < permissions.size(); i++) {
                        arrayList.add(permissions.getString(i));
                    }
                    // In debug builds ["CAMERA"] becomes ["CAMERA", "WRITE_EXTERNAL_STORAGE"].
                    if (myApplication.isDebug()) {
                        arrayList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                    return arrayList.toArray(new String[0]);
                }
            });

            // Only an activity implementing PermissionListener gets the manager attached, which
            // lets it pass permission results back to the manager.
            if (getCurrentActivity() instanceof PermissionListener) {
                ((PermissionListener) getCurrentActivity()).attach(permissionsChecker);
            }

            // If everything is already granted, the promise resolves at once; otherwise it is
            // parked until finish runs. This method never rejects it.
            if (permissionsChecker.checkPermission()) {
                LogFile.setPermission(true);
                promise.resolve(true);
            } else {
                mPromiseMap.put(CHECK_PERMISSION_KEY, promise);
            }

        } else {
            promise.resolve(true);
        }

    }

    /**
     * Đặt ngôn ngữ
     *
     * @param locale mã ngôn ngữ: 0: Vietnam (default); 1: English
     */
    @ReactMethod
    public void setLocale(int locale) {
        Activity activity = getCurrentActivity();
        if (activity == null) return;

        String languageToLoad;
        // Any value other than 1 falls through to Vietnamese, e.g. 5 loads "vi".
        switch (locale) {
            case 1:
                languageToLoad = "en"; // your language (Tiếng anh)
                break;
            case 0:
            default:
                languageToLoad = "vi"; // (Tiếng việt)
                break;
        }

        Resources res = activity.getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // Configuration.setLocale exists from API 17; on older devices the configuration is
        // reapplied without a locale change.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            conf.setLocale(new Locale(languageToLoad));
        }
        res.updateConfiguration(conf, dm);
    }

    /**
     * Kiểm tra xem thiết bị có kết nối internet không
     *
     * @param promiseMain mặc định luôn thực hiện
     */
    @ReactMethod
    public void isEnableNetwork(final Promise promiseMain) {
        // A missing ConnectivityManager is reported the same way as no network: resolve(false).
        ConnectivityManager connMgr = (ConnectivityManager) mReactContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connMgr != null) {
            NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();

            // A connection still being set up counts as available.
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
                promiseMain.resolve(true);
                return;
            }
        }

        promiseMain.resolve(false);
    }

    /**
     * Lay token key firebase
     */
    @ReactMethod
    public void getTokenKeyFireBase(final Promise promise) {
        try {
            // The request is asynchronous; the promise is settled in the listener and never
            // rejected, so a failed task or null result yields null.
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(@NonNull Task<InstanceIdResult> task) {
                            if (!task.isSuccessful() || task.getResult() == null) {
                                promise.resolve(null);
                            } else {
                                // Storing the token in Session makes it visible to getSessionInfo
                                // and to later getConstants reads.
                                String tokenKeyFirebase = task.getResult().getToken();
                                LogFile.e("tokenKeyFirebase = " + tokenKeyFirebase);

                                // Send TokenKey to Session
                                Session.get().setTokenKeyFireBase(tokenKeyFirebase);
                                promise.resolve(tokenKeyFirebase);
                            }
                        }
                    });
        } catch (UnsupportedOperationException e) {
            // A synchronous UnsupportedOperationException from the Firebase call also resolves
            // null rather than rejecting.
            promise.resolve(null);
        }
    }

    /**
     * Kiểm tra google play servive
     *
     * @param promiseMain mặc định luôn thành công
     *                    resolve(true): có google services
     *                    resolve(false): không có google services
     */
    @ReactMethod
    public void isCheckGoogleService(final Promise promiseMain) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int resultCode = googleApiAvailability.isGooglePlayServicesAvailable(mReactContext);
        // Every code other than SUCCESS, including ones where Play Services merely needs an
        // update, resolves false.
        if (resultCode != ConnectionResult.SUCCESS) {
            LogFile.e("isCheckGoogleService = " + resultCode);
            promiseMain.resolve(false);
            return;
        }
        promiseMain.resolve(true);
    }

    /**
     * Post delay
     */
    @ReactMethod
    public void postDelay(final int time, final Promise promise) {
        if (handler == null) {
            handler = new Handler();
        }
        // Each call posts its own runnable, delayed by time milliseconds, so several delays can be
        // pending at once.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                promise.resolve(true);
            }
        }, time);
    }

    /**
     * Xoá bỏ mọi callbacks
     */
    @ReactMethod
    public void removeCallbacksAndMessages(Promise promise) {
        if (handler != null) {
            // Passing null removes every pending runnable, so promises from earlier postDelay
            // calls are never resolved.
            handler.removeCallbacksAndMessages(null);
        }
        // Dropped so the next postDelay creates a fresh Handler.
        handler = null;
        promise.resolve(true);
    }

    @Override
    public String getName() {
        // Returns "NativeAppModule", the name under which JavaScript finds this module.
        return NativeAppModule.class.getSimpleName();
    }
}
