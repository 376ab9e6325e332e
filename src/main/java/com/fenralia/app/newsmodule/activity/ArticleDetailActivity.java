package com.fenralia.app.newsmodule.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;

/**
 * The article page: the ArticleItem under "article", titled with its catalog's name.
 */
public class ArticleDetailActivity extends BaseBackActivity {
    protected ArticleItem article;

    @Override
    public int getLayoutResID() {
        return R.layout.activity_article_detail;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        article = getIntent().getParcelableExtra("article");
        setTitle(getIntent().getStringExtra("catalogName"));
        ((TextView) findViewById(R.id.articleTitle)).setText(article.getTitle());
    }
}
