/*
 * Application that owns the ReactNativeHost, which gets its bridge modules and view managers from
 * NativePakage, and that reports build details through IApplication. On start it sets up LogFile
 * with the folder from the LOGFILE_FOLER string resource and the debug flag, then loads native
 * libraries with SoLoader.
 */
package com.peltafen.staxi;

import android.app.Application;

import com.peltafen.staxi.react.NativePakage;
import com.peltafen.staxi.utils.LogFile;
import com.facebook.react.ReactApplication;
import com.facebook.react.ReactNativeHost;
import com.facebook.react.ReactPackage;
import com.facebook.soloader.SoLoader;

import java.util.Arrays;
import java.util.List;

public class MainApplication extends Application implements ReactApplication, IApplication {

    private final ReactNativeHost mReactNativeHost = new ReactNativeHost(this) {
        @Override
        protected List<ReactPackage> getPackages() {
            return Arrays.<ReactPackage>asList(new NativePakage());
        }
    };


    /**
     * Debug means any flavor other than full, compared ignoring case: flavor FULL gives false and
     * flavor dev gives true.
     */
    public boolean isDebug() {
        return !"full".equalsIgnoreCase(getBuildType());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogFile.initialize(this, null, getResources().getString(R.string.LOGFILE_FOLER), isDebug());
        SoLoader.init(this, /* native exopackage */ false);
    }

    @Override
    public int getVersionCode() {
        return BuildConfig.VERSION_CODE;
    }

    @Override
    public String getVersionName() {
        return BuildConfig.VERSION_NAME;
    }

    public String getBuildType() {
        return BuildConfig.FLAVOR;
    }

    public int getLibVersionCode() {
        return 2;
    }

    @Override
    public ReactNativeHost getReactNativeHost() {
        return mReactNativeHost;
    }

}
