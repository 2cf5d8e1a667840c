package com.facebook.react.uimanager;

import android.view.View;

/**
 * Stand-in for React Native (its bridge needs Android native libraries that cannot load on the JVM):
 * makes the native views of one kind that JavaScript asks for by name.
 */
public abstract class ViewManager<T extends View> {

    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);

    /**
     * What the host calls to make a view of this kind.
     */
    public T createView(ThemedReactContext reactContext) {
        // Unlike React Native's, this only calls createViewInstance and adds no event emitters.
        return createViewInstance(reactContext);
    }
}
