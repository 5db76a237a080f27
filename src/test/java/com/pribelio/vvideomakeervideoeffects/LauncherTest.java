/*
 * Builds the launcher activity through create, start and resume, then checks that its view binding
 * is set, that the logo is visible and that the progress view exists.
 */
package com.pribelio.vvideomakeervideoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;

import com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps.SPSSplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {
    @Test
    public void launcherShowsItsLayout() {
        SPSSplashActivity activity = Robolectric.buildActivity(SPSSplashActivity.class).setup().get();
        assertNotNull(activity.binding);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.logo).getVisibility());
        assertNotNull(activity.findViewById(R.id.splashProgress));
    }
}
