/*
 * A base for widget-34 banner adapters. onCreateHolder inflates item_c34 through
 * BannerUtils.getView, and C34Holder looks up the image and three text views once. Subclasses
 * binding each page then only set values on the held fields.
 */
package com.fenralia.app.newsmodule.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.newsmodule.R;
import com.youth.banner2.adapter.BannerAdapter;
import com.youth.banner2.util.BannerUtils;

import java.util.List;

/**
 * Pages of the banner component (34): image, title, source and date; the caller binds them.
 */
public abstract class C34Adapter<T> extends BannerAdapter<T, C34Adapter.C34Holder> {
    public C34Adapter(List<T> datas) {
        super(datas);
    }

    @Override
    public C34Holder onCreateHolder(ViewGroup parent, int viewType) {
        return new C34Holder(BannerUtils.getView(parent, R.layout.item_c34));
    }

    public static class C34Holder extends RecyclerView.ViewHolder {
        public NetImageView guideImg;
        public TextView titleTv, referTv, dateTv;

        /**
         * The ids are looked up once per created holder, so rebinding a recycled page does no view
         * searches.
         */
        public C34Holder(View view) {
            super(view);
            guideImg = view.findViewById(R.id.guideImg);
            titleTv = view.findViewById(R.id.titleTv);
            referTv = view.findViewById(R.id.referTv);
            dateTv = view.findViewById(R.id.dateTv);
        }
    }
}
