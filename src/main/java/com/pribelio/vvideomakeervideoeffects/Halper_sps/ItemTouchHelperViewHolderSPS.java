package com.pribelio.vvideomakeervideoeffects.Halper_sps;

/**
 * A cell told when it is picked up for a drag and when it is let go.
 */
public interface ItemTouchHelperViewHolderSPS {

    void onItemSelected();

    void onItemClear();
}
