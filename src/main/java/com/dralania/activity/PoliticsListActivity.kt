/*
 * Shows one PoliticsListFragment built from the extras that startActivity packs, under the given
 * title. The Serializable controller extra decides which request the list makes.
 */
package com.dralania.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import com.dralania.controller.PoliticsListController
import com.dralania.fragment.PoliticsListFragment
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R

/**
 * A screen of a politics list, titled as given.
 */
class PoliticsListActivity : BaseBackActivity() {
    override fun getLayoutResID(): Int = R.layout.activity_fragment_host

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = intent.getStringExtra("title")
        // Added only on a first start; a recreated screen gets the restored fragment back.
        if (savedInstanceState == null) {
            // The controller extra is cast to a non-null type, so starting this screen without one
            // throws. A missing catalog becomes an empty CatalogItem.
            supportFragmentManager.beginTransaction().add(R.id.fragmentHost, PoliticsListFragment.newInstance(
                intent.getStringExtra("authorId"), intent.getStringExtra("userName"), intent.getBooleanExtra("showSearch", false),
                intent.getSerializableExtra("controller") as PoliticsListController, intent.getParcelableExtra("catalog") ?: CatalogItem())).commit()
        }
    }

    companion object {
        fun startActivity(context: Context, title: String?, authorId: String?, userName: String?, showSearch: Boolean,
                          showAsk: Boolean, controller: PoliticsListController, catalog: CatalogItem) {
            // Every argument travels as an extra under its own name, so the controller must be
            // Serializable.
            context.startActivity(Intent(context, PoliticsListActivity::class.java).putExtra("title", title)
                .putExtra("authorId", authorId).putExtra("userName", userName).putExtra("showSearch", showSearch)
                .putExtra("showAsk", showAsk).putExtra("controller", controller).putExtra("catalog", catalog))
        }
    }
}
