/*
 * Sends the follow toggle for an author with the reader's id and token, and reports through
 * IAttentionCall whether the reader follows them afterwards. The given button is disabled for the
 * lifetime of the request and enabled again on every answer path. This keeps repeated taps from
 * sending overlapping toggles.
 */
package com.fenralia.app.newsmodule.utils.spider;

import android.content.Context;
import android.view.View;

import com.fenralia.app.assembly.common.BaseIJsonParseable;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.newsmodule.utils.LoginUtils;
import com.fenralia.app.user.model.UserInfo;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import java.util.HashMap;
import java.util.Map;

public class SpiderKit {
    /**
     * Follows the author, or stops following; the answer is whether the reader now follows them.
     * A signed-out reader is sent to sign in. The button is off while the request runs.
     */
    public static void attention(Context context, String authorId, IAttentionCall call, View button) {
        UserInfo user = UserInfo.getUserInfo(context);
        if (!user.isLogin()) {
            LoginUtils.invokeLogin(context);
            // Failure is still reported so the caller can restore its own state; the button is not
            // touched on this path.
            call.onAttentionFail();
            return;
        }
        button.setEnabled(false);
        Map<String, String> params = new HashMap<>();
        params.put("userid", user.getUserid());
        params.put("token", user.getToken());
        params.put("authorId", authorId);
        DataInvokeUtil.request("spider/attention", params, true, new LoadNetworkBack<BaseIJsonParseable>() {
            @Override
            public void Success(BaseIJsonParseable result) {
                button.setEnabled(true);
                // A missing followed key reads as false, so the caller is then told the reader
                // does not follow the author.
                if (result.state) call.onAttentionResult(result.orginData.optJSONObject("data").optBoolean("followed"));
                else call.onAttentionFail();
            }

            @Override
            public void Failure(Object obj) {
                button.setEnabled(true);
                call.onAttentionFail();
            }

            @Override
            public void otherData(String result) {
                // Routed through Failure so this path also re-enables the button.
                Failure(result);
            }
        }, new BaseIJsonParseable());
    }
}
