/*
 * Lets tests answer for the picture selector. It builds LocalMedia items backed by real files in
 * the cache directory, wraps them in the selector's result Intent, and replays that Intent against
 * the recorded launch of the selector.
 */
package com.fenralia.app.testing;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.DoubleUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays the picture selector: the files a reader picks and the selector's answer to the activity
 * that opened it.
 */
public class Picker {
    /**
     * The selector ignores an open that comes within 800 ms (wall clock) of the last one, its guard
     * against a double tap; tests open it in quick succession, so each clears the guard first.
     */
    public static void allowOpen() throws ReflectiveOperationException {
        java.lang.reflect.Field last = DoubleUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // The field is static, hence the null receiver; with zero stored, any current time is far
        // more than 800 ms later.
        last.setLong(null, 0);
    }

    /** A picked file, uncompressed: its path is a content:// address, its realPath the file. */
    public static LocalMedia media(Context context, String name, String mimeType) throws IOException {
        File file = new File(context.getCacheDir(), name);
        // Writing the name's own bytes gives the file a nonzero length.
        Files.write(file.toPath(), name.getBytes());
        LocalMedia media = new LocalMedia();
        media.setPath("content://media/external/file/" + name);
        media.setRealPath(file.getPath());
        media.setMimeType(mimeType);
        return media;
    }

    public static Intent picked(LocalMedia... media) {
        // The items are copied into a mutable ArrayList for putIntentResult; List.of rejects null
        // items.
        return PictureSelector.putIntentResult(new ArrayList<>(List.of(media)));
    }

    /** The selector's answer, delivered to the activity that opened it. */
    public static void answer(Activity activity, LocalMedia... media) {
        // Takes, and so consumes, the next recorded start-for-result intent, so each answer pairs
        // with exactly one open.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent, Activity.RESULT_OK, picked(media));
    }
}
