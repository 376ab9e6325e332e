/*
 * Base holder for banner rows. setViewHolderData reads the loop flag, sizes the banner, passes the
 * component's element articles to the subclass's setAdapter, and makes a tap on any page open its
 * article. The subclass must assign banner before setViewHolderData runs, because banner is
 * lateinit and every step uses it.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.alibaba.fastjson.JSON
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.newsmodule.view.BannerX2
import com.youth.banner2.adapter.BannerAdapter

/**
 * A banner component: its element's articles become the pages of banner through setAdapter
 * (A, the subclass's adapter); is_loop 1 (other_field.is_loop, default 1) loops them.
 */
abstract class BaseBannerComponentHolder<A : BannerAdapter<ArticleItem, out RecyclerView.ViewHolder>>(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val rootView: View = itemView
    val context: Context = itemView.context
    lateinit var banner: BannerX2<ArticleItem, A>
    var is_loop = 1

    open fun setViewHolderData(componentItem: ComponentItem) {
        // Falls back to 1 at each missing step: no origin object, no "other_field", or no
        // "is_loop" key.
        is_loop = componentItem.orginDataObject?.optJSONObject("other_field")?.optInt("is_loop", 1) ?: 1
        setComponentSize()
        // A null result from parseArray becomes an empty list, so setAdapter always receives a
        // list.
        setAdapter(JSON.parseArray(componentItem.element, ArticleItem::class.java) ?: emptyList())
        banner.setOnBannerListener { article, _ -> NewsItemClickUtils.OpenItemNewsHandle(context, article.type, article, null) }
    }

    /** Sizes the banner to 16:9 of the screen width. */
    open fun setComponentSize() {
        // For example, a screen 1080 px wide gives 1080 * 9 / 16 = 607 px; integer division drops
        // the .5.
        banner.layoutParams.height = context.resources.displayMetrics.widthPixels * 9 / 16
    }

    abstract fun setAdapter(bannerData: List<ArticleItem>)
}
