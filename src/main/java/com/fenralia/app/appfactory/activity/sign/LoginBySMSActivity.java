/*
 * Sign-in stand-in: the app's real SMS sign-in service can't be had here. This screen signs in with a
 * phone number and a nickname at the stand-in server, keeps the UserInfo it answers and finishes
 * with RESULT_OK.
 */
package com.fenralia.app.appfactory.activity.sign;

import android.os.Bundle;
import android.widget.EditText;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.appfactory.R;
import com.fenralia.app.assembly.common.BaseIJsonParseable;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.assembly.util.Utility;
import com.fenralia.app.model.activity.BaseBackActivity;
import com.fenralia.app.newsmodule.utils.ToastUtil;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Each tap on login reads both fields again and checks the phone number locally. Only then does it
 * post both values to user/login.
 */
public class LoginBySMSActivity extends BaseBackActivity {

    @Override
    public int getLayoutResID() {
        return R.layout.activity_login_by_sms;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(getString(R.string.login_title));
        findViewById(R.id.login).setOnClickListener(v -> login());
    }

    private void login() {
        // Both fields are trimmed, so surrounding spaces do not fail the phone check. The nickname
        // may be empty and is sent as it is.
        String phone = ((EditText) findViewById(R.id.phone)).getText().toString().trim();
        String nickname = ((EditText) findViewById(R.id.nickname)).getText().toString().trim();
        // Checked before any request, so a number that fails Utility.isMobileNO never reaches the
        // server.
        if (!Utility.isMobileNO(phone)) {
            ToastUtil.show(this, "请填写正确的手机号码");
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("mobile", phone);
        params.put("nickname", nickname);
        DataInvokeUtil.request("user/login", params, true, new LoadNetworkBack<BaseIJsonParseable>() {
            @Override
            public void Success(BaseIJsonParseable result) {
                // A JSON answer whose state flag is false counts as a refused sign-in. The
                // server's message field is shown, or an empty toast when it has none.
                if (!result.state) {
                    ToastUtil.show(LoginBySMSActivity.this, result.orginData.optString("message"));
                    return;
                }
                // fastjson reads the data object into a UserInfo, which is saved before setResult,
                // so the caller finds the user stored once it gets RESULT_OK.
                JSON.parseObject(result.orginData.optJSONObject("data").toString(), UserInfo.class).save(LoginBySMSActivity.this);
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void Failure(Object obj) {
                // A network failure and a non-JSON reply both show the same sign-in failure
                // message.
                ToastUtil.show(LoginBySMSActivity.this, R.string.login_fail);
            }

            @Override
            public void otherData(String result) {
                ToastUtil.show(LoginBySMSActivity.this, R.string.login_fail);
            }
        }, new BaseIJsonParseable());
    }
}
