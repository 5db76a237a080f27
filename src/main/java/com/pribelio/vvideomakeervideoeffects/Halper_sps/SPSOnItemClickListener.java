package com.pribelio.vvideomakeervideoeffects.Halper_sps;

/**
 * A tap on the cell at a position (SPSTransitionAdapter).
 */
public interface SPSOnItemClickListener {

    void onItemClick(int position);
}
