/*
 * Routes a tapped article to a screen by its type, passing the item and the catalog name as
 * extras.
 */
package com.fenralia.app.newsmodule.utils;

import android.content.Context;
import android.content.Intent;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.activity.ArticleDetailActivity;
import com.fenralia.app.newsmodule.activity.WebPageActivity;

/**
 * Opens a tapped article by its type: 4, a link, in the app's web page screen; any other in the
 * article page.
 */
public class NewsItemClickUtils {
    public static void OpenItemNewsHandle(Context context, int type, ArticleItem item, CatalogItem catalog) {
        OpenItemNewsHandle(context, type, item, catalog, 0, false, false);
    }

    public static void OpenItemNewsHandle(Context context, int type, ArticleItem item, CatalogItem catalog,
                                          int from, boolean fromComponent, boolean fromSearch) {
        Intent intent;
        // Type 4 sends only the item's url and title, so the web screen never sees the rest of the
        // item.
        if (type == 4) {
            intent = new Intent(context, WebPageActivity.class).putExtra("url", item.getUrl()).putExtra("title", item.getTitle());
        } else {
            // Any other type passes the whole item under "article"; without a catalog, the name
            // extra is null.
            intent = new Intent(context, ArticleDetailActivity.class).putExtra("article", item)
                    .putExtra("catalogName", catalog == null ? null : catalog.getCatname());
        }
        context.startActivity(intent);
    }
}
