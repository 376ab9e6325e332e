/*
 * Runs first in the process. It sets the static instance, then starts MMKV and creates the app's
 * folders.
 */
package com.fenralia.app;

import android.app.Application;

import com.fenralia.app.assembly.util.FileUtil;
import com.tencent.mmkv.MMKV;

/**
 * The app's process start: keeps the application context for the parts that have none at hand
 * (the network layer's server setting), opens the key-value store and makes the app's folders.
 */
public class NewsApplication extends Application {
    public static Application instance;

    @Override
    public void onCreate() {
        super.onCreate();
        // Must be set before FileUtil is touched, because FileUtil's CACHE field reads instance
        // when that class loads.
        instance = this;
        MMKV.initialize(this);
        FileUtil.initPackage(this);
    }
}
