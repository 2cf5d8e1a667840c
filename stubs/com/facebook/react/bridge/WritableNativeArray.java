package com.facebook.react.bridge;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for React Native (its bridge needs Android native libraries that cannot load on the JVM):
 * the array that the JavaScript side builds, its values kept in plain Java.
 */
public class WritableNativeArray implements ReadableArray {
    private final List<Object> mValues = new ArrayList<>();

    public void pushString(String value) {
        mValues.add(value);
    }

    @Override
    public int size() {
        return mValues.size();
    }

    @Override
    public String getString(int index) {
        return (String) mValues.get(index);
    }
}
