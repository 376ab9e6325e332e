/*
 * Shows the picked media as grid cells, each with a thumbnail, an upload percent and a delete
 * button. The adapter keeps the caller's own list, not a copy. The uploader's changes to an item's
 * progress or state show once the caller notifies the adapter, and a delete here removes the item
 * from that same list. Deleting tells the listener first, while the item is still in the list,
 * then removes it and redraws the whole grid.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.fragment.baoliao.OnDeleteListener;
import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState;

import java.io.File;
import java.util.List;

/**
 * The grid of picked media: each with its upload progress and a delete button.
 */
public class BaoLiaoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final Context context;
    private final OnDeleteListener listener;
    private List<LocalMediaWithState> selectList;

    public BaoLiaoAdapter(Context context, OnDeleteListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public List<LocalMediaWithState> getSelectList() {
        return selectList;
    }

    public void setSelectList(List<LocalMediaWithState> selectList) {
        this.selectList = selectList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return selectList == null ? 0 : selectList.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // ViewHolder is abstract, so an empty anonymous subclass is made, and each bind looks its
        // views up again.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_baoliao_media, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        LocalMediaWithState item = selectList.get(position);
        String path = item.getLocalMedia().getRealPath() != null ? item.getLocalMedia().getRealPath() : item.getLocalMedia().getPath();
        Glide.with(context).load(new File(path)).into((ImageView) holder.itemView.findViewById(R.id.mediaImage));
        TextView progress = holder.itemView.findViewById(R.id.mediaProgress);
        // A finished item always reads 100%; otherwise the last percent shows, e.g. progress 37
        // gives "37%".
        progress.setText(item.getState() ? "100%" : item.getProgress() + "%");
        // The percent is hidden only while nothing has been sent and the item is not done, that is
        // progress 0 and state false.
        progress.setVisibility(item.getProgress() > 0 || item.getState() ? View.VISIBLE : View.GONE);
        holder.itemView.findViewById(R.id.mediaDelete).setOnClickListener(v -> {
            listener.onDelete(item);
            selectList.remove(item);
            notifyDataSetChanged();
        });
    }
}
