package com.peltafen.staxi.model;

public interface OnBackPressedListener {
    /**
     * Su kien an nut back
     */
    void onBackPressed();
}
