/*
 * Builds the React context through JsSide and makes a view with its first view manager, inside a
 * ThemedReactContext as the host would; the view must be a RippleBackground whose animation is
 * already running.
 */
package com.peltafen.staxi.react.view;

import android.view.View;

import com.facebook.react.uimanager.ThemedReactContext;
import com.peltafen.staxi.JsSide;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

/**
 * Job 17: the RippleBackground view, made as the host makes a view.
 */
@RunWith(RobolectricTestRunner.class)
public class RippleBackgroundTest {

    @Test
    public void viewIsARippleThatRuns() {
        JsSide js = new JsSide();
        // Index 0 assumes the ripple manager is the first view manager registered.
        View view = js.reactContext.getViewManagers().get(0).createView(new ThemedReactContext(js.reactContext, js.activity));
        assertTrue(((com.skyfishjy.library.RippleBackground) view).isRippleAnimationRunning());
    }
}
