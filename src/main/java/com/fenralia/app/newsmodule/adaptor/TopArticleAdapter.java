/*
 * Fills each row of a BaseQuickAdapter with the same label and the article's title. The label is
 * read at bind time, so after setLabel only rows bound later show the new text unless the adapter
 * is notified.
 */
package com.fenralia.app.newsmodule.adaptor;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;

/**
 * The pinned articles of component 36: each title behind the component's label.
 */
public class TopArticleAdapter extends BaseQuickAdapter<ArticleItem, BaseViewHolder> {
    private String label;

    public TopArticleAdapter(int layoutResId) {
        super(layoutResId);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    protected void convert(BaseViewHolder helper, ArticleItem item) {
        helper.setText(R.id.label, label).setText(R.id.title, item.getTitle());
    }
}
