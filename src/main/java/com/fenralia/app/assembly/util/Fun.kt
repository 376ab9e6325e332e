/*
 * Small top-level helpers for fastjson lists, sized image addresses, Glide loading and centred
 * toasts.
 */
package com.fenralia.app.assembly.util

import com.alibaba.fastjson.JSON

/**
 * A JSON array read as a list of beans (fastjson).
 */
fun <T> jsonToArrayList(json: String, clazz: Class<T>): ArrayList<T> = ArrayList(JSON.parseArray(json, clazz))

/**
 * The address of the image at a size (0 leaves that side free), for image stores that resize.
 */
fun createSizeUrl(context: android.content.Context, width: Int, height: Int, url: String?): String? {
    // A null or empty address is returned unchanged.
    if (url.isNullOrEmpty()) return url
    // Joins with & when the address already has a query, else with ?; e.g. "a.jpg" at 200 by 0
    // gives "a.jpg?width=200&height=0".
    return url + (if (url.contains("?")) "&" else "?") + "width=$width&height=$height"
}

/** Loads the image at the address into the view (Glide), the default image while it loads. */
fun android.widget.ImageView.load(url: String?) {
    com.bumptech.glide.Glide.with(context).load(url)
        .placeholder(com.fenralia.app.reslib.enums.AppFactoryGlobalConfig.getDefaultImageLoadDrawable()).into(this)
}

/** A toast in the middle of the screen, long or short. */
fun toastCenter(context: android.content.Context?, text: String?, long: Boolean) {
    // A null context shows nothing.
    context ?: return
    android.widget.Toast.makeText(context, text, if (long) android.widget.Toast.LENGTH_LONG else android.widget.Toast.LENGTH_SHORT)
        .apply { setGravity(android.view.Gravity.CENTER, 0, 0) }.show()
}

/** Loads the image at the address into the view (as ImageView.load). */
@JvmName("loadInto")
fun load(view: android.widget.ImageView, url: String?) = view.load(url)
