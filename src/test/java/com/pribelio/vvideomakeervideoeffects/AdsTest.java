/*
 * Robolectric tests that drive the ad helpers and screens, then check the results through callback
 * counts, view state, the impression table's row count and, for the app-open ad, a field read by
 * reflection. Posted work runs only when a test idles the main looper, so each check follows an
 * idle or idleFor call. The ad unit id picks the expected result: a non-empty id should load and
 * an empty one should fail.
 */
package com.pribelio.vvideomakeervideoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;
import org.robolectric.RuntimeEnvironment;

import com.pribelio.vvideomakeervideoeffects.Activity_sps.HomeSPSActivity;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.SPSDashboardActivity;
import com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps.StartSPSActivity;
import com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps.SPSAdDatabase;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.NativeAdListenerSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.SPSadmobCloseEvent;
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.time.Duration;

/** The ad layer, the countdown ring's impression row, and the app-open ad. */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * The application context shared by the database, the preferences and the helpers under test.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Counts every callback. Banner and native calls both feed success and failed, so each ad gets
     * its own instance.
     */
    private static class Outcomes implements SPSadmobCloseEvent, NativeAdListenerSPS {
        int closed;
        int success;
        int failed;

        @Override
        public void setAdmobCloseEvent() {
            closed++;
        }

        @Override
        public void setSuccess() {
            success++;
        }

        @Override
        public void setFailed() {
            failed++;
        }

        @Override
        public void setNativeSuccess() {
            success++;
        }

        @Override
        public void setNativeFailed() {
            failed++;
        }
    }

    /**
     * Runs the main-looper tasks that are due now, without moving the clock forward.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The row count of the impression table, read before and after to measure what a screen added.
     */
    private int impressions() {
        return SPSAdDatabase.Companion.getInstance(context).impDao().countRows();
    }

    @Test
    public void interstitialClosesExactlyOnceInEveryOutcome() {
        Activity activity = Robolectric.buildActivity(HomeSPSActivity.class).setup().get();
        // A real id, an empty one and null must each end in exactly one close callback, whether or
        // not an ad was shown.
        for (String id : new String[] {"inter", "", null}) {
            Outcomes outcomes = new Outcomes();
            new AdsGlobalClassEveryTimeSPS().showIntrestrialAds(activity, outcomes, id);
            idle();
            assertEquals("closed for id " + id, 1, outcomes.closed);
        }
    }

    @Test
    public void bannerAndNativeFillTheirContainersOrReportFailure() {
        Activity activity = Robolectric.buildActivity(HomeSPSActivity.class).setup().get();
        // A non-empty id should give one success, the ad view added to its container and the
        // overlay hidden. An empty id should give one failure, an empty container and the overlay
        // still visible.
        for (String id : new String[] {"unit", ""}) {
            boolean loads = !id.isEmpty();
            Outcomes banner = new Outcomes();
            LinearLayout bannerLayout = new LinearLayout(activity);
            ImageView bannerOverlay = new ImageView(activity);
            new AdsGlobalClassEveryTimeSPS().showBannerAd(activity, banner, id, bannerLayout, bannerOverlay);
            Outcomes nativeAd = new Outcomes();
            FrameLayout container = new FrameLayout(activity);
            ImageView nativeOverlay = new ImageView(activity);
            new AdsGlobalClassEveryTimeSPS().showAndLoadGoogleNative(activity, id, container, true, 1, nativeOverlay, nativeAd);
            idle();

            assertEquals(loads ? 1 : 0, banner.success);
            assertEquals(loads ? 0 : 1, banner.failed);
            assertEquals(loads ? 1 : 0, bannerLayout.getChildCount());
            assertEquals(loads ? View.GONE : View.VISIBLE, bannerOverlay.getVisibility());
            assertEquals(loads ? 1 : 0, nativeAd.success);
            assertEquals(loads ? 0 : 1, nativeAd.failed);
            assertEquals(loads ? 1 : 0, container.getChildCount());
            assertEquals(loads ? View.GONE : View.VISIBLE, nativeOverlay.getVisibility());
        }
    }

    @Test
    public void finishedCountdownAddsOneImpressionRowAndACancelledOneNone() {
        StartTest.putIds(context, "reward");
        int before = impressions();
        // A dashboard stopped right after setup and then left for 5 seconds must add no impression
        // row.
        ActivityController<SPSDashboardActivity> cancelled = Robolectric.buildActivity(SPSDashboardActivity.class).setup();
        idle();
        cancelled.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(before, impressions());

        // Left running, the dashboard's ring is visible, hides within 5 seconds, and exactly one
        // row is added.
        SPSDashboardActivity dashboard = Robolectric.buildActivity(SPSDashboardActivity.class).setup().get();
        idle();
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.custom_progress4).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, dashboard.findViewById(R.id.custom_progress4).getVisibility());
        assertEquals(before + 1, impressions());

        // The start screen's ring counts the same way, which brings the total to two new rows.
        StartSPSActivity start = Robolectric.buildActivity(StartSPSActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(View.GONE, start.binding.nadView.customProgress4.getVisibility());
        assertEquals(before + 2, impressions());
    }

    @Test
    public void appOpenAdShowsWhenTheAppReturnsToHome() throws Exception {
        // Registers the process lifecycle owner, as the manifest would at startup, so foreground
        // changes are seen.
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class);
        StartTest.putIds(context, "reward");
        // commit writes at once, so the open id is stored before the home screen starts.
        context.getSharedPreferences(com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon.PREFNAME,
                Context.MODE_PRIVATE).edit().putString("openid", "open").commit();
        ActivityController<HomeSPSActivity> home = Robolectric.buildActivity(HomeSPSActivity.class).setup();
        idle();
        // After setup, an app-open ad must already be loaded and held.
        Object loaded = heldAppOpenAd();
        assertNotNull(loaded);

        // A second in the background and a return should show the held ad and load a new one,
        // which shows up as a different object in the field.
        home.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        home.start().resume();
        idle();
        Object next = heldAppOpenAd();
        assertNotNull(next);
        assertNotSame("the held ad was shown and a new one loaded", loaded, next);

        // With the dashboard on top, a return from the background must leave the held ad
        // unchanged.
        ActivityController<SPSDashboardActivity> dashboard = Robolectric.buildActivity(SPSDashboardActivity.class).setup();
        home.pause().stop();
        dashboard.pause().stop();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        dashboard.start().resume();
        idle();
        assertSame("no ad over the dashboard", next, heldAppOpenAd());
    }

    /**
     * Reads the static appOpenManager field of the application class, then that manager's
     * appOpenAd field. If either field is renamed, the test fails with NoSuchFieldException.
     */
    private static Object heldAppOpenAd() throws Exception {
        Field managerField = MySPSapplication.class.getDeclaredField("appOpenManager");
        managerField.setAccessible(true);
        Object manager = managerField.get(null);
        Field adField = AppOpenManagerSPS.class.getDeclaredField("appOpenAd");
        adField.setAccessible(true);
        return adField.get(manager);
    }
}
