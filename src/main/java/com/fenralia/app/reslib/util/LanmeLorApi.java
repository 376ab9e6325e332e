package com.fenralia.app.reslib.util;

import org.json.JSONObject;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The server's endpoints that the app reaches through Retrofit (DataInvokeUtil.getLanmeLorApi).
 */
public interface LanmeLorApi {
    @GET("author/menu")
    Observable<String> getAuthorMenu(@Query("authorId") String authorId);

    @GET("author/recommend")
    Observable<JSONObject> getRecommendData(@QueryMap Map<String, Object> params);
}
