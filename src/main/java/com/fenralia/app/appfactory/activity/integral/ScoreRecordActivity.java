/*
 * Asks for the point records with the stored user's token and id, then shows each record as one
 * text line in record_list. Both failure paths end in the same toast.
 */
package com.fenralia.app.appfactory.activity.integral;

import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.model.news.BaseMessageReciver;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The signed-in user's point records, newest first: what gave the points, how many, and when.
 */
public class ScoreRecordActivity extends BaseBackActivity {
    @Override
    public int getLayoutResID() {
        return R.layout.activity_score_record;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.score_record));
        UserInfo user = UserInfo.getUserInfo(this);
        DataInvokeUtil.integralRecord(user.getToken(), user.getUserid(), new LoadNetworkBack<BaseMessageReciver>() {
            @Override
            public void Success(BaseMessageReciver result) {
                JSONArray records = result.orginData.optJSONArray("data");
                // isFinish turns true once the screen finishes or is destroyed, so a late answer
                // does not touch a closing screen. A reply without a data array shows nothing.
                if (isFinish || records == null) return;
                List<String> lines = new ArrayList<>();
                // Walks from the last element to the first, so records [a, b, c] become the lines
                // c, b, a.
                for (int i = records.length() - 1; i >= 0; i--) {
                    JSONObject record = records.optJSONObject(i);
                    // A line is title, two spaces, a plus sign and the score, two spaces, then the
                    // date; e.g. "Sign in", 5 and "d" give "Sign in  +5  d". A missing field
                    // becomes "" or 0.
                    lines.add(record.optString("title") + "  +" + record.optInt("score") + "  " + record.optString("date"));
                }
                ((ListView) findViewById(R.id.record_list)).setAdapter(
                        new ArrayAdapter<>(ScoreRecordActivity.this, android.R.layout.simple_list_item_1, lines));
            }

            @Override
            public void Failure(Object obj) {
                // Routed to otherData, so a network failure and a non-JSON reply show the same
                // toast.
                otherData("");
            }

            @Override
            public void otherData(String result) {
                ToastUtil.show(ScoreRecordActivity.this, R.string.getscore_error);
            }
        }, new BaseMessageReciver());
    }
}
