/*
 * Sends the app's HTTP calls to one base address in two ways. request builds a GET or a form POST
 * with the shared OkHttpClient and fills a BaseIJsonParseable target from the JSON answer.
 * retrofit builds a Retrofit over the same client, whose converter turns answers into String,
 * JSONObject or fastjson beans for LanmeLorApi. The integral and weather helpers only name a path,
 * turn their arguments into ordered params and pick GET or POST. Every outcome of request reaches
 * its LoadNetworkBack through mainHandler, so callbacks run on the main thread even though OkHttp
 * delivers them on its own threads.
 */
package com.fenralia.app.reslib.util;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.fenralia.app.NewsApplication;
import com.fenralia.app.assembly.common.BaseIJsonParseable;
import com.fenralia.app.assembly.interfaces.LoadNetworkBack;
import com.fenralia.app.reslib.R;

import org.json.JSONObject;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

/**
 * The app's requests to its server. The server's address is the one setting R.string.server_url;
 * serverUrl, when set, points the app elsewhere (the tests and the screen launcher set it).
 */
public class DataInvokeUtil {
    public static String serverUrl;
    public static final OkHttpClient client = new OkHttpClient();
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static String getServerUrl() {
        String url = serverUrl != null ? serverUrl : NewsApplication.instance.getString(R.string.server_url);
        // A trailing slash is added when it is missing, so appending a relative path such as
        // "integral/sign" makes a separate segment rather than joining it onto the last one.
        return url.endsWith("/") ? url : url + "/";
    }

    private static Map<String, String> params(String... keyValues) {
        Map<String, String> params = new java.util.LinkedHashMap<>();
        // keyValues must alternate key and value; an odd count reads past the end and throws. The
        // LinkedHashMap keeps the given order, and a repeated key keeps its last value.
        for (int i = 0; i < keyValues.length; i += 2) params.put(keyValues[i], keyValues[i + 1]);
        return params;
    }

    /** Whether the user signed in for points on the day (data.status 1 or 0). */
    public static <T extends BaseIJsonParseable> void integralSignStatus(String date, String userid, String type, LoadNetworkBack<T> back, T target) {
        request("integral/signstatus", params("date", date, "userid", userid, "type", type), false, back, target);
    }

    /** Signs the user in for the day's points. */
    public static <T extends BaseIJsonParseable> void integral(int action, String token, String userid, String type, LoadNetworkBack<T> back, T target) {
        request("integral/sign", params("action", String.valueOf(action), "token", token, "userid", userid, "type", type), true, back, target);
    }

    /** The user's points totals and tasks. */
    public static <T extends BaseIJsonParseable> void integraltask(String token, String userid, String username, String type, LoadNetworkBack<T> back, T target) {
        request("integral/task", params("token", token, "userid", userid, "username", username, "type", type), false, back, target);
    }

    /** The user's point records. */
    public static <T extends BaseIJsonParseable> void integralRecord(String token, String userid, LoadNetworkBack<T> back, T target) {
        request("integral/record", params("token", token, "userid", userid), false, back, target);
    }

    /** The weather at the location, from the given weather source. */
    public static <T extends BaseIJsonParseable> void getWeather(String latitude, String longitude, String type, String source,
                                                                 LoadNetworkBack<T> back, T target) {
        request("weather", params("lat", latitude, "lng", longitude, "type", type, "source", source), false, back, target);
    }

    public static LanmeLorApi getLanmeLorApi() {
        // A new Retrofit is built on every call, so a change to serverUrl applies to the next API
        // obtained.
        return retrofit().create(LanmeLorApi.class);
    }

    public static Retrofit retrofit() {
        return retrofit(getServerUrl());
    }

    public static Retrofit retrofit(String baseUrl) {
        // callbacks on the main thread, as Retrofit does by itself on a device
        return new Retrofit.Builder().baseUrl(baseUrl).client(client).callbackExecutor(mainHandler::post)
                .addConverterFactory(new JsonConverterFactory())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * GET with the params as query, or POST them as a form; the JSON answer is parsed into
     * target, and the outcome goes to back on the main thread.
     */
    public static <T extends BaseIJsonParseable> void request(String path, Map<String, String> params, boolean post,
                                                              LoadNetworkBack<T> back, T target) {
        okhttp3.HttpUrl.Builder url = okhttp3.HttpUrl.get(getServerUrl() + path).newBuilder();
        FormBody.Builder form = new FormBody.Builder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            // A null value is sent as an empty string, so the key is always present in the query
            // or the form.
            String value = e.getValue() == null ? "" : e.getValue();
            if (post) form.add(e.getKey(), value);
            else url.addQueryParameter(e.getKey(), value);
        }
        Request.Builder request = new Request.Builder().url(url.build());
        // Without post, the builder's default method, GET, is used.
        if (post) request.post(form.build());
        client.newCall(request.build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                mainHandler.post(() -> back.Failure(e));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read before the status check so that a failure message can carry it;
                // string() consumes the whole body.
                String body = response.body() == null ? "" : response.body().string();
                if (!response.isSuccessful()) {
                    // Failure gets the status code and the body as one text, such as "500 "
                    // followed by the server's answer.
                    mainHandler.post(() -> back.Failure(response.code() + " " + body));
                    return;
                }
                try {
                    target.parse(new JSONObject(body));
                } catch (Exception e) {
                    // A body that is not a JSON object, or that target.parse rejects, goes to
                    // otherData with the raw text instead of to Failure.
                    mainHandler.post(() -> back.otherData(body));
                    return;
                }
                mainHandler.post(() -> back.Success(target));
            }
        });
    }

    /**
     * Reads an answer as org.json's JSONObject, as text, or as a bean through fastjson.
     */
    static class JsonConverterFactory extends Converter.Factory {
        @Override
        public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
            // One converter serves every response type, and the type declared by the API method
            // picks the branch.
            return body -> {
                String text = body.string();
                if (type == String.class) return text;
                if (type == JSONObject.class) {
                    try {
                        return new JSONObject(text);
                    } catch (org.json.JSONException e) {
                        // Wrapping the error as an IOException lets a malformed answer reach the
                        // Observable's subscriber as an ordinary call error.
                        throw new IOException(e);
                    }
                }
                return JSON.parseObject(text, type);
            };
        }
    }
}
