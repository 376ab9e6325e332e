/*
 * Backs a ListView with a list of ScoreMod tasks. A row view is inflated only when none is
 * recycled, and every getView fills in the name, score and progress again.
 */
package com.fenralia.app.appfactory.adaptor;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenralia.app.appfactory.R;
import com.yft.mod.ScoreMod;

import java.util.ArrayList;
import java.util.List;

/**
 * The points tasks, a row a task: name, points and progress.
 */
public class IntehrallistAdapter extends BaseAdapter {
    private final Context context;
    private List<ScoreMod> items = new ArrayList<>();

    public IntehrallistAdapter(Context context) {
        this.context = context;
    }

    public void setListContentData(List<ScoreMod> items) {
        // Swaps the list by reference and does not call notifyDataSetChanged, so the caller must
        // notify the list view afterwards.
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ScoreMod getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay with a task when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused as it is; only a missing one is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_integral_task, parent, false);
        }
        // Score 10 shows as "+10"; finish 2 with limit 5 shows as "2/5".
        ScoreMod item = getItem(position);
        ((TextView) convertView.findViewById(R.id.task_name)).setText(item.getName());
        ((TextView) convertView.findViewById(R.id.task_score)).setText("+" + item.getScore());
        ((TextView) convertView.findViewById(R.id.task_progress)).setText(item.getFinish() + "/" + item.getLimit());
        return convertView;
    }
}
