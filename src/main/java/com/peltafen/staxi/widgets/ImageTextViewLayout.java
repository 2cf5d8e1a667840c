package com.peltafen.staxi.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Nut bam co hinh nen chua nhan cua no
 */
public class ImageTextViewLayout extends LinearLayout {

    public ImageTextViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
