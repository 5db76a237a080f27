package com.pribelio.vvideomakeervideoeffects.Halper_sps;

/**
 * The list side of a drag: SimpleItemTouchHelperCallbackSPS reports each move, a swipe and the end
 * of the drag.
 */
public interface SPSItemTouchHelperAdapter {

    boolean onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

    void onDragClosed();
}
