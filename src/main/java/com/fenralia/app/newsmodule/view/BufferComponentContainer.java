/*
 * Rebuilds a vertical stack from a list of components. setData clears the old children, and viewOf
 * picks a builder by the component's widget number. Widget 34 goes through Component34Holder, 10
 * through a HorseNightView marquee, 32 through a small-video list, and AUTHOR_RECORDS through
 * follow rows. Each builder parses the component's element JSON with fastjson into its own model
 * type. Only the video list receives the catalog, which it needs for opening articles.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.component.Component34Holder;
import com.fenralia.app.newsmodule.adaptor.component.CptSwitchItemHolder;
import com.fenralia.app.newsmodule.adaptor.component.SmallVideoListAdapter;
import com.fenralia.app.newsmodule.guanzhu.PageRecords;
import com.fenralia.app.newsmodule.model.SmallVideoMod;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;

import java.util.List;

/**
 * Shows a list's components one under another, each by its widget's holder or view; a widget
 * without one is left out.
 */
public class BufferComponentContainer extends LinearLayout {
    /** The widget of a component whose elements are authors' records (PageRecords). */
    public static final int AUTHOR_RECORDS = 38;

    public BufferComponentContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public void setData(List<ComponentItem> components, CatalogItem catalog) {
        // Clearing first makes repeated calls replace the stack rather than add to it; an empty
        // list leaves the container empty.
        removeAllViews();
        for (ComponentItem component : components) {
            View view = viewOf(component, catalog);
            if (view != null) addView(view);
        }
    }

    /** The small videos as a list; a tapped video opens its article page. */
    private View smallVideos(ComponentItem component, CatalogItem catalog) {
        RecyclerView list = new RecyclerView(getContext());
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        SmallVideoListAdapter adapter = new SmallVideoListAdapter(getContext());
        // Parsed once; the click handler indexes into this same list, so a tapped position maps to
        // the video the adapter shows at that position.
        List<SmallVideoMod> videos = JSON.parseArray(component.element, SmallVideoMod.class);
        adapter.setData(videos);
        adapter.setClick(position -> {
            // Only the id and title are copied into a fresh ArticleItem, which NewsItemClickUtils
            // opens together with the catalog passed to setData.
            ArticleItem article = new ArticleItem();
            article.setId(videos.get(position).id);
            article.setTitle(videos.get(position).title);
            NewsItemClickUtils.OpenItemNewsHandle(getContext(), 1, article, catalog);
        });
        list.setAdapter(adapter);
        return list;
    }

    /** A follow row per author record: its avatar and name, and its images and texts flipping by. */
    private View authorRecords(ComponentItem component) {
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(VERTICAL);
        for (PageRecords record : JSON.parseArray(component.element, PageRecords.class)) {
            // Each record gets its own holder, inflated against rows without attaching, so its
            // itemView can be added once it is filled.
            CptSwitchItemHolder holder = new CptSwitchItemHolder(LayoutInflater.from(getContext()).inflate(R.layout.item_cpt_switch, rows, false));
            holder.setPageRecord(record);
            // The follow button starts from the record's isFollowed value.
            holder.attentionStatus(record.isFollowed);
            for (String image : record.images) {
                NetImageView view = new NetImageView(getContext());
                view.load(image);
                holder.getImageSwitcher().addView(view);
            }
            for (String text : record.texts) {
                TextView view = new TextView(getContext());
                view.setText(text);
                holder.getTextSwitcher().addView(view);
            }
            ((TextView) holder.itemView.findViewById(R.id.authorName)).setText(record.userName);
            Glide.with(getContext()).load(record.avatar).into(holder.getAuthorIcon());
            // Flipping starts only after every image and text child has been added.
            holder.getImageSwitcher().startFlipping();
            holder.getTextSwitcher().startFlipping();
            rows.addView(holder.itemView);
        }
        return rows;
    }

    private View viewOf(ComponentItem component, CatalogItem catalog) {
        switch (component.getWidget()) {
            case 34:
                // The holder is built on a new FrameLayout, and its itemView is what goes into the
                // stack.
                Component34Holder holder = new Component34Holder(new FrameLayout(getContext()));
                holder.setViewHolderData(component);
                return holder.itemView;
            case 10:
                HorseNightView marquee = new HorseNightView(getContext());
                marquee.refreshData(JSON.parseArray(component.element, ArticleItem.class), component, component.getTitle_type());
                return marquee;
            case 32:
                return smallVideos(component, catalog);
            case AUTHOR_RECORDS:
                return authorRecords(component);
            default:
                return null;
        }
    }
}
