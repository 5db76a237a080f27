package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.content.Context;
import android.os.CountDownTimer;

import com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps.ImpSPSHelper;

/**
 * Countdown that drives customProgress4 of the gallery activity. j is the remaining time in
 * milliseconds.
 */
class SPSGalleryActivity$1 extends CountDownTimer {
    final SPSGalleryActivity galleryActivity;
    final Context context;

    SPSGalleryActivity$1(SPSGalleryActivity activity, long millisInFuture, long countDownInterval, Context context) {
        super(millisInFuture, countDownInterval);
        this.galleryActivity = activity;
        this.context = context;
    }

    @Override
    public void onTick(long j) {
        // Progress counts down in seconds. For example, j = 3400 gives 3.4 and the label "3".
        this.galleryActivity.customProgress4.setProgress(((float) j) / 1000.0f);
        this.galleryActivity.customProgress4.setText("" + Math.round(((double) j) / 1000.0d));
    }

    @Override
    public void onFinish() {
        this.galleryActivity.customProgress4.setMaxValue(0.0f);
        this.galleryActivity.customProgress4.setVisibility(8);
        // This records one count for the package, and only when the countdown runs out. A
        // cancelled CountDownTimer never reaches onFinish.
        new ImpSPSHelper(this.context).addCountt(this.galleryActivity.getPackageName(), 1);
    }
}
