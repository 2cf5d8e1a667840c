package com.google.android.gms.common.api;

/**
 * Stand-in for Google Play services (the real client works only through the Play services app on a phone):
 * an API that a client is built with.
 */
public final class Api {
}
