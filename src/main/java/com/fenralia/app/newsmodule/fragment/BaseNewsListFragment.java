/*
 * Runs a catalog's news list. initView wires pull-to-refresh and load-more. initOther, which runs
 * after it, reads the catalog, builds the adapter, creates the subclass's callback by reflection,
 * and then either shows the stored first page or requests page 1. Every page reaches that one
 * callback's success, whether it comes from the network, the stored copy or the preload. pageNum
 * is shared: refresh resets it to 1, and load-more increments it before asking ContentListCache
 * for that page, requesting it when nothing is held. isLoading is set when a request starts and
 * cleared by fault.
 */
package com.fenralia.app.newsmodule.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.model.news.CatalogItem;
import com.fenralia.app.model.view.floatwin.FloatButtonGroup;
import com.fenralia.app.nav2.fragment.HqyNavFragment;
import com.fenralia.app.newsmodule.R;
import com.fenralia.app.newsmodule.adaptor.NewsListAdaptor;
import com.fenralia.app.newsmodule.utils.CacheDataKt;
import com.fenralia.app.newsmodule.utils.NewsListDataInvoker;
import com.fenralia.app.newsmodule.view.BufferComponentContainer;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;

import org.json.JSONObject;

import java.lang.reflect.Constructor;
import java.util.List;

/**
 * A catalog's news list (the CatalogItem under "catalog"): header views, the components, the
 * article rows, pull to refresh (page 1) and load more (the next page, preloaded by
 * contentListCache), an empty or failed state, and float buttons. The first page kept from the last
 * visit shows at once (cacheRefresh), before the network answers. Pages go to the callback that
 * getDataInvokeCallBackClass names.
 */
public abstract class BaseNewsListFragment extends HqyNavFragment {
    /**
     * The page size used by both the main request and the preload.
     */
    public static final int PAGE_SIZE = 10;

    protected CatalogItem catalogItem;
    protected String catalogID;
    protected int pageNum = 1;
    protected NewsListAdaptor adaptor;
    protected boolean isLoading;
    protected SmartRefreshLayout mXSmartRefreshLayout;
    protected LinearLayout headerViewContainer;
    protected BufferComponentContainer bufferComponentContainer;
    /**
     * Flags shared with subclasses and their callbacks. cacheRefresh is set only when a stored
     * first page was parsed and delivered.
     */
    protected boolean haveBanner, attached, haveAddComponent31, haveAddComponent36, cacheRefresh;
    protected ContentListCache contentListCache;
    private FloatButtonGroup floatButtonGroup;
    private TextView stateView;
    private NewsListDataInvoker invoker;
    private DataInvokeCallBack<ArticleListData> callBack;

    /**
     * The named class is instantiated by reflection in createCallBack, so its first declared
     * constructor must take either no argument or only the enclosing fragment, and the class must
     * accept ArticleListData.
     */
    protected abstract Class<? extends BaseDataInvokeCallBack<? extends BaseMessageReciver>> getDataInvokeCallBackClass();

    public abstract class BaseDataInvokeCallBack<T extends BaseMessageReciver> implements DataInvokeCallBack<T> {
        @Override
        public void fault(Object errormsg) {
            // A failure ends both the refresh and load-more indicators as failed. The retry state
            // shows only when there are no rows, so a failed load-more keeps the rows already
            // shown.
            isLoading = false;
            mXSmartRefreshLayout.finishRefresh(false);
            mXSmartRefreshLayout.finishLoadMore(false);
            if (adaptor.getItemCount() == 0) showStateView("fault", true);
        }
    }

    @Override
    public void initView() {
        mXSmartRefreshLayout = findViewById(R.id.mXSmartRefreshLayout);
        headerViewContainer = findViewById(R.id.headerViewContainer);
        bufferComponentContainer = findViewById(R.id.bufferComponentContainer);
        floatButtonGroup = findViewById(R.id.floatButtonGroup);
        stateView = findViewById(R.id.stateView);
        mXSmartRefreshLayout.setOnRefreshListener(layout -> {
            pageNum = 1;
            loadPage();
        });
        mXSmartRefreshLayout.setOnLoadMoreListener(layout -> {
            // pageNum moves first, so take is asked for the page about to be shown. For example,
            // after page 1, take(2) returns the preloaded page 2 if it has arrived; otherwise page
            // 2 is requested.
            pageNum++;
            ArticleListData preloaded = contentListCache.take(pageNum);
            if (preloaded != null) deliver(preloaded);
            else loadPage();
        });
    }

    @Override
    protected void initOther() {
        // Without arguments or a "catalog" entry, an empty CatalogItem is used, and its catid is
        // null.
        catalogItem = getArguments() == null ? null : getArguments().getParcelable("catalog");
        if (catalogItem == null) catalogItem = new CatalogItem();
        catalogID = catalogItem.getCatid();
        adaptor = new NewsListAdaptor(requireContext(), catalogItem);
        RecyclerView list = findViewById(R.id.newsList);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(adaptor);
        // The callback must exist before the invoker, which keeps it, and before deliver runs
        // below.
        callBack = createCallBack();
        invoker = new NewsListDataInvoker(callBack);
        contentListCache = new ContentListCache();
        // Runs before the stored page is delivered, so header views added there are in place when
        // the callback first fills the list.
        beforeUserCache();
        // The stored first page is looked up by catalog id. Text that fails to parse is logged,
        // and the code falls through to a network request.
        String cached = CacheDataKt.getData(requireContext(), catalogID);
        if (!TextUtils.isEmpty(cached)) {
            try {
                ArticleListData data = new ArticleListData();
                data.parse(new JSONObject(cached));
                cacheRefresh = true;
                deliver(data);
                // Once a stored page is delivered, no request is made here. A subclass callback
                // can tell this case apart through cacheRefresh.
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        loadPage();
    }

    @SuppressWarnings("unchecked")
    private DataInvokeCallBack<ArticleListData> createCallBack() {
        try {
            // Takes the first declared constructor. An inner class's constructor has one
            // parameter, the enclosing fragment, so this is passed. A class with a no-argument
            // constructor gets no argument. Any reflection failure becomes an
            // IllegalStateException, which fails the view's creation.
            Constructor<?> constructor = getDataInvokeCallBackClass().getDeclaredConstructors()[0];
            constructor.setAccessible(true);
            return (DataInvokeCallBack<ArticleListData>) (constructor.getParameterCount() == 1 ? constructor.newInstance(this) : constructor.newInstance());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The route for stored and preloaded pages, so they go through the same success handling as
     * network answers.
     */
    private void deliver(ArticleListData data) {
        callBack.success(data);
    }

    protected void loadPage() {
        isLoading = true;
        // The answer reaches callBack through the invoker built in initOther.
        invoker.getArticleListById(catalogID, pageNum, PAGE_SIZE);
    }

    /** Called before the kept first page is shown: the place to add header views. */
    public void beforeUserCache() {
    }

    protected boolean needAddComponent31(List<ComponentItem> components) {
        // True only when the first component is widget 31. A 31 further down does not count, and
        // an empty list gives false.
        return !components.isEmpty() && components.get(0).getWidget() == 31;
    }

    protected boolean needAddComponent36(List<ComponentItem> components) {
        // The same first-position rule, for widget 36.
        return !components.isEmpty() && components.get(0).getWidget() == 36;
    }

    /** A banner component (34) tagged 1 stands in for the list's own banner. */
    protected boolean needRemoveSelfBanner(List<ComponentItem> components) {
        // Any position counts here, unlike the first-position checks above.
        for (ComponentItem component : components) {
            if (component.getWidget() == 34 && component.getTag() == 1) return true;
        }
        return false;
    }

    protected void initFloatWin(JSONObject data) {
        floatButtonGroup.setData(data);
    }

    protected void hideFloatWin() {
        floatButtonGroup.setVisibility(View.GONE);
    }

    /** "noContent" says the list is empty; any other state says loading failed, a tap retries. */
    protected void showStateView(String state, boolean retry) {
        stateView.setText("noContent".equals(state) ? R.string.newslist_no_content : R.string.newslist_load_fail);
        // Without retry, any earlier listener is cleared. With it, a tap calls autoRefresh, which
        // reaches the refresh listener and reloads page 1.
        stateView.setOnClickListener(retry ? v -> mXSmartRefreshLayout.autoRefresh() : null);
        stateView.setVisibility(View.VISIBLE);
    }

    protected void closeStateView() {
        stateView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        // Both invokers are shut down, the fragment's and the preload's, before the view goes.
        invoker.destory();
        contentListCache.invoker.destory();
        super.onDestroyView();
    }

    /**
     * The next page, loaded ahead: setPageNum names it, preload2 loads it, take hands it over once.
     */
    public class ContentListCache implements DataInvokeCallBack<ArticleListData> {
        /**
         * Its own invoker reports to this cache, not to the fragment's callback, so a preloaded
         * page is held until take and never shown by itself.
         */
        final NewsListDataInvoker invoker = new NewsListDataInvoker(this);
        private int page;
        private ArticleListData loaded;

        public void setPageNum(int page) {
            this.page = page;
            // Choosing a page drops any page already held, so a page loaded for the old number is
            // not handed out for the new one.
            loaded = null;
        }

        public void preload2() {
            invoker.getArticleListById(catalogID, page, PAGE_SIZE);
        }

        ArticleListData take(int page) {
            // Hands out the page only for the number set by setPageNum, and empties the slot
            // either way, so each preload is used at most once. For example, with page 3 set,
            // take(2) returns null and discards page 3.
            ArticleListData data = page == this.page ? loaded : null;
            loaded = null;
            return data;
        }

        @Override
        public void success(ArticleListData data) {
            loaded = data;
        }

        @Override
        public void fault(Object errormsg) {
            // A failed preload holds nothing, so take returns null and load-more requests the page
            // itself.
            loaded = null;
        }
    }
}
