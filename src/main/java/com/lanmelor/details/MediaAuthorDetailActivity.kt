/*
 * Reads the author id from the intent and asks author/info for the author with a GET. On a usable
 * answer it maps data onto NumberInfo with fastjson, shows userName as the title and picks which
 * menu to load next. Failures and unparseable answers are dropped silently, leaving the page
 * without a title or tabs.
 */
package com.lanmelor.details

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.alibaba.fastjson.JSON
import com.fenralia.app.assembly.common.BaseIJsonParseable
import com.fenralia.app.assembly.interfaces.LoadNetworkBack
import com.fenralia.app.model.activity.BaseBackActivity
import com.fenralia.app.newsmodule.R
import com.fenralia.app.reslib.util.DataInvokeUtil
import net.lucode.hackware.magicindicator.MagicIndicator

/**
 * An author's page: loads the author (numberInfo), then its menu of tabs and bottom bar
 * (getAuthorMenu), or for an author with a catalog its recommend tabs (getTab).
 */
class MediaAuthorDetailActivity : BaseBackActivity() {
    var author_id: String = ""
    var numberInfo: NumberInfo? = null
    val frags = ArrayList<Fragment>()
    lateinit var viewPager: ViewPager
    lateinit var mTabLayout: MagicIndicator
    val popMenuMap = HashMap<View, PopupWindow>()

    class NumberInfo {
        var userName: String? = null
        var attribute: Attribute? = null
    }

    class Attribute {
        var catalogId: String? = null
    }

    override fun getLayoutResID(): Int = R.layout.activity_media_author_detail

    /**
     * True when either the base activity's isFinish flag or the platform's isFinishing says the
     * screen is closing.
     */
    fun isFinish(): Boolean = isFinish || isFinishing

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing id becomes an empty string, which is still sent as userId.
        author_id = intent.getStringExtra(AUTHOR_ID) ?: ""
        viewPager = findViewById(R.id.viewPager)
        mTabLayout = findViewById(R.id.mTabLayout)
        DataInvokeUtil.request("author/info", mapOf("userId" to author_id), false, object : LoadNetworkBack<BaseIJsonParseable>() {
            override fun Success(result: BaseIJsonParseable) {
                val data = result.orginData.optJSONObject("data")
                // The answer is dropped when the screen is closing, the state is false or there is
                // no data object.
                if (isFinish() || !result.state || data == null) return
                numberInfo = JSON.parseObject(data.toString(), NumberInfo::class.java)
                title = numberInfo?.userName
                // An attribute with catalogId "12" leads to getTab; a missing attribute, or a null
                // or empty catalogId, leads to getAuthorMenu.
                if (TextUtils.isEmpty(numberInfo?.attribute?.catalogId)) getAuthorMenu() else getTab()
            }

            override fun Failure(obj: Any) {}

            override fun otherData(result: String) {}
        }, BaseIJsonParseable())
    }

    companion object {
        const val AUTHOR_ID = "author_id"

        fun start(context: Context, userId: String?) {
            context.startActivity(Intent(context, MediaAuthorDetailActivity::class.java).putExtra(AUTHOR_ID, userId))
        }
    }
}
