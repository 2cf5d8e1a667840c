package com.peltafen.staxi.utils;

import android.os.Build;

/**
 * Kiem tra phien ban Android dang chay
 */
public class SupportVersion {

    public static boolean marshmallow() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean kitkat() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
    }
}
