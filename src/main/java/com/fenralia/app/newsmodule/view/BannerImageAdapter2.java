/*
 * A base for banner adapters whose pages are single NetImageViews built in code, with no layout
 * inflated. Subclasses bind each page through the holder's imageView.
 */
package com.fenralia.app.newsmodule.view;

import android.view.ViewGroup;

import com.youth.banner2.adapter.BannerAdapter;

import java.util.List;

/**
 * Banner pages of one full-size image each; the caller binds the image.
 */
public abstract class BannerImageAdapter2<T> extends BannerAdapter<T, BannerImageHolder2> {
    public BannerImageAdapter2(List<T> datas) {
        super(datas);
    }

    @Override
    public BannerImageHolder2 onCreateHolder(ViewGroup parent, int viewType) {
        NetImageView image = new NetImageView(parent.getContext());
        // Match-parent on both axes makes every page fill the whole banner.
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return new BannerImageHolder2(image);
    }
}
