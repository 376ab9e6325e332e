/*
 * Builds the image-store service from the spider_cms entry of the app's server config. An absolute
 * entry is used as it is, and a relative one goes after the server address. It returns null when
 * the entry is null or empty, so callers must check before uploading. Images go as multipart
 * parts, with the tenant id as a query parameter.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.content.Context;
import android.text.TextUtils;

import com.fenralia.app.newsmodule.fragment.baoliao.model.polotics.PoliticsSubmitImageReturnData;
import com.fenralia.app.reslib.enums.AppFactoryGlobalConfig;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * The image store of the app config's spider_cms (a relative address is on the app's server);
 * null while the config names none.
 */
public class SpiderCmsApi {
    public interface ISpiderCmsApi {
        @Multipart
        @POST("uploadImages")
        Call<PoliticsSubmitImageReturnData> uploadImages(@PartMap Map<String, RequestBody> params,
                                                         @Part List<MultipartBody.Part> files, @Query("tenantId") String tenantId);
    }

    public static ISpiderCmsApi getSpiderCmsApi(Context context) {
        String base = AppFactoryGlobalConfig.getAppServerConfigInfo(context).spider_cms;
        if (TextUtils.isEmpty(base)) return null;
        return DataInvokeUtil.retrofit(base.startsWith("http") ? base : DataInvokeUtil.getServerUrl() + base).create(ISpiderCmsApi.class);
    }
}
