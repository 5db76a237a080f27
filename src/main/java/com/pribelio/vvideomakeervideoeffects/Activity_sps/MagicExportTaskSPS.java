package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.content.Intent;
import android.media.MediaScannerConnection;
import android.view.View;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.pribelio.vvideomakeervideoeffects.R;

/**
 * Runs Magic's FFmpeg command off the UI thread. Progress is the output time against the video's
 * length (durationSeconds) and goes to the process dialog. On success the video is scanned into
 * the media store and shown on the saved-video screen, and Magic closes; on failure the dialog
 * closes with a message.
 */
class MagicExportTaskSPS implements Runnable {
    final MagicSPSActivity activity;
    final int durationSeconds;
    final StringBuilder command;
    final String outputPath;

    MagicExportTaskSPS(MagicSPSActivity activity, int durationSeconds, StringBuilder command, String outputPath) {
        this.activity = activity;
        this.durationSeconds = durationSeconds;
        this.command = command;
        this.outputPath = outputPath;
    }

    @Override
    public void run() {
        Config.resetStatistics();
        Config.enableStatisticsCallback(statistics -> {
            int progress = (int) (statistics.getTime() * 100L / Math.max(1, durationSeconds * 1000L));
            if (progress <= 100) {
                activity.runOnUiThread(() -> {
                    if (activity.txtProgress != null) {
                        activity.txtTitle.setText("while your video is ready...");
                        activity.txtProgress.setText(progress + "% ");
                        activity.seekBarProgress.setProgress(progress);
                    }
                });
            }
        });
        int rc = FFmpeg.execute(command.toString());
        activity.runOnUiThread(() -> {
            if (activity.processDialog != null && activity.processDialog.isShowing()) {
                activity.processDialog.dismiss();
            }
            if (rc == Config.RETURN_CODE_SUCCESS) {
                MediaScannerConnection.scanFile(activity.getApplicationContext(), new String[]{outputPath}, null, null);
                Intent intent = new Intent(activity, SaveVideoActivitySPS.class);
                intent.putExtra("videoPath", outputPath);
                activity.startActivity(intent);
                activity.finish();
            } else {
                Toast.makeText(activity.getApplicationContext(), "Something went to be wrong, Please try again!", Toast.LENGTH_LONG).show();
                // Next, its spinner and Back are private to Magic, so they are restored by id.
                activity.findViewById(R.id.imageBack).setClickable(true);
                activity.findViewById(R.id.imageNext).setVisibility(View.VISIBLE);
                activity.findViewById(R.id.progressBarNext).setVisibility(View.INVISIBLE);
            }
        });
    }
}
