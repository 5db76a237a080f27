// Test support, registered for every run in robolectric.properties: Robolectric's VideoView never
// becomes prepared. With this one, setting a file path or file Uri prepares it as a device would,
// once the view is laid out (its surface exists), on the next pass of the main looper: the view's duration is the file's, and OnPreparedListener
// gets a prepared MediaPlayer that reports the file's duration and displayed size (as read by
// MediaMetadataRetriever). stopPlayback() or a new source drops a pending prepare.
package com.pribelio.vvideomakeervideoeffects;

import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewTreeObserver;
import android.widget.VideoView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@Implements(VideoView.class)
public class ShadowVideoViewSPS extends ShadowVideoView {
    private int generation;

    @Implementation
    @Override
    protected void setVideoPath(String path) {
        super.setVideoPath(path);
        prepareLater(path);
    }

    @Implementation
    @Override
    protected void setVideoURI(Uri uri) {
        super.setVideoURI(uri);
        boolean isFile = uri != null && (uri.getScheme() == null || uri.getScheme().equals("file"));
        prepareLater(isFile ? uri.getPath() : null);
    }

    @Implementation
    @Override
    protected void stopPlayback() {
        generation++;
        super.stopPlayback();
    }

    private void prepareLater(String path) {
        int mine = ++generation;
        if (path == null) {
            return;
        }
        if (!realView.isLaidOut()) {
            realView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    realView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    prepareLater(mine, path);
                }
            });
        } else {
            prepareLater(mine, path);
        }
    }

    private void prepareLater(int mine, String path) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mine != generation) {
                return;
            }
            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
            int duration;
            int width;
            int height;
            try {
                retriever.setDataSource(path);
                duration = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                width = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                height = parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                if (parse(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)) % 180 == 90) {
                    int w = width;
                    width = height;
                    height = w;
                }
            } catch (RuntimeException e) {
                // Not a playable file: a device reports an error.
                if (getOnErrorListener() != null) {
                    getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                }
                return;
            }
            DataSource source = DataSource.toDataSource(path);
            if (ShadowMediaPlayer.getMediaInfo(source) == null) {
                ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(duration, 0));
            }
            MediaPlayer player = new MediaPlayer();
            try {
                player.setDataSource(path);
                player.prepare();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            ShadowMediaPlayer shadow = Shadow.extract(player);
            ReflectionHelpers.setField(shadow, "videoWidth", width);
            ReflectionHelpers.setField(shadow, "videoHeight", height);
            setDuration(duration);
            if (getOnPreparedListener() != null) {
                getOnPreparedListener().onPrepared(player);
            }
        });
    }

    private static int parse(String value) {
        return value == null ? 0 : Integer.parseInt(value);
    }
}
