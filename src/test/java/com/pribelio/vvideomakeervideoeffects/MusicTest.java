/*
 * Drives the music picker, its online downloads and the trimmer through Robolectric, using media
 * files that ffmpeg makes on the host. setUp resets shared state before each test, and
 * cacheCatalogue stores the song catalogue in preferences so that openPicker can build its tabs
 * from it. The page, rowText and dialog helpers reach the laid-out rows and the latest dialog.
 * holdAsyncTasks and drainAsyncTasks order downloads on AsyncTask's single serial lane, so a test
 * can tap Cancel or leave the picker at a chosen point.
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
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.MusicTabActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SPSMusicTrimActivity;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.VideoEditorActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Fragment_sps.SPSMusicTabFragment;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;
import media.MediaProviderStandIn;

/** The music picker, the download of an online track, the trim and its hand-over. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can drive the picker's lifecycle itself, as
     * downloadFinishedAfterLeavingKeepsTheSong does with pause, stop and destroy.
     */
    private ActivityController<MusicTabActivitySPS> pickerController;

    @Before
    public void setUp() throws Exception {
        DeviceSPS.register();
        BackendStandIn.start(new File("backend/settings.json"), new File("backend/music"));
        // SPSUtils.getInstance() is shared across tests, so its music list is emptied here;
        // isFromGIF is static and one test sets it to true.
        SPSUtils.getInstance().musicList = new ArrayList<>();
        MusicTabActivitySPS.isFromGIF = false;
    }

    @After
    public void tearDown() throws Exception {
        // Some tests restart the backend on a temporary or empty music folder, so the default
        // folder is restored for whatever runs next.
        BackendStandIn.start(new File("backend/settings.json"), new File("backend/music"));
    }

    private static File ffmpeg(String name, String... args) throws Exception {
        // Each call gets its own temporary directory, so the same name can be made twice without a
        // clash.
        File out = new File(Files.createTempDirectory("music").toFile(), name);
        // -y overwrites without asking and -v error keeps the log quiet; the output path goes
        // last, after the caller's arguments.
        List<String> cmd = new ArrayList<>(List.of("ffmpeg", "-v", "error", "-y"));
        cmd.addAll(List.of(args));
        cmd.add(out.getAbsolutePath());
        // A non-zero exit code fails the test at once instead of letting it run on with a bad or
        // absent file.
        assertEquals(0, new ProcessBuilder(cmd).inheritIO().start().waitFor());
        return out;
    }

    private static File mp3(String name, int seconds) throws Exception {
        // A sine tone of the given length in seconds, encoded as mp3; for example, mp3("song.mp3",
        // 3) gives the row duration that starts with 00:03.
        return ffmpeg(name, "-f", "lavfi", "-i", "sine=d=" + seconds, "-c:a", "libmp3lame");
    }

    private static void waitFor(BooleanSupplier done) throws InterruptedException {
        // This polls at most 1000 times with a 20 ms sleep, about 20 s, and idles the main looper
        // on each pass so that posted callbacks can run.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
        // The last idle and check fail the test if the condition never came true within the bound.
        assertTrue(done.getAsBoolean());
    }

    /** Lets every task queued so far on AsyncTask's serial executor finish, then their results arrive. */
    private static void drainAsyncTasks() throws InterruptedException {
        CountDownLatch latch = new CountDownLatch(1);
        // The serial executor runs tasks in order, so this countdown runs only after every task
        // queued before it has ended.
        AsyncTask.SERIAL_EXECUTOR.execute(latch::countDown);
        assertTrue(latch.await(30, TimeUnit.SECONDS));
        // onPostExecute is posted to the main looper, so it runs only on this idle.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Keeps AsyncTask's serial executor busy until the latch is counted down, so a download waits its turn. */
    static CountDownLatch holdAsyncTasks() {
        CountDownLatch hold = new CountDownLatch(1);
        // This occupies the one serial lane; tasks queued after it wait. If the latch is never
        // counted down, it gives up after 30 s rather than blocking forever.
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await(30, TimeUnit.SECONDS);
            } catch (InterruptedException ignored) {
            }
        });
        return hold;
    }

    /** The catalogue as Home caches it for the day. */
    private void cacheCatalogue() throws Exception {
        String json;
        // Fetches the catalogue text from the backend started in setUp.
        try (InputStream in = new URL("http://api.example/Get_music_list").openStream()) {
            json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // commit writes synchronously, so the picker opened next already finds the catalogue and a
        // date that counts as today.
        context.getSharedPreferences("USER_PREF", 0).edit().putString("songRes", json)
                .putString("song", SPSUtils.getInstance().getFormattedDate()).commit();
    }

    /** Opens the picker as Magic does, once its tabs are built. */
    private MusicTabActivitySPS openPicker() throws Exception {
        Intent intent = new Intent(context, MusicTabActivitySPS.class).putExtra("isFromGIF", false).putExtra("VideoPath", "");
        // setup() runs the activity through create, start and resume, and makes it visible.
        pickerController = Robolectric.buildActivity(MusicTabActivitySPS.class, intent).setup();
        MusicTabActivitySPS picker = pickerController.get();
        TabLayout tabs = picker.findViewById(R.id.tabLayout);
        // The tabs are built after setup returns, so the helper waits until at least one exists.
        waitFor(() -> tabs.getTabCount() > 0);
        return picker;
    }

    private static String tabTitle(Activity picker, int i) {
        TabLayout tabs = picker.findViewById(R.id.tabLayout);
        // The title sits in each tab's custom view, not in the tab's own text.
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.textCategoryName)).getText().toString();
    }

    /** The list of page `position`, shown and laid out. */
    private static RecyclerView page(MusicTabActivitySPS picker, int position) throws InterruptedException {
        ((ViewPager) picker.findViewById(R.id.viewPager)).setCurrentItem(position);
        // Idling lets the pager commit the fragment for the chosen page, so its view exists below.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : picker.getSupportFragmentManager().getFragments()) {
            // The pager keeps more than one page alive, so the fragment is chosen by its position
            // argument, not by its place in the list.
            if (f instanceof SPSMusicTabFragment && f.getArguments().getInt("position") == position) {
                RecyclerView list = f.getView().findViewById(R.id.recycleMusicList);
                // Without a measure and a layout, the list binds no rows and
                // findViewHolderForAdapterPosition returns null.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                return list;
            }
        }
        // Reached only when no picker page carries this position.
        throw new AssertionError("no page " + position);
    }

    private static TextView rowText(RecyclerView list, int row, int id) {
        // Only rows that the last layout bound have a holder; any other row throws a
        // NullPointerException here.
        return list.findViewHolderForAdapterPosition(row).itemView.findViewById(id);
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Taps a song of the first catalogue tab and watches the ad: its download dialog shows and the download starts. */
    private static void download(MusicTabActivitySPS picker, int row) throws InterruptedException {
        // Page 1 is the first catalogue tab, because page 0 is Offline.
        page(picker, 1).findViewHolderForAdapterPosition(row).itemView.performClick();
        dialog().findViewById(R.id.textWatchNow).performClick();
        // The idle runs the work that the tap queued on the main looper, so the download dialog
        // has replaced the first one.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void putVideoShowsInVideoQuery() throws Exception {
        // A one-second 64x48 test pattern, placed under DCIM/Camera through DeviceSPS.
        File dev = DeviceSPS.put(ffmpeg("clip.mp4", "-f", "lavfi", "-i", "testsrc=s=64x48:d=1", "-pix_fmt", "yuv420p"), "DCIM/Camera");
        try (Cursor c = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Video.VideoColumns.DATE_ADDED + " DESC")) {
            assertTrue(c.moveToFirst());
            assertEquals(dev.getAbsolutePath(), c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
            // 64 is the width given to testsrc.
            assertEquals(64, c.getInt(c.getColumnIndexOrThrow("width")));
        }
    }

    /** An Offline tab from the device's mp3 in front of one tab per catalogue category. */
    @Test
    public void pickerShowsOfflineAndCatalogueTabs() throws Exception {
        DeviceSPS.put(mp3("song.mp3", 3), "Music");
        cacheCatalogue();
        MusicTabActivitySPS picker = openPicker();
        assertEquals(3, ((TabLayout) picker.findViewById(R.id.tabLayout)).getTabCount());
        assertEquals("Offline", tabTitle(picker, 0));
        assertEquals("Calm", tabTitle(picker, 1));
        assertEquals("Happy", tabTitle(picker, 2));
        RecyclerView offline = page(picker, 0);
        assertEquals(2, offline.getAdapter().getItemCount());  // the song, then an ad row
        assertEquals("song.mp3", rowText(offline, 0, R.id.textMusicName).getText().toString());
        assertEquals("Use", rowText(offline, 0, R.id.textAdd).getText().toString());
        // Only the start is checked; the text after the separator is not compared.
        assertTrue(rowText(offline, 0, R.id.textMusicDuration).getText().toString().startsWith("00:03 | "));
        // Row 1 is the ad row, reported as view type 0.
        assertEquals(0, offline.getAdapter().getItemViewType(1));
        RecyclerView calm = page(picker, 1);
        assertEquals("Low_Tone.mp3", rowText(calm, 0, R.id.textMusicName).getText().toString());
        // A catalogue row reads Add while the track is not on the device; the offline row reads
        // Use.
        assertEquals("Add", rowText(calm, 0, R.id.textAdd).getText().toString());
    }

    /** The Offline tab takes the device's files that end in .mp3 or .MP3, oldest first, but no temp.mp3. */
    @Test
    public void offlineTabTakesOnlyMp3Files() throws Exception {
        File older = DeviceSPS.put(mp3("older.MP3", 1), "Download");
        // The older file is backdated a minute, so oldest-first order puts it ahead of newer.mp3
        // even though it sits in another folder.
        older.setLastModified(System.currentTimeMillis() - 60_000);
        File newer = DeviceSPS.put(mp3("newer.mp3", 1), "Music");
        // temp.mp3, the .wav file and the mp3 under .thumbnails are each expected to be left out.
        DeviceSPS.put(mp3("temp.mp3", 1), "Music");
        DeviceSPS.put(ffmpeg("voice.wav", "-f", "lavfi", "-i", "sine=d=1"), "Music");
        DeviceSPS.put(mp3("hidden.mp3", 1), ".thumbnails");
        MusicTabActivitySPS picker = openPicker();
        List<String> titles = new ArrayList<>();
        // On the Offline tab, the titles are the files' absolute paths, not their names.
        picker.tabCategories.get(0).getNewmusic().forEach(m -> titles.add(m.getTitle()));
        assertEquals(List.of(older.getAbsolutePath(), newer.getAbsolutePath()), titles);
    }

    /** A catalogue answer that arrives after the tabs are built leaves the pager and its pages whole. */
    @Test
    public void lateCatalogueAnswerKeepsTabs() throws Exception {
        DeviceSPS.put(mp3("song.mp3", 1), "Music");
        cacheCatalogue();
        MusicTabActivitySPS picker = openPicker();
        SPSUtils.getInstance().setSongList(SPSUtils.getInstance().getSongResponse(picker));  // what getMusicData does
        ViewPager pager = picker.findViewById(R.id.viewPager);
        // The pager is laid out again after the update, so the checks below read the pages as they
        // now stand.
        pager.measure(0, 0);
        pager.layout(0, 0, 1080, 1920);
        assertEquals("Calm", tabTitle(picker, 1));
        assertEquals("Low_Tone.mp3", rowText(page(picker, 1), 0, R.id.textMusicName).getText().toString());
    }

    /** An online track goes through the premium dialog and the rewarded ad into OnlineSongs. */
    @Test
    public void downloadsOnlineTrackThenOpensTrimmer() throws Exception {
        // Only this test fills the rid preference before opening the picker.
        context.getSharedPreferences(SPSCommon.PREFNAME, 0).edit().putString("rid", "ca-app-pub-0/5").commit();
        cacheCatalogue();
        MusicTabActivitySPS picker = openPicker();
        page(picker, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
        Dialog premium = dialog();
        assertEquals("Premium Music", ((TextView) premium.findViewById(R.id.textTitle)).getText().toString());
        premium.findViewById(R.id.textWatchNow).performClick();
        // The trimmer starts only after the download ends, so its start intent marks the end of
        // the download.
        waitFor(() -> shadowOf(picker).peekNextStartedActivity() != null);
        File song = new File(picker.getFilesDir(), "OnlineSongs/Low_Tone.mp3");
        // A byte-for-byte match with the backend's file shows the whole track reached OnlineSongs
        // in the app's files directory.
        assertArrayEquals(Files.readAllBytes(new File("backend/music/Calm/Low_Tone.mp3").toPath()), Files.readAllBytes(song.toPath()));
        Dialog download = dialog();
        // The dialog is closed but keeps its last progress, which must read 100%.
        assertFalse(download.isShowing());
        assertEquals("100%", ((TextView) download.findViewById(R.id.textProgress)).getText().toString());
        assertEquals(100, ((ProgressBar) download.findViewById(R.id.progressBarDownload)).getProgress());
        Intent trim = shadowOf(picker).getNextStartedActivity();
        assertEquals(SPSMusicTrimActivity.class.getName(), trim.getComponent().getClassName());
        assertEquals(song.getAbsolutePath(), trim.getStringExtra("path"));
        assertEquals("Low_Tone.mp3", trim.getStringExtra("name"));
        // Once the file exists, the same row reads Use instead of Add.
        assertEquals("Use", rowText(page(picker, 1), 0, R.id.textAdd).getText().toString());
    }

    /** Cancel stops the download and drops the part; the next try downloads the whole track. */
    @Test
    public void cancelledDownloadLeavesNoFile() throws Exception {
        File music = Files.createTempDirectory("catalogue").toFile();
        // A 240-second track is large enough that it is still downloading when Cancel is tapped.
        File big = mp3("Long.mp3", 240);
        assertTrue(new File(music, "Big").mkdir());
        Files.copy(big.toPath(), new File(music, "Big/Long.mp3").toPath());
        // The backend restarts on a folder with a single category, Big, before the catalogue is
        // cached, so page 1 row 0 is Long.mp3.
        BackendStandIn.start(new File("backend/settings.json"), music);
        cacheCatalogue();
        MusicTabActivitySPS picker = openPicker();
        File song = new File(picker.getFilesDir(), "OnlineSongs/Long.mp3");
        // Attempt 0 is cancelled; attempt 1 is left to finish.
        for (int attempt = 0; attempt < 2; attempt++) {
            page(picker, 1).findViewHolderForAdapterPosition(0).itemView.performClick();
            dialog().findViewById(R.id.textWatchNow).performClick();
            // One task at a time, so the cancel comes while the track is still on its way.
            for (int i = 0; i < 100 && dialog().findViewById(R.id.textCancel) == null; i++) {
                // Tasks run one at a time until the latest dialog has a Cancel button, at most 100
                // of them.
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
            if (attempt == 0) {
                dialog().findViewById(R.id.textCancel).performClick();
            }
            // The download task, cancelled or not, ends here and its result reaches the main
            // thread.
            drainAsyncTasks();
            if (attempt == 0) {
                assertFalse(song.exists());
                assertNull(shadowOf(picker).peekNextStartedActivity());
            }
        }
        // The second attempt's file must match the source length, and the trimmer must have been
        // started.
        assertEquals(big.length(), song.length());
        assertNotNull(shadowOf(picker).peekNextStartedActivity());
    }

    /** A download that fails before its file exists closes its dialog, cancelled or not; the next one runs. */
    @Test
    public void failedDownloadClosesItsDialogAndTheNextOneRuns() throws Exception {
        cacheCatalogue();
        MusicTabActivitySPS picker = openPicker();
        // The backend restarts on an empty folder after the catalogue is cached, so the listed
        // track can no longer be fetched.
        BackendStandIn.start(new File("backend/settings.json"), Files.createTempDirectory("gone").toFile());
        download(picker, 0);
        drainAsyncTasks();
        assertFalse(dialog().isShowing());
        // With the lane held, the second download is still queued when Cancel is tapped.
        CountDownLatch hold = holdAsyncTasks();
        download(picker, 0);
        dialog().findViewById(R.id.textCancel).performClick();
        hold.countDown();
        drainAsyncTasks();

        // With the music folder back, a third download must write the file, which shows that the
        // two failures left nothing stuck.
        BackendStandIn.start(new File("backend/settings.json"), new File("backend/music"));
        download(picker, 0);
        drainAsyncTasks();
        assertTrue(new File(picker.getFilesDir(), "OnlineSongs/Low_Tone.mp3").exists());
    }

    /** Leaving the picker while a download runs keeps the song for the next visit and opens nothing. */
    @Test
    public void downloadFinishedAfterLeavingKeepsTheSong() throws Exception {
        cacheCatalogue();
        MusicTabActivitySPS picker = openPicker();
        CountDownLatch hold = holdAsyncTasks();
        download(picker, 0);
        // The picker is destroyed while the download still waits behind the hold.
        pickerController.pause().stop().destroy();
        hold.countDown();
        drainAsyncTasks();
        assertTrue(new File(picker.getFilesDir(), "OnlineSongs/Low_Tone.mp3").exists());
        // The file is kept, but no trimmer is started from the destroyed picker.
        assertNull(shadowOf(picker).peekNextStartedActivity());
    }

    /** For the slideshow, the kept part goes to temp_audio/Video_music.mp3 and the picker answers Magic. */
    @Test
    public void trimmedOfflineTrackGoesBackToMagic() throws Exception {
        DeviceSPS.put(mp3("song.mp3", 5), "Music");
        cacheCatalogue();
        MusicTabActivitySPS picker = openPicker();
        page(picker, 0).findViewHolderForAdapterPosition(0).itemView.performClick();
        // An offline row opens the trimmer at once, with no dialog.
        Intent toTrim = shadowOf(picker).getNextStartedActivity();
        SPSMusicTrimActivity trim = Robolectric.buildActivity(SPSMusicTrimActivity.class, toTrim).setup().get();
        ((SeekBar) trim.findViewById(R.id.seekBarStart)).setProgress(1000);
        ((SeekBar) trim.findViewById(R.id.seekBarEnd)).setProgress(3000);
        // The progress values are checked as milliseconds: 3000 − 1000 gives the 2000 expected
        // from the kept part below.
        trim.findViewById(R.id.imageNext).performClick();
        waitFor(trim::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(trim).getResultCode());
        Intent result = shadowOf(trim).getResultIntent();
        assertTrue(result.getBooleanExtra("result", false));
        assertEquals("song.mp3", result.getStringExtra("title"));
        // Element 0 of probe's answer is the duration in milliseconds.
        long[] kept = MediaProviderStandIn.probe(new File(SPSFileUtils.TEMP_DIRECTORY_AUDIO, "Video_music.mp3"));
        assertEquals(2000, kept[0], 150);
        // The trimmer's result is handed back to the picker, which must finish with RESULT_OK and
        // pass the title on.
        shadowOf(picker).receiveResult(toTrim, Activity.RESULT_OK, result);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("song.mp3", shadowOf(picker).getResultIntent().getStringExtra("title"));
    }

    /** For the video editor, the part replaces the video's sound and the editor opens on the result. */
    @Test
    public void trimmedTrackGoesOntoTheVideo() throws Exception {
        File video = DeviceSPS.put(ffmpeg("clip.mp4", "-f", "lavfi", "-i", "testsrc=s=64x48:d=3", "-pix_fmt", "yuv420p"), "DCIM");
        File song = DeviceSPS.put(mp3("song.mp3", 2), "Music");
        // isFromGIF set to true makes the trimmer hand its output to the video editor instead of
        // returning a result.
        MusicTabActivitySPS.isFromGIF = true;
        Intent intent = new Intent(context, SPSMusicTrimActivity.class).putExtra("VideoPath", video.getAbsolutePath())
                .putExtra("path", song.getAbsolutePath()).putExtra("name", "song.mp3");
        SPSMusicTrimActivity trim = Robolectric.buildActivity(SPSMusicTrimActivity.class, intent).setup().get();
        // The seek bars are left as they are, so the default range is kept.
        trim.findViewById(R.id.imageNext).performClick();
        waitFor(trim::isFinishing);
        Intent editor = shadowOf(trim).getNextStartedActivity();
        assertEquals(VideoEditorActivitySPS.class.getName(), editor.getComponent().getClassName());
        File out = new File(editor.getStringExtra("VideoPath"));
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type", "-of", "csv=p=0",
                out.getAbsolutePath()).start();
        // ffprobe prints one stream type per line, so the output must hold exactly one video
        // stream followed by one audio stream.
        assertEquals("video\naudio", new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8).trim());
        // The result keeps the video's 3 s length even though the song lasts only 2 s.
        assertEquals(3000, MediaProviderStandIn.probe(out)[0], 200);
    }
}
