/*
 * Sends one request per call to catalog/contentList with the catalog id, page number, page size
 * and the reader's id and token. It maps the three answer paths onto the callback's two methods:
 * an accepted answer goes to success, and a refused answer goes to fault with the server's
 * message. Other data also goes to fault. Every path reads the callback field first, so clearing
 * it in destory silences answers that arrive later.
 */
package com.fenralia.app.newsmodule.utils;

import com.fenralia.app.NewsApplication;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.interfaces.DataInvokeCallBack;
import com.fenralia.app.model.news.ArticleListData;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads pages of a catalog's content list for its callback, until destory.
 */
public class NewsListDataInvoker {
    private DataInvokeCallBack<ArticleListData> callBack;

    public NewsListDataInvoker(DataInvokeCallBack<ArticleListData> callBack) {
        this.callBack = callBack;
    }

    public void getArticleListById(String catalogId, int page, int count) {
        Map<String, String> params = new HashMap<>();
        params.put("catalogId", catalogId);
        params.put("page", String.valueOf(page));
        params.put("count", String.valueOf(count));
        // The reader (none when signed out), whose follows the list's author rows show.
        UserInfo user = UserInfo.getUserInfo(NewsApplication.instance);
        params.put("userid", user.getUserid());
        params.put("token", user.getToken());
        // otherData's raw text is passed on as a fault, so the callback only has to handle success
        // and fault.
        DataInvokeUtil.request("catalog/contentList", params, false, new LoadNetworkBack<ArticleListData>() {
            @Override
            public void Success(ArticleListData result) {
                if (callBack == null) return;
                // The null check comes first because result is only used when someone is still
                // listening; state false turns into a fault carrying the answer's message key.
                if (result.state) callBack.success(result);
                else callBack.fault(result.orginData.optString("message"));
            }

            @Override
            public void Failure(Object obj) {
                if (callBack != null) callBack.fault(obj);
            }

            @Override
            public void otherData(String result) {
                if (callBack != null) callBack.fault(result);
            }
        }, new ArticleListData());
    }

    public void destory() {
        callBack = null;
    }
}
