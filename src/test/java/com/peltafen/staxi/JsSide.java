package com.peltafen.staxi;

import android.os.Looper;

import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Plays the JavaScript side of the app in the tests: launches MainActivity under the app as Android does,
 * takes the modules from the React context that the host built, and listens to their events.
 */
public class JsSide implements DeviceEventManagerModule.RCTDeviceEventEmitter {
    public final ActivityController<MainActivity> controller;
    public final MainActivity activity;
    public final ReactApplicationContext reactContext;
    /** name and data of each event, in order */
    public final List<Object[]> events = new CopyOnWriteArrayList<>();

    /**
     * The React context is taken only after create, so events from create are never heard. The
     * listener is in place before start and resume.
     */
    public JsSide() {
        controller = Robolectric.buildActivity(MainActivity.class).create();
        activity = controller.get();
        reactContext = ((MainApplication) activity.getApplication()).getReactNativeHost().getReactContext();
        reactContext.addJSEventListener(this);
        controller.start().resume().visible();
    }

    public <T extends NativeModule> T module(Class<T> moduleClass) {
        return reactContext.getNativeModule(moduleClass);
    }

    @Override
    public void emit(String eventName, Object data) {
        // The list is copy-on-write so await can walk it while a module emits from another thread.
        events.add(new Object[]{eventName, data});
    }

    /** The data of the events of that name whose type key holds that type, in order. */
    public List<ReadableMap> events(String eventName, String typeKey, String type) {
        List<ReadableMap> found = new ArrayList<>();
        for (Object[] event : events) {
            // Every event scanned must carry a ReadableMap with a string under typeKey; any other
            // data throws here.
            if (event[0].equals(eventName) && type.equals(((ReadableMap) event[1]).getString(typeKey))) {
                found.add((ReadableMap) event[1]);
            }
        }
        return found;
    }

    /** Waits, running the main looper, until such an event has come. */
    public ReadableMap await(String eventName, String typeKey, String type) throws InterruptedException {
        // Up to 200 rounds of 25 ms, about 5 seconds. Each round runs the main looper so that
        // posted work can emit.
        for (int i = 0; i < 200 && events(eventName, typeKey, type).isEmpty(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        List<ReadableMap> found = events(eventName, typeKey, type);
        assertTrue(eventName + " " + type + " never came", !found.isEmpty());
        // When several matching events came, the latest is returned.
        return found.get(found.size() - 1);
    }

    /** Calls a method that answers at once, and gives its answer. */
    public static Object call(Consumer<Answer> method) {
        // Only for methods that resolve or reject before returning. A rejection gives null here,
        // and the error stays on the Answer.
        Answer answer = new Answer();
        method.accept(answer);
        assertTrue("no answer", answer.isDone());
        return answer.value;
    }

    /** A promise as JavaScript holds it. */
    public static class Answer implements Promise {
        /**
         * The latch counts down once. A later resolve or reject still changes value or error, but
         * not isDone.
         */
        private final CountDownLatch done = new CountDownLatch(1);
        /**
         * volatile so that a value set on another thread is seen after await.
         */
        public volatile Object value;
        public volatile Throwable error;

        @Override
        public void resolve(Object value) {
            this.value = value;
            done.countDown();
        }

        @Override
        public void reject(Throwable throwable) {
            this.error = throwable;
            done.countDown();
        }

        public boolean isDone() {
            return done.getCount() == 0;
        }

        /** Waits for the answer from another thread. */
        public Object await() throws InterruptedException {
            assertTrue("no answer", done.await(20, TimeUnit.SECONDS));
            return value;
        }
    }
}
