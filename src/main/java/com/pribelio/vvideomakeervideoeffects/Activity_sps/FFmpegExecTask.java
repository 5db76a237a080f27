package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSAppConstant;

/**
 * Runs the GIF export of VideoEditorActivitySPS off the UI thread. Progress goes to the editor's
 * process dialog; on success the GIF is scanned into the gallery and shown on the saved-image
 * screen, on failure a Toast says so.
 */
public class FFmpegExecTask implements Runnable {

    private final VideoEditorActivitySPS activity;
    private final int duration;
    private final String[] command;

    public FFmpegExecTask(VideoEditorActivitySPS activity, int duration, String[] command) {
        this.activity = activity;
        this.duration = duration;
        this.command = command;
    }

    @Override
    public void run() {
        // Statistics are cleared so that time values from an earlier run do not feed this run's
        // progress.
        Config.resetStatistics();
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics newStatistics) {
                // duration is 0 when the editor could not read the video's length; then no
                // percentage can be shown.
                if (duration <= 0) {
                    return;
                }
                final int progress = newStatistics.getTime() * 100 / duration;
                if (progress <= 100) {
                    activity.runOnUiThread(() -> {
                        if (activity.seekBarProgress != null) {
                            activity.seekBarProgress.setProgress(progress);
                        }
                        if (activity.txtProgress != null) {
                            activity.txtProgress.setText(progress + "%");
                        }
                    });
                }
            }
        });

        int rc = FFmpeg.execute(command);

        activity.runOnUiThread(() -> {
            if (activity.processDialog != null && activity.processDialog.isShowing()) {
                activity.processDialog.dismiss();
            }
            if (rc == Config.RETURN_CODE_SUCCESS) {
                MediaScannerConnection.scanFile(activity.getApplicationContext(),
                        new String[]{activity.gifOutputPath}, null, null);
                Intent intent = new Intent(activity, SavedPhotoActivitySPS.class);
                intent.putExtra(SPSAppConstant.SAVE_IMAGE_PATH, activity.gifOutputPath);
                activity.startActivity(intent);
            } else {
                Toast.makeText(activity.getApplicationContext(), "Something went to be wrong, Please try again!",
                        Toast.LENGTH_LONG).show();
            }
        });
    }
}
