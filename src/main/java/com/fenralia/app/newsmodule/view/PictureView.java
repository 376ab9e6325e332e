/*
 * An ImageView that refits its attacher's base matrix whenever a drawable is set, for example when
 * Glide replaces the placeholder with the loaded image.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image that its attacher (mAttacher) fits again whenever the drawable changes.
 */
public class PictureView extends AppCompatImageView {
    public PhotoViewAttacher4AppFactory mAttacher;

    public PictureView(Context context) {
        super(context);
    }

    public PictureView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PictureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // The null check covers drawables set during the superclass constructor, before any
        // attacher exists.
        if (mAttacher != null) mAttacher.update();
    }
}
