/*
 * Gets its request from the PoliticsListController in its arguments. newInstance packs every value
 * into that bundle, so the values survive recreation.
 */
package com.dralania.fragment

import android.os.Bundle
import com.dralania.controller.PoliticsListController
import com.fenralia.app.model.news.CatalogItem
import com.lanmelor.fragment.XLanmeLorFragment

/**
 * The politics questions its controller names, e.g. those addressed to an author.
 */
class PoliticsListFragment : XLanmeLorFragment() {
    override fun request(): Pair<String, Map<String, String>> {
        // requireArguments throws when the fragment was built without newInstance's bundle.
        val controller = requireArguments().getSerializable("controller") as PoliticsListController
        return controller.request(requireArguments().getString("authorId"))
    }

    companion object {
        fun newInstance(authorId: String?, userName: String?, showSearch: Boolean, controller: PoliticsListController, catalog: CatalogItem) =
            PoliticsListFragment().apply {
                arguments = Bundle().apply {
                    putString("authorId", authorId)
                    putString("userName", userName)
                    putBoolean("showSearch", showSearch)
                    // Stored as Serializable, so request gets back an object of the same
                    // controller class and calls that class's request.
                    putSerializable("controller", controller)
                    putParcelable("catalog", catalog)
                }
            }
    }
}
