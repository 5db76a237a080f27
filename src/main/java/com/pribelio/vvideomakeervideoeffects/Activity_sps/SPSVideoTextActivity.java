/*
 * Lets the user lay text stickers over a playing video and then burns them into the video file
 * with FFmpeg. onCreate reads the video path from the intent, fits the VideoView and the sticker
 * container to the video's aspect ratio once the video is prepared, and builds a progress dialog.
 * Add opens the text editor, and each finished text becomes a sticker in the container and in the
 * sticker list shared through SPSUtils. Next renders the container to a PNG at the video's pixel
 * size and runs an overlay command on a background thread, updating the dialog from FFmpeg
 * statistics. On success it opens VideoEditorActivitySPS with the new file.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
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
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.addtext_sps.AddTextPropertiesSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.addtext_sps.SPSTextEditorDialogFragment;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Stricker_sps.ClgSingleFingerViewSPS;
import com.pribelio.vvideomakeervideoeffects.Stricker_sps.ClgTagViewSPS;
import com.pribelio.vvideomakeervideoeffects.Stricker_sps.StickerDataSPS;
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

public class SPSVideoTextActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "VideoText2Activity";
    private String command = "null";
    public static ImageView imageNext, imageBack;
    public String videoPath;
    VideoView videoView;
    RelativeLayout relativeLayout;
    private LayoutInflater inflater;
    private ClgSingleFingerViewSPS stickerView;
    private TextView textAdd;
    private SPSTextEditorDialogFragment.TextSPSEditor textEditor;
    private SPSTextEditorDialogFragment textEditorDialogFragment;
    private FrameLayout layoutContainer;
    /**
     * Video pixel width, set in onPrepared; it stays 0 until then, and Next treats 0 as not ready.
     */
    private int widthFinal;
    private int heightFinal;
    String output_path;
    private Dialog downloadDialog;
    private ProgressBar progressBarDownload;
    public TextView textProgress,textProgressEnd;
    private ImageView icon_video_play_trim;
    private TextView textCancel;
    public TextView dialogTitle;
    /**
     * Video length in milliseconds, read once in onCreate and used as the denominator of the
     * encoding percentage.
     */
    private long durationInMs;

    /**
     * Stays null unless both ad preferences are non-empty, in which case stopProgress does
     * nothing.
     */
    CountDownTimer mCountDownTimer;
    CircleProgressBarSPS customProgress4;

    /**
     * Shows a countdown ring only when the "apppid" and "banner" preferences are both non-empty,
     * running for tAll seconds (default 5). When the count ends, it hides the ring and records one
     * count through ImpSPSHelper under this package name.
     */
    private void startTimer(final Context context) {
        SharedPreferences preferences=getSharedPreferences(SPSCommon.PREFNAME, MODE_PRIVATE);

        String pid=preferences.getString("apppid","");
        String gbid=preferences.getString("banner","");
        int tAll=preferences.getInt("tAll", 5);

        customProgress4 = findViewById(R.id.custom_progress4);
        customProgress4.setVisibility(pid.equals("") || gbid.equals("") ?View.INVISIBLE:View.VISIBLE);

        if (!pid.equals("") && !gbid.equals("")) {
            customProgress4.setMaxValue(tAll);
            customProgress4.setProgress(0);
            // tAll = 5 gives a 5000 ms timer that ticks once per second.
            mCountDownTimer = new CountDownTimer(tAll * 1000, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    // The ring shows fractional seconds left while the label is rounded, e.g. 3400
                    // ms left sets 3.4 on the ring and "3" as text.
                    customProgress4.setProgress(millisUntilFinished / 1000.0f);
                    customProgress4.setText("" + Math.round(millisUntilFinished / 1000.0d));
                }

                @Override
                public void onFinish() {
                    customProgress4.setMaxValue(0);
                    customProgress4.setVisibility(View.GONE);
                    ImpSPSHelper impSPSHelper = new ImpSPSHelper(context);
                    impSPSHelper.addCountt(getPackageName(), 1);
                }
            }.start();

        }
    }

    /**
     * Cancelling stops onFinish from ever running, so leaving the screen early adds no count.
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
        // Playback is released when the screen is destroyed.
        if (videoView != null) {
            videoView.stopPlayback();
            icon_video_play_trim.setVisibility(View.VISIBLE);
        }
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_text_sps);

        SPSMyPreferenceManager myPreferenceManager=new SPSMyPreferenceManager(this);

        AdsGlobalClassEveryTimeSPS adsGlobal = new AdsGlobalClassEveryTimeSPS();
        // The countdown starts only after the banner reports success; failure and close leave the
        // ring as the layout defines it.
        adsGlobal.showBannerAd(this, new SPSadmobCloseEvent() {
            @Override
            public void setSuccess() {
                startTimer(SPSVideoTextActivity.this);
            }

            @Override
            public void setFailed() {

            }

            @Override
            public void setAdmobCloseEvent() {

            }
        }, myPreferenceManager.getGBannerID(), findViewById(R.id.adViewLayout),
                findViewById(R.id.Image_overlayadview));


        Intent intent = getIntent();
        if (intent != null) {
            videoPath = intent.getStringExtra("VideoPath");
        }
        inflater = LayoutInflater.from(this);

        TextView textTitle = findViewById(R.id.textTitle);
        textTitle.getPaint().setShader(SPSUtils.getInstance().gradientText(textTitle));

        icon_video_play_trim = findViewById(R.id.icon_video_play_trim);

        // Duration is read once here, so the video path must already be set from the intent.
        durationInMs = VideoSPSControl.getDuration(this, Uri.parse(videoPath));

        this.relativeLayout = findViewById(R.id.videoLayout);
        this.videoView = findViewById(R.id.demovideoview);
        this.imageNext = findViewById(R.id.imageNext);
        imageBack = findViewById(R.id.imageBack);
        this.textAdd = findViewById(R.id.textAdd);
        this.layoutContainer = findViewById(R.id.layoutContainer);
        this.imageNext.setOnClickListener(this);
        imageBack.setOnClickListener(this);
        this.videoView.setVideoPath(this.videoPath);
        this.videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            public void onPrepared(MediaPlayer mediaPlayer) {
                // The raw video size is kept for the overlay bitmap, then the view is fitted
                // inside relativeLayout with the aspect ratio kept.
                widthFinal = mediaPlayer.getVideoWidth();
                heightFinal = mediaPlayer.getVideoHeight();
                float videoProportion = ((float) mediaPlayer.getVideoWidth()) / mediaPlayer.getVideoHeight();
                int screenWidth = SPSVideoTextActivity.this.relativeLayout.getWidth();
                int screenHeight = SPSVideoTextActivity.this.relativeLayout.getHeight();
                float screenProportion = ((float) screenWidth) / screenHeight;
                ViewGroup.LayoutParams lp = SPSVideoTextActivity.this.videoView.getLayoutParams();
                // Example: a 1920x1080 video (ratio 1.78) in a 1080x1200 area (ratio 0.9) is
                // wider, so it becomes 1080x607. A 720x1280 video (ratio 0.5625) in the same area
                // gets 675x1200.
                if (videoProportion > screenProportion) {
                    lp.width = screenWidth;
                    lp.height = (int) (screenWidth / videoProportion);
                } else {
                    lp.width = (int) (videoProportion * screenHeight);
                    lp.height = screenHeight;
                }
                SPSVideoTextActivity.this.videoView.setLayoutParams(lp);
                // The sticker container gets the same size, so stickers sit exactly over the
                // visible picture; createBitmapFromLayout depends on this when it maps the
                // container onto the video size.
                SPSVideoTextActivity.this.layoutContainer.setLayoutParams(lp);
                mediaPlayer.start();
                icon_video_play_trim.setVisibility(View.GONE);
            }
        });
        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Pausing at the end shows the play icon, so a tap can restart playback.
                mp.pause();
                icon_video_play_trim.setVisibility(View.VISIBLE);
            }
        });

        this.videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
                Log.e(TAG, " videoView setOnErrorListener(: " + what);
                // Returning true marks the error as handled, so VideoView shows no error dialog of
                // its own and does not call the completion listener.
                return true;
            }
        });

        this.videoView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // A tap on the video toggles play and pause, and the play icon always shows the
                // paused state.
                if (SPSVideoTextActivity.this.videoView.isPlaying()) {
                    SPSVideoTextActivity.this.videoView.pause();
                    icon_video_play_trim.setVisibility(View.VISIBLE);
                } else {
                    SPSVideoTextActivity.this.videoView.start();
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

        textAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPSUtils.getInstance().animationPopUp(v);
                // Playback stops while the editor is open, so the video does not keep running
                // behind the dialog.
                if (videoView != null) {
                    videoView.pause();
                    icon_video_play_trim.setVisibility(View.VISIBLE);
                }
                openTextFragment();
            }
        });

        // The dialog is built once and reused on every Next tap. Touch-outside and Back cannot
        // dismiss it, so the user waits until FFmpeg finishes.
        this.downloadDialog = new Dialog(this);
        // The title bar has to be turned off before setContentView.
        this.downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.downloadDialog.setContentView(R.layout.dialog_download_sps);

        downloadDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.downloadDialog.setCanceledOnTouchOutside(false);
        this.downloadDialog.setCancelable(false);

        FrameLayout frameLayout = downloadDialog.findViewById(R.id.container);
        ImageView ivOverOneView = downloadDialog.findViewById(R.id.ivOverOneView);
        // The native ad loads into the dialog's container ahead of time; both listener results are
        // ignored.
        adsGlobal.showAndLoadGoogleNative(this, myPreferenceManager.nadId(), frameLayout, true, 1, ivOverOneView, new NativeAdListenerSPS() {
            @Override
            public void setNativeSuccess() {

            }

            @Override
            public void setNativeFailed() {

            }
        });

        this.textProgress = this.downloadDialog.findViewById(R.id.textProgress);
        this.progressBarDownload = this.downloadDialog.findViewById(R.id.progressBarDownload);
        textProgressEnd = this.downloadDialog.findViewById(R.id.textProgressEnd);
        this.textCancel = this.downloadDialog.findViewById(R.id.textCancel);
        // No cancel control is offered, because a started FFmpeg run is not stopped from this
        // screen.
        this.textCancel.setVisibility(View.GONE);
        this.dialogTitle = this.downloadDialog.findViewById(R.id.textTitle);
        this.dialogTitle.setText("Please Wait....");
        this.textProgress.setText("0%");
        textProgressEnd.setText("0/100");
        this.progressBarDownload.setProgress(0);

    }

    /**
     * A new listener is attached every time the editor opens; only onDone acts, and Back from the
     * editor does nothing.
     */
    private void openTextFragment() {
        this.textEditorDialogFragment = SPSTextEditorDialogFragment.show(this);
        this.textEditor = new SPSTextEditorDialogFragment.TextSPSEditor() {

            public void onDone(AddTextPropertiesSPS properties, Bitmap textbitmap) {
                // Inflating with a root attaches the sticker layout to layoutContainer and returns
                // that root, so the new sticker is its last child.
                FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.sps_sticker_with_icon, layoutContainer);
                stickerView = (ClgSingleFingerViewSPS) frameLayout.getChildAt(frameLayout.getChildCount() - 1);

                // The tag index and the list index both equal the list size before the add. With
                // two stickers already present, the new one gets 2 and selectedPos becomes 2.
                stickerView.setTag(new ClgTagViewSPS(SPSUtils.getInstance().clgstickerviewsList.size(), ""));
                SPSUtils.getInstance().clgstickerviewsList.add(new StickerDataSPS(stickerView, SPSUtils.getInstance().clgstickerviewsList.size()));

                SPSUtils.getInstance().selectedPos = SPSUtils.getInstance().clgstickerviewsList.size()-1;

                Resources resources = SPSVideoTextActivity.this.getResources();
                BitmapDrawable bd = new BitmapDrawable(resources, textbitmap);
                stickerView.setDrawable(bd);
                stickerView.showPushView();
                hidePushv();
            }

            public void onBackButton() {

            }
        };
        this.textEditorDialogFragment.setOnTextEditorListener(this.textEditor);
    }

    /**
     * Hides the control handles of every sticker in the shared list. Next calls this before
     * capturing the container, so the handles are not drawn into the overlay.
     */
    public void hidePushv() {
        for (int i = 0; i < SPSUtils.getInstance().clgstickerviewsList.size(); i++) {
            SPSUtils.getInstance().clgstickerviewsList.get(i).singlefview.hidePushView();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageBack:

                onBackPressed();
                break;

            case R.id.imageNext:
                // The overlay is drawn at the video's size, which is known only once it is prepared.
                if (widthFinal == 0 || heightFinal == 0) {
                    Toast.makeText(getApplicationContext(), "Something went to be wrong, Please try again!", Toast.LENGTH_LONG).show();
                    break;
                }
                hidePushv();
                if (videoView != null) {
                    videoView.pause();
                    icon_video_play_trim.setVisibility(View.VISIBLE);
                }
                // The overlay is written first so its path can go into the command. The output
                // name uses the current time so successive runs do not overwrite each other.
                String overlayPath = saveBitmp(createBitmapFromLayout(layoutContainer));
                File videoFile = new File(SPSFileUtils.TEMP_VIDEO_DIRECTORY, "temp_" + System.currentTimeMillis() + ".mp4");
                output_path = videoFile.getAbsolutePath();
                command = "-i " + videoPath + " -i " + overlayPath + " -filter_complex overlay=0:0 " + output_path;

                // Arguments are passed separately so paths containing spaces stay intact
                String[] complexCommand = new String[]{"-i", videoPath, "-i", overlayPath, "-filter_complex", "overlay=0:0", output_path};
                if (complexCommand.length != 0) {
                    // The dialog appears before the background thread starts, so the screen is
                    // covered for the whole encode.
                    downloadDialog.show();
                    execFFmpegBinary(complexCommand);
                }
                break;
        }

    }

    /**
     * Writes the bitmap as PNG, for which the quality value of 100 has no effect. Every save
     * overwrites the same file. On IOException the trace is printed and the path is still
     * returned.
     */
    private String saveBitmp(Bitmap textbitmap) {
        String imagePath = createTempBitmap();
        try {
            FileOutputStream fileOutputStream = new FileOutputStream(imagePath);
            textbitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
            fileOutputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return imagePath;
    }

    private String createTempBitmap() {
        // The overlay directory is created on demand; the file name inside it is fixed.
        if (!SPSFileUtils.TEMP_DIRECTORY_OVERLAY.exists()) {
            SPSFileUtils.TEMP_DIRECTORY_OVERLAY.mkdirs();
        }
        return SPSFileUtils.TEMP_DIRECTORY_OVERLAY.getAbsolutePath() + "/temp_overlay.png";
    }

    /**
     * Draws the view at its measured size, scales it by the larger of the two factors so it covers
     * the full video size, and centres it, cropping whatever overflows.
     */
    public Bitmap createBitmapFromLayout(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        view.draw(canvas);

        int targetW = widthFinal, targetH = heightFinal;

        // Scale the bitmap

        float scaleWidth = (float) targetW / bitmap.getWidth();
        float scaleHeight = (float) targetH / bitmap.getHeight();
        // Example: a 1080x607 container and a 1920x1080 video give factors 1.7778 and 1.7792. The
        // larger one gives 1921.5x1080, so dx is -0.75 and under a pixel is cropped each side.
        float scaleFactor = Math.max(scaleWidth,scaleHeight);

        // Draw the scaled layout centred on a bitmap of the video's size

        float scaledWidth = bitmap.getWidth() * scaleFactor;
        float scaledHeight = bitmap.getHeight() * scaleFactor;
        float dx = (targetW - scaledWidth) / 2;
        float dy = (targetH - scaledHeight) / 2;
        RectF dst = new RectF(dx, dy, scaledWidth + dx, scaledHeight + dy);
        Bitmap scaledBitmap = Bitmap.createBitmap(targetW, targetH, bitmap.getConfig());
        Canvas scaledCanvas = new Canvas(scaledBitmap);
        // A null source rectangle means the whole layout bitmap is stretched into dst.
        scaledCanvas.drawBitmap(bitmap, null, dst, null);
        return scaledBitmap;
    }

    @Override
    public void onBackPressed() {
        // Finishes directly instead of running the default back handling.
        finish();
    }

    /**
     * FFmpeg.execute blocks, so it runs on a new thread, and every UI change goes through
     * runOnUiThread.
     */
    private void execFFmpegBinary(final String[] command) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Statistics are reset so time counted in an earlier run does not feed this run's
                // progress.
                Config.resetStatistics();
                Config.enableStatisticsCallback(new StatisticsCallback() {
                    public void apply(Statistics newStatistics) {

                        int timeInMilliseconds = (int) durationInMs;
                        int currentDuration = newStatistics.getTime();
                        // Progress is processed time over total length, e.g. 4500 ms of a 9000 ms
                        // video gives 50; values over 100 are dropped.
                        int progress = currentDuration * 100 / timeInMilliseconds;
                        if (progress <= 100) {
                            runOnUiThread(() -> {
                                textProgress.setText(progress + "%");
                                textProgressEnd.setText(progress + "/100");
                                progressBarDownload.setProgress(progress);
                            });
                        }
                    }
                });
                int rc = FFmpeg.execute(command);
                // The callback is global: dropped once the run ends, so it holds this screen no longer.
                Config.enableStatisticsCallback(null);
                // On success, an open editor instance is finished so only the new one remains. The
                // new editor gets the output path, and this screen closes.
                if (rc == Config.RETURN_CODE_SUCCESS) {
                    runOnUiThread(() -> {
                        downloadDialog.dismiss();
                        if (VideoEditorActivitySPS.videoEditorActivity != null) {
                            VideoEditorActivitySPS.videoEditorActivity.finish();
                        }
                        Intent intent = new Intent(SPSVideoTextActivity.this, VideoEditorActivitySPS.class);
                        intent.putExtra("VideoPath", output_path);
                        startActivity(intent);

                        finish();

                    });

                } else {
                    // On failure the dialog closes and playback resumes, so the user can edit and
                    // press Next again.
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
    public void onPause() {
        super.onPause();
        // Playback pauses whenever the screen loses focus, for example while the text editor or
        // another screen is in front.
        if (videoView != null) {
            videoView.pause();
            icon_video_play_trim.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Playback restarts whenever the screen returns to the front, including the first time it
        // is shown.
        if (videoView != null) {
            videoView.start();
            icon_video_play_trim.setVisibility(View.GONE);
        }
    }
}
