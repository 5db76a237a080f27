/*
 * Plays one finished video passed in by path, lets the user pause and resume it by tapping, shares
 * it through the system chooser, and goes home once an interstitial closes. onCreate wires all of
 * this. The native ad's success callback starts a countdown ring, and the timer it creates is
 * shared with stopProgress, which onStop and onDestroy call to cancel it. The play icon's
 * visibility tracks the playback state through the prepared, completion, click and pause handlers.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps.ImpSPSHelper;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.NativeAdListenerSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.SPSadmobCloseEvent;
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.CircleProgressBarSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager;

/**
 * Shows the exported video (extra "videoPath"), shares it and goes home.
 */
public class SaveVideoActivitySPS extends AppCompatActivity {

    /**
     * Set only when startTimer gets past its id check; stopProgress treats null as no countdown
     * having started.
     */
    CountDownTimer mCountDownTimer;
    CircleProgressBarSPS customProgress4;
    private VideoView videoView;
    private ImageView icon_video_play_trim;

    /**
     * Shows the countdown ring for tAll seconds (default 5) once the native ad has loaded, when
     * both stored ids are non-empty.
     */
    private void startTimer(Context context) {
        // Missing keys default to "", so on a fresh install without stored ids the ring stays
        // invisible and no timer is made.
        SharedPreferences sharedPref = context.getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE);
        String appPId = sharedPref.getString("apppid", "");
        String nadId = sharedPref.getString("NADID", "");
        int tAll = sharedPref.getInt("tAll", 5);
        customProgress4 = findViewById(R.id.custom_progress4);
        if (appPId.equals("") || nadId.equals("")) {
            customProgress4.setVisibility(View.INVISIBLE);
            return;
        }
        customProgress4.setVisibility(View.VISIBLE);
        customProgress4.setMaxValue(tAll);
        customProgress4.setProgress(0);
        // Example: tAll 5 gives a 5000 ms timer ticking every 1000 ms, so the ring counts down
        // from about 5 before onFinish hides it.
        mCountDownTimer = new CountDownTimer(tAll * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is the remaining time in fractional seconds, so the ring empties as
                // time runs out. The label rounds, so 3999 ms shows 4.
                customProgress4.setProgress(millisUntilFinished / 1000F);
                customProgress4.setText("" + Math.round(millisUntilFinished / 1000D));
            }

            @Override
            public void onFinish() {
                // Max is reset to 0 and the ring is hidden before addCountt is called with this
                // package name and 2.
                customProgress4.setMaxValue(0);
                customProgress4.setVisibility(View.GONE);
                new ImpSPSHelper(context).addCountt(context.getPackageName(), 2);
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Cancels the countdown and hides the ring; it does nothing when startTimer never created a
     * timer.
     */
    private void stopProgress() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            customProgress4.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        stopProgress();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        // Cancelling first keeps onTick from touching the ring after the activity is gone;
        // playback is then released.
        stopProgress();
        if (videoView != null) {
            videoView.stopPlayback();
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity is shown, so a long video is not cut off by the
        // screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_save_video_sps);
        SPSMyPreferenceManager myPreferenceManager = new SPSMyPreferenceManager(this);

        // The countdown ring is tied to the ad: startTimer runs only from setNativeSuccess, and a
        // failed load starts nothing.
        new AdsGlobalClassEveryTimeSPS().showAndLoadGoogleNative(this, myPreferenceManager.nadId(),
                (FrameLayout) findViewById(R.id.container), true, 1, findViewById(R.id.ivOverOneView),
                new NativeAdListenerSPS() {
                    @Override
                    public void setNativeSuccess() {
                        startTimer(SaveVideoActivitySPS.this);
                    }

                    @Override
                    public void setNativeFailed() {

                    }
                });

        // VideoEditorActivitySPS passes the exported file under "videoPath".
        String videoPath = getIntent().getStringExtra("videoPath");

        TextView textTitle = findViewById(R.id.textTitle);
        // The title is drawn with a gradient shader that SPSUtils builds for this TextView,
        // applied straight to its paint.
        textTitle.getPaint().setShader(SPSUtils.getInstance().gradientText(textTitle));

        videoView = findViewById(R.id.videoViewSaved);
        icon_video_play_trim = findViewById(R.id.icon_video_play_trim);
        // A null path leaves the view without a source, so nothing prepares and the video never
        // starts. Share returns early in that case.
        if (videoPath != null) {
            videoView.setVideoPath(videoPath);
        }
        // Playback starts by itself once the file is prepared, and the play icon is hidden to
        // match.
        videoView.setOnPreparedListener(mp -> {
            mp.start();
            icon_video_play_trim.setVisibility(View.GONE);
        });
        videoView.setOnCompletionListener(mp -> icon_video_play_trim.setVisibility(View.VISIBLE));
        // Returning true marks every playback error as handled, so VideoView shows no error
        // dialog.
        videoView.setOnErrorListener((mp, what, extra) -> true);
        // Tapping the video toggles between play and pause and keeps the icon in step with the new
        // state.
        videoView.setOnClickListener(v -> {
            if (videoView.isPlaying()) {
                videoView.pause();
                icon_video_play_trim.setVisibility(View.VISIBLE);
            } else {
                videoView.start();
                icon_video_play_trim.setVisibility(View.GONE);
            }
        });
        // The icon only starts playback; pausing is done by tapping the video itself.
        icon_video_play_trim.setOnClickListener(v -> {
            videoView.start();
            icon_video_play_trim.setVisibility(View.GONE);
        });

        findViewById(R.id.ivBack).setOnClickListener(v -> onBackPressed());

        findViewById(R.id.ivHome).setOnClickListener(v -> {
            // Home opens when the interstitial reports it was closed.
            new AdsGlobalClassEveryTimeSPS().showIntrestrialAds(this, new SPSadmobCloseEvent() {
                @Override
                public void setAdmobCloseEvent() {
                    Intent intent = new Intent(SaveVideoActivitySPS.this, HomeSPSActivity.class);
                    // CLEAR_TOP with SINGLE_TOP reuses a Home instance already on the back stack
                    // and removes the screens above it; finish then also closes this one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void setSuccess() {

                }

                @Override
                public void setFailed() {

                }
            }, myPreferenceManager.fId());
        });

        findViewById(R.id.ivShare).setOnClickListener(v -> {
            // With no path there is nothing to scan or share.
            if (videoPath == null) {
                return;
            }
            try {
                // The file is scanned first so the share gets a media Uri instead of a raw path.
                MediaScannerConnection.scanFile(getApplicationContext(), new String[]{videoPath}, null,
                        (path, uri) -> {
                            // Built inside the scan callback, so the stream extra carries the Uri
                            // the scanner returned for this path.
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("video/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(shareIntent, "Share With"));
                        });
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back simply closes this screen, with no ad and no confirmation.
        finish();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pausing on leave and showing the icon means that coming back does not resume playback;
        // the user taps to continue.
        if (videoView != null && videoView.isPlaying()) {
            videoView.pause();
            icon_video_play_trim.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Hands this activity to AdsGlobalClassEveryTimeSPS on every resume, before the superclass
        // resume runs.
        AdsGlobalClassEveryTimeSPS.setAdShowDialog(this);
        super.onResume();
    }
}
