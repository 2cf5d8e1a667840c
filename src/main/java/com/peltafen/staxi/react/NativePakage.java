/*
 * Lists the native pieces that MainApplication's ReactNativeHost exposes to JavaScript: nine
 * bridge modules and the RippleBackground view manager. React Native calls createNativeModules for
 * each new bridge context. Every module is therefore created again per context, along with the
 * listeners that ActivityResultModule and LifeCycleModule register in their constructors.
 * ActivityResultModule, LifeCycleModule, FileModule and NativeTestModule return their class's
 * simple name from getName, and JavaScript reaches them by that name.
 */
package com.peltafen.staxi.react;

import com.peltafen.staxi.react.datepicker.DatePickerModule;
import com.peltafen.staxi.react.location.FusedLocationModule;
import com.peltafen.staxi.react.media.MediaModule;
import com.peltafen.staxi.react.tcp.NativeTcpModule;
import com.peltafen.staxi.react.view.RippleBackground;
import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.ArrayList;
import java.util.List;

public class NativePakage implements ReactPackage {
    public NativePakage() {
    }

    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        List<NativeModule> modules = new ArrayList<>();
        modules.add(new NativeAppModule(reactContext));
        modules.add(new NativeTcpModule(reactContext));
        modules.add(new MediaModule(reactContext));
        modules.add(new NativeTestModule(reactContext));
        modules.add(new DatePickerModule(reactContext));
        modules.add(new FusedLocationModule(reactContext));
        modules.add(new ActivityResultModule(reactContext));
        modules.add(new LifeCycleModule(reactContext));
        modules.add(new FileModule(reactContext));

        return modules;
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        List<ViewManager> viewManagers = new ArrayList<>();
        viewManagers.add(new RippleBackground());

        return viewManagers;
    }
}
