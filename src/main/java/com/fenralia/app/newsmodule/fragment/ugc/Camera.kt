/*
 * Starts the system camera for a still or a video; the result arrives in onActivityResult under
 * the given request code.
 */
package com.fenralia.app.newsmodule.fragment.ugc

import android.app.Activity
import android.content.Intent
import android.provider.MediaStore

/**
 * Opens the camera for a photo (photo true) or a video; the result comes back with the request code.
 */
fun Activity.useCamera(requestCode: Int, photo: Boolean) {
    startActivityForResult(Intent(if (photo) MediaStore.ACTION_IMAGE_CAPTURE else MediaStore.ACTION_VIDEO_CAPTURE), requestCode)
}
