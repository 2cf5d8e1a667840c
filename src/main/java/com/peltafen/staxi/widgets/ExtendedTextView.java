package com.peltafen.staxi.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Text hien thi trong man hinh
 */
public class ExtendedTextView extends TextView {

    public ExtendedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
