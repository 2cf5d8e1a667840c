package com.google.firebase;

import android.content.Context;

/**
 * Stand-in for Firebase (the real one needs Google's servers):
 * the default app, set up once for the process.
 */
public class FirebaseApp {
    private static FirebaseApp sDefaultApp;

    /**
     * The context is never read; the real one loads default options from resources.
     */
    public static synchronized FirebaseApp initializeApp(Context context) {
        if (sDefaultApp == null) {
            sDefaultApp = new FirebaseApp();
        }
        return sDefaultApp;
    }

    public static synchronized FirebaseApp getInstance() {
        if (sDefaultApp == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process");
        }
        return sDefaultApp;
    }
}
