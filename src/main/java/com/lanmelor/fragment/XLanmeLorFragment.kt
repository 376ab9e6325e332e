/*
 * Sets a NewsListAdaptor on the content RecyclerView and fetches the list with a GET through
 * DataInvokeUtil.request, parsing the answer into ArticleListData. The endpoint and parameters
 * come from the open request method, so a subclass can point the same list at another path. The
 * flag loaded becomes true only when an answer arrives with state true, and isChecked uses it to
 * decide whether to fetch again.
 */
package com.lanmelor.fragment

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.model.news.ArticleListData
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.adaptor.NewsListAdaptor
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.lanmelor.details.been.menu.AuthorMenuItem

/**
 * The content list of an author's menu item. It loads when shown; a tab that is checked again
 * after a failed load tries once more.
 */
open class XLanmeLorFragment : HqyNavFragment() {
    override val layoutResID: Int
        get() = R.layout.fragment_content_list
    private var loaded = false
    private lateinit var adaptor: NewsListAdaptor

    /** The endpoint and its parameters. */
    protected open fun request(): Pair<String, Map<String, String>> {
        val item = requireArguments().getSerializable("item") as AuthorMenuItem
        // A missing authorId or menu id is sent as an empty string.
        return "author/contentList" to mapOf("authorId" to (requireArguments().getString("authorId") ?: ""), "menuId" to (item.id ?: ""))
    }

    override fun initOther() {
        // The adaptor is created before load so that the Success callback always finds it
        // initialized.
        adaptor = NewsListAdaptor(requireContext(), null)
        findViewById<RecyclerView>(R.id.contentList)?.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = adaptor
        }
        load()
    }

    fun isChecked(checked: Boolean) {
        // The view check skips the fetch while the fragment has no view.
        if (checked && !loaded && view != null) load()
    }

    private fun load() {
        val (path, params) = request()
        DataInvokeUtil.request(path, params, false, object : LoadNetworkBack<ArticleListData>() {
            override fun Success(result: ArticleListData) {
                // A false state leaves loaded false, so a later isChecked(true) fetches again;
                // failures and non-JSON answers leave it unchanged.
                loaded = result.state
                adaptor.listContentData = result.articleList
                adaptor.notifyDataSetChanged()
            }

            override fun Failure(obj: Any) {}

            override fun otherData(result: String) {}
        }, ArticleListData())
    }

    companion object {
        fun newInstance(item: AuthorMenuItem, authorId: String, single: Boolean) = XLanmeLorFragment().apply {
            arguments = Bundle().apply {
                putSerializable("item", item)
                putString("authorId", authorId)
                putBoolean("single", single)
            }
        }
    }
}
