/*
 * A JUnit rule that owns one server per test. before() starts the server and points the static
 * DataInvokeUtil.serverUrl at it, and after() stops it and clears the setting. signIn() logs a
 * user in through the app's own HTTP client.
 */
package com.fenralia.app.testing;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.fenralia.app.user.model.UserInfo;

import okhttp3.FormBody;
import okhttp3.Request;

import org.junit.rules.ExternalResource;

import standin.StandInServer;

/**
 * Starts the stand-in server on a free port for a test and points the app's server setting at it.
 */
public class ServerRule extends ExternalResource {
    public StandInServer server;

    @Override
    protected void before() throws Throwable {
        // Port 0 lets the system pick a free port, so separate runs don't clash.
        server = new StandInServer(0).start();
        DataInvokeUtil.serverUrl = server.url();
    }

    /** Signs a reader in at the server and keeps the user on the device, as the sign-in screen does. */
    public UserInfo signIn(Context context) throws java.io.IOException {
        Request request = new Request.Builder().url(server.url() + "user/login")
                .post(new FormBody.Builder().add("mobile", "13800001111").add("nickname", "Reader").build()).build();
        // Runs synchronously on the caller's thread; the reply's data object becomes the saved
        // user.
        String body = DataInvokeUtil.client.newCall(request).execute().body().string();
        UserInfo user = JSON.parseObject(body).getObject("data", UserInfo.class);
        user.save(context);
        return user;
    }

    @Override
    protected void after() {
        server.stop();
        // Cleared so that no later code reaches a server that has already been stopped.
        DataInvokeUtil.serverUrl = null;
    }
}
