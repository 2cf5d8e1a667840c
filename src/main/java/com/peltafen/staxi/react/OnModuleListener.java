package com.peltafen.staxi.react;

/**
 * interface quan ly module
 */

public interface OnModuleListener {
    /**
     * Gan module vao activity
     */
    void attachModule(RNBaseJavaModule module);
}
