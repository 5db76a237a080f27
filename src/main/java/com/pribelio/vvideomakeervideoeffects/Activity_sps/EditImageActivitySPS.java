/*
 * Runs a single-photo editing screen. It reads an image path from the launching intent, downscales
 * the image and turns it by its EXIF orientation on a worker thread, then hands it to the photo
 * editor view, whose GL surface renders effects. The tool strip opens either a panel (filter,
 * overlay, adjust, stickers, text) or a dialog or the doodle activity, and each returns a bitmap
 * that replaces the editor's image source; currentMode records the open tool so back presses can
 * unwind it. Saving flattens stickers into the image and writes the file. It then either writes
 * the edited path back into a shared list for the arrange flow or, after a rewarded-ad prompt,
 * moves on to the saved-photo screen. Several AsyncTasks share the editor view and the preview
 * lists, and showLoading blocks touches while they run.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.exifinterface.media.ExifInterface;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.adapters_sps.SPSEditingToolsAdapter;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.adapters_sps.SPSFilterViewAdapter;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.adapters_sps.StickerAdapterSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.FilterUtilsSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.MediaScannerSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSAppConstant;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSAssetUtils;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSFileSaveUtils;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSSystemUtil;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.dialogs_sps.BeautyDialogSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.dialogs_sps.MosaicDialogSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.addtext_sps.AddTextPropertiesSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.addtext_sps.SPSTextEditorDialogFragment;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.adjust_sps.AdjustAdapterSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.adjust_sps.SPSAdjustListener;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.crop_sps.SPSCropDialogFragment;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.doodle_sps.DoodleActivitySPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.doodle_sps.DoodleParamsSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.insta_sps.InstaDialogSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.splash_sps.SplashSPSDialog;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.DrawableStickerSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSBitmapStickerIcon;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSSticker;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSStickerView;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.SPSTextSticker;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.event_sps.DeleteIconEventSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.event_sps.EditTextIconEventSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.event_sps.SPSAlignHorizontallyEvent;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.event_sps.SPSFlipHorizontallyEvent;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.features_sps.sticker_sps.event_sps.ZoomIconSPSEvent;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.interfaces_sps.FilterSPSListener;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.photoeditor_sps.PhotoEditorViewSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.photoeditor_sps.PhotoSPSEditor;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.photoeditor_sps.SPSOnSaveBitmap;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.views_sps.RecyclerTabLayoutSPS;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.views_sps.ToolTypeSPS;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps.ImpSPSHelper;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.SPSadmobCloseEvent;
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.CircleProgressBarSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Implements the listener interface of each dialog and adapter it opens, so their results arrive
 * as direct calls on this activity; each result setter puts the returned bitmap into
 * mPhotoEditorView and sets currentMode back to NONE.
 */
public class EditImageActivitySPS extends AppCompatActivity implements View.OnClickListener,
        StickerAdapterSPS.OnClickStickerListenerSPS, SPSCropDialogFragment.OnCropPhotoSPS,
        InstaDialogSPS.SPSInstaSaveListener, SplashSPSDialog.SPSSplashDialogListener, BeautyDialogSPS.SPSOnBeautySave,
        MosaicDialogSPS.SPSMosaicDialogListener, SPSEditingToolsAdapter.OnItemSelectedSPS, FilterSPSListener, SPSAdjustListener {

    /**
     * Width and height of the GL render viewport. updateLayout writes them, and the splash task
     * writes them again just before it scales the current bitmap to this size.
     */
    public int bitmap_width;
    public int bitmap_height;
    /**
     * Request code for DoodleActivitySPS; onActivityResult matches it to restart this screen on
     * the doodled image.
     */
    public static final int REQ_CODE_DOODLE = 101;
    /**
     * Sets the intensity of the adjust model selected in mAdjustAdapter, as progress divided by
     * the bar's max.
     */
    private SeekBar adjustSeekBar;
    private SeekBar filterIntensity;
    private SeekBar overlayIntensity;
    /**
     * Visible only after a sticker is added or clicked; its progress goes straight to the current
     * sticker's setAlpha.
     */
    private SeekBar stickerAlpha;

    /**
     * Replaced by a fresh adapter on each ADJUST selection; the adjust slider reads its current
     * model.
     */
    private AdjustAdapterSPS mAdjustAdapter;
    /**
     * Built in onCreate over mPhotoEditorView; used for filter effects, adjust configs and sticker
     * flattening.
     */
    private PhotoSPSEditor mPhotoEditor;
    private ConstraintLayout filterLayout;
    private ConstraintLayout adjustLayout;
    private ConstraintLayout overlayLayout;
    private ConstraintLayout stickerLayout;
    private ConstraintLayout stickerLayoutMain;
    /**
     * Static, so other classes can reach the editor view; initViews reassigns it each time this
     * activity is created.
     */
    public static PhotoEditorViewSPS mPhotoEditorView;
    private RecyclerView mRvTools;
    private RecyclerView mRvFilters;
    private RecyclerView mRvOverlays;
    private RecyclerView mRvAdjust;
    private RelativeLayout loadingView;
    private RelativeLayout rlHeaderLayout;
    private RelativeLayout wrapPhotoView;

    private TextView edit;
    private ImageView compareAdjust;
    private ImageView compareFilter;
    private ImageView compareOverlay;
    private ImageView addNewText;
    private ImageView imageNext;

    private LinearLayout wrapStickerList;
    /**
     * Shown after a sticker is placed; onBackPressed uses its visibility to decide whether back
     * closes the whole sticker tool or only the list.
     */
    private LinearLayout addNewSticker;

    //path
    private String selectedPath;
    /**
     * Rotation from the int extra rotateImage, kept as text and passed unchanged to
     * SplashSPSDialog.
     */
    private String rotation;

    private SPSTextEditorDialogFragment textEditorDialogFragment;
    private SPSTextEditorDialogFragment.TextSPSEditor textEditor;
    /**
     * The open tool, which onBackPressed switches on. It becomes null only after the discard
     * dialog is confirmed, and from then on back presses do nothing.
     */
    private ToolTypeSPS currentMode = ToolTypeSPS.NONE;

    /**
     * Preview thumbnails for the filter and overlay panels. The load tasks fill them on a worker
     * thread, SPSFilterViewAdapter receives them on the main thread, and back clears them when the
     * panel closes.
     */
    private final List<Bitmap> lstBitmapWithFilter = new ArrayList<>();
    private final List<Bitmap> lstBitmapWithOverlay = new ArrayList<>();

    private final SPSEditingToolsAdapter mEditingToolsAdapter = new SPSEditingToolsAdapter(this);
    /**
     * Titles indexed by sticker page; they must stay in step with the 13 pager pages and the 13
     * tab icons.
     */
    private final String[] stickerCategoryTitles = new String[]{"Cat", "Cheek", "Diadem", "Emoji", "Eye", "Giddy", "Glasses", "Heard", "Muscle", "Other", "Tattoo", "Text", "Tie"};

    /**
     * Spinner that takes the place of imageNext while the save chain runs.
     */
    private ProgressBar progressBarNext;
    /**
     * From the isFromArrange extra, default false. When true, saving writes the result into
     * SPSUtils.sourceImagesWithEditedImgs at selectedPos instead of opening the saved-photo
     * screen.
     */
    private Boolean isFromArrange;
    /**
     * Index in SPSUtils.sourceImagesWithEditedImgs that the saved path replaces in the arrange
     * flow; it is 0 when the extra is absent.
     */
    private int selectedPos = 0;

    /**
     * Shows a prompt that cannot be cancelled, since both outside touches and back are turned off,
     * so only its two buttons close it. Cancel shows Next again and hides the spinner, undoing the
     * Next click; Watch passes the saved path to showRewardVideo.
     */
    private void showRewardedAdDialog(final String path) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_sps_reward, null);
        final Dialog dialog = new Dialog(this, R.style.FullWidth_Dialog);
        dialog.setContentView(dialogView);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        final TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        final TextView txtWatch = dialog.findViewById(R.id.txtWatch);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtSubTitle = dialog.findViewById(R.id.txtSubTitle);

        txtTitle.setText("Photo Editor Pro");
        txtSubTitle.setText("Please Watch a Full Video Ad To Download This Image in HD");

        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                imageNext.setVisibility(View.VISIBLE);
                progressBarNext.setVisibility(View.INVISIBLE);
            }
        });
        txtWatch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                showRewardVideo(path);
            }
        });
        dialog.show();
    }


    /**
     * Loads a rewarded ad behind a full-screen transparent loading dialog that cannot be
     * cancelled. Earning the reward and failing to load lead to the same navigation:
     * SavedPhotoActivitySPS opens with the saved path and type edit, this activity finishes, and
     * the gallery activity is finished too if its static reference is set. If the ad loads but no
     * reward is earned, nothing here navigates.
     */
    public void showRewardVideo(final String path) {

        // The unit id is read from the rid entry of the SPSCommon.PREFNAME preferences.
        final String unitId = getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE).getString("rid", "");
        new RewardedAd(this, unitId);

        final Dialog dialog = new Dialog(EditImageActivitySPS.this, android.R.style.Theme_Translucent_NoTitleBar);
        final RewardedAd rewardedAd = new RewardedAd(this, unitId);

        View loadingDialogView = LayoutInflater.from(EditImageActivitySPS.this).inflate(R.layout.dialog_video_ad_loading_sps, null);
        dialog.setContentView(loadingDialogView);
        dialog.setCancelable(false);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The loader is shown before loadAd and stays up until one of the two load callbacks
        // dismisses it.
        dialog.show();
        AdRequest adRequest = new AdRequest.Builder().build();
        rewardedAd.loadAd(adRequest, new RewardedAdLoadCallback(){
            @Override
            public void onRewardedAdLoaded() {
                super.onRewardedAdLoaded();
                if (dialog.isShowing())
                    dialog.dismiss();

                if (rewardedAd.isLoaded()) {
                    RewardedAdCallback adCallback = new RewardedAdCallback() {
                        @Override
                        public void onUserEarnedReward(@NonNull RewardItem reward) {
                            if (dialog.isShowing())
                                dialog.dismiss();
                            Intent intent = new Intent(EditImageActivitySPS.this, SavedPhotoActivitySPS.class);
                            intent.putExtra(SPSAppConstant.SAVE_IMAGE_PATH, path);
                            intent.putExtra("type", "edit");
                            startActivity(intent);
                            finish();
                            // SPSGalleryActivity.activity is a static reference; the null check
                            // covers the case where that screen is not alive.
                            if (SPSGalleryActivity.activity != null)
                                SPSGalleryActivity.activity.finish();
                        }
                    };
                    rewardedAd.show(EditImageActivitySPS.this, adCallback);
                }
            }

            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
                super.onRewardedAdFailedToLoad(loadAdError);
                if (dialog.isShowing())
                    dialog.dismiss();
                Intent intent = new Intent(EditImageActivitySPS.this, SavedPhotoActivitySPS.class);
                intent.putExtra(SPSAppConstant.SAVE_IMAGE_PATH, path);
                intent.putExtra("type", "edit");
                startActivity(intent);
                finish();
                if (SPSGalleryActivity.activity != null)
                    SPSGalleryActivity.activity.finish();
            }
            });

    }

    /**
     * Each return to the foreground shows the Next button again and hides its spinner, so coming
     * back from an ad or another screen does not leave the spinner showing.
     */
    @Override
    protected void onResume() {
        super.onResume();
        AdsGlobalClassEveryTimeSPS.setAdShowDialog(EditImageActivitySPS.this);
        imageNext.setVisibility(View.VISIBLE);
        progressBarNext.setVisibility(View.INVISIBLE);
    }

    /**
     * Countdown ring and its timer. startTimer creates them after a banner loads, and stopProgress
     * cancels the timer.
     */
    CircleProgressBarSPS customProgress4;
    CountDownTimer mCountDownTimer;


    /**
     * Runs a countdown on customProgress4 when both the apppid and banner preference strings are
     * non-empty, and hides the ring otherwise. The length is tAll seconds, default 5; with 5, the
     * timer runs 5000 ms and ticks every 1000 ms. Each tick sets the progress to the remaining
     * seconds and the text to them rounded, e.g. 3980 ms gives progress 3.98 and text 4. When it
     * finishes, the ring is hidden and ImpSPSHelper.addCountt is called with the package name and
     * 1.
     */
    private void startTimer(Context context) {
        SharedPreferences myPreferences = getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE);
         String unitId = myPreferences.getString("apppid", "");
         String banner = myPreferences.getString("banner", "");
         int timer = myPreferences.getInt("tAll", 5);
        customProgress4 = findViewById(R.id.custom_progress4);
        if (!unitId.equals("") && !banner.equals("")) {
            customProgress4.setVisibility(View.VISIBLE);
        } else {
            customProgress4.setVisibility(View.INVISIBLE);
        }
        if (!unitId.equals("") && !banner.equals("")) {
            customProgress4.setMaxValue(timer);
            customProgress4.setProgress(0);
            mCountDownTimer = new CountDownTimer(timer * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    customProgress4.setProgress((float) millisUntilFinished / 1000.0f);
                    customProgress4.setText("" + Math.round(((double) millisUntilFinished) / 1000.0d));
                }

                @Override
                public void onFinish() {
                    customProgress4.setMaxValue(0);
                    customProgress4.setVisibility(View.GONE);
                    new ImpSPSHelper(context).addCountt(getPackageName(), 1);
                }

            }.start();
        }
    }

    /**
     * Acts only if a timer was started. A cancelled timer never reaches onFinish, so addCountt is
     * not called for a countdown cut short by onStop or onDestroy.
     */
    private void stopProgress() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            customProgress4.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        stopProgress();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        stopProgress();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_sps_editimage);

        SPSMyPreferenceManager preferenceManager = new SPSMyPreferenceManager(this);
        // Requests a banner into adViewLayout. Only a successful load starts the countdown ring;
        // the close and failure callbacks do nothing.
        new AdsGlobalClassEveryTimeSPS().showBannerAd(EditImageActivitySPS.this, new SPSadmobCloseEvent() {
            @Override
            public void setAdmobCloseEvent() {

            }

            @Override
            public void setSuccess() {
                startTimer(EditImageActivitySPS.this);
            }

            @Override
            public void setFailed() {

            }
        }, preferenceManager.getGBannerID(), findViewById(R.id.adViewLayout), findViewById(R.id.Image_overlayadview));



        // initViews must run first: it assigns mPhotoEditorView, which the editor builder and the
        // load task below need.
        initViews();

        // Lets the CGE native library read the images it names through mLoadImageCallback, which
        // opens them as app assets.
        CGENativeLibrary.setLoadImageCallback(mLoadImageCallback, null);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRvTools.setLayoutManager(layoutManager);
        mRvTools.setAdapter(mEditingToolsAdapter);

        //Filters
        mRvFilters.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvFilters.setHasFixedSize(true);

        //Overlay
        mRvOverlays.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        mRvOverlays.setHasFixedSize(true);

        //Adjust
        new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        // Adjust options are shown in a 4-column grid.
        mRvAdjust.setLayoutManager(new GridLayoutManager(this, 4));
        mRvAdjust.setHasFixedSize(true);
        mAdjustAdapter = new AdjustAdapterSPS(getApplicationContext(), this);
        mRvAdjust.setAdapter(mAdjustAdapter);

        // The editor wraps mPhotoEditorView; pinch scaling of text is turned on.
        mPhotoEditor = new PhotoSPSEditor
                .BuilderSPS(this, mPhotoEditorView)
                .setPinchTextScalable(true)
                .build();

        // The four panels start transparent. After layout has measured them (post), each is moved
        // down by its own height, and they become opaque 1000 ms later, so they are not seen in
        // their slots before that first slide.
        adjustLayout.setAlpha(0);
        filterLayout.setAlpha(0);
        stickerLayout.setAlpha(0);
        overlayLayout.setAlpha(0);

        findViewById(R.id.llMainLayout).post(new Runnable() {
            @Override
            public void run() {
                slideDown(adjustLayout);
                slideDown(filterLayout);
                slideDown(stickerLayout);
                slideDown(overlayLayout);
            }
        });
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                adjustLayout.setAlpha(1);
                filterLayout.setAlpha(1);
                stickerLayout.setAlpha(1);
                overlayLayout.setAlpha(1);
            }
        }, 1000);

        // The caller must supply Single_Image_Select (a file path). rotateImage, isFromArrange and
        // selectedPos are optional; getInt returns 0 when an extra is absent.
        Bundle bundle = getIntent().getExtras();

        // e.g. a rotateImage of 90 is stored as the string 90.
        rotation = "" + bundle.getInt("rotateImage");
        selectedPath = bundle.getString("Single_Image_Select");
        isFromArrange = bundle.getBoolean("isFromArrange", false);
        selectedPos = bundle.getInt("selectedPos");
        Log.e("dxvcnxkjcnv", "===>>>>" + isFromArrange + ":::" + selectedPos);
        // Decoding runs off the main thread. The loading overlay stays up until updateLayout
        // finishes, or the activity finishes if decoding fails.
        new OnLoadBitmapFromUriSPS().execute(bundle.getString("Single_Image_Select"));
    }

    /**
     * Binds every view, wires the sliders, compare buttons and sticker icons, and builds the
     * sticker pager with its tab strip. Controls that a tool must reveal start hidden: the editor
     * view stays invisible until updateLayout sizes it, and the compare, add-text, add-sticker and
     * sticker-alpha controls are GONE.
     */
    private void initViews() {

        edit = findViewById(R.id.edit);

        // Fills the title text with a gradient shader that SPSUtils computes from this TextView.
        edit.getPaint().setShader(SPSUtils.getInstance().gradientText(edit));

        wrapStickerList = findViewById(R.id.wrapStickerList);

        mPhotoEditorView = findViewById(R.id.photoEditorView);
        // Stays invisible until updateLayout gives it layout params for the loaded image.
        mPhotoEditorView.setVisibility(View.INVISIBLE);

        //Edit Layout Find View

        mRvTools = findViewById(R.id.rvConstraintTools);
        mRvFilters = findViewById(R.id.rvFilterView);
        mRvOverlays = findViewById(R.id.rvOverlayView);
        mRvAdjust = findViewById(R.id.rvAdjustView);

        filterLayout = findViewById(R.id.filterLayout);
        overlayLayout = findViewById(R.id.overlayLayout);
        adjustLayout = findViewById(R.id.adjustLayout);

        stickerLayout = findViewById(R.id.stickerLayout);
        stickerLayoutMain = findViewById(R.id.stickerLayoutMain);

        ViewPager viewPager = findViewById(R.id.sticker_viewPager);

        filterIntensity = findViewById(R.id.filterIntensity);
        overlayIntensity = findViewById(R.id.overlayIntensity);
        stickerAlpha = findViewById(R.id.stickerAlpha);

        stickerAlpha.setVisibility(View.GONE);

        wrapPhotoView = findViewById(R.id.wrap_photo_view);
        loadingView = findViewById(R.id.loadingView);
        // The loading overlay shows from the start; updateLayout hides it once the image is
        // placed.
        loadingView.setVisibility(View.VISIBLE);

        imageNext = findViewById(R.id.imageNext);
        progressBarNext = findViewById(R.id.progressBarNext);

        imageNext.setVisibility(View.VISIBLE);
        progressBarNext.setVisibility(View.INVISIBLE);

        rlHeaderLayout = findViewById(R.id.rlHeaderLayout);

        // Hides Next and shows its spinner for the whole save chain; each failure path in that
        // chain, the Cancel button of the reward prompt, and onResume put them back.
        imageNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                imageNext.setVisibility(View.GONE);
                progressBarNext.setVisibility(View.VISIBLE);
                // Deselects the current sticker before the stickers are flattened.
                mPhotoEditorView.setHandlingSticker(null);
                // Stickers are flattened into the image first; the file save starts once the
                // flattened bitmap is the image source (SaveStickerAsBitmapSPS.onPostExecute).
                new SaveStickerAsBitmapSPS().execute();

            }
        });

        compareAdjust = findViewById(R.id.compareAdjust);
        // The three compare buttons share one touch listener that hides the GL surface while
        // pressed.
        compareAdjust.setOnTouchListener(onCompareTouchListener);
        compareAdjust.setVisibility(View.GONE);
        compareFilter = findViewById(R.id.compareFilter);
        compareFilter.setOnTouchListener(onCompareTouchListener);
        compareFilter.setVisibility(View.GONE);
        compareOverlay = findViewById(R.id.compareOverlay);
        compareOverlay.setOnTouchListener(onCompareTouchListener);
        compareOverlay.setVisibility(View.GONE);

        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        stickerAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                SPSSticker sticker = mPhotoEditorView.getCurrentSticker();
                if (sticker != null) {
                    sticker.setAlpha(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        addNewSticker = findViewById(R.id.addNewSticker);
        addNewSticker.setVisibility(View.GONE);

        // Reopens the sticker list after a sticker was placed: the add button hides and the list
        // slides up.
        addNewSticker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                addNewSticker.setVisibility(View.GONE);
                wrapStickerList.setVisibility(View.VISIBLE);
                slideUp(wrapStickerList);
            }
        });

        addNewText = findViewById(R.id.addNewText);
        addNewText.setVisibility(View.GONE);

        addNewText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deselects any sticker before the text editor opens.
                mPhotoEditorView.setHandlingSticker(null);
                openTextFragment();
            }
        });

        adjustSeekBar = findViewById(R.id.adjustLevel);
        adjustSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps slider progress to 0..1 for the selected adjust model, e.g. progress 50 of
                // max 100 gives 0.5.
                mAdjustAdapter.getCurrentAdjustModel().setIntensity(mPhotoEditor, (float) progress / (float) seekBar.getMax(), true);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Each sticker action gets two icons with the same position number and event: one from
        // stic_icon_bg and one from the action's own drawable. Rotate uses ZoomIconSPSEvent as
        // zoom does, and flip and edit both use position 1.
        SPSBitmapStickerIcon removeIcon = new SPSBitmapStickerIcon(getResources().getDrawable(R.drawable.stic_close_sps, null), 0, "REMOVE");

        removeIcon.setIconEvent(new DeleteIconEventSPS());
        SPSBitmapStickerIcon removeIcon1 = new SPSBitmapStickerIcon(getResources().getDrawable(R.drawable.stic_icon_bg, null), 0, "REMOVE");
        removeIcon1.setIconEvent(new DeleteIconEventSPS());

        SPSBitmapStickerIcon zoomIcon = new SPSBitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.stic_scale_sps), 3, "ZOOM");
        zoomIcon.setIconEvent(new ZoomIconSPSEvent());

        SPSBitmapStickerIcon zoomIcon1 = new SPSBitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.stic_icon_bg), 3, "ZOOM");
        zoomIcon1.setIconEvent(new ZoomIconSPSEvent());

        SPSBitmapStickerIcon flipIcon = new SPSBitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.stic_flip_sps), 1, "FLIP");
        flipIcon.setIconEvent(new SPSFlipHorizontallyEvent());
        SPSBitmapStickerIcon flipIcon1 = new SPSBitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.stic_icon_bg), 1, "FLIP");
        flipIcon1.setIconEvent(new SPSFlipHorizontallyEvent());


        SPSBitmapStickerIcon editIcon = new SPSBitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.sps_stic_edit), 1, "EDIT");
        editIcon.setIconEvent(new EditTextIconEventSPS());
        SPSBitmapStickerIcon editIcon1 = new SPSBitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.stic_icon_bg), 1, "EDIT");
        editIcon1.setIconEvent(new EditTextIconEventSPS());

        SPSBitmapStickerIcon rotateIcon = new SPSBitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.ic_stic_rotate_sps), 3, "ROTATE");
        rotateIcon.setIconEvent(new ZoomIconSPSEvent());
        SPSBitmapStickerIcon rotateIcon1 = new SPSBitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.stic_icon_bg), 3, "ROTATE");
        rotateIcon1.setIconEvent(new ZoomIconSPSEvent());

        SPSBitmapStickerIcon alignHorizontallyIcon = new SPSBitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.stic_center_sps), 2, "ALIGN_HORIZONTALLY");
        alignHorizontallyIcon.setIconEvent(new SPSAlignHorizontallyEvent());
        SPSBitmapStickerIcon alignHorizontallyIcon1 = new SPSBitmapStickerIcon(ContextCompat.getDrawable(this, R.drawable.stic_icon_bg), 2, "ALIGN_HORIZONTALLY");
        alignHorizontallyIcon1.setIconEvent(new SPSAlignHorizontallyEvent());

        // Each pair is passed background icon first, then its glyph.
        mPhotoEditorView.setIcons(Arrays.asList(removeIcon1, removeIcon, zoomIcon1, zoomIcon, flipIcon1, flipIcon, editIcon1, editIcon, rotateIcon1, rotateIcon, alignHorizontallyIcon1, alignHorizontallyIcon));
        mPhotoEditorView.setLocked(false);
        mPhotoEditorView.setConstrained(true);

        mPhotoEditorView.setOnStickerOperationListener(new SPSStickerView.OnStickerOperationListener() {
            @Override
            public void onStickerAdded(@NonNull SPSSticker sticker) {
                // A newly added sticker makes the alpha slider visible and sets it to that
                // sticker's alpha, so moving the slider changes the new sticker.
                stickerAlpha.setVisibility(View.VISIBLE);
                stickerAlpha.setProgress(sticker.getAlpha());
            }

            @Override
            public void onStickerClicked(@NonNull SPSSticker sticker) {
                // A clicked text sticker is recoloured red, swapped in with replace and redrawn;
                // for every sticker type the alpha slider is then shown and synced.
                if (sticker instanceof SPSTextSticker) {

                    SPSTextSticker textSticker = (SPSTextSticker) sticker;
                    textSticker.setTextColor(Color.RED);

                    mPhotoEditorView.replace(textSticker);
                    mPhotoEditorView.invalidate();
                }
                stickerAlpha.setVisibility(View.VISIBLE);
                stickerAlpha.setProgress(sticker.getAlpha());
            }

            @Override
            public void onStickerDeleted(@NonNull SPSSticker sticker) {
                // Deleting a sticker hides the alpha slider, as does a touch outside all stickers.
                stickerAlpha.setVisibility(View.GONE);
            }

            @Override
            public void onStickerDragFinished(@NonNull SPSSticker sticker) {

            }

            @Override
            public void onStickerFlipped(@NonNull SPSSticker sticker) {

            }

            @Override
            public void onStickerTouchedDown(@NonNull SPSSticker sticker) {

            }

            @Override
            public void onStickerZoomFinished(@NonNull SPSSticker sticker) {

            }

            @Override
            public void onStickerTouchOutside() {
                stickerAlpha.setVisibility(View.GONE);
            }

            @Override
            public void onStickerDoubleTapped(@NonNull SPSSticker sticker) {
                // Double-tapping a text sticker hides it and opens the text editor with its
                // properties. Done removes the sticker returned by getLastHandlingSticker and adds
                // a new text sticker built from the edited properties; back shows the last handled
                // sticker again.
                if (sticker instanceof SPSTextSticker) {
                    sticker.setShow(false);
                    mPhotoEditorView.setHandlingSticker(null);
                    textEditorDialogFragment = SPSTextEditorDialogFragment.show(EditImageActivitySPS.this, ((SPSTextSticker) sticker).getAddTextProperties());
                    textEditor = new SPSTextEditorDialogFragment.TextSPSEditor() {
                        @Override
                        public void onDone(AddTextPropertiesSPS inputText, Bitmap mask) {
                            mPhotoEditorView.getStickers().remove(mPhotoEditorView.getLastHandlingSticker());
                            SPSTextSticker newTextSticker = new SPSTextSticker(EditImageActivitySPS.this, inputText);
                            mPhotoEditorView.addSticker(newTextSticker);
                        }

                        @Override
                        public void onBackButton() {
                            mPhotoEditorView.showLastHandlingSticker();
                        }

                    };

                    textEditorDialogFragment.setOnTextEditorListener(textEditor);
                }
            }

            @Override
            public void onTouchDownForBeauty(float x, float y) {

            }

            @Override
            public void onTouchDragForBeauty(float x, float y) {

            }

            @Override
            public void onTouchUpForBeauty(float x, float y) {

            }
        });

        filterIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress 0..100 becomes intensity 0..1, e.g. 70 gives 0.7. The overlay slider
                // below sends its value to the same setFilterIntensity, so whichever slider
                // changed last sets the intensity.
                mPhotoEditorView.setFilterIntensity((float) progress / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        overlayIntensity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                mPhotoEditorView.setFilterIntensity((float) progress / 100.0f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        Point screenSize = new Point();
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        //Edit Image Code


        viewPager.setOffscreenPageLimit(0);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the header title in step with the swiped page; positions 0..12 index
                // stickerCategoryTitles.
                edit.setText(stickerCategoryTitles[position]);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        viewPager.setAdapter(new PagerAdapter() {


            @Override
            public int getCount() {
                // The 13 pages must match the 13 entries in stickerCategoryTitles, the switch below,
                // and the tab adapter's count.
                return 13;
            }

            @Override
            public boolean isViewFromObject(View view, Object obj) {
                return view.equals(obj);
            }

            // Pages are removed from the pager when destroyed, so instantiateItem inflates a new
            // grid each time a page is needed again.
            @Override
            public void destroyItem(View view, int position, Object obj) {
                ((ViewPager) view).removeView((View) obj);
            }

            @Override
            public Object instantiateItem(ViewGroup viewGroup, int position) {
                // Each page is a 4-column grid whose adapter lists one asset category and reports
                // clicks to addSticker on this activity; the position passed in equals the case
                // label.
                View layoutView = LayoutInflater.from(getBaseContext()).inflate(R.layout.sticker_sps_items, null, false);
                RecyclerView recyclerView = layoutView.findViewById(R.id.rv);
                recyclerView.setHasFixedSize(true);
                recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 4));
                switch (position) {
                    case 0:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstCatFaces(), position, EditImageActivitySPS.this));
                        break;
                    case 1:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstCkeeks(), position, EditImageActivitySPS.this));
                        break;
                    case 2:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstDiadems(), position, EditImageActivitySPS.this));
                        break;
                    case 3:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstEmoji(), position, EditImageActivitySPS.this));
                        break;
                    case 4:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstEyes(), position, EditImageActivitySPS.this));
                        break;
                    case 5:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstGiddy(), position, EditImageActivitySPS.this));
                        break;
                    case 6:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstGlasses(), position, EditImageActivitySPS.this));
                        break;
                    case 7:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstHeard(), position, EditImageActivitySPS.this));
                        break;
                    case 8:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstMuscle(), position, EditImageActivitySPS.this));
                        break;
                    case 9:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstOthers(), position, EditImageActivitySPS.this));
                        break;
                    case 10:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstTatoos(), position, EditImageActivitySPS.this));
                        break;
                    case 11:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstTexts(), position, EditImageActivitySPS.this));
                        break;
                    case 12:
                        recyclerView.setAdapter(new StickerAdapterSPS(getApplicationContext(), SPSAssetUtils.lstTies(), position, EditImageActivitySPS.this));
                        break;
                }
                viewGroup.addView(layoutView);
                return layoutView;
            }

        });
        ((RecyclerTabLayoutSPS) findViewById(R.id.recycler_tab_layout)).setUpWithAdapter(new TopTabEditAdapterSPS(viewPager, getApplicationContext()));
        ((RecyclerTabLayoutSPS) findViewById(R.id.recycler_tab_layout)).setPositionThreshold(0.5f);
        // The title starts as Edit Image. onPageSelected and tab clicks replace it with a category
        // title, and closing the sticker grid or tool restores it.
        edit.setText("Edit Image");
    }


    /**
     * FLAG_NOT_TOUCHABLE makes the window ignore all touches while the overlay shows, so each
     * showLoading(true) needs a later false or the screen stays unresponsive. Each task here
     * either calls it in onPostExecute, reaches updateLayout (which calls it), or finishes the
     * activity.
     */
    public void showLoading(boolean show) {
        if (show) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.VISIBLE);
        } else {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
            loadingView.setVisibility(View.GONE);
        }
    }

    /**
     * Only passes the result to the superclass; no permission result is handled here.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Handles the save and close buttons of the filter, adjust and overlay panels. Save bakes the
     * GL output into the image in the background with SaveFilterAsSPSBitmap while the panel slides
     * away and the tool strip returns. Close shows Next and leaves the rest to onBackPressed,
     * which still sees the panel's mode.
     */
    @Override
    public void onClick(@NonNull View view) {
        switch (view.getId()) {
            case R.id.imgSaveFilter:
                new SaveFilterAsSPSBitmap().execute();
                compareFilter.setVisibility(View.GONE);
                slideDown(filterLayout);
                slideUp(mRvTools);
                slideDownSaveView();
                // With the mode back at NONE, the next back press opens the discard dialog.
                currentMode = ToolTypeSPS.NONE;
                break;

            case R.id.imgCloseFilter:
                imageNext.setVisibility(View.VISIBLE);
                slideDownSaveView();
                onBackPressed();
                break;

            case R.id.imgCloseAdjust:
                imageNext.setVisibility(View.VISIBLE);
                slideDownSaveView();
                onBackPressed();
                break;

            case R.id.imgSaveAdjust:
                new SaveFilterAsSPSBitmap().execute();
                compareAdjust.setVisibility(View.GONE);
                slideDown(adjustLayout);
                slideUp(mRvTools);
                slideDownSaveView();
                currentMode = ToolTypeSPS.NONE;
                break;

            case R.id.imgCloseOverlay:
                imageNext.setVisibility(View.VISIBLE);
                slideDownSaveView();
                onBackPressed();
                break;

            case R.id.imgSaveOverlay:
                new SaveFilterAsSPSBitmap().execute();
                slideDown(overlayLayout);
                slideUp(mRvTools);
                compareOverlay.setVisibility(View.GONE);
                slideDownSaveView();
                currentMode = ToolTypeSPS.NONE;
                break;
        }
    }

    /**
     * Applies the chosen effect for both the filter and overlay panels, since both build
     * SPSFilterViewAdapter with this activity as listener. The sliders are reset to 100 and 70; a
     * SeekBar fires its listener only when the value changes, and both listeners forward to
     * setFilterIntensity. In overlay mode the GL surface is also set to 0.7 directly, matching 70
     * of 100.
     */
    @Override
    public void onFilterSelected(String filterName) {
        mPhotoEditor.setFilterEffect(filterName);
        filterIntensity.setProgress(100);
        overlayIntensity.setProgress(70);

        if (currentMode == ToolTypeSPS.OVERLAY) {
            mPhotoEditorView.getGLSurfaceView().setFilterIntensity(0.7f);
        }
    }

    /**
     * Opens a new text editor; Done adds a text sticker built from the returned properties. Back
     * from the editor calls onBackPressed only when the view holds no stickers, which in TEXT mode
     * closes the text tool; with stickers present, the tool stays open.
     */
    public void openTextFragment() {
        textEditorDialogFragment = SPSTextEditorDialogFragment.show(this);
        textEditor = new SPSTextEditorDialogFragment.TextSPSEditor() {
            @Override
            public void onDone(AddTextPropertiesSPS inputText, Bitmap mask) {
                SPSTextSticker textSticker = new SPSTextSticker(getApplicationContext(), inputText);
                mPhotoEditorView.addSticker(textSticker);
            }

            @Override
            public void onBackButton() {
                if (mPhotoEditorView.getStickers().isEmpty())
                    onBackPressed();
            }
        };

        textEditorDialogFragment.setOnTextEditorListener(textEditor);

    }

    /**
     * Stores the tool in currentMode first, so onFilterSelected can tell an overlay pick from a
     * filter pick. Panel tools (text, adjust, filter, overlay, sticker) hide Next and are closed
     * by onBackPressed; dialog tools and doodle return their result through the listener methods
     * or onActivityResult. Whatever the tool, the handling sticker is cleared at the end.
     */
    @Override
    public void onToolSelected(ToolTypeSPS toolType) {

        currentMode = toolType;

        switch (toolType) {
            case TEXT:
                // Text tool: the selection is cleared and the editor opens at once; the tool strip
                // slides away and add-text takes the place of Next until back.
                mPhotoEditorView.setHandlingSticker(null);
                mPhotoEditorView.setLocked(false);
                openTextFragment();
                slideDown(mRvTools);
                addNewText.setVisibility(View.VISIBLE);
                imageNext.setVisibility(View.GONE);
                break;

            case ADJUST:
                slideUpSaveView();
                compareAdjust.setVisibility(View.VISIBLE);
                // A new adapter each time resets any earlier adjust selection; item 0 is selected
                // and its filter config is applied right away.
                mAdjustAdapter = new AdjustAdapterSPS(getApplicationContext(), this);
                mRvAdjust.setAdapter(mAdjustAdapter);
                mAdjustAdapter.setSelectedAdjust(0);
                mPhotoEditor.setAdjustFilter(mAdjustAdapter.getFilterConfig());
                slideUp(adjustLayout);
                slideDown(mRvTools);
                break;

            case FILTER:
                slideUpSaveView();
                // Filter and overlay panels appear only after their preview thumbnails are built
                // in the background.
                new LoadFilterBitmapSPS().execute();
                break;

            case OVERLAY:
                slideUpSaveView();
                new SPSLoadOverlayBitmap().execute();
                break;

            case STICKER:
                // Sticker tool: the strip slides away and the sticker list rises; Next stays
                // hidden until onBackPressed closes the tool.
                mPhotoEditorView.setLocked(false);
                slideUpSaveView();
                slideDown(mRvTools);
                wrapStickerList.setVisibility(View.VISIBLE);
                slideUp(stickerLayout);
                imageNext.setVisibility(View.GONE);
                break;

            case FIT:
                // Fit, mosaic, blur and splash compute their input bitmaps off the main thread,
                // then open their dialog from onPostExecute.
                new SPSShowInstaDialog().execute();
                break;

            case MOSAIC:
                new ShowMosaicDialogSPS().execute();
                break;

            case BLUR:
                // BLUR and SPLASH share one task; the flag picks a blurred or a black-and-white
                // second bitmap.
                new SPSShowSplashDialog(false).execute();
                break;

            case SPLASH:
                new SPSShowSplashDialog(true).execute();
                break;

            case CROP:
                // Crop and beauty dialogs take the current bitmap directly and report back through
                // finishCrop and onBeautySave.
                SPSCropDialogFragment.show(this, this, mPhotoEditorView.getCurrentBitmap());
                break;

            case BEAUTY:
                BeautyDialogSPS.show(this, mPhotoEditorView.getCurrentBitmap(), this);
                break;

            case DOODLE:
                // The current bitmap is written to a cache PNG, and its path goes to
                // DoodleActivitySPS with full screen, paint size 6, red paint and item scaling.
                // isFromArrange and selectedPos go along with it.
                DoodleParamsSPS doodleParams = new DoodleParamsSPS();
                doodleParams.mIsFullScreen = true;
                doodleParams.mImagePath = tempSaveDoodle(mPhotoEditorView.getCurrentBitmap(), "temp_doodle");
                doodleParams.mPaintUnitSize = 6.0f;
                doodleParams.mPaintColor = Color.RED;
                doodleParams.mSupportScaleItem = true;
                Intent intent = new Intent(EditImageActivitySPS.this, DoodleActivitySPS.class);
                intent.putExtra("key_doodle_params", doodleParams);
                intent.putExtra("isFromArrange", isFromArrange);
                intent.putExtra("selectedPos", selectedPos);
                startActivityForResult(intent, REQ_CODE_DOODLE);
                break;
        }
        mPhotoEditorView.setHandlingSticker(null);
    }

    /**
     * Writes bmp as a PNG to filename.png in the cache directory, replacing any earlier file of
     * that name, and returns its absolute path; PNG is lossless, so the quality 100 has no effect.
     * Errors are only printed, so the path is returned even when the write failed.
     */
    private String tempSaveDoodle(Bitmap bmp, String filename) {
        File file;
        String rootDir = getCacheDir().toString();

        file = new File(rootDir, filename + ".png");
        if (file.exists()) {
            file.delete();
            file = new File(rootDir, filename + ".png");
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (Exception e) {
            e.printStackTrace();
        }
        return file.getAbsolutePath();
    }

    /**
     * Animates translationY from the view's height to 0, bringing a view that slideDown pushed
     * below its slot back into place. A view that has not been measured has height 0 and does not
     * move.
     */
    public void slideUp(View view) {
        ObjectAnimator.ofFloat(view, "translationY", view.getHeight(), 0).start();
    }

    /**
     * Only hides Next; the header is left as it is.
     */
    public void slideUpSaveView() {
        imageNext.setVisibility(View.GONE);
    }

    /**
     * Shows the header and Next again after a tool closes.
     */
    public void slideDownSaveView() {
        rlHeaderLayout.setVisibility(View.VISIBLE);
        imageNext.setVisibility(View.VISIBLE);
    }

    /**
     * Moves the view down by its own measured height, e.g. a 300 px panel ends at translationY
     * 300; slideUp reverses it.
     */
    public void slideDown(View view) {
        ObjectAnimator.ofFloat(view, "translationY", 0, view.getHeight()).start();
    }

    /**
     * Unwinds one level of UI at a time. An open sticker grid (stickerLayoutMain) closes first;
     * otherwise currentMode decides. Panel tools close and set the mode to NONE, while NONE and
     * the dialog-based tools open the discard dialog. When currentMode is null, after a discard,
     * nothing happens, and any exception while closing is printed and swallowed.
     */
    @Override
    public void onBackPressed() {

        if (stickerLayoutMain.getVisibility() == View.VISIBLE) {
            edit.setText("Edit Image");
            stickerLayoutMain.setVisibility(View.GONE);
            imageNext.setVisibility(View.VISIBLE);
            return;
        }
        if (currentMode != null) {
            try {
                switch (currentMode) {
                    case TEXT:
                        addNewText.setVisibility(View.GONE);
                        mPhotoEditorView.setHandlingSticker(null);
                        mPhotoEditorView.setLocked(false);
                        slideUp(mRvTools);
                        slideDownSaveView();
                        currentMode = ToolTypeSPS.NONE;
                        break;

                    case ADJUST:
                        // An empty effect string is passed to the editor as the adjust panel
                        // closes without saving.
                        mPhotoEditor.setFilterEffect("");
                        compareAdjust.setVisibility(View.GONE);
                        slideDown(adjustLayout);
                        slideUp(mRvTools);
                        slideDownSaveView();
                        currentMode = ToolTypeSPS.NONE;
                        break;

                    case FILTER:
                        slideDown(filterLayout);
                        slideUp(mRvTools);
                        slideDownSaveView();
                        mPhotoEditor.setFilterEffect("");
                        compareFilter.setVisibility(View.GONE);
                        lstBitmapWithFilter.clear();
                        // The filter adapter is set only in LoadFilterBitmapSPS.onPostExecute, so
                        // it can still be null if back comes before that.
                        if (mRvFilters.getAdapter() != null)
                            mRvFilters.getAdapter().notifyDataSetChanged();
                        currentMode = ToolTypeSPS.NONE;
                        break;

                    case STICKER:
                        // With stickers placed: if the add-sticker button is showing, the sticker
                        // tool closes entirely; otherwise the list hides and the add button
                        // appears, so a second back closes the tool. With no stickers the tool
                        // closes at once. Both branches then reach slideDownSaveView, which shows
                        // Next again.
                        if (mPhotoEditorView.getStickers().size() > 0) {
                            if (addNewSticker.getVisibility() == View.VISIBLE) {
                                mPhotoEditorView.setHandlingSticker(null);
                                mPhotoEditorView.setLocked(false);
                                edit.setText("Edit Image");
                                addNewSticker.setVisibility(View.GONE);
                                imageNext.setVisibility(View.VISIBLE);
                                slideDown(stickerLayout);
                                mPhotoEditorView.setHandlingSticker(null);
                                slideUp(mRvTools);
                                currentMode = ToolTypeSPS.NONE;
                            } else {
                                wrapStickerList.setVisibility(View.GONE);
                                addNewSticker.setVisibility(View.VISIBLE);
                                imageNext.setVisibility(View.GONE);

                            }
                        } else {
                            slideDown(stickerLayout);
                            edit.setText("Edit Image");
                            addNewSticker.setVisibility(View.GONE);
                            imageNext.setVisibility(View.VISIBLE);
                            mPhotoEditorView.setHandlingSticker(null);
                            mPhotoEditorView.setLocked(false);
                            slideUp(mRvTools);
                            currentMode = ToolTypeSPS.NONE;
                        }
                        slideDownSaveView();
                        mPhotoEditorView.setLocked(false);
                        break;

                    case OVERLAY:
                        mPhotoEditor.setFilterEffect("");
                        compareOverlay.setVisibility(View.GONE);
                        lstBitmapWithOverlay.clear();
                        slideUp(mRvTools);
                        slideDown(overlayLayout);
                        slideDownSaveView();
                        Objects.requireNonNull(mRvOverlays.getAdapter()).notifyDataSetChanged();
                        currentMode = ToolTypeSPS.NONE;
                        break;

                    case NONE:
                    case FIT:
                    case MOSAIC:
                    case BLUR:
                    case SPLASH:
                    case CROP:
                    case BEAUTY:
                    case DOODLE:
                        showDiscardDialog();
                        break;
                    // Reached by any mode not listed above, which gets the activity's default back
                    // handling.
                    default:
                        super.onBackPressed();
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Discard sets currentMode to null, so later back presses do nothing, then finishes the
     * activity and deletes each entry listed in SPSFileUtils.TEMP_CROP_DIRECTORY2. finish only
     * schedules teardown, so the deletion loop still runs; listFiles returns null when the
     * directory cannot be listed, hence the check. Cancel only closes the dialog and leaves the
     * mode unchanged.
     */
    private void showDiscardDialog() {
        final AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
        alertBox.setMessage(R.string.dialog_discard_title);
        alertBox.setPositiveButton(R.string.discard, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                currentMode = null;
                finish();
                File dir = SPSFileUtils.TEMP_CROP_DIRECTORY2;
                if (dir.exists()) {
                    File[] files = dir.listFiles();
                    if (files != null) {
                        for (int i = 0; i < files.length; i++)
                            files[i].delete();
                    }
                }
            }
        });
        alertBox.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        alertBox.create().show();

    }

    /**
     * Moves the slider to the model's stored intensity, e.g. 0.25 with max 100 gives progress 25;
     * if the value changes, the slider's listener applies it back to the model.
     */
    @Override
    public void onAdjustSelected(AdjustAdapterSPS.SPSAdjustModel adjustModel) {
        adjustSeekBar.setProgress((int) (adjustModel.sliderIntensity * adjustSeekBar.getMax()));
    }

    /**
     * Called with the chosen bitmap when a sticker grid item is clicked. The full-screen category
     * grid closes, the bitmap becomes a drawable sticker, the alpha slider shows, and the list
     * gives way to the add-sticker button.
     */
    @Override
    public void addSticker(@NonNull Bitmap bitmap) {
        stickerLayoutMain.setVisibility(View.GONE);
        mPhotoEditorView.addSticker(new DrawableStickerSPS(new BitmapDrawable(getResources(), bitmap)));
        stickerAlpha.setVisibility(View.VISIBLE);
        wrapStickerList.setVisibility(View.GONE);
        addNewSticker.setVisibility(View.VISIBLE);
    }

    /**
     * Crop and fit results also call updateLayout, which refits the view to the new render
     * viewport and hides the loader.
     */
    @Override
    public void finishCrop(@NonNull Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        currentMode = ToolTypeSPS.NONE;
        updateLayout();
    }

    @Override
    public void instaSavedBitmap(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        currentMode = ToolTypeSPS.NONE;
        updateLayout();
    }

    /**
     * The splash, mosaic and beauty result setters replace the image and leave the tool without
     * calling updateLayout, so the view keeps its current layout params.
     */
    @Override
    public void onSaveSplash(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        currentMode = ToolTypeSPS.NONE;
    }

    @Override
    public void onSaveMosaic(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        currentMode = ToolTypeSPS.NONE;
    }

    @Override
    public void onBeautySave(Bitmap bitmap) {
        mPhotoEditorView.setImageSource(bitmap);
        currentMode = ToolTypeSPS.NONE;
    }

    /**
     * Handles two request codes. For 123, the picked image is decoded, capped at 1280 px and
     * turned by EXIF orientation, then becomes the source; any other result code finishes the
     * activity. For REQ_CODE_DOODLE, a null intent returns at once. RESULT_OK restarts this
     * activity on the doodled image and finishes this one, and RESULT_ERROR only shows a toast.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 123) {
            if (resultCode == RESULT_OK) {
                try {
                    InputStream stream = getContentResolver().openInputStream(data.getData());
                    Bitmap selectedImage = BitmapFactory.decodeStream(stream);
                    float sourceWidth = selectedImage.getWidth();
                    float sourceHeight = selectedImage.getHeight();
                    // e.g. 2560x1920 gives scale max(2.0, 1.5) = 2.0 and a 1280x960 bitmap; an
                    // image within 1280 on both sides gives scale at most 1 and is left as it is.
                    float scale = Math.max(sourceWidth / 1280.0f, sourceHeight / 1280.0f);
                    if (scale > 1) {
                        selectedImage = Bitmap.createScaledBitmap(selectedImage, (int) (sourceWidth / scale), (int) (sourceHeight / scale), false);
                    }

                    ExifInterface exif = new ExifInterface(stream);
                    int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);

                    Bitmap rotatedBitmap = SPSSystemUtil.rotateBitmap(selectedImage, orientation);

                    // rotateBitmap can return the same object; only a separate result lets the
                    // original be recycled and replaced.
                    if (rotatedBitmap != selectedImage) {
                        selectedImage.recycle();
                        selectedImage = rotatedBitmap;
                    }
                    mPhotoEditorView.setImageSource(selectedImage);
                    updateLayout();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                finish();
            }
        }
        if (requestCode == REQ_CODE_DOODLE) {
            if (data == null)
                return;
            else {
                if (resultCode == RESULT_OK) {
                    String doodleImagePath = data.getStringExtra("key_image_path");

                    // The flags come from the intent that started this activity, so the restarted
                    // screen keeps the arrange context.
                    isFromArrange = getIntent().getBooleanExtra("isFromArrange", false);
                    selectedPos = getIntent().getIntExtra("selectedPos", 0);

                    Intent intent = new Intent(getApplicationContext(), EditImageActivitySPS.class);
                    intent.putExtra("Single_Image_Select", doodleImagePath);
                    intent.putExtra("isFromArrange", isFromArrange);
                    intent.putExtra("selectedPos", selectedPos);

                    // The new instance loads doodleImagePath from scratch; rotateImage is not put
                    // on this intent, so it reads 0 there.
                    startActivity(intent);
                    finish();

                } else if (resultCode == DoodleActivitySPS.RESULT_ERROR) {
                    Toast.makeText(getApplicationContext(), ("error"), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }


    /**
     * Last step of the Next flow: writes the current sticker-flattened bitmap to a file
     * (isFromArrange is passed to the save helper), asks the media scanner to index it, and passes
     * the path on.
     */
    public class SPSSaveBitmapAsFile extends AsyncTask<Void, String, String> {

        SPSSaveBitmapAsFile() {}

        @Override
        public void onPreExecute() {
            // Blocks touches while the file is written; onPostExecute lifts the block before it
            // branches.
            showLoading(true);

        }

        @Override
        public String doInBackground(Void... voids) {
            File saveFile = SPSFileSaveUtils.saveBitmapAsFileEditImage(mPhotoEditorView.getCurrentBitmap(), isFromArrange);

            // If saveFile is null, getAbsolutePath throws inside this try and the task yields
            // null, which onPostExecute reports with a toast.
            try {
                // MediaScannerConnection.scanFile is asynchronous; the path is returned without
                // waiting for the scan to finish.
                MediaScannerConnection.scanFile(EditImageActivitySPS.this.getApplicationContext(), new String[]{saveFile.getAbsolutePath()}, null, MediaScannerSPS.INSTANCE);
                return saveFile.getAbsolutePath();
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        public void onPostExecute(String savePath) {


            showLoading(false);
            if (savePath == null) {
                Toast.makeText(getApplicationContext(), "Something went wrong !", Toast.LENGTH_SHORT).show();
                imageNext.setVisibility(View.VISIBLE);
                progressBarNext.setVisibility(View.INVISIBLE);
            } else {
                // Arrange flow: the edited path replaces the entry at selectedPos (removing and
                // then adding at the same index keeps the list order), then an interstitial shows.
                // Only its close callback sets RESULT_OK and finishes; the success and failure
                // callbacks do nothing.
                if (isFromArrange) {

                    SPSUtils.sourceImagesWithEditedImgs.remove(selectedPos);
                    SPSUtils.sourceImagesWithEditedImgs.add(selectedPos, savePath);

                    new AdsGlobalClassEveryTimeSPS().showIntrestrialAds(EditImageActivitySPS.this, new SPSadmobCloseEvent() {
                        @Override
                        public void setAdmobCloseEvent() {

                            EditImageActivitySPS.this.setResult(RESULT_OK, new Intent());
                            EditImageActivitySPS.this.finish();

                        }

                        @Override
                        public void setSuccess() {

                        }

                        @Override
                        public void setFailed() {

                        }
                    }, new SPSMyPreferenceManager(EditImageActivitySPS.this).fId());

                } else {
                    // Outside the arrange flow, the reward prompt decides how the user reaches the
                    // saved-photo screen.
                    showRewardedAdDialog(savePath);
                }
            }
        }
    }

    /**
     * Turns the file path given to execute into a bitmap for editing. It decodes the file through
     * MediaStore from a file Uri, caps the longer side at 1280 px, and turns the image by its EXIF
     * orientation. Any exception yields null.
     */
    class OnLoadBitmapFromUriSPS extends AsyncTask<String, Bitmap, Bitmap> {

        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Bitmap doInBackground(String... paths) {
            try {
                // The argument is a plain file path; it is wrapped as a file Uri for MediaStore
                // and the content resolver.
                Uri uri = Uri.fromFile(new File(paths[0]));

                Bitmap selectedImage = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);

                float sourceWidth = selectedImage.getWidth();
                float sourceHeight = selectedImage.getHeight();
                float scale = 1.0f;
                // e.g. 4000x3000 gives scale max(3.125, 2.34375) = 3.125 and a 1280x960 bitmap;
                // passing false to createScaledBitmap turns bilinear filtering off.
                if (sourceWidth > 1280 || sourceHeight > 1280) {
                    scale = Math.max(sourceWidth / 1280.0f, sourceHeight / 1280.0f);
                }
                if (scale > 1) {
                    selectedImage = Bitmap.createScaledBitmap(selectedImage, (int) (sourceWidth / scale), (int) (sourceHeight / scale), false);
                }

                int orientation;
                // EXIF is read from a second stream on the same Uri, which try-with-resources
                // closes; a missing tag falls back to ORIENTATION_NORMAL.
                try (InputStream exifStream = getContentResolver().openInputStream(uri)) {
                    orientation = new ExifInterface(exifStream).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                }

                Bitmap rotatedBitmap = SPSSystemUtil.rotateBitmap(selectedImage, orientation);

                // Only when rotation produced a new bitmap is the pre-rotation one recycled; when
                // the same object comes back, it is kept.
                if (rotatedBitmap != selectedImage) {
                    selectedImage.recycle();
                    selectedImage = rotatedBitmap;
                }
                return selectedImage;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            if (bitmap == null) {
                // The photo could not be read: there is nothing to edit.
                Toast.makeText(getApplicationContext(), "Something went wrong !", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
            // On success the bitmap becomes the editor's source, and updateLayout sizes the view
            // and hides the loader.
            mPhotoEditorView.setImageSource(bitmap);
            updateLayout();
        }
    }

    /**
     * After 300 ms, fits the editor view inside wrapPhotoView using the aspect of the GL render
     * viewport as read at that time. If the image at full screen width is no taller than the
     * container, the view matches the width and wraps its height. Otherwise its width is scaled
     * from the container height: with screen 1080, viewport 1000x1500 and container 1400,
     * 1080*1500/1000 = 1620 > 1400, so the width is 1400*1000/1500 = 933. The loader is hidden
     * even if this throws.
     */
    public void updateLayout() {

        mPhotoEditorView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Display display = getWindowManager().getDefaultDisplay();

                    Point sizeDevice = new Point();
                    display.getSize(sizeDevice);

                    int screenWidth = sizeDevice.x;
                    int containerHeight = wrapPhotoView.getHeight();

                    float heightGLViewport = mPhotoEditorView.getGLSurfaceView().getRenderViewport().height;
                    float widthGLViewport = mPhotoEditorView.getGLSurfaceView().getRenderViewport().width;
                    // These fields are also rewritten by the splash task, from the same viewport.
                    bitmap_width = (int) widthGLViewport;
                    bitmap_height = (int) heightGLViewport;
                    if (((int) (screenWidth * heightGLViewport / widthGLViewport)) <= containerHeight) {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        mPhotoEditorView.setLayoutParams(layoutParams);
                        mPhotoEditorView.setVisibility(View.VISIBLE);
                    } else {
                        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (containerHeight * widthGLViewport / heightGLViewport), ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        mPhotoEditorView.setLayoutParams(layoutParams);
                        mPhotoEditorView.setVisibility(View.VISIBLE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showLoading(false);
            }
        }, 300);
    }

    /**
     * Builds filter previews from a 100x100 thumbnail of the current bitmap; extractThumbnail
     * centre-crops to the target aspect. The shared list is cleared and refilled on the worker
     * thread, and the adapter that reads it is created afterwards on the main thread, together
     * with the list of FilterUtilsSPS.EFFECT_CONFIGS.
     */
    class LoadFilterBitmapSPS extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Void doInBackground(Void... voids) {

            lstBitmapWithFilter.clear();
            lstBitmapWithFilter.addAll(FilterUtilsSPS.getLstBitmapWithFilter(ThumbnailUtils.extractThumbnail(mPhotoEditorView.getCurrentBitmap(),
                    100, 100)));

            return null;
        }

        @Override
        public void onPostExecute(Void v) {

            mRvFilters.setAdapter(new SPSFilterViewAdapter(lstBitmapWithFilter, EditImageActivitySPS.this, getApplicationContext(), Arrays.asList(FilterUtilsSPS.EFFECT_CONFIGS)));

            slideDown(mRvTools);
            slideUp(filterLayout);
            compareFilter.setVisibility(View.VISIBLE);
            // Resetting the slider to 100 sends intensity 1.0 through its listener if the value
            // changed.
            filterIntensity.setProgress(100);
            showLoading(false);
        }
    }

    /**
     * Same flow as LoadFilterBitmapSPS for overlays: getLstBitmapWithOverlay builds the previews,
     * OVERLAY_CONFIG supplies the configs, and the overlay panel and slider are used.
     */
    class SPSLoadOverlayBitmap extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Void doInBackground(Void... voids) {

            lstBitmapWithOverlay.clear();
            lstBitmapWithOverlay.addAll(FilterUtilsSPS.getLstBitmapWithOverlay(ThumbnailUtils.extractThumbnail(mPhotoEditorView.getCurrentBitmap(),
                    100, 100)));

            return null;
        }

        @Override
        public void onPostExecute(Void v) {

            mRvOverlays.setAdapter(new SPSFilterViewAdapter(lstBitmapWithOverlay, EditImageActivitySPS.this, getApplicationContext(), Arrays.asList(FilterUtilsSPS.OVERLAY_CONFIG)));

            slideDown(mRvTools);
            slideUp(overlayLayout);
            compareOverlay.setVisibility(View.VISIBLE);
            overlayIntensity.setProgress(100);
            showLoading(false);
        }
    }

    /**
     * First step of the Next flow. It flattens the stickers into one bitmap, makes that bitmap the
     * image source, and clears the sticker list, since the stickers are now part of the bitmap. It
     * then refits the layout and starts SPSSaveBitmapAsFile. The GL surface stays transparent from
     * onPreExecute until onPostExecute, on both the success and the failure path.
     */
    class SaveStickerAsBitmapSPS extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public void onPreExecute() {

            mPhotoEditorView.getGLSurfaceView().setAlpha(0);
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            // The callback writes into a one-element array because an anonymous class can only
            // capture effectively final locals. The editor calls back on this thread. The loops
            // poll every 100 ms until onBitmapReady delivers a bitmap; onFailure, or a request that
            // throws, ends them with null, which onPostExecute reports.
            final Bitmap[] bitmap = {null};
            final boolean[] failed = {false};
            while (bitmap[0] == null && !failed[0]) {
                try {
                    mPhotoEditor.saveStickerAsBitmap(new SPSOnSaveBitmap() {
                        @Override
                        public void onBitmapReady(Bitmap saveBitmap) {
                            bitmap[0] = saveBitmap;
                        }

                        @Override
                        public void onFailure(Exception e) {
                            failed[0] = true;
                        }
                    });
                    while (bitmap[0] == null && !failed[0]) {
                        try {
                            Thread.sleep(100);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    failed[0] = true;
                }
            }

            return bitmap[0];
        }

        @Override
        public void onPostExecute(Bitmap resultBitmap) {
            mPhotoEditorView.getGLSurfaceView().setAlpha(1);
            // On failure, Next and its spinner are restored and the stickers are left in place, so
            // the save can be tried again.
            if (resultBitmap == null) {
                Toast.makeText(getApplicationContext(), "Something went wrong !", Toast.LENGTH_SHORT).show();
                imageNext.setVisibility(View.VISIBLE);
                progressBarNext.setVisibility(View.INVISIBLE);
                return;
            }
            //load the sticker-flattened bitmap into the editor view
            mPhotoEditorView.setImageSource(resultBitmap);
            mPhotoEditorView.getStickers().clear();
            updateLayout();
            new SPSSaveBitmapAsFile().execute();
        }
    }

    /**
     * Press-and-hold compare for the three panels. ACTION_DOWN makes the GL surface transparent
     * and returns true, which lets the view receive the rest of the gesture; ACTION_UP restores
     * alpha 1.
     */
    public View.OnTouchListener onCompareTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    mPhotoEditorView.getGLSurfaceView().setAlpha(0);
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    mPhotoEditorView.getGLSurfaceView().setAlpha(1);
                    return false;
                default:
                    break;
            }
            return true;
        }
    };

    /**
     * Bakes what the GL surface shows (filter, overlay or adjust) into a bitmap and makes it the
     * source, so the panel's effect becomes part of the image. The loader covers the whole wait;
     * on failure a toast shows and the previous source stays.
     */
    class SaveFilterAsSPSBitmap extends AsyncTask<Void, Void, Bitmap> {

        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Bitmap doInBackground(Void... voids) {
            final Bitmap[] bitmap = {null};
            final boolean[] failed = {false};

            mPhotoEditorView.saveGLSurfaceViewAsBitmap(new SPSOnSaveBitmap() {
                @Override
                public void onBitmapReady(Bitmap saveBitmap) {
                    bitmap[0] = saveBitmap;
                }

                @Override
                public void onFailure(Exception e) {
                    failed[0] = true;
                }
            });
            // This blocks the worker thread, polling every 100 ms, until the GL surface hands back
            // a bitmap through the callback, or reports that it has none (null, then).
            while (bitmap[0] == null && !failed[0]) {
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
            return bitmap[0];
        }

        @Override
        public void onPostExecute(Bitmap bitmap) {

            if (bitmap == null) {
                Toast.makeText(getApplicationContext(), "Something went wrong !", Toast.LENGTH_SHORT).show();
                showLoading(false);
                return;
            }
            // The effect is replaced through setFilterEffect only after the baked bitmap has
            // become the source.
            mPhotoEditorView.setImageSource(bitmap);
            mPhotoEditorView.setFilterEffect("");
            showLoading(false);
        }
    }

    /**
     * Prepares two bitmaps for MosaicDialogSPS: index 0 is a clone of the current image, and index
     * 1 is a blurred copy made with 8 as the second argument of getBlurImageFromBitmap. The dialog
     * receives them by these positions.
     */
    class ShowMosaicDialogSPS extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {

        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(Void... voids) {
            List<Bitmap> bitmaps = new ArrayList<>();
            bitmaps.add(FilterUtilsSPS.cloneBitmap(mPhotoEditorView.getCurrentBitmap()));
            bitmaps.add(FilterUtilsSPS.getBlurImageFromBitmap(mPhotoEditorView.getCurrentBitmap(), 8));
            return bitmaps;
        }

        @Override
        public void onPostExecute(List<Bitmap> bitmaps) {

            showLoading(false);

            MosaicDialogSPS.show(EditImageActivitySPS.this, bitmaps.get(0), bitmaps.get(1), EditImageActivitySPS.this);

        }
    }

    /**
     * Blurs the current bitmap in the background (argument 5), then opens InstaDialogSPS with the
     * unblurred current bitmap and the blurred one; the result comes back through
     * instaSavedBitmap.
     */
    class SPSShowInstaDialog extends AsyncTask<Void, Bitmap, Bitmap> {

        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public Bitmap doInBackground(Void... voids) {

            return FilterUtilsSPS.getBlurImageFromBitmap(mPhotoEditorView.getCurrentBitmap(), 5);
        }

        @Override
        public void onPostExecute(Bitmap blurBitmap) {
            showLoading(false);
            InstaDialogSPS.show(EditImageActivitySPS.this, EditImageActivitySPS.this, mPhotoEditorView.getCurrentBitmap(), blurBitmap);
        }
    }

    /**
     * Scales the current bitmap to the GL viewport size, then adds either a black-and-white copy
     * (splash) or a blur with argument 3 (blur). The dialog gets the scaled bitmap first. The
     * second bitmap goes in the third argument slot for splash or the second slot for blur, with
     * null in the other; the flag and rotation are passed too.
     */
    class SPSShowSplashDialog extends AsyncTask<Void, List<Bitmap>, List<Bitmap>> {
        boolean isSplash;


        public SPSShowSplashDialog(boolean isSplash) {
            this.isSplash = isSplash;
        }

        @Override
        public void onPreExecute() {
            showLoading(true);
        }

        @Override
        public List<Bitmap> doInBackground(Void... voids) {

            float heightGLViewport = mPhotoEditorView.getGLSurfaceView().getRenderViewport().height;
            float widthGLViewport = mPhotoEditorView.getGLSurfaceView().getRenderViewport().width;
            // Updates the shared bitmap_width and bitmap_height fields from this worker thread.
            bitmap_width = (int) widthGLViewport;
            bitmap_height = (int) heightGLViewport;
            Bitmap resizeBitmap = Bitmap.createScaledBitmap(mPhotoEditorView.getCurrentBitmap(), bitmap_width, bitmap_height, false);
            List<Bitmap> bitmaps = new ArrayList<>();
            bitmaps.add(resizeBitmap);

            if (isSplash) {
                bitmaps.add(FilterUtilsSPS.getBlackAndWhiteImageFromBitmap(resizeBitmap));
            } else {
                bitmaps.add(FilterUtilsSPS.getBlurImageFromBitmap(resizeBitmap, 3));
            }
            return bitmaps;
        }

        @Override
        public void onPostExecute(List<Bitmap> bitmaps) {

            if (isSplash) {
                SplashSPSDialog.show(EditImageActivitySPS.this, bitmaps.get(0), null, bitmaps.get(1), EditImageActivitySPS.this, true, rotation);
            } else {
                SplashSPSDialog.show(EditImageActivitySPS.this, bitmaps.get(0), bitmaps.get(1), null, EditImageActivitySPS.this, false, rotation);
            }
            showLoading(false);
        }
    }


        /**
         * Tab strip for the sticker pager, with one icon per category in the same order as the
         * pager pages and stickerCategoryTitles. A tab click opens the full sticker grid
         * (stickerLayoutMain), hides Next, sets the title, moves the pager, and rebinds all tabs
         * so only the current indicator position shows as selected.
         */
        public class TopTabEditAdapterSPS extends RecyclerTabLayoutSPS.AdapterSPS<TopTabEditAdapterSPS.ViewSPSHolder> {
        private final Context context;


        public class ViewSPSHolder extends RecyclerView.ViewHolder {
            ImageView imageView;
            FrameLayout frame_main;

            public ViewSPSHolder(View view) {
                super(view);
                imageView = view.findViewById(R.id.image);
                frame_main = view.findViewById(R.id.frame_main);
            }
        }

        public TopTabEditAdapterSPS(ViewPager viewPager, Context context) {
            super(viewPager);
            this.context = context;
        }

        @Override
        public ViewSPSHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return new ViewSPSHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.top_tab_view_sps, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ViewSPSHolder holder, int position) {
            switch (position) {
                case 0:
                    holder.imageView.setImageDrawable(context.getDrawable(R.drawable.cat_sps));
                    break;
                case 1:
                    holder.imageView.setImageDrawable(context.getDrawable(R.drawable.cheek_sps));
                    break;
                case 2:
                    holder.imageView.setImageDrawable(context.getDrawable(R.drawable.diadem_sps));
                    break;
                case 3:
                    holder.imageView.setImageDrawable(context.getDrawable(R.drawable.sps_emoij));
                    break;
                case 4:
                    holder.imageView.setImageDrawable(context.getDrawable(R.drawable.sps_eye));
                    break;
                case 5:
                    holder.imageView.setImageDrawable(context.getDrawable(R.drawable.giddy_sps));
                    break;
                case 6:
                    holder.imageView.setImageDrawable(context.getDrawable(R.drawable.sps_glasses));
                    break;
                case 7:
                    holder.imageView.setImageDrawable(context.getDrawable(R.drawable.heard_sps));
                    break;
                case 8:
                    holder.imageView.setImageDrawable(context.getDrawable(R.drawable.muscle_sps));
                    break;
                case 9:
                    holder.imageView.setImageDrawable(context.getDrawable(R.drawable.other_sps));
                    break;
                case 10:
                    holder.imageView.setImageDrawable(context.getDrawable(R.drawable.tatoo_sps));
                    break;
                case 11:
                    holder.imageView.setImageDrawable(context.getDrawable(R.drawable.text_sps));
                    break;
                case 12:
                    holder.imageView.setImageDrawable(context.getDrawable(R.drawable.sps_tie));
                    break;
            }
            // The selected state follows getCurrentIndicatorPosition, and notifyDataSetChanged on
            // click refreshes it.
            holder.imageView.setSelected(position == getCurrentIndicatorPosition());
            holder.frame_main.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    stickerLayoutMain.setVisibility(View.VISIBLE);
                    imageNext.setVisibility(View.GONE);
                    edit.setText(stickerCategoryTitles[position]);
                    TopTabEditAdapterSPS.this.getViewPager().setCurrentItem(position);
                    TopTabEditAdapterSPS.this.notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // This must stay equal to the pager's page count and the length of stickerCategoryTitles.
            return 13;
        }
    }

    /**
     * Supplies bitmaps to the CGE native library by opening the requested name as an app asset; a
     * missing or unreadable asset gives null. When the library passes a bitmap back to
     * loadImageOK, it is recycled, so that bitmap must not be used after that call.
     */
    public CGENativeLibrary.LoadImageCallback mLoadImageCallback = new CGENativeLibrary.LoadImageCallback() {
        @Override
        public Bitmap loadImage(String name, Object arg) {
            Bitmap bmp = null;
            try {
                // try-with-resources closes the asset stream even if decoding fails; decodeStream
                // returns null for data it cannot decode.
                try (InputStream asset = EditImageActivitySPS.this.getAssets().open(name)) {
                    bmp = BitmapFactory.decodeStream(asset);
                }
            } catch (IOException e) {
                bmp = null;
            }
            return bmp;
        }

        @Override
        public void loadImageOK(Bitmap bmp, Object arg) {
            bmp.recycle();
        }
    };
}
