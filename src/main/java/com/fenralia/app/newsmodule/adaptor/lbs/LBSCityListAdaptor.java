/*
 * A ListView adapter over LBSItems that reuses row views through the holder kept in each row's
 * tag. Each row shows the item's name, while the chosen mark compares city names with
 * lastChooseItem. Setting lastChooseItem does not redraw anything; rows change only when the list
 * next rebinds them.
 */
package com.fenralia.app.newsmodule.adaptor.lbs;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.reslib.model.LBSItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The cities of the list, the chosen one (lastChooseItem, by city name) marked.
 */
public class LBSCityListAdaptor extends BaseAdapter {
    private final Context context;
    private List<LBSItem> items = new ArrayList<>();
    public LBSItem lastChooseItem;

    public LBSCityListAdaptor(Context context) {
        this.context = context;
    }

    public void setListContentData(List<LBSItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public LBSItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.lbs_city_item, parent, false);
            // The holder is created once per inflated view and found again through the tag when
            // the view is recycled.
            convertView.setTag(new LBSCityItemHolder(convertView));
        }
        LBSCityItemHolder holder = (LBSCityItemHolder) convertView.getTag();
        LBSItem item = getItem(position);
        holder.showLocationAddrss(item.getName());
        // Matching is on city_name, not on the shown name, so any item sharing the chosen
        // city_name is marked. A null city_name never matches.
        boolean chosen = lastChooseItem != null && item.getCity_name() != null && item.getCity_name().equals(lastChooseItem.getCity_name());
        // INVISIBLE rather than GONE keeps the mark's space, so the row's text does not shift when
        // the choice changes.
        holder.chosen.setVisibility(chosen ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
