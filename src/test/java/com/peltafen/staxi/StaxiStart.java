package com.peltafen.staxi;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.uimanager.ViewManager;
import com.peltafen.staxi.react.NativeAppModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): Android, played by Robolectric, launches MainActivity under MainApplication;
 * the JavaScript side shows that the app is up, then the activity is paused and destroyed.
 */
@RunWith(RobolectricTestRunner.class)
public class StaxiStart {

    /**
     * Nothing is asserted. The run prints the modules, view managers and constants, then the
     * events that pause, stop and destroy give.
     */
    @Test
    public void start() {
        JsSide js = new JsSide();
        for (NativeModule module : js.reactContext.getNativeModules()) {
            System.out.println("native module: " + module.getName());
        }
        for (ViewManager viewManager : js.reactContext.getViewManagers()) {
            System.out.println("view manager: " + viewManager.getName());
        }
        System.out.println("NativeAppModule constants: " + js.module(NativeAppModule.class).getConstants());
        js.controller.pause().stop().destroy();
        for (Object[] event : js.events) {
            System.out.println("event: " + event[0] + " " + event[1]);
        }
    }
}
