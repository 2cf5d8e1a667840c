/*
 * Runs the Android runtime-permission flow for one activity. checkPermission asks the callback for
 * the permission list once, caches it, and either reports success or launches the system request.
 * The answer comes back through onRequestPermissionsResult. If a denial can no longer be re-asked,
 * it shows a settings-only dialog; otherwise it rechecks and calls the callback's finish once
 * everything is granted. Every settings screen is started with REQUEST_APP_SETTINGS, so
 * onActivityResult can recheck on return. The system delivers both results to the activity, so the
 * host must forward them here.
 */
package com.peltafen.staxi.react.Permissions;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import com.peltafen.staxi.R;

public class PermissionsManager implements ActivityCompat.OnRequestPermissionsResultCallback {
    /**
     * Passed to requestPermissions. onRequestPermissionsResult never compares requestCode with it,
     * so any forwarded permission result is handled as part of this flow.
     */
    private static final int REQUEST_PERMISSION_APP_CODE = 2010;
    private PermissionsCheckerCallback mCallback;
    private Activity mActivity;
    private boolean isFirshOverlay = false;
    /**
     * Used by the write-settings, overlay and app-details screens alike. On return,
     * onActivityResult cannot tell them apart and rechecks the same list for each.
     */
    public final static int REQUEST_APP_SETTINGS = 168;
    /**
     * Filled on the first checkPermission and reused afterwards, so this instance never sees later
     * changes in what the callback returns.
     */
    private String[] requiredPermissions;
    public static final String TAG = "PermissionsManager";


    public PermissionsManager(Activity activity, PermissionsCheckerCallback callback) {
        this.mActivity = activity;
        this.mCallback = callback;
    }

    /**
     * Returns true when nothing must be asked: below Android M, or with every permission granted.
     * Otherwise it starts the asynchronous system request and returns false, and the outcome
     * arrives later in onRequestPermissionsResult.
     */
    public boolean checkPermission() {
        if (!PermissionsManager.marshmallow()) {
            return true;
        }
        // The callback must return a non-null array, because hasPermissionsDenided iterates it
        // directly.
        if (requiredPermissions == null)
            requiredPermissions = mCallback.getRequiredPermissions();


        if (hasPermissionsDenided(requiredPermissions)) {
               ActivityCompat.requestPermissions(mActivity, requiredPermissions, REQUEST_PERMISSION_APP_CODE);
            return false;
        }
        return true;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.e(TAG, "onActivityResult resultCode = " + requestCode + ";resultCode = " + resultCode);
        // Other request codes are ignored. After a settings screen, a still-missing permission
        // makes checkPermission request again instead of finishing.
        if (requestCode == REQUEST_APP_SETTINGS) {
            if (checkPermission())
                mCallback.finish();

        }

    }

    /**
     * Stops at the first permission that is not granted. An empty list yields false, so
     * checkPermission treats it as all granted.
     */
    private boolean hasPermissionsDenided(@NonNull String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }
        return false;
    }

    public boolean isPermissionsHasGranted(int[] grantResults) {
        // An empty result array counts as not granted, the same as an explicit denial.
        if (grantResults == null || grantResults.length < 1) {
            return false;
        }
        for (int i : grantResults) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;

    }

    /**
     * True only if every permission still warrants a rationale. One false answer, as after "don't
     * ask again", makes the whole result false.
     */
    public boolean shouldShowPermissionsRationale(String permissions[]) {
        if (permissions == null || permissions.length < 1)
            return false;
        for (String per : permissions) {
            if (!ActivityCompat.shouldShowRequestPermissionRationale(mActivity, per)) {
                return false;
            }
        }
        return true;

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Example: permissions [A, B] with results [GRANTED, DENIED], and no rationale for A. This
        // counts as a permanent denial, so the only way forward is the non-cancelable dialog whose
        // single button opens app details.
        if (!isPermissionsHasGranted(grantResults) && !shouldShowPermissionsRationale(permissions)) {
            new AlertDialog.Builder(this.mActivity).setMessage(R.string.permission_settings_alert_sub).setPositiveButton(R.string.btn_setting, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    openAppDetailsSetting(mActivity);
                }
            }).setCancelable(false).create().show();
            return;
        }

        // Reached when all were granted, or when a denial can still be re-asked. In the second
        // case checkPermission shows the system prompt again rather than finishing.
        if (checkPermission())
            mCallback.finish();


    }

    // Checks whether the app is allowed to modify system settings
    @SuppressLint("NewApi")
    public static boolean isSettingCanWrite(Context context) {
        boolean result = true;
        // Settings.System.canWrite exists only from Android M, hence the version guard and the
        // NewApi suppression.
        if (PermissionsManager.marshmallow() && !Settings.System.canWrite(context)) {
            Log.e(TAG, "setRotationScreenFromSettings not write setting");
            result = false;
        }
        return result;
    }

    public static boolean marshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /**
     * Returns true when it had to open the write-settings screen, and false when writing is
     * already allowed. The outcome is seen later through onActivityResult.
     */
    public static boolean CheckWriteSettingPermission(@NonNull Activity activity) {
        if (!isSettingCanWrite(activity)) {
            Uri uri = Uri.parse("package:" + activity.getPackageName());
            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS, uri);
            activity.startActivityForResult(intent, REQUEST_APP_SETTINGS);
            return true;
        }
        return false;
    }

    public static void openOverDislaySetting(@NonNull Activity activity) {
        // Does nothing below Android M. A launch failure, such as no activity handling the intent,
        // is logged rather than thrown.
        if (!marshmallow()) return;
        try {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.getPackageName())), REQUEST_APP_SETTINGS);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void openAppDetailsSetting(@NonNull Activity activity) {
        try {
            // Runs on every Android version. Failures are logged rather than thrown, like the
            // overlay helper.
            activity.startActivityForResult(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + activity.getPackageName())), REQUEST_APP_SETTINGS);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }
    }


    /**
     * getRequiredPermissions is read once per manager. finish is called only after checkPermission
     * confirms every listed permission is granted.
     */
    public interface PermissionsCheckerCallback {
        String[] getRequiredPermissions();

        void finish();
    }

}
