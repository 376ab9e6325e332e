/*
 * Talks to the tip-off service under the server's revelation/ path: it uploads images as
 * multipart, lists catalogs for a tenant, and posts a tip-off as form fields. Image uploads are
 * built here. Each picked item's file becomes a "file" part whose body counts bytes as OkHttp
 * writes them. This code moves those counts onto the main thread before the item's callbacks see
 * them, so the callbacks can touch views. Text fields go as plain-text parts, and null is sent as
 * an empty string.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.os.Handler;
import android.os.Looper;

import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.CatalogListBeen;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.SubmitImageReturnData;
import com.fenralia.app.newsmodule.fragment.baoliao.model.add.SubmitRevelationReturnData;
import com.fenralia.app.reslib.util.DataInvokeUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * The tip-off service (on the app's server, under revelation/) and the parts of its uploads.
 */
public class CMSApi {
    public interface BlApi {
        @Multipart
        @POST("uploadImg")
        Call<SubmitImageReturnData> uploadImg(@PartMap Map<String, RequestBody> params, @Part List<MultipartBody.Part> files);

        @GET("catalogs")
        Call<CatalogListBeen> getRevelationCatalogList(@Query("tenantId") String tenantId);

        @FormUrlEncoded
        @POST("add")
        Call<SubmitRevelationReturnData> addRevelation(@FieldMap Map<String, String> params);
    }

    /**
     * Builds the service from the current server address on every call, so the relative endpoints
     * resolve under revelation/.
     */
    public static BlApi getBlApi() {
        return DataInvokeUtil.retrofit(DataInvokeUtil.getServerUrl() + "revelation/").create(BlApi.class);
    }

    /**
     * One handler on the main looper, shared by every upload's callbacks.
     */
    private static final Handler main = new Handler(Looper.getMainLooper());

    /**
     * A "file" part per file, reporting its progress on the main thread to its item's callbacks.
     */
    public static List<MultipartBody.Part> filesToMultipartBodyParts(Map<LocalMediaWithState, File> files,
                                                                     Map<LocalMediaWithState, ProgressRequestBody.UploadCallbacks> progress) {
        List<MultipartBody.Part> parts = new ArrayList<>();
        // Both maps are read with get, and LocalMediaWithState keeps Object's equality. So the
        // progress map must hold the very same item objects as the files map.
        for (Map.Entry<LocalMediaWithState, File> entry : files.entrySet()) {
            ProgressRequestBody.UploadCallbacks callbacks = progress.get(entry.getKey());
            ProgressRequestBody body = new ProgressRequestBody(entry.getValue(), MediaType.parse("image/*"), callbacks == null ? null
                    : new ProgressRequestBody.UploadCallbacks() {
                @Override
                public void onProgressUpdate(int percentage) {
                    main.post(() -> callbacks.onProgressUpdate(percentage));
                }

                @Override
                public void onError() {
                    main.post(callbacks::onError);
                }

                @Override
                public void onFinish() {
                    main.post(callbacks::onFinish);
                }
            });
            parts.add(MultipartBody.Part.createFormData("file", entry.getValue().getName(), body));
        }
        return parts;
    }

    public static RequestBody convertToRequestBody(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value == null ? "" : value);
    }
}
