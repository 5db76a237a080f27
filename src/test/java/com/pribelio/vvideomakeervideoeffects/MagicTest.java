package com.pribelio.vvideomakeervideoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.pribelio.vvideomakeervideoeffects.Activity_sps.MagicSPSActivity;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.MusicTabActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SPSGalleryActivity;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SaveVideoActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Halper_sps.ShapeConstants;
import com.pribelio.vvideomakeervideoeffects.Model_sps.SPSImageData;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Magic: the photo slideshow maker (photos, transition frames, preview music, stickers, export through ffmpeg). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MagicTest {
    private static final String COMMAND_TAG = "sadsajdhsajdsa";
    private static final int BLUE = 0xFF2040E0, GREEN = 0xFF20C040, GRAY = 0xFF808080, YELLOW = 0xFFE0E020, BLACK = 0xFF000000;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        DeviceSPS.register();
        ShadowLog.clear();
    }

    private static void await(BooleanSupplier done, int seconds) throws InterruptedException {
        // Bounded by steps of real sleep: the main looper's clock is the test's own.
        for (int i = 0; i < seconds * 20 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertTrue(done.getAsBoolean());
    }

    private static String run(String... command) throws Exception {
        Process p = new ProcessBuilder(command).redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = p.getInputStream()) {
            in.transferTo(out);
        }
        assertEquals(out.toString(), 0, p.waitFor());
        return out.toString();
    }

    /** Photos on the device's storage, one solid colour each, as a camera leaves them. */
    private static List<String> photos(int... colors) throws Exception {
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < colors.length; i++) {
            Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(colors[i]);
            File tmp = File.createTempFile("photo" + i, ".jpg");
            try (FileOutputStream out = new FileOutputStream(tmp)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
            paths.add(DeviceSPS.put(tmp, "DCIM/Camera").getAbsolutePath());
        }
        return paths;
    }

    private static boolean generating(MagicSPSActivity magic) {
        return magic.findViewById(R.id.layoutProcess).getVisibility() == View.VISIBLE;
    }

    /** Home's Magic tile opens Magic; Add goes to the gallery (request 100), which returns as SPSGalleryActivity and Arrange do. */
    private MagicSPSActivity magicWith(int... colors) throws Exception {
        MagicSPSActivity magic = Robolectric.buildActivity(MagicSPSActivity.class).setup().get();
        magic.findViewById(R.id.layoutAdd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent gallery = shadowOf(magic).getNextStartedActivity();
        assertEquals(SPSGalleryActivity.class.getName(), gallery.getComponent().getClassName());
        assertFalse(gallery.getBooleanExtra("isFromStart", true));
        assertFalse(gallery.getBooleanExtra("isFromGIFMaker", true));
        // The gallery fills the source lists; Arrange copies each photo to selected_images/img%02d.jpg and selects the copies.
        File folder = SPSFileUtils.TEMP_SELECTED_IMAGE_DIRECTORY;
        folder.mkdirs();
        List<String> paths = photos(colors);
        for (int i = 0; i < paths.size(); i++) {
            SPSUtils.sourceImages.add(paths.get(i));
            SPSUtils.sourceImagesWithEditedImgs.add(paths.get(i));
            File copy = new File(folder, String.format("img%02d.jpg", i));
            Files.copy(new File(paths.get(i)).toPath(), copy.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            SPSImageData data = new SPSImageData();
            data.setImagePath(copy.getAbsolutePath());
            SPSUtils.getInstance().addSelectedImage(data);
        }
        shadowOf(magic).receiveResult(gallery, Activity.RESULT_OK, null);
        await(() -> !generating(magic), 180);
        return magic;
    }

    /** Next, then Watch on the reward dialog; returns the intent of the screen opened after the encode, or null. */
    private Intent export(MagicSPSActivity magic) throws Exception {
        magic.findViewById(R.id.imageNext).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog reward = ShadowDialog.getLatestDialog();
        reward.findViewById(R.id.txtWatch).performClick();
        final Intent[] next = new Intent[1];
        await(() -> next[0] != null || (next[0] = shadowOf(magic).getNextStartedActivity()) != null
                || magic.findViewById(R.id.imageNext).getVisibility() == View.VISIBLE, 180);
        return next[0];
    }

    private static String command() {
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag(COMMAND_TAG);
        assertEquals(1, logs.size());
        return logs.get(0).msg.replace(" === ", "");
    }

    /** The colour of one pixel of the video at time t, from ffmpeg's frame grab. */
    static int pixel(String video, double t, int x, int y) throws Exception {
        File grab = File.createTempFile("grab", ".png");
        run("ffmpeg", "-v", "error", "-y", "-ss", String.valueOf(t), "-i", video, "-frames:v", "1", grab.getAbsolutePath());
        return BitmapFactory.decodeFile(grab.getAbsolutePath()).getPixel(x, y);
    }

    static boolean near(int expected, int actual) {
        for (int shift = 0; shift <= 16; shift += 8) {
            if (Math.abs(((expected >> shift) & 0xFF) - ((actual >> shift) & 0xFF)) >= 40) return false;
        }
        return true;
    }

    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), near(expected, actual));
    }

    /** The loudest sample of the video's sound in dB: the default track is silent (-91), the chosen one is a tone. */
    private static double loudness(String video) throws Exception {
        String log = run("ffmpeg", "-i", video, "-vn", "-af", "volumedetect", "-f", "null", "-");
        String tail = log.substring(log.indexOf("max_volume:") + 11);
        return Double.parseDouble(tail.substring(0, tail.indexOf("dB")).trim());
    }

    private static double duration(String video, String stream) throws Exception {
        return Double.parseDouble(run("ffprobe", "-v", "error", "-select_streams", stream, "-show_entries",
                "stream=duration", "-of", "csv=p=0", video).trim());
    }

    @Test
    public void slideshowOfThreePhotosWithTransitionStickerAndMusicIsExported() throws Exception {
        context.getSharedPreferences(SPSCommon.PREFNAME, 0).edit().putString("rid", "ca-app-pub-0/9").commit();
        List<MediaPlayer> players = new ArrayList<>();
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        MagicSPSActivity magic = magicWith(BLUE, GREEN, GRAY);

        // A transition: the centre circle (5) for every pair.
        magic.findViewById(R.id.layoutTransitionTab).performClick();
        RecyclerView transitions = magic.findViewById(R.id.recyclerViewTransition);
        transitions.scrollToPosition(5);
        shadowOf(Looper.getMainLooper()).idle();
        transitions.findViewHolderForAdapterPosition(5).itemView.performClick();
        assertTrue(generating(magic));
        await(() -> !generating(magic), 180);
        magic.onBackPressed();

        // A sticker: the first of the first category.
        magic.findViewById(R.id.layoutStickerTab).performClick();
        RecyclerView tabs = magic.findViewById(R.id.recycler_tab_layout);
        shadowOf(Looper.getMainLooper()).idle();
        tabs.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.frame_main).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ViewPager pager = magic.findViewById(R.id.sticker_viewPager);
        RecyclerView stickers = pager.getChildAt(0).findViewById(R.id.rv);
        stickers.findViewHolderForAdapterPosition(0).itemView.performClick();
        ViewGroup layer = magic.findViewById(R.id.layoutContainer);
        assertEquals(1, layer.getChildCount());
        magic.onBackPressed();

        // A track: the music picker leaves the trimmed track as temp_audio/Video_music.mp3 and returns OK.
        magic.findViewById(R.id.layoutMusicTab).performClick();
        Intent music = shadowOf(magic).getNextStartedActivity();
        assertEquals(MusicTabActivitySPS.class.getName(), music.getComponent().getClassName());
        File track = new File(SPSFileUtils.TEMP_DIRECTORY_AUDIO, "Video_music.mp3");
        track.getParentFile().mkdirs();
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "sine=frequency=440:duration=4", track.getAbsolutePath());
        shadowOf(magic).receiveResult(music, Activity.RESULT_OK, new Intent().putExtra("result", true));
        // Each new set of frames or track gets a player of its own; those before it are released.
        assertTrue(players.size() > 2);
        for (MediaPlayer old : players.subList(0, players.size() - 1)) {
            assertEquals(ShadowMediaPlayer.State.END, shadowOf(old).getState());
        }

        Intent saved = export(magic);
        assertNotNull(saved);
        assertEquals(SaveVideoActivitySPS.class.getName(), saved.getComponent().getClassName());
        String video = saved.getStringExtra("videoPath");
        assertEquals(SPSFileUtils.OUTPUT_DIRECTORY1, new File(video).getParentFile());
        assertTrue(video, new File(video).getName().matches("FX_Video_Maker_\\d{14}(AM|PM)\\.mp4"));
        assertTrue(magic.isFinishing());

        // One video stream of 1000x1000 and the music, both two seconds a photo.
        assertEquals("video,1000,1000\naudio", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,width,height",
                "-of", "csv=p=0", video).trim());
        assertEquals(6, duration(video, "v"), 0.2);
        assertEquals(6, duration(video, "a"), 0.2);
        assertTrue(loudness(video) > -30);

        // At 3 s the second photo shows, with the sticker where it stood on the preview.
        Bitmap overlay = BitmapFactory.decodeFile(new File(SPSFileUtils.TEMP_DIRECTORY_OVERLAY, "temp_overlay.png").getAbsolutePath());
        int sx = -1, sy = -1;
        for (int y = 0; y < 1000 && sx < 0; y += 10) {
            for (int x = 0; x < 1000 && sx < 0; x += 10) {
                if (overlay.getPixel(x, y) >>> 24 == 0xFF && overlay.getPixel(x + 30, y + 30) >>> 24 == 0xFF) {
                    sx = x + 15;
                    sy = y + 15;
                }
            }
        }
        assertTrue(sx >= 0);
        assertColor(0xFFF24848, pixel(video, 3.05, sx, sy));
        assertColor(GREEN, pixel(video, 3.05, 5, 995));
        assertColor(BLUE, pixel(video, 0.05, 5, 995));
    }

    /**
     * Five photos: four folders of frameCount frames; the concat list names those folders in order and no frames left
     * by an earlier, longer slideshow; the command reads the list, the blank overlay, the sticker layer and, with no
     * track chosen, the default one, and writes the file handed to the saved screen, ten seconds long (2 s a photo).
     */
    @Test
    public void exportUsesThisSelectionsFramesAndTheDefaultTrackForTwoSecondsAPhoto() throws Exception {
        File stale = new File(SPSFileUtils.TEMP_IMAGE_DIRECTORY, "IMG_004");
        stale.mkdirs();
        Bitmap black = Bitmap.createBitmap(1000, 1000, Bitmap.Config.ARGB_8888);
        black.eraseColor(BLACK);
        for (int f = 0; f < ShapeConstants.frameCount; f++) {
            try (FileOutputStream out = new FileOutputStream(new File(stale, String.format("img%02d.jpg", f)))) {
                black.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }
        MagicSPSActivity magic = magicWith(BLUE, GREEN, GRAY, YELLOW, GREEN);
        List<String> folders = new ArrayList<>();
        for (int k = 0; k < 4; k++) {
            File dir = new File(SPSFileUtils.TEMP_IMAGE_DIRECTORY, String.format("IMG_%03d", k));
            String[] frames = dir.list();
            Arrays.sort(frames);
            assertEquals(ShapeConstants.frameCount, frames.length);
            assertEquals(String.format("img%02d.jpg", ShapeConstants.frameCount - 1), frames[frames.length - 1]);
            folders.add("file '" + dir.getAbsolutePath() + "/img%02d.jpg'");
        }

        String video = export(magic).getStringExtra("videoPath");
        File list = new File(SPSFileUtils.TEMP_TEXT_DIRECTORY, "cn1.txt");
        assertEquals(folders, Files.readAllLines(list.toPath()));
        List<String> words = Arrays.asList(command().split(" "));
        List<String> inputs = new ArrayList<>();
        for (int i = 0; i < words.size(); i++) {
            if (words.get(i).equals("-i")) inputs.add(words.get(i + 1));
        }
        assertEquals(Arrays.asList(list.getAbsolutePath(), new File(SPSFileUtils.TEMP_DIRECTORY_OVERLAY_NONE, "overlay.png").getAbsolutePath(),
                new File(SPSFileUtils.TEMP_DIRECTORY_OVERLAY, "temp_overlay.png").getAbsolutePath()), inputs);
        assertTrue(command().contains("amovie=" + new File(SPSFileUtils.DIRECTORY_AUDIO, "temp.mp3").getAbsolutePath() + ":"));
        assertEquals("10", words.get(words.indexOf("-t") + 1));
        assertEquals(video, words.get(words.size() - 1));
        assertEquals(10, duration(video, "v"), 0.2);
        assertEquals(10, duration(video, "a"), 0.2);
        // The end is the last wipe (fourth photo to fifth), not the black frames of the earlier slideshow.
        int end = pixel(video, 9.7, 5, 995);
        assertFalse(Integer.toHexString(end), near(BLACK, end));
    }

    /** A frame that cannot be written ends its transition instead of being tried again for ever. */
    @Test
    public void unwritableFrameDoesNotHoldUpTheSlideshow() throws Exception {
        // A folder stands where the first frame goes, so writing it fails each time.
        File blocker = new File(SPSFileUtils.TEMP_IMAGE_DIRECTORY, "IMG_000/img00.jpg/x");
        assertTrue(blocker.mkdirs());
        try {
            magicWith(BLUE, GREEN);  // waits for the generation to end
        } finally {
            blocker.delete();
            blocker.getParentFile().delete();
        }
    }

    /** A failed encode says so and gives Next and Back back; a later transition change only rebuilds the frames. */
    @Test
    public void failedEncodeRestoresTheScreenAndStartsNoExportByItself() throws Exception {
        MagicSPSActivity magic = magicWith(BLUE, GREEN);
        magic.findViewById(R.id.layoutMusicTab).performClick();
        Intent music = shadowOf(magic).getNextStartedActivity();
        File track = new File(SPSFileUtils.TEMP_DIRECTORY_AUDIO, "Video_music.mp3");
        track.getParentFile().mkdirs();
        Files.write(track.toPath(), new byte[]{1, 2, 3});
        shadowOf(magic).receiveResult(music, Activity.RESULT_OK, null);

        assertEquals(null, export(magic));
        assertEquals("Something went to be wrong, Please try again!", ShadowToast.getTextOfLatestToast());
        assertTrue(magic.findViewById(R.id.imageBack).isClickable());
        assertFalse(magic.findViewById(R.id.progressBarNext).getVisibility() == View.VISIBLE);
        assertFalse(magic.isFinishing());
        command();

        magic.findViewById(R.id.layoutTransitionTab).performClick();
        RecyclerView transitions = magic.findViewById(R.id.recyclerViewTransition);
        shadowOf(Looper.getMainLooper()).idle();
        transitions.findViewHolderForAdapterPosition(1).itemView.performClick();
        await(() -> !generating(magic), 180);
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        command();
    }
}
