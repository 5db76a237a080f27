/*
 * Turns a set of chosen photos into a slideshow video with shape-wipe transitions, music and
 * stickers. When the gallery returns, a worker thread renders 1000x1000 JPEG frames for each
 * consecutive pair of photos into numbered folders and appends each path to a shared list.
 * Meanwhile a Handler loop on the UI thread previews those frames as they arrive, beside a looping
 * MediaPlayer track. Stickers sit over a container view that is captured as a PNG overlay at
 * export. Export writes a concat list of the frame folders and starts an ffmpeg command on a
 * background thread, while boolean fields coordinate the worker with the UI thread.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.pribelio.vvideomakeervideoeffects.Adapter_sps.SPSTransitionAdapter;
import com.pribelio.vvideomakeervideoeffects.Halper_sps.ShapeConstants;
import com.pribelio.vvideomakeervideoeffects.Model_sps.SPSImageData;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.adapters_sps.StickerAdapterSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSAssetUtils;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.views_sps.RecyclerTabLayoutSPS;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Stricker_sps.ClgSingleFingerViewSPS;
import com.pribelio.vvideomakeervideoeffects.Stricker_sps.ClgTagViewSPS;
import com.pribelio.vvideomakeervideoeffects.Stricker_sps.StickerDataSPS;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSSquareItemLayout;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps.ImpSPSHelper;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.NativeAdListenerSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.SPSadmobCloseEvent;
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.CircleProgressBarSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Array;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * Also serves as the click listener for its own buttons and as the sticker adapters' callback:
 * every StickerAdapterSPS built in the pager is handed this activity, and a chosen sticker bitmap
 * comes back through addSticker.
 */
public class MagicSPSActivity extends AppCompatActivity implements View.OnClickListener, StickerAdapterSPS.OnClickStickerListenerSPS {

    private LinearLayout layoutAdd;
    private SPSSquareItemLayout layoutVideo;
    private LinearLayout layoutTools;
    private ImageView imageNext;
    private ProgressBar progressBarNext;
    private LinearLayout layoutMusicTab;
    private LinearLayout layoutTransitionTab;
    private LinearLayout layoutStickerTab;
    private LinearLayout layoutTransition;
    private LinearLayout layoutSticker;

    private LinearLayout layoutProcess;
    private LayoutInflater inflater;
    public ImageView imagePlayPause;
    private SeekBar seekBarVideo;
    private TextView textEndTime;
    private ImageView imagePreview;
    private FrameLayout layoutContainer;
    private TextView textCurrentTime;
    private ImageView imageBack;
    private LinearLayout layoutStickerViewPager;
    private TextView textTitle;
    private ViewPager viewPager;
    private RecyclerTabLayoutSPS recyclerTabLayout;
    private RecyclerView recyclerViewTransition;
    /**
     * The sticker view added last; loadProgress hides its handles before the container is
     * captured. It stays null until the first sticker is added.
     */
    private ClgSingleFingerViewSPS sfv;
    private int width = 1000, height = 1000;
    /**
     * Replaced with SPSUtils' selection when the gallery returns; while it is empty, Next and the
     * music, sticker and transition tabs only show a toast, and back exits without asking.
     */
    private ArrayList<SPSImageData> selectedImages = new ArrayList<>();
    public SPSTransitionAdapter transitionAdapter;
    /**
     * Second abort flag checked alongside isExportCancelled inside createImages; when set, the
     * build stops between frames and pairs but, unlike a cancel, ends in the finished branch.
     * Reset to false whenever new photos arrive.
     */
    private boolean isBreak_servicess = false;
    /**
     * When true, startMusicPlayer leaves the track paused, so frames can play without sound. Set
     * by a user pause, the music tab, back, a sticker tab tap and the reward path; cleared by
     * pressing play and by both activity results.
     */
    private boolean isStopMediaPlayer = false;
    // Written by the frame worker while playback reads it, so every call is synchronized.
    private final List<SPSImageData> frameImages = Collections.synchronizedList(new ArrayList<>());
    /**
     * Index into frameImages of the next frame to draw; showNextFrame advances it after each draw,
     * and the seek bar listener overwrites it with the bar position.
     */
    private int currentFrame = 0;
    /**
     * Transition chosen in the transition list; createImages receives it as the shape index, and 0
     * means a random shape for every photo pair.
     */
    private int transitionIndex = 0;
    private int totalImages;
    /**
     * frameImages.size() - 1 as sampled by the latest showNextFrame; the scheduled step treats
     * going past it as the end of the clip, and start wraps to 0 when currentFrame has passed it.
     */
    private int lastFrameIndex;
    /**
     * Mirrors whether the preview loop is running; the play/pause handler reads it to decide
     * between pause and start.
     */
    private boolean isPlaying = true;
    /**
     * Polls frameImages until enough frames exist; kept in a field so it can re-post itself and so
     * onDestroy can remove it.
     */
    private Runnable readyRunnable;
    private Handler uiHandler = new Handler();
    /**
     * Used in the preview delay (9 * 8 = 72 ms, see showNextFrame) and to map a dragged seek
     * position to audio time at progress / 9 whole seconds.
     */
    public int framesPerSecond = 9;
    /**
     * Seconds each photo is meant to occupy in the finished video; the end time and the ffmpeg
     * frame rate both divide the frame count by photos * seconds.
     */
    private float seconds = 2.0f;
    private MediaPlayer mediaPlayer;
    /**
     * Runs the frame-by-frame preview; pause removes the pending step from it.
     */
    private Handler slideHandler = new Handler();
    private Runnable slideRunnable;
    /**
     * Set by a transition pick while frames are still being built. createImages checks it between
     * steps, stops writing, then calls displayImages again, which rebuilds with the newly picked
     * transition. Cleared at the start of each build.
     */
    private boolean isExportCancelled = false;
    /**
     * Together with transitionIndex == 0 it makes createImages draw a fresh random shape for each
     * pair; picking a non-zero transition clears it.
     */
    private boolean isRandomTransition = true;
    /**
     * Candidate shapes for random mode: the 27 values 0 to 26, one for each branch of the mask
     * chain in createImages.
     */
    private int[] transitionPool = new int[]{0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19,
            20, 21, 22, 23, 24, 25, 26};

    /**
     * True only once a build has finished without a cancel. The transition callback uses it to
     * choose between rebuilding at once and cancelling the build still running.
     */
    private boolean isFramesReady = false;
    /**
     * When true, startMusicPlayer rewinds the track to 0 before resuming it; a user pause clears
     * it so play resumes where the audio stopped.
     */
    private boolean isFromStart = false;
    /**
     * False while createImages is writing frames. startExport always writes the concat list but
     * runs the encoder only when this is true; otherwise the build itself writes the list and
     * encodes on finishing, if isExportStarted is set.
     */
    private boolean isProcessComplete;

    /**
     * Titles for the 13 sticker pages, indexed by pager position; the page adapter, the tab
     * adapter and these titles all assume 13 entries in the same order.
     */
    private final String[] strings = {"Cat", "Cheek", "Diadem", "Emoji", "Eye", "Giddy", "Glasses", "Heard", "Muscle", "Other", "Tattoo", "Text", "Tie"};
    /**
     * Thumbnails for the transition list. A tapped position becomes transitionIndex and then the
     * shape index used by createImages, so the order here must line up with the mask chain there;
     * position 0 also means random.
     */
    public int[] transitionArray = {R.drawable.effect_00_sps, R.drawable.sps_effect_01,
            R.drawable.effect_sps_02, R.drawable.effect_sps_05, R.drawable.effect_04_sps,
            R.drawable.effect_sps_03, R.drawable.effect_sps_06, R.drawable.effect_07_sps, R.drawable.effect_08_sps,
            R.drawable.effect_09_sps, R.drawable.effect_sps_10, R.drawable.effect_11_sps, R.drawable.effect_12_sps,
            R.drawable.sps_effect_13, R.drawable.effect_14_sps, R.drawable.effect_15_sps, R.drawable.effect_17_sps,
            R.drawable.effect_sps_16, R.drawable.sps_effect_18, R.drawable.effect_19_sps, R.drawable.effect_20_sps,
            R.drawable.effect_21_sps, R.drawable.effect_22_sps, R.drawable.effect_23_sps,
            R.drawable.effect_24_sps, R.drawable.effect_25_sps, R.drawable.effect_sps_26};
    /**
     * Set when the reward path starts an export; if frames are still being built then,
     * createImages launches the encode when it finishes. executeVideo clears it so a later rebuild
     * does not encode again.
     */
    private boolean isExportStarted;
    /**
     * Countdown ring shown next to the banner; startTimer drives it and stopProgress hides it.
     */
    CircleProgressBarSPS customProgress4;
    /**
     * Null until startTimer runs with both ad ids present; stopProgress tests it before
     * cancelling.
     */
    CountDownTimer mCountDownTimer;


    /**
     * Runs only from the banner's success callback. It reads the app and banner ids from shared
     * preferences and, when both are non-empty, counts down tAll seconds (5 by default) on the
     * ring, ticking once a second.
     */
    private void startTimer(final Context context) {

        SharedPreferences sharedPreferences = getSharedPreferences(SPSCommon.PREFNAME, MODE_PRIVATE);
        String admodAppId = sharedPreferences.getString("apppid", "");
        String bannerId = sharedPreferences.getString("banner", "");
        int tAll = sharedPreferences.getInt("tAll", 5);
        customProgress4 = (CircleProgressBarSPS) findViewById(R.id.custom_progress4);
        // The ring is hidden when either id is missing, so it only appears when the countdown will
        // actually run.
        customProgress4.setVisibility(admodAppId.equals("")||bannerId.equals("")?View.INVISIBLE:View.VISIBLE);
        if (!admodAppId.equals("") && !bannerId.equals("")) {
            this.customProgress4.setMaxValue(tAll);
            this.customProgress4.setProgress(0.0f);
            // tAll is in seconds and CountDownTimer wants milliseconds: tAll = 5 gives a 5000 ms
            // timer with 1000 ms ticks.
            this.mCountDownTimer = new CountDownTimer(tAll * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Shows the remaining time in seconds; with 3400 ms left the ring is set to
                    // 3.4 and the label to "3".
                    MagicSPSActivity.this.customProgress4.setProgress(millisUntilFinished / 1000.0f);
                    MagicSPSActivity.this.customProgress4.setText("" + Math.round(millisUntilFinished / 1000.0d));
                }

                @Override
                public void onFinish() {
                    MagicSPSActivity.this.customProgress4.setMaxValue(0.0f);
                    MagicSPSActivity.this.customProgress4.setVisibility(View.GONE);
                    // Runs once per finished countdown, passing the package name and 1 to
                    // ImpSPSHelper.addCountt; a cancelled timer never reaches this.
                    new ImpSPSHelper(context).addCountt(MagicSPSActivity.this.getPackageName(), 1);
                }
            }.start();
        }
    }

    /**
     * Does nothing if the timer was never created, so it can run from onStop and onDestroy even
     * when no banner ids are stored.
     */
    private void stopProgress() {
        if (this.mCountDownTimer != null) {
            this.mCountDownTimer.cancel();
            this.customProgress4.setVisibility(View.GONE);
        }
    }

    /**
     * Stopping the countdown here means a timer cancelled by leaving the screen never reaches
     * onFinish.
     */
    @Override
    protected void onStop() {
        stopProgress();
        super.onStop();
    }

    /**
     * Stops the countdown and the frame-wait poll, pauses and releases the player, then deletes
     * the session's temp files.
     */
    @Override
    protected void onDestroy() {
        stopProgress();
        // Both checks matter: readyRunnable is only assigned once displayImages has run.
        if (readyRunnable != null && uiHandler != null) {
            uiHandler.removeCallbacks(readyRunnable);
        }
        if (mediaPlayer != null) {
            mediaPlayer.pause();
            mediaPlayer.release();
        }
        clearAllSelection();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while frames render or the export runs without touch input.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_sps_magic);
        SPSMyPreferenceManager myPreferenceManager = new SPSMyPreferenceManager(MagicSPSActivity.this);
        // Loads the banner into adViewLayout; only its success callback starts the countdown.
        new AdsGlobalClassEveryTimeSPS().showBannerAd(MagicSPSActivity.this
                , new SPSadmobCloseEvent() {
                    @Override
                    public void setSuccess() {
                        startTimer(MagicSPSActivity.this);
                    }
                    @Override
                    public void setFailed() {
                    }
                    @Override
                    public void setAdmobCloseEvent() {
                    }
                }, myPreferenceManager.getGBannerID(), (LinearLayout) findViewById(R.id.adViewLayout), (ImageView) findViewById(R.id.Image_overlayadview));
        isExportStarted = false;
        // Runs before any worker writes, so frames, lists and overlays left from an earlier
        // session do not mix into this session's concat list.
        clearAllSelection();
        // Off the UI thread: copies the bundled track to temp.mp3 and the overlay asset to
        // overlay.png, each returning early when its file already exists. resetMediaPlayer and
        // executeVideo later read these files by path.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                copyAudioFile();
                blankOverlay();
            }
        });
        thread.start();
        inflater = LayoutInflater.from(MagicSPSActivity.this);
        layoutAdd = (LinearLayout) findViewById(R.id.layoutAdd);
        layoutVideo = (SPSSquareItemLayout) findViewById(R.id.layoutVideo);
        layoutTools = (LinearLayout) findViewById(R.id.layoutTools);
        imageNext = (ImageView) findViewById(R.id.imageNext);
        progressBarNext = (ProgressBar) findViewById(R.id.progressBarNext);
        layoutMusicTab = (LinearLayout) findViewById(R.id.layoutMusicTab);
        layoutTransitionTab = (LinearLayout) findViewById(R.id.layoutTransitionTab);
        layoutStickerTab = (LinearLayout) findViewById(R.id.layoutStickerTab);
        layoutTransition = (LinearLayout) findViewById(R.id.layoutTransition);
        layoutSticker = (LinearLayout) findViewById(R.id.layoutSticker);
        recyclerViewTransition = (RecyclerView) findViewById(R.id.recyclerViewTransition);
        layoutProcess = (LinearLayout) findViewById(R.id.layoutProcess);
        imagePlayPause = (ImageView) findViewById(R.id.imagePlayPause);
        seekBarVideo = (SeekBar) findViewById(R.id.seekBarVideo);
        textEndTime = (TextView) findViewById(R.id.textEndTime);
        imagePreview = (ImageView) findViewById(R.id.imagePreview);
        layoutContainer = (FrameLayout) findViewById(R.id.layoutContainer);
        textCurrentTime = (TextView) findViewById(R.id.textCurrentTime);
        imageBack = (ImageView) findViewById(R.id.imageBack);
        imageBack.setClickable(true);
        layoutStickerViewPager = (LinearLayout) findViewById(R.id.layoutStickerViewPager);
        textTitle = (TextView) findViewById(R.id.textTitle);
        // Gives the title a gradient fill by setting the shader returned by SPSUtils on the
        // TextView's paint.
        textTitle.getPaint().setShader(SPSUtils.getInstance().gradientText(textTitle));
        this.viewPager = (ViewPager) findViewById(R.id.sticker_viewPager);
        // ViewPager raises any limit below 1 to 1, so neighbouring sticker pages are still kept
        // alive.
        this.viewPager.setOffscreenPageLimit(0);
        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the title in step with the page when it is swiped, not only when a tab is
                // tapped.
                MagicSPSActivity.this.textTitle.setText(MagicSPSActivity.this.strings[position]);
            }
        });
        // Each of the 13 pages is a four-column grid of one sticker set, built on demand when the
        // pager asks for the page.
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
                // instantiateItem returns the page view itself as the key, so the key and the view
                // are the same object.
                return view.equals(o);
            }

            // Removes the page view that instantiateItem added, keeping the pager's children to
            // the pages it retains.
            @Override
            public void destroyItem(@NonNull View container, int position, @NonNull Object object) {
                ((ViewPager) container).removeView((View) object);
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                // Inflated without a parent and added to the container just below.
                View page = LayoutInflater.from(getBaseContext()).inflate(R.layout.sticker_sps_items, null, false);
                RecyclerView recyclerView = (RecyclerView) page.findViewById(R.id.rv);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                // Positions 0 to 12 map to the sticker lists in the same order as strings and the
                // tab icons; any other position would leave the grid without an adapter.
                switch (position) {
                    case 0:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstCatFaces(), position, MagicSPSActivity.this));
                        break;
                    case 1:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstCkeeks(), position, MagicSPSActivity.this));
                        break;
                    case 2:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstDiadems(), position, MagicSPSActivity.this));
                        break;
                    case 3:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstEmoji(), position, MagicSPSActivity.this));
                        break;
                    case 4:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstEyes(), position, MagicSPSActivity.this));
                        break;
                    case 5:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstGiddy(), position, MagicSPSActivity.this));
                        break;
                    case 6:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstGlasses(), position, MagicSPSActivity.this));
                        break;
                    case 7:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstHeard(), position, MagicSPSActivity.this));
                        break;
                    case 8:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstMuscle(), position, MagicSPSActivity.this));
                        break;
                    case 9:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstOthers(), position, MagicSPSActivity.this));
                        break;
                    case 10:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstTatoos(), position, MagicSPSActivity.this));
                        break;
                    case 11:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstTexts(), position, MagicSPSActivity.this));
                        break;
                    case 12:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstTies(), position, MagicSPSActivity.this));
                        break;
                }
                container.addView(page);
                return page;
            }

            @Override
            public int getCount() {
                // Must match strings.length and the tab adapter's count of 13.
                return 13;
            }
        });
        recyclerTabLayout = (RecyclerTabLayoutSPS) findViewById(R.id.recycler_tab_layout);
        // The tab strip is driven by the same ViewPager, so tapping a tab and swiping a page stay
        // in sync.
        recyclerTabLayout.setUpWithAdapter(new TopTabEditAdapterSPS(this.viewPager, getApplicationContext()));
        recyclerTabLayout.setPositionThreshold(0.5f);
        textTitle.setText("Magic Video");
        // Handles a transition pick. It pauses the preview, then records the pick; position 0
        // turns random mode back on. If the last build finished, frames are rebuilt now; if one is
        // still running, it is told to cancel and restarts itself with the new pick. Example:
        // choosing 5 mid-build sets isExportCancelled, the worker breaks out, then displayImages
        // runs createImages(5).
        transitionAdapter = new SPSTransitionAdapter(transitionArray, MagicSPSActivity.this, position -> {
            // Makes the next start rewind the audio to the beginning, since the frames are rebuilt
            // from zero.
            isFromStart = true;
            pause();
            try {
                if (isFramesReady) {
                    if (position != 0) {
                        isRandomTransition = false;
                        transitionIndex = position;
                        // Cleared before rebuilding so that a second pick during this rebuild
                        // takes the cancel branch instead of starting a parallel build.
                        isFramesReady = false;
                        displayImages();

                    } else {
                        isRandomTransition = true;
                        transitionIndex = position;
                        isFramesReady = false;
                        displayImages();

                    }
                } else {
                    // No rebuild here: the running worker is restarted only once it sees the
                    // cancel flag, and displayImages then passes it the new transitionIndex.
                    if (position != 0) {
                        isRandomTransition = false;
                        transitionIndex = position;
                        isExportCancelled = true;

                    } else {
                        isRandomTransition = true;
                        transitionIndex = position;
                        isExportCancelled = true;

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
        // A one-row grid laid out horizontally, so the thumbnails scroll sideways.
        recyclerViewTransition.setLayoutManager(new GridLayoutManager(this, 1, RecyclerView.HORIZONTAL, false));
        recyclerViewTransition.setItemAnimator(new DefaultItemAnimator());
        recyclerViewTransition.setAdapter(transitionAdapter);
        layoutAdd.setOnClickListener(this);
        imageNext.setOnClickListener(this);
        layoutStickerTab.setOnClickListener(this);
        layoutTransitionTab.setOnClickListener(this);
        layoutMusicTab.setOnClickListener(this);
        layoutVideo.setOnClickListener(this);
        imagePlayPause.setOnClickListener(this);
        imageBack.setOnClickListener(this);
        // Hides all bottom panels first; the tools row is the only one shown at start.
        setVisibility();
        layoutTools.setVisibility(View.VISIBLE);
    }

    /**
     * Ensures a copy of the bundled overlay.png exists in the no-overlay temp folder and returns
     * its absolute path. An existing file is returned without rewriting; if the asset cannot be
     * read or the file cannot be written, null is returned. executeVideo uses the path as ffmpeg
     * input 1.
     */
    private String blankOverlay() {
        if (!SPSFileUtils.TEMP_DIRECTORY_OVERLAY_NONE.exists()) {
            SPSFileUtils.TEMP_DIRECTORY_OVERLAY_NONE.mkdirs();
        }
        File file = new File(SPSFileUtils.TEMP_DIRECTORY_OVERLAY_NONE, "overlay.png");
        if (file.exists()) {
            return file.getAbsolutePath();
        }
        if (!file.exists()) {
            AssetManager assets = getAssets();
            // Both the asset stream and the file stream are closed by try-with-resources, even on
            // the early returns.
            try (InputStream overlayAsset = assets.open("overlay.png")) {
                Bitmap overlay = BitmapFactory.decodeStream(overlayAsset);
                try (OutputStream outputStream = new FileOutputStream(file)) {
                    // PNG is lossless, so the quality of 100 has no effect, and transparency in
                    // the asset is kept.
                    overlay.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
                    return file.getAbsolutePath();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    return null;
                } catch (IOException e) {
                    e.printStackTrace();
                    return null;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Called by a sticker adapter with the chosen bitmap. It closes the sticker pager, inflates a
     * new sticker view into the capture container, registers it in the shared sticker list and
     * makes it the selected one.
     */
    @Override
    public void addSticker(Bitmap bitmap) {
        layoutStickerViewPager.setVisibility(View.GONE);
        int i = 0;
        imageNext.setVisibility(View.VISIBLE);
        textTitle.setText("Magic Video");
        // With a root given, inflate attaches the new layout to layoutContainer and returns
        // layoutContainer itself, so the new sticker is its last child.
        FrameLayout frameLayout = (FrameLayout) inflater.inflate(R.layout.sps_sticker_with_icon, layoutContainer);
        sfv = (ClgSingleFingerViewSPS) frameLayout.getChildAt(frameLayout.getChildCount() - 1);
        // The tag's number is the list size before adding, so it equals the entry's index in
        // SPSUtils.clgstickerviewsList: the first sticker gets 0, the second 1.
        sfv.setTag(new ClgTagViewSPS(SPSUtils.clgstickerviewsList.size(), ""));
        SPSUtils.clgstickerviewsList.add(new StickerDataSPS(sfv, SPSUtils.clgstickerviewsList.size()));
        // selectedPos points at the entry just added, the last one.
        SPSUtils.selectedPos = SPSUtils.clgstickerviewsList.size() - 1;
        BitmapDrawable bitmapDrawable = new BitmapDrawable(getResources(), bitmap);
        sfv.setDrawable(bitmapDrawable);
        sfv.showPushView();
        // Runs over the whole list, the new entry included, so when it finishes every sticker, the
        // just-added one too, has its push view hidden.
        while (i < SPSUtils.clgstickerviewsList.size()) {
            SPSUtils.clgstickerviewsList.get(i).singlefview.hidePushView();
            i++;
        }
    }

    /**
     * Dispatches by view id; Next, Music, Sticker and Transition all require at least one selected
     * photo and otherwise only show a toast.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageBack:
                SPSUtils.getInstance().animationPopUp(view);
                onBackPressed();
                break;
            case R.id.imageNext:
                SPSUtils.getInstance().animationPopUp(view);
                // Starting an export: pauses the preview, disables Back and swaps Next for a
                // spinner. The dialog's Cancel or onResume puts them back.
                if (selectedImages.size() > 0) {
                    pause();
                    imageBack.setClickable(false);
                    imageNext.setVisibility(View.GONE);
                    progressBarNext.setVisibility(View.VISIBLE);
                    showRewardedAdDialog();

                } else {
                    Toast.makeText(MagicSPSActivity.this, "First Select Photos.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.imagePlayPause:
            case R.id.layoutVideo:
                // A tap on the preview or the play icon toggles playback. Pausing here mutes the
                // music and turns off the rewind, so audio continues from where it stopped;
                // playing clears the mute flag first because startMusicPlayer checks it.
                if (isPlaying) {
                    isFromStart = false;
                    isStopMediaPlayer = true;
                    pause();
                } else {
                    isStopMediaPlayer = false;
                    start();
                }
                break;
            case R.id.layoutAdd:
                SPSUtils.getInstance().animationPopUp(view);
                // Shows an interstitial first; the gallery opens from the close callback only,
                // since setFailed and setSuccess are empty. Request code 100 is handled in
                // onActivityResult, which starts a fresh build.
                new AdsGlobalClassEveryTimeSPS().showIntrestrialAds(MagicSPSActivity.this
                        , new SPSadmobCloseEvent() {
                            @Override
                            public void setAdmobCloseEvent() {
                                Intent intent = new Intent(MagicSPSActivity.this, SPSGalleryActivity.class);
                                intent.putExtra("isFromStart", false);
                                intent.putExtra("isFromGIFMaker", false);
                                startActivityForResult(intent, 100);
                            }

                            @Override
                            public void setFailed() {
                            }

                            @Override
                            public void setSuccess() {

                            }
                        },new SPSMyPreferenceManager(MagicSPSActivity.this).fId());

                break;
            case R.id.layoutMusicTab:
                // Mutes and pauses the preview before opening the music picker with code 101; on
                // return the player is reloaded so a newly chosen Video_music.mp3 is picked up.
                if (selectedImages.size() > 0) {
                    isFromStart = false;
                    isStopMediaPlayer = true;
                    pause();
                    Intent intent = new Intent(this, MusicTabActivitySPS.class);
                    intent.putExtra("isFromGIF", false);
                    intent.putExtra("VideoPath", "");
                    startActivityForResult(intent, 101);
                } else {
                    Toast.makeText(MagicSPSActivity.this, "First Select Photos.", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.layoutStickerTab:
                if (selectedImages.size() > 0) {
                    // Hides the other panels before showing the sticker tab row, so only one
                    // bottom panel is visible.
                    setVisibility();
                    layoutSticker.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(MagicSPSActivity.this, "First Select Photos.", Toast.LENGTH_LONG).show();
                }

                break;
            case R.id.layoutTransitionTab:
                // As with the sticker tab: hides the other panels, then shows the transition list.
                if (selectedImages.size() > 0) {
                    setVisibility();
                    layoutTransition.setVisibility(View.VISIBLE);
                } else {
                    Toast.makeText(MagicSPSActivity.this, "First Select Photos.", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Non-cancellable prompt with two choices. Cancel restores Back, Next and the spinner to their
     * idle state; Watch closes the prompt and goes on to showRewardVideo.
     */
    private void showRewardedAdDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_sps_reward, null);
        final Dialog dialog = new Dialog(this, R.style.FullWidth_Dialog);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Neither outside touches nor the back key dismiss it, so one of the two buttons has to
        // close it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView txtRemove = (TextView) dialog.findViewById(R.id.txtCancel);
        TextView txtWatch = dialog.findViewById(R.id.txtWatch);
        txtRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                imageBack.setClickable(true);
                imageNext.setVisibility(View.VISIBLE);
                progressBarNext.setVisibility(View.INVISIBLE);
                dialog.dismiss();
            }
        });
        txtWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                showRewardVideo();
            }
        });
        dialog.show();
    }

    /**
     * Shows a full-screen loading dialog, loads a rewarded ad with the id stored under "rid", and
     * starts the export either when the user earns the reward or when the ad fails to load. The
     * loading dialog is dismissed on both paths.
     */
    public void showRewardVideo() {
        String admobAdId = getSharedPreferences(SPSCommon.PREFNAME, MODE_PRIVATE)
                .getString("rid", "");
        final Dialog dialog = new Dialog(MagicSPSActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
        dialog.setContentView(LayoutInflater.from(MagicSPSActivity.this).inflate(R.layout.dialog_video_ad_loading_sps, null));
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        // The ad object is local; the load callback captures it and shows it once loaded.
        RewardedAd mRewardedVideoAd = new RewardedAd(this, admobAdId);
        RewardedAdLoadCallback adLoadCallback = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Shows the ad only if the load actually completed; otherwise nothing further
                // happens on this path.
                if (mRewardedVideoAd.isLoaded()) {
                    mRewardedVideoAd.show(MagicSPSActivity.this, new RewardedAdCallback() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem rewardItem) {
                            // User can get the reward.
                            if (dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            // Order matters: the mute flag keeps preview audio off,
                            // isExportStarted lets a still-running build encode when it ends, and
                            // openProcessDialog must create txtTitle before startExport writes to
                            // it.
                            isStopMediaPlayer = true;
                            isExportStarted = true;
                            openProcessDialog();
                            startExport();
                        }
                    });
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                super.onRewardedAdFailedToLoad(loadAdError);
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                // Same sequence as an earned reward, so a failed ad load does not hold back the
                // export.
                isStopMediaPlayer = true;
                isExportStarted = true;
                openProcessDialog();
                startExport();
            }
        };
        // Loading is asynchronous; the callbacks above run once the ad loads or fails.
        mRewardedVideoAd.loadAd(new AdRequest.Builder().build(), adLoadCallback);
    }

    /**
     * Export dialog and its views; created by openProcessDialog and updated by createImages'
     * progress posts and by startExport.
     */
    Dialog processDialog;
    ProgressBar seekBarProgress;
    TextView txtProgress, txtTitle;

    /**
     * Builds the full-screen export dialog with a native ad in its container and binds the
     * progress bar and labels. Any exception is caught and printed.
     */
    public void openProcessDialog() {
        try {
            processDialog = new Dialog(this, R.style.AppTheme);
            processDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            processDialog.setContentView(R.layout.dialog_export_video_sps);
            processDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            processDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            processDialog.setCanceledOnTouchOutside(false);
            processDialog.setCancelable(false);
            SPSMyPreferenceManager myPreferenceManager = new SPSMyPreferenceManager(MagicSPSActivity.this);
            FrameLayout media_layout = processDialog.findViewById(R.id.container);
            // Passes the dialog's container and overlay view to the native ad helper; both
            // listener callbacks are empty, so the dialog does not depend on the ad result.
            new AdsGlobalClassEveryTimeSPS().showAndLoadGoogleNative(MagicSPSActivity.this, myPreferenceManager.nadId(), media_layout,
                    true, 1, processDialog.findViewById(R.id.ivOverOneView), new NativeAdListenerSPS() {
                        @Override
                        public void setNativeFailed() {

                        }

                        @Override
                        public void setNativeSuccess() {

                        }
                    });

            seekBarProgress = (ProgressBar) processDialog.findViewById(R.id.seekBarProgress);
            txtProgress = processDialog.findViewById(R.id.txtvlu);
            txtTitle = processDialog.findViewById(R.id.txtTitle);
            // Percent scale: createImages sets progress as pairsDone * 100 / total.
            seekBarProgress.setMax(100);
            processDialog.show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the concat list for the encoder and, if all frames are already on disk, starts the
     * encode. If the build is still running, only the title and list are written here;
     * createImages rewrites the list and encodes when it finishes.
     */
    private void startExport() {
        // The title tells whether frames are still being produced or only encoding remains.
        if (isProcessComplete == false) {
            txtTitle.setText("while your video photos are ready...");
        } else {
            txtTitle.setText("while your video is ready...");
        }
        // Each entry is one IMG_### folder made by getFrameDir, one per photo pair.
        File[] frameDirs = SPSFileUtils.TEMP_IMAGE_DIRECTORY.listFiles();
        // File sorts by path name; the three-digit padding makes that numeric order, so IMG_002
        // comes before IMG_010.
        Arrays.sort(frameDirs);
        try {
            File textDir = SPSFileUtils.TEMP_TEXT_DIRECTORY;
            if (!textDir.exists()) {
                textDir.mkdirs();
            }
            // Deleted and recreated so the list never carries lines from an earlier export.
            File listFile = new File(textDir, "cn1.txt");
            if (listFile.exists()) {
                listFile.delete();
            }
            FileWriter fileWriter = new FileWriter(listFile);
            for (File frameDir : frameDirs) {
                String absolutePath = frameDir.getAbsolutePath();
                Log.e("sdasdkjshad", " ==== " + frameDir.getAbsolutePath());
                // One line per folder, e.g. file '<folder>/img%02d.jpg'. The %02d is written
                // literally; nothing here substitutes a frame number.
                fileWriter.append("file '" + absolutePath + "/img%02d.jpg'\n");
            }
            fileWriter.flush();
            fileWriter.close();
            // Only a finished build encodes from here; otherwise the build's own end step does it.
            if (isProcessComplete == true) {
                executeVideo(listFile.getAbsolutePath());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * Hides the sticker, transition and tools panels; each caller then shows the single panel it
     * wants.
     */
    public void setVisibility() {
        layoutSticker.setVisibility(View.GONE);
        layoutTransition.setVisibility(View.GONE);
        layoutTools.setVisibility(View.GONE);
    }

    /**
     * Backs out one level at a time: the open sticker pager first, then an open sticker or
     * transition panel, and only then the screen itself.
     */
    @Override
    public void onBackPressed() {
        if (layoutStickerViewPager.getVisibility() == View.VISIBLE) {
            textTitle.setText("Magic Video");
            layoutStickerViewPager.setVisibility(View.GONE);
            imageNext.setVisibility(View.VISIBLE);
        } else if (layoutSticker.getVisibility() == View.VISIBLE || layoutTransition.getVisibility() == View.VISIBLE) {
            // Returns from a panel to the tools row.
            layoutSticker.setVisibility(View.GONE);
            layoutTransition.setVisibility(View.GONE);
            layoutTools.setVisibility(View.VISIBLE);
            imageNext.setVisibility(View.VISIBLE);
        } else {
            // Leaving the screen: mutes and stops the preview before the prompt so nothing plays
            // behind it.
            isFromStart = false;
            isStopMediaPlayer = true;
            pause();
            // With photos chosen, leaving discards the work, so the user must confirm; with none,
            // the activity just finishes.
            if (selectedImages.size() > 0) {
                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);
                alertDialogBuilder.setTitle("Alert!");
                alertDialogBuilder.setMessage("If you leave this page your video will be lost.\n\nAre you sure want to Exit ?");
                // Yes clears the temp folders and shared lists before finishing; onDestroy clears
                // them again and then finds them empty.
                alertDialogBuilder.setCancelable(false).setPositiveButton("Yes", (di, i) -> {
                    clearAllSelection();
                    finish();
                }).setNegativeButton("Cancel", (di, i) -> {
                    di.cancel();
                });
                AlertDialog alertDialog = alertDialogBuilder.create();
                alertDialog.show();
            } else {
                finish();
            }
        }
    }

    /**
     * Empties the shared image lists and deletes the entries directly inside each temp folder,
     * leaving the folders themselves; the frame folders are emptied first so that they go too.
     * Runs on create, on destroy and on a confirmed exit.
     */
    final void clearAllSelection() {
        SPSUtils.getInstance().getSelectedImages().clear();
        SPSUtils.sourceImages.clear();
        // This list's size is the photo count that showNextFrame and executeVideo divide by, so it
        // must be refilled before either runs again.
        SPSUtils.sourceImagesWithEditedImgs.clear();
        if (SPSFileUtils.TEMP_CROP_DIRECTORY.exists()) {
            File[] listFiles = SPSFileUtils.TEMP_CROP_DIRECTORY.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    listFiles[i].delete();
                }
            }
        }
        if (SPSFileUtils.TEMP_CROP_DIRECTORY2.exists()) {
            File[] listFiles = SPSFileUtils.TEMP_CROP_DIRECTORY2.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    listFiles[i].delete();
                }
            }
        }
        // Removes a chosen Video_music.mp3, so resetMediaPlayer next picks the default temp.mp3
        // path.
        if (SPSFileUtils.TEMP_DIRECTORY_AUDIO.exists()) {
            File[] listFiles = SPSFileUtils.TEMP_DIRECTORY_AUDIO.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    listFiles[i].delete();
                }
            }
        }
        // Holds temp_overlay.png, the sticker capture written by saveBitmp.
        if (SPSFileUtils.TEMP_DIRECTORY_OVERLAY.exists()) {
            File[] listFiles = SPSFileUtils.TEMP_DIRECTORY_OVERLAY.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    listFiles[i].delete();
                }
            }
        }
        if (SPSFileUtils.TEMP_IMAGE_DIRECTORY.exists()) {
            File[] listFiles = SPSFileUtils.TEMP_IMAGE_DIRECTORY.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    // Each entry is an IMG_### folder of frames; a folder only deletes once empty,
                    // and one left behind would join the next concat list.
                    File[] frames = listFiles[i].listFiles();
                    if (frames != null) {
                        for (File frame : frames) {
                            frame.delete();
                        }
                    }
                    listFiles[i].delete();

                }
            }
        }
        // Holds cn1.txt, the concat list written at export.
        if (SPSFileUtils.TEMP_TEXT_DIRECTORY.exists()) {
            File[] listFiles = SPSFileUtils.TEMP_TEXT_DIRECTORY.listFiles();
            if (listFiles != null) {
                for (int i = 0; i < listFiles.length; i++) {
                    listFiles[i].delete();
                }
            }
        }
    }

    /**
     * Only RESULT_OK is handled: 100 is the gallery and 101 the music picker; anything else leaves
     * the state untouched.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode != 100) {
                if (requestCode == 101) {
                    Log.e("zxjczxhcbx", "====>>>>");

                    // A new track means a fresh start: the preview rewinds to frame 0, the time
                    // and seek bar reset, and the track is loaded. Playback itself waits for the
                    // play button; isFromStart makes that start rewind the audio.
                    currentFrame = 0;
                    textCurrentTime.setText(formatTime(0));
                    seekBarVideo.setProgress(0);
                    isFromStart = true;
                    isStopMediaPlayer = false;
                    resetMediaPlayer();
                }
            } else {
                // Photos came back: swaps the add prompt for the preview, loads the player, clears
                // both stop flags from any previous run, takes SPSUtils' selection and starts a
                // build.
                layoutAdd.setVisibility(View.GONE);
                layoutVideo.setVisibility(View.VISIBLE);
                isFromStart = true;
                resetMediaPlayer();
                isStopMediaPlayer = false;
                isBreak_servicess = false;
                selectedImages = new ArrayList<>();
                // createImages reads selectedImages, so it must hold the new selection before
                // displayImages starts the worker.
                selectedImages = SPSUtils.getInstance().getSelectedImages();
                displayImages();
            }
        }
    }

    /**
     * Restarts playback from a fresh build: clears the frame list, starts createImages on a new
     * thread and waits on the UI thread until the worker has written enough frames to play.
     */
    private void displayImages() {
        frameImages.clear();
        currentFrame = 0;

        // The lambda reads transitionIndex when the thread runs it, so the pick that caused this
        // call is the one used.
        final Thread thread = new Thread(() -> createImages(transitionIndex));
        thread.start();
        runOnUiThread(() -> {
            // Set before playback actually starts so a tap during loading is treated as pause.
            isPlaying = true;
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
            // Loading indicator; createImages hides it when the build ends.
            layoutProcess.setVisibility(View.VISIBLE);
            // Waits until at least five frames exist before playback starts.
            readyRunnable = () -> {
                // Example: after 500 ms with 3 frames written the check fails and another 500 ms
                // wait is scheduled. With a single photo no frames are written, so it keeps
                // re-posting until onDestroy removes it.
                if (frameImages.size() < 5) {
                    uiHandler.removeCallbacks(readyRunnable);
                    uiHandler.postDelayed(readyRunnable, 500);
                    return;
                }
                textCurrentTime.setText(formatTime(0));
                resetMediaPlayer();
                start();
            };
            // Removing first keeps a single polling chain if displayImages runs again before the
            // previous poll fires.
            uiHandler.removeCallbacks(readyRunnable);
            uiHandler.postDelayed(readyRunnable, 500);
        });

    }

    /**
     * Resumes or restarts the preview: wraps to the first frame if the clip had finished, hides
     * the play icon, resumes audio if allowed, then draws the current frame and schedules the
     * next.
     */
    private void start() {
        // After the clip ends, currentFrame is past lastFrameIndex; starting again replays from
        // frame 0.
        if (currentFrame > lastFrameIndex) {
            currentFrame = 0;
        }
        isPlaying = true;
        imagePlayPause.setVisibility(View.GONE);
        startMusicPlayer();
        showNextFrame();
    }

    /**
     * Resumes the existing player only when the mute flag is clear and it is not already playing,
     * so repeated starts do not restart a running track.
     */
    private void startMusicPlayer() {
        if (!isStopMediaPlayer) {
            try {
                if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
                    // isFromStart is true after a new build, a new track or the clip reaching its
                    // end, so the music then restarts together with the frames.
                    if (isFromStart) {
                        mediaPlayer.seekTo(0);
                    }
                    mediaPlayer.start();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws frameImages[currentFrame] and posts the next step. It re-reads the frame count on
     * every call because the worker may still be appending, and it recomputes the seek bar range,
     * the end time and the seek listener each time.
     */
    private void showNextFrame() {

        try {
            // Sampled here rather than when playback starts, so frames appended since the last
            // step become playable.
            lastFrameIndex = frameImages.size() - 1;
            // Fixed per-frame delay of 9 * (2 * 8 / 2) = 72 ms, about 14 frames per second on
            // screen. This is independent of the export frame rate.
            long delayMillis = (long) ((double) framesPerSecond * (((double) (seconds * 8.0f)) / 2.0d));
            seekBarVideo.setProgress(currentFrame);
            // The bar's range is the current frame count, which grows while the build runs.
            seekBarVideo.setMax(frameImages.size());
            Log.e("xvcbhxjvbchjvb", "===>>>" + currentFrame);
            Log.e("xvcbhxjvbchjvb22", "===>>>" + frameImages.size());
            // totalSeconds works out to images * seconds. For example, 60 frames with 3 images
            // gives frameRate = 10 and an end time of 00:06. frameRate is a float, so frames / frameRate lands a hair
            // either side of that whole number (84 frames, 5 images: 10.0000005); it is rounded.
            double frameRate = frameImages.size() / (SPSUtils.sourceImagesWithEditedImgs.size() * seconds);
            int totalSeconds = (int) Math.round(((double) frameImages.size()) / frameRate);
            // A new listener each frame, capturing this frame's totalSeconds; setting progress
            // from code also triggers it.
            seekBarVideo.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Integer math: with 60 frames and totalSeconds 6, progress 30 gives 30 * 6 /
                    // 60 = 3, shown as 00:03.
                    textCurrentTime.setText(formatTime((progress * totalSeconds) / frameImages.size()));
                    // Programmatic updates write the same index back; a drag moves playback to the
                    // dragged frame.
                    currentFrame = progress;
                    if (mediaPlayer != null && fromUser) {
                        // Only drags move the audio. progress / framesPerSecond is whole seconds:
                        // progress 40 gives 40 / 9 = 4, so the track seeks to 4000 ms.
                        mediaPlayer.seekTo(progress / framesPerSecond * 1000);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            // End time as totalSeconds in mm:ss; 6 seconds shows as 00:06.
            textEndTime.setText(formatTime(totalSeconds));
            // Decodes the full JPEG from disk on the UI thread for every frame shown.
            imagePreview.setImageBitmap(BitmapFactory.decodeFile(frameImages.get(currentFrame).getImagePath(), new BitmapFactory.Options()));
            // Advanced after drawing, so the next step draws the following frame.
            currentFrame++;
            // Next step: stops at the end, otherwise draws again. The end test uses this call's
            // lastFrameIndex, so it fires when the frame just drawn was the last one listed,
            // whether or not the build is still writing.
            this.slideRunnable = () -> {

                if (currentFrame > lastFrameIndex) {
                    Log.e("xcvxhjckvh", "=====>>>");
                    isFromStart = true;
                    currentFrame = 0;
                    textCurrentTime.setText(formatTime(0));
                    // At the end the preview rewinds to frame 0 and pauses; isFromStart makes the
                    // next play restart the music too.
                    pause();
                    seekBarVideo.setProgress(0);
                } else {
                    showNextFrame();
                }
            };
            slideHandler.removeCallbacks(this.slideRunnable);
            slideHandler.postDelayed(slideRunnable, delayMillis);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Crash", e.getMessage());
        }
    }

    /**
     * Stops preview and music while in the background. The mute flag is left alone, so the music
     * resumes with the next play.
     */
    @Override
    protected void onPause() {
        super.onPause();
        pause();
    }

    /**
     * Shows the play icon, cancels the pending frame step and pauses the music. Failures are
     * printed, not thrown, since this runs from onPause and from click paths.
     */
    private void pause() {
        try {
            imagePlayPause.setVisibility(View.VISIBLE);
            isPlaying = false;
            // After this, showNextFrame runs only when start is called again.
            slideHandler.removeCallbacks(slideRunnable);
            if (mediaPlayer != null) {
                mediaPlayer.pause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Formats seconds as mm:ss. Hours are dropped: 3725 seconds keeps 3725 % 3600 = 125, shown as
     * 02:05.
     */
    private String formatTime(int value) {
        int secondsInHour = value % 3600;
        int minutes = secondsInHour / 60;
        int secs = secondsInHour % 60;
        return String.format("%02d", minutes) + ":" + String.format("%02d", secs);
    }

    /**
     * Releases the previous player, then loads Video_music.mp3 if present, otherwise the default
     * temp.mp3. Looping keeps the track playing past its end.
     */
    private void resetMediaPlayer() {
        // Only one player exists at a time; the old one is released before the new one is created.
        if (mediaPlayer != null) {
            mediaPlayer.release();
        }
        File chosenTrack = new File(SPSFileUtils.TEMP_DIRECTORY_AUDIO, "Video_music.mp3");
        File defaultTrack = new File(SPSFileUtils.DIRECTORY_AUDIO, "temp.mp3");
        // The picker's track wins whenever the file exists; clearAllSelection deleting it brings
        // back the default.
        if (chosenTrack.exists()) {
            mediaPlayer = MediaPlayer.create(this, Uri.parse(chosenTrack.getAbsolutePath()));
            mediaPlayer.setLooping(true);
        } else {
            mediaPlayer = MediaPlayer.create(this, Uri.parse(defaultTrack.getAbsolutePath()));
            mediaPlayer.setLooping(true);
        }
    }

    /**
     * Copies the raw audio resource to temp.mp3 once, so the player and the ffmpeg amovie source
     * can read it by path. Runs on the worker started in onCreate; any exception is printed and
     * leaves whatever was already written.
     */
    private void copyAudioFile() {
        try {
            if (!SPSFileUtils.DIRECTORY_AUDIO.exists()) {
                SPSFileUtils.DIRECTORY_AUDIO.mkdirs();
            }
            // An existing file is kept as is, so the copy happens only the first time.
            File target = new File(SPSFileUtils.DIRECTORY_AUDIO, "temp.mp3");
            if (target.exists()) {
                return;
            }
            try (InputStream trackStream = getResources().openRawResource(R.raw._2);
                 FileOutputStream outputStream = new FileOutputStream(target)) {
                // Streams in 1 KB chunks; both streams are closed by try-with-resources when the
                // loop returns.
                byte[] buffer = new byte[1024];
                while (true) {
                    int read = trackStream.read(buffer);
                    // read returns -1 at end of stream; the <= 0 test also ends on a zero-length
                    // read.
                    if (read <= 0) {
                        return;
                    }
                    outputStream.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on a worker thread. For n selected photos it builds n-1 transitions. Each transition is
     * ShapeConstants.frameCount JPEGs (img00.jpg, img01.jpg, ...) in its own folder (IMG_000,
     * IMG_001, ...). Every written path is appended to frameImages, which playback reads while
     * this is still running. shapeIndex is the transition shape; in random mode it is redrawn for
     * every pair. With fewer than two photos the loop never runs and no frames are made.
     */
    public void createImages(int shapeIndex) {
        // Photo count captured once for the progress percentages.
        final int total = selectedImages.size();
        // Cleared at the start, so only a pick made during this build cancels it.
        isExportCancelled = false;
        final long currentTimeMillis = System.currentTimeMillis();
        int width = 1000;
        int height = 1000;
        totalImages = selectedImages.size();
        // Tells startExport that frames are still coming until the end step sets it again.
        isProcessComplete = false;
        Bitmap bitmap = null;
        int imageIndex = 0;
        // Each pass makes the transition from photo imageIndex to imageIndex + 1, the index being
        // advanced inside. Four photos give pairs 0-1, 1-2 and 2-3 in folders IMG_000 to IMG_002.
        while (imageIndex < selectedImages.size() - 1) {
            // The pair's folder is created or reused before anything is drawn for it.
            final File frameDir = getFrameDir(imageIndex);
            if (isExportCancelled || isBreak_servicess) {
                break;
            }
            // Random mode draws a new shape per pair from transitionPool, reading the fields
            // rather than the parameter, so a pick made mid-build changes the mode for later
            // pairs.
            if (isRandomTransition && transitionIndex == 0) {
                shapeIndex = transitionPool[new Random().nextInt(transitionPool.length)];
            }
            // The first pair needs its outgoing image built too: a blurred cover-fit background
            // with the whole photo letterboxed on top.
            if (imageIndex == 0) {
                Bitmap original = loadOrientedBitmap(selectedImages.get(imageIndex).getImagePath());
                Bitmap fitted = fitBitmapCenter(original, width, height);
                bitmap = composeBlurredFrame(original, fitted, width, height, 1.0f, 0.0f);
                // composeBlurredFrame works on a copy of fitted and draws original into a new
                // bitmap, so both can be freed once it returns.
                fitted.recycle();
                original.recycle();
                System.gc();
            } else if (bitmap == null || bitmap.isRecycled()) {
                Bitmap original = loadOrientedBitmap(selectedImages.get(imageIndex).getImagePath());
                Bitmap fitted = fitBitmapCenter(original, width, height);
                bitmap = composeBlurredFrame(original, fitted, width, height, 1.0f, 0.0f);
                fitted.recycle();
                original.recycle();
            }
            // From here on imageIndex is the incoming photo.
            imageIndex++;
            Bitmap original = loadOrientedBitmap(selectedImages.get(imageIndex).getImagePath());
            Bitmap fitted = fitBitmapCenter(original, width, height);
            // The previous pair's incoming bitmap becomes this pair's outgoing one before bitmap
            // is replaced.
            Bitmap previousFrame = bitmap;
            bitmap = composeBlurredFrame(original, fitted, width, height, 1.0f, 0.0f);
            fitted.recycle();
            original.recycle();
            System.gc();
            // Resets ShapeConstants' state once per pair, before its first mask;
            // createRandomTilesFrame's grid depends on this reset.
            ShapeConstants.initialize();
            int shape_growing_frame = 0;
            // Writes ShapeConstants.frameCount frames per pair unless an abort flag is set; the
            // counter is both the mask's growth step and the file number.
            while (!(shape_growing_frame >= ShapeConstants.frameCount) && !isBreak_servicess && !isExportCancelled) {
                // The previous image with the growing shape cut out of it, laid over the next image.
                Bitmap cutOut = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
                // DST_OUT multiplies the outgoing image's alpha by one minus the mask's alpha, so
                // it becomes transparent wherever the mask is black and the incoming image shows
                // through there.
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
                Canvas canvas = new Canvas(cutOut);
                canvas.drawBitmap(previousFrame, 0.0f, 0.0f, null);
                if (isBreak_servicess) {
                    break;
                }
                // Shape index to mask builder. Indices 0 and 6 both use the bottom-right circle. A
                // value outside 0 to 26 draws no mask, so the frame shows the outgoing image
                // unchanged.
                if (shapeIndex == 0) {
                    canvas.drawBitmap(createBottomRightCircleFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 1) {
                    canvas.drawBitmap(createPlusFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 2) {
                    canvas.drawBitmap(createLeafFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 3) {
                    canvas.drawBitmap(createRingFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 4) {
                    canvas.drawBitmap(createBottomLeftCircleFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 5) {
                    canvas.drawBitmap(createCenterCircleFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 6) {
                    canvas.drawBitmap(createBottomRightCircleFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 7) {
                    canvas.drawBitmap(createDiamondFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 8) {
                    canvas.drawBitmap(createDiamondHoleFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 9) {
                    canvas.drawBitmap(createFourOvalsFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 10) {
                    canvas.drawBitmap(createHourglassFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 11) {
                    canvas.drawBitmap(createHexagonFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 12) {
                    canvas.drawBitmap(createPieFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 13) {
                    canvas.drawBitmap(createRandomTilesFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 14) {
                    canvas.drawBitmap(createSlantFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 15) {
                    canvas.drawBitmap(createMirrorSlantFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 16) {
                    canvas.drawBitmap(createCenterRectFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 17) {
                    canvas.drawBitmap(createGridLinesFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 18) {
                    canvas.drawBitmap(createHorizontalBarsFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 19) {
                    canvas.drawBitmap(createVerticalBarsFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 20) {
                    canvas.drawBitmap(createTopLeftCircleFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 21) {
                    canvas.drawBitmap(createHorizontalSlideFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 22) {
                    canvas.drawBitmap(createTopRightCircleFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 23) {
                    canvas.drawBitmap(createCornerSquaresFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 24) {
                    canvas.drawBitmap(createTriangleFanFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 25) {
                    canvas.drawBitmap(createCornerTrianglesFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                } else if (shapeIndex == 26) {
                    canvas.drawBitmap(createOppositeCornersFrame(width, height, shape_growing_frame), 0.0f, 0.0f, paint);
                }
                // Incoming image at the bottom, the cut-out outgoing image on top.
                Bitmap composed = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas composedCanvas = new Canvas(composed);
                composedCanvas.drawBitmap(bitmap, 0.0f, 0.0f, null);
                composedCanvas.drawBitmap(cutOut, 0.0f, 0.0f, new Paint());
                if (isExportCancelled || isBreak_servicess) {
                    break;
                }
                // Named img00, img01 and so on inside this pair's folder; the same names are
                // rewritten on each build.
                File file = new File(frameDir, String.format("img%02d.jpg", shape_growing_frame));
                try {
                    // Removes the file a previous build wrote under this name before the new one
                    // is written.
                    if (file.exists()) {
                        file.delete();
                    }
                    if (!isExportCancelled && !isBreak_servicess) {
                        FileOutputStream fileOutputStream = new FileOutputStream(file);
                        // JPEG at quality 100; the alpha channel is dropped, which does not matter
                        // because the incoming image covers the whole frame.
                        composed.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
                        fileOutputStream.close();
                        if (!isExportCancelled && !isBreak_servicess) {
                            SPSImageData spsImageData = new SPSImageData();
                            spsImageData.setImagePath(file.getAbsolutePath());
                            // Playback may read this entry at once; the path is added only after
                            // the stream is closed, so every listed frame is fully written.
                            frameImages.add(spsImageData);
                            // The counter advances only after a successful write.
                            shape_growing_frame++;
                            continue;
                        }
                    }
                } catch (IOException e) {
                    // A frame that cannot be written (storage full, say) would fail again on
                    // every retry, so this pair ends here.
                    e.printStackTrace();
                }
                // Reached when a cancel arrives between writing the file and recording its path,
                // or when the write failed.
                break;
            }

            // Pairs finished so far. Progress tops out below 100: with four photos the posts are
            // 25%, 50% and 75%.
            final int pairsDone = imageIndex;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // processDialog is null until an export starts, so builds made only for
                        // the preview update nothing here.
                        if (processDialog != null) {
                            try {
                                // Integer division: one finished pair of three photos gives 100 /
                                // 3 = 33%.
                                txtProgress.setText(((pairsDone * 100) / total) + "% ");
                                txtTitle.setText("while your video photos are ready...");
                                seekBarProgress.setProgress(((pairsDone * 100) / total));

                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
        // A cancel restarts the build on the UI thread through displayImages, which picks up the
        // current transitionIndex; the ready flag stays false meanwhile.
        if (isExportCancelled) {
            isFramesReady = false;
            runOnUiThread(() -> {
                layoutProcess.setVisibility(View.VISIBLE);
                displayImages();
            });
        } else {
            // A finished build, or one stopped by isBreak_servicess, marks the frames as ready and
            // complete.
            isFramesReady = true;
            isProcessComplete = true;
            // Export was requested while this build was running, so startExport skipped the encode
            // and it is done here.
            if (isExportStarted == true) {
                // Same list as startExport writes: one line per IMG_### folder in name order.
                File[] frameDirs = SPSFileUtils.TEMP_IMAGE_DIRECTORY.listFiles();
                Arrays.sort(frameDirs);
                try {
                    File textDir = SPSFileUtils.TEMP_TEXT_DIRECTORY;
                    if (!textDir.exists()) {
                        textDir.mkdirs();
                    }
                    File listFile = new File(textDir, "cn1.txt");
                    if (listFile.exists()) {
                        listFile.delete();
                    }
                    FileWriter fileWriter = new FileWriter(listFile);
                    for (File frameDir : frameDirs) {
                        String absolutePath = frameDir.getAbsolutePath();
                        fileWriter.append("file '" + absolutePath + "/img%02d.jpg'\n");
                    }
                    fileWriter.flush();
                    fileWriter.close();
                    // executeVideo touches views and starts the export thread, so it is posted to
                    // the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            executeVideo(listFile.getAbsolutePath());
                        }
                    });

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Hides the loading indicator shown by displayImages.
            runOnUiThread(() -> layoutProcess.setVisibility(View.GONE));
        }
    }


    /**
     * Captures the sticker layer for export: hides the last sticker's handles so they are not in
     * the picture, then renders layoutContainer to a 1000x1000 PNG and returns its path.
     */
    public String loadProgress() {
        // sfv is null until a sticker is added; the capture still runs then, just without
        // stickers.
        if (sfv != null) {
            sfv.hidePushView();
        }
        return saveBitmp(createBitmapFromLayout(layoutContainer));
    }

    public Bitmap createBitmapFromLayout(View view) {
        // New layout params take effect only at the next layout pass; the capture below uses the
        // size measured before.
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        // A container that has not been measured has zero width or height, and Bitmap.createBitmap
        // rejects a zero size with an exception.
        Bitmap layer = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(layer));
        float size = 1000.0f;
        float layerWidth = layer.getWidth();
        float layerHeight = layer.getHeight();
        // Cover-fit to 1000x1000 as in fitBitmapCenter: a 1080x1200 capture scales by max(0.926,
        // 0.833) = 0.926 to 1000x1111 with top -55.6, cropping equal strips above and below.
        float scale = Math.max(size / layerWidth, size / layerHeight);
        float scaledWidth = layerWidth * scale;
        float scaledHeight = scale * layerHeight;
        float left = (size - scaledWidth) / 2.0f;
        float top = (size - scaledHeight) / 2.0f;
        RectF rectF = new RectF(left, top, scaledWidth + left, scaledHeight + top);
        // Same config as the capture, so transparent areas stay transparent in the overlay.
        Bitmap square = Bitmap.createBitmap(1000, 1000, layer.getConfig());
        new Canvas(square).drawBitmap(layer, null, rectF, null);
        return square;
    }


    /**
     * Writes the bitmap as PNG to the fixed overlay path and returns that path even if the write
     * failed.
     */
    private String saveBitmp(Bitmap bitmap) {
        String path = createTempBitmap();
        try (FileOutputStream outputStream = new FileOutputStream(path)) {
            // PNG keeps the alpha channel, so only the stickers cover the video in ffmpeg's
            // overlay.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return path;
    }

    /**
     * Creates the overlay folder if needed and returns a fixed file name, so each export
     * overwrites the previous capture.
     */
    private String createTempBitmap() {
        if (!SPSFileUtils.TEMP_DIRECTORY_OVERLAY.exists()) {
            SPSFileUtils.TEMP_DIRECTORY_OVERLAY.mkdirs();
        }
        return SPSFileUtils.TEMP_DIRECTORY_OVERLAY.getAbsolutePath() + "/temp_overlay.png";
    }

    /**
     * Builds and runs the ffmpeg command. Input 0 is the concat list at frameRate frames per second, input
     * 1 the blank overlay, and input 2 the captured sticker layer. Both overlays are looped still
     * images, so -t is what ends the output.
     */
    public void executeVideo(String concatListPath) {
        StringBuilder commandBuilder;
        // The sticker capture is taken first, so it reflects the stickers at the moment the export
        // runs.
        String overlayPath = loadProgress();
        // Same arithmetic as showNextFrame: frameRate is frames / (images * seconds) and the duration is
        // frames / frameRate rounded. For example, 60 frames with 3 images gives frameRate = 10 and a duration of 6
        // seconds.
        double frameRate = frameImages.size() / (SPSUtils.sourceImagesWithEditedImgs.size() * seconds);
        int durationSeconds = (int) Math.round(((double) frameImages.size()) / frameRate);
        // The export asked for is under way now; a later rebuild of the frames (a new transition
        // after a failed encode) must not start another one by itself.
        isExportStarted = false;
        // Creates the frame folder if missing; the concat list was already written from its
        // contents.
        if (!SPSFileUtils.TEMP_IMAGE_DIRECTORY.exists()) {
            SPSFileUtils.TEMP_IMAGE_DIRECTORY.mkdirs();
        }
        // A new output name on each call, built from the current time.
        String externalOutputFileName = getExternalOutputFileName();
        // Returns the existing overlay.png path, or copies it from assets if the worker from
        // onCreate has not made it.
        String blankOverlay = blankOverlay();
        File defaultTrack = new File(SPSFileUtils.DIRECTORY_AUDIO, "temp.mp3");
        File chosenTrack = new File(SPSFileUtils.TEMP_DIRECTORY_AUDIO, "Video_music.mp3");
        commandBuilder = new StringBuilder();
        // -y lets ffmpeg overwrite an existing output file without asking.
        commandBuilder.append("-y ");
        commandBuilder.append("-r ");
        // The double is appended as Java prints it, so a rate of 10 becomes 10.0 in the command.
        commandBuilder.append(frameRate);
        commandBuilder.append(" -f ");
        commandBuilder.append("concat ");
        // -safe 0 lets the concat list use absolute paths.
        commandBuilder.append("-safe ");
        commandBuilder.append("0 ");
        commandBuilder.append("-i ");
        commandBuilder.append(concatListPath);
        // -loop 1 repeats the still image as a video stream; input 1 is given the same rate as the
        // frames.
        commandBuilder.append(" -loop 1 -r " + frameRate + " -i ");
        commandBuilder.append(blankOverlay);
        commandBuilder.append(" -loop 1 -i ");
        commandBuilder.append(overlayPath);
        // Filter graph: amovie reads the chosen or default track as audio, loop=0 repeats it
        // without end, and asetpts renumbers timestamps so the repeats run on; the result is
        // labelled [a]. Input 1 is scaled to 1000x1000 and laid over the frames, and the sticker
        // layer is laid over that.
        commandBuilder.append(" -filter_complex amovie=" + (chosenTrack.exists() ? chosenTrack.getAbsolutePath() : defaultTrack.getAbsolutePath()) + ":loop=0,asetpts=N/SR/TB[a];[1:v]scale=1000:1000[ovr];[0:v][ovr]overlay=0:0[ovr2];[ovr2][2:v]overlay=0:0");
        commandBuilder.append(" -strict ");
        commandBuilder.append("experimental ");
        // Maps video from input 0 and the looping audio label [a]; the audio is encoded as AAC.
        commandBuilder.append("-map 0:v -map [a] -c:v copy -c:a aac");
        // Caps the output at durationSeconds, since the looped overlays and audio have no end of
        // their own.
        commandBuilder.append(" -t ");

        commandBuilder.append(durationSeconds);
        commandBuilder.append(" -c:v ");
        commandBuilder.append("libx264 ");
        commandBuilder.append("-preset ultrafast ");
        // yuv420p is the pixel format most players accept for H.264.
        commandBuilder.append("-pix_fmt ");
        commandBuilder.append("yuv420p ");
        commandBuilder.append(externalOutputFileName);

        Log.e("sadsajdhsajdsa", " === " + commandBuilder.toString());
        // The export task is given the duration and output path along with the command, and runs
        // on its own thread.
        new Thread(new MagicExportTaskSPS(this, durationSeconds, commandBuilder, externalOutputFileName)).start();

    }

    /**
     * Builds FX_Video_Maker_<timestamp>.mp4 in the output folder. The pattern uses a 12-hour hour
     * followed by an AM/PM marker.
     */
    private String getExternalOutputFileName() {
        String timestamp = new SimpleDateFormat("yyyyMMddhhmmssa", Locale.getDefault()).format(Calendar.getInstance().getTime());
        String externalDirectoryPath = getExternalDirectoryPath();
        return externalDirectoryPath + "FX_Video_Maker_" + timestamp + ".mp4";
    }

    private String getExternalDirectoryPath() {
        File file = SPSFileUtils.OUTPUT_DIRECTORY1;
        if (!file.exists()) {
            file.mkdirs();
        }
        // The trailing separator lets the caller append the file name directly.
        return file.getAbsolutePath() + File.separator;
    }

    /**
     * Returns the folder for a photo pair, creating it and its parent as needed: pair 7 maps to
     * IMG_007. An existing folder is reused and its frames overwritten as new ones are written.
     */
    private File getFrameDir(int pairIndex) {
        if (!SPSFileUtils.TEMP_IMAGE_DIRECTORY.exists()) {
            SPSFileUtils.TEMP_IMAGE_DIRECTORY.mkdirs();
        }
        File file = new File(SPSFileUtils.TEMP_IMAGE_DIRECTORY, String.format("IMG_%03d", pairIndex));
        if (!file.exists()) {
            file.mkdirs();
        }
        return file;
    }

    /**
     * Decodes a photo and turns it upright from its EXIF orientation. Returns null if reading the
     * EXIF data throws.
     */
    private Bitmap loadOrientedBitmap(String path) {
        Bitmap bitmap;
        BitmapFactory.Options options = new BitmapFactory.Options();
        int orientation = 1;
        // The first pass reads only the dimensions into options; the second decode loads the
        // pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        Bitmap decoded = BitmapFactory.decodeFile(path, new BitmapFactory.Options());
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // EXIF orientation 3, 6 and 8 mean the stored image must turn 180, 90 and 270 degrees
            // clockwise to display; every other value, the mirrored ones included, is drawn
            // unrotated.
            String attribute = exifInterface.getAttribute("Orientation");
            if (attribute != null) {
                orientation = Integer.parseInt(attribute);
            }
            int degrees = 0;
            if (orientation == 8) {
                degrees = 270;
            } else if (orientation == 3) {
                degrees = 180;
            } else if (orientation == 6) {
                degrees = 90;
            }
            Matrix matrix = new Matrix();
            // Rotates about the centre; createBitmap shifts the result so it starts at 0,0, giving
            // a 4000x3000 photo with orientation 6 a 3000x4000 result.
            matrix.setRotate((float) degrees, ((float) decoded.getWidth()) / 2.0f, ((float) decoded.getHeight()) / 2.0f);
            // outWidth and outHeight come from the bounds pass and equal the decoded size, so the
            // whole image is used.
            bitmap = Bitmap.createBitmap(decoded, 0, 0, options.outWidth, options.outHeight, matrix, true);
        } catch (IOException e) {
            e.printStackTrace();
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Cover-fits into targetWidth x targetHeight by scaling with the larger ratio, cropping the overflowing side
     * equally. For example, 800x600 into 1000x1000 scales by 1.667 to 1333x1000 with left -166.7.
     * When the size already matches, the same object is returned.
     */
    private Bitmap fitBitmapCenter(Bitmap bitmap, int targetWidth, int targetHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width == targetWidth && height == targetHeight) {
            return bitmap;
        }
        float max = Math.max(((float) targetWidth) / ((float) width), ((float) targetHeight) / ((float) height));
        float scaledWidth = ((float) width) * max;
        float scaledHeight = max * ((float) height);
        float left = (((float) targetWidth) - scaledWidth) / 2.0f;
        float top = (((float) targetHeight) - scaledHeight) / 2.0f;
        RectF rectF = new RectF(left, top, scaledWidth + left, scaledHeight + top);
        // The result keeps the source's config; cover scaling leaves no empty area in it.
        Bitmap result = Bitmap.createBitmap(targetWidth, targetHeight, bitmap.getConfig());
        new Canvas(result).drawBitmap(bitmap, null, rectF, null);
        return result;
    }

    /**
     * Builds one 1000x1000 slide: a blurred, cover-fitted copy fills the frame and the whole
     * photo, letterboxed, is drawn sharp on top. Example: an 800x600 photo gets a blurred
     * 1333x1000 crop behind a sharp 1000x750 band at top 125.
     */
    private Bitmap composeBlurredFrame(Bitmap original, Bitmap fitted, int width, int height, float xOffsetScale, float yShift) {
        // A mutable copy, so the caller can recycle fitted and the blur can work in place.
        Bitmap copy = fitted.copy(fitted.getConfig(), true);
        // With inPlace true stackBlur returns the same copy, so this canvas draws on copy.
        Canvas canvas = new Canvas(stackBlur(copy, 25, true));
        Paint paint = new Paint();
        // The letterboxed layer is transparent outside the photo, so the blur shows through in the
        // bars.
        canvas.drawBitmap(drawScaledCentered(original, width, height, xOffsetScale, yShift), 0.0f, 0.0f, paint);
        paint.setColor(-1996488705);
        paint.setStrokeWidth(120.0f);
        paint.setTextSize(120.0f);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        return copy;
    }

    // Stack blur: a horizontal pass into the channel arrays, then a vertical pass back into the pixels.
    private Bitmap stackBlur(Bitmap bitmap, int radius, boolean inPlace) {
        // Blurs red, green and blue with a tent-weighted window of 2 * radius + 1 pixels in each
        // direction; alpha is left as it was. inPlace decides whether the caller's bitmap or a
        // copy is changed.
        Bitmap result;
        if (inPlace) {
            result = bitmap;
        } else {
            result = bitmap.copy(bitmap.getConfig(), true);
        }
        // A radius below 1 returns null.
        if (radius < 1) {
            return null;
        }
        int width = result.getWidth();
        int height = result.getHeight();
        int pixelCount = width * height;
        int[] pixels = new int[pixelCount];
        result.getPixels(pixels, 0, width, 0, 0, width, height);
        int widthMax = width - 1;
        int heightMax = height - 1;
        // Window length; radius 25 gives 51 taps.
        int div = radius + radius + 1;
        int[] red = new int[pixelCount];
        int[] green = new int[pixelCount];
        int[] blue = new int[pixelCount];
        // Per column, then per row, the index of the pixel entering the window; filled on the
        // first row or column and reused after.
        int[] minIndex = new int[Math.max(width, height)];
        // radius + 1, the centre weight. The tent weights 1, 2, ..., r+1, ..., 2, 1 sum to
        // (r+1)^2, which is 676 for radius 25.
        int divSum = div + 1 >> 1;
        int divSumSquared = divSum * divSum;
        int divTableLength = divSumSquared * 256;
        // Lookup that turns a weighted sum into an average: entry n is n / 676. A channel sum is
        // at most 255 * 676, so 676 * 256 entries cover every sum, and an all-255 window reads
        // back 255.
        int[] divTable = new int[divTableLength];
        for (int index = 0; index < divTableLength; index++) {
            divTable[index] = index / divSumSquared;
        }
        // Ring buffer of the window's RGB values, one entry per tap.
        int[][] stack = (int[][]) Array.newInstance(int.class, div, 3);
        int radiusPlusOne = radius + 1;
        int y = 0;
        int pixelIndex = 0;
        int rowOffset = 0;
        // Horizontal pass: each row's blurred channels go into red, green and blue.
        while (y < height) {
            int redSum = 0;
            int greenSum = 0;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            for (int offset = -radius; offset <= radius; offset++) {
                // Taps beyond the row ends repeat the edge pixel: offsets below 0 read x = 0 and
                // those past widthMax read the last pixel.
                int pixel = pixels[Math.min(widthMax, Math.max(offset, 0)) + pixelIndex];
                int[] entry = stack[offset + radius];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                // Weight falls from radius + 1 at the centre to 1 at the window edges.
                int weight = radiusPlusOne - Math.abs(offset);
                redSum += entry[0] * weight;
                greenSum += entry[1] * weight;
                blueSum += weight * entry[2];
                // outSum holds the left half and the centre, inSum the right half; sliding moves
                // one value from in to out each step, so the tent sum updates in constant time.
                if (offset > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
            }
            int stackPointer = radius;
            for (int x = 0; x < width; x++) {
                red[pixelIndex] = divTable[redSum];
                green[pixelIndex] = divTable[greenSum];
                blue[pixelIndex] = divTable[blueSum];
                // Slide by one: drop the left half's contribution, then replace the oldest ring
                // entry with the pixel entering on the right.
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                if (y == 0) {
                    // Entering pixel index for column x, clamped to the last column: with width
                    // 1000, x = 980 gives min(1006, 999) = 999.
                    minIndex[x] = Math.min(x + radius + 1, widthMax);
                }
                // rowOffset and pixelIndex both start each row at y * width, so this reads the
                // entering pixel from the same row.
                int pixel = pixels[minIndex[x] + rowOffset];
                entry[0] = (pixel & 0xff0000) >> 16;
                entry[1] = (pixel & 0xff00) >> 8;
                entry[2] = pixel & 0xff;
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                // Advances the ring; the entry now at the centre moves from the right half's sum
                // to the left half's.
                stackPointer++;
                stackPointer %= div;
                int[] next = stack[stackPointer % div];
                redOutSum += next[0];
                greenOutSum += next[1];
                blueOutSum += next[2];
                redInSum -= next[0];
                greenInSum -= next[1];
                blueInSum -= next[2];
                pixelIndex++;
            }
            y++;
            rowOffset += width;
        }
        // Vertical pass over the horizontal results, writing back into pixels.
        for (int x = 0; x < width; x++) {
            int offset = -radius;
            int blueSum = 0;
            int redOutSum = 0;
            int greenOutSum = 0;
            int blueOutSum = 0;
            int redInSum = 0;
            int greenInSum = 0;
            int blueInSum = 0;
            int columnOffset = offset * width;
            int redSum = 0;
            int greenSum = 0;
            for (; offset <= radius; offset++) {
                // Negative offsets clamp to row 0, so taps above the top repeat the first row.
                int index = Math.max(0, columnOffset) + x;
                int[] entry = stack[offset + radius];
                entry[0] = red[index];
                entry[1] = green[index];
                entry[2] = blue[index];
                int weight = radiusPlusOne - Math.abs(offset);
                redSum = red[index] * weight + redSum;
                greenSum = green[index] * weight + greenSum;
                blueSum = blue[index] * weight + blueSum;
                if (offset > 0) {
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                } else {
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                }
                // columnOffset stops advancing once offset reaches heightMax, so on an image
                // shorter than the radius the lower taps repeat the last row reached.
                if (offset < heightMax) {
                    columnOffset += width;
                }
            }
            int stackPointer = radius;
            int index = x;
            for (int row = 0; row < height; row++) {
                // Keeps the original alpha byte and replaces only the red, green and blue bytes.
                pixels[index] = pixels[index] & ~0xffffff | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
                redSum -= redOutSum;
                greenSum -= greenOutSum;
                blueSum -= blueOutSum;
                int[] entry = stack[(stackPointer - radius + div) % div];
                redOutSum -= entry[0];
                greenOutSum -= entry[1];
                blueOutSum -= entry[2];
                if (x == 0) {
                    // Stores the entering row already multiplied by width, clamped to the last
                    // row.
                    minIndex[row] = Math.min(row + radiusPlusOne, heightMax) * width;
                }
                int source = minIndex[row] + x;
                entry[0] = red[source];
                entry[1] = green[source];
                entry[2] = blue[source];
                redInSum += entry[0];
                greenInSum += entry[1];
                blueInSum += entry[2];
                redSum += redInSum;
                greenSum += greenInSum;
                blueSum += blueInSum;
                stackPointer++;
                stackPointer %= div;
                int[] next = stack[stackPointer];
                redOutSum += next[0];
                greenOutSum += next[1];
                blueOutSum += next[2];
                redInSum -= next[0];
                greenInSum -= next[1];
                blueInSum -= next[2];
                index += width;
            }
        }
        // Writes the blurred pixels back into result, which is the input itself when inPlace is
        // true.
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    /**
     * Letterboxes the bitmap into a width x height frame. It fits to width first and, if that makes the
     * image too tall, fits to height instead. At 1000x1000, an 800x600 image scales by 1.25 to
     * 1000x750 with top 125. A 600x800 image would be 1333 tall, so it scales by height to
     * 750x1000 with left 125. Uncovered areas stay transparent. xOffsetScale scales the horizontal offset and
     * yShift shifts the image down; callers pass 1 and 0, which keep it centred.
     */
    private Bitmap drawScaledCentered(Bitmap bitmap, int width, int height, float xOffsetScale, float yShift) {
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float bitmapWidth = (float) bitmap.getWidth();
        float bitmapHeight = (float) bitmap.getHeight();
        Canvas canvas = new Canvas(result);
        float w = (float) width;
        float scale = w / bitmapWidth;
        float h = (float) height;
        float scaleHeight = h / bitmapHeight;
        // Fits to width first; top is the vertical margin that leaves.
        float top = (h - bitmapHeight * scale) / 2.0f;
        float left = 0.0f;
        // A negative top means the width fit is too tall, so the image is fitted to height and
        // centred horizontally instead.
        if (top < 0.0f) {
            left = (w - bitmapWidth * scaleHeight) / 2.0f;
            scale = scaleHeight;
            top = 0.0f;
        }
        Matrix matrix = new Matrix();
        matrix.postTranslate(left * xOffsetScale, top + yShift);
        // preScale after postTranslate applies the scale first and the translation second, so left
        // and top are in output pixels.
        matrix.preScale(scale, scale);
        Paint paint = new Paint();
        // Bilinear filtering smooths the scaled photo.
        paint.setFilterBitmap(true);
        canvas.drawBitmap(bitmap, matrix, paint);
        return result;
    }

    private void setupPaint() {
        Paint paint = new Paint();
        paint.setTextSize(50.0f);
        paint.setColor(Color.RED);
    }

    /**
     * Mask builders: each returns an opaque black shape on transparent that grows with frameIndex,
     * and createImages erases the outgoing slide wherever it is black. This plus has arms of
     * half-width w/(2*gridSize)*frameIndex, so at frameIndex == gridSize the arms are frame-wide and cover
     * everything.
     */
    private Bitmap createPlusFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        // Arms widen by w / (2 * gridSize) per frame on each side of the centre line; at
        // frameIndex 0 the plus has no area.
        float armHalfWidth = ((float) width) / (ShapeConstants.gridSize * 2.0f) * ((float) frameIndex);
        float armHalfHeight = ((float) height) / (ShapeConstants.gridSize * 2.0f) * ((float) frameIndex);
        Path path = new Path();
        float centerX = ((float) width) / 2.0f;
        float armRight = centerX + armHalfWidth;
        // Traced clockwise from the top of the right arm edge, the path outlines the whole plus as
        // one twelve-cornered polygon.
        path.moveTo(armRight, 0.0f);
        float centerY = ((float) height) / 2.0f;
        float armTop = centerY - armHalfHeight;
        path.lineTo(armRight, armTop);
        path.lineTo((float) width, armTop);
        float armBottom = centerY + armHalfHeight;
        path.lineTo((float) width, armBottom);
        path.lineTo(armRight, armBottom);
        path.lineTo(armRight, (float) height);
        float armLeft = centerX - armHalfWidth;
        path.lineTo(armLeft, (float) height);
        path.lineTo(armLeft, armTop);
        path.lineTo(0.0f, armTop);
        path.lineTo(0.0f, armBottom);
        path.lineTo(armLeft, armBottom);
        path.lineTo(armLeft, 0.0f);
        path.close();
        canvas.drawPath(path, paint);
        setupPaint();
        return mask;
    }

    /**
     * Two cubic curves between the bottom-left and top-right corners, bulging apart by the step. width
     * / gridSize is integer division, so the step is truncated before being multiplied by frameIndex.
     */
    private Bitmap createLeafFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float bulgeX = width / ShapeConstants.gridSize * frameIndex;
        float bulgeY = height / ShapeConstants.gridSize * frameIndex;
        Canvas canvas = new Canvas(mask);
        Path path = new Path();
        path.moveTo(0.0f, (float) height);
        float centerX = ((float) width) / 2.0f;
        float centerY = ((float) height) / 2.0f;
        // Each curve's first control point sits on its start point, so it bends only toward its
        // second control point, centre minus or plus the step. At frameIndex 0 both curves lie on
        // the diagonal and enclose nothing.
        path.cubicTo(0.0f, (float) height, centerX - bulgeX, centerY - bulgeY, (float) width, 0.0f);
        path.cubicTo((float) width, 0.0f, centerX + bulgeX, centerY + bulgeY, 0.0f, (float) height);
        path.close();
        canvas.drawPath(path, paint);
        setupPaint();
        return mask;
    }

    /**
     * Inverse mask: the canvas is filled black, then a transparent circle is cleared with SRC_OUT.
     * The circle shrinks by radius/gridSize each frame, so the black border closes inward and
     * covers everything at frameIndex == gridSize.
     */
    private Bitmap createRingFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        float radius = ShapeConstants.diagonalRadius(width * 2, height * 2);
        float shrink = (radius / ShapeConstants.gridSize) * ((float) frameIndex);
        paint.setColor(Color.BLACK);
        // Fills everything black first; the hole is then cleared inside the circle.
        canvas.drawColor(Color.BLACK);
        paint.setColor(Color.TRANSPARENT);
        // SRC_OUT keeps the source only where the destination is empty; the destination is fully
        // opaque, so the result inside the circle is fully transparent.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawCircle(((float) width) / 2.0f, ((float) height) / 2.0f, radius - shrink, paint);
        setupPaint();
        return mask;
    }

    /**
     * The radius grows by diagonal/21 each frame rather than by gridSize. At 1000x1000 that is
     * about 67.3 px a frame, reaching the 1414 px diagonal at frameIndex = 21.
     */
    private Bitmap createBottomLeftCircleFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(mask).drawCircle(0.0f, (float) height, (float) Math.sqrt(width * width + height * height) / 21.0f * frameIndex, paint);
        setupPaint();
        return mask;
    }

    /**
     * Circle at the centre whose radius grows from 0 at frameIndex 0 to
     * ShapeConstants.diagonalRadius(2w, 2h) at frameIndex == gridSize.
     */
    private Bitmap createCenterCircleFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(mask).drawCircle(((float) width) / 2.0f, ((float) height) / 2.0f,
                ShapeConstants.diagonalRadius(width * 2, height * 2) / ShapeConstants.gridSize * frameIndex, paint);
        setupPaint();
        return mask;
    }

    /**
     * Circle centred on the bottom-right corner; its radius reaches the diagonal and covers the
     * frame at frameIndex == gridSize.
     */
    private Bitmap createBottomRightCircleFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        // The step is the full diagonal over gridSize: at 1000x1000 the diagonal is about 1414 px,
        // which the radius reaches at gridSize, just covering the opposite corner.
        float radiusStep = ((float) Math.sqrt((width * width) + (height * height))) / ShapeConstants.gridSize;
        canvas.drawCircle((float) width, (float) height, radiusStep * ((float) frameIndex), paint);
        setupPaint();
        return mask;
    }

    /**
     * Half-diagonals are w/gridSize*frameIndex and h/gridSize*frameIndex. At frameIndex == gridSize they equal w and h,
     * which is exactly when the diamond's edges pass through the frame corners.
     */
    private Bitmap createDiamondFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Path path = new Path();
        // Half-diagonals grow from the centre; at frameIndex 0 all four points coincide and
        // nothing is drawn.
        float halfDiagonalX = (((float) width) / ShapeConstants.gridSize) * ((float) frameIndex);
        float halfDiagonalY = (((float) height) / ShapeConstants.gridSize) * ((float) frameIndex);
        float centerX = ((float) width) / 2.0f;
        float centerY = ((float) height) / 2.0f;
        float top = centerY - halfDiagonalY;
        path.moveTo(centerX, top);
        path.lineTo(centerX + halfDiagonalX, centerY);
        path.lineTo(centerX, centerY + halfDiagonalY);
        path.lineTo(centerX - halfDiagonalX, centerY);
        path.lineTo(centerX, top);
        path.close();
        canvas.drawPath(path, paint);
        return mask;
    }

    /**
     * Inverse of createDiamondFrame: a black fill with a transparent diamond cut out. At frameIndex = 0
     * the diamond covers the whole frame, so nothing is erased. It shrinks to a point at gridSize.
     */
    private Bitmap createDiamondHoleFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setColor(Color.TRANSPARENT);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        canvas.drawColor(Color.BLACK);
        Path path = new Path();
        float w = (float) width;
        // Shrinks rather than grows: at frameIndex 0 the half-diagonal is the full width, and at
        // gridSize it is 0.
        float halfDiagonalX = w - (((float) width) / ShapeConstants.gridSize) * ((float) frameIndex);
        float h = (float) height;
        float halfDiagonalY = h - (h / ShapeConstants.gridSize) * ((float) frameIndex);
        float centerX = w / 2.0f;
        float centerY = h / 2.0f;
        float top = centerY - halfDiagonalY;
        path.moveTo(centerX, top);
        path.lineTo(centerX + halfDiagonalX, centerY);
        path.lineTo(centerX, centerY + halfDiagonalY);
        path.lineTo(centerX - halfDiagonalX, centerY);
        path.lineTo(centerX, top);
        path.close();
        paint.setColor(Color.TRANSPARENT);
        // Cleared with SRC_OUT as in createRingFrame, leaving black only outside the diamond.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OUT));
        canvas.drawPath(path, paint);
        setupPaint();
        return mask;
    }

    /**
     * Four ellipses centred on the midpoints of the edges, each spanning its whole edge and
     * reaching inward by w / (2 * gridSize) or h / (2 * gridSize) per frame; at gridSize they
     * reach the centre lines. They draw with ShapeConstants.ovalPaint rather than a local paint.
     */
    private Bitmap createFourOvalsFrame(int width, int height, int frameIndex) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        float ovalHalfHeight = ((float) height) / (ShapeConstants.gridSize * 2.0f) * ((float) frameIndex);
        float ovalHalfWidth = ((float) width) / (ShapeConstants.gridSize * 2.0f) * ((float) frameIndex);
        // Left ellipse: x runs from -halfWidth to +halfWidth, so only its right half falls inside
        // the frame.
        RectF leftOval = new RectF(-ovalHalfWidth, 0.0f, ovalHalfWidth, (float) height);
        RectF topOval = new RectF(0.0f, -ovalHalfHeight, (float) width, ovalHalfHeight);
        float w = (float) width;
        RectF rightOval = new RectF(w - ovalHalfWidth, 0.0f, w + ovalHalfWidth, (float) height);
        RectF bottomOval = new RectF(0.0f, ((float) height) - ovalHalfHeight, w, ((float) height) + ovalHalfHeight);
        canvas.drawOval(leftOval, ShapeConstants.ovalPaint);
        canvas.drawOval(topOval, ShapeConstants.ovalPaint);
        canvas.drawOval(rightOval, ShapeConstants.ovalPaint);
        canvas.drawOval(bottomOval, ShapeConstants.ovalPaint);
        setupPaint();
        return mask;
    }

    /**
     * Two diagonal bands forming an X, one along each diagonal. Each band's ends span bandWidth
     * along the top and bottom edges and bandHeight along the sides, reaching half the frame at
     * gridSize.
     */
    private Bitmap createHourglassFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        float w = (float) width;
        float progress = (float) frameIndex;
        float bandWidth = w / (ShapeConstants.gridSize * 2.0f) * progress;
        float h = (float) height;
        float bandHeight = h / (ShapeConstants.gridSize * 2.0f) * progress;
        Path path = new Path();
        // First band, traced from the left edge round the top-left corner to the bottom-right
        // corner and back.
        path.moveTo(0.0f, bandHeight);
        path.lineTo(0.0f, 0.0f);
        path.lineTo(bandWidth, 0.0f);
        float lowerEdge = h - bandHeight;
        path.lineTo(w, lowerEdge);
        path.lineTo(w, h);
        float rightEdge = w - bandWidth;
        path.lineTo(rightEdge, h);
        path.lineTo(0.0f, bandHeight);
        path.close();
        // Second band, the mirror image from the top-right corner to the bottom-left.
        path.moveTo(rightEdge, 0.0f);
        path.lineTo(w, 0.0f);
        path.lineTo(w, bandHeight);
        path.lineTo(bandWidth, h);
        path.lineTo(0.0f, h);
        path.lineTo(0.0f, lowerEdge);
        path.lineTo(rightEdge, 0.0f);
        path.close();
        canvas.drawPath(path, paint);
        return mask;
    }

    /**
     * A vertical band centred in the frame whose sides pinch in: bandWidth either side of the
     * centre at the top and bottom edges, half that between one sixth and five sixths of the
     * height.
     */
    private Bitmap createHexagonFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeCap(Paint.Cap.BUTT);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // Grows by width / gridSize per frame on each side, so at gridSize the edge span reaches
        // from -w/2 to 1.5w.
        float bandWidth = width / ShapeConstants.gridSize * frameIndex;
        Canvas canvas = new Canvas(mask);
        Path path = new Path();
        // Integer division: an odd width centres half a pixel to the left.
        float centerX = width / 2;
        path.moveTo(centerX, 0.0f);
        float left = centerX - bandWidth;
        path.lineTo(left, 0.0f);
        float halfBand = bandWidth / 2.0f;
        float innerLeft = centerX - halfBand;
        // Integer sixth: at a height of 1000 the bends sit at 166 and 834.
        int sixth = height / 6;
        float upper = sixth;
        path.lineTo(innerLeft, upper);
        float lower = height - sixth;
        path.lineTo(innerLeft, lower);
        float bottom = height;
        path.lineTo(left, bottom);
        float right = bandWidth + centerX;
        path.lineTo(right, bottom);
        float innerRight = centerX + halfBand;
        path.lineTo(innerRight, lower);
        path.lineTo(innerRight, upper);
        path.lineTo(right, 0.0f);
        path.lineTo(left, 0.0f);
        path.close();
        canvas.drawPath(path, paint);
        setupPaint();
        return mask;
    }

    /**
     * Four wedges starting at 90, 180, 270 and 360 degrees, each sweeping 90/gridSize degrees per
     * frame, so they close into a full disc at frameIndex == gridSize. Whether the disc reaches the
     * corners depends on ShapeConstants.diagonalRadius.
     */
    private Bitmap createPieFrame(int width, int height, int frameIndex) {
        float radius = ShapeConstants.diagonalRadius(width, height);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        RectF rectF = new RectF();
        float centerX = ((float) width) / 2.0f;
        float centerY = ((float) height) / 2.0f;
        rectF.set(centerX - radius, centerY - radius, centerX + radius, radius + centerY);
        // Each wedge sweeps 90 / gridSize degrees per frame. Angles run clockwise from three
        // o'clock, so the wedges start at six, nine, twelve and three o'clock and all turn the
        // same way.
        float sweep = ((float) frameIndex) * (90.0f / ShapeConstants.gridSize);
        // useCenter true draws a pie wedge from the centre rather than a chord.
        canvas.drawArc(rectF, 90.0f, sweep, true, paint);
        canvas.drawArc(rectF, 180.0f, sweep, true, paint);
        canvas.drawArc(rectF, 270.0f, sweep, true, paint);
        canvas.drawArc(rectF, 360.0f, sweep, true, paint);
        setupPaint();
        return mask;
    }

    /**
     * Accumulates state. Each call marks one more unmarked cell, at random, in every column of
     * ShapeConstants.gridCells, then draws every marked cell; frameIndex is ignored. Only
     * ShapeConstants.initialize() resets the grid, so frames must be drawn in order, once per
     * frame. Calling more times than a column has cells leaves nothing to pick, and the retry loop
     * cannot end.
     */
    private Bitmap createRandomTilesFrame(int width, int height, int frameIndex) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Cell size comes from gridSize, while the column and row counts come from gridCells.
        float cellWidth = width / ShapeConstants.gridSize;
        float cellHeight = height / ShapeConstants.gridSize;
        // Every call adds one cell per column, so after k calls each column has k marked cells.
        for (int column = 0; column < ShapeConstants.gridCells.length; column++) {
            int pick = ShapeConstants.random.nextInt(ShapeConstants.gridCells[column].length);
            while (ShapeConstants.gridCells[column][pick] == 1) {
                pick = ShapeConstants.random.nextInt(ShapeConstants.gridCells[column].length);
            }
            ShapeConstants.gridCells[column][pick] = 1;
            for (int row = 0; row < ShapeConstants.gridCells[column].length; row++) {
                if (ShapeConstants.gridCells[column][row] == 1) {
                    float x = (float) column;
                    float y = (float) row;
                    // Zero corner radii make these plain rectangles.
                    canvas.drawRoundRect(new RectF(x * cellWidth, y * cellHeight, (x + 1.0f) * cellWidth, (y + 1.0f) * cellHeight), 0.0f, 0.0f, paint);
                }
            }
        }
        setupPaint();
        return mask;
    }

    /**
     * A band along the top-right to bottom-left diagonal. Its ends cover stepX along the top and
     * bottom edges and stepY along the sides; at gridSize the six points reach the four corners
     * and the band is the whole frame.
     */
    private Bitmap createSlantFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        float stepX = ((float) width) / ShapeConstants.gridSize * ((float) frameIndex);
        float stepY = ((float) height) / ShapeConstants.gridSize * ((float) frameIndex);
        Path path = new Path();
        float w = (float) width;
        // Traced from the top edge round the top-right corner, down to the bottom-left corner and
        // back up.
        path.moveTo(w - stepX, 0.0f);
        path.lineTo(w, 0.0f);
        path.lineTo(w, stepY);
        path.lineTo(stepX, (float) height);
        path.lineTo(0.0f, (float) height);
        path.lineTo(0.0f, ((float) height) - stepY);
        path.lineTo(w - stepX, 0.0f);
        path.close();
        canvas.drawPath(path, paint);
        return mask;
    }

    /**
     * Mirror of createSlantFrame along the top-left to bottom-right diagonal; it also fills the
     * frame at gridSize.
     */
    private Bitmap createMirrorSlantFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        float stepX = ((float) width) / ShapeConstants.gridSize * ((float) frameIndex);
        float stepY = ((float) height) / ShapeConstants.gridSize * ((float) frameIndex);
        Path path = new Path();
        // Traced from the left edge round the top-left corner to the bottom-right corner and back.
        path.moveTo(0.0f, stepY);
        path.lineTo(0.0f, 0.0f);
        path.lineTo(stepX, 0.0f);
        float w = (float) width;
        path.lineTo(w, ((float) height) - stepY);
        float h = (float) height;
        path.lineTo(w, h);
        path.lineTo(w - stepX, h);
        path.lineTo(0.0f, stepY);
        path.close();
        canvas.drawPath(path, paint);
        return mask;
    }

    /**
     * Centred rectangle that reaches the full frame at frameIndex == gridSize. The centre uses integer
     * division.
     */
    private Bitmap createCenterRectFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        float halfWidth = ((float) width) / (ShapeConstants.gridSize * 2.0f) * ((float) frameIndex);
        float halfHeight = ((float) height) / (ShapeConstants.gridSize * 2.0f) * ((float) frameIndex);
        // Integer division: a width of 1001 centres at 500, not 500.5.
        float centerX = (float) (width / 2);
        float centerY = (float) (height / 2);
        // At frameIndex = gridSize / 2 the half-width is w / 4, so at 1000 px the rectangle spans
        // 250 to 750.
        new Canvas(mask).drawRect(new RectF(centerX - halfWidth, centerY - halfHeight, centerX + halfWidth, centerY + halfHeight), paint);
        return mask;
    }

    /**
     * Left and right bands of width bandWidth joined by top and bottom bands of height bandHeight. The open
     * subpaths are filled as if closed.
     */
    private Bitmap createGridLinesFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        // At gridSize the bands are half the frame wide and tall, so the four meet and cover it.
        float bandWidth = ((float) width) / (ShapeConstants.gridSize * 2.0f) * ((float) frameIndex);
        float bandHeight = ((float) height) / (ShapeConstants.gridSize * 2.0f) * ((float) frameIndex);
        Path path = new Path();
        // Left band, left open; the fill closes it back to its start.
        path.moveTo(0.0f, 0.0f);
        path.lineTo(0.0f, (float) height);
        path.lineTo(bandWidth, (float) height);
        path.lineTo(bandWidth, 0.0f);
        path.moveTo((float) width, (float) height);
        path.lineTo((float) width, 0.0f);
        float w = (float) width;
        path.lineTo(w - bandWidth, 0.0f);
        path.lineTo(w - bandWidth, (float) height);
        // Top band between the side bands; the bottom band follows.
        path.moveTo(bandWidth, bandHeight);
        path.lineTo(bandWidth, 0.0f);
        path.lineTo(w - bandWidth, 0.0f);
        path.lineTo(w - bandWidth, bandHeight);
        float h = (float) height;
        float lowerEdge = h - bandHeight;
        path.moveTo(bandWidth, lowerEdge);
        path.lineTo(bandWidth, h);
        path.lineTo(w - bandWidth, h);
        path.lineTo(w - bandWidth, lowerEdge);
        canvas.drawPath(path, paint);
        return mask;
    }

    /**
     * Ten strips of h/10 each (100 px at 1000), each filled from its top by frameIndex/gridSize of its
     * height, so all strips close together at gridSize.
     */
    private Bitmap createHorizontalBarsFrame(int width, int height, int frameIndex) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Each strip is a tenth of the height whatever gridSize is.
        float stripHeight = ((float) height) / 10.0f;
        float filled = (((float) frameIndex) * stripHeight) / ShapeConstants.gridSize;
        for (int strip = 0; strip < 10; strip++) {
            float stripNumber = (float) strip;
            // Rect truncates to whole pixels: with height 1000, strip 3 starts at 300 and its
            // filled depth is cut to an integer.
            canvas.drawRect(new Rect(0, (int) (stripNumber * stripHeight), width, (int) ((stripNumber * stripHeight) + filled)), paint);
        }
        setupPaint();
        return mask;
    }

    /**
     * Ten columns of w/10 each, each filled from its left by frameIndex/gridSize of its width.
     */
    private Bitmap createVerticalBarsFrame(int width, int height, int frameIndex) {
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        // Each column is a tenth of the width.
        float columnWidth = ((float) width) / 10.0f;
        float filled = ((float) frameIndex) * (columnWidth / ShapeConstants.gridSize);
        for (int column = 0; column < 10; column++) {
            float left = column * columnWidth;
            // Fills from each column's left edge; at gridSize the fill equals the column width and
            // the columns join.
            canvas.drawRect(new Rect((int) left, 0, (int) (left + filled), height), paint);
        }
        setupPaint();
        return mask;
    }

    /**
     * Circle centred on the top-left corner; its radius reaches the diagonal at frameIndex == gridSize.
     */
    private Bitmap createTopLeftCircleFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(mask).drawCircle(0.0f, 0.0f, ((float) Math.sqrt((width * width) + (height * height))) / ShapeConstants.gridSize * ((float) frameIndex), paint);
        setupPaint();
        return mask;
    }

    /**
     * The top half fills from the left and reaches full width at frameIndex = gridSize/2. The bottom half
     * starts only once frameIndex is at least gridSize/2 + 0.5. It fills from the right in steps of
     * w/((gridSize-1)/2), counted in whole frames past the midpoint.
     */
    private Bitmap createHorizontalSlideFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        float halfGrid = ShapeConstants.gridSize / 2.0f;
        float w = (float) width;
        float progress = (float) frameIndex;
        float h = (float) height;
        float midY = h / 2.0f;
        // The top half grows by w / (gridSize / 2) per frame, so it already spans the width at
        // frameIndex = gridSize / 2; later frames draw past the right edge.
        canvas.drawRoundRect(new RectF(0.0f, 0.0f, w / (ShapeConstants.gridSize / 2.0f) * progress, midY), 0.0f, 0.0f, paint);
        // (int) truncates the frames past the midpoint, so the bottom half grows from the right in
        // whole-frame steps.
        if (progress >= 0.5f + halfGrid) {
            canvas.drawRoundRect(new RectF(w - (int) (progress - halfGrid) * (w / ((ShapeConstants.gridSize - 1) / 2.0f)), midY, w, h),
                    0.0f, 0.0f, paint);
        }
        return mask;
    }

    /**
     * Circle centred on the top-right corner; its radius reaches the diagonal at frameIndex == gridSize.
     */
    private Bitmap createTopRightCircleFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        new Canvas(mask).drawCircle((float) width, 0.0f, ((float) Math.sqrt((width * width) + (height * height))) / ShapeConstants.gridSize * ((float) frameIndex), paint);
        setupPaint();
        return mask;
    }

    /**
     * Four corner squares of w/(2*gridSize)*frameIndex by h/(2*gridSize)*frameIndex; they meet in the centre at
     * gridSize.
     */
    private Bitmap createCornerSquaresFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        // Each square grows by w / (2 * gridSize) across and h / (2 * gridSize) down per frame,
        // reaching half the frame at gridSize.
        float squareWidth = ((float) width) / (ShapeConstants.gridSize * 2.0f) * ((float) frameIndex);
        float squareHeight = ((float) height) / (ShapeConstants.gridSize * 2.0f) * ((float) frameIndex);
        Path path = new Path();
        path.moveTo(0.0f, 0.0f);
        path.lineTo(squareWidth, 0.0f);
        path.lineTo(squareWidth, squareHeight);
        path.lineTo(0.0f, squareHeight);
        path.lineTo(0.0f, 0.0f);
        path.close();
        float w = (float) width;
        path.moveTo(w, 0.0f);
        float innerRight = w - squareWidth;
        path.lineTo(innerRight, 0.0f);
        path.lineTo(innerRight, squareHeight);
        path.lineTo(w, squareHeight);
        path.lineTo(w, 0.0f);
        path.close();
        float h = (float) height;
        path.moveTo(w, h);
        path.lineTo(innerRight, h);
        float innerBottom = h - squareHeight;
        path.lineTo(innerRight, innerBottom);
        path.lineTo(w, innerBottom);
        path.lineTo(w, h);
        path.close();
        path.moveTo(0.0f, h);
        path.lineTo(squareWidth, h);
        path.lineTo(squareWidth, innerBottom);
        path.lineTo(0.0f, innerBottom);
        path.lineTo(0.0f, 0.0f);
        path.close();
        canvas.drawPath(path, paint);
        setupPaint();
        return mask;
    }

    /**
     * Four triangles, each from the centre to one corner and to a point sliding along the next
     * edge: along the bottom from the left, up the right side, along the top from the right and
     * down the left side. At gridSize each covers its quarter, so together they fill the frame.
     */
    private Bitmap createTriangleFanFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        float stepX = ((float) width) / ShapeConstants.gridSize * ((float) frameIndex);
        float stepY = ((float) height) / ShapeConstants.gridSize * ((float) frameIndex);
        Path path = new Path();
        float centerX = ((float) width) / 2.0f;
        float centerY = ((float) height) / 2.0f;
        // Every triangle starts at the centre, so they all fan out from the same point.
        path.moveTo(centerX, centerY);
        path.lineTo(0.0f, (float) height);
        path.lineTo(stepX, (float) height);
        path.close();
        path.moveTo(centerX, centerY);
        path.lineTo((float) width, (float) height);
        path.lineTo((float) width, ((float) height) - stepY);
        path.close();
        path.moveTo(centerX, centerY);
        path.lineTo((float) width, 0.0f);
        path.lineTo(((float) width) - stepX, 0.0f);
        path.close();
        path.moveTo(centerX, centerY);
        path.lineTo(0.0f, 0.0f);
        path.lineTo(0.0f, stepY);
        path.close();
        canvas.drawPath(path, paint);
        return mask;
    }

    /**
     * Top-left and bottom-right triangles with legs legX and legY. At gridSize each is half the frame
     * and together they cover it.
     */
    private Bitmap createCornerTrianglesFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        float legX = ((float) width) / ShapeConstants.gridSize * ((float) frameIndex);
        float legY = ((float) height) / ShapeConstants.gridSize * ((float) frameIndex);
        Path path = new Path();
        path.moveTo(0.0f, legY);
        path.lineTo(legX, 0.0f);
        path.lineTo(0.0f, 0.0f);
        path.close();
        path.moveTo(((float) width) - legX, (float) height);
        path.lineTo((float) width, ((float) height) - legY);
        path.lineTo((float) width, (float) height);
        path.close();
        canvas.drawPath(path, paint);
        return mask;
    }

    /**
     * Bottom-left and top-right corner triangles with legs legX and legY, the mirror of
     * createCornerTrianglesFrame; at gridSize each is half the frame and together they cover it.
     */
    private Bitmap createOppositeCornersFrame(int width, int height, int frameIndex) {
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(mask);
        float legX = ((float) width) / ShapeConstants.gridSize * ((float) frameIndex);
        float legY = ((float) height) / ShapeConstants.gridSize * ((float) frameIndex);
        Path path = new Path();
        path.moveTo(0.0f, ((float) height) - legY);
        path.lineTo(legX, (float) height);
        path.lineTo(0.0f, (float) height);
        path.close();
        path.moveTo(((float) width) - legX, 0.0f);
        path.lineTo((float) width, legY);
        path.lineTo((float) width, 0.0f);
        path.close();
        canvas.drawPath(path, paint);
        return mask;
    }

    /**
     * Returning from the gallery, the music picker or an ad: shows Next again if photos exist, and
     * always hides the export spinner.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Gives the ad helper this activity for its dialog.
        AdsGlobalClassEveryTimeSPS.setAdShowDialog(MagicSPSActivity.this);
        if (this.selectedImages.size() > 0) {
            this.imageNext.setVisibility(View.VISIBLE);
        }
        this.progressBarNext.setVisibility(View.INVISIBLE);
    }

    /**
     * Tab strip for the sticker pages, one icon per page. Tapping a tab pauses the preview with
     * the music muted, hides Next, opens the sticker pager at that page and rebinds so the
     * highlight moves.
     */
    public class TopTabEditAdapterSPS extends RecyclerTabLayoutSPS.AdapterSPS<TopTabEditAdapterSPS.ViewSPSHolder> {

        private final Context context;

        public TopTabEditAdapterSPS(ViewPager viewPager, Context context) {
            super(viewPager);
            this.context = context;
        }

        @NonNull
        @Override
        public ViewSPSHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ViewSPSHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.top_tab_view_sps, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull ViewSPSHolder viewSPSHolder, final int position) {
            // Icons in the same order as the pages and strings; a position outside 0 to 12 keeps
            // whatever icon the recycled holder had.
            switch (position) {
                case 0:
                    viewSPSHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.cat_sps));
                    break;
                case 1:
                    viewSPSHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.cheek_sps));
                    break;
                case 2:
                    viewSPSHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.diadem_sps));
                    break;
                case 3:
                    viewSPSHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.sps_emoij));
                    break;
                case 4:
                    viewSPSHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.sps_eye));
                    break;
                case 5:
                    viewSPSHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.giddy_sps));
                    break;
                case 6:
                    viewSPSHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.sps_glasses));
                    break;
                case 7:
                    viewSPSHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.heard_sps));
                    break;
                case 8:
                    viewSPSHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.muscle_sps));
                    break;
                case 9:
                    viewSPSHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.other_sps));
                    break;
                case 10:
                    viewSPSHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.tatoo_sps));
                    break;
                case 11:
                    viewSPSHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.text_sps));
                    break;
                case 12:
                    viewSPSHolder.imageView.setImageDrawable(context.getDrawable(R.drawable.sps_tie));
                    break;
            }
            // Only the tab matching the indicator position is drawn selected.
            viewSPSHolder.imageView.setSelected(position == getCurrentIndicatorPosition());
            viewSPSHolder.frame_main.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MagicSPSActivity.this.isFromStart = false;
                    MagicSPSActivity.this.isStopMediaPlayer = true;
                    MagicSPSActivity.this.pause();
                    Log.e("xcvkjcxn", "====>>>");

                    MagicSPSActivity.this.imageNext.setVisibility(View.GONE);
                    MagicSPSActivity.this.layoutStickerViewPager.setVisibility(View.VISIBLE);
                    MagicSPSActivity.this.textTitle.setText(MagicSPSActivity.this.strings[position]);
                    TopTabEditAdapterSPS.this.getViewPager().setCurrentItem(position);
                    // Rebinds all tabs so the selected state follows the new page.
                    TopTabEditAdapterSPS.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // Must match the pager's 13 pages.
            return 13;
        }

        /**
         * Holds the icon and the clickable frame of one tab.
         */
        public class ViewSPSHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            FrameLayout frame_main;

            public ViewSPSHolder(View view) {
                super(view);
                this.imageView = (ImageView) view.findViewById(R.id.image);
                frame_main = view.findViewById(R.id.frame_main);
            }
        }
    }
}
