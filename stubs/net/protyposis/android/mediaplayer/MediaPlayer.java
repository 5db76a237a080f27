// Stand-in for MediaPlayer-Extended: the player handed to the VideoView's listeners, which passes
// each call on to the host's android.media.MediaPlayer; also the listener types.
package net.protyposis.android.mediaplayer;

public class MediaPlayer {
    private final android.media.MediaPlayer player;

    MediaPlayer(android.media.MediaPlayer player) {
        this.player = player;
    }

    public void start() {
        player.start();
    }

    public interface OnPreparedListener {
        void onPrepared(MediaPlayer mp);
    }

    public interface OnErrorListener {
        boolean onError(MediaPlayer mp, int what, int extra);
    }

    public interface OnInfoListener {
        boolean onInfo(MediaPlayer mp, int what, int extra);
    }

    public interface OnSeekListener {
        void onSeek(MediaPlayer mp);
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete(MediaPlayer mp);
    }

    public interface OnBufferingUpdateListener {
        void onBufferingUpdate(MediaPlayer mp, int percent);
    }

    public interface OnCompletionListener {
        void onCompletion(MediaPlayer mp);
    }
}
