/*
 * Streams a file as a request body in 8 KB chunks. After each chunk it reports the percent sent to
 * optional callbacks, then reports finish or error at the end. The percent counts bytes written to
 * the sink, not bytes the server has acknowledged.
 */
package com.fenralia.app.newsmodule.fragment.baoliao.api;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * A file upload that reports its progress in percent, then its end or its failure.
 */
public class ProgressRequestBody extends RequestBody {
    public interface UploadCallbacks {
        void onProgressUpdate(int percentage);

        void onError();

        void onFinish();
    }

    private final File file;
    private final MediaType type;
    private final UploadCallbacks callbacks;

    public ProgressRequestBody(File file, MediaType type, UploadCallbacks callbacks) {
        this.file = file;
        this.type = type;
        this.callbacks = callbacks;
    }

    @Override
    public MediaType contentType() {
        return type;
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = file.length(), sent = 0;
        byte[] buffer = new byte[8192];
        try (FileInputStream in = new FileInputStream(file)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                sink.write(buffer, 0, n);
                sent += n;
                // The percent is 100·sent/total, with the divisor kept at least 1; a 20000-byte
                // file reports 40, 81, then 100.
                if (callbacks != null) callbacks.onProgressUpdate((int) (100 * sent / Math.max(total, 1)));
            }
        } catch (IOException e) {
            if (callbacks != null) callbacks.onError();
            // The exception is rethrown after onError, so the call itself fails too.
            throw e;
        }
        if (callbacks != null) callbacks.onFinish();
    }
}
