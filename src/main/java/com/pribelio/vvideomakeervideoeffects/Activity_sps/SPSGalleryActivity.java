/*
 * Lists the device's photo folders in a two-column grid and, once a folder is opened, its photos
 * in a three-column grid loaded through CursorHelperSPS. The selection lives in the static lists
 * of SPSUtils: onCreate clears them and onPhotoClick toggles paths in both. Next posts
 * NextRunnable, which either starts Arrange or runs copyImageINBackgroundSPS. A banner ad that
 * loads starts a countdown on customProgress4, which stopProgress cancels when the screen stops.
 * The copy task reuses the download dialog, built only in the GIF flow, to show the copy progress
 * and then the encoding progress on the same bar.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.pribelio.vvideomakeervideoeffects.Adapter_sps.AlbumAdapterSPS;
import com.pribelio.vvideomakeervideoeffects.Adapter_sps.AlbumImageAdapterSPS;
import com.pribelio.vvideomakeervideoeffects.Model_sps.FolderDataSPS;
import com.pribelio.vvideomakeervideoeffects.Model_sps.SPSImageData;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.CursorHelperSPS;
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
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Photo albums, then the photos of one album. With "isFromStart" (photo editor) a tap opens that
 * photo in the editor. Otherwise taps pick photos into SPSUtils.sourceImages and
 * sourceImagesWithEditedImgs, and Next goes on: for Magic ("isFromGIFMaker" false) to Arrange,
 * whose RESULT_OK is handed back to Magic; for Photo to GIF the photos are copied into the temp
 * video folder, made into a slideshow video (two seconds a photo) and opened in the video editor.
 */
public class SPSGalleryActivity extends AppCompatActivity {

    /**
     * Static and set in onCreate; nothing here clears it, so it holds the last gallery created.
     */
    public static Activity activity;
    /**
     * Looked up in startTimer, so it stays null until a banner succeeds. stopProgress touches it
     * only once mCountDownTimer exists, and that is set after this field.
     */
    CircleProgressBarSPS customProgress4;
    CountDownTimer mCountDownTimer;
    /**
     * Both are read once from the launching Intent and default to false, which is the Magic flow.
     */
    boolean isFromStart, isFromGIFMaker;
    /**
     * Built only when isFromGIFMaker is true, and only that case reaches the NextRunnable branch
     * and the copy task that use it.
     */
    Dialog downloadDialog;
    private TextView textTitle, textProgress, textProgressEnd;
    private ProgressBar progressBarDownload, progressBarNext;
    private ImageView imageNext;
    private RecyclerView recyclerFolder, recyclerImages;
    private AlbumImageAdapterSPS imageAdapter;

    /**
     * Runs only from the banner's success callback. The ring shows only when the saved preferences
     * hold both apppid and banner. tAll is the length in seconds and is 5 when unset, so 5 gives a
     * 5000 ms timer that ticks each second.
     */
    private void startTimer(Context context) {
        SharedPreferences sp = getSharedPreferences(SPSCommon.PREFNAME, MODE_PRIVATE);
        String apppid = sp.getString("apppid", "");
        String banner = sp.getString("banner", "");
        int tAll = sp.getInt("tAll", 5);
        customProgress4 = findViewById(R.id.custom_progress4);
        customProgress4.setVisibility(apppid.equals("") || banner.equals("") ? View.INVISIBLE : View.VISIBLE);
        if (apppid.equals("") || banner.equals("")) {
            return;
        }
        customProgress4.setMaxValue(tAll);
        customProgress4.setProgress(0.0f);
        mCountDownTimer = new ProgressCountDownTimer(this, tAll * 1000L, 1000L, context).start();
    }

    /**
     * Countdown that drives customProgress4 of the gallery activity.
     */
    static class ProgressCountDownTimer extends CountDownTimer {
        /**
         * The nested class is static and holds the activity explicitly, so it reaches
         * customProgress4 through this field rather than through an implicit outer reference.
         */
        final SPSGalleryActivity galleryActivity;
        final Context context;

        ProgressCountDownTimer(SPSGalleryActivity activity, long millisInFuture, long countDownInterval, Context context) {
            super(millisInFuture, countDownInterval);
            this.galleryActivity = activity;
            this.context = context;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Progress counts down in seconds. For example, 3400 ms left gives 3.4 and the label "3".
            this.galleryActivity.customProgress4.setProgress(millisUntilFinished / 1000.0f);
            this.galleryActivity.customProgress4.setText("" + Math.round(millisUntilFinished / 1000.0d));
        }

        @Override
        public void onFinish() {
            this.galleryActivity.customProgress4.setMaxValue(0.0f);
            this.galleryActivity.customProgress4.setVisibility(View.GONE);
            // This records one count for the package, and only when the countdown runs out. A
            // cancelled CountDownTimer never reaches onFinish.
            new ImpSPSHelper(this.context).addCountt(this.galleryActivity.getPackageName(), 1);
        }
    }

    /**
     * Posted by the Next button with a 50 ms delay. It reads isFromGIFMaker and downloadDialog
     * from the activity only when it runs.
     */
    static class NextRunnable implements Runnable {
        final SPSGalleryActivity galleryActivity;

        NextRunnable(SPSGalleryActivity activity) {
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
                // The task is an inner-class instance of the activity. doInBackground never reads
                // its empty-string argument.
                this.galleryActivity.new copyImageINBackgroundSPS().execute(new String[]{""});
                return;
            }
            this.galleryActivity.next();
        }
    }

    /**
     * Cancelling keeps onFinish from running, so leaving before the countdown ends records no
     * count. It does nothing when there is no timer, as when the banner failed or the preferences
     * were empty.
     */
    private void stopProgress() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            customProgress4.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_sps_gallery);
        SPSMyPreferenceManager myPreferenceManager = new SPSMyPreferenceManager(this);
        // The countdown starts only when the banner reports success. The failure and close
        // callbacks leave it off.
        new AdsGlobalClassEveryTimeSPS().showBannerAd(this, new SPSadmobCloseEvent() {
            @Override
            public void setSuccess() {
                startTimer(SPSGalleryActivity.this);
            }

            @Override
            public void setFailed() {
            }

            @Override
            public void setAdmobCloseEvent() {
            }
        }, myPreferenceManager.getGBannerID(), (LinearLayout) findViewById(R.id.adViewLayout), (ImageView) findViewById(R.id.Image_overlayadview));
        activity = this;
        isFromStart = getIntent().getBooleanExtra("isFromStart", false);
        isFromGIFMaker = getIntent().getBooleanExtra("isFromGIFMaker", false);
        // Each visit starts with nothing picked.
        SPSUtils.sourceImages.clear();
        SPSUtils.sourceImagesWithEditedImgs.clear();

        textTitle = findViewById(R.id.textTitle);
        textTitle.getPaint().setShader(SPSUtils.getInstance().gradientText(textTitle));
        imageNext = findViewById(R.id.imageNext);
        progressBarNext = findViewById(R.id.progressBarNext);
        recyclerFolder = findViewById(R.id.recyclerFolder);
        recyclerImages = findViewById(R.id.recyclerImages);
        // The on-screen back arrow goes through onBackPressed, so it also returns from an album to
        // the folder list first.
        findViewById(R.id.imageBack).setOnClickListener(v -> {
            SPSUtils.getInstance().animationPopUp(v);
            onBackPressed();
        });
        imageNext.setOnClickListener(v -> {
            SPSUtils.getInstance().animationPopUp(v);
            // The check uses sourceImages. An empty selection leaves the button and the spinner as
            // they are.
            if (SPSUtils.sourceImages.isEmpty()) {
                Toast.makeText(this, "First Select Photos.", Toast.LENGTH_LONG).show();
                return;
            }
            // Next stays hidden until onPostExecute or onResume shows it again, so a second tap
            // cannot start the work twice.
            imageNext.setVisibility(View.GONE);
            progressBarNext.setVisibility(View.VISIBLE);
            // Posted so that the spinner draws before the work starts.
            new Handler().postDelayed(new NextRunnable(this), 50);
        });
        if (isFromGIFMaker) {
            setDownloadDialog(myPreferenceManager);
        }

        // The folder grid uses two columns. The photo grid gets its three columns now but has no
        // adapter until a folder is opened.
        recyclerFolder.setLayoutManager(new GridLayoutManager(this, 2));
        AlbumAdapterSPS albumAdapter = new AlbumAdapterSPS(this, CursorHelperSPS.getAllImageFolder(this));
        albumAdapter.setOnItemClickListener(this::openFolder);
        recyclerFolder.setAdapter(albumAdapter);
        recyclerImages.setLayoutManager(new GridLayoutManager(this, 3));
    }

    /**
     * Each folder gets a new adapter, kept in imageAdapter so that onPhotoClick and onResume can
     * notify it later. onBackPressed undoes the grid swap made here.
     */
    private void openFolder(FolderDataSPS folder) {
        imageAdapter = new AlbumImageAdapterSPS(this, CursorHelperSPS.getAllImageByFolder(this, folder.getFolderId()));
        imageAdapter.setOnItemClickListener(this::onPhotoClick);
        recyclerImages.setAdapter(imageAdapter);
        textTitle.setText(folder.getFolderName());
        recyclerFolder.setVisibility(View.GONE);
        recyclerImages.setVisibility(View.VISIBLE);
    }

    /**
     * The two shared lists stay index-aligned, as Arrange expects.
     */
    private void onPhotoClick(SPSImageData imageData, int pos) {
        String path = imageData.getImagePath();
        // In the editor flow nothing is picked. The tapped photo opens alone in
        // EditImageActivitySPS, with the gallery left beneath it.
        if (isFromStart) {
            Intent intent = new Intent(this, EditImageActivitySPS.class);
            intent.putExtra("Single_Image_Select", path);
            startActivity(intent);
            return;
        }
        // indexOf returns the first match, and a path is added only when absent, so each path
        // appears at most once. Removing the same index from both lists keeps them aligned: with
        // [a, b, c] picked, tapping b removes index 1 from each.
        int index = SPSUtils.sourceImages.indexOf(path);
        if (index >= 0) {
            SPSUtils.sourceImages.remove(index);
            SPSUtils.sourceImagesWithEditedImgs.remove(index);
        } else {
            SPSUtils.sourceImages.add(path);
            SPSUtils.sourceImagesWithEditedImgs.add(path);
        }
        // Only the tapped cell is redrawn, to show or clear its mark.
        imageAdapter.notifyItemChanged(pos);
    }

    /**
     * The dialog is full-screen and transparent, and neither Back nor an outside tap closes it, so
     * it stays until onPostExecute dismisses it. The cancel text is hidden because nothing here
     * can stop the copy task.
     */
    private void setDownloadDialog(SPSMyPreferenceManager myPreferenceManager) {
        downloadDialog = new Dialog(this);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.dialog_download_sps);
        downloadDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
        // Both native ad callbacks are empty, so the dialog behaves the same whether or not the ad
        // loads.
        new AdsGlobalClassEveryTimeSPS().showAndLoadGoogleNative(this, myPreferenceManager.nadId(),
                (FrameLayout) downloadDialog.findViewById(R.id.container), true, 1,
                (ImageView) downloadDialog.findViewById(R.id.ivOverOneView), new NativeAdListenerSPS() {
                    @Override
                    public void setNativeSuccess() {
                    }

                    @Override
                    public void setNativeFailed() {
                    }
                });
        textProgress = downloadDialog.findViewById(R.id.textProgress);
        textProgressEnd = downloadDialog.findViewById(R.id.textProgressEnd);
        progressBarDownload = downloadDialog.findViewById(R.id.progressBarDownload);
        downloadDialog.findViewById(R.id.textCancel).setVisibility(View.GONE);
        ((TextView) downloadDialog.findViewById(R.id.textTitle)).setText("Please Wait....");
        textProgress.setText("0%");
        textProgressEnd.setText("0/100");
        progressBarDownload.setProgress(0);
    }

    /**
     * Magic's path: Arrange orders the photos and fills SPSUtils' selected images.
     */
    void next() {
        // Request code 100 is the one onActivityResult checks for.
        startActivityForResult(new Intent(this, ArrangePhotosActivitySPS.class), 100);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as Arrange closing without OK, leaves the gallery open with the
        // selection kept.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            // RESULT_OK is passed on to whatever started the gallery for a result, and then the
            // gallery closes.
            setResult(RESULT_OK);
            finish();
        }
    }

    /**
     * Copies the picked photos upright and at most 1000 px into the temp video folder as
     * img00.jpg, img01.jpg, ..., then makes them into a 720x720 video, two seconds a photo. The
     * result is FFmpeg's return code.
     */
    class copyImageINBackgroundSPS extends AsyncTask<String, Integer, Integer> {
        private String outputPath;

        @Override
        protected Integer doInBackground(String... strings) {
            File dir = SPSFileUtils.TEMP_VIDEO_DIRECTORY;
            // Every file in the temp folder is removed first, including images and temp videos
            // from earlier runs. listFiles is null when the folder cannot be read, and failed
            // deletes are ignored.
            File[] old = dir.listFiles();
            if (old != null) {
                for (File file : old) {
                    file.delete();
                }
            }
            // count advances only for photos actually written, so the names stay contiguous. Of
            // three photos where the second fails to decode, the first becomes img00.jpg and the
            // third img01.jpg.
            int count = 0;
            int total = SPSUtils.sourceImagesWithEditedImgs.size();
            for (int k = 0; k < total; k++) {
                Bitmap bitmap = SPSUtils.getInstance().checkBitmap(SPSUtils.sourceImagesWithEditedImgs.get(k), SPSGalleryActivity.this);
                if (bitmap != null) {
                    try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("img%02d.jpg", count)))) {
                        bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                        count++;
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    bitmap.recycle();
                }
                // Copy progress counts every photo handled, written or not. With 3 photos it shows
                // 33, 66, then 100.
                publishProgress((k + 1) * 100 / total);
            }
            if (count == 0) {
                // -1 is not FFmpeg's success code, so onPostExecute shows the error Toast.
                return -1;
            }
            // The name carries a timestamp. The folder is emptied on the next run, so earlier
            // videos do not pile up.
            outputPath = new File(dir, "temp_" + System.currentTimeMillis() + ".mp4").getAbsolutePath();
            // Each written photo adds two seconds to the expected length. 3 photos give 6000 ms,
            // so an encoded time of 3000 ms shows 50%. The bar therefore restarts from 0 after the
            // copy phase has reached 100.
            long durationMs = count * 2000L;
            Config.resetStatistics();
            Config.enableStatisticsCallback(statistics -> {
                int progress = (int) (statistics.getTime() * 100L / durationMs);
                if (progress <= 100) {
                    publishProgress(progress);
                }
            });
            // Each photo is an input of its own, two seconds at 25 fps, fitted to 720x720 and joined: one
            // input of photos that differ in size makes FFmpeg rebuild its filters and drop frames.
            List<String> command = new ArrayList<>(Arrays.asList("-y"));
            // For two photos the filter reads
            // [0:v]...[v0];[1:v]...[v1];[v0][v1]concat=n=2:v=1:a=0,format=yuv420p. scale with
            // force_original_aspect_ratio=decrease fits each photo inside 720x720 and pad centres
            // it. That way every input reaches concat at the same size, and setsar=1 gives them
            // all the same pixel shape.
            StringBuilder fitted = new StringBuilder(), joined = new StringBuilder();
            for (int k = 0; k < count; k++) {
                command.addAll(Arrays.asList("-loop", "1", "-framerate", "25", "-t", "2", "-i", new File(dir, String.format("img%02d.jpg", k)).getAbsolutePath()));
                fitted.append("[").append(k).append(":v]scale=720:720:force_original_aspect_ratio=decrease,pad=720:720:(ow-iw)/2:(oh-ih)/2,setsar=1[v").append(k).append("];");
                joined.append("[v").append(k).append("]");
            }
            // -y overwrites without asking. The ultrafast preset gives up file size for encoding
            // speed. yuv420p is the pixel format most players accept from libx264.
            command.addAll(Arrays.asList("-filter_complex", fitted + joined.toString() + "concat=n=" + count + ":v=1:a=0,format=yuv420p",
                    "-c:v", "libx264", "-preset", "ultrafast", outputPath));
            // Runs on the AsyncTask's worker thread and blocks until FFmpeg ends. Its return code
            // becomes the task's result.
            return FFmpeg.execute(command.toArray(new String[0]));
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            textProgress.setText(values[0] + "%");
            textProgressEnd.setText(values[0] + "/100");
            progressBarDownload.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Integer rc) {
            // The Next button is restored before leaving, so it works again when the user comes
            // back from the editor. outputPath is the mp4 name set in doInBackground.
            downloadDialog.dismiss();
            imageNext.setVisibility(View.VISIBLE);
            progressBarNext.setVisibility(View.INVISIBLE);
            if (rc == Config.RETURN_CODE_SUCCESS) {
                Intent intent = new Intent(SPSGalleryActivity.this, VideoEditorActivitySPS.class);
                intent.putExtra("VideoPath", outputPath);
                startActivity(intent);
            } else {
                Toast.makeText(getApplicationContext(), "Something went to be wrong, Please try again!", Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        AdsGlobalClassEveryTimeSPS.setAdShowDialog(this);
        // In the editor flow a tap opens the editor at once, so Next stays hidden there. Otherwise
        // Next reappears and any leftover spinner is hidden.
        imageNext.setVisibility(isFromStart ? View.GONE : View.VISIBLE);
        progressBarNext.setVisibility(View.INVISIBLE);
        // Arrange may have removed photos, so the check marks are redrawn.
        if (imageAdapter != null) {
            imageAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onBackPressed() {
        // Back first steps out of an album to the folder list and keeps the picks. Only from the
        // folder list does it close the gallery.
        if (recyclerImages.getVisibility() == View.VISIBLE) {
            recyclerImages.setVisibility(View.GONE);
            recyclerFolder.setVisibility(View.VISIBLE);
            textTitle.setText(R.string.gallery_title);
        } else {
            finish();
        }
    }

    @Override
    protected void onStop() {
        // Stopping the screen cancels the countdown. stopProgress runs again in onDestroy.
        stopProgress();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopProgress();
        super.onDestroy();
    }
}
