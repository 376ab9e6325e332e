/*
 * Keeps the app's folder paths as static strings. CACHE is fixed when the class loads, from
 * NewsApplication.instance, and FILEAPK is set only once initPackage has run.
 */
package com.fenralia.app.assembly.util;

import android.content.Context;

import com.fenralia.app.NewsApplication;

import java.io.File;

/**
 * The app's folders.
 */
public class FileUtil {
    /** The cache folder, ending in "/". */
    public static String CACHE = NewsApplication.instance.getCacheDir().getPath() + "/";

    /** The folder of downloaded APKs, set by initPackage when the app starts. */
    public static String FILEAPK;

    /** Makes the app's folders: FILEAPK in its files. */
    public static void initPackage(Context context) {
        // Lives under the app's private files folder, which needs no storage permission.
        File apk = new File(context.getFilesDir(), "apk");
        apk.mkdirs();
        FILEAPK = apk.getPath();
    }

    /**
     * True only for an existing regular file of at least one byte; folders, missing paths and
     * empty files give false.
     */
    public static boolean isFileEnable(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
