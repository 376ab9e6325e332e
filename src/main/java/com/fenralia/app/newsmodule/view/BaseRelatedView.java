/*
 * A base for article-page blocks, built in two steps. initView clears the layout and inflates the
 * shared header and the subclass's layout from getViewLayOutId. setData then stores the article
 * and component and fills the header title. Subclasses give their layout id and handle list
 * answers in onNetDataSuccess and onNetDataFailure.
 */
package com.fenralia.app.newsmodule.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.newsmodule.R;

/**
 * A block of the article page: a header (the component's title and a "more" link) over the
 * subclass's layout (mView). setData gives it its article and component; initView builds it.
 */
public abstract class BaseRelatedView extends LinearLayout {
    protected Context mContext;
    protected View mView;
    protected Header header;
    public ArticleItem articleItem;
    public ComponentItem componentItem;

    public BaseRelatedView(Context context) {
        this(context, null);
    }

    public BaseRelatedView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseRelatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    public BaseRelatedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        mContext = context;
        setOrientation(VERTICAL);
    }

    /**
     * Must run before setData, because setBuildData reads header, which stays null until here.
     * Calling it again discards the old header and mView, along with any listeners set on them.
     */
    public void initView() {
        removeAllViews();
        header = new Header(LayoutInflater.from(mContext).inflate(R.layout.related_header, this, false));
        addView(header.view);
        // Inflated without attaching so the root's layout params are applied, then added below the
        // header.
        mView = LayoutInflater.from(mContext).inflate(getViewLayOutId(), this, false);
        addView(mView);
    }

    /**
     * Package-private, so only subclasses in this package can supply the layout.
     */
    abstract int getViewLayOutId();

    abstract void onNetDataSuccess(ArticleListData data);

    abstract void onNetDataFailure(Object object);

    public void setExpandStyle() {
    }

    public void setData(ArticleItem article, ComponentItem component) {
        articleItem = article;
        componentItem = component;
        setBuildData();
    }

    public void setBuildData() {
        // A null component shows an empty title instead of failing.
        header.title.setText(componentItem == null ? "" : componentItem.getTitle());
    }

    public static class Header {
        final View view;
        final TextView title;
        private final TextView more;

        Header(View view) {
            this.view = view;
            title = view.findViewById(R.id.relatedTitle);
            more = view.findViewById(R.id.relatedMore);
        }

        public void setMoreListener(OnClickListener listener) {
            more.setOnClickListener(listener);
        }

        public TextView getTitleMoreTv() {
            return more;
        }
    }
}
