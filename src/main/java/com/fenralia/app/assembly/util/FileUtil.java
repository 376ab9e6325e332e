package com.fenralia.app.assembly.util;

import com.fenralia.app.NewsApplication;

import java.io.File;

/**
 * The app's folders.
 */
public class FileUtil {
    /** The cache folder, ending in "/". */
    public static String CACHE = NewsApplication.instance.getCacheDir().getPath() + "/";

    public static boolean isFileEnable(String path) {
        File file = new File(path);
        return file.isFile() && file.length() > 0;
    }
}
