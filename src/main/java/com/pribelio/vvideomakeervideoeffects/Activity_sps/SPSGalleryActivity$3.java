package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;

class SPSGalleryActivity$3 implements Runnable {
    final SPSGalleryActivity galleryActivity;

    SPSGalleryActivity$3(SPSGalleryActivity activity) {
        this.galleryActivity = activity;
    }

    @Override
    public void run() {
        // The GIF-maker flow first copies images in the background behind the download dialog.
        // Every other flow goes straight to next().
        if (this.galleryActivity.isFromGIFMaker) {
            // Created here so the directory exists before the copy task starts.
            if (!SPSFileUtils.TEMP_VIDEO_DIRECTORY.exists()) {
                SPSFileUtils.TEMP_VIDEO_DIRECTORY.mkdirs();
            }
            this.galleryActivity.downloadDialog.show();
            this.galleryActivity.new copyImageINBackgroundSPS().execute(new String[]{""});
            return;
        }
        this.galleryActivity.next();
    }
}
