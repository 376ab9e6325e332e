/*
 * Turns a tapped component into a screen. A link opens as a type-4 article in the web page screen;
 * otherwise the news list of its catalog opens in NavigateActivity.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.activity.NavigateActivity;
import com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment;

import org.json.JSONObject;

/**
 * Opens what a component leads to: the item's own link (extendField "url"), else the component's
 * link, else the news list of its catalog (nid).
 */
public class ComponentClickUtils {
    public static void OpenItemComponent(Context context, ComponentItem component, JSONObject extendField) {
        // A null extendField, or one without "url", gives an empty string, so the component's own
        // link is tried next.
        String url = extendField == null ? "" : extendField.optString("url");
        if (TextUtils.isEmpty(url)) url = component.getUrl();
        if (!TextUtils.isEmpty(url)) {
            ArticleItem link = new ArticleItem();
            link.setTitle(component.getTitle());
            link.setUrl(url);
            NewsItemClickUtils.OpenItemNewsHandle(context, 4, link, null);
            return;
        }
        CatalogItem catalog = new CatalogItem();
        // The numeric nid becomes the catalog id as text, e.g. 12 gives "12", and the component's
        // title becomes its name.
        catalog.catid = String.valueOf(component.getNid());
        catalog.catname = component.getTitle();
        Bundle args = new Bundle();
        args.putParcelable("catalog", catalog);
        context.startActivity(NavigateActivity.intent(context, NewsListWidthBannerFragment.class, args));
    }
}
