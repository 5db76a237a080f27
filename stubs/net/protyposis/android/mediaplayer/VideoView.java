// Stand-in for MediaPlayer-Extended: hands on to the host's android.widget.VideoView. The source's
// Uri is played by it; the playback speed is stored and set on the host's player (through
// PlaybackParams) once it is prepared; the listeners are mapped onto the host's, and onSeek is
// reported when seekTo is called.
package net.protyposis.android.mediaplayer;

import android.content.Context;
import android.media.PlaybackParams;
import android.util.AttributeSet;
import android.util.Log;

/**
 * Wraps the host player in a MediaPlayer in playerFor and reuses that wrapper until a different
 * host player arrives or setVideoSource clears both. A speed set before preparation is kept and
 * applied in the prepared callback; an unsupported speed is only logged. onSeek may receive null
 * if seekTo comes before preparation. The library's own VideoView is a SurfaceView that decodes
 * with MediaCodec; this one leaves decoding, and any DASH playback, to android.widget.VideoView.
 */
public class VideoView extends android.widget.VideoView {
    private android.media.MediaPlayer hostPlayer;
    private MediaPlayer player;
    private float playbackSpeed = 1f;
    private MediaPlayer.OnPreparedListener onPreparedListener;
    private MediaPlayer.OnErrorListener onErrorListener;
    private MediaPlayer.OnInfoListener onInfoListener;
    private MediaPlayer.OnSeekListener onSeekListener;
    private MediaPlayer.OnSeekCompleteListener onSeekCompleteListener;
    private MediaPlayer.OnBufferingUpdateListener onBufferingUpdateListener;
    private MediaPlayer.OnCompletionListener onCompletionListener;

    public VideoView(Context context) {
        this(context, null);
    }

    public VideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnPreparedListener(mp -> {
            playerFor(mp);
            applyPlaybackSpeed();
            mp.setOnSeekCompleteListener(m -> {
                if (onSeekCompleteListener != null) {
                    onSeekCompleteListener.onSeekComplete(playerFor(m));
                }
            });
            mp.setOnBufferingUpdateListener((m, percent) -> {
                if (onBufferingUpdateListener != null) {
                    onBufferingUpdateListener.onBufferingUpdate(playerFor(m), percent);
                }
            });
            if (onPreparedListener != null) {
                onPreparedListener.onPrepared(player);
            }
        });
        super.setOnErrorListener((mp, what, extra) ->
                onErrorListener != null && onErrorListener.onError(playerFor(mp), what, extra));
        super.setOnInfoListener((mp, what, extra) ->
                onInfoListener != null && onInfoListener.onInfo(playerFor(mp), what, extra));
        super.setOnCompletionListener(mp -> {
            if (onCompletionListener != null) {
                onCompletionListener.onCompletion(playerFor(mp));
            }
        });
    }

    private MediaPlayer playerFor(android.media.MediaPlayer mp) {
        if (player == null || hostPlayer != mp) {
            hostPlayer = mp;
            player = mp == null ? null : new MediaPlayer(mp);
        }
        return player;
    }

    private void applyPlaybackSpeed() {
        if (hostPlayer == null) {
            return;
        }
        try {
            hostPlayer.setPlaybackParams(new PlaybackParams().setSpeed(playbackSpeed));
        } catch (RuntimeException e) {
            // The host's player may not support this speed or may not be prepared any more.
            Log.w("VideoView", "playback speed " + playbackSpeed + " not applied", e);
        }
    }

    public void setVideoSource(MediaSource source) {
        hostPlayer = null;
        player = null;
        setVideoURI(source.getUri());
    }

    public void setPlaybackSpeed(float speed) {
        playbackSpeed = speed;
        applyPlaybackSpeed();
    }

    @Override
    public void seekTo(int msec) {
        if (onSeekListener != null) {
            onSeekListener.onSeek(player);
        }
        super.seekTo(msec);
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        onPreparedListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        onErrorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        onInfoListener = listener;
    }

    public void setOnSeekListener(MediaPlayer.OnSeekListener listener) {
        onSeekListener = listener;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener listener) {
        onSeekCompleteListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        onBufferingUpdateListener = listener;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        onCompletionListener = listener;
    }
}
