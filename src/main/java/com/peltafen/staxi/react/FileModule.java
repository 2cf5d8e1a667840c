/*
 * Bridge module that lets JavaScript write log lines through the shared LogFile. It also lets
 * JavaScript find the log folder name from the same string resource that MainApplication gives
 * LogFile.initialize.
 */
package com.peltafen.staxi.react;

import android.util.Log;

import com.peltafen.staxi.R;
import com.peltafen.staxi.utils.LogFile;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

/**
 * Nam cac ham native can thiet de ghi file log
 */
public class FileModule extends RNBaseJavaModule {
    private static final String LOGFILE_FOLER = "LOGFILE_FOLER";

    public FileModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public String getName() {
        return FileModule.class.getSimpleName();
    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(LOGFILE_FOLER, mReactContext.getResources().getString(R.string.LOGFILE_FOLER));
        return constants;
    }

    @ReactMethod
    public void writeLog(String message, Promise promise) {
        // Each message also goes to logcat at error level under the FileModule tag. The promise
        // resolves true after LogFile.save returns, whatever was written.
        Log.e("FileModule", message);
        LogFile.save(message);
        promise.resolve(true);
    }
}
