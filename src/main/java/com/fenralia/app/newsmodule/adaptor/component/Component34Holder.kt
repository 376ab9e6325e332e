/*
 * Shows a horizontal banner of articles, where each page shows the article's logo, title, source
 * name and formatted publish date. The banner comes from the inflated layout in init, with its
 * indicator hidden and its main colour taken from the server config. setAdapter turns each article
 * list into a new adapter on the banner, and the component's loop flag decides whether it wraps
 * around.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.graphics.Color
import android.view.View
import com.fenralia.app.model.component.ComponentItem
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.view.BannerX2
import com.fenralia.app.newsmodule.view.C34Adapter
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig.getAppServerConfigInfo

class Component34Holder(itemView: View) : BaseBannerComponentHolder<C34Adapter<ArticleItem>>(itemView) {
    /**
     * Built from the same itemView with the type-34 layout; setViewHolderData gives it the
     * component before the base class handles it.
     */
    private val holder: BaseComponentHolder = BaseComponentHolder(itemView, R.layout.component_type34)
    override fun setViewHolderData(componentItem: ComponentItem) {
        holder.component = componentItem
        super.setViewHolderData(componentItem)
    }

    /**
     * Left empty, so this holder applies no size of its own to the banner.
     */
    override fun setComponentSize() {}
    override fun setAdapter(bannerData: List<ArticleItem>) {
        (banner as BannerX2).setAdapter(object : C34Adapter<ArticleItem>(bannerData) {
            override fun onBindView(viewHolder: C34Holder, data: ArticleItem, position: Int, size: Int) {
                val logo = data.logo
                // The server config's isRound flag decides whether the logo is loaded with
                // rounding, and it is read again for every page that is bound.
                if (getAppServerConfigInfo(context).isRound) {
                    viewHolder.guideImg.load(logo, true)
                } else {
                    viewHolder.guideImg.load(logo)
                }
                viewHolder.titleTv.text = data.title
                viewHolder.referTv.text = data.referName
                viewHolder.dateTv.text = data.publishdate_format
            }

        }, is_loop == 1)
    }

    init {
        banner = rootView. findViewById(R.id.banner)
        banner.showIndicator = false
        if (banner != null) {
            // The config colour string goes through Color.parseColor, which throws
            // IllegalArgumentException for text it cannot parse.
            banner.setMainColor(Color.parseColor(getAppServerConfigInfo(context).color))
        }
    }
}
