/*
 * Trims a video chosen on an earlier screen: it reads the clip's length, hands the clip to a
 * trimmer view, and waits for that view to report start and end bounds through the listener
 * methods. When getPosition fires, it shows a full-screen progress dialog and runs FFmpeg on its
 * own thread to cut, rescale and optionally re-sound that span into a temporary MP4. On success it
 * opens the speed screen with the new file. The dialog and its progress views are built in
 * onCreate, so they must exist before any trim callback arrives. A banner, a native view in the
 * dialog and a countdown ring run alongside the trimming.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.pribelio.vvideomakeervideoeffects.Listener_sps.SPSOnTrimVideoListener;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps.ImpSPSHelper;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.NativeAdListenerSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.SPSadmobCloseEvent;
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.CircleProgressBarSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager;
import com.pribelio.vvideomakeervideoeffects.view_sps.K4LVideoTrimmerNewSPS;

import java.io.File;
import java.util.Formatter;

public class SPSVideoTrimmerActivity extends AppCompatActivity implements
        SPSOnTrimVideoListener {

    public TextView textTitle;
    public TextView textProgress;
    public TextView textProgressEnd;
    private TextView textCancel;
    private ProgressBar progressBarDownload;
    private Dialog downloadDialog;

    private K4LVideoTrimmerNewSPS mVideoTrimmer;
    /**
     * Clip length in milliseconds from the file's metadata; stays 0 when the metadata cannot be
     * read.
     */
    private int duration;
    public String videoInputPath;
    public String videoOutputPath;
    /**
     * Trim bounds formatted by stringForTime, written on each getPosition call.
     */
    public static String mStartPosition;
    public static String mEndPosition;
    /**
     * Static reference to the most recently created instance, cleared in onDestroy.
     */
    public static Activity activity;
    public static final String TAG = "VideoTrimmerActivity";

    /**
     * Converts milliseconds to h:mm:ss by truncating division, so partial seconds are dropped and
     * hours never wrap. For example, 3,725,400 ms gives 3725 s, which formats as 1:02:05.
     */
    public static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;

        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        return new Formatter().format("%d:%02d:%02d", hours, minutes, seconds).toString();
    }



    CircleProgressBarSPS customProgress4;
    CountDownTimer mCountDownTimer;

    /**
     * Shows a countdown ring only when both stored ids are non-empty. The ring runs from tAll
     * seconds (default 5) down to zero with a tick each second, then hides itself and adds one to
     * the count kept by ImpSPSHelper.
     */
    private void startTimer(final Context context) {
        SharedPreferences prefs = getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE);
        String apppid = prefs.getString("apppid","");
        String banner = prefs.getString("banner","");
        final int tAll  = prefs.getInt("tAll",5);
        customProgress4 = findViewById(R.id.custom_progress4);
        customProgress4.setVisibility((!apppid.equals("") && !banner.equals(""))? View.VISIBLE : View.INVISIBLE);
        if (apppid.equals("") || banner.equals("")) { // no stored ad ids: skip the countdown
            return;
        }
        customProgress4.setMaxValue(tAll);
        customProgress4.setProgress(0);
        mCountDownTimer = new CountDownTimer(tAll * 1000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {
                // The ring shows the remaining seconds as a fraction. For example, 4300 ms left
                // sets progress 4.3 and the label "4".
                customProgress4.setProgress((float) millisUntilFinished / 1000);
                customProgress4.setText("" + Math.round((double) millisUntilFinished / 1000));
            }

            @Override
            public void onFinish() {
                customProgress4.setMaxValue(0);
                customProgress4.setVisibility(View.GONE);
                new ImpSPSHelper(context).addCountt(getPackageName(), 1);
            }
        }.start();
    }

    /**
     * Acts only once a timer has been created, which also means customProgress4 has been looked
     * up. Called from onStop and onDestroy so the countdown stops once the screen leaves.
     */
    private void stopProgress() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            customProgress4.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        stopProgress();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopProgress();
        // Cleared only if it still points here, so a newer instance's reference is not wiped by an
        // older one being destroyed.
        if (activity == this) activity = null;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.sps_activity_video_trimmer);
        SPSMyPreferenceManager prefs = new SPSMyPreferenceManager(this);
        AdsGlobalClassEveryTimeSPS adsGlobalClass = new AdsGlobalClassEveryTimeSPS();
        // The countdown starts only after the banner reports success.
        adsGlobalClass.showBannerAd(this, new SPSadmobCloseEvent() {
                    @Override
                    public void setSuccess() {
                        startTimer(SPSVideoTrimmerActivity.this);
                    }

                    @Override
                    public void setFailed() {

                    }

                    @Override
                    public void setAdmobCloseEvent() {

                    }
                }, prefs.getGBannerID(),
                findViewById(R.id.adViewLayout), findViewById(R.id.Image_overlayadview));

        // The static field is assigned on every creation, so it points at the most recently created
        // instance until that one is destroyed.
        activity = SPSVideoTrimmerActivity.this;
        Intent extraIntent = getIntent();

        if (extraIntent != null) {
            // The path may be missing from the intent, which leaves videoInputPath null.
            videoInputPath = extraIntent.getStringExtra("VideoPath");
            Log.e(TAG, "recive Video Path: "+videoInputPath );
        }

        // The dialog cannot be dismissed by touch or back, so it stays up until the FFmpeg run
        // ends or an error arrives. Its views are looked up from the dialog, not the activity,
        // because they live in the dialog's layout.
        downloadDialog = new Dialog(this);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.dialog_download_sps);
        downloadDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
        adsGlobalClass.showAndLoadGoogleNative(this,
                prefs.nadId(),
                downloadDialog.findViewById(R.id.container),
                true,
                1,
                downloadDialog.findViewById(R.id.ivOverOneView), new NativeAdListenerSPS() {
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
        textCancel.setVisibility(View.GONE);

        textTitle = downloadDialog.findViewById(R.id.textTitle);
        textTitle.setText("Please Wait....");
        textProgress.setText("0%");
        textProgressEnd.setText("0/100");
        progressBarDownload.setProgress(0);

        // get video duration
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        // A null or unreadable path, or missing duration metadata, throws inside this block. The
        // exception is only logged and duration keeps its previous value. The retriever is
        // released in finally either way.
        try {
            retriever.setDataSource(videoInputPath);
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }

        // Without a path, the screen only shows a toast; no trimmer is set up and the screen stays
        // open.
        if (videoInputPath == null) {
            Toast.makeText(getApplicationContext(), "invalid_video_file", Toast.LENGTH_SHORT).show();
        } else {
            mVideoTrimmer = findViewById(R.id.videoTrimmer);
            if (mVideoTrimmer != null) {
                // Max and total duration are both the full length, so the whole clip can be
                // selected.
                mVideoTrimmer.setMaxDuration(duration);
                mVideoTrimmer.setTotalDuration(duration);
                mVideoTrimmer.setOnTrimVideoListener(SPSVideoTrimmerActivity.this);
                mVideoTrimmer.setVideoURI(Uri.parse(videoInputPath));
            }
        }

    }

    @Override
    public void onTrimStarted() {
        Log.e("xczbzxhjczvcxhv", "====>>>onTrimStarted");
    }

    @Override
    public void getResult(final Uri uri) {
        Log.e(TAG, "uri videoInputPath ::" + uri.toString());
        // Only closes the progress dialog; navigation happens in execFFmpegBinary instead.
        if (downloadDialog != null && downloadDialog.isShowing())
            downloadDialog.dismiss();

    }

    @Override
    public void cancelAction() {
        // Dismisses the dialog, releases the trimmer view and closes the screen.
        if (downloadDialog != null) downloadDialog.dismiss();
        if (mVideoTrimmer != null) mVideoTrimmer.destroy();
        finish();
    }

    /**
     * startMs and endMs are the trim bounds. The work is posted to the UI thread because it
     * shows a dialog.
     */
    @Override
    public void getPosition(final int startMs, final int endMs, final boolean isMute) {

        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // For example, startMs 5000 and endMs 65000 give "0:00:05" and "0:01:05".
                mStartPosition = stringForTime(startMs);
                mEndPosition = stringForTime(endMs);
                Log.e("xczbzxhjczvcxhv", "====>>>getPosition::" + (duration / 1000) + "::" + ((endMs - startMs) / 1000) + "::" + isMute + "::");

                // The dialog is shown before the command starts. executeCutVideoCommand returns at
                // once because FFmpeg runs on its own thread.
                downloadDialog.show();
                executeCutVideoCommand(startMs, endMs, isMute);
            }
        });
    }

    @Override
    public void onBackPressedActivity() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Alert!");
        builder.setMessage("If you leave this page your video will be lost.\n\nAre you sure want to Exit ?");
        // The positive choice runs cancelAction, which already calls finish; the dialog cannot be
        // dismissed by tapping outside it.
        builder.setCancelable(false)
                .setPositiveButton("Yes", (dialog, id) -> {
                    cancelAction();
                    finish();
                })
                .setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());

        final AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onError(final String message) {
        // The dialog is dismissed on the calling thread, and the toast is posted to the UI thread.
        downloadDialog.dismiss();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(SPSVideoTrimmerActivity.this, message, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Builds the FFmpeg argument list for the chosen span and passes it on. Seconds are truncated:
     * startMs 5800 and endMs 65000 give -ss 5 and -t 59 (59,200 ms / 1000). Because -ss comes
     * before -i, it seeks in the input. The scale keeps a 480-pixel width and picks an even height
     * that preserves the aspect ratio.
     */
    private void executeCutVideoCommand(int startMs, int endMs, boolean isMute) {

        if (!SPSFileUtils.TEMP_VIDEO_DIRECTORY.exists()) {
            SPSFileUtils.TEMP_VIDEO_DIRECTORY.mkdirs();
        }
        // The timestamp in the name makes each run write a new file. videoOutputPath is read again
        // when the run succeeds.
        File fileTemp = new File(SPSFileUtils.TEMP_VIDEO_DIRECTORY, "temp_" + System.currentTimeMillis() + ".mp4");
        videoOutputPath = fileTemp.getAbsolutePath();

        File audioFile = new File(SPSFileUtils.DIRECTORY_AUDIO, "mute_audio.mp3");
        String audioMute = audioFile.getAbsolutePath();

        String[] complexCommand;

        if (!isMute) {
            // Video is re-encoded with mpeg4 at 2,097,152 bit/s. Audio is written at 48,000 bit/s,
            // in stereo, at 22,050 Hz.
            complexCommand = new String[]{
                    "-ss", "" + startMs / 1000,
                    "-y",
                    "-i", videoInputPath,
                    "-t", "" + (endMs - startMs) / 1000,
                    "-filter:v",
                    "scale=480:-2",
                    "-vcodec", "mpeg4",
                    "-b:v", "2097152",
                    "-b:a", "48000",
                    "-ac", "2",
                    "-ar", "22050",
                    videoOutputPath};
        } else {
            // Muted: the sound is taken from mute_audio.mp3, the second input, instead of the clip.
            complexCommand = new String[]{
                    "-ss", "" + startMs / 1000,
                    "-y",
                    "-i", videoInputPath,
                    "-i", audioMute,
                    "-map", "0:v", "-map", "1:a",
                    "-t", "" + (endMs - startMs) / 1000,
                    "-filter:v",
                    "scale=480:-2",
                    "-vcodec", "mpeg4",
                    "-b:v", "2097152",
                    "-b:a", "48000",
                    "-ac", "2",
                    "-ar", "22050",
                    videoOutputPath};
        }

        // The untruncated length in milliseconds is passed on as the base for the progress
        // percentage.
        execFFmpegBinary(complexCommand, (endMs - startMs));
    }

    /**
     * Runs the command on a new thread because FFmpeg.execute blocks until encoding ends.
     * Statistics are reset first so time from an earlier run is not counted.
     */
    public void execFFmpegBinary(final String[] command, final int durationMs) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                Config.resetStatistics();

                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics newStatistics) {

                        int vidTime = newStatistics.getTime();
                        // Progress is output time over span length. For example, 29,600 ms of a
                        // 59,200 ms span gives 50; values above 100 are not shown.
                        final int progressNow = (vidTime * 100) / durationMs;
                        if (progressNow <= 100) {

                            runOnUiThread(() -> {
                                textProgress.setText(progressNow + "%");
                                textProgressEnd.setText(progressNow + "/100");
                                progressBarDownload.setProgress(progressNow);
                            });
                        }
                    }
                });

                // Blocks this worker thread and returns FFmpeg's exit code.
                int rc = FFmpeg.execute(command);
                // The callback is global: cleared so that it does not hold this screen after the run.
                Config.enableStatisticsCallback(null);

                // On success the trimmed file is handed to the speed screen as "VideoPath".
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    // The dialog is closed and the next screen started on the UI thread, since
                    // this code runs on the worker thread.
                    runOnUiThread(() -> {
                        downloadDialog.dismiss();
                        Intent intent = new Intent(SPSVideoTrimmerActivity.this, VideoSpeedActivitySPS.class);
                        intent.putExtra("VideoPath", videoOutputPath);
                        startActivity(intent);
                    });


                } else {

                    // Any non-success code, including a cancelled run, ends up here with the same
                    // toast.
                    runOnUiThread(() -> {
                        downloadDialog.dismiss();
                        Toast.makeText(getApplicationContext(), "Something went to be wrong, Please try again!",
                                Toast.LENGTH_LONG).show();
                    });
                }

            }
        }).start();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Playback is paused only if it is running. There is no trimmer when no video was handed in.
        if (mVideoTrimmer != null && mVideoTrimmer.mVideoView.isPlaying()) {
            // The trimmer's play/pause control toggles playback, so calling it only while the
            // video is playing always pauses it.
            mVideoTrimmer.onClickVideoPlayPause();
        }

    }

    @Override
    public void onBackPressed() {
        // Calls onPause directly to stop playback, then asks for confirmation. super.onBackPressed
        // is never called, so back leaves the screen only through the dialog's Yes button.
        onPause();
        onBackPressedActivity();
    }


    @Override
    public void onResume() {
        super.onResume();
    }
}
