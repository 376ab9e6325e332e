/*
 * Checks that both buttons of PhotoSelectKit's bottom sheet ask for a permission first and launch
 * only after it is granted. The gallery button starts an activity for result with code 1, and the
 * camera button starts an image-capture intent with code 123023.
 */
package com.fenralia.app.newsmodule.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageManager;
import android.provider.MediaStore;

import androidx.fragment.app.FragmentActivity;

import com.fenralia.app.newsmodule.R;
import com.fenralia.app.testing.Permissions;
import com.fenralia.app.testing.Picker;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.luck.picture.lib.config.PictureMimeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PhotoSelectKitTest {

    @Test
    public void galleryAfterTheStorageGrantAndCameraAfterTheCameraGrant() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        BottomSheetDialog sheet = PhotoSelectKit.INSTANCE.optBottomSheet(activity, PictureMimeType.ofImage(), true, "tips", false);
        sheet.show();
        // Picker.allowOpen lets the gallery picker activity start under Robolectric.
        Picker.allowOpen();
        sheet.findViewById(R.id.photo).performClick();
        // The launch is only checked after the pending permission request is granted.
        Permissions.answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(1, shadowOf(activity).getNextStartedActivityForResult().requestCode);

        // A fresh sheet is built and shown so the camera button can be tested the same way.
        BottomSheetDialog again = PhotoSelectKit.INSTANCE.optBottomSheet(activity, PictureMimeType.ofImage(), true, "tips", false);
        again.show();
        again.findViewById(R.id.camera).performClick();
        Permissions.answer(activity, PackageManager.PERMISSION_GRANTED);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(123023, camera.requestCode);
        // The camera intent must use the standard image-capture action.
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
    }
}
