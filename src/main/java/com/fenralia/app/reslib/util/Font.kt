/*
 * The raw font is copied to font.ttf in the cache directory only when that file is absent, and
 * each call builds a new Typeface from the file, so an older copy stays in use.
 */
package com.fenralia.app.reslib.util

import android.graphics.Typeface
import android.widget.TextView
import com.fenralia.app.reslib.R
import java.io.File

/**
 * Sets the app's own font (res/raw/font.ttf) on a text when use_custom_font is "1".
 */
fun setTextViewFont(view: TextView) {
    val context = view.context
    if (context.getString(R.string.use_custom_font) != "1") return
    val file = File(context.cacheDir, "font.ttf")
    if (!file.exists()) context.resources.openRawResource(R.raw.font).use { input -> file.outputStream().use { input.copyTo(it) } }
    view.typeface = Typeface.createFromFile(file)
}
