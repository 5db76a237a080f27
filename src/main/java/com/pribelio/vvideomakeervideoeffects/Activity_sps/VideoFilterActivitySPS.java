/*
 * Lets the user pick one of thirty image overlays for a chosen video, previews it as an ImageView
 * laid over a VideoView, and on Next burns it into the video with FFmpeg before opening the editor
 * screen on the result. onCreate reads the "VideoPath" extra, the duration and the stored size and
 * rotation, then fills a horizontal list from effectsArr. A tap in the list stores its position in
 * the two static selection fields and shows that drawable over the preview. Next shows the
 * progress dialog, then executeCutVideoCommand checks the selection and size, scales the chosen
 * drawable to the video, writes it as a PNG and builds the command that execFFmpegBinary runs on a
 * background thread. A banner and a countdown badge are shown alongside, and a native ad sits
 * inside the progress dialog.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.pribelio.vvideomakeervideoeffects.Adapter_sps.FilterAdapterSPS;
import com.pribelio.vvideomakeervideoeffects.Listener_sps.SingleCallbackSPS;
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
import java.io.FileOutputStream;
import java.io.IOException;

public class VideoFilterActivitySPS extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "VideoFilterActivity";

    public VideoView videoView;

    private ImageView imageBack, imageNext;
    public ImageView overlayIv;

    /**
     * Path of the encoded result; set for each export in executeCutVideoCommand and handed to the
     * editor screen when FFmpeg succeeds.
     */
    public String outputPath = null;
    private Bitmap thumb = null;
    public String videoInputPath = null;

    /**
     * vidWidth, vidHeight and rotation come from the file's metadata in gettingVideoDimension;
     * both sizes stay 0 when it cannot be read, and export checks for that.
     */
    private int height, width, vidWidth, vidHeight;
    private String rotation;

    /**
     * Divisor for the export progress percentage; taken from VideoSPSControl.getDuration in
     * onCreate.
     */
    private long durationInMs;
    public RelativeLayout mRelativeLayout;

    /**
     * Absolute path of the scaled overlay PNG, passed to FFmpeg as its second input.
     */
    private String waterMarkerPath = null;

    private ImageView icon_video_play_trim;

    public RecyclerView mRecyclerView;

    public FilterAdapterSPS filterAdapter;
    private RecyclerView.LayoutManager filterLayoutManager;

    /**
     * Drawable IDs of the filters; an index into this array is the same as an adapter position.
     */
    public Integer[] effectsArr;

    /**
     * Built once in onCreate and shown again for each export; it cannot be cancelled, so it stays
     * up until the run ends or a check fails.
     */
    private Dialog downloadDialog;
    private ProgressBar progressBarDownload;
    /**
     * Static, and reset in onCreate along with selectedEffect. -1 means no filter has been
     * picked, and export is refused while it is -1.
     */
    public static int checkEffectSelectedOrNot = -1;

    /**
     * Set to the same value as checkEffectSelectedOrNot on every tap; being public and static,
     * other classes can read it without a reference to this activity.
     */
    public static int selectedEffect = -1;

    public TextView textProgress, textProgressEnd, dialogTitle;
    private TextView textCancel;
    /**
     * Stays null unless startTimer found both preference values; stopProgress tests it before
     * touching the badge.
     */
    CountDownTimer mCountDownTimer;
    CircleProgressBarSPS customProgress4;

    /**
     * Runs a countdown badge for the number of seconds stored under "tAll" (5 if unset); it is
     * shown only when both the "apppid" and "banner" preferences are non-empty, otherwise it is
     * hidden and no timer starts.
     */
    private void startTimer(Context context) {

        SharedPreferences prefs = getSharedPreferences(SPSCommon.PREFNAME, MODE_PRIVATE);
        String apppid = prefs.getString("apppid", "");

        String banner = prefs.getString("banner", "");

        int seconds = prefs.getInt("tAll", 5);

        customProgress4 = findViewById(R.id.custom_progress4);

        customProgress4.setVisibility(apppid.equals("")||banner.equals("")?View.INVISIBLE:View.VISIBLE);

        if(apppid.equals("")||banner.equals("")) return;

        customProgress4.setMaxValue(seconds);
        customProgress4.setProgress(0);

        // Ticks once a second; with 5 seconds the first tick shows about 4.99 on the ring and "5"
        // as text, because the text is rounded while the ring value is not.
        mCountDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            public void onTick(long millisUntilFinished) {
                customProgress4.setProgress(millisUntilFinished / 1000f);
                customProgress4.setText("" + Math.round(millisUntilFinished / 1000.0));
            }

            public void onFinish() {
                customProgress4.setMaxValue(0);
                customProgress4.setVisibility(View.GONE);

                // Runs only if the timer was not cancelled: it records one count under this
                // package name.
                new ImpSPSHelper(context).addCountt(getPackageName(),1);
            }
        };
        mCountDownTimer.start();
    }

    /**
     * customProgress4 is assigned before the timer is created, so a non-null timer also means the
     * badge view is set.
     */
    private void stopProgress() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            customProgress4.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        // Cancelling here means a screen left before the countdown ends never reaches onFinish.
        stopProgress();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopProgress();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_filter_sps);

        SPSMyPreferenceManager myPreferenceManager = new SPSMyPreferenceManager(this);

        final AdsGlobalClassEveryTimeSPS ad = new AdsGlobalClassEveryTimeSPS();

        // The countdown starts only from setSuccess, so no badge runs when the banner fails.
        ad.showBannerAd(VideoFilterActivitySPS.this, new SPSadmobCloseEvent() {
            @Override
            public void setAdmobCloseEvent() {

            }

            @Override
            public void setFailed() {
            }

            @Override
            public void setSuccess() {
                startTimer(VideoFilterActivitySPS.this);
            }

        }, myPreferenceManager.getGBannerID(), findViewById(R.id.adViewLayout),
                findViewById(R.id.Image_overlayadview));


        // Both selections are reset here, so a filter picked on an earlier visit is not exported.
        selectedEffect = -1;
        checkEffectSelectedOrNot = -1;

        // The "VideoPath" extra is used as a file path by the thumbnail, metadata and FFmpeg
        // calls, and as a URI string for the duration.
        Intent intent = getIntent();
        if (intent != null) {
            videoInputPath = intent.getStringExtra("VideoPath");
            thumb = ThumbnailUtils.createVideoThumbnail(videoInputPath, MediaStore.Video.Thumbnails.MINI_KIND);
            durationInMs = VideoSPSControl.getDuration(VideoFilterActivitySPS.this, Uri.parse(videoInputPath));
        }

        Display display = getWindowManager().getDefaultDisplay();
        height = display.getHeight();
        width = display.getWidth();

        effectsArr = getFilterImages();

        TextView textViewApplyFilter = findViewById(R.id.textTitle);

        textViewApplyFilter.getPaint().setShader(SPSUtils.getInstance().gradientText(textViewApplyFilter));

        icon_video_play_trim = findViewById(R.id.icon_video_play_trim);

        imageBack = findViewById(R.id.imageBack);
        imageNext = findViewById(R.id.imageNext);

        videoView = findViewById(R.id.videoview);
        overlayIv = findViewById(R.id.overlay_iv);

        mRelativeLayout = findViewById(R.id.videoLayout);

        videoView.setVideoPath(videoInputPath);

        // Fits the video inside mRelativeLayout while keeping its aspect ratio; e.g. a 1920x1080
        // video (1.78) in a 1080x1500 layout (0.72) is wider, so it gets width 1080 and height
        // 1080 / 1.78 = 607.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                float videoProportion = (float) mp.getVideoWidth() / mp.getVideoHeight();
                int screenWidth = mRelativeLayout.getWidth();
                int screenHeight = mRelativeLayout.getHeight();
                float screenProportion = (float) screenWidth / screenHeight;
                ViewGroup.LayoutParams lp = videoView.getLayoutParams();

                if (videoProportion > screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) (screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * screenHeight);
                    lp.height = screenHeight;
                }
                videoView.setLayoutParams(lp);
                // The overlay gets the same size as the video, so the preview covers exactly the
                // picture area.
                overlayIv.setLayoutParams(lp);
                videoView.start();
                icon_video_play_trim.setVisibility(View.GONE);

            }
        });

        // Pauses on the last frame and shows the play icon again instead of looping.
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                mediaPlayer.pause();
                icon_video_play_trim.setVisibility(View.VISIBLE);
            }
        });

        // Returning true marks the error as handled, so VideoView neither shows its own error
        // dialog nor calls the completion listener; the failure is only logged.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                Log.e(TAG, " videoView setOnErrorListener(: " + what);
                return true;
            }

        });

        imageBack.setOnClickListener(this);
        imageNext.setOnClickListener(this);

        mRecyclerView = findViewById(R.id.font_recycler_view);
        mRecyclerView.setHasFixedSize(true);
        // Horizontal strip of filter thumbnails; the adapter also gets the video path.
        filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(filterLayoutManager);
        filterAdapter = new FilterAdapterSPS(this, effectsArr, videoInputPath);
        mRecyclerView.setAdapter(filterAdapter);

        filterAdapter.setItemClickCallback(new SingleCallbackSPS<Boolean, Integer, Integer>() {
            @Override
            public void onSingleCallback(Boolean tapped, Integer position, Integer samePosition) {
                // position is the tapped cell and also the index into effectsArr used for the
                // preview and the export.
                checkEffectSelectedOrNot = position;
                selectedEffect = position;
                overlayIv.setVisibility(View.VISIBLE);
                overlayIv.setImageResource(effectsArr[position]);
                // Redraws every cell, so the adapter can change how the previous and new choice
                // look.
                filterAdapter.notifyDataSetChanged();
            }
        });

        // getting Video Dimension
        gettingVideoDimension(videoInputPath);

        // Full-screen, transparent-backed and not cancelable by touch or back, so the user cannot
        // dismiss it while FFmpeg is still writing.
        downloadDialog = new Dialog(this);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.dialog_download_sps);
        downloadDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);



        // Loads a native ad into the dialog's container now, so it is ready when the dialog first
        // opens.
        ad.showAndLoadGoogleNative(this, myPreferenceManager.nadId(), downloadDialog.findViewById(R.id.container), true, 1, downloadDialog.findViewById(R.id.ivOverOneView), new NativeAdListenerSPS() {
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
        // No cancel control is offered; a run can only end by finishing or failing.
        textCancel.setVisibility(View.GONE);

        dialogTitle = downloadDialog.findViewById(R.id.textTitle);
        dialogTitle.setText("Please Wait....");

        textProgress.setText("0%");
        textProgressEnd.setText("0/100");
        progressBarDownload.setProgress(0);


        // Tapping the video toggles playback and keeps the play icon in step with it.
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

    }

    /**
     * Fills vidWidth, vidHeight and rotation from the file's metadata; the retriever is released
     * in every case.
     */
    private void gettingVideoDimension(final String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            // A missing key gives null, and Integer.parseInt(null) throws NumberFormatException, a
            // subclass of IllegalArgumentException, so it is caught and the size stays 0.
            vidHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            vidWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            // String.valueOf turns a missing rotation into the text "null", which matches neither
            // 90 nor 270 and so keeps the unswapped size.
            rotation = String.valueOf(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            try {
                retriever.release();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Checks the selection and size, builds the full-frame overlay image and the FFmpeg command,
     * and starts the run; each early exit dismisses the dialog that onClick already showed.
     */
    private void executeCutVideoCommand() {
        if (videoView != null) {
            videoView.pause();
            icon_video_play_trim.setVisibility(View.VISIBLE);
        }

        if (checkEffectSelectedOrNot == -1) {
            Toast.makeText(getApplicationContext(), "Please select atleast one filter effect", Toast.LENGTH_SHORT).show();
            downloadDialog.dismiss();
            return;
        }
        // The sizes stay 0 when the video's metadata could not be read; no overlay scales to them.
        if (vidWidth == 0 || vidHeight == 0) {
            Toast.makeText(getApplicationContext(), "Something went to be wrong, Please try again!", Toast.LENGTH_LONG).show();
            downloadDialog.dismiss();
            return;
        }


        // Rotated videos swap width and height for the overlay
        Bitmap overlayBitmap = null;
        // e.g. a file stored as 1920x1080 with rotation 90 plays as 1080x1920, so the overlay is
        // scaled to 1080 wide by 1920 high to match the frame FFmpeg overlays onto.
        if ("90".equals(rotation) || "270".equals(rotation)) {
            overlayBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), effectsArr[checkEffectSelectedOrNot]), vidHeight, vidWidth, false);
        } else {
            overlayBitmap = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), effectsArr[checkEffectSelectedOrNot]), vidWidth, vidHeight, false);
        }


        // The overlay directory is created if missing before the PNG is written into it.
        if (!SPSFileUtils.TEMP_DIRECTORY_OVERLAY.exists()) {
            SPSFileUtils.TEMP_DIRECTORY_OVERLAY.mkdirs();
        }
        // One fixed name, so each export overwrites the previous overlay file.
        String fileName = "temp_overlay.png";
        File fileImage = new File(SPSFileUtils.TEMP_DIRECTORY_OVERLAY, fileName);

        FileOutputStream fos;
        try {
            fos = new FileOutputStream(fileImage);
            overlayBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Set even if writing failed; FFmpeg then fails and the error branch in execFFmpegBinary
        // shows the toast.
        waterMarkerPath = fileImage.getAbsolutePath();

        // A time-stamped name gives each export its own output file.
        outputPath = new File(SPSFileUtils.TEMP_VIDEO_DIRECTORY, "temp_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();


        // Two inputs: the video and the PNG. The overlay is placed at main_w-overlay_w,
        // main_h-overlay_h; with the PNG scaled to the frame size both offsets are 0, so it covers
        // the whole frame. Output is 25 fps at a fixed 5000k video bitrate, stereo audio at 22050
        // Hz, with the superfast preset; -y overwrites an existing file.
        String[] cmd = new String[]{
                "-y",
                "-i", videoInputPath,
                "-i", waterMarkerPath,
                "-filter_complex", "overlay=main_w-overlay_w:main_h-overlay_h",
                "-r", "25",
                "-b:v", "5000k",
                "-minrate", "5000k",
                "-maxrate", "5000k",
                "-vcodec", "mpeg4",
                "-ab", "48000",
                "-ac", "2",
                "-ar", "22050",
                "-c:v", "libx264",
                "-preset", "superfast",
                outputPath
        };

        if (cmd.length != 0) {
            execFFmpegBinary(cmd);
        }
    }

    /**
     * FFmpeg.execute blocks until encoding ends, so it runs on its own thread; every view change
     * is posted back with runOnUiThread.
     */
    private void execFFmpegBinary(final String[] command) {
        new Thread(new Runnable() {
            public void run() {

                // Clears the statistics of any earlier run before the new callback starts
                // receiving them.
                Config.resetStatistics();
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    public void apply(Statistics newStatistics) {
                        // Percent of the duration encoded so far, by integer division: time 3000
                        // against a duration of 12000 gives 300000 / 12000 = 25.
                        int result = newStatistics.getTime() * 100 / (int) durationInMs;
                        // Values above 100 are dropped, so the bar never goes past full.
                        if (result <= 100) {
                            runOnUiThread(() -> {
                                textProgress.setText(result + "%");
                                textProgressEnd.setText(result + "/100");
                                progressBarDownload.setProgress(result);
                            });
                        }
                    }
                });

                int rc = FFmpeg.execute(command);
                // The callback is global: dropped once the run ends, so it holds this screen no longer.
                Config.enableStatisticsCallback(null);

                // On success the editor screen already open (if any) is finished and a new one is
                // started on the output, so only one stays on the back stack; this screen then
                // closes too.
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    runOnUiThread(() -> {
                        if (VideoEditorActivitySPS.videoEditorActivity != null) {
                            VideoEditorActivitySPS.videoEditorActivity.finish();
                        }

                        downloadDialog.dismiss();
                        Intent intent = new Intent(VideoFilterActivitySPS.this, VideoEditorActivitySPS.class);
                        intent.putExtra("VideoPath", outputPath);
                        startActivity(intent);
                        finish();

                    });
                } else {
                    // On failure the user stays here with the selection kept, and the preview
                    // resumes so another try can follow.
                    runOnUiThread(() -> {
                        Toast.makeText(getApplicationContext(), "Something went to be wrong, Please try again!", Toast.LENGTH_LONG).show();
                        downloadDialog.dismiss();

                        if (videoView != null) {
                            videoView.start();
                            icon_video_play_trim.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        // The dialog is shown before the checks run, which is why executeCutVideoCommand dismisses
        // it on each early return.
        switch (v.getId()) {
            case R.id.imageNext:
                downloadDialog.show();
                executeCutVideoCommand();
                break;

            case R.id.imageBack:
                onBackPressed();
                break;

            default:
                break;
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

    @Override
    public void onResume() {
        super.onResume();
        if (videoView != null) {
            // VideoView.resume reopens the video, so onPrepared runs again and restarts playback;
            // the play icon is hidden to match.
            videoView.resume();
            icon_video_play_trim.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Thirty overlay drawables; their order fixes which position in the list maps to which
     * overlay, both for the preview and for the export.
     */
    private Integer[] getFilterImages() {
        return new Integer[]{R.drawable.image1_sps, R.drawable.spsimage2, R.drawable.sps_image3, R.drawable.sps_image4, R.drawable.image5_sps
                , R.drawable.image6_sps, R.drawable.image7_sps, R.drawable.sps_image8, R.drawable.image9_sps, R.drawable.image10_sps, R.drawable.image11_sps,
                R.drawable.image12_sps, R.drawable.image13_sps, R.drawable.image14_sps, R.drawable.image15_sps, R.drawable.image16_sps, R.drawable.image17_sps,
                R.drawable.image18_sps, R.drawable.image19_sps, R.drawable.sps_image20,R.drawable.sps_image21
                ,R.drawable.image22_sps, R.drawable.image23_sps, R.drawable.image24_sps,R.drawable.sps_image25,R.drawable.image26_sps,
                R.drawable.sps_image27,R.drawable.image28_sps,R.drawable.image29_sps,R.drawable.image30_sps
        };
    }

}
