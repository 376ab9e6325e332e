/*
 * The function object is handed to Anko's doAsync. invoke writes the bitmap to a timestamped file
 * and asks the media scanner to index it. Then, on the UI thread, it shows a done or fail toast
 * and dismisses the popup either way.
 */
package com.fenralia.app.newsmodule.view

import android.graphics.Bitmap
import android.media.MediaScannerConnection
import android.os.Environment
import android.widget.PopupWindow
import com.fenralia.app.newsmodule.R
import com.fenralia.app.newsmodule.utils.ToastUtil
import org.jetbrains.anko.AnkoAsyncContext
import org.jetbrains.anko.uiThread
import java.io.File
import java.io.FileOutputStream

/**
 * Saves the bitmap as a PNG in the device's pictures (run by doAsync, off the UI thread), then tells
 * the user on the UI thread and closes the popup.
 */
class SaveImageTask(private val bitmap: Bitmap?, private val pop: PopupWindow) : (AnkoAsyncContext<PosterShareGridPopX>) -> Unit {
    override fun invoke(async: AnkoAsyncContext<PosterShareGridPopX>) {
        val context = pop.contentView.context
        val file = bitmap?.let {
            try {
                val dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).apply { mkdirs() }
                // The millisecond time in the name keeps repeated saves from overwriting each
                // other.
                File(dir, "poster_${System.currentTimeMillis()}.png").also { f ->
                    FileOutputStream(f).use { out -> it.compress(Bitmap.CompressFormat.PNG, 100, out) }
                    MediaScannerConnection.scanFile(context, arrayOf(f.path), null, null)
                }
            } catch (e: Exception) {
                // Any failure here, such as an unwritable folder, gives null and so the fail
                // toast; a null bitmap does the same.
                null
            }
        }
        async.uiThread {
            ToastUtil.show(context, if (file != null) context.getString(R.string.save_image_done) else context.getString(R.string.save_image_fail))
            pop.dismiss()
        }
    }
}
