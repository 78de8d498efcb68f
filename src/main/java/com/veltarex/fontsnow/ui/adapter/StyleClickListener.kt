/*
 * Callbacks for a tap on a style row and for its delete action.
 */
package com.veltarex.fontsnow.ui.adapter

import com.veltarex.fontsnow.data.model.Style

interface StyleClickListener {

    fun onStyleClick(style: Style, position: Int)
    fun onDeleteClick(style: Style, position: Int)
}
