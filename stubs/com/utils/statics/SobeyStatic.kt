/*
 * Stand-in for the sobey statistics SDK: records each reported log.
 */
package com.utils.statics

import android.content.Context

object SobeyStatic {
    val logs = mutableListOf<List<String?>>()

    fun reportLog(context: Context, id: String?, title: String?, content: String?, type: String?) {
        logs.add(listOf(id, title, content, type))
    }
}
