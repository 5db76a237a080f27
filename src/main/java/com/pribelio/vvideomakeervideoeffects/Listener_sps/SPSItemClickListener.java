package com.pribelio.vvideomakeervideoeffects.Listener_sps;

import android.view.View;

/**
 * Click and long click on a list cell, with the cell's position (FilterAdapterSPS.ViewSPSHolder).
 */
public interface SPSItemClickListener {

    void onClick(View view, int position, boolean isLongClick);
}
