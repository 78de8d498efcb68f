/*
 * Lets a row ask for a drag to start on its own view holder.
 */
package com.veltarex.fontsnow.util

import androidx.recyclerview.widget.RecyclerView

interface ItemDragListener {
    fun onStartDrag(viewHolder: RecyclerView.ViewHolder)
}
