/*
 * Tells whether the app holds write access to external storage.
 */
package com.fenralia.app.assembly.util

import android.Manifest
import android.content.Context
import androidx.core.content.ContextCompat

object PermissionKit {
    /**
     * 0 is PackageManager.PERMISSION_GRANTED.
     */
    fun hasExternalStoragePermission(context: Context): Boolean =
        ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == 0
}
