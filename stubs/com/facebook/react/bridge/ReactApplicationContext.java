package com.facebook.react.bridge;

import android.content.Context;

import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native (its bridge needs Android native libraries that cannot load on the JVM):
 * the React context on the application, holding the native modules and view managers that the packages made.
 */
public class ReactApplicationContext extends ReactContext {
    private final List<NativeModule> mNativeModules = new ArrayList<>();
    private final List<ViewManager> mViewManagers = new ArrayList<>();

    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }

    public List<NativeModule> getNativeModules() {
        return mNativeModules;
    }

    public List<ViewManager> getViewManagers() {
        return mViewManagers;
    }

    public <T extends NativeModule> T getNativeModule(Class<T> moduleClass) {
        for (NativeModule module : mNativeModules) {
            if (moduleClass.isInstance(module)) {
                return moduleClass.cast(module);
            }
        }
        return null;
    }
}
