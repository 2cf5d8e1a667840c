/*
 * Lets React Native show the library's ripple view: each instance is inflated from
 * ripple_background and is already animating when the bridge gets it.
 */
package com.peltafen.staxi.react.view;

import android.view.LayoutInflater;

import com.peltafen.staxi.R;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;

/**
 * View hieu ung song lan toa cho react native
 */
public class RippleBackground extends SimpleViewManager<com.skyfishjy.library.RippleBackground> {

    @Override
    public String getName() {
        return "RippleBackground";
    }

    @Override
    protected com.skyfishjy.library.RippleBackground createViewInstance(ThemedReactContext reactContext) {
        // With no parent, inflate returns the layout's root, which must be the library's
        // RippleBackground for this cast to work.
        com.skyfishjy.library.RippleBackground rippleBackground = (com.skyfishjy.library.RippleBackground)
                LayoutInflater.from(reactContext).inflate(R.layout.ripple_background, null);
        rippleBackground.startRippleAnimation();
        return rippleBackground;
    }
}
