package com.facebook.react;

import android.app.Application;

import com.facebook.react.bridge.ReactApplicationContext;

import java.util.List;

/**
 * Stand-in for React Native (its bridge needs Android native libraries that cannot load on the JVM):
 * builds the React context of the application from its packages.
 */
public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactApplicationContext mReactContext;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    protected abstract List<ReactPackage> getPackages();

    /**
     * The React context, built on first use with every package's native modules and view managers.
     */
    public synchronized ReactApplicationContext getReactContext() {
        if (mReactContext == null) {
            mReactContext = new ReactApplicationContext(mApplication);
            for (ReactPackage reactPackage : getPackages()) {
                mReactContext.getNativeModules().addAll(reactPackage.createNativeModules(mReactContext));
                mReactContext.getViewManagers().addAll(reactPackage.createViewManagers(mReactContext));
            }
        }
        return mReactContext;
    }
}
