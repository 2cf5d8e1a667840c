package com.mlsdev.rximagepicker;

/**
 * Replacement for RxImagePicker (com.mlsdev.rximagepicker, not served):
 * where the image comes from.
 */
public enum Sources {
    CAMERA, GALLERY
}
