package com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.interfaces_sps;

/**
 * Told which filter (its CGE rule, "" for none) was picked in a filter list.
 */
public interface FilterSPSListener {
    void onFilterSelected(String filterName);
}
