/*
 * A LinearLayout with no added behaviour; it has only the two-argument constructor that layout
 * inflation calls.
 */
package com.peltafen.staxi.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Nut bam chua nhan cua no
 */
public class ButtonTextLayout extends LinearLayout {

    public ButtonTextLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
