/*
 * Shows an article passed in the intent, then asks the server for its full detail by id and
 * appends an introduction view built from the answer. The title shows at once from the passed
 * article. When "article/detail" succeeds, the answer's "data" replaces article, and its
 * "component" object, or an empty one when absent, is parsed into the ComponentItem given to
 * PartVideoIntroduction. On failure or other data nothing is added.
 */
package com.fenralia.app.newsmodule.activity;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.assembly.common.BaseIJsonParseable;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.component.ComponentItem;
import com.fenralia.app.newsmodule.view.PartVideoIntroduction;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.news.ArticleItem;
import com.fenralia.app.newsmodule.R;

/**
 * The article page: the ArticleItem under "article", titled with its catalog's name; its detail
 * from the server brings the introduction block (PartVideoIntroduction).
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
        // Precondition: the intent carries an ArticleItem under "article", since its title and id
        // are read from it below.
        article = getIntent().getParcelableExtra("article");
        setTitle(getIntent().getStringExtra("catalogName"));
        ((TextView) findViewById(R.id.articleTitle)).setText(article.getTitle());
        Map<String, String> params = new HashMap<>();
        params.put("id", article.getId());
        DataInvokeUtil.request("article/detail", params, false, new LoadNetworkBack<BaseIJsonParseable>() {
            @Override
            public void Success(BaseIJsonParseable result) {
                JSONObject data = result.orginData.optJSONObject("data");
                // No view is added while isFinish is set, or when the answer has no "data" object.
                if (isFinish || data == null) return;
                // From here on, article holds the server's fields rather than the ones passed in.
                article = JSON.parseObject(data.toString(), ArticleItem.class);
                JSONObject intro = data.optJSONObject("component");
                PartVideoIntroduction introduction = new PartVideoIntroduction(ArticleDetailActivity.this);
                // An absent component is replaced by an empty object, so parse is never handed
                // null.
                introduction.setData(article, new ComponentItem().parse(intro == null ? new JSONObject() : intro));
                ((ViewGroup) findViewById(R.id.articleParts)).addView(introduction);
            }

            @Override
            public void Failure(Object obj) {
            }

            @Override
            public void otherData(String result) {
            }
        }, new BaseIJsonParseable());
    }
}
