/*
 * Loads the page once the base fragment calls initOther. Without a URL argument it opens
 * about:blank, and a layout without webBrowser loads nothing.
 */
package com.lanmelor.fragment

import com.fenralia.app.model.view.WebBrowser
import com.fenralia.app.nav2.fragment.HqyNavFragment
import com.fenralia.app.newsmodule.R

/**
 * A web page tab: the address under "URL".
 */
class LanmeLorLinkFragment : HqyNavFragment() {
    override val layoutResID: Int
        get() = R.layout.activity_web_page

    override fun initOther() {
        findViewById<WebBrowser>(R.id.webBrowser)?.loadUrl(arguments?.getString("URL") ?: "about:blank")
    }
}
