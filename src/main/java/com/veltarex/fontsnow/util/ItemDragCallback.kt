/*
 * Holds the first and last positions of one drag in two fields. onMove records the start once and
 * the latest target on every step. clearView reports the pair at the drop and then resets both
 * fields, so each drag starts from NO_POSITION. Long press and swipe are off, so the caller must
 * start every drag itself.
 */
package com.veltarex.fontsnow.util

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.veltarex.fontsnow.ui.adapter.StyleAdapter

/**
 * Up and down drags started through ItemTouchHelper.startDrag: each step goes to onMove, the drop to
 * onReallyMoved once, with the start and end positions.
 */
class ItemDragCallback(private val itemMoveListener: ItemMoveListener) : ItemTouchHelper.Callback() {
    /**
     * NO_POSITION means no drag step has happened yet; the first onMove fills it in.
     */
    private var dragFrom = RecyclerView.NO_POSITION
    private var dragTo = RecyclerView.NO_POSITION

    override fun isLongPressDragEnabled() = false

    override fun isItemViewSwipeEnabled() = false

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)
    }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        // Set only on the first step, so later steps keep the original start. For example, moves
        // 0→1 then 1→2 leave dragFrom at 0 and dragTo at 2.
        if (dragFrom == RecyclerView.NO_POSITION) dragFrom = viewHolder.adapterPosition
        dragTo = target.adapterPosition
        itemMoveListener.onMove(viewHolder.adapterPosition, target.adapterPosition)
        // Returning true tells ItemTouchHelper the move was applied, so it keeps tracking the
        // dragged view.
        return true
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        // Marks a holder only when it leaves the idle state; clearing the mark happens in
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            (viewHolder as? StyleAdapter.ItemSelectedState)?.onItemSelected()
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        (viewHolder as? StyleAdapter.ItemSelectedState)?.onItemClear()
        // A row picked up and dropped without any step leaves both fields at NO_POSITION, so no
        // move is reported.
        if (dragFrom != RecyclerView.NO_POSITION && dragTo != RecyclerView.NO_POSITION) {
            itemMoveListener.onReallyMoved(dragFrom, dragTo)
        }
        dragFrom = RecyclerView.NO_POSITION
        dragTo = RecyclerView.NO_POSITION
    }
}
