/*
 * Shows a picked video in a VideoView, scaled to fit its container, and offers editing tools and
 * two export paths. The text, reverse, filter and music buttons show an interstitial and, when its
 * close event fires, open another screen with the same input path. Video export copies the input
 * into an output folder and, after the ad closes, hands the copy to the save screen. GIF export
 * asks for a height, shows a rewarded ad and runs an FFmpeg command on a background thread behind
 * a progress dialog. Temporary audio files are emptied on back-confirm, on destroy and after video
 * export, and a banner ad's success starts a countdown ring.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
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

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Implements OnClickListener so the back button, four tool buttons and two export buttons share
 * one handler that switches on the view id.
 */
public class VideoEditorActivitySPS extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "VideoEditorActivity";

    /**
     * Read by other code to reach this screen; it is null before the first create and after that
     * instance is destroyed.
     */
    public static VideoEditorActivitySPS videoEditorActivity;

    public VideoView videoView;
    private ImageView icon_video_play_trim;
    private TextView txtTitle;
    /**
     * Parsed from the UriVideoPath extra; it stays null when that extra is missing, because
     * parsing null throws and onCreate catches it.
     */
    private Uri mVideoUri;

    /**
     * Input file path from the VideoPath extra, used for playback, the duration lookup, the copy
     * on video export and the FFmpeg input, and passed on to every tool screen.
     */
    public String videoInputPath;

    private ImageView imageBack;
    private ImageView btnInputTextVideo;
    private ImageView btnReverseVideo;
    private ImageView btnFilterVideo;
    private ImageView btnMusicVideo;
    private TextView btnExportAsGIF;
    private TextView btnExportAsVideo;

    public RelativeLayout mRelativeLayout;

    /**
     * Path of the GIF written by the latest export; exportGif rebuilds it on each call with the
     * current time in milliseconds.
     */
    public String gifOutputPath;
    /**
     * Input length in milliseconds from the file metadata, handed to the FFmpeg task; it stays 0
     * when the metadata can't be read or parsed.
     */
    private int duration;

    /**
     * Progress dialog built by openProcessDialog; its bar and value text are kept in the next two
     * fields so code outside that method can update them while FFmpeg runs.
     */
    Dialog processDialog;
    ProgressBar seekBarProgress;
    TextView txtProgress;

    /**
     * The ring and its timer are assigned only in startTimer, so whenever mCountDownTimer is
     * non-null customProgress4 is set too.
     */
    CircleProgressBarSPS customProgress4;
    CountDownTimer mCountDownTimer;

    /**
     * Shows the countdown ring only when both the app id and the banner id in preferences are
     * non-empty; otherwise the ring is hidden and no timer starts. The length is tAll seconds, 5
     * when nothing is stored.
     */
    private void startTimer(Context context) {
        SharedPreferences sharedPreferences = getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE);
        String appid = sharedPreferences.getString("apppid", "");
        String banner = sharedPreferences.getString("banner", "");
        int tAll = sharedPreferences.getInt("tAll", 5);
        this.customProgress4 = findViewById(R.id.custom_progress4);
        customProgress4.setVisibility(appid.equals("") || banner.equals("") ? View.INVISIBLE : View.VISIBLE);
        if (!appid.equals("") && !banner.equals("")) {
            this.customProgress4.setMaxValue(tAll);
            this.customProgress4.setProgress(0);
            // Ticks once a second for tAll seconds, so with the default of 5 the timer runs 5000
            // ms.
            this.mCountDownTimer = new CountDownTimer(tAll * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    // Progress is the seconds left as a float and the label is its rounded value:
                    // at 4998 ms left the ring is set to 4.998 and shows 5, at 3997 ms it shows 4.
                    customProgress4.setProgress(millisUntilFinished / 1000.0f);
                    customProgress4.setText("" + Math.round(millisUntilFinished / 1000.0d));
                }

                // Runs only if stopProgress didn't cancel the timer first; it hides the ring and
                // records one count for this package through the helper.
                public void onFinish() {
                    customProgress4.setMaxValue(0);
                    customProgress4.setVisibility(View.GONE);
                    new ImpSPSHelper(context).addCountt(getPackageName(), 1);
                }
            }.start();
        }
    }

    /**
     * Cancelling means onFinish never fires, so no count is recorded; when no timer was started it
     * does nothing, which also keeps it off the ring field that only startTimer assigns.
     */
    private void stopProgress() {
        if (this.mCountDownTimer != null) {
            this.mCountDownTimer.cancel();
            this.customProgress4.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        // The countdown is not restarted when the screen returns, so the count is recorded only if
        // the screen stays visible until the timer ends.
        stopProgress();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopProgress();
        // Compared against this so that a newer instance, created before this one is destroyed,
        // keeps its reference.
        if (videoEditorActivity == this) {
            videoEditorActivity = null;
        }

        // Deletes only the files directly inside the temporary audio folder; listFiles returns
        // null on an I/O error, which skips the loop, and failed deletes are ignored.
        File audioDirectory = SPSFileUtils.TEMP_DIRECTORY_AUDIO;
        if (audioDirectory.exists()) {
            File[] listFiles = audioDirectory.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    listFiles[i].delete();
                }
            }
        }
        super.onDestroy();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on while this activity's window is shown. Of the banner callbacks, only
        // setSuccess does anything, and it is the only path that starts the countdown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_editor_sps);
        SPSMyPreferenceManager mPref = new SPSMyPreferenceManager(this);
        new AdsGlobalClassEveryTimeSPS().showBannerAd(this, new SPSadmobCloseEvent() {
            @Override
            public void setSuccess() {
                startTimer(VideoEditorActivitySPS.this);
            }

            @Override
            public void setAdmobCloseEvent() {

            }

            @Override
            public void setFailed() {

            }
        }, mPref.getGBannerID(), findViewById(R.id.adViewLayout), findViewById(R.id.Image_overlayadview));

        // This static reference is set on every create, and cleared when this instance is
        // destroyed, so other screens can reach the latest instance.
        videoEditorActivity = VideoEditorActivitySPS.this;

        final Intent intent = getIntent();
        if (intent != null) {
            videoInputPath = intent.getStringExtra("VideoPath");

            try {
                // Parsing a missing extra throws, which is caught here so the screen still opens
                // with mVideoUri left null.
                mVideoUri = Uri.parse(intent.getStringExtra("UriVideoPath"));
            } catch (Exception e) {
                e.printStackTrace();
            }

            Log.e(TAG, "received Video Path: " + videoInputPath);
        }

        TextView tvTitle = findViewById(R.id.textTitle);
        tvTitle.getPaint().setShader(SPSUtils.getInstance().gradientText(tvTitle));

        videoView = findViewById(R.id.videoview);
        icon_video_play_trim = findViewById(R.id.icon_video_play_trim);
        mRelativeLayout = findViewById(R.id.videoLayout);

        // setVideoPath parses the path into a URI as well, so both calls load the same source.
        videoView.setVideoPath(videoInputPath);
        videoView.setVideoURI(Uri.parse(videoInputPath));

        // Hides the play icon, resizes the view to fit the container while keeping the video's
        // aspect ratio, and then starts playback.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                icon_video_play_trim.setVisibility(View.GONE);

                float videoWidth = mp.getVideoWidth();
                float videoHeight = mp.getVideoHeight();
                float videoProportion = videoWidth / videoHeight;

                int screenWidth = mRelativeLayout.getWidth();
                int screenHeight = mRelativeLayout.getHeight();

                float screenProportion = (float) screenWidth / screenHeight;

                ViewGroup.LayoutParams lp = videoView.getLayoutParams();

                // A wider-than-container video fills the width, otherwise the height: with a
                // 1080x1920 container (0.5625), a 1920x1080 video (1.78) becomes 1080x607, while a
                // 720x1280 video (0.5625) takes the else branch and becomes 1080x1920.
                if (videoProportion > screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) (screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * screenHeight);
                    lp.height = screenHeight;
                }

                videoView.setLayoutParams(lp);

                mp.start();
            }
        });

        // At the end the play icon comes back; a start after completion plays from the beginning.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                icon_video_play_trim.setVisibility(View.VISIBLE);
                mp.pause();
            }
        });
        // Tapping the video toggles play and pause, keeping the icon in step with the player.
        videoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (videoView.isPlaying()) {
                    videoView.pause();
                    icon_video_play_trim.setVisibility(View.VISIBLE);
                } else {
                    videoView.start();
                    icon_video_play_trim.setVisibility(View.GONE);
                }
            }
        });
        icon_video_play_trim.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                videoView.start();
                icon_video_play_trim.setVisibility(View.GONE);
            }
        });
        // Returning true marks the error as handled, so VideoView skips its own error dialog and
        // the completion listener isn't called; the failure is only logged.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, " videoView setOnErrorListener(: " + what);
                return true;
            }
        });

        imageBack = findViewById(R.id.imageBack);
        btnInputTextVideo = findViewById(R.id.btn_inputText);
        btnReverseVideo = findViewById(R.id.btn_reverseVideo);
        btnFilterVideo = findViewById(R.id.btn_filterVideo);
        btnMusicVideo = findViewById(R.id.btn_musicVideo);
        btnExportAsGIF = findViewById(R.id.btn_exportGIF);
        btnExportAsVideo = findViewById(R.id.btn_exportVideo);

        imageBack.setOnClickListener(this);
        btnInputTextVideo.setOnClickListener(this);
        btnReverseVideo.setOnClickListener(this);
        btnFilterVideo.setOnClickListener(this);
        btnMusicVideo.setOnClickListener(this);
        btnExportAsGIF.setOnClickListener(this);
        btnExportAsVideo.setOnClickListener(this);

        // Reads the length in milliseconds; a missing duration key makes parseInt throw, which
        // leaves duration at 0. The retriever is released in every case.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoInputPath);
            String time = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            duration = Integer.parseInt(time);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    @Override
    public void onClick(final View v) {

        // The tool buttons open their screen only from the interstitial's close event, passing the
        // input path; setSuccess and setFailed are empty, so opening relies on that close event
        // arriving.
        switch (v.getId()) {
            case R.id.imageBack:
                onBackPressed();
                break;

            case R.id.btn_inputText:
                if (videoView != null) {
                    videoView.pause();
                    icon_video_play_trim.setVisibility(View.VISIBLE);
                }
                new AdsGlobalClassEveryTimeSPS().showIntrestrialAds(this, new SPSadmobCloseEvent() {
                    @Override
                    public void setAdmobCloseEvent() {
                        Intent inputTextIntent = new Intent(VideoEditorActivitySPS.this, SPSVideoTextActivity.class);
                        inputTextIntent.putExtra("VideoPath", videoInputPath);
                        startActivity(inputTextIntent);
                    }

                    @Override
                    public void setSuccess() {

                    }

                    @Override
                    public void setFailed() {

                    }
                }, new SPSMyPreferenceManager(this).fId());
                break;

            case R.id.btn_reverseVideo:
                if (videoView != null) {
                    videoView.pause();
                    icon_video_play_trim.setVisibility(View.VISIBLE);
                }

                new AdsGlobalClassEveryTimeSPS().showIntrestrialAds(this, new SPSadmobCloseEvent() {
                    @Override
                    public void setAdmobCloseEvent() {
                        Intent intent = new Intent(VideoEditorActivitySPS.this, VideoReverseSPSActivity.class);
                        intent.putExtra("VideoPath", videoInputPath);
                        startActivity(intent);
                    }

                    @Override
                    public void setSuccess() {

                    }

                    @Override
                    public void setFailed() {

                    }
                }, new SPSMyPreferenceManager(this).fId());
                break;

            case R.id.btn_filterVideo:
                if (videoView != null) {
                    videoView.pause();
                    icon_video_play_trim.setVisibility(View.VISIBLE);
                }
                new AdsGlobalClassEveryTimeSPS().showIntrestrialAds(this, new SPSadmobCloseEvent() {
                    @Override
                    public void setAdmobCloseEvent() {
                        Intent inputTextIntent = new Intent(VideoEditorActivitySPS.this, VideoFilterActivitySPS.class);
                        inputTextIntent.putExtra("VideoPath", videoInputPath);
                        startActivity(inputTextIntent);
                    }

                    @Override
                    public void setSuccess() {

                    }

                    @Override
                    public void setFailed() {

                    }
                }, new SPSMyPreferenceManager(this).fId());
                break;

            // Unlike the other tools, the music button leaves playback running and also sends
            // isFromGIF as true.
            case R.id.btn_musicVideo:
                new AdsGlobalClassEveryTimeSPS().showIntrestrialAds(this, new SPSadmobCloseEvent() {
                    @Override
                    public void setAdmobCloseEvent() {
                        Intent intent = new Intent(VideoEditorActivitySPS.this, MusicTabActivitySPS.class);
                        intent.putExtra("VideoPath", videoInputPath);
                        intent.putExtra("isFromGIF", true);
                        startActivity(intent);
                    }

                    @Override
                    public void setSuccess() {

                    }

                    @Override
                    public void setFailed() {

                    }
                }, new SPSMyPreferenceManager(this).fId());
                break;

            // GIF export first asks for an output height through resolution_dialog.
            case R.id.btn_exportGIF:
                if (videoView != null) {
                    videoView.pause();
                    icon_video_play_trim.setVisibility(View.VISIBLE);
                }
                resolution_dialog();
                break;

            case R.id.btn_exportVideo:
                if (videoView != null) {
                    videoView.pause();
                    icon_video_play_trim.setVisibility(View.VISIBLE);
                }
                View dialogView = getLayoutInflater().inflate(R.layout.dialog_sps_reward, null);
                Dialog dialog = new Dialog(VideoEditorActivitySPS.this, R.style.FullWidth_Dialog);
                dialog.setContentView(dialogView);
                dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                dialog.setCanceledOnTouchOutside(false);
                // With back presses and outside touches turned off, the prompt closes only through
                // Cancel or Watch.
                dialog.setCancelable(false);
                TextView txtCancel = dialog.findViewById(R.id.txtCancel);
                TextView txtWatch = dialog.findViewById(R.id.txtWatch);
                TextView txtTitle = dialog.findViewById(R.id.txtTitle);
                TextView txtSubTitle = dialog.findViewById(R.id.txtSubTitle);
                txtTitle.setText("Video Maker Pro");
                txtSubTitle.setText("Please Watch a Full Video Ad To Export This Video In HD.");
                txtCancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                txtWatch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // The video is copied as soon as Watch is tapped, before any ad is shown.
                        // A failed copy is deleted and a Toast says so; the editor stays open.
                        File sourceFile = new File(videoInputPath);
                        // getExternalVideoOutputFileName also creates the output folder when it is
                        // missing.
                        File outputFile = new File(getExternalVideoOutputFileName());
                        try {
                            copy(sourceFile, outputFile);
                        } catch (IOException e) {
                            e.printStackTrace();
                            outputFile.delete();
                            Toast.makeText(getApplicationContext(), "Something went to be wrong, Please try again!", Toast.LENGTH_LONG).show();
                            return;
                        }

                        // Asks the media scanner to index the new file so gallery apps can list
                        // it; the callback only logs the path and URI.
                        MediaScannerConnection.scanFile(getApplicationContext(),
                                new String[]{outputFile.getAbsolutePath()}, null,
                                new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                    }
                                });

                        // Opening the save screen and finishing this one wait for the
                        // interstitial's close event, but the cleanup below runs right away
                        // without waiting.
                        new AdsGlobalClassEveryTimeSPS().showIntrestrialAds(VideoEditorActivitySPS.this, new SPSadmobCloseEvent() {
                            @Override
                            public void setAdmobCloseEvent() {
                                Intent intent = new Intent(VideoEditorActivitySPS.this, SaveVideoActivitySPS.class);
                                intent.putExtra("videoPath", outputFile.getAbsolutePath());
                                startActivity(intent);
                                finish();
                            }

                            @Override
                            public void setSuccess() {

                            }

                            @Override
                            public void setFailed() {

                            }
                        }, new SPSMyPreferenceManager(VideoEditorActivitySPS.this).fId());


                        // Finishes earlier screens through their static references when those are
                        // still set, so backing out of the save screen doesn't return into that
                        // flow.
                        if (SPSGalleryActivity.activity != null) {
                            SPSGalleryActivity.activity.finish();
                        }
                        if (SelectVideoActivitySPS.activity != null) {
                            SelectVideoActivitySPS.activity.finish();
                        }
                        if (SPSVideoTrimmerActivity.activity != null) {
                            SPSVideoTrimmerActivity.activity.finish();
                        }
                        if (VideoSpeedActivitySPS.activity != null) {
                            VideoSpeedActivitySPS.activity.finish();
                        }
                        // Empties the temporary video and then audio folders; this runs after the
                        // copy has finished, so the exported file is already in the output folder.
                        File videoDirectory = SPSFileUtils.TEMP_VIDEO_DIRECTORY;
                        if (videoDirectory.exists()) {
                            File[] listFiles = videoDirectory.listFiles();
                            if (listFiles != null) {
                                for (int i = 0; i < listFiles.length; i++) {
                                    listFiles[i].delete();
                                }
                            }
                        }
                        File audioDirectory = SPSFileUtils.TEMP_DIRECTORY_AUDIO;
                        if (audioDirectory.exists()) {
                            File[] audioFiles = audioDirectory.listFiles();
                            if (audioFiles != null) {
                                for (int i = 0; i < audioFiles.length; i++) {
                                    audioFiles[i].delete();
                                }
                            }
                        }
                    }
                });
                dialog.show();
                break;
        }
    }

    // Copy
    private void copy(File src, File dst) throws IOException {
        // Streams src into dst in 1 KB chunks, creating or overwriting dst; the nested finally
        // blocks close the output before the input, and close the input even when opening dst
        // fails. Any read or write error propagates to the caller.
        InputStream in = new FileInputStream(src);
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                // Transfer bytes from in to out
                byte[] buf = new byte[1024];
                int len;
                // read returns -1 at end of file, which ends the loop; with a non-empty buffer it
                // never returns 0.
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Builds the exported video's full path from the output folder, a prefix chosen by the stored
     * type, a timestamp and .mp4. The pattern uses a 12-hour clock plus the locale's AM/PM marker,
     * so 14:05:09 becomes 020509 followed by that marker, after the date digits.
     */
    private String getExternalVideoOutputFileName() {
        String timestamp = new SimpleDateFormat("yyyyMMddhhmmssa", Locale.getDefault()).format(Calendar.getInstance().getTime());
        StringBuilder builder = new StringBuilder();
        builder.append(getExternalDirectoryPath());
        if (SPSUtils.getInstance().getTypePhoto(this).equals("video")) {
            builder.append("Video_To_GIF_" + timestamp);
        } else {
            builder.append("Photo_To_GIF_" + timestamp);
        }
        builder.append(".mp4");
        return builder.toString();
    }

    /**
     * This will create the video output location if needed and return the output directory
     *
     * @return output directory
     */
    private String getExternalDirectoryPath() {

        // Creates the folder and any missing parents on first use; the trailing separator lets
        // callers append a bare file name.
        File mediaStorageDir = SPSFileUtils.OUTPUT_DIRECTORY1;
        if (!mediaStorageDir.exists()) {
            mediaStorageDir.mkdirs();
        }
        return mediaStorageDir.getAbsolutePath() + File.separator;
    }

    /**
     * Offers 360, 480 or 720 as the GIF height; each choice closes this dialog and passes the
     * number as a string to the reward prompt. Outside touches don't close it, but back still
     * does, because cancelable keeps its default.
     */
    private void resolution_dialog() {
        View dialogView = getLayoutInflater().inflate(R.layout.resolution_sps_dialog, null);
        Dialog dialog = new Dialog(VideoEditorActivitySPS.this, R.style.FullWidth_Dialog);
        dialog.setContentView(dialogView);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        TextView resolution360 = dialog.findViewById(R.id.resolution360);
        TextView resolution480 = dialog.findViewById(R.id.resolution480);
        TextView resolution720 = dialog.findViewById(R.id.resolution720);
        resolution360.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRewardedAdDialog("360");
            }
        });
        resolution480.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRewardedAdDialog("480");
            }
        });
        resolution720.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRewardedAdDialog("720");
            }
        });
        dialog.show();
    }

    /**
     * Asks before the rewarded ad: Cancel drops the export, and Watch loads the ad for the chosen
     * height. Neither back nor an outside touch closes it.
     */
    private void showRewardedAdDialog(String resolution) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_sps_reward, null);
        Dialog dialog = new Dialog(VideoEditorActivitySPS.this, R.style.FullWidth_Dialog);
        dialog.setContentView(dialogView);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        TextView txtWatch = dialog.findViewById(R.id.txtWatch);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtSubTitle = dialog.findViewById(R.id.txtSubTitle);
        txtTitle.setText("GIF Maker Pro");
        txtSubTitle.setText("Please Watch a Full Video Ad To Export This GIF");
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        txtWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRewardVideo(resolution);
            }
        });
        dialog.show();
    }

    /**
     * Loads a rewarded ad with the id stored under rid while a full-screen, non-cancelable loading
     * dialog blocks input. If the ad loads, the GIF is exported only once the user earns the
     * reward, so closing the ad early exports nothing. If loading fails, the export runs anyway,
     * so an empty id or no network still yields a GIF.
     */
    public void showRewardVideo(final String resolution) {
        String rid = getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE).getString("rid", "");

        final Dialog dialog = new Dialog(this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(LayoutInflater.from(this).inflate(R.layout.dialog_video_ad_loading_sps, null));
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        RewardedAd mRewardedVideoAd = new RewardedAd(this, rid);
        mRewardedVideoAd.loadAd(new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                // The loading dialog is closed before the ad appears, so the later isShowing check
                // in onUserEarnedReward normally finds it already gone.
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }

                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show(VideoEditorActivitySPS.this, new RewardedAdCallback() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            exportGif(resolution);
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
                exportGif(resolution);
            }
        });
    }

    /**
     * Shows the progress dialog first, then builds a timestamped .gif path in the second output
     * folder and hands the FFmpeg arguments to a background thread. An exception while building or
     * starting closes the progress dialog and shows the exception's message.
     */
    public void exportGif(String resolution) {
        openProcessDialog();
        if (!SPSFileUtils.OUTPUT_DIRECTORY2.exists()) {
            SPSFileUtils.OUTPUT_DIRECTORY2.mkdirs();
        }
        if (SPSUtils.getInstance().getTypePhoto(this).equals("video")) {
            // The prefix follows the stored type, and the millisecond stamp separates exports
            // started in the same second.
            gifOutputPath = SPSFileUtils.OUTPUT_DIRECTORY2 + "/Video_To_GIF_" + System.currentTimeMillis() + ".gif";
        } else {
            gifOutputPath = SPSFileUtils.OUTPUT_DIRECTORY2 + "/Photo_To_GIF_" + System.currentTimeMillis() + ".gif";
        }
        try {
            // Paths are passed as single arguments so spaces in them are kept intact
            String[] complexCommand = new String[]{"-i", videoInputPath, "-filter:v", "scale=-1:" + resolution, gifOutputPath};
            // scale=-1:H sets the output height to H and lets FFmpeg pick the width that keeps the
            // aspect ratio, so a 1920x1080 input at 480 becomes about 853x480; the .gif extension
            // selects the GIF output format.
            if (complexCommand.length != 0) {
                execFFmpegBinary(complexCommand, duration);
            }
        } catch (Exception e) {
            e.printStackTrace();
            processDialog.dismiss();
            Toast.makeText(getApplicationContext(), e.getLocalizedMessage(), Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds a full-screen, non-cancelable, transparent dialog with a native ad in its container,
     * then shows it. Any failure while building is only logged, which can leave the dialog
     * unshown.
     */
    public void openProcessDialog() {
        try {
            processDialog = new Dialog(this, R.style.AppTheme);
            processDialog.requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
            processDialog.setContentView(R.layout.dialog_export_video_sps);
            processDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            processDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            processDialog.setCanceledOnTouchOutside(false);
            processDialog.setCancelable(false);

            SPSMyPreferenceManager mPref = new SPSMyPreferenceManager(this);
            new AdsGlobalClassEveryTimeSPS().showAndLoadGoogleNative(this, mPref.nadId(), (FrameLayout) processDialog.findViewById(R.id.container), true, 1, processDialog.findViewById(R.id.ivOverOneView), new NativeAdListenerSPS() {
                @Override
                public void setNativeSuccess() {

                }

                @Override
                public void setNativeFailed() {

                }
            });

            // The bar, value text and title are kept in fields so updates during the export can
            // reach them; txtTitle now points at this dialog's title view.
            seekBarProgress = processDialog.findViewById(R.id.seekBarProgress);
            txtProgress = processDialog.findViewById(R.id.txtvlu);
            txtTitle = processDialog.findViewById(R.id.txtTitle);
            txtTitle.setText("while your GIF is ready...");
            // The bar runs from 0 to 100.
            seekBarProgress.setMax(100);
            processDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs the command on a new thread so the UI thread stays free; the task receives this
     * activity, the input duration in milliseconds and the argument array.
     */
    private void execFFmpegBinary(final String[] command, int duration) {
        new Thread(new FFmpegExecTask(VideoEditorActivitySPS.this, duration, command)).start();
    }

    @Override
    public void onBackPressed() {
        // Pauses playback and asks for confirmation, and the dialog can't be dismissed without a
        // choice. Yes empties the temporary audio folder and finishes; Cancel only closes the
        // dialog and leaves playback paused.
        if (videoView.isPlaying()) {
            videoView.pause();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(VideoEditorActivitySPS.this);
        builder.setTitle("Alert!");
        builder.setMessage("If you leave this page your video will be lost.\n\nAre you sure want to Exit ?");
        builder.setCancelable(false).setPositiveButton("Yes", (dialogInterface, which) -> {
            File audioDirectory = SPSFileUtils.TEMP_DIRECTORY_AUDIO;
            if (audioDirectory.exists()) {
                File[] listFiles = audioDirectory.listFiles();
                if (listFiles != null) {
                    for (int i = 0; i < listFiles.length; i++) {
                        listFiles[i].delete();
                    }
                }
            }
            finish();
        }).setNegativeButton("Cancel", (dialogInterface, which) -> dialogInterface.cancel());


        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing here means the screen comes back with the video paused and the play icon shown.
        if (videoView != null) {
            videoView.pause();
            icon_video_play_trim.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        // Passes this activity to the ad helper on every resume, before the superclass call.
        AdsGlobalClassEveryTimeSPS.setAdShowDialog(this);
        super.onResume();
    }
}
