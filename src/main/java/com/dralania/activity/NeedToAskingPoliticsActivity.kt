/*
 * Hosts one NeedToAskingPoliticsFragment in fragmentHost and passes every activity result on to
 * each fragment the manager holds.
 */
package com.dralania.activity

import android.content.Intent
import android.os.Bundle
import com.dralania.fragment.NeedToAskingPoliticsFragment
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R

/**
 * The politics question form: NeedToAskingPoliticsFragment with this screen's extras as its
 * arguments ("catalog", "title", "targetDepartment", "needInvokeContentListApi"). Activity results
 * (the picker and the letter types answer the activity) go on to it.
 */
class NeedToAskingPoliticsActivity : BaseBackActivity() {
    override fun getLayoutResID(): Int = R.layout.activity_fragment_host

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        title = getString(R.string.politics_asking)
        // Added only on a first start. After recreation the fragment manager restores the
        // fragment, and adding again would stack a second form.
        if (savedInstanceState == null) {
            supportFragmentManager.beginTransaction()
                .add(R.id.fragmentHost, NeedToAskingPoliticsFragment().apply { arguments = intent.extras ?: Bundle() }).commitNow()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every fragment gets every result, not only the form, so each one must ignore request
        // codes that are not its own.
        supportFragmentManager.fragments.forEach { it.onActivityResult(requestCode, resultCode, data) }
    }
}
