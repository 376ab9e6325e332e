/*
 * Loads a URL into itself through Glide, with a placeholder from AppFactoryGlobalConfig shown
 * until the image arrives. The one-argument load is the unrounded case.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;

/**
 * An image loaded from its address, cropped to fill, with rounded corners when asked.
 */
public class NetImageView extends AppCompatImageView {
    public NetImageView(Context context) {
        super(context);
    }

    public NetImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void load(String url) {
        load(url, false);
    }

    public void load(String url, boolean rounded) {
        // The radius is 8 dp in pixels: 24 px at density 3.0 and 22 at 2.75. With rounded the
        // transform is RoundedCorners alone; otherwise it is CenterCrop alone.
        int radius = Math.round(8 * getResources().getDisplayMetrics().density);
        Glide.with(getContext()).load(url).placeholder(AppFactoryGlobalConfig.getDefaultImageLoadDrawable())
                .transform(rounded ? new RoundedCorners(radius) : new CenterCrop()).into(this);
    }
}
