/*
 * Stand-in for xUtils 2 (not served): a running request, which cancel stops; a cancelled request
 * reports nothing more.
 */
package com.lidroid.xutils.http;

public class HttpHandler<T> {
    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
