/*
 * Binds a list of ArticleItems to rows inflated from one layout, showing each article's title,
 * source name and logo. The list is handed in by reference through setListContentData and read
 * back through getListContentData, so the owner changes it and notifies the adapter itself. Until
 * a list is set, the count is 0. A tap on a row opens its article through NewsItemClickUtils,
 * using the article's own type and the catalog given at construction.
 */
package com.fenralia.app.newsmodule.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.view.NetImageView;

import java.util.List;

/**
 * The rows of a news list, an article a row; a tap opens the article.
 */
public class NewsListAdaptor extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final CatalogItem catalog;
    private List<ArticleItem> listContentData;

    public NewsListAdaptor(Context context, CatalogItem catalog) {
        this.context = context;
        this.catalog = catalog;
    }

    public List<ArticleItem> getListContentData() {
        return listContentData;
    }

    public void setListContentData(List<ArticleItem> listContentData) {
        this.listContentData = listContentData;
    }

    @Override
    public int getItemCount() {
        return listContentData == null ? 0 : listContentData.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // An anonymous subclass, because RecyclerView.ViewHolder is abstract. Every row uses the
        // same layout, and its views are looked up again on each bind.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_news, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ArticleItem item = listContentData.get(position);
        ((TextView) holder.itemView.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) holder.itemView.findViewById(R.id.source)).setText(item.getReferName());
        ((NetImageView) holder.itemView.findViewById(R.id.logo)).load(item.getLogo());
        // The listener is replaced on each bind, so a recycled row opens the item it now shows,
        // not the one it showed before.
        holder.itemView.setOnClickListener(v -> NewsItemClickUtils.OpenItemNewsHandle(context, item.getType(), item, catalog));
    }
}
