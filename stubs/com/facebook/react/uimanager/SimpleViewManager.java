package com.facebook.react.uimanager;

import android.view.View;

/**
 * Stand-in for React Native (its bridge needs Android native libraries that cannot load on the JVM):
 * a view manager for a view without children of its own.
 */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T> {
}
