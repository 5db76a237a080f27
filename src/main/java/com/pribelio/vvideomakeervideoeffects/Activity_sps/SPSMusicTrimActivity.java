/*
 * Cuts one part of a music file with FFmpeg and hands it on. onCreate reads the track's length and
 * sets up two millisecond sliders that keep the start before the end, plus a MediaPlayer for
 * previewing the part. playCheck stops the preview at the end slider. saveMusic builds a cut
 * command and, in the video-editor flow, a second command that puts the cut under the video. It
 * runs them in order on a worker thread through execFFmpeg, which feeds the progress dialog, then
 * returns the result to the picker or opens a new editor on the UI thread.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;
import com.arthenica.mobileffmpeg.Statistics;
import com.arthenica.mobileffmpeg.StatisticsCallback;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.VideoSPSControl;

import java.io.File;
import java.util.Locale;

/**
 * Music cutter. The user picks the start and the end of the part of the track to keep and may
 * listen to it. For the slideshow the part is written to TEMP_DIRECTORY_AUDIO/Video_music.mp3 and
 * the picker gets RESULT_OK with "result" and "title". From the video editor (the picker's
 * isFromGIF) the part, repeated, replaces the video's sound, and the editor opens on the new video.
 */
public class SPSMusicTrimActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag for the FFmpeg return-code log in execFFmpeg.
     */
    private static final String TAG = "SPSMusicTrimActivity";
    /**
     * The shortest part that can be kept, in milliseconds.
     */
    private static final int MIN_PART_MS = 1000;

    /**
     * videoInputPath comes from the VideoPath extra and is read only in the video flow.
     * videoOutputPath is set in saveMusic for that same flow.
     */
    private String videoInputPath, musicPath, musicName, videoOutputPath;
    private MediaPlayer mediaPlayer;
    /**
     * Track length in ms. It stays 0 when neither the file's metadata nor the player provides it,
     * and saveMusic then keeps the whole track.
     */
    private int durationMs;
    private SeekBar seekBarStart, seekBarEnd;
    private TextView textStartTime, textEndTime;
    private ImageView imagePlay;
    /**
     * Bound to the main looper, so playCheck reads the player and the sliders on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    private Dialog downloadDialog;
    private ProgressBar progressBarDownload;
    private TextView textProgress, textProgressEnd;

    /**
     * Stops the preview once it reaches the end of the chosen part.
     */
    private final Runnable playCheck = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                // Polls every 100 ms while the track plays. The loop ends by itself once the
                // player is paused or stopped, and startPreview starts a new one.
                if (mediaPlayer.getCurrentPosition() >= seekBarEnd.getProgress()) {
                    pausePreview();
                } else {
                    handler.postDelayed(this, 100);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_music_trim_sps);

        Intent intent = getIntent();
        videoInputPath = intent.getStringExtra("VideoPath");
        musicPath = intent.getStringExtra("path");
        musicName = intent.getStringExtra("name");

        TextView textTitle = findViewById(R.id.textTitle);
        textTitle.getPaint().setShader(SPSUtils.getInstance().gradientText(textTitle));
        TextView textMusicName = findViewById(R.id.textMusicName);
        textMusicName.setText(musicName);
        ImageView imageBack = findViewById(R.id.imageBack);
        ImageView imageNext = findViewById(R.id.imageNext);
        imagePlay = findViewById(R.id.imagePlay);
        seekBarStart = findViewById(R.id.seekBarStart);
        seekBarEnd = findViewById(R.id.seekBarEnd);
        textStartTime = findViewById(R.id.textStartTime);
        textEndTime = findViewById(R.id.textEndTime);
        imageBack.setOnClickListener(this);
        imageNext.setOnClickListener(this);
        imagePlay.setOnClickListener(this);

        // The length comes from the file itself; the player is only needed for the preview.
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(musicPath);
            // extractMetadata can return null or a non-number, and parseInt then throws. The catch
            // absorbs this and leaves durationMs at 0.
            durationMs = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            e.printStackTrace();
        }
        // MediaPlayer.create returns null when the file cannot be prepared, and every later use of
        // the player checks for that.
        mediaPlayer = MediaPlayer.create(this, Uri.fromFile(new File(musicPath)));
        if (durationMs <= 0 && mediaPlayer != null) {
            durationMs = mediaPlayer.getDuration();
        }
        if (mediaPlayer != null) {
            // If the track ends before the end slider is reached, this resets the play icon and
            // stops the poll.
            mediaPlayer.setOnCompletionListener(mp -> pausePreview());
        }

        // Clamped because MediaPlayer.getDuration can return -1 when no length is known. With 0,
        // both sliders sit at 0.
        seekBarStart.setMax(Math.max(durationMs, 0));
        seekBarEnd.setMax(Math.max(durationMs, 0));
        seekBarStart.setProgress(0);
        seekBarEnd.setProgress(Math.max(durationMs, 0));
        textStartTime.setText(formatTime(0));
        textEndTime.setText(formatTime(durationMs));

        // The start stays at least MIN_PART_MS before the end, and the end that much after the
        // start, unless the track itself is shorter.
        seekBarStart.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Setting the progress here re-enters this method with the allowed value, which
                // then updates the label. With the end at 5000 the start can go up to 4000, and a
                // drag to 4500 snaps back to 4000. On a track shorter than MIN_PART_MS the limit
                // is 0.
                int limit = Math.max(seekBarEnd.getProgress() - MIN_PART_MS, 0);
                if (progress > limit) {
                    seekBar.setProgress(limit);
                    return;
                }
                textStartTime.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Pausing during a drag means the next Play starts from the new start value.
                pausePreview();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        seekBarEnd.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Capped at durationMs. With the start at 2000 the end cannot go below 3000, and
                // on a 600 ms track the end stays at 600.
                int limit = Math.min(seekBarStart.getProgress() + MIN_PART_MS, durationMs);
                if (progress < limit) {
                    seekBar.setProgress(limit);
                    return;
                }
                textEndTime.setText(formatTime(progress));
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                pausePreview();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Built once and reused for every save; saveMusic resets its values before showing it.
        downloadDialog = new Dialog(this);
        downloadDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        downloadDialog.setContentView(R.layout.dialog_download_sps);
        downloadDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadDialog.setCanceledOnTouchOutside(false);
        downloadDialog.setCancelable(false);
        textProgress = downloadDialog.findViewById(R.id.textProgress);
        textProgressEnd = downloadDialog.findViewById(R.id.textProgressEnd);
        progressBarDownload = downloadDialog.findViewById(R.id.progressBarDownload);
        downloadDialog.findViewById(R.id.textCancel).setVisibility(View.GONE);
        ((TextView) downloadDialog.findViewById(R.id.textTitle)).setText("Please Wait....");
        textProgress.setText("0%");
        textProgressEnd.setText("0/100");
        progressBarDownload.setProgress(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageBack:
                onBackPressed();
                break;
            case R.id.imagePlay:
                SPSUtils.getInstance().animationPopUp(v);
                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    pausePreview();
                } else {
                    startPreview();
                }
                break;
            case R.id.imageNext:
                SPSUtils.getInstance().animationPopUp(v);
                // The preview is paused so it does not keep playing behind the dialog.
                pausePreview();
                saveMusic();
                break;
            default:
                break;
        }
    }

    private void startPreview() {
        if (mediaPlayer == null) {
            return;
        }
        // Each Play starts from the start slider, not from where the last preview paused.
        mediaPlayer.seekTo(seekBarStart.getProgress());
        mediaPlayer.start();
        imagePlay.setImageResource(R.drawable.ic_pause_sps);
        // Removing the callback first keeps two polling loops from running at once when Play is
        // pressed again.
        handler.removeCallbacks(playCheck);
        handler.post(playCheck);
    }

    private void pausePreview() {
        handler.removeCallbacks(playCheck);
        // This can run when nothing is playing, as from onPause or a slider touch; then only the
        // icon changes.
        if (mediaPlayer != null && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
        }
        imagePlay.setImageResource(R.drawable.ic_play_sps);
    }

    /**
     * Cuts the chosen part. With an unknown length the whole track is kept.
     */
    private void saveMusic() {
        int startMs = seekBarStart.getProgress();
        // Start 12000 and end 42000 give partMs 30000, passed as -ss 12.000 -t 30.000. With an
        // unknown length both sliders sit at 0, so partMs is 0 and the whole-track command is used
        // instead.
        int partMs = seekBarEnd.getProgress() - startMs;
        if (!SPSFileUtils.TEMP_DIRECTORY_AUDIO.exists()) {
            SPSFileUtils.TEMP_DIRECTORY_AUDIO.mkdirs();
        }
        // The picker's static flag is read once here, so the worker thread and the UI callback see
        // the same value.
        final boolean toVideo = MusicTabActivitySPS.isFromGIF;
        // The video flow keeps its cut apart, so the slideshow's Video_music.mp3 stays as chosen.
        final File musicOut = new File(SPSFileUtils.TEMP_DIRECTORY_AUDIO, toVideo ? "Video_editor_music.mp3" : "Video_music.mp3");
        final String[] cutCommand;
        if (durationMs > 0) {
            // -ss before -i seeks in the input. -vn drops any video stream, such as cover art, and
            // libmp3lame encodes to MP3 so the content matches the .mp3 name.
            cutCommand = new String[]{"-y", "-ss", formatSeconds(startMs), "-t", formatSeconds(partMs), "-i", musicPath,
                    "-vn", "-acodec", "libmp3lame", musicOut.getAbsolutePath()};
        } else {
            cutCommand = new String[]{"-y", "-i", musicPath, "-vn", "-acodec", "libmp3lame", musicOut.getAbsolutePath()};
        }
        final String[] muxCommand;
        final int muxDurationMs;
        if (toVideo) {
            if (!SPSFileUtils.TEMP_VIDEO_DIRECTORY.exists()) {
                SPSFileUtils.TEMP_VIDEO_DIRECTORY.mkdirs();
            }
            // The timestamp makes each mux write a new file in the temp video folder.
            videoOutputPath = new File(SPSFileUtils.TEMP_VIDEO_DIRECTORY, "temp_" + (System.currentTimeMillis()) + ".mp4").getAbsolutePath();
            // The part repeats (-stream_loop -1) and -shortest ends it with the video, whose own
            // sound is left out.
            muxCommand = new String[]{"-y", "-i", videoInputPath, "-stream_loop", "-1", "-i", musicOut.getAbsolutePath(),
                    "-map", "0:v:0", "-map", "1:a:0", "-c:v", "copy", "-c:a", "aac", "-shortest", videoOutputPath};
            // The video's length drives the second step's progress, because -shortest ends the
            // output with the video.
            muxDurationMs = (int) VideoSPSControl.getDuration(this, Uri.parse(videoInputPath));
        } else {
            muxCommand = null;
            muxDurationMs = 0;
        }
        // A value of 0 turns off percentage updates for the cut when the length is unknown.
        final int cutDurationMs = durationMs > 0 ? partMs : 0;

        // Reset because the dialog still shows the values from an earlier attempt.
        textProgress.setText("0%");
        textProgressEnd.setText("0/100");
        progressBarDownload.setProgress(0);
        downloadDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Both commands run in order on this thread. The mux runs only if the cut
                // succeeded, and the bar restarts from 0 for it.
                int rc = execFFmpeg(cutCommand, cutDurationMs);
                if (rc == Config.RETURN_CODE_SUCCESS && muxCommand != null) {
                    rc = execFFmpeg(muxCommand, muxDurationMs);
                }
                final boolean success = rc == Config.RETURN_CODE_SUCCESS;
                // The dialog, the Toast and the navigation all run back on the UI thread.
                runOnUiThread(() -> {
                    downloadDialog.dismiss();
                    if (!success) {
                        Toast.makeText(getApplicationContext(), "Something went to be wrong, Please try again!", Toast.LENGTH_LONG).show();
                    } else if (toVideo) {
                        // The old editor and the picker close, and a new editor opens on the video
                        // with the music.
                        if (VideoEditorActivitySPS.videoEditorActivity != null) {
                            VideoEditorActivitySPS.videoEditorActivity.finish();
                        }
                        if (MusicTabActivitySPS.activity != null) {
                            MusicTabActivitySPS.activity.finish();
                        }
                        Intent intent = new Intent(SPSMusicTrimActivity.this, VideoEditorActivitySPS.class);
                        intent.putExtra("VideoPath", videoOutputPath);
                        startActivity(intent);
                        finish();
                    } else {
                        // The cut sits at the fixed path Video_music.mp3, so the picker receives
                        // only the flag and the track name.
                        Intent intent = new Intent();
                        intent.putExtra("result", true);
                        intent.putExtra("title", musicName);
                        setResult(Activity.RESULT_OK, intent);
                        finish();
                    }
                });
            }
        }).start();
    }

    /**
     * Runs one FFmpeg command on the calling thread and shows its progress against totalMs.
     */
    private int execFFmpeg(String[] command, final int totalMs) {
        // FFmpeg's statistics and their callback are global, so each call resets them and replaces
        // the callback. Two commands must therefore never run at the same time.
        Config.resetStatistics();
        Config.enableStatisticsCallback(new StatisticsCallback() {
            @Override
            public void apply(Statistics statistics) {
                if (totalMs <= 0) {
                    return;
                }
                // The long cast keeps time*100 from overflowing an int on long media. totalMs
                // 30000 with time 15000 gives 50, and readings above 100 are dropped.
                final int progressInPercentage = (int) ((long) statistics.getTime() * 100 / totalMs);
                if (progressInPercentage <= 100) {
                    runOnUiThread(() -> {
                        textProgress.setText(progressInPercentage + "%");
                        textProgressEnd.setText(progressInPercentage + "/" + "100");
                        progressBarDownload.setProgress(progressInPercentage);
                    });
                }
            }
        });
        int rc = FFmpeg.execute(command);
        Log.e(TAG, "FFmpeg return code: " + rc);
        return rc;
    }

    private static String formatSeconds(int ms) {
        // Locale.US keeps a dot as the decimal sign FFmpeg expects, so 1500 gives 1.500.
        return String.format(Locale.US, "%.3f", ms / 1000.0);
    }

    private static String formatTime(int ms) {
        // Negative values show as 00:00, and minutes are not capped. 75000 gives 01:15 and 3720000
        // gives 62:00.
        int totalSeconds = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60);
    }

    @Override
    public void onBackPressed() {
        // No result is set here, so a picker waiting for one receives RESULT_CANCELED.
        finish();
    }

    @Override
    protected void onPause() {
        // The preview stops whenever the screen leaves the foreground.
        pausePreview();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // The poll is removed before release so it cannot touch a released player.
        handler.removeCallbacks(playCheck);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }
}
