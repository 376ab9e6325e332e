/*
 * Shows an item's introduction in a related-content panel: when the component's widget is 1014 the
 * article's HTML content goes into a WebBrowser, otherwise the plain summary goes into a TextView,
 * and the whole panel hides when that text is empty. Every constructor runs initView, which binds
 * the views after the base class setup.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.TextView;

import com.fenralia.app.assembly.util.AssetsManager;
import com.fenralia.app.assembly.util.FileUtil;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.model.view.WebBrowser;
import com.fenralia.app.newsmodule.R;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

public class PartVideoIntroduction extends BaseRelatedView {
    TextView mIntroduce;
    WebBrowser mNewsContentView;

    public PartVideoIntroduction(Context context) {
        super(context);
        initView();
    }

    public PartVideoIntroduction(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }


    public PartVideoIntroduction(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public PartVideoIntroduction(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    @Override
    public void initView() {
        // mView and header are base-class fields read below, so the base initView runs first.
        super.initView();

        mIntroduce = mView.findViewById(R.id.video_sums);
        mNewsContentView = mView.findViewById(R.id.mNewsContentView);

        // Overview mode with a single-column layout keeps the HTML within the view's width.
        mNewsContentView.getSettings().setLoadWithOverviewMode(true);
        mNewsContentView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);


        header.setMoreListener(v -> {

            AutoTrackerAgent.onViewClick(v);

        });
    }

    @Override
    int getViewLayOutId() {
        return R.layout.part_video_introduce;
    }

    @Override
    void onNetDataSuccess(ArticleListData data) {

    }

    @Override
    void onNetDataFailure(Object object) {

    }

    @Override
    public void setExpandStyle() {
        header.getTitleMoreTv().setVisibility(GONE);
    }

    @Override
    public void setBuildData() {
        super.setBuildData();
        // componentItem must be set whenever articleItem is, since its widget is read next; with
        // no articleItem the panel's visibility is left unchanged.
        if (articleItem != null) {//新闻简介
            if (componentItem.getWidget() == 1014) {//简介
                String content = articleItem.getContent();
                if (TextUtils.isEmpty(content)) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    mNewsContentView.setVisibility(VISIBLE);
                    // A custom font is embedded only when the string resource use_custom_font is
                    // "1" and Utility.getResId returns a positive id for the raw resource named
                    // font.
                    if ("1".equals(mContext.getResources().getString(R.string.use_custom_font))) {
                        int res = Utility.getResId(mContext, "font", "raw");
                        if (res > 0) {
                            try {
                                // The cached font file name starts with the app's version name, so
                                // a new version copies the raw font again, while later calls skip
                                // the copy when FileUtil.isFileEnable accepts the path.
                                String path = FileUtil.CACHE + mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName + "font.ttf";
                                if (!FileUtil.isFileEnable(path)) {
                                    boolean isok = AssetsManager.copyRawFile2SDCard(mContext, res, path);
                                    Log.w("APPTAG", "copy font " + isok);
                                }
                                content = content.replaceAll("APPFACTORY_CLIENT_LOCAL_FONT_SRC", "file://" + path);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    //介绍显示区域
                    mIntroduce.setVisibility(GONE);
                    mNewsContentView.loadDataWithBaseURL(null, content, "text/html; charset=utf-8", "utf-8", null);
                }

            } else {//视频简介
                // This branch sets only the summary text; the WebBrowser's visibility is not
                // touched.
                if (TextUtils.isEmpty(articleItem.getSummary())) {
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                    mIntroduce.setText(articleItem.getSummary());
                }
            }

        }

    }
}
