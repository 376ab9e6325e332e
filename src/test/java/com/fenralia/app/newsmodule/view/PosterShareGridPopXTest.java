/*
 * Drives PosterShareGridPopX through its two exits. Saving a poster waits for the storage
 * permission answer, then writes one PNG into the public Pictures directory and dismisses the
 * popup. Sharing records the chosen platform in ShareAction.shared and dismisses the popup too.
 * Each path gets its own popup because the first one is gone once the save completes.
 */
package com.fenralia.app.newsmodule.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.Gravity;

import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.testing.Permissions;
import com.fenralia.app.testing.Waits;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class PosterShareGridPopXTest {

    @Test
    public void savingAfterTheGrantWritesTheImageAndASharedPosterClosesThePopup() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Bitmap poster = Bitmap.createBitmap(36, 64, Bitmap.Config.ARGB_8888);

        PosterShareGridPopX pop = new PosterShareGridPopX(activity);
        pop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        pop.saveImage(activity, poster);
        // Saving has to wait on the permission request, so the popup must still be up until the
        // answer arrives.
        assertTrue(pop.isShowing());
        Permissions.answer(activity, PackageManager.PERMISSION_GRANTED);
        Waits.until(() -> !pop.isShowing());
        File[] saved = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        // The count covers every file in Pictures, so this holds only while the directory holds
        // nothing but this save.
        assertEquals(1, saved.length);
        assertTrue(saved[0].getName().endsWith(".png") && saved[0].length() > 0);

        PosterShareGridPopX sharePop = new PosterShareGridPopX(activity);
        sharePop.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        sharePop.shareImage(activity, poster, SHARE_MEDIA.WEIXIN);
        // Each recorded share is an array whose first element is the platform, and the last entry
        // belongs to this call.
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.shared.get(ShareAction.shared.size() - 1)[0]);
        Waits.until(() -> !sharePop.isShowing());
    }
}
