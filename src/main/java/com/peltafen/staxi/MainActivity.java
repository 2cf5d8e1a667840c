/*
 * Hosts the React Native UI and relays Android callbacks to the native pieces that register with
 * it. A PermissionsManager hands itself in through attach, and bridge modules add themselves
 * through attachModule, which RNBaseJavaModule.attachModuleToActivity calls. Activity and
 * permission results go first to the ReactActivity superclass and then, once a manager is
 * attached, to that manager. Firebase is set up when the activity is created.
 */
package com.peltafen.staxi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;

import com.peltafen.staxi.react.OnModuleListener;
import com.peltafen.staxi.react.RNBaseJavaModule;
import com.peltafen.staxi.react.Permissions.PermissionListener;
import com.peltafen.staxi.react.Permissions.PermissionsManager;
import com.facebook.react.ReactActivity;
import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends ReactActivity implements ActivityCompat.OnRequestPermissionsResultCallback, PermissionListener, OnModuleListener {
    private PermissionsManager permissionsManager;
    // Cac module da gan vao activity
    final List<RNBaseJavaModule> modules = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Init firebase
        FirebaseApp.initializeApp(this);
    }

    /**
     * Returns the name of the main component registered from JavaScript.
     * This is used to schedule rendering of the component.
     */
    @Override
    public String getMainComponentName() {
        return "StaxiLibs";
    }

    @Override
    public void attach(PermissionsManager permissionsManager) {
        this.permissionsManager = permissionsManager;
    }

    @Override
    public void attachModule(RNBaseJavaModule module) {
        modules.add(module);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The manager stays null until attach runs, so results that arrive earlier reach only the
        // React side through the super call.
        if (permissionsManager != null) permissionsManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionsManager != null)
            permissionsManager.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

}
