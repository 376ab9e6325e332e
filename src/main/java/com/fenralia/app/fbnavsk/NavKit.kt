/*
 * Looks up the system's status_bar_height dimension by name and sets it as the view's top padding,
 * keeping the other three sides.
 */
package com.fenralia.app.fbnavsk

import android.annotation.SuppressLint
import androidx.fragment.app.Fragment

/**
 * Pads the fragment's view by the status bar's height, so a page drawn under the bar starts below it.
 */
@SuppressLint("InternalInsetResource", "DiscouragedApi")
fun Fragment.navPaddingTopMatch() {
    // Before the view exists or after it is destroyed, nothing happens.
    val root = view ?: return
    val id = resources.getIdentifier("status_bar_height", "dimen", "android")
    // When the system has no such dimension, the top padding becomes 0.
    val top = if (id > 0) resources.getDimensionPixelSize(id) else 0
    root.setPadding(root.paddingLeft, top, root.paddingRight, root.paddingBottom)
}
