/*
 * Maps a widget code through a fixed table. For example, widgetHammerType(14) returns 1014, while
 * a code not in the table, e.g. 31, comes back as 31.
 */
package com.fenralia.app.model.news.kt

/**
 * Widget codes below 1000 come from the hammer CMS; this maps them to the app's own widget types.
 * Codes that the app shows under the same number pass through unchanged.
 */
object TypeX {
    private val hammerWidgets = mapOf(14 to 1014)

    fun widgetHammerType(widget: Int): Int = hammerWidgets[widget] ?: widget
}
