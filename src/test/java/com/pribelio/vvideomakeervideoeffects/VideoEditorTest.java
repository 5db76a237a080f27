/*
 * Drives the video editor and its text, reverse, filter and saved-video screens under Robolectric
 * with native graphics, using real clips made once with the ffmpeg command line. Each test gets a
 * fresh copy of the clip from DeviceSPS.put, the ad ids and typePhoto preference from setUp, and a
 * temp video folder to write into. Screens that run ffmpeg finish later, so awaitStarted polls for
 * the next intent. resultOf then checks that the intent targets the expected screen with an output
 * file in SPSFileUtils.TEMP_VIDEO_DIRECTORY. Outputs are judged by probing them with ffprobe and
 * decoding them to raw RGB frames or PCM samples.
 */
package com.pribelio.vvideomakeervideoeffects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.VideoView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.Activity_sps.HomeSPSActivity;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.MusicTabActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SPSVideoTextActivity;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SaveVideoActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SavedPhotoActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.VideoEditorActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.VideoFilterActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.VideoReverseSPSActivity;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSAppConstant;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.addtext_sps.SPSTextEditorDialogFragment;
import com.pribelio.vvideomakeervideoeffects.Stricker_sps.ClgSingleFingerViewSPS;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;

/** The video editor (preview, GIF export, MP4 save, its tools) and the text, reverse, filter and saved video screens. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VideoEditorTest {
    /**
     * Made once for the whole class; tests place or copy it elsewhere, and none of them writes to
     * it.
     */
    private static File source;
    /**
     * The same stream with rotate=90 metadata: stored as 160x120 but shown as 120x160.
     */
    private static File rotatedSource;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * This test's copy of source in DCIM/Camera, as returned by DeviceSPS.put.
     */
    private File clip;

    /** 2 s, 160x120 at 10 fps fading in from black, with a tone that grows louder. */
    @BeforeClass
    public static void makeClips() throws Exception {
        // The fade starts from black, so the first frame can serve as a dark background and a
        // reversal shows as falling brightness. The tone's amplitude, t/2, rises over the clip, so
        // a reversal also shows as falling loudness.
        source = File.createTempFile("clip", ".mp4");
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=160x120:d=2:r=10,fade=t=in:d=2",
                "-f", "lavfi", "-i", "aevalsrc=t/2*sin(2*PI*440*t):d=2:s=22050", "-pix_fmt", "yuv420p",
                "-c:v", "libx264", "-c:a", "aac", "-shortest", source.getAbsolutePath());
        rotatedSource = File.createTempFile("rotated", ".mp4");
        // -c copy keeps the encoded frames unchanged and only the rotation tag differs, so any
        // size swap in an output comes from the code honouring that tag.
        run("ffmpeg", "-v", "error", "-y", "-i", source.getAbsolutePath(), "-c", "copy", "-metadata:s:v:0", "rotate=90",
                rotatedSource.getAbsolutePath());
    }

    @Before
    public void setUp() {
        // put places the clip under DCIM/Camera, and its returned file is the path the
        // editor-based tests open.
        DeviceSPS.register();
        clip = DeviceSPS.put(source, "DCIM/Camera");
        // Ad ids as the launcher stores them: the tools wait for the interstitial, the GIF for the reward.
        context.getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE).edit()
                .putString("fid", "ca-app-pub-0/3").putString("rid", "ca-app-pub-0/4").commit();
        // typePhoto decides the saved MP4's name prefix: video gives Video_To_GIF_ and photo gives
        // Photo_To_GIF_, as the MP4 save test checks.
        context.getSharedPreferences("USER_PREF", 0).edit().putString("typePhoto", "video").commit();
        // The video picker makes the temp folder before any tool writes into it.
        SPSFileUtils.TEMP_VIDEO_DIRECTORY.mkdirs();
    }

    /**
     * Reads all of stdout before waitFor, so a large output such as raw frames cannot fill the
     * pipe and stall the process. stderr goes to the test's own output, and a nonzero exit fails
     * the test.
     */
    private static byte[] run(String... command) throws IOException, InterruptedException {
        Process p = new ProcessBuilder(command).redirectError(ProcessBuilder.Redirect.INHERIT).start();
        byte[] out;
        try (InputStream in = p.getInputStream()) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            in.transferTo(bytes);
            out = bytes.toByteArray();
        }
        assertEquals(0, p.waitFor());
        return out;
    }

    /** ffprobe's stream and format fields, one "key=value" a line. */
    private static String probe(File f) throws Exception {
        // default=nw=1 drops the section wrappers, so callers can match plain lines such as
        // width=160 followed by height=120 with contains.
        return new String(run("ffprobe", "-v", "error", "-show_entries",
                "stream=codec_type,codec_name,width,height:format=duration", "-of", "default=nw=1", f.getAbsolutePath()));
    }

    /** All frames, as shown (rotation applied), RGB bytes. */
    private static byte[] frames(File f) throws Exception {
        // rgb24 gives 3 bytes per pixel with frames back to back, so a 160x120 frame is 57600
        // bytes and frame k starts at k times that.
        return run("ffmpeg", "-v", "error", "-i", f.getAbsolutePath(), "-f", "rawvideo", "-pix_fmt", "rgb24", "-");
    }

    /**
     * Mean of every byte in one frame, read as unsigned by masking; R, G and B count alike.
     */
    private static double brightness(byte[] rgb, int frameSize, int frame) {
        long sum = 0;
        for (int i = frame * frameSize; i < (frame + 1) * frameSize; i++) sum += rgb[i] & 0xff;
        return (double) sum / frameSize;
    }

    /** RMS of the first and last quarter of the audio track. */
    private static double[] loudness(File f) throws Exception {
        // Mono 16-bit little-endian at 8000 Hz, so a 2 s track gives 16000 samples. That makes q
        // 4000 and the two windows samples 0 to 3999 and 12000 to 15999.
        byte[] pcm = run("ffmpeg", "-v", "error", "-i", f.getAbsolutePath(), "-vn", "-ac", "1", "-ar", "8000", "-f", "s16le", "-");
        int n = pcm.length / 2, q = n / 4;
        double[] r = new double[2];
        for (int k = 0; k < 2; k++) {
            double s = 0;
            for (int i = k * (n - q); i < k * (n - q) + q; i++) {
                // The low byte is masked to unsigned and the high byte is shifted with its sign,
                // which rebuilds the signed sample.
                short v = (short) ((pcm[2 * i] & 0xff) | (pcm[2 * i + 1] << 8));
                s += v * (double) v;
            }
            r[k] = Math.sqrt(s / q);
        }
        return r;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (at most 60 s) for the screen to start its next screen, after ffmpeg, and returns that intent. */
    private static Intent awaitStarted(Activity activity) throws InterruptedException {
        // The sleeps let background work post its result between idles; the loop stops at the
        // first intent found.
        Intent[] next = new Intent[1];
        for (int i = 0; i < 1200 && next[0] == null; i++) {
            idle();
            next[0] = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull(next[0]);
        return next[0];
    }

    /**
     * Sets exactly one string extra, under whichever key the screen reads, VideoPath or videoPath.
     */
    private static <T extends Activity> T start(Class<T> type, String extra, String path) {
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type).putExtra(extra, path)).setup().get();
    }

    private VideoEditorActivitySPS editor() {
        return start(VideoEditorActivitySPS.class, "VideoPath", clip.getAbsolutePath());
    }

    /**
     * A device prepares a VideoView only after its first layout; the host's shadow prepares on the
     * first pass of the looper, before it. Setting the same path again prepares it after layout.
     */
    private static void preparedAfterLayout(VideoView view) {
        idle();
        view.setVideoPath(shadowOf(view).getVideoPath());
        idle();
    }

    private static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    private static File resultOf(Intent intent, Class<?> screen) {
        // Tool screens hand their output to the next screen under VideoPath, and that file must
        // lie directly in the temp video folder.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        File out = new File(intent.getStringExtra("VideoPath"));
        assertEquals(SPSFileUtils.TEMP_VIDEO_DIRECTORY, out.getParentFile());
        return out;
    }

    @Test
    public void editorPreviewsItsVideoAndOpensEachToolAfterTheInterstitial() {
        VideoEditorActivitySPS editor = editor();
        preparedAfterLayout(editor.videoView);
        // Once prepared the preview plays, fitted to the clip's 4:3 shape.
        assertEquals(View.GONE, editor.findViewById(R.id.icon_video_play_trim).getVisibility());
        ViewGroup.LayoutParams fit = editor.videoView.getLayoutParams();
        // A 4:3 check that tolerates rounding: 160x120 gives 480 against 480, and 4 of slack
        // allows a pixel or so off in the fitted size.
        assertTrue(fit.width > 0 && Math.abs(fit.width * 3 - fit.height * 4) <= 4);
        int[] buttons = {R.id.btn_inputText, R.id.btn_reverseVideo, R.id.btn_filterVideo, R.id.btn_musicVideo};
        Class<?>[] screens = {SPSVideoTextActivity.class, VideoReverseSPSActivity.class, VideoFilterActivitySPS.class,
                MusicTabActivitySPS.class};
        for (int i = 0; i < buttons.length; i++) {
            editor.findViewById(buttons[i]).performClick();
            // Nothing starts on the click itself; the tool opens only once the looper runs, after
            // the interstitial step.
            assertNull(shadowOf(editor).peekNextStartedActivity());
            idle();
            Intent next = shadowOf(editor).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(clip.getAbsolutePath(), next.getStringExtra("VideoPath"));
            // Only the music tool is told it comes from the GIF path.
            assertEquals(buttons[i] == R.id.btn_musicVideo, next.getBooleanExtra("isFromGIF", false));
        }
    }

    @Test
    public void gifExportScalesToTheChosenHeightIntoImages() throws Exception {
        File images = SPSFileUtils.OUTPUT_DIRECTORY2;
        assertTrue(images.getPath().endsWith("/DCIM/MagicVideoEditor/Images"));
        int[] ids = {R.id.resolution360, R.id.resolution480, R.id.resolution720};
        int[] heights = {360, 480, 720};
        for (int i = 0; i < ids.length; i++) {
            // A fresh editor each round, so one export's dialog and state do not carry into the
            // next.
            VideoEditorActivitySPS editor = editor();
            editor.findViewById(R.id.btn_exportGIF).performClick();
            click(ShadowDialog.getLatestDialog(), ids[i]);
            // Picking a height and then watching takes the rewarded path; awaitStarted covers both
            // the ad and the ffmpeg export.
            click(ShadowDialog.getLatestDialog(), R.id.txtWatch);
            // The rewarded ad loads, the reward is earned and the export runs.
            Intent shown = awaitStarted(editor);
            assertEquals(SavedPhotoActivitySPS.class.getName(), shown.getComponent().getClassName());
            File gif = new File(shown.getStringExtra(SPSAppConstant.SAVE_IMAGE_PATH));
            assertEquals(images, gif.getParentFile());
            assertTrue(gif.getName(), gif.getName().matches("Video_To_GIF_\\d+\\.gif"));
            // Width follows the clip's 4:3 shape, so 360 gives 480, 480 gives 640 and 720 gives
            // 960. The duration line is stripped because only the codec and size are checked.
            assertEquals("codec_name=gif\ncodec_type=video\nwidth=" + heights[i] * 4 / 3 + "\nheight=" + heights[i],
                    probe(gif).replaceAll("\nduration=.*", "").trim());
            // No dialog is left showing after the export.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
        }
    }

    @Test
    public void mp4SaveCopiesIntoVideosAndOpensTheSavedScreen() throws Exception {
        File videos = SPSFileUtils.OUTPUT_DIRECTORY1;
        assertTrue(videos.getPath().endsWith("/DCIM/MagicVideoEditor/Videos"));
        String[] types = {"video", "photo"};
        String[] prefixes = {"Video_To_GIF_", "Photo_To_GIF_"};
        for (int i = 0; i < types.length; i++) {
            context.getSharedPreferences("USER_PREF", 0).edit().putString("typePhoto", types[i]).commit();
            File temp = new File(SPSFileUtils.TEMP_VIDEO_DIRECTORY, "temp_1.mp4");
            // The editor is given a file inside the temp folder, replaced each round, so the
            // clean-up of temp files can be checked.
            Files.copy(source.toPath(), temp.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            VideoEditorActivitySPS editor = start(VideoEditorActivitySPS.class, "VideoPath", temp.getAbsolutePath());
            editor.findViewById(R.id.btn_exportVideo).performClick();
            click(ShadowDialog.getLatestDialog(), R.id.txtWatch);
            // No polling is needed here: the saved screen has been started by the time the click's
            // idle ends.
            Intent saved = shadowOf(editor).getNextStartedActivity();
            assertEquals(SaveVideoActivitySPS.class.getName(), saved.getComponent().getClassName());
            File copy = new File(saved.getStringExtra("videoPath"));
            assertEquals(videos, copy.getParentFile());
            // Fourteen digits followed by AM or PM, after the prefix chosen by typePhoto.
            assertTrue(copy.getName(), copy.getName().matches(prefixes[i] + "\\d{14}(AM|PM)\\.mp4"));
            // The copy is byte-equal to the source, so the save copies the file without
            // re-encoding it.
            assertArrayEquals(Files.readAllBytes(source.toPath()), Files.readAllBytes(copy.toPath()));
            assertTrue(editor.isFinishing());
            // The temp files are cleared once the copy is made.
            assertFalse(temp.exists());
        }
    }

    @Test
    public void savedVideoScreenSharesItsVideoAndGoesHomeAfterTheInterstitial() {
        File saved = DeviceSPS.put(source, "DCIM/MagicVideoEditor/Videos");
        SaveVideoActivitySPS screen = start(SaveVideoActivitySPS.class, "videoPath", saved.getAbsolutePath());
        assertEquals(saved.getAbsolutePath(), shadowOf((VideoView) screen.findViewById(R.id.videoViewSaved)).getVideoPath());
        screen.findViewById(R.id.ivShare).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Sharing goes through a chooser that wraps a send intent.
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        screen.findViewById(R.id.ivHome).performClick();
        // Home waits for the interstitial, so nothing starts until the looper runs.
        assertNull(shadowOf(screen).peekNextStartedActivity());
        idle();
        assertEquals(HomeSPSActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void textIsBurntIntoTheVideoAndANewEditorOpens() throws Exception {
        // An editor opened before the text screen; the text flow must finish this one too.
        VideoEditorActivitySPS old = editor();
        SPSVideoTextActivity screen = start(SPSVideoTextActivity.class, "VideoPath", clip.getAbsolutePath());
        preparedAfterLayout(screen.findViewById(R.id.demovideoview));
        screen.findViewById(R.id.textAdd).performClick();
        idle();
        // The text editor opens as a dialog fragment found by its TAG, and Done turns the entered
        // text into a sticker view, the container's last child.
        DialogFragment editorDialog = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag(SPSTextEditorDialogFragment.TAG);
        ((EditText) editorDialog.requireView().findViewById(R.id.edtAddText)).setText("HELLO");
        editorDialog.requireView().findViewById(R.id.txtDone).performClick();
        idle();
        FrameLayout stickers = screen.findViewById(R.id.layoutContainer);
        assertTrue(stickers.getChildAt(stickers.getChildCount() - 1) instanceof ClgSingleFingerViewSPS);

        screen.findViewById(R.id.imageNext).performClick();
        File out = resultOf(awaitStarted(screen), VideoEditorActivitySPS.class);
        assertTrue(old.isFinishing());
        assertTrue(screen.isFinishing());
        String info = probe(out);
        // Size and audio both survive the text burn.
        assertTrue(info, info.contains("width=160\nheight=120") && info.contains("codec_type=audio"));
        // The first frame is black in the clip; the text shows on it in the result.
        byte[] rgb = frames(out);
        int lit = 0;
        // Counts bytes above 150 in the first frame only, which is 160*120*3 bytes. The source's
        // first frame is black, so anything lit comes from the text, and more than 50 such bytes
        // are required.
        for (int i = 0; i < 160 * 120 * 3; i++) if ((rgb[i] & 0xff) > 150) lit++;
        assertTrue("lit " + lit, lit > 50);
    }

    @Test
    public void reverseTurnsFramesAndSoundAroundOrDropsTheSound() throws Exception {
        // A folder name with a space in it: the path stays one argument.
        File spaced = DeviceSPS.put(source, "DCIM/My Clips");
        // Each round reuses the copy in the spaced folder; the check box decides whether the sound
        // is reversed along with the frames or dropped.
        for (boolean withAudio : new boolean[]{true, false}) {
            VideoReverseSPSActivity screen = start(VideoReverseSPSActivity.class, "VideoPath", spaced.getAbsolutePath());
            ((CheckBox) screen.findViewById(R.id.check_rev_audio)).setChecked(withAudio);
            screen.findViewById(R.id.imageNext).performClick();
            File out = resultOf(awaitStarted(screen), VideoEditorActivitySPS.class);
            String info = probe(out);
            assertEquals(info, withAudio, info.contains("codec_type=audio"));
            byte[] rgb = frames(out);
            int size = 160 * 120 * 3, n = rgb.length / size;
            // The clip fades in, so its reverse fades out.
            assertTrue(brightness(rgb, size, 0) > brightness(rgb, size, n - 1) + 50);
            if (withAudio) {
                double[] loud = loudness(out);
                // The tone rises over the source, so once reversed the first quarter must be more
                // than twice as loud as the last.
                assertTrue(loud[0] > 2 * loud[1]);
            }
        }
    }

    private static RecyclerView.ViewHolder filterItem(VideoFilterActivitySPS screen, int n) {
        RecyclerView list = screen.findViewById(R.id.font_recycler_view);
        // Measuring and laying out by hand makes the list bind its rows, so a holder exists for
        // position n instead of the lookup returning null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 200);
        return list.findViewHolderForAdapterPosition(n);
    }

    @Test
    public void filterOverlaysThePickedImageAndANewEditorOpens() throws Exception {
        VideoFilterActivitySPS screen = start(VideoFilterActivitySPS.class, "VideoPath", clip.getAbsolutePath());
        // Next with nothing picked asks for a filter and leaves the screen usable.
        screen.findViewById(R.id.imageNext).performClick();
        assertEquals("Please select atleast one filter effect", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).peekNextStartedActivity());

        filterItem(screen, 0).itemView.findViewById(R.id.glitchImage).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.overlay_iv).getVisibility());
        screen.findViewById(R.id.imageNext).performClick();
        File out = resultOf(awaitStarted(screen), VideoEditorActivitySPS.class);
        assertTrue(probe(out).contains("codec_type=audio"));
        // image1_sps is a 40% red over the whole frame: the black first frame turns dark red.
        byte[] rgb = frames(out);
        // Byte offsets of the first and last pixels: 0 and 57597.
        int[] corners = {0, (160 * 120 - 1) * 3};
        for (int c : corners) {
            // Red above 70 with green under 40 marks dark red where the frame was black.
            assertTrue((rgb[c] & 0xff) > 70 && (rgb[c + 1] & 0xff) < 40);
        }
        // The next visit starts with nothing picked, whatever the last one exported.
        screen = start(VideoFilterActivitySPS.class, "VideoPath", clip.getAbsolutePath());
        screen.findViewById(R.id.imageNext).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).peekNextStartedActivity());
    }

    @Test
    public void filterOverlayTakesTheShownSizeOfARotatedVideo() throws Exception {
        File rotated = DeviceSPS.put(rotatedSource, "DCIM/Camera");
        // Rotated copy: the overlay must be sized to what is shown, not to the stored 160x120.
        VideoFilterActivitySPS screen = start(VideoFilterActivitySPS.class, "VideoPath", rotated.getAbsolutePath());
        filterItem(screen, 1).itemView.findViewById(R.id.glitchImage).performClick();
        screen.findViewById(R.id.imageNext).performClick();
        File out = resultOf(awaitStarted(screen), VideoEditorActivitySPS.class);
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        // A bounds-only decode reads the overlay's size without loading its pixels.
        BitmapFactory.decodeFile(new File(SPSFileUtils.TEMP_DIRECTORY_OVERLAY, "temp_overlay.png").getAbsolutePath(), size);
        assertEquals(120, size.outWidth);
        assertEquals(160, size.outHeight);
        assertTrue(probe(out).contains("width=120\nheight=160"));
        // spsimage2 tints every corner of the upright frame, the top-left one included.
        byte[] rgb = frames(out);
        assertTrue((rgb[0] & 0xff) > 70);
        // The last pixel of the upright 120x160 frame.
        assertTrue((rgb[(120 * 160 - 1) * 3] & 0xff) > 70);
    }

    @Test
    public void aVideoThatCannotBeReadIsNotExportedAndEachScreenAsksToTryAgain() {
        // Never created, so every step that needs the file fails.
        String gone = new File(clip.getParent(), "gone.mp4").getAbsolutePath();
        // The editor's MP4 save cannot copy it: the saved screen does not open.
        VideoEditorActivitySPS editor = start(VideoEditorActivitySPS.class, "VideoPath", gone);
        editor.findViewById(R.id.btn_exportVideo).performClick();
        click(ShadowDialog.getLatestDialog(), R.id.txtWatch);
        // Toast counts add up over the whole test, so each screen's check expects one more than
        // the one before.
        askedToTryAgain(editor, 1);
        // The text screen's preview never prepares, so the video's size stays unknown.
        SPSVideoTextActivity text = start(SPSVideoTextActivity.class, "VideoPath", gone);
        text.findViewById(R.id.imageNext).performClick();
        askedToTryAgain(text, 2);
        // The filter screen cannot read the video's size.
        VideoFilterActivitySPS filter = start(VideoFilterActivitySPS.class, "VideoPath", gone);
        filterItem(filter, 0).itemView.findViewById(R.id.glitchImage).performClick();
        filter.findViewById(R.id.imageNext).performClick();
        askedToTryAgain(filter, 3);
    }

    /**
     * Checks that the failure left the screen as it was: the expected toast, no dialog still
     * showing, nothing started and the screen not finishing.
     */
    private static void askedToTryAgain(Activity screen, int toasts) {
        idle();
        assertEquals(toasts, ShadowToast.shownToastCount());
        assertEquals("Something went to be wrong, Please try again!", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());
    }
}
