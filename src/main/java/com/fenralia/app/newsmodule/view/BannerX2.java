/*
 * A Banner2 subclass that creates a circle indicator, tinted with mainColor, inside each
 * setAdapter call. Both flags must therefore be set before the adapter is.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.RecyclerView;

import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner2.Banner2;
import com.youth.banner2.adapter.BannerAdapter;

/**
 * The app's banner: a dot indicator in the main colour unless showIndicator is off.
 */
public class BannerX2<T, BA extends BannerAdapter<T, ? extends RecyclerView.ViewHolder>> extends Banner2<T, BA> {
    public boolean showIndicator = true;
    private int mainColor = 0xFFD32F2F;
    /** Lines of a page's title. */
    public int lines = 2;

    public BannerX2(Context context) {
        super(context);
    }

    public BannerX2(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLines(int lines) {
        this.lines = lines;
    }

    /**
     * Only takes effect at the next setAdapter call, because the colour is applied there and
     * nowhere else.
     */
    public void setMainColor(int color) {
        mainColor = color;
    }

    @Override
    public BannerX2<T, BA> setAdapter(BA adapter, boolean isInfiniteLoop) {
        super.setAdapter(adapter, isInfiniteLoop);
        // With showIndicator false no indicator is attached at all; otherwise a new one is made on
        // every call.
        if (showIndicator) setIndicator(new CircleIndicator(getContext())).setIndicatorSelectedColor(mainColor);
        return this;
    }
}
