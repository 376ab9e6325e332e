/*
 * A row holder that fills its item view with the given layout only when that view is an empty
 * ViewGroup, so a view that already has children keeps them. component is left for whoever binds
 * the row to set.
 */
package com.fenralia.app.newsmodule.adaptor.component

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.fenralia.app.model.component.ComponentItem

/**
 * A component's row: its layout is inflated into the (empty) item view, and it keeps its component.
 */
open class BaseComponentHolder(itemView: View, layoutId: Int) : RecyclerView.ViewHolder(itemView) {
    var component: ComponentItem? = null

    init {
        if (itemView is ViewGroup && itemView.childCount == 0) {
            // attachToRoot true adds the inflated layout as a child of the item view.
            LayoutInflater.from(itemView.context).inflate(layoutId, itemView, true)
        }
    }
}
