/*
 * Builds the news-list fragment for one catalog by handing its parent a CatalogItem, holding only
 * the given id, under the "catalog" argument.
 */
package com.lanmelor.fragment

import android.os.Bundle
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment

/**
 * A recommend tab of an author page: that catalog's news list.
 */
class XLanmeLorFragment2 : NewsListWidthBannerFragment() {
    companion object {
        fun newInstance(id: String) = XLanmeLorFragment2().apply {
            arguments = Bundle().apply { putParcelable("catalog", CatalogItem().apply { catid = id }) }
        }
    }
}
