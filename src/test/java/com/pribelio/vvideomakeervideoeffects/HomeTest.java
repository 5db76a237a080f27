/*
 * Drives the Home screen and the screens it opens under Robolectric, by clicking its views and
 * reading the intents it starts. Before each test, setUp starts the local backend from
 * backend/settings.json and the backend/music folder, stores an interstitial id, and caches a
 * one-category catalogue dated today, so Home builds without fetching. Tiles are checked through
 * tapThroughAd, which proves nothing starts until the main looper runs the ad's close callback.
 * Work done on other threads, such as the catalogue fetch into the shared SPSUtils.musicList and
 * the silent-track copy, is waited for with await, which polls a condition while idling the
 * looper.
 */
package com.pribelio.vvideomakeervideoeffects;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.vvideomakeervideoeffects.Activity_sps.ExitSPSActivity;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.HomeSPSActivity;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.MagicSPSActivity;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.MoreAppActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.MyCreationActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SPSGalleryActivity;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SelectVideoActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Fragment_sps.ImagesFragmentSPS;
import com.pribelio.vvideomakeervideoeffects.Fragment_sps.SPSVideosFragment;
import com.pribelio.vvideomakeervideoeffects.Model_sps.MusicModelSPS;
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

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendStandIn;

/** Home (its tiles, links and Back), the exit and More apps screens, My Creations and the music catalogue. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * The application context, whose shared preferences are the same ones the activities read, so
     * values written here reach Home.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // The catalogue test expects the Calm and Happy categories that this server gives from the
        // backend/music folder.
        BackendStandIn.start(new File("backend/settings.json"), new File("backend/music"));
        // The launcher stores the ad ids; with an interstitial id the tiles wait for the ad to close.
        context.getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE).edit().putString("fid", "ca-app-pub-0/3").commit();
        // musicList lives on the singleton and outlives a test, so it is emptied here; otherwise
        // categories() would see an earlier test's catalogue.
        SPSUtils.getInstance().musicList = new ArrayList<>();
        // Today's cache keeps Home from fetching, except in the catalogue tests that age it.
        cache("Cached", SPSUtils.getInstance().getFormattedDate());
    }

    @After
    public void tearDown() throws Exception {
        // Restarts the backend with the normal music folder, so a test that pointed it at
        // backend/no-music does not leave failing answers behind.
        BackendStandIn.start(new File("backend/settings.json"), new File("backend/music"));
    }

    private HomeSPSActivity home() {
        // setup() runs create, start and resume, so Home reads the preferences stored in setUp
        // while it is being built.
        return Robolectric.buildActivity(HomeSPSActivity.class).setup().get();
    }

    /** Taps a view; nothing opens until the interstitial has closed, then the returned intent is the one started. */
    private Intent tapThroughAd(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Nothing has started yet, which shows the tap only requested the interstitial.
        assertNull(shadowOf(activity).peekNextStartedActivity());
        // Running the looper delivers the ad's close, and only then is the screen started.
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity removes the intent from the queue, so the next tap's peek sees an
        // empty queue again.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        // At most 200 rounds of 50 ms, about ten seconds of real time; each round idles the main
        // looper so results posted from worker threads are delivered.
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // Fails the test if the condition never became true within the bound.
        assertTrue(done.getAsBoolean());
    }

    private List<String> categories() {
        List<String> titles = new ArrayList<>();
        for (MusicModelSPS.SPSMusicCategory category : SPSUtils.getInstance().musicList) {
            titles.add(category.getTitle());
        }
        return titles;
    }

    private void cache(String category, String date) {
        // Stores one category with an empty song list, plus the date in "song"; Home compares that
        // date with getFormattedDate, so today's date skips the fetch and 2000/01/01 causes one.
        context.getSharedPreferences("USER_PREF", 0).edit()
                .putString("songRes", "{\"flag\":true,\"data\":[{\"title\":\"" + category + "\",\"newmusic\":[]}]}")
                .putString("song", date).commit();
    }

    @Test
    public void eachTileOpensItsScreenAfterTheInterstitial() {
        HomeSPSActivity home = home();
        assertEquals(MagicSPSActivity.class.getName(), tapThroughAd(home, R.id.layoutFXVideoMaker).getComponent().getClassName());

        Intent editor = tapThroughAd(home, R.id.layoutPhotoEditor);
        assertEquals(SPSGalleryActivity.class.getName(), editor.getComponent().getClassName());
        // The photo-editor tile marks the gallery as opened from the start, not from the GIF
        // maker; the Photo-to-GIF tile below sets the opposite pair.
        assertTrue(editor.getBooleanExtra("isFromStart", false));
        assertFalse(editor.getBooleanExtra("isFromGIFMaker", true));

        assertEquals(SelectVideoActivitySPS.class.getName(), tapThroughAd(home, R.id.layoutVideoToGIF).getComponent().getClassName());
        // The tile also stores the chosen media type, which the later tile changes from "video" to
        // "photo".
        assertEquals("video", SPSUtils.getInstance().getTypePhoto(home));

        Intent gif = tapThroughAd(home, R.id.layoutPhotoToGIF);
        assertEquals(SPSGalleryActivity.class.getName(), gif.getComponent().getClassName());
        assertFalse(gif.getBooleanExtra("isFromStart", true));
        assertTrue(gif.getBooleanExtra("isFromGIFMaker", false));
        assertEquals("photo", SPSUtils.getInstance().getTypePhoto(home));

        assertEquals(MoreAppActivitySPS.class.getName(), tapThroughAd(home, R.id.layoutMoreApp).getComponent().getClassName());

        // My Creations opens at once, without an ad.
        home.findViewById(R.id.layoutCreation).performClick();
        // No idle is needed here because no interstitial stands in front of this screen.
        assertEquals(MyCreationActivitySPS.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Back goes through the interstitial to the exit screen and closes the rest.
        home.onBackPressed();
        // Back, like the tiles, waits for the interstitial before anything starts.
        assertNull(shadowOf(home).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ExitSPSActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        // Home finishes itself once the exit screen is started.
        assertTrue(home.isFinishing());
    }

    @Test
    public void linksSendTheirIntentsAndMuteAudioIsCopied() throws Exception {
        HomeSPSActivity home = home();
        home.findViewById(R.id.layoutRate).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + home.getPackageName(),
                shadowOf(home).getNextStartedActivity().getDataString());
        home.findViewById(R.id.layoutPrivacy).performClick();
        assertEquals("https://privacy-policy.example/privacy-policy.html", shadowOf(home).getNextStartedActivity().getDataString());

        // The promoted app's store page matches the name shown on its tile.
        home.findViewById(R.id.layoutAppAD).performClick();
        String shown = ((TextView) home.findViewById(R.id.textAdApp)).getText().toString();
        // The tile shows one of the promoted names; its index in adAppName selects the matching
        // package, and a name missing from the list would give -1 and an index failure.
        int i = java.util.Arrays.asList(HomeSPSActivity.adAppName).indexOf(shown);
        assertEquals("https://play.google.com/store/apps/details?id=" + HomeSPSActivity.adAppPackageName[i],
                shadowOf(home).getNextStartedActivity().getDataString());

        home.findViewById(R.id.layoutShare).performClick();
        // The share intent arrives wrapped in a chooser, so the real ACTION_SEND intent is read
        // from EXTRA_INTENT.
        Intent share = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("details?id=com.pribelio.vvideomakeervideoeffects"));

        // onCreate copies the silent track into the audio folder on a worker thread.
        File mute = new File(SPSFileUtils.DIRECTORY_AUDIO, "mute_audio.mp3");
        byte[] raw;
        try (InputStream in = home.getResources().openRawResource(R.raw.mute_audio)) {
            raw = in.readAllBytes();
        }
        // The copy runs on a worker thread, so the test waits until the file has the raw
        // resource's length before comparing bytes.
        await(() -> mute.length() == raw.length);
        assertArrayEquals(raw, Files.readAllBytes(mute.toPath()));
    }

    @Test
    public void exitScreenLeavesOrGoesBackHome() {
        ExitSPSActivity exit = Robolectric.buildActivity(ExitSPSActivity.class).setup().get();
        exit.onBackPressed();
        // Back on the exit screen is ignored; the user must choose one of its buttons.
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.btn_no).performClick();
        assertEquals(HomeSPSActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());
        // No returns to a new Home and closes the exit screen.
        assertTrue(exit.isFinishing());

        ExitSPSActivity leave = Robolectric.buildActivity(ExitSPSActivity.class).setup().get();
        leave.findViewById(R.id.btn_exit).performClick();
        assertTrue(leave.isFinishing());
        // Exit closes the screen without starting anything.
        assertNull(shadowOf(leave).getNextStartedActivity());
    }

    @Test
    public void moreAppsListsThePromotedAppsAndOpensTheirStorePage() {
        home();
        // Building Home twice checks that the promoted list is not filled a second time; the grid
        // must still hold exactly five apps.
        home();  // a second Home must not list the apps twice
        MoreAppActivitySPS more = Robolectric.buildActivity(MoreAppActivitySPS.class).setup().get();
        GridView grid = more.findViewById(R.id.gridview);
        assertEquals(5, grid.getAdapter().getCount());
        TextView name = grid.getAdapter().getView(1, null, grid).findViewById(R.id.tv_name);
        assertEquals(HomeSPSActivity.adAppName[1], name.getText().toString());
        grid.getAdapter().getView(1, null, grid).performClick();
        assertEquals("https://play.google.com/store/apps/details?id=" + HomeSPSActivity.adAppPackageName[1],
                shadowOf(more).getNextStartedActivity().getDataString());
    }

    @Test
    public void myCreationsListsSavedVideosAndImagesInTheirPages() throws Exception {
        // Creates the two output folders, writes a one-byte video and image into them, and the
        // finally block removes both files so later tests see empty folders.
        SPSFileUtils.OUTPUT_DIRECTORY1.mkdirs();
        SPSFileUtils.OUTPUT_DIRECTORY2.mkdirs();
        File video = new File(SPSFileUtils.OUTPUT_DIRECTORY1, "FX_Video_Maker_1.mp4");
        File image = new File(SPSFileUtils.OUTPUT_DIRECTORY2, "Photo_1.jpg");
        Files.write(video.toPath(), new byte[]{1});
        Files.write(image.toPath(), new byte[]{2});
        try {
            MyCreationActivitySPS activity = Robolectric.buildActivity(MyCreationActivitySPS.class).setup().get();
            List<String> videos = null;
            List<String> images = null;
            for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
                RecyclerView list = fragment.requireView().findViewById(R.id.recyclerCreation);
                // A RecyclerView creates no child rows until it is measured and laid out;
                // 1080x1920 leaves room for the single row of each page.
                list.measure(0, 0);
                list.layout(0, 0, 1080, 1920);
                List<String> names = new ArrayList<>();
                for (int i = 0; i < list.getChildCount(); i++) {
                    names.add(((TextView) list.getChildAt(i).findViewById(R.id.textName)).getText().toString());
                }
                // Pages are matched by exact class, so each list is paired with the right folder
                // whatever the fragment order.
                if (fragment.getClass() == SPSVideosFragment.class) {
                    videos = names;
                } else if (fragment.getClass() == ImagesFragmentSPS.class) {
                    images = names;
                }
            }
            assertEquals(List.of(video.getName()), videos);
            assertEquals(List.of(image.getName()), images);
        } finally {
            video.delete();
            image.delete();
        }
    }

    @Test
    public void catalogueIsFetchedFromTheBackendWhenTheCacheIsOld() throws Exception {
        cache("Old", "2000/01/01");
        home();
        // The cache is older than today, so Home fetches from the backend; the wait ends once the
        // shared list holds exactly the backend's two categories.
        await(() -> categories().equals(List.of("Calm", "Happy")));
        MusicModelSPS.SPSMusicCategory.MusicListSPS song = SPSUtils.getInstance().musicList.get(0).getNewmusic().get(0);
        assertEquals("Low_Tone.mp3", song.getTitle());
        // A song's asset path is the category folder plus the file name, and its size is the byte
        // length of that file on disk.
        assertEquals("Calm/Low_Tone.mp3", song.getAssets());
        assertEquals((int) new File("backend/music/Calm/Low_Tone.mp3").length(), song.getAssetsSize().intValue());
        // After a successful fetch the stored date becomes today's, and the JSON answer replaces
        // the cached one.
        await(() -> SPSUtils.getInstance().getFormattedDate().equals(context.getSharedPreferences("USER_PREF", 0).getString("song", "")));
        assertTrue(context.getSharedPreferences("USER_PREF", 0).getString("songRes", "").contains("Low_Tone.mp3"));
    }

    @Test
    public void catalogueCachedTodayIsUsedWithoutFetching() {
        home();
        assertEquals(List.of("Cached"), categories());
    }

    @Test
    public void catalogueFallsBackToTheCacheWhenTheBackendFails() throws Exception {
        // The backend/no-music folder makes every catalogue request fail with status 500.
        BackendStandIn.start(new File("backend/settings.json"), new File("backend/no-music"));  // answers 500
        cache("Cached", "2000/01/01");
        home();
        await(() -> categories().equals(List.of("Cached")));
        // The old date stays in place after the failure, so the next Home start fetches again.
        assertEquals("2000/01/01", context.getSharedPreferences("USER_PREF", 0).getString("song", ""));
    }
}
