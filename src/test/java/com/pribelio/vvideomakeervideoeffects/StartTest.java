/*
 * Drives the launcher, SPSSplashActivity, against settings JSON that BackendStandIn serves from a
 * temporary file. Each launch checks which screen the launcher starts, what it stores in the
 * SPSCommon.PREFNAME preferences and which extras it passes on. The gate screens (maintenance,
 * update, moved, storage permission) and the intro, start and dashboard screens are then built one
 * at a time and clicked through toward Home. Preferences and granted permissions persist within a
 * test, so the order of launches in launcherRoutesByTheSettings decides which branch each launch
 * takes. putIds writes the ad ids that the start and dashboard screens read.
 */
package com.pribelio.vvideomakeervideoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.pribelio.vvideomakeervideoeffects.Activity_sps.HomeSPSActivity;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.IntroSPSActivity;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SPSDashboardActivity;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SPSStoragePermissionActivity;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps.MaintenanceActivitySPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps.SPSAppUpdateActivity;
import com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps.SPSSplashActivity;
import com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps.SPSWeMovedActivity;
import com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps.StartSPSActivity;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import backend.BackendStandIn;

/** The launcher's settings and routing, its gates, and the start funnel to Home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    /**
     * JSON members without the surrounding braces, so tests can wrap it alone or append it after
     * other settings; it carries the eight id and count keys the launcher is expected to store.
     */
    static final String IDS = "\"apppid\":\"app\",\"NADID\":\"native\",\"banner\":\"banner\",\"fid\":\"inter\","
            + "\"openid\":\"open\",\"rid\":\"reward\",\"tAll\":3,\"tStart\":4";

    /**
     * Each launch gets a fresh file from this folder, so one launch's settings never sit in the
     * file used by the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes the settings and restarts BackendStandIn on that file, with backend/music as its
     * second argument. Then it builds and sets up a new launcher and returns the first intent that
     * launcher starts.
     */
    private Intent launchWith(String settings) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), settings.getBytes(StandardCharsets.UTF_8));
        BackendStandIn.start(file, new File("backend/music"));
        return awaitStarted(Robolectric.buildActivity(SPSSplashActivity.class).setup().get());
    }

    /**
     * Polls at most 500 times, idling the main looper and sleeping 10 ms each round, so it waits
     * about 5 s plus the idle work. The sleep gives background work time to post back, since idle
     * alone runs only what is already queued. Fails the test if no activity is started.
     */
    static Intent awaitStarted(Activity activity) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        fail("nothing was started");
        return null;
    }

    /**
     * Writes the ids the way the launcher stores them, with only the reward id varying; the open
     * id is not written. commit is synchronous, so a screen built right after can read them.
     */
    static void putIds(Context context, String rewardId) {
        context.getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE).edit()
                .putString("apppid", "app").putString("NADID", "native").putString("banner", "banner")
                .putString("fid", "inter").putString("rid", rewardId).putInt("tAll", 3).putInt("tStart", 4).commit();
    }

    /**
     * Assumes an explicit intent and compares target screens by class name.
     */
    private static String screen(Intent intent) {
        return intent.getComponent().getClassName();
    }

    @Test
    public void launcherStoresTheSettingsAndOpensThePermissionScreen() throws Exception {
        Intent next = launchWith("{" + IDS + "}");

        assertEquals(SPSStoragePermissionActivity.class.getName(), screen(next));
        SharedPreferences prefs = context.getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE);
        assertEquals("app", prefs.getString("apppid", null));
        assertEquals("native", prefs.getString("NADID", null));
        assertEquals("banner", prefs.getString("banner", null));
        assertEquals("reward", prefs.getString("rid", null));
        assertEquals(3, prefs.getInt("tAll", 0));
        // fid, openid and tStart are read back through SPSMyPreferenceManager rather than by raw
        // key, so the test does not fix how those three are stored.
        SPSMyPreferenceManager manager = new SPSMyPreferenceManager(context);
        assertEquals("inter", manager.fId());
        assertEquals("open", manager.openId());
        assertEquals(4, manager.getTStart());
    }

    @Test
    public void launcherRoutesByTheSettings() throws Exception {
        // Maintenance wins even with the ids present, and its message is passed on as an extra
        // under the same key as in the settings.
        Intent maintenance = launchWith("{\"maintenance\":true,\"maintainceMessage\":\"Back soon\"," + IDS + "}");
        assertEquals(MaintenanceActivitySPS.class.getName(), screen(maintenance));
        assertEquals("Back soon", maintenance.getStringExtra("maintainceMessage"));

        // A settings version of 2 is treated as newer and routes to the update screen; 1 is
        // treated as current and falls through to the permission gate.
        Intent update = launchWith("{\"version\":2,\"versionMessage\":\"Update now\"}");
        assertEquals(SPSAppUpdateActivity.class.getName(), screen(update));
        assertEquals("Update now", update.getStringExtra("versionMessage"));

        Intent current = launchWith("{\"version\":1}");
        assertEquals(SPSStoragePermissionActivity.class.getName(), screen(current));

        // A moved address alone, with no ids, routes to the moved screen with both the address and
        // the description as extras.
        Intent moved = launchWith("{\"movedURL\":\"http://new.example/app\",\"movedDescription\":\"Moved\"}");
        assertEquals(SPSWeMovedActivity.class.getName(), screen(moved));
        assertEquals("http://new.example/app", moved.getStringExtra("movedURL"));
        assertEquals("Moved", moved.getStringExtra("movedDescription"));

        // The permission stays granted for the rest of this test, so the launcher now skips the
        // permission screen and opens the intro.
        shadowOf((android.app.Application) context).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertEquals(IntroSPSActivity.class.getName(), screen(launchWith("{" + IDS + "}")));

        // Marking the intro as shown in USER_PREF sends the next launch straight to the start
        // screen.
        context.getSharedPreferences("USER_PREF", 0).edit().putBoolean("introShow", true).commit();
        assertEquals(StartSPSActivity.class.getName(), screen(launchWith("{" + IDS + "}")));
    }

    @Test
    public void launcherShowsTheErrorWhenTheBackendFails() throws Exception {
        // The settings file is never created, so the backend has nothing to serve and the launcher
        // is expected to show its error dialog instead of starting a screen.
        BackendStandIn.start(new File(tmp.getRoot(), "missing.json"), new File("backend/music"));
        SPSSplashActivity launcher = Robolectric.buildActivity(SPSSplashActivity.class).setup().get();
        Dialog dialog = null;
        // Polls for the dialog the same way awaitStarted polls for an intent, for at most 500
        // rounds.
        for (int i = 0; i < 500 && dialog == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            dialog = ShadowDialog.getLatestDialog();
            Thread.sleep(10);
        }
        assertTrue(dialog.isShowing());
        // Cancelling closes the launcher without opening anything.
        dialog.findViewById(R.id.cancelButton).performClick();
        assertTrue(launcher.isFinishing());
        assertNull(shadowOf(launcher).getNextStartedActivity());
    }

    @Test
    public void maintenanceScreenShowsTheMessage() {
        // The message is given with markup and the screen shows only its text, so the markup is
        // parsed rather than shown literally.
        Intent intent = new Intent(context, MaintenanceActivitySPS.class).putExtra("maintainceMessage", "<b>Back soon</b>");
        MaintenanceActivitySPS screen = Robolectric.buildActivity(MaintenanceActivitySPS.class, intent).setup().get();
        assertEquals("Back soon", ((TextView) screen.findViewById(R.id.description)).getText().toString());
        screen.findViewById(R.id.btnContact).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void updateScreenOpensTheStore() {
        Intent intent = new Intent(context, SPSAppUpdateActivity.class).putExtra("versionMessage", "Update now");
        SPSAppUpdateActivity screen = Robolectric.buildActivity(SPSAppUpdateActivity.class, intent).setup().get();
        assertEquals("Update now", ((TextView) screen.findViewById(R.id.updateDescription)).getText().toString());
        screen.findViewById(R.id.btnUpdate).performClick();
        // The store link is built from the app's own package name.
        assertEquals("market://details?id=" + context.getPackageName(),
                shadowOf(screen).getNextStartedActivity().getDataString());
    }

    @Test
    public void movedScreenOpensTheNewAddressAndSurvivesNone() {
        Intent intent = new Intent(context, SPSWeMovedActivity.class).putExtra("movedURL", "http://new.example/app")
                .putExtra("movedDescription", "Moved");
        SPSWeMovedActivity screen = Robolectric.buildActivity(SPSWeMovedActivity.class, intent).setup().get();
        screen.findViewById(R.id.btnCheck).performClick();
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://new.example/app", view.getDataString());

        // Built with no extras at all: clicking check must not crash, and the screen stays open.
        SPSWeMovedActivity noUrl = Robolectric.buildActivity(SPSWeMovedActivity.class).setup().get();
        noUrl.findViewById(R.id.btnCheck).performClick();
        assertFalse(noUrl.isFinishing());
    }

    @Test
    public void permissionScreenOpensTheIntroOnlyWhenAllowed() {
        SPSStoragePermissionActivity screen = Robolectric.buildActivity(SPSStoragePermissionActivity.class).setup().get();
        screen.findViewById(R.id.textAllow).performClick();
        String[] asked = shadowOf(screen).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, asked[0]);
        // Drains the intent started by the permission request, so the checks below see only what
        // the result handler starts.
        shadowOf(screen).getNextStartedActivity(); // the system's permission dialog

        // A denial under request code 111 starts nothing and leaves the screen open.
        screen.onRequestPermissionsResult(111, asked, new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertFalse(screen.isFinishing());

        screen.onRequestPermissionsResult(111, asked, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(IntroSPSActivity.class.getName(), screen(shadowOf(screen).getNextStartedActivity()));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void introMarksItselfShownAndOpensTheStartScreen() {
        IntroSPSActivity intro = Robolectric.buildActivity(IntroSPSActivity.class).setup().get();
        intro.findViewById(R.id.textNext).performClick();
        // The click records that the intro was shown, which is what lets later launches skip it.
        assertTrue(SPSUtils.getInstance().getIsIntroShow(intro));
        assertEquals(StartSPSActivity.class.getName(), screen(shadowOf(intro).getNextStartedActivity()));
    }

    @Test
    public void startScreenShowsItsAdAndGoesThroughTheInterstitialToTheDashboard() {
        // Ids go in before the screen is built. After one idle, its native ad container holds one
        // child and the progress view is still visible.
        putIds(context, "reward");
        StartSPSActivity start = Robolectric.buildActivity(StartSPSActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, start.binding.nadView.container.getChildCount());
        assertEquals(android.view.View.VISIBLE, start.binding.nadView.customProgress4.getVisibility());

        // Idling after the click lets the interstitial step finish before the dashboard intent is
        // checked.
        start.binding.btnStart.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SPSDashboardActivity.class.getName(), screen(shadowOf(start).getNextStartedActivity()));
        assertTrue(start.isFinishing());
    }

    @Test
    public void dashboardReachesHomeWithAndWithoutARewardedAd() {
        // Runs once with a reward id and once with an empty one; both rounds must reach Home and
        // finish the dashboard.
        for (String rewardId : new String[] {"reward", ""}) {
            putIds(context, rewardId);
            SPSDashboardActivity dashboard = Robolectric.buildActivity(SPSDashboardActivity.class).setup().get();
            dashboard.findViewById(R.id.btnCreateVideo).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(HomeSPSActivity.class.getName(), screen(shadowOf(dashboard).getNextStartedActivity()));
            assertTrue(dashboard.isFinishing());
        }
    }
}
