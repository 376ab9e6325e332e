/*
 * Loads NewsListWidthBannerFragment inside NavigateActivity for a catalog served by ServerRule and
 * checks how the first page is split. The top articles go to the banner, and the rest go to the
 * list rows, the big title, the pinned list and a buffered component. The test then loads a second
 * page and follows clicks on banner pages through to ArticleDetailActivity. open() only sets the
 * catalog id and name, and the id picks the fake catalog: "news" returns content, while "empty"
 * returns none.
 */
package com.fenralia.app.newsmodule.fragment.newslist;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.ArticleDetailActivity;
import com.fenralia.app.newsmodule.activity.NavigateActivity;
import com.fenralia.app.newsmodule.adaptor.NewsListAdaptor;
import com.fenralia.app.newsmodule.adaptor.TopArticleAdapter;
import com.fenralia.app.newsmodule.view.BannerX2;
import com.fenralia.app.newsmodule.view.BufferComponentContainer;
import com.fenralia.app.testing.ServerRule;
import com.fenralia.app.testing.Waits;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NewsListWidthBannerFragmentTest {
    @Rule
    public ServerRule server = new ServerRule();

    static NavigateActivity open(String catalogId) {
        CatalogItem catalog = new CatalogItem();
        catalog.catid = catalogId;
        catalog.catname = "要闻";
        Bundle args = new Bundle();
        args.putParcelable("catalog", catalog);
        Intent intent = NavigateActivity.intent(RuntimeEnvironment.getApplication(), NewsListWidthBannerFragment.class, args);
        return Robolectric.buildActivity(NavigateActivity.class, intent).setup().get();
    }

    @Test
    public void firstPageFillsBannerHeadersComponentsAndRowsThenLoadsMore() {
        NavigateActivity activity = open("news");
        NewsListWidthBannerFragment fragment = (NewsListWidthBannerFragment) activity.getSupportFragmentManager().getFragments().get(0);
        RecyclerView rows = activity.findViewById(R.id.newsList);
        // The first three articles fill the banner, so the list rows start at "要闻4". Seven rows
        // therefore cover "要闻4" through "要闻10".
        Waits.until(() -> rows.getAdapter().getItemCount() == 7);
        assertEquals(3, fragment.bannerData.size());
        assertEquals("要闻1", fragment.bannerData.get(0).getTitle());
        assertEquals("要闻4", ((NewsListAdaptor) rows.getAdapter()).getListContentData().get(0).getTitle());
        assertEquals("头条大标题", ((TextView) activity.findViewById(R.id.text_big_title)).getText().toString());
        TopArticleAdapter top = (TopArticleAdapter) ((RecyclerView) activity.findViewById(R.id.recyclerview)).getAdapter();
        assertEquals("置顶新闻", top.getData().get(0).getTitle());
        BufferComponentContainer components = activity.findViewById(R.id.bufferComponentContainer);
        // A single buffered component is added here, holding a banner with two real pages.
        assertEquals(1, components.getChildCount());
        assertEquals(2, ((BannerX2<?, ?>) components.findViewById(R.id.banner)).getRealCount());

        ((SmartRefreshLayout) activity.findViewById(R.id.mXSmartRefreshLayout)).autoLoadMore();
        Waits.until(() -> rows.getAdapter().getItemCount() == 10);
        assertEquals("要闻13", ((NewsListAdaptor) rows.getAdapter()).getListContentData().get(9).getTitle());

        // The ViewPager2's first child is its internal RecyclerView, and that view's first child
        // is the current page. Clicking it opens the article for "要闻1".
        View page = ((ViewGroup) ((ViewGroup) fragment.banner.getViewPager2()).getChildAt(0)).getChildAt(0);
        page.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("要闻1", ((ArticleItem) opened.getParcelableExtra("article")).getTitle());

        BannerX2<?, ?> component34 = components.findViewById(R.id.banner);
        ((ViewGroup) ((ViewGroup) component34.getViewPager2()).getChildAt(0)).getChildAt(0).performClick();
        opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(ArticleDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("轮播一", ((ArticleItem) opened.getParcelableExtra("article")).getTitle());
    }

    @Test
    public void anEmptyCatalogShowsTheEmptyState() {
        NavigateActivity activity = open("empty");
        TextView state = activity.findViewById(R.id.stateView);
        // With no articles, the state view becomes visible and shows "暂无内容".
        Waits.until(() -> state.getVisibility() == View.VISIBLE);
        assertEquals("暂无内容", state.getText().toString());
    }
}
