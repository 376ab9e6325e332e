/*
 * Each upload is a multipart POST of the file and the tenant id, sent through the shared OkHttp
 * client. Calls run asynchronously, and both of their callbacks end in answer, which moves to the
 * main thread. packs keeps every pack by uploadId, so reUpload can send it again. calls holds the
 * unfinished calls, so cancelAllTask can cancel them. The static store addresses and tenantId are
 * read on each upload; a null value is sent as empty.
 */
package com.torvarex.answer.appfactory;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.fenralia.app.reslib.util.DataInvokeUtil;
import com.torvarex.richeditor.MediaPack;

import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * A bound service that uploads the editor's media: images to the spider_cms store, video and audio
 * to vms (addresses taken from the app config; a relative one is on the app's server). Each outcome
 * goes to the listener on the main thread, with the uploaded address in the MediaPack.
 */
public class SimpleUploadService extends Service {
    /**
     * Either an http address or a path relative to the server; "upload" is appended directly, with
     * no slash added.
     */
    public static String spider_cms;
    public static String vms;
    public static String tenantId;

    public class SimpleUploadServiceBinder extends Binder {
        public SimpleUploadService getService() {
            return SimpleUploadService.this;
        }
    }

    /**
     * OkHttp runs its callbacks on worker threads, so answer posts through this handler to reach
     * the listener on the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Keeps every pack ever uploaded; entries are never removed, so a retry by id works at any
     * time.
     */
    private final Map<String, MediaPack> packs = new HashMap<>();
    /**
     * Holds only the calls not yet answered; answer removes each one.
     */
    private final Map<String, Call> calls = new HashMap<>();
    private SimpleUploadListener listener;

    @Override
    public IBinder onBind(Intent intent) {
        return new SimpleUploadServiceBinder();
    }

    public void setUploadListener(SimpleUploadListener listener) {
        this.listener = listener;
    }

    public void upload(List<MediaPack> list) {
        for (MediaPack pack : list) upload(pack);
    }

    public void upload(MediaPack pack) {
        // A repeated uploadId replaces the earlier entry, so reUpload sends the latest pack.
        packs.put(pack.uploadId, pack);
        pack.state = MediaPack.UPLOADING;
        // Only type 2 (image) goes to spider_cms; video and audio both go to vms.
        String store = pack.type == 2 ? spider_cms : vms;
        String base = store == null ? "" : store;
        // For example, a store of "vms/" that does not start with http gives the server URL, then
        // "vms/", then "upload". A null store gives the server URL followed by "upload".
        String url = (base.startsWith("http") ? base : DataInvokeUtil.getServerUrl() + base) + "upload";
        File file = new File(pack.path);
        RequestBody body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("tenantId", tenantId == null ? "" : tenantId)
                .addFormDataPart("file", file.getName(), RequestBody.create(MediaType.parse("application/octet-stream"), file))
                .build();
        Call call = DataInvokeUtil.client.newCall(new Request.Builder().url(url).post(body).build());
        // Stored before enqueue, so cancelAllTask can reach the call while it is running.
        calls.put(pack.uploadId, call);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                answer(pack, null);
            }

            @Override
            public void onResponse(Call c, Response response) throws IOException {
                String address = null;
                try {
                    JSONObject json = new JSONObject(response.body().string());
                    if (json.optBoolean("state")) address = json.getJSONObject("data").optString("url", null);
                } catch (Exception ignored) {
                }
                answer(pack, address);
            }
        });
    }

    /**
     * Runs on the main thread. It drops the finished call, then writes the address and the state
     * into the shared pack before the listener sees it.
     */
    private void answer(MediaPack pack, String address) {
        main.post(() -> {
            calls.remove(pack.uploadId);
            if (listener == null) return;
            if (address != null) {
                pack.url = address;
                pack.state = MediaPack.UPLOADED;
                listener.onUploadSuccess(pack);
            } else {
                pack.state = MediaPack.FAILED;
                listener.onUploadFail(pack);
            }
        });
    }

    /**
     * Only ids that this service has uploaded are known; an unknown id does nothing.
     */
    public void reUpload(String uploadId) {
        MediaPack pack = packs.get(uploadId);
        if (pack != null) upload(pack);
    }

    /**
     * OkHttp still reports a cancelled call through onFailure, so each of these packs is later
     * reported as failed.
     */
    public void cancelAllTask() {
        for (Call call : calls.values()) call.cancel();
        calls.clear();
    }
}
