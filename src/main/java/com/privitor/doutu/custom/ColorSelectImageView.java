package com.privitor.doutu.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.thl.doutuframe.custom.ColorTagImageView;

/**
 * The colour palette of the make-emoji screen; it draws and picks as ColorTagImageView does.
 */
public class ColorSelectImageView extends ColorTagImageView {

    public ColorSelectImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
