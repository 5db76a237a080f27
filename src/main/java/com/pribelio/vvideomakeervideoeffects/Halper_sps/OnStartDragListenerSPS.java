package com.pribelio.vvideomakeervideoeffects.Halper_sps;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Asks the screen's ItemTouchHelper to start dragging a cell (Arrange starts it on a long click).
 */
public interface OnStartDragListenerSPS {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
