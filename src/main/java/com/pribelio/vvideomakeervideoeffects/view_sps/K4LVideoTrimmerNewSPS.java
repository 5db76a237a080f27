/*
 * The trimmer keeps the chosen range in two millisecond fields that the bar's drawing, the
 * playback checks and Save all read. Setting the maximum or total duration resets the range to
 * start at 0 and span the longest allowed length. Touches on the bar go through moveHandle, which
 * clamps the range and seeks the preview. While the preview plays, a runnable on the main looper
 * checks every 100 ms and pauses at the range end. When no total was set, the prepared listener
 * takes the VideoView's own length and resets the range once.
 */
package com.pribelio.vvideomakeervideoeffects.view_sps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.pribelio.vvideomakeervideoeffects.Listener_sps.SPSOnTrimVideoListener;
import com.pribelio.vvideomakeervideoeffects.R;

import java.util.Locale;

/**
 * Video trimmer: a preview that plays only the chosen range, a bar with start and end handles, a
 * sound/mute toggle, back and save. It does not trim by itself: Save hands the range in
 * milliseconds and the mute choice to SPSOnTrimVideoListener.getPosition, and back asks the
 * listener through onBackPressedActivity.
 */
public class K4LVideoTrimmerNewSPS extends FrameLayout {

    /**
     * Shortest gap in ms the handles may leave between them; minRange lowers it to the video
     * length for clips under one second.
     */
    private static final int MIN_RANGE_MS = 1000;

    public VideoView mVideoView;
    private ImageView mPlayView;
    private TextView mTextTimeSelection;
    private TextView mMuteView;
    private RangeBarSPS mRangeBar;

    private SPSOnTrimVideoListener mOnTrimVideoListener;
    private MediaPlayer mMediaPlayer;
    private Uri mSrc;
    private int mMaxDuration;
    /**
     * Whole video length in ms. A value of 0 means it is unknown, which makes the bar ignore
     * touches and Save report an error.
     */
    private int mDuration;
    /**
     * The chosen range in ms. resetRange sets it to 0 and the longest allowed length, and
     * moveHandle changes it.
     */
    private int mStartPosition;
    private int mEndPosition;
    /**
     * Starts false, so sound is on. It changes only the preview's volume and is passed to
     * getPosition on save.
     */
    private boolean isMute;

    /**
     * Bound to the main looper, so the progress runnable can touch the views it changes.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself only while the video plays, so after a pause or stop the checks end on their
     * own; onClickVideoPlayPause starts them.
     */
    private final Runnable mProgressUpdater = new Runnable() {
        @Override
        public void run() {
            // Playback stops at the end of the range and goes back to its start.
            if (mVideoView.isPlaying() && mVideoView.getCurrentPosition() >= mEndPosition) {
                mVideoView.pause();
                mVideoView.seekTo(mStartPosition);
                mPlayView.setVisibility(View.VISIBLE);
                // Returning skips the repost, so the checks end until play is pressed again.
                return;
            }
            if (mVideoView.isPlaying()) {
                mHandler.postDelayed(this, 100);
            }
        }
    };

    public K4LVideoTrimmerNewSPS(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public K4LVideoTrimmerNewSPS(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Inflated with attachToRoot true, so the layout's views become children of this
        // FrameLayout and the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.sps_view_video_trimmer, this, true);
        mVideoView = findViewById(R.id.video_loader);
        mPlayView = findViewById(R.id.icon_video_play);
        mTextTimeSelection = findViewById(R.id.textTimeSelection);
        mMuteView = findViewById(R.id.btMute);
        // The range bar is built in code rather than in the layout and fills the timeLineFrame
        // container.
        mRangeBar = new RangeBarSPS(context);
        ((ViewGroup) findViewById(R.id.timeLineFrame)).addView(mRangeBar,
                new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        findViewById(R.id.btCancel).setOnClickListener(v -> {
            if (mOnTrimVideoListener != null) {
                mOnTrimVideoListener.onBackPressedActivity();
            }
        });
        findViewById(R.id.btSave).setOnClickListener(v -> onSaveClicked());
        // Each tap flips the label and, if the player is already prepared, changes the volume at
        // once; otherwise the prepared listener applies it later.
        mMuteView.setOnClickListener(v -> {
            isMute = !isMute;
            mMuteView.setText(isMute ? R.string.video_sound_off : R.string.video_sound_on);
            applyVolume();
        });
        mPlayView.setOnClickListener(v -> onClickVideoPlayPause());
        mVideoView.setOnClickListener(v -> onClickVideoPlayPause());

        // Runs once the VideoView has loaded the source. The MediaPlayer is kept so later mute
        // toggles can set its volume.
        mVideoView.setOnPreparedListener(mp -> {
            mMediaPlayer = mp;
            applyVolume();
            // A length given through setTotalDuration wins; only an unknown one (0 or less) is
            // replaced by the preview's. For example, a 20 000 ms clip with a maximum of 15 000
            // gets the range 0 to 15 000.
            if (mDuration <= 0) {
                mDuration = mVideoView.getDuration();
                resetRange();
            }
            // Shows the frame at the range start instead of the video's first frame.
            mVideoView.seekTo(mStartPosition);
        });
        // At the end of the video it rewinds to the range start, not to 0, so the next play begins
        // inside the range.
        mVideoView.setOnCompletionListener(mp -> {
            mVideoView.seekTo(mStartPosition);
            mPlayView.setVisibility(View.VISIBLE);
        });
        // Returning true marks the error as handled, so VideoView shows no error dialog of its
        // own.
        mVideoView.setOnErrorListener((mp, what, extra) -> {
            if (mOnTrimVideoListener != null) {
                mOnTrimVideoListener.onError("Something went wrong reason : " + what);
            }
            return true;
        });
        // Shows 0:00:00 - 0:00:00 (0:00:00) until a duration is known, since both ends start at 0.
        updateSelectionText();
    }

    public void setOnTrimVideoListener(SPSOnTrimVideoListener onTrimVideoListener) {
        mOnTrimVideoListener = onTrimVideoListener;
    }

    /**
     * Longest range that may be chosen, in milliseconds; 0 or less means no limit.
     */
    public void setMaxDuration(int maxDuration) {
        mMaxDuration = maxDuration;
        // Any handle positions chosen earlier are discarded.
        resetRange();
    }

    /**
     * Length of the whole video in milliseconds. When it is unknown (0) the preview's length is
     * used once the video is prepared.
     */
    public void setTotalDuration(int totalDuration) {
        mDuration = totalDuration;
        resetRange();
    }

    /**
     * The prepared listener fires later, once the VideoView has loaded this source.
     */
    public void setVideoURI(final Uri videoURI) {
        mSrc = videoURI;
        mVideoView.setVideoURI(mSrc);
        mVideoView.requestFocus();
    }

    /**
     * Pauses and stops the checks, or starts playing. A position outside the range is moved to its
     * start first: with a range of 5 000 to 12 000, a position of 0 or of exactly 12 000 seeks to
     * 5 000 before playing.
     */
    public void onClickVideoPlayPause() {
        if (mVideoView.isPlaying()) {
            mPlayView.setVisibility(View.VISIBLE);
            mHandler.removeCallbacks(mProgressUpdater);
            mVideoView.pause();
        } else {
            mPlayView.setVisibility(View.GONE);
            int position = mVideoView.getCurrentPosition();
            if (position < mStartPosition || position >= mEndPosition) {
                mVideoView.seekTo(mStartPosition);
            }
            mVideoView.start();
            // The first check runs 100 ms later; the runnable keeps itself going from there.
            mHandler.postDelayed(mProgressUpdater, 100);
        }
    }

    /**
     * Cancels the queued progress check, then stops the VideoView's playback.
     */
    public void destroy() {
        mHandler.removeCallbacks(mProgressUpdater);
        mVideoView.stopPlayback();
    }

    /**
     * Does nothing without a listener. Otherwise it checks the range, pauses a playing preview,
     * and calls onTrimStarted before getPosition, in that order.
     */
    private void onSaveClicked() {
        if (mOnTrimVideoListener == null) {
            return;
        }
        // An unknown length, or a range whose end is not after its start, is reported as an error
        // instead of a trim.
        if (mDuration <= 0 || mEndPosition <= mStartPosition) {
            mOnTrimVideoListener.onError("invalid_video_file");
            return;
        }
        if (mVideoView.isPlaying()) {
            onClickVideoPlayPause();
        }
        mOnTrimVideoListener.onTrimStarted();
        mOnTrimVideoListener.getPosition(mStartPosition, mEndPosition, isMute);
    }

    /**
     * The same volume goes to both channels. An IllegalStateException from the player is
     * swallowed, which leaves the volume unchanged while the mute label has already flipped.
     */
    private void applyVolume() {
        if (mMediaPlayer != null) {
            try {
                float volume = isMute ? 0f : 1f;
                mMediaPlayer.setVolume(volume, volume);
            } catch (IllegalStateException ignored) {
            }
        }
    }

    /**
     * For a 600 ms clip the minimum gap is 600 rather than 1 000, so the handles still fit inside
     * it.
     */
    private int minRange() {
        return Math.min(MIN_RANGE_MS, mDuration);
    }

    /**
     * For example, a maximum of 15 000 on a 20 000 ms video gives 15 000, the same maximum on a 10
     * 000 ms video gives 10 000, and a maximum of 0 gives the whole length.
     */
    private int maxRange() {
        return mMaxDuration > 0 ? Math.min(mMaxDuration, mDuration) : mDuration;
    }

    /**
     * Redraws the bar, when it exists, so the handles jump to the new range.
     */
    private void resetRange() {
        mStartPosition = 0;
        mEndPosition = Math.max(0, maxRange());
        updateSelectionText();
        if (mRangeBar != null) {
            mRangeBar.invalidate();
        }
    }

    /**
     * Moves one handle to the given time, keeping at least MIN_RANGE_MS and at most the maximum
     * duration between the two.
     */
    private void moveHandle(boolean start, int timeMs) {
        // Clamped to the video first, because timeOf turns touches outside the track into times
        // before 0 or past the end.
        timeMs = Math.max(0, Math.min(mDuration, timeMs));
        if (start) {
            // For example, with the end at 10 000 and a minimum of 1 000, dragging the start to 9
            // 500 stops it at 9 000. With a maximum of 5 000, dragging the start to 2 000 pulls
            // the end down to 7 000.
            mStartPosition = Math.min(timeMs, mEndPosition - minRange());
            if (mEndPosition - mStartPosition > maxRange()) {
                mEndPosition = mStartPosition + maxRange();
            }
        } else {
            // This mirrors the start case. For example, with the start at 2 000 and a maximum of 5
            // 000, dragging the end to 9 000 moves the start to 4 000.
            mEndPosition = Math.max(timeMs, mStartPosition + minRange());
            if (mEndPosition - mStartPosition > maxRange()) {
                mStartPosition = mEndPosition - maxRange();
            }
        }
        // Playback is paused so the preview holds the handle's frame instead of playing on.
        if (mVideoView.isPlaying()) {
            onClickVideoPlayPause();
        }
        // Seeks to the handle just moved, so the preview shows the frame at it.
        mVideoView.seekTo(start ? mStartPosition : mEndPosition);
        updateSelectionText();
    }

    private void updateSelectionText() {
        if (mTextTimeSelection != null) {
            mTextTimeSelection.setText(stringForTime(mStartPosition) + " - " + stringForTime(mEndPosition)
                    + "  (" + stringForTime(mEndPosition - mStartPosition) + ")");
        }
    }

    /**
     * Counts whole seconds only. For example, 3 725 400 ms gives 1:02:05, and Locale.US keeps the
     * digits ASCII whatever the device language.
     */
    private static String stringForTime(int timeMs) {
        int totalSeconds = timeMs / 1000;
        return String.format(Locale.US, "%d:%02d:%02d", totalSeconds / 3600, (totalSeconds / 60) % 60, totalSeconds % 60);
    }

    /**
     * The bar under the preview: the whole video as a track, the chosen range highlighted, a
     * handle at each end. A touch moves the handle nearest to it.
     */
    private class RangeBarSPS extends View {
        private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint rangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final float handleWidth;
        private boolean draggingStart;

        RangeBarSPS(Context context) {
            super(context);
            // Handles are 12 dp wide in pixels. The track is inset by one handle width on each
            // side, so handles drawn outside the range stay on the view.
            handleWidth = 12 * context.getResources().getDisplayMetrics().density;
            trackPaint.setColor(context.getResources().getColor(R.color.videoTrack));
            rangePaint.setColor(context.getResources().getColor(R.color.videoRange));
            handlePaint.setColor(context.getResources().getColor(R.color.colorAccent));
        }

        /**
         * Maps a time to x on the inset track. For example, with width 1 000 px, 36 px handles and
         * a 60 000 ms video, 30 000 ms lands at 36 + 928 × 0.5 = 500. With an unknown length,
         * every time maps to the left inset.
         */
        private float xOf(int timeMs) {
            float usable = getWidth() - 2 * handleWidth;
            return handleWidth + (mDuration > 0 ? usable * timeMs / mDuration : 0);
        }

        /**
         * The inverse of xOf. The usable width is at least 1 so nothing is divided by zero before
         * layout, and touches left of the inset give negative times.
         */
        private int timeOf(float x) {
            float usable = Math.max(1, getWidth() - 2 * handleWidth);
            return Math.round((x - handleWidth) / usable * mDuration);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            float h = getHeight();
            // The track fills the middle 60 % of the height, while the range and handles use the
            // full height.
            canvas.drawRect(handleWidth, h * 0.2f, getWidth() - handleWidth, h * 0.8f, trackPaint);
            float startX = xOf(mStartPosition);
            float endX = xOf(mEndPosition);
            // The start handle is drawn left of its point and the end handle right of its point,
            // so both sit outside the highlighted range.
            canvas.drawRect(startX, 0, endX, h, rangePaint);
            canvas.drawRect(startX - handleWidth, 0, startX, h, handlePaint);
            canvas.drawRect(endX, 0, endX + handleWidth, h, handlePaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Until the length is known, touches are not consumed and go on to the views behind.
            if (mDuration <= 0) {
                return false;
            }
            float x = event.getX();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // The handle is chosen once per gesture: the nearer one wins and a tie goes to
                    // the start. With the handles at 200 and 300 px, a touch at 250 takes the
                    // start and one at 260 takes the end.
                    draggingStart = Math.abs(x - xOf(mStartPosition)) <= Math.abs(x - xOf(mEndPosition));
                    // fall through: a tap already moves the nearest handle
                case MotionEvent.ACTION_MOVE:
                case MotionEvent.ACTION_UP:
                    moveHandle(draggingStart, timeOf(x));
                    invalidate();
                    // Lifting the finger counts as a click, so accessibility sees the gesture as a
                    // tap.
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        performClick();
                    }
                    return true;
                default:
                    return super.onTouchEvent(event);
            }
        }

        @Override
        public boolean performClick() {
            return super.performClick();
        }
    }
}
