package com.pribelio.vvideomakeervideoeffects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.provider.MediaStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    @Before
    public void setUp() {
        DeviceSPS.register();
    }

    @Test
    public void putVideoShowsInVideoQuery() throws Exception {
        File src = File.createTempFile("clip", ".mp4");
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=s=64x48:d=1",
                "-pix_fmt", "yuv420p", src.getAbsolutePath()).inheritIO().start();
        assertEquals(0, p.waitFor());
        File dev = DeviceSPS.put(src, "DCIM/Camera");
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                null, null, null, MediaStore.Video.VideoColumns.DATE_ADDED + " DESC")) {
            assertTrue(c.moveToFirst());
            assertEquals(dev.getAbsolutePath(), c.getString(c.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA)));
            assertEquals(64, c.getInt(c.getColumnIndexOrThrow("width")));
            assertTrue(c.getLong(c.getColumnIndexOrThrow("duration")) >= 900);
        }
    }
}
