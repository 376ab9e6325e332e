/*
 * Holds the caller's callback in a static field, lists the catalog's letter types once the server
 * answers, and ends on the first tap. startActivity must run first, because it sets that callback.
 * A second startActivity before a pick replaces the first caller's callback, since every instance
 * shares the field.
 */
package com.dralania.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.ArrayAdapter
import android.widget.ListView
import com.alibaba.fastjson.JSON
import com.fenralia.app.assembly.common.BaseIJsonParseable
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.model.AppfacLetterResult

/**
 * The letter types of a politics catalog (the CatalogItem under "catalog"), from the server. A pick
 * goes to the caller's callback and back as the result (request code 20) under
 * Intent.ACTION_ATTACH_DATA.
 */
class AppfacLetterTypeActivity : BaseBackActivity() {
    override fun getLayoutResID(): Int = R.layout.activity_score_record

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val catalog = intent.getParcelableExtra<CatalogItem>("catalog")
        // An absent catalog still gives a title, with an empty string in the format's place.
        title = getString(R.string.choose_appfac_tytpe_title, catalog?.politics_identification ?: "")
        // An absent catalog sends an empty catalogId. The request runs on every onCreate, so a
        // recreated screen asks the server again.
        DataInvokeUtil.request("politics/letterTypes", mapOf("catalogId" to (catalog?.catid ?: "")), false, object : LoadNetworkBack<BaseIJsonParseable>() {
            override fun Success(result: BaseIJsonParseable) {
                // An answer with no data list returns here, and the list stays empty.
                val items = JSON.parseObject(result.orginData.toString(), AppfacLetterResult::class.java).data ?: return
                val list = findViewById<ListView>(R.id.record_list)
                list.adapter = ArrayAdapter(this@AppfacLetterTypeActivity, android.R.layout.simple_list_item_1, items.map { it.`val` })
                list.setOnItemClickListener { _, _, position, _ ->
                    callback?.invoke(items[position])
                    // Cleared right after its one call, so the callback is not kept after the
                    // pick. The activity result below is still set.
                    callback = null
                    setResult(Activity.RESULT_OK, Intent().putExtra(Intent.ACTION_ATTACH_DATA, items[position]))
                    finish()
                }
            }

            // A failure or a non-JSON reply leaves the list empty and shows no message.
            override fun Failure(obj: Any) {}

            override fun otherData(result: String) {}
        }, BaseIJsonParseable())
    }

    companion object {
        const val REQUEST_CODE = 20
        /**
         * Static, so it is shared by all instances and lost if the process is recreated; in that
         * case only the activity result reaches the caller.
         */
        private var callback: ((AppfacLetterResult.LetterItem?) -> Unit)? = null

        fun startActivity(activity: Activity, catalog: CatalogItem, callback: (AppfacLetterResult.LetterItem?) -> Unit) {
            this.callback = callback
            activity.startActivityForResult(Intent(activity, AppfacLetterTypeActivity::class.java).putExtra("catalog", catalog), REQUEST_CODE)
        }
    }
}
