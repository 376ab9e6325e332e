/*
 * Builds the author detail screen's menus from server data. getAuthorMenu fetches the author's
 * menu, hands it to showTabLayoutMenu to fill the top tab pager, and adds one equal-width cell per
 * bottom menu entry to the bottomMenu bar. getTab uses a second endpoint to build tabs through
 * showTabLayoutMenu2. Both tab builders append pages to the activity's shared frags list, set a
 * FragmentPagerAdapter on viewPager and attach a CommonNavigator strip to mTabLayout. Tapping a
 * bottom cell goes to showAuthorMenuPop, which keeps one PopupWindow per cell in popMenuMap and
 * sends chosen leaf items to menuItemClickCall, which opens a screen based on the item type.
 */
package com.lanmelor.details

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.ArrayAdapter
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.PopupWindow
import android.widget.TextView

import androidx.core.widget.PopupWindowCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.ViewPager

import com.androidkun.xtablayout.XTabLayout
import com.fenralia.app.model.news.ArticleItem
import com.fenralia.app.model.news.CatalogItem
import com.fenralia.app.model.utils.DefaultBgUtil
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.fragment.baoliao.TransUtils
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils
import com.fenralia.app.reslib.util.setTextViewFont
import com.fenralia.app.reslib.util.DataInvokeUtil
import com.fenralia.app.user.utils.RxUtils
import com.dralania.activity.PoliticsListActivity
import com.dralania.controller.PoliticsListController
import com.dralania.fragment.PoliticsListFragment
import com.sobey.tmkit.dev.track2.AutoTrackerAgent
import com.lanmelor.activity.ZiMenTiMenuItemActivity
import com.lanmelor.details.been.menu.AuthorMenuItem
import com.lanmelor.details.been.menu.AuthorMenuResult
import com.lanmelor.details.been.menufragmentlist.MediaAuthorTabMod
import com.lanmelor.fragment.XLanmeLorFragment
import com.lanmelor.fragment.XLanmeLorFragment2
import com.lanmelor.fragment.LanmeLorLinkFragment

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import org.json.JSONObject

import net.lucode.hackware.magicindicator.ViewPagerHelper
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator
import net.lucode.hackware.magicindicator.buildins.commonnavigator.model.PositionData
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView

/**
 * Requests the menu for author_id, has it parsed into AuthorMenuResult, then builds the top tabs
 * and the bottom bar on the result; nothing is built if the activity is finishing or the result's
 * state is false.
 */
fun MediaAuthorDetailActivity.getAuthorMenu() {

    // Failures of the request or of parsing are only printed; the screen keeps whatever menus it
    // already had.
    val error: (Throwable) -> Unit = {
        it.printStackTrace()
    }

    DataInvokeUtil.getLanmeLorApi().getAuthorMenu(author_id)
            .compose(TransUtils.fastJSonTransform(AuthorMenuResult::class.java))
            .compose(RxUtils.schedulersTransformer())
            .subscribe({ value ->
                if (!isFinish() && value.state) {

                    val bottomMenu = findViewById<LinearLayout>(R.id.bottomMenu)

                    // The top tabs are built before the bottom bar and whether or not a bottom
                    // menu exists; showTabLayoutMenu itself returns quietly when top_menu is null.
                    showTabLayoutMenu(value)


                    var data = value.data
                    var bottomMenuList = data?.meta?.bottom_menu
                    // The bar is made visible only when there is at least one entry, so a null or
                    // empty bottom_menu leaves its layout visibility unchanged.
                    if (bottomMenuList != null && bottomMenuList.isNotEmpty()) {

                        bottomMenu.visibility = View.VISIBLE
                        // Each entry becomes a LinearLayout cell holding one centred TextView; the
                        // cell, not the text, takes the click.
                        for (item in bottomMenuList) {
                            val menuTitleView = TextView(this)
                            setTextViewFont(menuTitleView)

                            val linearLayout = LinearLayout(this)
                            // The clicked cell is passed on as the anchor, so it is also the key
                            // under which showAuthorMenuPop caches this entry's popup.
                            linearLayout.setOnClickListener {
                                AutoTrackerAgent.onViewClick(it)
                                showAuthorMenuPop(it, item)
                            }

                            menuTitleView.setTextColor(resources.getColor(R.color.text333))
                            menuTitleView.gravity = Gravity.CENTER
                            // Labels longer than four characters are shortened, for example
                            // "Services" shows as "Serv...".
                            menuTitleView.setText(sliceChar(item.name))

                            menuTitleView
                                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(R.dimen.dimen13));
                            // Zero width with weight 1 shares the bar equally among cells: with
                            // three entries, each cell gets a third of the width.
                            val linearLayoutParams = LinearLayout.LayoutParams(
                                    0,
                                    LinearLayout.LayoutParams.MATCH_PARENT)
                            // Leaves a one-pixel strip above every cell, in pixels rather than dp.
                            linearLayoutParams.topMargin = 1
                            linearLayoutParams.weight = 1f
                            linearLayout.addView(menuTitleView)
                            linearLayout.gravity = Gravity.CENTER

                            bottomMenu.addView(linearLayout, linearLayoutParams)
                        }
                    }

                }
            }, error)

}

/**
 * Loads child catalogs of the author's catalog and turns each one into a tab through
 * showTabLayoutMenu2.
 */
fun MediaAuthorDetailActivity.getTab() {
    val map = HashMap<String, Any>()
    // If numberInfo, its attribute or catalogId is null, the safe-call chain yields null and
    // toString sends the text "null" as parent_id.
    map["parent_id"] = numberInfo?.attribute?.catalogId.toString()
    // Threads are set here with io for the request and the main thread for onNext, so the tab
    // views below are created on the UI thread.
    DataInvokeUtil.getLanmeLorApi().getRecommendData(map)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : Observer<JSONObject> {
                override fun onComplete() {
                }

                override fun onError(e: Throwable) {
                    e.printStackTrace()
                }

                override fun onNext(t: JSONObject) {
                    t.apply {
                        // Logs the whole response body at error level on every successful load.
                        Log.e("AACC", t.toString())
                        try {
                            // Expects a body shaped as result.data holding an array of objects; a
                            // missing or empty array builds no tabs at all.
                            val array = optJSONObject("result")?.optJSONArray("data")
                            if (array != null && array.length() > 0) {
                                t.optJSONObject("result")?.optJSONArray("data")?.let {

                                    val tabMods = ArrayList<MediaAuthorTabMod>()
                                    it.apply {

                                        // Each element supplies its "id" and "name"; optString
                                        // turns a missing key into an empty string rather than
                                        // failing.
                                        for (i in 0 until it.length()) {
                                            // A non-object element gives null here, and reading it
                                            // throws; the catch below then stops the whole tab
                                            // build.
                                            val jobj = optJSONObject(i)
                                            val id = jobj.optString("id")
                                            val title = jobj.optString("name")
                                            // Only id and title come from the response; the last
                                            // two fields are always empty here.
                                            tabMods.add(MediaAuthorTabMod(id, title, "", ""))
                                        }
                                        // Called once, after every element has been read, so tabs
                                        // are added as a single batch.
                                        showTabLayoutMenu2(tabMods)
                                    }
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }

                override fun onSubscribe(d: Disposable) {
                }
            })

}

/**
 * Fills viewPager with one XLanmeLorFragment2 per tab model and wires a centred title strip with a
 * sliding line to it.
 */
fun MediaAuthorDetailActivity.showTabLayoutMenu2(result: List<MediaAuthorTabMod>) {
    val titleList = ArrayList<String>()
    // The adapter reads pages from the shared frags list but titles from the local titleList, so
    // positions match only while frags held nothing before this call.
    val fragmentPagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
        override fun getItem(position: Int): Fragment {
            return frags.get(position)
        }

        override fun getCount(): Int {
            return frags.size
        }

        override fun getPageTitle(position: Int): CharSequence? {
            return titleList.get(position)
        }

        // Both destroyItem overloads skip the base behaviour, so pages that leave the offscreen
        // window stay attached in the fragment manager instead of being detached.
        override fun destroyItem(container: View, position: Int, `object`: Any) {

        }

        override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

        }
    }

    // Pages and titles are appended in the same order, so index i in both lists refers to the same
    // tab.
    for (item in result) {
        val fragment = XLanmeLorFragment2.newInstance(item.id)
        frags.add(fragment)
        titleList.add(item.title)
    }


    viewPager?.adapter = fragmentPagerAdapter
    // Keeps two pages on each side of the current one alive, so with five tabs and page 2
    // selected, pages 0 to 4 all stay created.
    viewPager?.setOffscreenPageLimit(2)
    val commonNavigator = CommonNavigator(this)
    commonNavigator.isSkimOver = true
    commonNavigator.adapter = object : CommonNavigatorAdapter() {
        override fun getCount(): Int {
            return titleList.size
        }

        // Each title fades between the grey normal colour and the dark selected colour as the
        // pager scrolls.
        override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
            val simplePagerTitleView = ColorTransitionPagerTitleView(context)
            setTextViewFont(simplePagerTitleView)

            simplePagerTitleView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dimen3), 0, resources.getDimensionPixelOffset(R.dimen.dimen3), 0)
            simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.text909090))
            simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.text333))
            simplePagerTitleView.setText(titleList.get(index))
            simplePagerTitleView
                    .setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimen15));
            // Tapping a title scrolls the pager to that page with animation; the indicator follows
            // through the binding set up below.
            simplePagerTitleView.setOnClickListener {
                AutoTrackerAgent.onViewClick(it)
                viewPager?.setCurrentItem(index, true)
            }
            return simplePagerTitleView
        }

        // MODE_EXACTLY draws a line of fixed width dimen12 under the selected title whatever the
        // title's length, with corners as round as the line is high.
        override fun getIndicator(context: Context): IPagerIndicator? {
            val indicator = LinePagerIndicator(context)
            indicator.mode = LinePagerIndicator.MODE_EXACTLY

            indicator.roundRadius = context.resources.getDimension(R.dimen.dimen3)
            indicator.lineHeight = context.resources.getDimension(R.dimen.dimen3)
            indicator.lineWidth = context.resources.getDimension(R.dimen.dimen12)
            // The line's leading edge speeds up and its trailing edge slows down, so the line
            // stretches and then shrinks while it moves between tabs.
            indicator.startInterpolator = AccelerateInterpolator()
            indicator.endInterpolator = DecelerateInterpolator(2.0f)
            // The line takes the app's tint colour from DefaultBgUtil for this context.
            indicator.setColors(DefaultBgUtil.getTintColor(context))
            return indicator
        }
    }

    mTabLayout?.setNavigator(commonNavigator)
    val linearLayout = commonNavigator.titleContainer // must after setNavigator
    // A divider is drawn only between titles, never at the ends; a blank ALPHA_8 bitmap dimen20
    // wide turns it into an empty gap of that width.
    linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
    val padding = resources.getDimensionPixelOffset(R.dimen.dimen20)
    linearLayout.dividerDrawable = BitmapDrawable(resources, Bitmap.createBitmap(
            padding,
            1, Bitmap.Config.ALPHA_8))

    // The title row's parent frame is centred first, so a short row of titles sits in the middle
    // of the strip.
    var layoutParams = (linearLayout.parent as FrameLayout).layoutParams as FrameLayout.LayoutParams

    layoutParams.gravity = Gravity.CENTER_HORIZONTAL
    // On the first pre-draw the title positions are known; if the last title ends past the screen
    // width, e.g. mRight 1300 on a 1080-pixel screen, the row is moved to START so it begins at
    // the left edge. At 900 it stays centred.
    linearLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // The position list is private in CommonNavigator, so it is read through reflection;
            // getDeclaredField throws if no field has this exact name.
            val pDataListField = CommonNavigator::class.java.getDeclaredField("mPositionDataList")
            pDataListField.isAccessible = true

            val mPositionDataList = pDataListField.get(commonNavigator) as List<PositionData>

            val displayMetrics = commonNavigator.context.resources.displayMetrics
            val screenWidth: Int = displayMetrics.widthPixels // 屏幕宽度

            // With no titles the list is empty and the centring is kept.
            if (mPositionDataList.isNotEmpty()) {
                val last = mPositionDataList.get(mPositionDataList.size - 1)
                if (last.mRight > screenWidth) {

                    (linearLayout.parent as FrameLayout).apply {
                        var layoutParams = this.layoutParams as FrameLayout.LayoutParams
                        layoutParams.gravity = Gravity.START
                        requestLayout()
                    }

                }
            }
            // The listener removes itself, so the width check runs once per build, and returning
            // true lets this frame draw.
            linearLayout.viewTreeObserver.removeOnPreDrawListener(this)
            return true
        }
    })

    // Forwards the pager's scroll and selection events to the strip, so title colours and the line
    // follow swipes.
    ViewPagerHelper.bind(mTabLayout, viewPager)

    // A new listener is added on every build, so repeated builds leave several listeners on the
    // same pager.
    viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

        }

        override fun onPageSelected(position: Int) {

            // Only XLanmeLorFragment pages are told whether they are selected; pages of other types
            // are not notified.
            frags.forEachIndexed { index, it ->
                if (it is XLanmeLorFragment) {
                    it.isChecked(index == position)
                }
            }

        }

        override fun onPageScrollStateChanged(state: Int) {

        }
    })

}

/**
 * A null top_menu leaves the pager untouched. Type 2 builds a politics list, type 3 a link page
 * with its URL in the "URL" argument, and any other type an XLanmeLorFragment.
 */
fun MediaAuthorDetailActivity.showTabLayoutMenu(result: AuthorMenuResult) {
    var tabLayoutMenu = result.data?.meta?.top_menu
    if (tabLayoutMenu != null) {
        val titleList = ArrayList<String>()
        val fragmentPagerAdapter = object : FragmentPagerAdapter(supportFragmentManager) {
            override fun getItem(position: Int): Fragment {
                return frags.get(position)
            }

            override fun getCount(): Int {
                return frags.size
            }

            override fun getPageTitle(position: Int): CharSequence? {
                return titleList.get(position)
            }

            override fun destroyItem(container: View, position: Int, `object`: Any) {

            }

            override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {

            }
        }
        for (item in tabLayoutMenu) {
            val fragment: Fragment
            // Type 2 pages are politics lists for this author, using the author's user name and an
            // empty CatalogItem.
            if (item.type == 2) {
                val catalogItem = CatalogItem()

                fragment = PoliticsListFragment.newInstance(author_id, numberInfo?.userName, false, PoliticsListController(), catalogItem)
            } else if (item.type == 3) {
                // The link page reads its address from the "URL" argument; a null link is stored
                // as a null string.
                val linkFragment = LanmeLorLinkFragment()
                val bundle = Bundle()
                bundle.putString("URL", item.link)
                linkFragment.arguments = bundle
                fragment = linkFragment

            } else {
                // The last argument is true only when the menu has exactly one entry, which is
                // also the case that hides the tab strip below.
                fragment = XLanmeLorFragment.newInstance(item, author_id, tabLayoutMenu.size == 1)

            }


            // Pages go into the shared frags list, which the adapter and the page-change listener
            // both index by position.
            frags.add(fragment)
            titleList.add(item.name)

        }


        // The pager, title strip, dividers and width check below match the setup in
        // showTabLayoutMenu2, but run on the titles from top_menu.
        viewPager?.adapter = fragmentPagerAdapter
        viewPager?.setOffscreenPageLimit(2)
        val commonNavigator = CommonNavigator(this)
        commonNavigator.isSkimOver = true
        commonNavigator.adapter = object : CommonNavigatorAdapter() {
            override fun getCount(): Int {
                return titleList.size
            }

            override fun getTitleView(context: Context, index: Int): IPagerTitleView? {
                val simplePagerTitleView = ColorTransitionPagerTitleView(context)
                setTextViewFont(simplePagerTitleView)

                simplePagerTitleView.setPadding(context.getResources().getDimensionPixelOffset(R.dimen.dimen3), 0, resources.getDimensionPixelOffset(R.dimen.dimen3), 0)
                simplePagerTitleView.setNormalColor(context.getResources().getColor(R.color.text909090))
                simplePagerTitleView.setSelectedColor(context.getResources().getColor(R.color.text333))
                simplePagerTitleView.setText(titleList.get(index))
                simplePagerTitleView
                        .setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimension(R.dimen.dimen15));
                simplePagerTitleView.setOnClickListener {
                    AutoTrackerAgent.onViewClick(it)
                    viewPager?.setCurrentItem(index, true)
                }
                return simplePagerTitleView
            }

            override fun getIndicator(context: Context): IPagerIndicator? {
                val indicator = LinePagerIndicator(context)
                indicator.mode = LinePagerIndicator.MODE_EXACTLY

                indicator.roundRadius = context.resources.getDimension(R.dimen.dimen3)
                indicator.lineHeight = context.resources.getDimension(R.dimen.dimen3)
                indicator.lineWidth = context.resources.getDimension(R.dimen.dimen12)
                indicator.startInterpolator = AccelerateInterpolator()
                indicator.endInterpolator = DecelerateInterpolator(2.0f)
                indicator.setColors(DefaultBgUtil.getTintColor(context))
                return indicator
            }
        }

        mTabLayout?.setNavigator(commonNavigator)
        val linearLayout = commonNavigator.titleContainer // must after setNavigator
        linearLayout.showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        val padding = resources.getDimensionPixelOffset(R.dimen.dimen20)
        linearLayout.dividerDrawable = BitmapDrawable(resources, Bitmap.createBitmap(
                padding,
                1, Bitmap.Config.ALPHA_8))

        var layoutParams = (linearLayout.parent as FrameLayout).layoutParams as FrameLayout.LayoutParams

        layoutParams.gravity = Gravity.CENTER_HORIZONTAL
        // Same one-time check as in showTabLayoutMenu2: if the last title runs past the screen
        // width, the row is aligned to the start instead of the centre.
        linearLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                val pDataListField = CommonNavigator::class.java.getDeclaredField("mPositionDataList")
                pDataListField.isAccessible = true

                val mPositionDataList = pDataListField.get(commonNavigator) as List<PositionData>

                val displayMetrics = commonNavigator.context.resources.displayMetrics
                val screenWidth: Int = displayMetrics.widthPixels // 屏幕宽度

                if (mPositionDataList.isNotEmpty()) {
                    val last = mPositionDataList.get(mPositionDataList.size - 1)
                    if (last.mRight > screenWidth) {

                        (linearLayout.parent as FrameLayout).apply {
                            var layoutParams = this.layoutParams as FrameLayout.LayoutParams
                            layoutParams.gravity = Gravity.START
                            requestLayout()
                        }

                    }
                }
                linearLayout.viewTreeObserver.removeOnPreDrawListener(this)
                return true
            }
        })

        ViewPagerHelper.bind(mTabLayout, viewPager)

        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

            override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {

                // Tells each XLanmeLorFragment whether it is the page now selected, by comparing
                // its index in frags with the new position.
                frags.forEachIndexed { index, it ->
                    if (it is XLanmeLorFragment) {
                        it.isChecked(index == position)
                    }
                }

            }

            override fun onPageScrollStateChanged(state: Int) {

            }
        })
        // With a single tab the strip is hidden and only its page shows; an empty top_menu still
        // shows the strip, with no titles.
        if (tabLayoutMenu.size == 1) {
            mTabLayout.visibility = View.GONE
        }
    }
}

/**
 * Waits for the first pre-draw of an XTabLayout, then forces every tab's label to one line and
 * replaces each tab's start and end padding, setting top and bottom to zero.
 */
fun reflexTabLayoutItemPadding(tabLayout: XTabLayout, start: Int, end: Int) {

    tabLayout.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
        override fun onPreDraw(): Boolean {
            // The listener is removed before any work, so the adjustment runs once even if
            // reflection throws part way through.
            tabLayout.viewTreeObserver.removeOnPreDrawListener(this)
            try {
                // Assumes the tab layout's first child is the LinearLayout that holds the tab
                // views; each tab is expected to have a private field named mTextView.
                val linearLayout = tabLayout.getChildAt(0) as LinearLayout
                val tabCount: Int = linearLayout.getChildCount()
                for (i in 0 until tabCount) {
                    val tab: View = linearLayout.getChildAt(i)
                    val mTextViewField = tab.javaClass.getDeclaredField("mTextView")
                    mTextViewField.isAccessible = true
                    val mTextView = mTextViewField[tab] as TextView
                    //字体最大显示行
                    mTextView.maxLines = 1

                    // Relative padding means start and end swap sides in right-to-left layouts.
                    tab.setPaddingRelative(start, 0, end, 0)
                }
            } catch (e: NoSuchFieldException) {
                e.printStackTrace()
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
            }
            return true
        }
    })
}


/**
 * An item whose children list is missing or empty is a leaf: it runs its action at once and closes
 * every open popup.
 */
fun MediaAuthorDetailActivity.showAuthorMenuPop(relativeView: View, menuItem: AuthorMenuItem) {

    if (menuItem.children.isNullOrEmpty()) {
        menuItemClickCall(menuItem)
        // Closing every showing popup also closes the list a leaf was chosen from.
        popMenuMap.forEach {
            if (it.value.isShowing) {
                it.value.dismiss()
            }
        }
        return
    }

    // reuse the popup already created for this anchor view
    val popupWindow: PopupWindow?
    if (popMenuMap.get(relativeView) != null) {
        popupWindow = popMenuMap.get(relativeView)
    } else {
        var contentView = LayoutInflater.from(this).inflate(R.layout.bottom_menu_pop_layout, null, false)
        val listView = contentView.findViewById<ListView>(R.id.listview)
        listView.setBackgroundResource(R.drawable.appfac_media_popbg)

        listView.setPaddingRelative(resources.getDimensionPixelSize(
                R.dimen.dimen10), 0,  resources.getDimensionPixelSize(
                R.dimen.dimen10), 0)
        // Labels are shortened with sliceChar but keep the order of children, which the item click
        // below relies on.
        val menuItems = menuItem.children!!.map {
            sliceChar(it.name)
        }

        var arrayAdapter = ArrayAdapter(
                this,
                R.layout.media_fk_popmenu_item,
                android.R.id.text1,
                menuItems)
        listView.adapter = arrayAdapter
        listView.divider = null


        // The popup height is one row per child plus dimen20; with 3 children and a row height of
        // 132 px, that gives 396 px plus dimen20.
        val itemHeight = resources
                .getDimensionPixelOffset(R.dimen.dimen44)

        var length = arrayAdapter.count
        listView.minimumHeight = length * itemHeight

        val popWindow = PopupWindow(contentView, resources
                .getDimensionPixelOffset(R.dimen.dimen110),
                length * itemHeight + resources.getDimensionPixelSize(R.dimen.dimen20))
        // Closing the popup by any route also hides the menuPopBg overlay that was shown with it.
        popWindow.setOnDismissListener {

            Log.w("APPTAG","dismiss")
            findViewById<View>(R.id.menuPopBg).visibility = View.GONE
        }
        // Touches outside the popup do not close it; the menuPopBg overlay takes those taps and
        // closes the popup instead.
        popWindow.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        popWindow.setOutsideTouchable(false)
        popWindow.setTouchable(true)
        popMenuMap.put(relativeView, popWindow)
        // The overlay's click listener is replaced each time a popup is built, so it closes the
        // most recently built popup.
        findViewById<View>(R.id.menuPopBg).setOnClickListener {
            AutoTrackerAgent.onViewClick(it)
            popWindow.dismiss()
        }
        // The popup is closed before the chosen child's action runs; position maps straight to the
        // child list because the adapter was built from it in order.
        listView.setOnItemClickListener { parent, view, position, id ->

            popWindow.dismiss()
            menuItemClickCall(menuItem.children!!.get(position))
        }
        popupWindow = popWindow
    }


    // A second tap on the same cell closes every showing popup; otherwise the overlay appears and
    // this cell's popup opens.
    if (popupWindow != null && popupWindow.isShowing) {
        popMenuMap.forEach {
            if (it.value.isShowing) {
                it.value.dismiss()
            }
        }
    } else {
        findViewById<View>(R.id.menuPopBg).visibility = View.VISIBLE

        // The x offset centres the popup on its anchor: a cell 360 wide and a popup 220 wide give
        // an offset of 70.
        PopupWindowCompat.showAsDropDown(popupWindow!!, relativeView, (relativeView.measuredWidth - popupWindow.width) / 2, 0, Gravity.TOP or Gravity.CENTER_HORIZONTAL)
    }

}

/**
 * Opens the destination for a chosen menu item by type: 1 opens a ZiMenTiMenuItemActivity screen,
 * 2 a politics list, 3 a link article; other types do nothing.
 */
fun MediaAuthorDetailActivity.menuItemClickCall(
        menuItem: AuthorMenuItem
) {
    when (menuItem.type) {
        1 -> {
            var intent = Intent(this@menuItemClickCall, ZiMenTiMenuItemActivity::class.java)
            // The whole item is passed as an extra, so AuthorMenuItem has to be Serializable or
            // Parcelable for putExtra to accept it.
            intent.putExtra("data", menuItem)
            intent.putExtra("user_id", author_id)
            startActivity(intent)
        }
        2 -> {
            Log.w("APPTAG","no action")
            // The author's user name is the title when numberInfo has one; otherwise the menu
            // item's name is used in both title slots.
            PoliticsListActivity.startActivity(this@menuItemClickCall,
                numberInfo?.userName?:menuItem.name,
                author_id,
                numberInfo?.userName?:menuItem.name,
                false,
                false,
                PoliticsListController(),
                CatalogItem());
        }

        3 -> {
            // The link is wrapped in an ArticleItem of type 4, and the same 4 is passed as the
            // open type, so it opens like an article link.
            val articleItem = ArticleItem()
            articleItem.type = 4
            articleItem.url = menuItem.link
            articleItem.title = menuItem.name
            NewsItemClickUtils.OpenItemNewsHandle(
                    this@menuItemClickCall,
                    4,
                    articleItem,
                    CatalogItem()
            )
        }
    }
}

/**
 * Keeps at most four UTF-16 characters and adds "..." when cut, so "ABCDEFG" becomes "ABCD..."
 * while "ABCD" and "" return unchanged.
 */
fun sliceChar(charSequence: String): CharSequence {
    return if (charSequence.length > 4) {
        charSequence.subSequence(0, 4).toString() + "..."
    } else {
        charSequence
    }
}
