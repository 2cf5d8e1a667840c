/*
 * Checks, under Robolectric, what the running app hands its React side. Each test builds a fresh
 * JsSide, which launches MainActivity through MainApplication and records every event the native
 * modules emit. The test then inspects the React context, the activity or that event list. Event
 * checks read the last entry of js.events, so they depend on the order in which emits reach the
 * listener.
 */
package com.peltafen.staxi;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.ViewManager;
import com.facebook.soloader.SoLoader;
import com.google.firebase.FirebaseApp;
import com.peltafen.staxi.react.ActivityResultModule;
import com.peltafen.staxi.react.NativeAppModule;
import com.peltafen.staxi.react.RNBaseJavaModule;
import com.peltafen.staxi.react.location.FusedLocationModule;
import com.peltafen.staxi.react.tcp.NativeTcpModule;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 0, 6, 13 and 14: the app as the host starts it, and what the host hands on to the modules.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHostTest {

    @Test
    public void startRegistersNativePakageAndInitialisesLibraries() {
        // Building JsSide runs the whole start: the activity is created, then started, resumed and
        // made visible, so the application's onCreate has already run here.
        JsSide js = new JsSide();
        List<String> names = new ArrayList<>();
        for (NativeModule module : js.reactContext.getNativeModules()) {
            names.add(module.getName());
        }
        // The expected list is in registration order, so reordering the package's modules, or
        // adding or dropping one, fails this test even when every module still works.
        assertEquals(Arrays.asList("NativeAppModule", "NativeTcpModule", "MediaModule", "NativeTestModule",
                "DatePickerModule", "FusedLocationModule", "ActivityResultModule", "LifeCycleModule", "FileModule"), names);
        List<ViewManager> viewManagers = js.reactContext.getViewManagers();
        assertEquals(1, viewManagers.size());
        assertEquals("RippleBackground", viewManagers.get(0).getName());
        // SoLoader and Firebase are checked because the application's start is what initialises
        // them; HostApplication supplies the native library folder that SoLoader.init reads under
        // Robolectric.
        assertTrue(SoLoader.isInitialized());
        assertNotNull(FirebaseApp.getInstance());
    }

    @Test
    public void attachModuleToActivityHandsTheModuleToMainActivity() {
        JsSide js = new JsSide();
        // The same loop runs for each of these four RNBaseJavaModule subclasses: attaching must
        // resolve true and leave that very instance in the activity's modules collection.
        for (RNBaseJavaModule module : Arrays.asList(js.module(NativeAppModule.class), js.module(NativeTcpModule.class),
                js.module(FusedLocationModule.class), js.module(ActivityResultModule.class))) {
            JsSide.Answer answer = new JsSide.Answer();
            module.attachModuleToActivity(answer);
            assertEquals(true, answer.value);
            assertTrue(js.activity.modules.contains(module));
        }
    }

    @Test
    public void activityResultsAndNewIntentsReachJavaScript() {
        JsSide js = new JsSide();
        JsSide.Answer answer = new JsSide.Answer();
        // The first argument becomes the request code of the settings activity, so 7 must come
        // back both on the started intent and in the result event.
        js.module(ActivityResultModule.class).openWifiSetting(7, answer);
        assertEquals(true, answer.value);
        ShadowActivity.IntentForResult started = shadowOf(js.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, started.intent.getAction());
        assertEquals(7, started.requestCode);

        // Feeding the result back through the shadow activity lets MainActivity pass it on to the
        // attached modules; the last recorded event must carry request code 7 and RESULT_OK under
        // its own keys.
        shadowOf(js.activity).receiveResult(started.intent, Activity.RESULT_OK, null);
        ReadableMap result = (ReadableMap) js.events.get(js.events.size() - 1)[1];
        assertEquals("ON_ACTIVITY_RESULT_KEY", js.events.get(js.events.size() - 1)[0]);
        assertEquals(7, result.getInt("ON_ACTIVITY_REQUEST_CODE"));
        assertEquals(Activity.RESULT_OK, result.getInt("ON_ACTIVITY_RESULT_CODE"));

        // A new intent delivered to the running activity must end with an ON_NEW_INTENT event.
        js.controller.newIntent(new Intent(js.activity, MainActivity.class));
        assertEquals("ON_NEW_INTENT", js.events.get(js.events.size() - 1)[0]);
    }

    @Test
    public void lifeCycleEventsFollowTheActivity() {
        JsSide js = new JsSide();
        // JsSide adds its listener before start, resume and visible run, yet exactly three events
        // are expected. So start, resume and visible must emit nothing, and pause, stop and
        // destroy must emit types 1, 2 and 3 in that order.
        js.controller.pause().stop().destroy();
        List<Integer> types = new ArrayList<>();
        for (Object[] event : js.events) {
            assertEquals("LIFE_CYCLE_EVENT_KEY", event[0]);
            types.add(((ReadableMap) event[1]).getInt("LIFE_CYCLE_TYPE"));
        }
        assertEquals(Arrays.asList(1, 2, 3), types);
    }
}
