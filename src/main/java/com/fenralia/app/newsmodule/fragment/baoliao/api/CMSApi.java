package com.fenralia.app.newsmodule.fragment.baoliao.api;

import android.os.Handler;
import android.os.Looper;

import com.fenralia.app.newsmodule.fragment.baoliao.model.LocalMediaWithState;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * Builds the parts of the content store's uploads.
 */
public class CMSApi {
    private static final Handler main = new Handler(Looper.getMainLooper());

    /**
     * A "file" part per file, reporting its progress on the main thread to its item's callbacks.
     */
    public static List<MultipartBody.Part> filesToMultipartBodyParts(Map<LocalMediaWithState, File> files,
                                                                     Map<LocalMediaWithState, ProgressRequestBody.UploadCallbacks> progress) {
        List<MultipartBody.Part> parts = new ArrayList<>();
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
