/*
 * Stand-in for xUtils 2's HttpUtils (not served): download does a real HTTP download to the target
 * file on a background thread, resuming a partial file when asked and the server allows it, with
 * progress and outcome posted to the main thread.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpUtils {
    private final Handler main = new Handler(Looper.getMainLooper());

    /**
     * autoRename is ignored here; in xUtils 2 it renames the finished file to the file name the
     * response gives.
     */
    public HttpHandler<File> download(String url, String target, boolean autoResume, boolean autoRename, RequestCallBack<File> callBack) {
        HttpHandler<File> handler = new HttpHandler<>();
        main.post(callBack::onStart);
        new Thread(() -> {
            File file = new File(target);
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                long done = autoResume && file.exists() ? file.length() : 0;
                if (done > 0) connection.setRequestProperty("Range", "bytes=" + done + "-");
                int status = connection.getResponseCode();
                if (status >= 400) throw new HttpException(status, connection.getResponseMessage());
                boolean append = done > 0 && status == HttpURLConnection.HTTP_PARTIAL;
                if (!append) done = 0;
                long total = done + connection.getContentLengthLong();
                byte[] buffer = new byte[8192];
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, append)) {
                    for (int n; (n = in.read(buffer)) != -1 && !handler.isCancelled(); ) {
                        out.write(buffer, 0, n);
                        done += n;
                        long current = done;
                        main.post(() -> {
                            if (!handler.isCancelled()) callBack.onLoading(total, current, false);
                        });
                    }
                }
                main.post(() -> {
                    if (!handler.isCancelled()) callBack.onSuccess(new ResponseInfo<>(file, status));
                });
            } catch (Exception e) {
                HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(0, e.getMessage());
                main.post(() -> {
                    if (!handler.isCancelled()) callBack.onFailure(error, error.getMessage());
                });
            }
        }).start();
        return handler;
    }
}
