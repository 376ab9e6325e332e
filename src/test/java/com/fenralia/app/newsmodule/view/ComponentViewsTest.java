package com.fenralia.app.newsmodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eventTrack.ReportManager;
import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.activity.ArticleDetailActivity;
import com.fenralia.app.newsmodule.activity.NavigateActivity;
import com.fenralia.app.newsmodule.activity.WebPageActivity;
import com.fenralia.app.newsmodule.fragment.newslist.NewsListWidthBannerFragment;
import com.fenralia.app.testing.ServerRule;
import com.fenralia.app.testing.Waits;
import com.lanmelor.details.MediaAuthorDetailActivity;
import com.youth.banner2.Banner2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Opens the "home" catalog in NewsListWidthBannerFragment, whose buffered container holds three
 * components from ServerRule: a marquee, a video list and an author list, in that order. Tests
 * click into each component and check the started intent, the players attached to rows, follows
 * stored on the server and reports from ReportManager. The last two tests open
 * ArticleDetailActivity and check how the video introduction part renders a summary or HTML
 * content. openHome reassigns activity and components on every call, so a second call rebinds the
 * tests to a fresh screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ComponentViewsTest {
    @Rule
    public ServerRule server = new ServerRule();

    private NavigateActivity activity;
    private BufferComponentContainer components;

    private void openHome() {
        CatalogItem catalog = new CatalogItem();
        catalog.catid = "home";
        Bundle args = new Bundle();
        args.putParcelable("catalog", catalog);
        activity = Robolectric.buildActivity(NavigateActivity.class,
                NavigateActivity.intent(RuntimeEnvironment.getApplication(), NewsListWidthBannerFragment.class, args)).setup().get();
        components = activity.findViewById(R.id.bufferComponentContainer);
        // The wait ensures all three components have been added before any test looks them up by
        // index.
        Waits.until(() -> components.getChildCount() == 3);
    }

    @Test
    public void aMarqueeItemOpensTheComponentTargetWithItsExtendFieldAndIsReported() {
        openHome();
        Banner2<?, ?> marquee = components.getChildAt(0).findViewById(R.id.banner);
        ((ViewGroup) ((ViewGroup) marquee.getViewPager2()).getChildAt(0)).getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(server.server.url() + "files/wide.png", opened.getStringExtra("url"));
        // The most recent report's first element is its event name.
        assertEquals("click_marquee", ReportManager.getInstance().reports.get(ReportManager.getInstance().reports.size() - 1).get(0));
    }

    @Test
    public void onlyThePlayIndexRowGetsAPlayerAndARowClickOpensItsVideo() {
        openHome();
        RecyclerView videos = (RecyclerView) components.getChildAt(1);
        // Waiting for the second holder ensures both rows are bound before either is checked.
        Waits.until(() -> videos.findViewHolderForAdapterPosition(1) != null);
        FrameLayout playing = videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.videoContainer);
        FrameLayout other = videos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.videoContainer);
        // Only the row at the play index, position 0, gets a player view, tagged with the
        // IjkMediaPlayer for v1.mp4. Row 1's container stays empty.
        assertEquals(server.server.url() + "files/v1.mp4", ((IjkMediaPlayer) playing.getChildAt(0).getTag()).getDataSource());
        assertEquals(0, other.getChildCount());

        videos.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("视频二", ((ArticleItem) opened.getParcelableExtra("article")).getTitle());

        // a type 1 row at the play index without video addresses still shows
        com.alibaba.fastjson.JSONObject first = server.server.data.getJSONObject("catalogs").getJSONObject("home")
                .getJSONArray("components").getJSONObject(1).getJSONArray("element").getJSONObject(0);
        // The server data is edited and the screen reopened. A type 1 row with an empty
        // videoAddress array must still bind and show its title.
        first.put("type", 1);
        first.put("videoAddress", new com.alibaba.fastjson.JSONArray());
        openHome();
        RecyclerView.ViewHolder[] row = {null};
        // The holder is captured inside the condition so it can be used after the wait.
        Waits.until(() -> (row[0] = ((RecyclerView) components.getChildAt(1)).findViewHolderForAdapterPosition(0)) != null
                && row[0].getItemViewType() == 1);
        assertEquals("视频一", ((TextView) row[0].itemView.findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void aRowShowsItsAvatarAndAFollowKeptByTheServerShowsAgainAndARowTapOpensTheAuthor() throws Exception {
        server.signIn(RuntimeEnvironment.getApplication());
        openHome();
        // This is the first row of the third component, the author list.
        View row = ((ViewGroup) components.getChildAt(2)).getChildAt(0);
        ImageView avatar = row.findViewById(R.id.iv_author_icon);
        Waits.until(() -> avatar.getDrawable() != null);
        TextView follow = row.findViewById(R.id.attention);
        assertEquals("关注", follow.getText().toString());
        // Following switches the label to "已关注", and the server records author "a1" under user
        // "1". Reopening shows it as followed again, read back from the server.
        follow.performClick();
        Waits.until(() -> "已关注".equals(follow.getText().toString()));
        assertTrue(server.server.follows.get("1").contains("a1"));
        openHome();
        Waits.until(() -> "已关注".equals(((TextView) components.getChildAt(2).findViewById(R.id.attention)).getText().toString()));

        ((ViewGroup) components.getChildAt(2)).getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(MediaAuthorDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("a1", opened.getStringExtra("author_id"));
    }

    /**
     * Opens the article page for the given id, waits until it has two parts, and returns the
     * second one as the video introduction.
     */
    private PartVideoIntroduction introductionOf(String id) {
        ArticleItem article = new ArticleItem();
        article.setId(id);
        ArticleDetailActivity page = Robolectric.buildActivity(ArticleDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ArticleDetailActivity.class).putExtra("article", article)).setup().get();
        ViewGroup parts = page.findViewById(R.id.articleParts);
        Waits.until(() -> parts.getChildCount() == 2);
        return (PartVideoIntroduction) parts.getChildAt(1);
    }

    @Test
    public void theArticlePageShowsTheSummaryOrForWidget1014TheContentInTheAppFont() {
        // Article "h1" shows its summary text.
        TextView summary = introductionOf("h1").findViewById(R.id.video_sums);
        assertEquals("首页新闻的摘要", summary.getText().toString());

        // Article "n1" renders its content as HTML in a WebView instead of a summary.
        WebView content = introductionOf("n1").findViewById(R.id.mNewsContentView);
        String html = shadowOf(content).getLastLoadDataWithBaseURL().data;
        // The font reference must point at 1.0font.ttf in FileUtil.CACHE. No
        // APPFACTORY_CLIENT_LOCAL_FONT_SRC token may remain, and the font file must exist in the
        // cache.
        assertTrue(html.contains("src:url(file://" + FileUtil.CACHE + "1.0font.ttf)"));
        assertFalse(html.contains("APPFACTORY_CLIENT_LOCAL_FONT_SRC"));
        assertTrue(FileUtil.isFileEnable(FileUtil.CACHE + "1.0font.ttf"));
    }
}
