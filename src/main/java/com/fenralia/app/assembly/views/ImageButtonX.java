/*
 * An image button whose image tint follows the pressed state.
 */
package com.fenralia.app.assembly.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;
import androidx.core.widget.ImageViewCompat;

/**
 * An image button tinted in one colour, and another while pressed.
 */
public class ImageButtonX extends AppCompatImageButton {
    public ImageButtonX(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A ColorStateList takes the first entry that fits, so pressed comes first and the empty set,
     * which fits every state, catches the rest.
     */
    public void setTint(int normal, int pressed) {
        ImageViewCompat.setImageTintList(this, new ColorStateList(
                new int[][]{{android.R.attr.state_pressed}, {}}, new int[]{pressed, normal}));
    }
}
