package com.pribelio.vvideomakeervideoeffects;

import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import media.MediaProviderStandIn;

/**
 * Test support: the parts of a device that Robolectric lacks. register() puts up the media provider
 * stand-in and lets every MediaPlayer prepare (duration from ffprobe for a file, else one second);
 * put() copies a file onto the device's storage and records what a device reads of it.
 */
public final class DeviceSPS {
    private DeviceSPS() {
    }

    public static void register() {
        Robolectric.setupContentProvider(MediaProviderStandIn.class, "media");
        ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(durationOf(ds), 0));
    }

    private static int durationOf(DataSource ds) {
        try {
            Field f = DataSource.class.getDeclaredField("dataSource");
            f.setAccessible(true);
            String s = String.valueOf(f.get(ds));
            long[] p = MediaProviderStandIn.probe(new File(s.startsWith("file:") ? Uri.parse(s).getPath() : s));
            if (p != null) return (int) p[0];
        } catch (ReflectiveOperationException ignored) {
        }
        return 1000;
    }

    /** Copies source into dirUnderStorage ("" for the root) on the device's storage; returns the device file. */
    public static File put(File source, String dirUnderStorage) {
        File dir = new File(Environment.getExternalStorageDirectory(), dirUnderStorage == null ? "" : dirUnderStorage);
        File out = new File(dir, source.getName());
        try {
            Files.createDirectories(dir.toPath());
            Files.copy(source.toPath(), out.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        long[] p = MediaProviderStandIn.probe(out);
        if (p != null) {
            for (DataSource ds : new DataSource[]{DataSource.toDataSource(out.getAbsolutePath()),
                    DataSource.toDataSource(RuntimeEnvironment.getApplication(), Uri.fromFile(out))}) {
                ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_DURATION, String.valueOf(p[0]));
                if (p[1] > 0) {
                    ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, String.valueOf(p[1]));
                    ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, String.valueOf(p[2]));
                    ShadowMediaMetadataRetriever.addMetadata(ds, MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION, String.valueOf(p[3]));
                }
                ShadowMediaPlayer.addMediaInfo(ds, new ShadowMediaPlayer.MediaInfo((int) p[0], 0));
            }
        }
        return out;
    }
}
