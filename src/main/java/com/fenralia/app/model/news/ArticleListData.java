/*
 * Turns one list answer into articles, components and the more flag. Everything after the base
 * parse comes from the "data" object, and when "data" is missing the lists keep their defaults and
 * more stays false. Articles are bound by fastjson from "list". Each entry of "components" goes
 * through ComponentItem.parse into componentList.
 */
package com.fenralia.app.model.news;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.model.component.ComponentItem;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of a catalog's content list: its articles, its components (parsed with
 * ComponentItem.parse; componentItems is the working list that headers take from, componentList
 * keeps them all), and whether more pages follow.
 */
public class ArticleListData extends BaseMessageReciver {
    public List<ArticleItem> articleList = new ArrayList<>();
    public List<ComponentItem> componentItems = new ArrayList<>();
    public List<ComponentItem> componentList = new ArrayList<>();
    public boolean more;

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        JSONObject data = json.optJSONObject("data");
        if (data == null) return;
        JSONArray list = data.optJSONArray("list");
        if (list != null) articleList = new ArrayList<>(JSON.parseArray(list.toString(), ArticleItem.class));
        JSONArray components = data.optJSONArray("components");
        for (int i = 0; components != null && i < components.length(); i++) {
            componentList.add(new ComponentItem().parse(components.optJSONObject(i)));
        }
        // This copies the parsed components, so removing a header from componentItems leaves
        // componentList whole.
        componentItems.addAll(componentList);
        more = data.optBoolean("more");
    }
}
