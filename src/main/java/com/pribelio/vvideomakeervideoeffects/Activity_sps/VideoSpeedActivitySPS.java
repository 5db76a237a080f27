/*
 * Lets the user pick a playback speed for one video, preview it at that speed, and then pass
 * either the original file or an FFmpeg re-encoded copy to VideoEditorActivitySPS. onCreate reads
 * the path from the "VideoPath" extra, reads the clip's duration, builds a progress dialog and
 * wires the range seek bar. A slide to index 0 to 8 sets the preview speed and stores an FFmpeg
 * command string and the expected output length in shared fields. onResume loads the video through
 * initPlayer, and Next either opens the editor on the original file after an interstitial (command
 * "null") or runs FFmpeg on a background thread, reporting progress into the dialog.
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
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps.ImpSPSHelper;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.NativeAdListenerSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.SPSadmobCloseEvent;
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.CircleProgressBarSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager;
import com.pribelio.vvideomakeervideoeffects.view_sps.RangeSeekbaSPS;

import java.io.File;

import net.protyposis.android.mediaplayer.MediaPlayer;
import net.protyposis.android.mediaplayer.MediaSource;
import net.protyposis.android.mediaplayer.VideoView;

public class VideoSpeedActivitySPS extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "VideoSpeedActivity";
    /**
     * Points at the live instance from onCreate; onDestroy clears it only while it still refers to
     * that same instance.
     */
    public static Activity activity;
    private Uri mVideoUri;
    public VideoView mVideoView;
    private MediaController.MediaPlayerControl mMediaPlayerControl;
    /**
     * Cached after the first asynchronous load, so later initPlayer calls reuse it instead of
     * loading the file again.
     */
    public MediaSource mMediaSource;
    public ProgressBar mProgress;
    /**
     * Playback position in milliseconds. onPause stores it, onRestoreInstanceState can replace it,
     * and initPlayer seeks to it when the video is loaded.
     */
    public int mVideoPosition;
    /**
     * Speed multiplier matching the slider choice, from 0.0625 to 16. It starts at 1 and is
     * applied on every load in initPlayer.
     */
    public float mVideoPlaybackSpeed;
    private boolean mVideoPlaying;
    private ImageView icon_video_play_trim;

    public TextView textTitle,textProgress,textProgressEnd;
    public String videoInputPath;
    public String videoSpeedOutPutPath;
    private ImageView imageBack, imageNext;
    private Dialog downloadDialog;
    /**
     * duration is the clip length in milliseconds read in onCreate, and stays 0 if it can't be
     * read. size is the expected output length, duration divided by the chosen speed; for example,
     * 10000 ms at 0.25x gives 40000.
     */
    private int size, duration;
    /**
     * The literal string "null" means normal speed with no re-encode. onClick compares against it
     * with equals, so pressing Next before any slide goes straight to the editor.
     */
    public String command = "null";
    private ProgressBar progressBarDownload;
    private TextView textCancel;
    /**
     * Countdown ring shown next to the banner. It is only looked up in startTimer.
     */
    CircleProgressBarSPS customProgress4;
    RangeSeekbaSPS rangeSeekbar;
    CountDownTimer mCountDownTimer;

    /**
     * Runs only when both stored "apppid" and "banner" values are non-empty; otherwise the ring is
     * made invisible and no timer is created. The countdown lasts tAll seconds, 5 when nothing is
     * stored.
     */
    private void startTimer(final Context context) {
        SharedPreferences prefs = getSharedPreferences(SPSCommon.PREFNAME, MODE_PRIVATE);

        final String apppid = prefs.getString("apppid", "");

        final String banner = prefs.getString("banner", "");


        int tAll = prefs.getInt("tAll", 5);


        customProgress4 = findViewById(R.id.custom_progress4);

        customProgress4.setVisibility(apppid.equals("") || banner.equals("") ? View.INVISIBLE : View.VISIBLE);
        if (!apppid.equals("") && !banner.equals("")) {
            customProgress4.setMaxValue(tAll);
            customProgress4.setProgress(0);

            // Ticks once a second for tAll seconds. Each tick shows the remaining whole seconds, and
            // finishing hides the ring and adds one to the stored count for this package.
            mCountDownTimer = new CountDownTimer((tAll * 1000), 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // Progress is the fractional number of seconds left, so the ring drains from
                    // tAll toward 0. The text rounds instead; for example, 2600 ms left shows "3".
                    customProgress4.setProgress((float) millisUntilFinished / 1000);
                    customProgress4.setText("" + Math.round(millisUntilFinished / 1000.0));
                }

                @Override
                public void onFinish() {
                    customProgress4.setMaxValue(0);
                    customProgress4.setVisibility(View.GONE);
                    new ImpSPSHelper(context).addCountt(getPackageName(), 1);
                }
            };
            mCountDownTimer.start();


        }
    }

    /**
     * customProgress4 is assigned in startTimer before the timer is created, so a non-null timer
     * also guarantees the ring field is set.
     */
    private void stopProgress() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            customProgress4.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onStop() {
        // Cancelling here keeps onFinish from running after the screen stops, so the count is not
        // added while the user is away.
        stopProgress();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopProgress();
        if (activity == this) activity = null;
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake through the preview and the encode, which can run for some time.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_speed_sps);

        SPSMyPreferenceManager myPreferenceManager = new SPSMyPreferenceManager(this);
        AdsGlobalClassEveryTimeSPS adsGlobalClass = new AdsGlobalClassEveryTimeSPS();

        // The countdown starts only when the banner reports success. Close and failure callbacks
        // do nothing.
        adsGlobalClass.showBannerAd(this, new SPSadmobCloseEvent() {
            @Override
            public void setAdmobCloseEvent() {

            }

            @Override
            public void setSuccess() {
                startTimer(VideoSpeedActivitySPS.this);
            }

            @Override
            public void setFailed() {

            }
        }, myPreferenceManager.getGBannerID(), findViewById(R.id.adViewLayout), findViewById(R.id.Image_overlayadview));



        activity = this;
        TextView title = findViewById(R.id.textTitle);
        title.getPaint().setShader(SPSUtils.getInstance().gradientText(title));

        mVideoView = findViewById(R.id.vv);
        icon_video_play_trim = findViewById(R.id.icon_video_play_trim);

        mProgress = findViewById(R.id.progress);
        mMediaPlayerControl = mVideoView;

        // The spinner stays up until onPrepared or onError hides it.
        mProgress.setVisibility(View.VISIBLE);

        // Defaults for a fresh start. onRestoreInstanceState runs after onCreate and before
        // onResume, so restored values replace these before initPlayer reads them.
        mVideoPosition = 0;
        mVideoPlaybackSpeed = 1f;
        mVideoPlaying = false;

        // The extra must be present; the path is also kept as a string because the FFmpeg command
        // and the editor intent use it directly.
        videoInputPath = getIntent().getStringExtra("VideoPath");
        mVideoUri = Uri.fromFile(new File(videoInputPath));

        imageBack = findViewById(R.id.imageBack);
        imageNext = findViewById(R.id.imageNext);

        imageBack.setOnClickListener(this);
        imageNext.setOnClickListener(this);

        // Full-screen transparent progress dialog for the encode. Touch outside and back can't
        // dismiss it, and its cancel text is hidden, so it closes only when execFFmpegBinary
        // finishes.
        downloadDialog = new Dialog(this);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.dialog_download_sps);
        downloadDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
        adsGlobalClass.showAndLoadGoogleNative(this,myPreferenceManager.nadId(),
                downloadDialog.findViewById(R.id.container),true,1,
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
        ((TextView) downloadDialog.findViewById(R.id.textTitle)).setText("Please Wait....");
        textProgress.setText("0%");
        textProgressEnd.setText("0/100");
        progressBarDownload.setProgress(0);


        // On any failure, including a missing duration that makes parseInt throw, duration stays
        // 0. The progress formula then reports 0. Release runs in finally either way.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoInputPath);
            duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (Exception ignored) {
            }
        }

        // A tap on the video toggles play and pause, with the overlay play icon shown only while
        // paused.
        mVideoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mVideoView.isPlaying()) {
                    icon_video_play_trim.setVisibility(View.VISIBLE);
                    mVideoView.pause();
                } else {
                    icon_video_play_trim.setVisibility(View.GONE);
                    mVideoView.start();
                }
            }
        });

        icon_video_play_trim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                icon_video_play_trim.setVisibility(View.GONE);
                mVideoView.start();
            }
        });
        rangeSeekbar = findViewById(R.id.rangeSeekBar);

        // Slider index 0 to 8 maps to speeds 1/16, 1/8, 1/4, 1/2, 1, 2, 4, 8 and 16, with index 4
        // as normal speed. Other indexes match no branch.
        rangeSeekbar.setOnSlideListener(new RangeSeekbaSPS.SPSOnSlideListener() {
            @Override
            public void onSlide(int index) {
                try {
                    // Makes sure the output folder exists before a path inside it is handed to
                    // FFmpeg.
                    if (!SPSFileUtils.TEMP_VIDEO_DIRECTORY.exists()) {
                        SPSFileUtils.TEMP_VIDEO_DIRECTORY.mkdirs();
                    }

                    // A new timestamped name on each slide, so each encode writes its own
                    // temporary file.
                    videoSpeedOutPutPath = new File(SPSFileUtils.TEMP_VIDEO_DIRECTORY, "temp_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();

                    if (index == 0) {
                        mVideoView.setPlaybackSpeed(0.0625f);
                        mVideoPlaybackSpeed = 0.0625f;
                        // setpts=16.0*PTS stretches video timestamps 16 times. Four chained
                        // atempo=0.5 filters give 0.5^4 = 0.0625 for audio, so both streams end up
                        // the same length.
                        command = "-y -i " + videoInputPath + " -strict experimental -filter_complex [0:v]setpts=16.0*PTS[v];[0:a]atempo=0.5,atempo=0.5,atempo=0.5,atempo=0.5[a] -map [v] -map [a] -r 25 -b:v 5000k -minrate 5000k -maxrate 5000k -vcodec mpeg4 -ab 48000 -ac 2 -ar 22050 -c:v libx264 -preset superfast " + videoSpeedOutPutPath;
                        // For example, an 8000 ms clip gives size 8000 / 0.0625 = 128000 ms.
                        size = (int) (duration / 0.0625);
                    } else if (index == 1) {
                        mVideoView.setPlaybackSpeed(0.125f);
                        mVideoPlaybackSpeed = 0.125f;
                        // Video stretched 8 times; three atempo=0.5 stages give 0.125 for audio.
                        command = "-y -i " + videoInputPath + " -strict experimental -filter_complex [0:v]setpts=8.0*PTS[v];[0:a]atempo=0.5,atempo=0.5,atempo=0.5[a] -map [v] -map [a] -r 25 -b:v 5000k -minrate 5000k -maxrate 5000k -vcodec mpeg4 -ab 48000 -ac 2 -ar 22050 -c:v libx264 -preset superfast " + videoSpeedOutPutPath;
                        size = (int) (duration / 0.125);
                    } else if (index == 2) {
                        mVideoView.setPlaybackSpeed(0.25f);
                        mVideoPlaybackSpeed = 0.25f;
                        // Video stretched 4 times; two atempo=0.5 stages give 0.25 for audio.
                        command = "-y -i " + videoInputPath + " -strict experimental -filter_complex [0:v]setpts=4.0*PTS[v];[0:a]atempo=0.5,atempo=0.5[a] -map [v] -map [a] -r 25 -b:v 5000k -minrate 5000k -maxrate 5000k -vcodec mpeg4 -ab 48000 -ac 2 -ar 22050 -c:v libx264 -preset superfast " + videoSpeedOutPutPath;
                        size = (int) (duration / 0.25);
                    } else if (index == 3) {
                        mVideoView.setPlaybackSpeed(0.5f);
                        mVideoPlaybackSpeed = 0.5f;
                        // Video stretched 2 times; one atempo=0.5 stage for audio.
                        command = "-y -i " + videoInputPath + " -strict experimental -filter_complex [0:v]setpts=2.0*PTS[v];[0:a]atempo=0.5[a] -map [v] -map [a] -r 25 -b:v 5000k -minrate 5000k -maxrate 5000k -vcodec mpeg4 -ab 48000 -ac 2 -ar 22050 -c:v libx264 -preset superfast " + videoSpeedOutPutPath;
                        size = (int) (duration / 0.5);
                    } else if (index == 4) {
                        mVideoView.setPlaybackSpeed(1f);
                        mVideoPlaybackSpeed = 1f;
                        // Normal speed needs no re-encode, so the marker value sends Next straight
                        // to the editor with the original file.
                        command = "null";
                        size = (int) (duration / 1.0);
                    } else if (index == 5) {
                        mVideoView.setPlaybackSpeed(2.0f);
                        mVideoPlaybackSpeed = 2.0f;
                        // setpts=0.5*PTS halves video timestamps and atempo=2.0 doubles audio
                        // tempo, both giving 2x.
                        command = "-y -i " + videoInputPath + " -strict experimental -filter_complex [0:v]setpts=0.5*PTS[v];[0:a]atempo=2.0[a] -map [v] -map [a] -r 25 -b:v 5000k -minrate 5000k -maxrate 5000k -vcodec mpeg4 -ab 48000 -ac 2 -ar 22050 -c:v libx264 -preset superfast " + videoSpeedOutPutPath;
                        size = (int) (duration / 2.0);
                    } else if (index == 6) {
                        mVideoView.setPlaybackSpeed(4f);
                        mVideoPlaybackSpeed = 4f;
                        // Video timestamps quartered; audio tempo 2.0 × 2.0 = 4.
                        command = "-y -i " + videoInputPath + " -strict experimental -filter_complex [0:v]setpts=0.25*PTS[v];[0:a]atempo=2.0,atempo=2.0[a] -map [v] -map [a] -r 25 -b:v 5000k -minrate 5000k -maxrate 5000k -vcodec mpeg4 -ab 48000 -ac 2 -ar 22050 -c:v libx264 -preset superfast " + videoSpeedOutPutPath;
                        size = (int) (duration / 4.0);
                    } else if (index == 7) {
                        mVideoView.setPlaybackSpeed(8f);
                        mVideoPlaybackSpeed = 8f;
                        // Video timestamps scaled to one eighth; audio tempo 2.0 × 4.0 = 8.
                        command = "-y -i " + videoInputPath + " -strict experimental -filter_complex [0:v]setpts=0.125*PTS[v];[0:a]atempo=2.0,atempo=4.0[a] -map [v] -map [a] -r 25 -b:v 5000k -minrate 5000k -maxrate 5000k -vcodec mpeg4 -ab 48000 -ac 2 -ar 22050 -c:v libx264 -preset superfast " + videoSpeedOutPutPath;
                        size = (int) (duration / 8.0);
                    } else if (index == 8) {
                        mVideoView.setPlaybackSpeed(16f);
                        mVideoPlaybackSpeed = 16f;
                        // Video timestamps scaled to one sixteenth; audio tempo 2.0 × 8.0 = 16.
                        command = "-y -i " + videoInputPath + " -strict experimental -filter_complex [0:v]setpts=0.0625*PTS[v];[0:a]atempo=2.0,atempo=8.0[a] -map [v] -map [a] -r 25 -b:v 5000k -minrate 5000k -maxrate 5000k -vcodec mpeg4 -ab 48000 -ac 2 -ar 22050 -c:v libx264 -preset superfast " + videoSpeedOutPutPath;
                        size = (int) (duration / 16.0);
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Written for onRestoreInstanceState, which reads them back when the screen is recreated.
        outState.putParcelable("uri", mVideoUri);
        outState.putInt("position", mVideoView.getCurrentPosition());
        outState.putFloat("playbackSpeed", mVideoPlaybackSpeed);
        outState.putBoolean("playing", mVideoView.isPlaying());
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // mMediaSource is not saved, so a recreated screen loads the video again in initPlayer,
        // then seeks to the restored position at the restored speed.
        mVideoUri = savedInstanceState.getParcelable("uri");
        mVideoPosition = savedInstanceState.getInt("position");
        mVideoPlaybackSpeed = savedInstanceState.getFloat("playbackSpeed");
        mVideoPlaying = savedInstanceState.getBoolean("playing");
    }

    /**
     * Registers the player listeners, then loads the media source asynchronously, or reuses the
     * cached one. The load callback sets the source, seeks, applies the speed and starts playback.
     */
    public void initPlayer() {
        mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // Hides the loading spinner and starts playback once the player is ready.
                mProgress.setVisibility(View.GONE);
                mp.start();
                icon_video_play_trim.setVisibility(View.GONE);
            }
        });
        mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                // Hides the spinner so it does not stay up after a failed load.
                mProgress.setVisibility(View.GONE);
                return true;
            }
        });

        mVideoView.setOnInfoListener(new MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(MediaPlayer mp, int what, int extra) {
                String message = "";
                switch (what) {
                    case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START:
                        message = "MEDIA_INFO_BUFFERING_START";
                        break;
                    case android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END:
                        message = "MEDIA_INFO_BUFFERING_END";
                        break;
                    case android.media.MediaPlayer.MEDIA_INFO_VIDEO_TRACK_LAGGING:
                        message = "MEDIA_INFO_VIDEO_TRACK_LAGGING";
                        break;
                    case android.media.MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                        message = "MEDIA_INFO_VIDEO_RENDERING_START";
                        break;
                }

                Log.d(TAG, "onInfo " + message);

                // Info events are only logged and are not marked as handled.
                return false;
            }
        });


        mVideoView.setOnSeekListener(new MediaPlayer.OnSeekListener() {
            @Override
            public void onSeek(MediaPlayer mp) {
                Log.d(TAG, "onSeek");
                // The spinner covers the time a seek takes and is hidden again in onSeekComplete.
                mProgress.setVisibility(View.VISIBLE);
            }
        });

        mVideoView.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(MediaPlayer mp) {
                Log.d(TAG, "onSeekComplete");
                mProgress.setVisibility(View.GONE);
            }
        });


        mVideoView.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(MediaPlayer mp, int percent) {
                Log.d(TAG, "onBufferingUpdate " + percent + "%");
            }
        });

        mVideoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                Log.e(TAG, "onCompletion: on video complate ");
                // At the end, the player is paused and the play icon shown, leaving playback
                // stopped until the user taps.
                icon_video_play_trim.setVisibility(View.VISIBLE);
                mVideoView.pause();
            }
        });

        SPSUtils.MediaSourceAsyncCallbackHandlerSPS mediaSourceAsyncCallbackHandler = new SPSUtils.MediaSourceAsyncCallbackHandlerSPS() {
            @Override
            public void onMediaSourceLoaded(MediaSource mediaSource) {
                mMediaSource = mediaSource;

                // The order matters: the source must be set before seeking to the saved position
                // and applying the saved speed, so playback resumes where onPause left it at the
                // chosen speed.
                mVideoView.setVideoSource(mediaSource);
                mVideoView.seekTo(mVideoPosition);
                mVideoView.setPlaybackSpeed(mVideoPlaybackSpeed);
                mVideoView.start();
                icon_video_play_trim.setVisibility(View.GONE);
            }

            @Override
            public void onException(final Exception e) {
                Log.e(TAG, "error loading video", e);

            }
        };


        // Only the first call loads asynchronously; later resumes run the callback directly with
        // the cached source.
        if (mMediaSource == null) {
            SPSUtils.uriToMediaSourceAsync(this, mVideoUri, mediaSourceAsyncCallbackHandler);
        } else {
            // mediaSource has already been initialized, it is ready to use
            mediaSourceAsyncCallbackHandler.onMediaSourceLoaded(mMediaSource);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageBack:
                onBackPressed();
                break;
            case R.id.imageNext:
                // Playback is paused before leaving, whichever path is taken below.
                if (mVideoView != null) {
                    mVideoView.pause();
                    icon_video_play_trim.setVisibility(View.VISIBLE);
                }
                if (command.equals("null")) {

                    final AdsGlobalClassEveryTimeSPS adsGlobalClassEveryTimeSPS = new AdsGlobalClassEveryTimeSPS();
                    // The editor is started only from setAdmobCloseEvent, with both the original
                    // path and its Uri string. The success and failure callbacks do nothing here.
                    adsGlobalClassEveryTimeSPS.showIntrestrialAds(VideoSpeedActivitySPS.this,new SPSadmobCloseEvent() {
                        @Override
                        public void setAdmobCloseEvent() {
                            Intent editorIntent = new Intent(VideoSpeedActivitySPS.this, VideoEditorActivitySPS.class);
                            editorIntent.putExtra("VideoPath", videoInputPath);
                            editorIntent.putExtra("UriVideoPath", mVideoUri.toString());
                            startActivity(editorIntent);
                        }

                        @Override
                        public void setSuccess() {

                        }

                        @Override
                        public void setFailed() {

                        }
                    },new SPSMyPreferenceManager(this).fId());




                } else {
                    try {
                        // Shown before the worker thread starts, so progress updates always have a
                        // visible dialog.
                        downloadDialog.show();

                        // The command is split on single spaces, so no argument inside it,
                        // including the filter graph, may contain a space; the input path, which
                        // may, is put back whole as the third argument.
                        String[] arguments = command.replace(videoInputPath, "input").split(" ");
                        // After the split, the arguments begin "-y", "-i", "input", so index 2 is
                        // the placeholder swapped back for the real path.
                        arguments[2] = videoInputPath;
                        execFFmpegBinary(arguments, size);
                    } catch (Exception catchException) {
                        catchException.printStackTrace();
                    }
                }
                break;
        }
    }

    /**
     * FFmpeg.execute blocks until the run ends, so it runs on a new thread. Every view change is
     * posted back with runOnUiThread.
     */
    private void execFFmpegBinary(final String[] command, final int size) {
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Clears statistics left over from an earlier run before the new callback starts
                // reading them.
                Config.resetStatistics();
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    @Override
                    public void apply(Statistics newStatistics) {

                        // Statistics time is milliseconds of output written and size is the
                        // expected output length in milliseconds, so this is percent done.
                        // Example: a 10000 ms clip at 2x gives size 5000, and time 2500 gives 50.
                        // With no known length (size 0) the bar stays at 0.
                        final int progress = size > 0 ? newStatistics.getTime() * 100 / size : 0;

                        // Values above 100, reached when the output runs past the estimated
                        // length, are dropped so the bar never overshoots.
                        if (progress <= 100) {
                            runOnUiThread(() -> {
                                textProgress.setText(progress + "%");
                                textProgressEnd.setText(progress +"/100");
                                progressBarDownload.setProgress(progress);

                            });
                        }

                    }
                });
                int rc = FFmpeg.execute(command);
                // The callback is global: cleared so that it does not hold this screen after the run.
                Config.enableStatisticsCallback(null);
                // On success, the dialog is dismissed and the editor opens on the encoded file.
                // Only "VideoPath" is sent here, unlike the normal-speed path.
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    runOnUiThread(() -> {
                        downloadDialog.dismiss();
                        Intent editorIntent = new Intent(VideoSpeedActivitySPS.this, VideoEditorActivitySPS.class);
                        editorIntent.putExtra("VideoPath", videoSpeedOutPutPath);
                        startActivity(editorIntent);

                    });
                } else {
                    // On failure, the user is told, the dialog closes, and the preview resumes
                    // playing.
                    runOnUiThread(() -> {
                        Toast.makeText(getApplicationContext(), "Something went to be wrong, Please try again!", Toast.LENGTH_LONG).show();
                        downloadDialog.dismiss();
                        if (mVideoView != null) {
                            mVideoView.start();
                            icon_video_play_trim.setVisibility(View.GONE);
                        }
                    });
                }

            }
        }).start();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pauses the preview and shows the play icon whenever the screen leaves the foreground.
        if (mVideoView != null) {
            mVideoView.pause();
            // initPlayer seeks back here when the screen resumes.
            mVideoPosition = mVideoView.getCurrentPosition();
            icon_video_play_trim.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AdsGlobalClassEveryTimeSPS.setAdShowDialog(this);
        // initPlayer only runs when the video isn't already playing. Each call registers the
        // listeners again and reloads or reuses the source.
        if (!mVideoView.isPlaying()) {
            initPlayer();
        }
    }

    @Override
    public void onBackPressed() {
        // Back pauses the preview and asks for confirmation. The dialog can't be dismissed without
        // choosing a button.
        if (mVideoView.isPlaying()) {
            mVideoView.pause();
            icon_video_play_trim.setVisibility(View.VISIBLE);
        }

        final AlertDialog.Builder builder = new AlertDialog.Builder(VideoSpeedActivitySPS.this);
        builder.setTitle("Alert!");
        builder.setMessage("If you leave this page your video will be lost." + "\n\n" + "Are you sure want to Exit ?");
        builder.setCancelable(false);
        builder.setPositiveButton("Yes", (dialog, id) -> {
            // Only "Yes" closes the screen. super.onBackPressed is never called, so the default
            // back action never runs on its own.
            finish();
        }).setNegativeButton("Cancel", (dialog, id) -> {
            dialog.cancel();
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

}
