/*
 * Builds a vertical column of text buttons from the "float_field" array of a list page's data, one
 * button per entry, and then shows itself. haveFloatField tells a caller whether there is anything
 * to build. setData removes the old buttons first, so calling it again replaces them rather than
 * adding more. A tap wraps the entry's title and url in a new ArticleItem and opens it through
 * NewsItemClickUtils as type 4.
 */
package com.fenralia.app.model.view.floatwin;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The float buttons of a list page ("float_field" of its data): each opens its link.
 */
public class FloatButtonGroup extends LinearLayout {
    public FloatButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public static boolean haveFloatField(JSONObject data) {
        // Needs non-null data holding a non-empty array. A missing key, or a value that is not an
        // array, gives false.
        return data != null && data.optJSONArray("float_field") != null && data.optJSONArray("float_field").length() > 0;
    }

    public void setData(JSONObject data) {
        removeAllViews();
        JSONArray buttons = data.optJSONArray("float_field");
        for (int i = 0; buttons != null && i < buttons.length(); i++) {
            JSONObject button = buttons.optJSONObject(i);
            TextView view = new TextView(getContext());
            view.setText(button.optString("title"));
            view.setBackgroundColor(0xFFD32F2F);
            view.setTextColor(0xFFFFFFFF);
            // Padding is given in pixels, so the buttons' inset does not scale with screen
            // density.
            view.setPadding(24, 16, 24, 16);
            view.setOnClickListener(v -> {
                ArticleItem link = new ArticleItem();
                link.setTitle(button.optString("title"));
                link.setUrl(button.optString("url"));
                NewsItemClickUtils.OpenItemNewsHandle(getContext(), 4, link, null);
            });
            addView(view);
        }
        // Shown even when no button was added, so an empty array gives a visible empty column.
        setVisibility(VISIBLE);
    }
}
