/*
 * Shows a chosen video in a preview player, then on request runs FFmpeg to write a reversed copy
 * into the temporary video directory, with the audio either reversed or dropped. onCreate reads
 * the input path from the launching intent, measures its duration, wires up the player and builds
 * a progress dialog that cannot be cancelled. The next button builds an argument list and hands it
 * to execFFmpegBinary, which runs on a background thread and turns FFmpeg statistics into a
 * percentage of the measured duration. On success the editor screen is relaunched with the output
 * path and this screen finishes. On failure a toast is shown and preview playback resumes.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.VideoSPSControl;
import com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps.ImpSPSHelper;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.NativeAdListenerSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.SPSadmobCloseEvent;
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.CircleProgressBarSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Its own back and next buttons share the onClick below; the video view and the play icon use
 * listeners of their own.
 */
public class VideoReverseSPSActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "VideoReverseActivity";
    /**
     * Built once in onCreate and reused for every run; it is shown just before FFmpeg starts and
     * dismissed by both outcomes in execFFmpegBinary.
     */
    private Dialog downloadDialog;
    private ImageView imageBack, imageNext;
    public CheckBox checkReverseAudio;
    /**
     * videoInputPath comes from the intent extra VideoPath; videoOutputPath is set fresh on each
     * run and is what the editor receives on success.
     */
    public String videoInputPath, videoOutputPath;

    public VideoView videoView;
    private ImageView icon_video_play_trim;
    public RelativeLayout mRelativeLayout;
    /**
     * Measured once in onCreate and used as the divisor for the progress percentage; it stays 0 if
     * there was no intent.
     */
    private long durationInMs;
    private ProgressBar progressBarDownload;
    public TextView textProgress, textProgressEnd, textTitle;
    private TextView textCancel;
    /**
     * Created only when both ad preferences are set and otherwise stays null, which stopProgress
     * depends on.
     */
    CountDownTimer mCountDownTimer;
    CircleProgressBarSPS customProgress4;

    /**
     * Called only from the banner's success callback. Reads the app id, the banner id and the
     * countdown length in seconds (default 5) from shared preferences, and runs the ring only when
     * both ids are non-empty.
     */
    private void startTimer(final Context context) {
        SharedPreferences prefs = getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE);
        String apppid = prefs.getString("apppid", "");
        String banner = prefs.getString("banner", "");
        int tAll = prefs.getInt("tAll", 5);
        customProgress4 = findViewById(R.id.custom_progress4);
        // This check and the one below mirror each other, so the ring is visible exactly when the
        // timer runs.
        if (apppid.equals("") || banner.equals("")) {
            customProgress4.setVisibility(View.INVISIBLE);
        } else {
            customProgress4.setVisibility(View.VISIBLE);
        }

        if (!apppid.equals("") && !banner.equals("")) {
            customProgress4.setMaxValue(tAll);
            customProgress4.setProgress(0);
            // Counts down tAll seconds in steps of one second; with the default of 5 this is a
            // 5000 ms timer.
            mCountDownTimer = new CountDownTimer(tAll * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The ring takes fractional seconds while the label is rounded, so 3980 ms
                    // left gives progress 3.98 and the label 4.
                    customProgress4.setProgress(millisUntilFinished / 1000f);
                    customProgress4.setText("" + Math.round(millisUntilFinished / 1000.0));
                }

                @Override
                public void onFinish() {

                    // Runs only if the timer was not cancelled first, so a screen stopped early
                    // writes no count.
                    customProgress4.setMaxValue(0);
                    customProgress4.setVisibility(View.GONE);
                    ImpSPSHelper myDbHelper = new ImpSPSHelper(context);
                    myDbHelper.addCountt(getPackageName(), 1);
                }
            }.start();
        }
    }

    /**
     * Does nothing when no timer was ever started; in that case customProgress4 may not have been
     * looked up yet, since only startTimer assigns it.
     */
    private void stopProgress() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            customProgress4.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        // Leaving the screen cancels the countdown, so its finish step and count write do not run
        // in the background.
        stopProgress();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopProgress();
        super.onDestroy();
    }


    /**
     * Order matters: the layout must be set before any findViewById, and the dialog's views can
     * only be looked up after the dialog's own setContentView.
     */
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.sps_activity_video_reverse);
        SPSMyPreferenceManager eAppPrefence = new SPSMyPreferenceManager(this);
        AdsGlobalClassEveryTimeSPS global = new AdsGlobalClassEveryTimeSPS();

        // Only a successful banner load starts the countdown ring; the close and failure events
        // are ignored.
        global.showBannerAd(this, new SPSadmobCloseEvent() {
            @Override
            public void setAdmobCloseEvent() {

            }

            @Override
            public void setSuccess() {
                startTimer(VideoReverseSPSActivity.this);
            }

            @Override
            public void setFailed() {

            }
        }, eAppPrefence.getGBannerID(), findViewById(R.id.adViewLayout), findViewById(R.id.Image_overlayadview));


        Intent intent = getIntent();
        if (intent != null) {
            videoInputPath = intent.getStringExtra("VideoPath");
            // The path is parsed as a Uri only to measure the duration; the player and FFmpeg use
            // the raw string.
            Uri uri = Uri.parse(videoInputPath);
            durationInMs = VideoSPSControl.getDuration(this, uri);
        }

        TextView tvTitle = findViewById(R.id.textTitle);
        tvTitle.getPaint().setShader(SPSUtils.getInstance().gradientText(tvTitle));
        icon_video_play_trim = findViewById(R.id.icon_video_play_trim);
        videoView = findViewById(R.id.videoview);
        mRelativeLayout = findViewById(R.id.videoLayout);
        videoView.setVideoPath(videoInputPath);

        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Fits the video inside the layout while keeping its aspect ratio. A 1920x1080
                // video (ratio about 1.78) in a 1080x1200 layout (0.9) is wider than the layout,
                // so it gets width 1080 and height 1080/1.78, about 607. A taller video is matched
                // to the layout's height instead.
                float videoRatio = mp.getVideoWidth() / (float) mp.getVideoHeight();
                int width = mRelativeLayout.getWidth();
                int height = mRelativeLayout.getHeight();
                float layoutRatio = width / (float) height;
                ViewGroup.LayoutParams videoViewParams = videoView.getLayoutParams();
                if (videoRatio > layoutRatio) {
                    videoViewParams.width = width;
                    videoViewParams.height = (int) (width / videoRatio);
                } else {
                    videoViewParams.width = (int) (videoRatio * height);
                    videoViewParams.height = height;
                }
                videoView.setLayoutParams(videoViewParams);
                // Playback starts on its own once the video is prepared, so the play icon is
                // hidden here.
                videoView.start();
                icon_video_play_trim.setVisibility(View.GONE);
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.pause();
                // Shows the play icon again so that a tap on it restarts playback.
                icon_video_play_trim.setVisibility(View.VISIBLE);
            }
        });

        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the video toggles playback and keeps the play icon visible exactly
                // while the video is paused.
                if (videoView.isPlaying()) {
                    videoView.pause();
                    icon_video_play_trim.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    icon_video_play_trim.setVisibility(View.GONE);
                }
            }
        });

        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and the completion listener is not called.
                Log.e(TAG, " videoView setOnErrorListener(: " + what);
                return true;
            }
        });

        icon_video_play_trim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.start();
                icon_video_play_trim.setVisibility(View.GONE);
            }
        });

        imageBack = findViewById(R.id.imageBack);
        imageNext = findViewById(R.id.imageNext);
        checkReverseAudio = findViewById(R.id.check_rev_audio);

        imageBack.setOnClickListener(this);
        imageNext.setOnClickListener(this);


        // Full-screen and transparent, and it cannot be closed by touching outside or by the back
        // key, so it stays up while FFmpeg runs until execFFmpegBinary dismisses it.
        downloadDialog = new Dialog(VideoReverseSPSActivity.this);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.dialog_download_sps);
        downloadDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);


        // The native ad is placed inside the progress dialog's container, so it is seen during
        // encoding.
        global.showAndLoadGoogleNative(this, eAppPrefence.nadId(), downloadDialog.findViewById(R.id.container), true, 1, downloadDialog.findViewById(R.id.ivOverOneView), new NativeAdListenerSPS() {
            @Override
            public void setNativeSuccess() {

            }

            @Override
            public void setNativeFailed() {
            }
        });


        textProgress = downloadDialog.findViewById(R.id.textProgress);
        progressBarDownload = downloadDialog.findViewById(R.id.progressBarDownload);
        textProgressEnd = downloadDialog.findViewById(R.id.textProgressEnd);
        textCancel = downloadDialog.findViewById(R.id.textCancel);
        TextView textTitle = downloadDialog.findViewById(R.id.textTitle);
        // The cancel option stays hidden; the counters start at 0 and only the statistics callback
        // moves them.
        textCancel.setVisibility(View.GONE);
        textTitle.setText("Please Wait....");
        textProgress.setText("0%");
        textProgressEnd.setText("0" + "/" + "100");
        progressBarDownload.setProgress(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageBack:
                onBackPressed();
                break;
            case R.id.imageNext:
                // Click handlers run on the UI thread, so runOnUiThread executes this Runnable at
                // once instead of posting it.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Pauses the preview and shows the play icon while the reversed copy is
                        // made.
                        if (videoView != null) {
                            videoView.pause();
                            icon_video_play_trim.setVisibility(View.VISIBLE);
                        }
                        if (!SPSFileUtils.TEMP_VIDEO_DIRECTORY.exists()) {
                            SPSFileUtils.TEMP_VIDEO_DIRECTORY.mkdirs();
                        }
                        // A millisecond timestamp in the name gives each run its own output file,
                        // such as temp_<millis>.mp4.
                        videoOutputPath = new File(SPSFileUtils.TEMP_VIDEO_DIRECTORY, "temp_" + (System.currentTimeMillis()) + ".mp4").getAbsolutePath();
                        try {
                            // Both option strings reverse the frames and re-encode at 25 fps with
                            // a fixed 5000k rate. This one also reverses the audio with areverse,
                            // while the other drops the audio with -an. The trailing space here
                            // leaves an empty last token, which String.split discards.
                            String outputformat = "-vf reverse -af areverse -r 25 -b:v 5000k -minrate 5000k -maxrate 5000k -vcodec mpeg4 -ab 48000 -ac 2 -ar 22050 -c:v libx264 -preset superfast ";
                            String cmd;
                            if (checkReverseAudio.isChecked()) {
                                cmd = outputformat;
                                Log.e(TAG, "audio with video");
                            } else {
                                cmd = "-vf reverse -an -r 25 -b:v 5000k -minrate 5000k -maxrate 5000k -vcodec mpeg4 -ab 48000 -ac 2 -ar 22050 -c:v libx264 -preset superfast";
                                Log.e(TAG, "video only");
                            }
                            // Each space-separated option becomes one FFmpeg argument; the input
                            // and output paths are arguments of their own, spaces and all.
                            List<String> args = new ArrayList<>(Arrays.asList("-i", videoInputPath));
                            args.addAll(Arrays.asList(cmd.split(" ")));
                            args.add(videoOutputPath);
                            String[] command = args.toArray(new String[0]);

                            if (command.length != 0) {
                                // The dialog is shown before the thread starts, so it is already
                                // up when the first progress update arrives.
                                downloadDialog.show();
                                execFFmpegBinary(command);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * Runs FFmpeg on a new thread so that the blocking call does not stall the UI; every change to
     * a view goes back through runOnUiThread.
     */
    public void execFFmpegBinary(final String[] command) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Resetting the statistics keeps values from an earlier run from being reported
                // for this one.
                Config.resetStatistics();
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics statistics) {
                        int duration = (int) durationInMs;
                        int encodedTime = statistics.getTime();
                        // The percentage is the encoded time times 100 divided by the duration,
                        // both taken as milliseconds: 2500 of 10000 gives 25. Values above 100 are
                        // skipped, so the bar never passes full.
                        final int progressInPercentage = encodedTime * 100 / duration;
                        if (progressInPercentage <= 100) {
                            runOnUiThread(() -> {
                                textProgress.setText(progressInPercentage + "%");
                                textProgressEnd.setText(progressInPercentage + "/" + "100");
                                progressBarDownload.setProgress(progressInPercentage);
                            });
                        }
                    }
                });
                // Blocks until FFmpeg ends and returns its exit code; only
                // Config.RETURN_CODE_SUCCESS leads on to the editor.
                int rc = FFmpeg.execute(command);
                // The callback is global: dropped once the run ends, so it holds this screen no longer.
                Config.enableStatisticsCallback(null);
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    runOnUiThread(() -> {
                        // Finishes the editor screen first when its static field holds one, so
                        // that only one editor is open on the new output.
                        if (VideoEditorActivitySPS.videoEditorActivity != null) {
                            VideoEditorActivitySPS.videoEditorActivity.finish();
                        }
                        downloadDialog.dismiss();
                        Intent intent = new Intent(VideoReverseSPSActivity.this, VideoEditorActivitySPS.class);
                        intent.putExtra("VideoPath", videoOutputPath);
                        startActivity(intent);
                        // This screen finishes after the launch, so going back from the editor
                        // does not return here.
                        finish();
                    });

                } else {
                    runOnUiThread(() -> {
                        Toast.makeText(getApplicationContext(), "Something went to be wrong, Please try again!", Toast.LENGTH_LONG).show();
                        downloadDialog.dismiss();

                        // After a failure the dialog closes and the preview resumes, which leaves
                        // the next button ready for another try.
                        if (videoView != null) {
                            videoView.start();
                            icon_video_play_trim.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Back only finishes this screen, whether it comes from the system back key or from the back
     * image.
     */
    public void onBackPressed() {
        finish();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming restarts the preview and pausing stops it below, each keeping the play icon in
        // step.
        if (videoView != null) {
            videoView.start();
            icon_video_play_trim.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (videoView != null) {
            videoView.pause();
            icon_video_play_trim.setVisibility(View.VISIBLE);
        }
    }

}
