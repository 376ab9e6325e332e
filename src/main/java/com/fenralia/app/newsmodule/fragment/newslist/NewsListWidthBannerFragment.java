/*
 * Shows a news list that can carry an image carousel and extra header blocks above the articles.
 * The constructor reads how many articles the carousel may hold, beforeUserCache decides whether a
 * carousel view is created, and NewsListDataInvokeCallBack handles each loaded page. On page one
 * it caches the raw response, sets the floating buttons, builds the headers, moves the first
 * articles into bannerData and clears the old list. On every page it then appends the articles,
 * updates the load-more state and preloads the next page. The shared flags haveBanner and attached
 * decide whether refreshBanner draws anything.
 */
package com.fenralia.app.newsmodule.fragment.newslist;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.fenralia.app.assembly.banner.NetImageBanner;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.view.floatwin.FloatButtonGroup;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.TopArticleAdapter;
import com.fenralia.app.newsmodule.fragment.BaseNewsListFragment;
import com.fenralia.app.newsmodule.utils.CacheDataKt;
import com.fenralia.app.newsmodule.utils.NewsItemClickUtils;
import com.fenralia.app.newsmodule.utils.ThemeKit;
import com.fenralia.app.newsmodule.view.BannerImageAdapter2;
import com.fenralia.app.newsmodule.view.BannerImageHolder2;
import com.fenralia.app.newsmodule.view.BannerX2;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新闻列表的其中一种：带有Banner的新闻列表
 */
public class NewsListWidthBannerFragment extends BaseNewsListFragment implements NetImageBanner.OnItemClickListener {

    protected BannerX2<ArticleItem, BannerImageAdapter2<ArticleItem>> banner;
    protected List<ArticleItem> bannerData = new ArrayList<>();
    /**
     * Upper limit on how many leading articles of page one go into the carousel instead of the
     * list.
     */
    protected int maxBannerSize;
    public static final String HAVE_BANNER = "1";

    /**
     * Uses "3" when the config object is null and 3 when its value is empty, so config "5" gives 5
     * and "" gives 3.
     */
    public NewsListWidthBannerFragment() {
        String bannerSizeConfig;
        if (AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity()) != null) {
            bannerSizeConfig = AppFactoryGlobalConfig.getAppServerConfigInfo(getActivity()).getContent_list_banner();
        } else {
            bannerSizeConfig = "3";
        }
        // Integer.valueOf throws NumberFormatException for non-numeric text, so such a config
        // value makes construction fail.
        maxBannerSize = TextUtils.isEmpty(bannerSizeConfig) ? 3 : Integer.valueOf(bannerSizeConfig);
    }

    @Override
    protected Class<? extends BaseDataInvokeCallBack<? extends BaseMessageReciver>> getDataInvokeCallBackClass() {
        return NewsListDataInvokeCallBack.class;
    }

    @Override
    public void beforeUserCache() {
        super.beforeUserCache();
        // A carousel is added only when a catalog is set, its style is not 51, its type is not
        // "47" and the newslist_havebanner string resource equals HAVE_BANNER.
        if (catalogItem != null && catalogItem.getCatalogStyle() != 51 &&
                !"47".equals(catalogItem.getCatalog_type())) {
            if (HAVE_BANNER.equals(getActivity().getResources().getString(R.string.newslist_havebanner))) {
                addBanner();
            }
        }

    }

    /**
     * Inserts the carousel at index 0 of the header container and sets haveBanner, which the
     * success callback needs before it fills bannerData.
     */
    protected void addBanner() {
        banner = new BannerX2(requireContext());
        banner.setLines(1);
        // Height is 9/16 of the screen width, truncated: a 1080 px wide screen gives 607 px.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ((Utility.getScreenWidth(requireContext()) * 9f / 16)));
        banner.setLayoutParams(layoutParams);
        headerViewContainer.addView(banner, 0);
        haveBanner = true;
    }

    @Override
    public int getLayoutResID() {
        return R.layout.fragment_news_itemcontent;
    }

    protected void refreshBanner() {
        // Does nothing until the success callback has moved articles into bannerData and set
        // attached.
        if (bannerData.size() == 0 || !attached) return;

        // Restores the 16:9 height, because the success callback may have collapsed the carousel
        // to 0 on an earlier load.
        banner.getLayoutParams().height = (int) ((Utility.getScreenWidth(requireContext()) * 9f / 16));
        banner.requestLayout();
        banner.setAdapter(new BannerImageAdapter2<ArticleItem>(bannerData) {
            @Override
            public void onBindView(BannerImageHolder2 holder, ArticleItem data, int position, int size) {

                holder.imageView.load(data.getLogo(), false);
            }
        }, true);
        banner.setOnBannerListener((item, position) -> {
            // Tags the article with this list's catalogID before opening it, which the header
            // components below don't do.
            item.setParentId(catalogID);
            NewsItemClickUtils.OpenItemNewsHandle(getActivity(),
                    item.getType(), item, catalogItem);
        });
    }


    @Override
    public void onClick(NetImageBanner banner, int position, Object object) {
        // position indexes bannerData directly, so it must lie within the current carousel items.
        ArticleItem item = bannerData.get(position);

        item.setParentId(catalogID);
        NewsItemClickUtils.OpenItemNewsHandle(getActivity(),
                item.getType(), item, catalogItem);

    }


    /**
     * 添加组件ComponentType36到header区域
     */
    private void addComponent36Header(ArticleListData listDatas) {

        // The first component item is removed before the flag check, so it is consumed even when
        // the header already exists and is then dropped; an empty list makes remove(0) throw.
        ComponentItem componentItem = listDatas.componentItems.remove(0);

        if (!haveAddComponent36) {

            try {
                // Set before inflating, so if a later step throws the header is not attempted
                // again.
                haveAddComponent36 = true;

                View component36Header = LayoutInflater.from(getActivity()).inflate(R.layout.component_type36, null);

                RecyclerView recyclerView = component36Header.findViewById(R.id.recyclerview);

                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));

                TopArticleAdapter adapter = new TopArticleAdapter(R.layout.item_top_article);

                adapter.bindToRecyclerView(recyclerView);

                headerViewContainer.addView(component36Header, 0);

                String element = componentItem.element;

                // optJSONObject gives null when other_field is absent; the call on it then throws
                // and the catch ends the method with an empty header already inserted.
                String label = componentItem.orginDataObject.optJSONObject("other_field").optString("lable");

                List<ArticleItem> listData = JSON.parseArray(element, ArticleItem.class);

                // With no parsed articles the inflated header stays in place with no rows.
                if (listData == null || listData.size() == 0) return;

                adapter.setLabel(label);

                adapter.setNewData(listData);

                adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                        ArticleItem articleItem = (ArticleItem) adapter.getItem(position);

                        // Opens the article with a new empty CatalogItem rather than this
                        // fragment's catalog.
                        NewsItemClickUtils.OpenItemNewsHandle(
                                getActivity()
                                , articleItem.getType()
                                , articleItem
                                , new CatalogItem());
                    }
                });

            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }


    /**
     * 添加ComponentType31组件到headerView部分
     */
    protected void addComponent31Header(ArticleListData listDatas) {

        // As with type 36, the first component item is taken off the list whether or not the
        // header gets built.
        ComponentItem componentItem = listDatas.componentItems.remove(0);

        if (!haveAddComponent31) {
            try {
                View component31Header = LayoutInflater.from(getActivity()).inflate(R.layout.component_type31, null);
                TextView bigTitle = component31Header.findViewById(R.id.text_big_title);
                TextView smallTitle = component31Header.findViewById(R.id.text_small_title);

                headerViewContainer.addView(component31Header, 0);

                haveAddComponent31 = true;

                List<ArticleItem> articleItemList = JSON.parseArray(componentItem.element, ArticleItem.class);

                // The first article fills the big title and the second the small one; any further
                // articles are ignored.
                if (articleItemList.size() != 0) {

                    bigTitle.setText(articleItemList.get(0).getTitle());

                    bigTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AutoTrackerAgent.onViewClick(v);
                            NewsItemClickUtils.OpenItemNewsHandle(getActivity(), articleItemList.get(0).getType(),
                                    articleItemList.get(0), new CatalogItem());
                        }
                    });
                }

                if (articleItemList.size() > 1) {

                    smallTitle.setText(articleItemList.get(1).getTitle());

                    smallTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            AutoTrackerAgent.onViewClick(v);
                            NewsItemClickUtils.OpenItemNewsHandle(getActivity(), articleItemList.get(1).getType(),
                                    articleItemList.get(1), new CatalogItem());
                        }
                    });
                }

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Handles one successful page load; pageNum decides whether the list is rebuilt (page one) or
     * extended.
     */
    public class NewsListDataInvokeCallBack extends BaseDataInvokeCallBack<ArticleListData> {

        @Override
        public void success(ArticleListData listDatas) {
            Log.w("APPTAG", "success");
            if (pageNum == 1) {
                // The raw page-one response is cached under catalogID before the adaptor check, so
                // it is saved even when no adapter exists.
                CacheDataKt.saveData(NewsListWidthBannerFragment.this, catalogID, listDatas.orginData + "");
            }
            if (adaptor == null) return;
            isLoading = false;

            JSONObject dataObject = listDatas.orginData.optJSONObject("data");

            if (pageNum == 1) {
                // Floating buttons are shown or hidden only from page one data.
                if (FloatButtonGroup.haveFloatField(dataObject)) {
                    initFloatWin(dataObject);
                } else {
                    hideFloatWin();
                }
            }

            if (pageNum == 1) {

                mXSmartRefreshLayout.finishRefresh();

                // The type 31 header is added only when a carousel view was created.
                if (needAddComponent31(listDatas.componentItems) && haveBanner) {
                    addComponent31Header(listDatas);
                }

                if (needAddComponent36(listDatas.componentItems)) addComponent36Header(listDatas);
                // The carousel is hidden by setting its height to 0 and keeping the view, so
                // refreshBanner can bring it back later.
                if (!haveBanner || needRemoveSelfBanner(listDatas.componentItems)) {
                    if (banner != null) {
                        banner.getLayoutParams().height = 0;
                        banner.requestLayout();
                    }
                } else {
                    bannerData.clear();

                    // Takes min(size, maxBannerSize) articles: with 10 articles and a limit of 3
                    // the carousel gets 3 and the list 7; with 2 articles the carousel gets both
                    // and the list none.
                    int num = listDatas.articleList.size() >= maxBannerSize ? maxBannerSize : listDatas.articleList.size();
                    for (int i = 0; i < num; i++) {
                        // Removing from articleList keeps carousel articles out of the list
                        // appended below.
                        bannerData.add(listDatas.articleList.remove(0));
                    }
                    // Set here so that refreshBanner goes past its guard.
                    attached = true;
                    refreshBanner();
                }

                // Page one replaces the list, so the earlier contents are cleared before the
                // append below.
                if (adaptor.getListContentData() != null) {
                    adaptor.getListContentData().clear();
                }

                // Receives the component items left after the type 31 and 36 entries were removed.
                bufferComponentContainer.setData(listDatas.componentItems, catalogItem);
            }

            // more decides whether the footer keeps offering load-more or shows that no more data
            // exists.
            if (listDatas.more) {
                mXSmartRefreshLayout.finishLoadMore();
            } else {
                mXSmartRefreshLayout.finishLoadMoreWithNoMoreData();
            }

            if (adaptor.getListContentData() == null) {
                adaptor.setListContentData(listDatas.articleList);
            } else {
                adaptor.getListContentData().addAll(listDatas.articleList);
            }

            adaptor.notifyDataSetChanged();

            // The empty state shows only when the carousel, the list and componentList are all
            // empty.
            if (bannerData.size() == 0 &&
                    (adaptor.getListContentData() == null ||
                            adaptor.getListContentData().size() == 0)
                    && listDatas.componentList.size() == 0) {
                showStateView("noContent", false);
            } else {
                closeStateView();
            }
            // Sets the next page number and starts preloading it, so the next load-more can use
            // the preloaded data.
            contentListCache.setPageNum(pageNum + 1);
            contentListCache.preload2();

            // After a page drawn from cache, one real refresh starts after 400 ms unless the theme
            // switch is on; clearing the flag keeps it to a single refresh.
            if (cacheRefresh && !ThemeKit.getThemeSwitch()) {
                cacheRefresh = false;
                mXSmartRefreshLayout.autoRefresh(400);
            }
        }


    }
}
