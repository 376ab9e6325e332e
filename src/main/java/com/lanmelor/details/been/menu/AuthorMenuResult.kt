/*
 * Mirrors the nested JSON of the author menu answer: state, and data.meta with its two item lists.
 * AuthorMenuItem is Serializable so that an item can travel in intent extras and fragment
 * arguments.
 */
package com.lanmelor.details.been.menu

import java.io.Serializable

/**
 * The author's menu: top_menu gives the tabs, bottom_menu the bottom bar.
 */
class AuthorMenuResult {
    var state = false
    var data: Data? = null

    class Data {
        var meta: Meta? = null
    }

    class Meta {
        var top_menu: List<AuthorMenuItem>? = null
        var bottom_menu: List<AuthorMenuItem>? = null
    }
}

/**
 * A menu entry: type 1 a content list, 2 politics questions, 3 a link; children make it a popup.
 */
class AuthorMenuItem : Serializable {
    var id: String? = null
    var type = 0
    var name: String = ""
    var link: String? = null
    var children: List<AuthorMenuItem>? = null
}
