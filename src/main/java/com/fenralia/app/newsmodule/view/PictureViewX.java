/*
 * Each constructor creates a PhotoViewAttacher4AppFactory once the superclass is done, so later
 * pictures are fitted and can be dragged and pinched. setImageURL starts a Glide load into the
 * view.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;

import com.bumptech.glide.Glide;

/**
 * A zoomable picture loaded from a URL through Glide.
 */
public class PictureViewX extends PictureView {
    public PictureViewX(Context context) {
        super(context);
        initAttacher();
    }

    public PictureViewX(Context context, AttributeSet attrs) {
        super(context, attrs);
        initAttacher();
    }

    public PictureViewX(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initAttacher();
    }

    protected void initAttacher() {
        mAttacher = new PhotoViewAttacher4AppFactory(this);
    }

    public void setImageURL(String url) {
        Glide.with(getContext()).load(url).into(this);
    }
}
