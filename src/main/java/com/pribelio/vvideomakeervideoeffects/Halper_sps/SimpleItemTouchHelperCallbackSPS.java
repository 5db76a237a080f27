/*
 * Connects RecyclerView's ItemTouchHelper to an SPSItemTouchHelperAdapter. Each move step is
 * passed on as adapter positions, and a dragged cell that implements ItemTouchHelperViewHolderSPS
 * is told when it is picked up and when it is dropped. clearView runs after each drag settles and
 * then calls onDragClosed. This gives the adapter one point to act after a whole drag, not after
 * every step.
 */
package com.pribelio.vvideomakeervideoeffects.Halper_sps;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Drag in all four directions for a grid, no swipe. The drag is started by the adapter itself (long
 * click through OnStartDragListenerSPS), so the helper's own long-press drag is off.
 */
public class SimpleItemTouchHelperCallbackSPS extends ItemTouchHelper.Callback {

    private final SPSItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallbackSPS(SPSItemTouchHelperAdapter adapter) {
        this.mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        int dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder source, @NonNull RecyclerView.ViewHolder target) {
        // The returned value tells ItemTouchHelper whether the move took place, so a true result
        // should mean the adapter has already reordered its data.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(@NonNull RecyclerView.ViewHolder viewHolder, int direction) {
        // Reached only when swipe flags are set; getMovementFlags passes 0 for them.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The idle state arrives when a drag ends, often with a null holder. The instanceof check
        // also filters out null.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchHelperViewHolderSPS) {
            ((ItemTouchHelperViewHolderSPS) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(@NonNull RecyclerView recyclerView, @NonNull RecyclerView.ViewHolder viewHolder) {
        // The superclass resets the view's drag state first; then the cell and the adapter are
        // told that the drag is over.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolderSPS) {
            ((ItemTouchHelperViewHolderSPS) viewHolder).onItemClear();
        }
        mAdapter.onDragClosed();
    }
}
