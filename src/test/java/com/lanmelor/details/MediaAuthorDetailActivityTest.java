/*
 * Opens MediaAuthorDetailActivity for authors from the server's data and checks what their menus
 * build. It covers tab fragments chosen by menu type, a strip hidden for a single tab, and
 * recommend tabs for a catalog author. It also covers a bottom menu whose items either open a
 * child popup or start an activity directly. A separate test checks that the padding helper
 * reaches each tab's view.
 */
package com.lanmelor.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.androidkun.xtablayout.XTabLayout;
import com.dralania.activity.PoliticsListActivity;
import com.dralania.fragment.PoliticsListFragment;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.WebPageActivity;
import com.fenralia.app.testing.ServerRule;
import com.fenralia.app.testing.Waits;
import com.lanmelor.fragment.LanmeLorLinkFragment;
import com.lanmelor.fragment.XLanmeLorFragment;
import com.lanmelor.fragment.XLanmeLorFragment2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MediaAuthorDetailActivityTest {
    @Rule
    public ServerRule server = new ServerRule();

    private static MediaAuthorDetailActivity open(String authorId, int tabs) {
        // The launch goes through a throwaway host, so the real start intent, with its extras, is
        // recorded and then replayed into the built activity.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        MediaAuthorDetailActivity.Companion.start(host, authorId);
        MediaAuthorDetailActivity activity = Robolectric.buildActivity(MediaAuthorDetailActivity.class,
                shadowOf(host).getNextStartedActivity()).setup().get();
        // Tabs arrive only after the author's menu loads from the server, so a wrong expected
        // count ends in the ten-second timeout.
        Waits.until(() -> activity.getFrags().size() == tabs);
        return activity;
    }

    @Test
    public void menuTypesBuildTheirTabsAndABottomChildOpensItsLink() {
        // the second bottom item comes without a children list: a leaf, as an empty list is
        server.server.data.getJSONObject("authors").getJSONObject("a1").getJSONObject("menu")
                .getJSONArray("bottom_menu").getJSONObject(1).remove("children");
        MediaAuthorDetailActivity activity = open("a1", 3);
        assertEquals(XLanmeLorFragment.class, activity.getFrags().get(0).getClass());
        assertEquals(PoliticsListFragment.class, activity.getFrags().get(1).getClass());
        assertEquals(LanmeLorLinkFragment.class, activity.getFrags().get(2).getClass());
        // With more than one tab the strip stays visible; author a2 below covers the single-tab
        // case.
        assertEquals(View.VISIBLE, activity.mTabLayout.getVisibility());

        LinearLayout bottom = activity.findViewById(R.id.bottomMenu);
        assertEquals(2, bottom.getChildCount());
        bottom.getChildAt(0).performClick();
        // Each bottom item that has children maps to its own popup, keyed by the item view.
        PopupWindow pop = activity.getPopMenuMap().get(bottom.getChildAt(0));
        assertTrue(pop.isShowing());
        ListView children = pop.getContentView().findViewById(R.id.listview);
        assertEquals(2, children.getAdapter().getCount());
        // Position 0 is the first child, and the click needs no item view; it opens the web page
        // at the server's integral/mall address.
        children.performItemClick(null, 0, 0);
        Intent link = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(server.server.url() + "integral/mall", link.getStringExtra("url"));

        bottom.getChildAt(1).performClick();
        // With its children removed above, the second item acts as a leaf and starts its activity
        // directly instead of showing a popup.
        assertEquals(PoliticsListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aSingleTabHidesTheStripAndACatalogAuthorGetsRecommendTabs() {
        assertEquals(View.GONE, open("a2", 1).mTabLayout.getVisibility());
        // Author a3 has two tabs, the second of them a recommend tab.
        MediaAuthorDetailActivity recommended = open("a3", 2);
        assertEquals(XLanmeLorFragment2.class, recommended.getFrags().get(1).getClass());
    }

    @Test
    public void tabPaddingIsReflectedOntoEachTab() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        XTabLayout tabs = new XTabLayout(activity, null);
        tabs.addTab(tabs.newTab().setText("一个很长很长的标题"));
        tabs.addTab(tabs.newTab().setText("短"));
        AuthorMenuUtilsKt.reflexTabLayoutItemPadding(tabs, 10, 20);
        // The padding is expected only after a pre-draw pass, which this call runs by hand because
        // the tabs are never drawn.
        tabs.getViewTreeObserver().dispatchOnPreDraw();
        // Child 0 of the layout is the tab strip, and child 1 of that strip is the second tab, the
        // short one.
        ViewGroup tab = (ViewGroup) ((ViewGroup) tabs.getChildAt(0)).getChildAt(1);
        assertEquals(10, tab.getPaddingStart());
        assertEquals(20, tab.getPaddingEnd());
        assertEquals(1, ((TextView) tab.getChildAt(0)).getMaxLines());
    }
}
