/*
 * A static helper creates a share grid popup from an activity, hands it the article and displays
 * it. The returned window is the caller's handle for dismissing it or setting more on it.
 */
package com.fenralia.app.newsmodule.utils;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.share.view.SharePopGridWindow;

public class ShareGridPopUtils {
    /**
     * Shows the share popup of the article at the bottom of the anchor's window.
     */
    public static SharePopGridWindow show(Activity activity, ArticleItem article, CatalogItem catalog,
                                          boolean fromComponent, boolean isVideo, View anchor) {
        SharePopGridWindow pop = new SharePopGridWindow(activity);
        pop.article = article;
        // Gravity.BOTTOM with zero offsets places it flush against the bottom of the window.
        pop.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
        return pop;
    }
}
