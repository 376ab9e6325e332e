/*
 * Copies a raw resource to a file path in 8 KB chunks.
 */
package com.fenralia.app.assembly.util;

import android.content.Context;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetsManager {
    /**
     * Copies a raw resource to the file at path; whether it worked.
     */
    public static boolean copyRawFile2SDCard(Context context, int resId, String path) {
        try (InputStream in = context.getResources().openRawResource(resId); OutputStream out = new FileOutputStream(path)) {
            byte[] buffer = new byte[8192];
            // Writes only the n bytes each read returned, so the last, shorter chunk is not
            // padded.
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return true;
        } catch (Exception e) {
            // Any failure, whether opening or writing, gives false. Both streams are still closed
            // by the try-with-resources.
            return false;
        }
    }
}
