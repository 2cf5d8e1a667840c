package com.google.android.gms.common;

/**
 * Stand-in for Google Play services (the real client works only through the Play services app on a phone):
 * the result of connecting to Play services.
 */
public class ConnectionResult {
    public static final int SUCCESS = 0;
    private final int mErrorCode;

    public ConnectionResult(int errorCode) {
        mErrorCode = errorCode;
    }

    public int getErrorCode() {
        return mErrorCode;
    }
}
