/*
 * Shows the dashboard. It places a banner ad through AdsGlobalClassEveryTimeSPS and, once the
 * banner reports success, runs a countdown ring for a configured number of seconds and records a
 * count through ImpSPSHelper when the countdown ends. The create-video button shows a full-screen
 * loading dialog while a rewarded ad loads. The dashboard opens HomeSPSActivity and finishes
 * itself after the ad is closed or when loading fails. Stopping or destroying the activity cancels
 * the countdown.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps.ImpSPSHelper;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.SPSadmobCloseEvent;
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.CircleProgressBarSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager;

public class SPSDashboardActivity extends AppCompatActivity {

    /**
     * Stays null until the banner reports success, which is why stopProgress checks it first.
     */
    CountDownTimer mCountDownTimer;
    CircleProgressBarSPS customProgress4;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);

        SPSMyPreferenceManager myPref = new SPSMyPreferenceManager(SPSDashboardActivity.this);
        LinearLayout adViewLay = findViewById(R.id.adViewLayout);
        ImageView imgOverlay = findViewById(R.id.Image_overlayadview);
        AdsGlobalClassEveryTimeSPS adsGlobalClassEveryTimeSPS = new AdsGlobalClassEveryTimeSPS();
        // Of the three callbacks only setSuccess acts, so the countdown never starts when the
        // banner fails.
        adsGlobalClassEveryTimeSPS.showBannerAd(SPSDashboardActivity.this, new SPSadmobCloseEvent() {
            @Override
            public void setAdmobCloseEvent() {

            }

            @Override
            public void setSuccess() {
                startTimer(SPSDashboardActivity.this);
            }

            @Override
            public void setFailed() {

            }
        }, myPref.getGBannerID(), adViewLay, imgOverlay);

        AppCompatButton btnCreateVideo = findViewById(R.id.btnCreateVideo);
        btnCreateVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPSUtils.getInstance().animationPopUp(v);
                showRewardVideo();
            }
        });
    }

    public void showRewardVideo() {

        SharedPreferences sharedPreferences = getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE);
        // The rewarded ad unit id is read from the shared preference file under the key "rid".
        String rewardedId = sharedPreferences.getString("rid", "");

        final Dialog dialog = new Dialog(SPSDashboardActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        final RewardedAd rewardedAd = new RewardedAd(SPSDashboardActivity.this, rewardedId);

        View view = LayoutInflater.from(SPSDashboardActivity.this).inflate(R.layout.dialog_video_kdl_ad_loading, null);

        dialog.setContentView(view);
        // Not cancelable, so Back cannot close the dialog while loading; both load callbacks
        // dismiss it.
        dialog.setCancelable(false);
        dialog.getWindow()
                .setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow()
                .setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        rewardedAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                // The dialog is dismissed only while it is showing, so it is not dismissed a
                // second time.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // When the ad reports loaded but isLoaded is false, the dialog is already gone and
                // the user stays on the dashboard.
                if (rewardedAd.isLoaded()) {
                    rewardedAd.show(SPSDashboardActivity.this, new RewardedAdCallback() {
                        @Override
                        public void onRewardedAdClosed() {
                            super.onRewardedAdClosed();

                            Intent intent = new Intent(SPSDashboardActivity.this, HomeSPSActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onUserEarnedReward(RewardItem reward) {
                        }
                    });
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                super.onRewardedAdFailedToLoad(loadAdError);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                Intent intent = new Intent(SPSDashboardActivity.this, HomeSPSActivity.class);
                startActivity(intent);
                finish();
            }
        });
    }

    private void startTimer(Context context)
    {
        SharedPreferences sharedPreferences = getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE);
        String strAppId = sharedPreferences.getString("apppid", "");
        String strbannerId = sharedPreferences.getString("banner", "");
        // Countdown length in seconds, defaulting to 5 when "tAll" was never saved.
        int timeAll = sharedPreferences.getInt("tAll", 5);

         customProgress4 = findViewById(R.id.custom_progress4);
        // The ring is shown, and the countdown started, only when both the app id and the banner
        // id are non-empty.
        customProgress4.setVisibility((strAppId.equals("") || strbannerId.equals(""))?View.INVISIBLE:View.VISIBLE);

        if (!(strAppId.equals("") || strbannerId.equals(""))) {
            customProgress4.setMaxValue(timeAll);
            customProgress4.setProgress(0);
            // Counts down timeAll seconds in one-second ticks. With the default 5, ticks arrive at
            // about 5, 4, 3, 2 and 1 seconds left, and the ring shows "5" down to "1". Math.round
            // turns a remaining 4.998 s into "5".
            mCountDownTimer = new CountDownTimer(timeAll * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Progress is the remaining time, so the ring drains from the max set above
                    // toward zero.
                    customProgress4.setProgress(millisUntilFinished / 1000.0f);
                    customProgress4.setText("" + Math.round(millisUntilFinished / 1000.0));

                }

                @Override
                public void onFinish() {
                    customProgress4.setMaxValue(0);
                    customProgress4.setVisibility(View.GONE);

                    // Runs only if the countdown completes; leaving the screen first cancels it,
                    // and then no count is recorded.
                    new ImpSPSHelper(context).addCountt(getPackageName(), 1);
                }
            }.start();
        }

    }

    private void stopProgress() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            // The ring is hidden only when a timer existed; otherwise its visibility is left as
            // startTimer set it.
            customProgress4.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        // Cancels on stop as well as on destroy, so the countdown does not keep running while the
        // dashboard is hidden.
        stopProgress();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopProgress();
        super.onDestroy();
    }
}
