/*
 * Declares Retrofit endpoints whose String and JSONObject answers come from DataInvokeUtil's
 * converter and arrive as RxJava Observables from the call adapter factory.
 */
package com.fenralia.app.reslib.util;

import org.json.JSONObject;

import java.util.Map;

import io.reactivex.Observable;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * The server's endpoints that the app reaches through Retrofit (DataInvokeUtil.getLanmeLorApi).
 */
public interface LanmeLorApi {
    @GET("author/menu")
    Observable<String> getAuthorMenu(@Query("authorId") String authorId);

    /**
     * FormUrlEncoded is required for FieldMap, and each map entry becomes one form field.
     */
    @FormUrlEncoded
    @POST("politics/add")
    Observable<JSONObject> addPolitics(@FieldMap Map<String, Object> params);

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null keyword sends no
     * keyword at all.
     */
    @GET("catalog/contentList")
    Observable<String> getContentList(@Query("catalogId") String catalogId, @Query("page") int page,
                                      @Query("count") int count, @Query("keyword") String keyword);

    @GET("author/recommend")
    Observable<JSONObject> getRecommendData(@QueryMap Map<String, Object> params);
}
