package com.pribelio.vvideomakeervideoeffects.Fragment_sps;

import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;

import java.io.File;

/**
 * My Creations, images tab: the same list as the videos tab, over SPSFileUtils.OUTPUT_DIRECTORY2.
 */
public class ImagesFragmentSPS extends SPSVideosFragment {

    @Override
    protected File getDirectory() {
        return SPSFileUtils.OUTPUT_DIRECTORY2;
    }
}
