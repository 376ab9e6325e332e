package com.fenralia.app.reslib.util;

/**
 * The server's endpoints that the app reaches through Retrofit (DataInvokeUtil.getLanmeLorApi).
 */
public interface LanmeLorApi {
}
