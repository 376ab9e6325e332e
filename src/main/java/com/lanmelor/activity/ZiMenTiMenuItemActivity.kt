/*
 * Shows one author menu item in a single XLanmeLorFragment inside the host layout, with the item's
 * name as the title.
 */
package com.lanmelor.activity

import android.os.Bundle
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.lanmelor.details.been.menu.AuthorMenuItem
import com.lanmelor.fragment.XLanmeLorFragment

/**
 * The content list of an author's menu item (the AuthorMenuItem under "data", the author under
 * "user_id").
 */
class ZiMenTiMenuItemActivity : BaseBackActivity() {
    override fun getLayoutResID(): Int = R.layout.activity_fragment_host

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra, or one of another type, makes this cast throw.
        val item = intent.getSerializableExtra("data") as AuthorMenuItem
        title = item.name
        // After recreation the fragment manager restores the fragment, so adding it only on a
        // fresh start avoids a second copy.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction().add(R.id.fragmentHost,
                XLanmeLorFragment.newInstance(item, intent.getStringExtra("user_id") ?: "", true)).commit()
        }
    }
}
