/*
 * Stand-in for the youth banner2 fork's adapter: the served youth banner's adapter.
 */
package com.youth.banner2.adapter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class BannerAdapter<T, VH extends RecyclerView.ViewHolder> extends com.youth.banner.adapter.BannerAdapter<T, VH> {
    public BannerAdapter(List<T> datas) {
        super(datas);
    }
}
