/*
 * Stores and reads cached list text in the private news_cache preferences file. Saving does
 * nothing when the fragment has no context, and reading gives null when nothing was saved.
 */
package com.fenralia.app.newsmodule.utils

import android.content.Context
import androidx.fragment.app.Fragment

/**
 * The first page of each catalog's list, kept on the device to show before the network answers.
 */
fun saveData(fragment: Fragment, key: String?, data: String) {
    val context = fragment.context ?: return
    context.getSharedPreferences("news_cache", Context.MODE_PRIVATE).edit().putString(key, data).apply()
}

fun getData(context: Context, key: String?): String? =
    context.getSharedPreferences("news_cache", Context.MODE_PRIVATE).getString(key, null)
