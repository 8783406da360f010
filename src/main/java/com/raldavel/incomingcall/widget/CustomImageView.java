/*
 * An ImageView with only the constructor used when inflating from XML; it adds no behaviour of its
 * own.
 */
package com.raldavel.incomingcall.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * The category picture in the wallpaper strip.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
