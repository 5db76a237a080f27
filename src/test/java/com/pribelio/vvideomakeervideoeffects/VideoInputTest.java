/*
 * Drives the video pick, trim and speed screens under Robolectric with real clips made by the
 * machine's ffmpeg, then measures the files those screens write. Each test makes a clip with
 * clip(), opens a screen with open() or an ActivityController, clicks its views, and reads the
 * next screen's Intent through started(). started() relies on await(), which keeps pumping the
 * main looper until an activity start is recorded. Output length comes from
 * MediaProviderStandIn.probe, while frame brightness and peak loudness come from further ffmpeg
 * runs, so ffmpeg must be on the PATH. Before every test, setUp writes an ad id into the app's
 * preferences and places the mute track.
 */
package com.pribelio.vvideomakeervideoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.VideoView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.Activity_sps.SPSVideoTrimmerActivity;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SelectVideoActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.VideoEditorActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.VideoSpeedActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Supplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import media.MediaProviderStandIn;

/** Video input: pick a video in either tab, trim it (with or without sound), change its speed. */
@RunWith(RobolectricTestRunner.class)
public class VideoInputTest {
    /**
     * The Robolectric application, used by setUp, slide and the trim test for preferences, raw
     * resources and display density.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        DeviceSPS.register();
        // With an interstitial id, Next on the speed screen waits for the ad to close.
        context.getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE).edit().putString("fid", "ca-app-pub-0/3").commit();
        // Home copies the silent track that a muted trim uses.
        SPSFileUtils.DIRECTORY_AUDIO.mkdirs();
        try (InputStream in = context.getResources().openRawResource(R.raw.mute_audio)) {
            // REPLACE_EXISTING lets each test's setUp rewrite the same file; without it, a second
            // copy onto an existing file would throw FileAlreadyExistsException.
            Files.copy(in, new File(SPSFileUtils.DIRECTORY_AUDIO, "mute_audio.mp3").toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }

    /** A camera clip on the device: a test pattern whose brightness steps up each second, and a tone. */
    private static File clip(int seconds) throws Exception {
        // A fresh temp directory per call keeps two clips of the same length from colliding; the
        // file name only records the seconds.
        File f = new File(Files.createTempDirectory("clip").toFile(), "clip" + seconds + ".mp4");
        // The geq filter quarters the pattern's luma and adds 60 per whole elapsed second, so
        // frames in second 1 average about 60 brighter than in second 0, which brightness() checks
        // later. -shortest ends the file with the shorter stream, and both streams here last the
        // given seconds.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=160x120:r=25:d=" + seconds
                        + ",format=gray,geq=lum='lum(X,Y)/4+floor(T)*60',format=yuv420p",
                "-f", "lavfi", "-i", "sine=f=440:d=" + seconds, "-c:v", "libx264", "-c:a", "aac", "-shortest", f.getPath());
        // Returns the File that DeviceSPS.put gives back, not the temp file, and tests hand that
        // path to the screens.
        return DeviceSPS.put(f, "DCIM/Camera");
    }

    private static String run(String... command) throws Exception {
        // With stderr merged into stdout, only one stream has to be drained, so the child can't
        // stall on a full stderr pipe, and ffmpeg's messages end up in the returned text.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        p.getInputStream().transferTo(out);
        // A nonzero exit fails the test with the command's output as the message; on success the
        // same text is returned for callers to parse, as loudness() does.
        assertEquals(out.toString(), 0, p.waitFor());
        return out.toString();
    }

    private static long durationMs(String path) {
        // Index 0 of the probe result is read as the length in milliseconds, which is why the
        // tests compare it with 2000 for a 2 s clip.
        return MediaProviderStandIn.probe(new File(path))[0];
    }

    /** Mean brightness of the frame at the given second. */
    private static double brightness(String path, double second) throws Exception {
        // Putting -ss before -i seeks in the input; one frame is written to stdout as raw 8-bit
        // gray, one byte per pixel.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-ss", String.valueOf(second), "-i", path,
                "-frames:v", "1", "-f", "rawvideo", "-pix_fmt", "gray", "-").start();
        byte[] pixels = p.getInputStream().readAllBytes();
        p.waitFor();
        long sum = 0;
        // b & 0xff turns Java's signed bytes back into 0..255, so a pixel of 200 adds 200, not
        // -56.
        for (byte b : pixels) sum += b & 0xff;
        // For the 160x120 clips this is the sum over 19200 bytes divided by 19200.
        return (double) sum / pixels.length;
    }

    /** Loudest sample in dB (below -90 is silence). */
    private static double loudness(String path) throws Exception {
        // volumedetect prints max_volume to ffmpeg's log, which run() returns merged with stdout;
        // -f null discards the decoded audio, and -map 0:a makes ffmpeg fail, and so run() assert,
        // when the file has no audio stream.
        Matcher m = Pattern.compile("max_volume: (\\S+) dB").matcher(
                run("ffmpeg", "-i", path, "-map", "0:a", "-af", "volumedetect", "-f", "null", "-"));
        assertTrue(m.find());
        // A wholly silent track prints -inf; it is mapped to -200 so it falls below the -80 limit
        // the mute check uses.
        return m.group(1).equals("-inf") ? -200 : Double.parseDouble(m.group(1));
    }

    /**
     * Polls up to 600 more times after the first read, each time idling the main looper and
     * sleeping 50 ms (about 30 s in all), until the supplier gives non-null; a null after that
     * fails the test.
     */
    private static <T> T await(Supplier<T> value) throws InterruptedException {
        T got = value.get();
        for (int i = 0; i < 600 && got == null; i++) {
            // Idling runs whatever the main looper has queued, so work posted to it from other
            // threads during the sleep is done before the next check.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
            got = value.get();
        }
        assertNotNull(got);
        return got;
    }

    private static Intent started(Activity from, Class<?> to) throws InterruptedException {
        // getNextStartedActivity takes the recorded Intent off the list, so each call sees the
        // next start; that is how the trim test reads two Intents from two Save clicks.
        Intent intent = await(() -> shadowOf(from).getNextStartedActivity());
        // Only the target class name is checked; extras are left to the caller.
        assertEquals(to.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /**
     * Sends a DOWN and then an UP at the same x, half way down the view, with one timestamp,
     * dispatched straight to the view; each event is recycled back to the pool after use.
     */
    private static void touch(View v, float x) {
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent e = MotionEvent.obtain(t, t, action, x, v.getHeight() / 2f, 0);
            v.dispatchTouchEvent(e);
            e.recycle();
        }
    }

    /** Moves the speed screen's slider to a stop: 0 is 1/16x, 4 is 1x, 8 is 16x. */
    private void slide(VideoSpeedActivitySPS speed, int stop) {
        View slider = speed.findViewById(R.id.rangeSeekBar);
        float density = context.getResources().getDisplayMetrics().density;
        // The track is taken to begin 20 dp inside each padding edge, with 8 equal steps between
        // the two ends; for example, stop 5 lands at left + 5/8 of the span.
        float left = slider.getPaddingLeft() + 20 * density;
        float right = slider.getWidth() - slider.getPaddingRight() - 20 * density;
        // Fails early if the slider is unmeasured or too narrow for the stops to be told apart.
        assertTrue(right - left > 100);
        touch(slider, left + (right - left) * stop / 8);
    }

    private static <T extends Activity> T open(Class<T> screen, String videoPath) {
        // The path travels in the VideoPath extra; setup() takes the screen through create, start
        // and resume, and the idle that follows runs what those steps posted.
        T activity = Robolectric.buildActivity(screen, new Intent(RuntimeEnvironment.getApplication(), screen)
                .putExtra("VideoPath", videoPath)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void eachTabOpensTheTrimmerWithThePickedVideo() throws Exception {
        String path = clip(2).getAbsolutePath();
        ActivityController<SelectVideoActivitySPS> controller = Robolectric.buildActivity(SelectVideoActivitySPS.class).setup();
        SelectVideoActivitySPS select = controller.get();

        GridView videos = select.findViewById(R.id.gridVideos);
        // Returns the grid only once it lists one entry, so the test goes on only after the single
        // clip shows up.
        await(() -> videos.getCount() == 1 ? videos : null);
        videos.performItemClick(null, 0, 0);
        assertEquals(path, started(select, SPSVideoTrimmerActivity.class).getStringExtra("VideoPath"));

        select.findViewById(R.id.layoutFolder).performClick();
        RecyclerView folders = select.findViewById(R.id.recyclerGalleryFolder);
        await(folders::getAdapter);
        // RecyclerView builds no view holders until it has been measured and laid out; a 1080x1920
        // layout gives room for the first folder row.
        folders.measure(0, 0);
        folders.layout(0, 0, 1080, 1920);
        folders.findViewHolderForAdapterPosition(0).itemView.performClick();
        GridView inFolder = select.findViewById(R.id.gridImages);
        assertEquals(View.VISIBLE, inFolder.getVisibility());
        // getView builds a fresh cell for position 0, and that cell's own click listener is what
        // starts the trimmer.
        inFolder.getAdapter().getView(0, null, inFolder).performClick();
        assertEquals(path, started(select, SPSVideoTrimmerActivity.class).getStringExtra("VideoPath"));

        // Back on the folder tab returns from the videos to the folders.
        select.onBackPressed();
        assertEquals(View.GONE, inFolder.getVisibility());
        assertFalse(select.isFinishing());
        // Turned on the folder tab, back goes to the folder list the screen shows, which leaves it.
        SelectVideoActivitySPS turned = controller.recreate().get();
        turned.onBackPressed();
        assertTrue(turned.isFinishing());
    }

    @Test
    public void trimmerSavesTheWholeClipAndOpensTheSpeedScreen() throws Exception {
        SPSVideoTrimmerActivity trimmer = open(SPSVideoTrimmerActivity.class, clip(2).getAbsolutePath());
        trimmer.findViewById(R.id.btSave).performClick();
        String out = started(trimmer, VideoSpeedActivitySPS.class).getStringExtra("VideoPath");
        // The trimmed copy has to be written under TEMP_VIDEO_DIRECTORY.
        assertTrue(out.startsWith(SPSFileUtils.TEMP_VIDEO_DIRECTORY.getAbsolutePath()));
        // With neither handle moved, the whole 2 s clip is kept, within 150 ms.
        assertEquals(2000, durationMs(out), 150);
    }

    @Test
    public void trimKeepsTheChosenRangeAndMuteDropsTheSound() throws Exception {
        String in = clip(4).getAbsolutePath();
        SPSVideoTrimmerActivity trimmer = open(SPSVideoTrimmerActivity.class, in);
        // The handles go to 1.5 s and 3.7 s; the command keeps whole seconds: from 1 s, for 2 s.
        View bar = ((ViewGroup) trimmer.findViewById(R.id.timeLineFrame)).getChildAt(0);
        // Each handle is taken as 12 dp wide, and the usable width between them maps linearly onto
        // the 4000 ms clip: 1500 ms sits at handle + 0.375 of that width, and 3700 ms at handle +
        // 0.925.
        float handle = 12 * context.getResources().getDisplayMetrics().density;
        float usable = bar.getWidth() - 2 * handle;
        assertTrue(usable > 100);
        touch(bar, handle + usable * 1500 / 4000);
        touch(bar, handle + usable * 3700 / 4000);

        trimmer.findViewById(R.id.btSave).performClick();
        String withSound = started(trimmer, VideoSpeedActivitySPS.class).getStringExtra("VideoPath");
        assertEquals(2000, durationMs(withSound), 150);
        // Frames at 1 s are about 60 brighter than at 0 s, so a first output frame matching the
        // source at 1 s within 12 shows the cut starts at 1 s rather than 0 s or 2 s.
        assertEquals(brightness(in, 1.0), brightness(withSound, 0), 12);
        // Above -40 dB means the 440 Hz tone is still there.
        assertTrue(loudness(withSound) > -40);

        // Mute is switched on before the second Save, so the next Intent read is the muted one.
        trimmer.findViewById(R.id.btMute).performClick();
        trimmer.findViewById(R.id.btSave).performClick();
        String muted = started(trimmer, VideoSpeedActivitySPS.class).getStringExtra("VideoPath");
        assertEquals(2000, durationMs(muted), 150);
        assertTrue(loudness(muted) < -80);
    }

    @Test
    public void trimmerOpenedWithoutAVideoPausesAndLeaves() {
        ActivityController<SPSVideoTrimmerActivity> controller = Robolectric.buildActivity(SPSVideoTrimmerActivity.class).setup();
        // With no VideoPath extra, pausing and resuming must still go through without throwing.
        controller.pause().resume();
        controller.get().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void normalSpeedHandsTheVideoAndItsUriToTheEditor() throws Exception {
        String in = clip(2).getAbsolutePath();
        VideoSpeedActivitySPS speed = open(VideoSpeedActivitySPS.class, in);
        // At the default stop the editor has to get the input path unchanged, both as the path
        // itself and as a file Uri string.
        speed.findViewById(R.id.imageNext).performClick();
        Intent editor = started(speed, VideoEditorActivitySPS.class);
        assertEquals(in, editor.getStringExtra("VideoPath"));
        assertEquals(Uri.fromFile(new File(in)).toString(), editor.getStringExtra("UriVideoPath"));
    }

    @Test
    public void speedScreenKeepsItsVideoWhenRecreated() throws Exception {
        String in = clip(2).getAbsolutePath();
        ActivityController<VideoSpeedActivitySPS> controller = Robolectric.buildActivity(VideoSpeedActivitySPS.class,
                new Intent(context, VideoSpeedActivitySPS.class).putExtra("VideoPath", in)).setup();
        // A turn of the phone recreates the screen from its saved state.
        VideoSpeedActivitySPS speed = controller.recreate().get();
        // Runs what the rebuilt screen posted before Next is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        speed.findViewById(R.id.imageNext).performClick();
        assertEquals(Uri.fromFile(new File(in)).toString(), started(speed, VideoEditorActivitySPS.class).getStringExtra("UriVideoPath"));
    }

    /** The speed screen is up before its video source is built on a worker, then gets the source. */
    @Test
    public void speedScreenDoesNotWaitForItsVideoSource() throws Exception {
        String in = clip(2).getAbsolutePath();
        CountDownLatch hold = MusicTest.holdAsyncTasks();
        AtomicBoolean held = new AtomicBoolean(true);
        // held flips to false only when the serial executor reaches this task, so held still being
        // true after open() shows the screen was built while that executor was blocked.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> held.set(false));
        VideoSpeedActivitySPS speed = open(VideoSpeedActivitySPS.class, in);
        assertTrue(held.get());
        // Releasing the latch lets the queued work run; await then waits until the VideoView holds
        // the clip's file Uri.
        hold.countDown();
        VideoView view = speed.findViewById(R.id.vv);
        assertEquals(Uri.fromFile(new File(in)).toString(), await(() -> shadowOf(view).getVideoURIString()));
    }

    @Test
    public void eachSpeedDividesTheDurationByItsFactor() throws Exception {
        String in = clip(2).getAbsolutePath();
        VideoSpeedActivitySPS speed = open(VideoSpeedActivitySPS.class, in);
        // Nine stops, from 1/16x up to 16x in powers of two; stop 4 (1x) is skipped because the
        // test above shows it passes the input through.
        double[] factors = {1 / 16.0, 1 / 8.0, 1 / 4.0, 1 / 2.0, 1, 2, 4, 8, 16};
        for (int stop = 0; stop < factors.length; stop++) {
            if (stop == 4) continue;
            slide(speed, stop);
            speed.findViewById(R.id.imageNext).performClick();
            String out = started(speed, VideoEditorActivitySPS.class).getStringExtra("VideoPath");
            // The expected length is the clip length divided by the factor: stop 0 gives 2000 /
            // (1/16) = 32000 ms, and stop 8 gives 125 ms.
            double expected = 2000 / factors[stop];
            // At -r 25 the last frames of a short clip add up to about 0.1 s.
            assertEquals("stop " + stop, expected, durationMs(out), expected * 0.05 + 160);
        }
    }

    @Test
    public void speedEncodesAPathWithSpacesAndARecordingWithNoLength() throws Exception {
        // Places the clip again, this time under a folder name that has a space in it.
        File spaced = DeviceSPS.put(clip(2), "DCIM/My Clips");
        // A recording streamed as it was made has no length in its header, so the screen reads 0.
        File recording = new File(spaced.getParentFile(), "recording.mkv");
        // -c copy remuxes without re-encoding; -live 1 is the Matroska muxer's live mode, which
        // produces the header without a length described above.
        run("ffmpeg", "-v", "error", "-i", spaced.getPath(), "-c", "copy", "-live", "1", recording.getPath());
        for (File in : new File[]{spaced, recording}) {
            VideoSpeedActivitySPS speed = open(VideoSpeedActivitySPS.class, in.getAbsolutePath());
            // Stop 5 is 2x, so both 2 s sources should come out near 1000 ms.
            slide(speed, 5);
            speed.findViewById(R.id.imageNext).performClick();
            assertEquals(1000, durationMs(started(speed, VideoEditorActivitySPS.class).getStringExtra("VideoPath")), 160);
        }
    }
}
