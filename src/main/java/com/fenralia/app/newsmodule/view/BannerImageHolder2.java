/*
 * Holds a banner page whose root view must itself be a NetImageView, as the cast in the
 * constructor requires.
 */
package com.fenralia.app.newsmodule.view;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BannerImageHolder2 extends RecyclerView.ViewHolder {
    public NetImageView imageView;

    public BannerImageHolder2(View view) {
        super(view);
        imageView = (NetImageView) view;
    }
}
