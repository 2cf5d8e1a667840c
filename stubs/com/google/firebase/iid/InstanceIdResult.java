package com.google.firebase.iid;

/**
 * Stand-in for Firebase (the real one needs Google's servers):
 * the app instance's push token.
 */
public class InstanceIdResult {
    private final String mToken;

    InstanceIdResult(String token) {
        mToken = token;
    }

    public String getToken() {
        return mToken;
    }
}
