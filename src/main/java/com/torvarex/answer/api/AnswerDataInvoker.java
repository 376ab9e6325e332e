/*
 * Sends a new question, or an answer to an existing question, as form parameters and reports each
 * outcome through one callback type. addQuestion and addAnswer only fill their parameter maps and
 * then share post. post goes through DataInvokeUtil.request and turns every possible outcome into
 * exactly one call to onSuccrss or onError.
 */
package com.torvarex.answer.api;

import com.fenralia.app.assembly.common.BaseIJsonParseable;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Posts questions and answers of the question-and-answer section to the server.
 */
public class AnswerDataInvoker {
    public interface AddQuestionCallBack {
        void onSuccrss(String msg);

        void onError();
    }

    public void addQuestion(String userid, String title, String content, String nickname, String realName,
                            String mobile, String avatar, AddQuestionCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        params.put("userid", userid);
        params.put("title", title);
        params.put("content", content);
        params.put("nickname", nickname);
        params.put("realName", realName);
        params.put("mobile", mobile);
        params.put("avatar", avatar);
        post("answer/addQuestion", params, callBack);
    }

    public void addAnswer(int interactionId, String userid, String content, String nickname, String avatar,
                          AddQuestionCallBack callBack) {
        Map<String, String> params = new HashMap<>();
        // The id is sent as text, because every value in the map is a string.
        params.put("interaction_id", String.valueOf(interactionId));
        params.put("userid", userid);
        params.put("content", content);
        params.put("nickname", nickname);
        params.put("avatar", avatar);
        post("answer/addAnswer", params, callBack);
    }

    /**
     * Maps the three network outcomes onto the callback. A parsed answer whose state is true
     * passes on its "message" text. A false state, a network failure or an answer of another shape
     * all call onError, with no detail.
     */
    private void post(String path, Map<String, String> params, AddQuestionCallBack callBack) {
        DataInvokeUtil.request(path, params, true, new LoadNetworkBack<BaseIJsonParseable>() {
            @Override
            public void Success(BaseIJsonParseable result) {
                if (result.state) callBack.onSuccrss(result.orginData.optString("message"));
                else callBack.onError();
            }

            @Override
            public void Failure(Object obj) {
                callBack.onError();
            }

            @Override
            public void otherData(String result) {
                callBack.onError();
            }
        }, new BaseIJsonParseable());
    }
}
