/*
 * Drives NativeAppModule the way the JavaScript side calls it, setting device state through
 * Robolectric shadows: the network operator, the active network, granted permissions, Play
 * services and the main looper's clock. Calls that answer at once go through JsSide.call, which
 * asserts that the promise is done. Calls that wait on the user or a timer keep their own Answer
 * and check isDone before and after the step that should settle it.
 */
package com.peltafen.staxi.react;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Looper;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableNativeArray;
import com.google.android.gms.common.GoogleApiAvailability;
import com.peltafen.staxi.JsSide;
import com.peltafen.staxi.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

import static com.peltafen.staxi.JsSide.call;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 1 to 5: NativeAppModule as JavaScript calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class NativeAppModuleTest {
    private final JsSide js = new JsSide();
    /**
     * JUnit makes a new instance for every test method, so these initialisers give each test its
     * own activity and the module the app registered for it.
     */
    private final NativeAppModule module = js.module(NativeAppModule.class);

    @Test
    public void appAndDeviceInfo() {
        Map<String, Object> constants = module.getConstants();
        // These are the values the module reports for this build; any change of version or build
        // type must be matched here.
        assertEquals(2, constants.get("VERSION_CODE"));
        assertEquals("1.0.1", constants.get("VERSION_NAME"));
        assertEquals(2, constants.get("LIB_VERSION_CODE"));
        assertEquals("com.peltafen.staxi", constants.get("PACKAGE_NAME"));
        assertEquals("full", constants.get("BUILD_TYPE"));

        // The operator name is set on the shadow before getDeviceInfo so that the map picks it up;
        // apiLevel, model and brand are compared with Build's own fields.
        shadowOf((TelephonyManager) js.activity.getSystemService(Context.TELEPHONY_SERVICE)).setNetworkOperatorName("Viettel");
        JsSide.Answer device = new JsSide.Answer();
        module.getDeviceInfo(device);
        ReadableMap map = (ReadableMap) device.value;
        assertEquals(Build.VERSION.SDK_INT, map.getInt("apiLevel"));
        assertEquals(Build.MODEL, map.getString("model"));
        assertEquals(Build.BRAND, map.getString("brand"));
        assertEquals("Viettel", map.getString("networkOperatorName"));

        // A database is created and closed first so that isExistedDatabase has a real file to
        // find; a name never opened must resolve false.
        js.activity.openOrCreateDatabase("staxi.db", Context.MODE_PRIVATE, null).close();
        assertEquals(true, call(a -> module.isExistedDatabase("staxi.db", a)));
        assertEquals(false, call(a -> module.isExistedDatabase("other.db", a)));

        assertEquals(true, call(module::isCheckGoogleService));
        assertEquals(true, call(module::isEnableNetwork));
        // With no active network set, isEnableNetwork must resolve false, right after the same
        // call resolved true on Robolectric's default network.
        shadowOf((ConnectivityManager) js.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(false, call(module::isEnableNetwork));
    }

    /** A phone without Play services. */
    @Implements(GoogleApiAvailability.class)
    public static class NoPlayServices {
        /**
         * Installed through Config, this replaces GoogleApiAvailability's check so that the module
         * sees a result other than success.
         */
        @Implementation
        protected int isGooglePlayServicesAvailable(Context context) {
            return 1; // ConnectionResult.SERVICE_MISSING
        }
    }

    @Test
    @Config(shadows = NoPlayServices.class)
    public void missingGoogleServiceResolvesFalse() {
        // Only this test installs NoPlayServices; the others get Robolectric's default answer,
        // under which the same call resolves true.
        assertEquals(false, call(module::isCheckGoogleService));
    }

    @Test
    public void pushTokenIsKeptInSession() {
        JsSide.Answer token = new JsSide.Answer();
        // The token arrives only after the main looper runs, so the looper is idled before reading
        // it. The same value must then appear in the session info under TokenKey and in the
        // constants under TOKEN_KEY.
        module.getTokenKeyFireBase(token);
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(token.value);
        assertEquals(token.value, ((ReadableMap) call(module::getSessionInfo)).getString("TokenKey"));
        assertEquals(token.value, module.getConstants().get("TOKEN_KEY"));
    }

    @Test
    public void permissionsAlreadyGrantedOrGrantedWhenAsked() {
        // A permission that is already granted resolves true at once, without a request to the
        // activity.
        shadowOf(js.activity.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        assertEquals(true, call(a -> module.checkPermissions(permissions(Manifest.permission.ACCESS_FINE_LOCATION), a)));

        JsSide.Answer answer = new JsSide.Answer();
        // For a permission not yet granted, the module asks the activity, and the promise stays
        // open until onRequestPermissionsResult is called with the request code that the shadow
        // recorded.
        module.checkPermissions(permissions(Manifest.permission.CAMERA), answer);
        ShadowActivity.PermissionsRequest request = shadowOf(js.activity).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, request.requestedPermissions);
        assertFalse(answer.isDone());
        // The grant is set on the application before the result is delivered, matching what a
        // phone reports once the user has allowed it.
        shadowOf(js.activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        js.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals(true, answer.value);
    }

    @Test
    public void permissionDeniedForGoodIsGrantedInSettings() {
        JsSide.Answer answer = new JsSide.Answer();
        module.checkPermissions(permissions(Manifest.permission.READ_PHONE_STATE), answer);
        ShadowActivity.PermissionsRequest request = shadowOf(js.activity).getLastRequestedPermission();
        // A denial must bring up a dialog whose message and positive button come from string
        // resources, and it must leave the promise open.
        js.activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(js.activity.getString(R.string.permission_settings_alert_sub),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        assertEquals(js.activity.getString(R.string.btn_setting),
                ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // The first recorded start-for-result is taken off the queue here, so that the next read
        // returns the intent the dialog's button fires.
        shadowOf(js.activity).getNextStartedActivityForResult(); // the permission request
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs anything the click posted to the main looper before the started activity is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.IntentForResult settings = shadowOf(js.activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
        // The settings screen is opened for result with request code 168, and the promise stays
        // open while that screen is showing.
        assertEquals(168, settings.requestCode);
        assertFalse(answer.isDone());

        shadowOf(js.activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The result code is RESULT_CANCELED, yet the promise resolves true once the permission is
        // granted on the application, so the answer follows the permission state after returning
        // from settings.
        shadowOf(js.activity).receiveResult(settings.intent, Activity.RESULT_CANCELED, null);
        assertEquals(true, answer.value);
    }

    @Test
    public void setLocaleSwitchesLanguage() {
        // After setLocale(1) the activity's own resources give the English text, and after
        // setLocale(0) the Vietnamese one.
        module.setLocale(1);
        assertEquals("Settings", js.activity.getString(R.string.btn_setting));
        module.setLocale(0);
        assertEquals("Cài đặt", js.activity.getString(R.string.btn_setting));
    }

    @Test
    public void postDelayResolvesAfterItsTimeUnlessCancelled() {
        JsSide.Answer delayed = new JsSide.Answer();
        // With a delay of 1000, the promise must still be open after 999 ms of looper time and
        // resolve true at exactly 1000 ms.
        module.postDelay(1000, delayed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
        assertFalse(delayed.isDone());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(true, delayed.value);

        JsSide.Answer cancelled = new JsSide.Answer();
        module.postDelay(1000, cancelled);
        // Cancelling drops the pending delay, so even 2000 ms later its promise is neither
        // resolved nor rejected.
        assertEquals(true, call(module::removeCallbacksAndMessages));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(cancelled.isDone());

        // a delay that ends first does not keep a longer one from being cancelled
        JsSide.Answer longer = new JsSide.Answer();
        JsSide.Answer shorter = new JsSide.Answer();
        // At 500 ms only the shorter promise has settled; the cancel that follows must still reach
        // the 2000 ms delay that was posted before it.
        module.postDelay(2000, longer);
        module.postDelay(500, shorter);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(true, shorter.value);
        assertEquals(true, call(module::removeCallbacksAndMessages));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertFalse(longer.isDone());
    }

    /**
     * Builds the array of permission names that checkPermissions takes, in the order given.
     */
    private static WritableNativeArray permissions(String... permissions) {
        WritableNativeArray array = new WritableNativeArray();
        for (String permission : permissions) {
            array.pushString(permission);
        }
        return array;
    }
}
