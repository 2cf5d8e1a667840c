package com.google.firebase.iid;

import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Stand-in for Firebase (the real one needs Google's servers):
 * the app instance's identity. The stand-in makes the push token on the phone, in the server's place:
 * one random token for the app's instance.
 */
public class FirebaseInstanceId {
    private static FirebaseInstanceId sInstance;
    private final String mToken = UUID.randomUUID().toString();

    /**
     * @throws IllegalStateException before FirebaseApp.initializeApp, as the real one does
     */
    public static synchronized FirebaseInstanceId getInstance() {
        FirebaseApp.getInstance();
        if (sInstance == null) {
            sInstance = new FirebaseInstanceId();
        }
        return sInstance;
    }

    public Task<InstanceIdResult> getInstanceId() {
        return new Task<>(new InstanceIdResult(mToken));
    }
}
