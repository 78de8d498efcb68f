package com.veltarex.fontsnow.util

interface ItemMoveListener {
    /** Called for each step of a drag. */
    fun onMove(oldPosition: Int, currentPosition: Int)

    /** Called once when the dragged row is dropped, with where it started and where it ended. */
    fun onReallyMoved(oldPosition: Int, newPosition: Int)
}
