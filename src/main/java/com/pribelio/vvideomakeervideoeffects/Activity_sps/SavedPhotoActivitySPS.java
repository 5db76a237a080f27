/*
 * Shows a saved image, loaded from a path in the launching intent's extras, with home, back and
 * share buttons. On create it requests a native ad, and only that ad's success callback calls
 * startTimer. startTimer runs a countdown ring whose length comes from shared preferences and
 * records a count through ImpSPSHelper when the countdown ends. stopProgress cancels the countdown
 * in onStop and onDestroy. Each share button first passes the file to MediaScannerConnection to
 * get a content URI, then opens an ACTION_SEND chooser, limited to one app package for three of
 * the four buttons.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.pribelio.vvideomakeervideoeffects.PhotoEditor_sps.apputils_sps.SPSAppConstant;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps.ImpSPSHelper;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.NativeAdListenerSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.SPSadmobCloseEvent;
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.CircleProgressBarSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager;

import java.io.File;

public class SavedPhotoActivitySPS extends AppCompatActivity {

    /**
     * Stays null until startTimer builds a timer, so stopProgress can tell whether a countdown was
     * ever started.
     */
    CountDownTimer mCountDownTimer;
    CircleProgressBarSPS customProgress4;
    /**
     * Reads both ids and the duration from the SPSCommon.PREFNAME preferences; tAll falls back to
     * 5 when it was never stored.
     */
    private void startTimer(Context context) {
        SharedPreferences sharedPref = context.getSharedPreferences(SPSCommon.PREFNAME,
                Context.MODE_PRIVATE);
        String appPId = sharedPref.getString("apppid","");
        String nadId = sharedPref.getString("NADID","");
        int tAll = sharedPref.getInt("tAll",5);
        customProgress4 = findViewById(R.id.custom_progress4);
        // If either stored id is empty, the ring is made INVISIBLE, which keeps its layout space,
        // and no timer is created, so stopProgress later does nothing.
        if(appPId.equals("") || nadId.equals("")){
            customProgress4.setVisibility(View.INVISIBLE);
            return;
        }
        customProgress4.setVisibility(View.VISIBLE);
        customProgress4.setMaxValue((float)tAll);
        customProgress4.setProgress(0);
        // Duration and tick interval are in milliseconds: with the default tAll of 5 the timer
        // runs 5000 ms and ticks about once a second.
        mCountDownTimer = new CountDownTimer(tAll*1000,
                1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // millisUntilFinished is the remaining time, so the ring drains from tAll toward 0.
                // The label rounds, so 4990 ms shows "5".
                customProgress4.setProgress(millisUntilFinished / 1000F);
                customProgress4.setText("" + Math.round(millisUntilFinished / 1000D));
            }

            @Override
            public void onFinish() {
                // The ring is reset and removed from layout (GONE), then a count is added for this
                // package with the argument 2; the video selection screen passes 1 at the same
                // point.
                customProgress4.setMaxValue(0);
                customProgress4.setVisibility(View.GONE);
                new ImpSPSHelper(context).addCountt(context.getPackageName(),2);
            }
        };
        mCountDownTimer.start();
    }

    /**
     * A non-null timer implies customProgress4 was already looked up in startTimer, so this check
     * also keeps the view access from running on null.
     */
    private void stopProgress(){
        if(mCountDownTimer != null) {
            mCountDownTimer.cancel();
            customProgress4.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        // Cancelling here means a countdown that is interrupted by leaving the screen is not
        // restarted on return, so its onFinish count is never recorded.
        stopProgress();
        super.onStop();
    }
    @Override
    public void onDestroy() {
        stopProgress();
        super.onDestroy();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_saved_photo_sps);
        SPSMyPreferenceManager myPreferenceManager = new SPSMyPreferenceManager(this);

        // Requests a native ad with the id from SPSMyPreferenceManager into the container view,
        // with ivOverOneView passed as well; the failure callback does nothing, so the ring is
        // never shown when the ad fails.
        new AdsGlobalClassEveryTimeSPS()
                .showAndLoadGoogleNative(
                        this,
                        myPreferenceManager.nadId(),
                        findViewById(R.id.container),
                        true,
                        1,
                        findViewById(R.id.ivOverOneView),
                        new NativeAdListenerSPS() {
                            @Override
                            public void setNativeSuccess() {
                                SavedPhotoActivitySPS.this.startTimer(SavedPhotoActivitySPS.this);
                            }

                            @Override
                            public void setNativeFailed() {

                            }

                        });
        // The launching intent must carry SAVE_IMAGE_PATH in its extras; imagePath is captured by
        // every share handler below.
        String imagePath = getIntent().getExtras().getString(SPSAppConstant.SAVE_IMAGE_PATH);
        File file = new File(imagePath);
        ImageView ivSavedImage = findViewById(R.id.ivSavedImage);
        // Using the application context means the Glide request is not bound to this activity's
        // lifecycle.
        Glide.with(getApplicationContext()).load(file).into(ivSavedImage);

        // Home first goes through an interstitial whose id comes from fId(); HomeSPSActivity is
        // started only from the close callback, and this activity is not finished there.
        findViewById(R.id.ivHome).setOnClickListener(v->{

            new AdsGlobalClassEveryTimeSPS().showIntrestrialAds(this, new SPSadmobCloseEvent() {
                @Override
                public void setAdmobCloseEvent() {
                    Intent intent = new Intent(SavedPhotoActivitySPS.this, HomeSPSActivity.class);
                    startActivity(intent);
                }

                @Override
                public void setSuccess() {

                }

                @Override
                public void setFailed() {

                }
            },new SPSMyPreferenceManager(this).fId());
        });
        // Routes to onBackPressed, which only finishes this activity.
        findViewById(R.id.ivBack).setOnClickListener(v->{
            onBackPressed();
        });

        TextView textTitle= findViewById(R.id.textTitle);
        // Paints the title text with the gradient shader built from the same TextView.
        textTitle.getPaint()
                .setShader(SPSUtils.getInstance().gradientText(textTitle));

        // scanFile reports its result asynchronously; the share intent is built only in the
        // callback, once the scanner supplies a content URI for imagePath.
        findViewById(R.id.ivFacebook).setOnClickListener(v -> {
            try {
                MediaScannerConnection.scanFile(
                        getApplicationContext(),
                        new String[]{ imagePath },
                        null, (path, uri) -> {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            // setPackage limits the chooser to Facebook's app; the WhatsApp and
                            // Instagram handlers below differ only in this package name.
                            shareIntent.setPackage("com.facebook.katana");
                            startActivity(Intent.createChooser(shareIntent, "Share With"));
                        });

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
        // Same scan-then-share flow as the Facebook button, targeting the WhatsApp package.
        findViewById(R.id.ivWhatsApp).setOnClickListener(v -> {
            try {
                MediaScannerConnection.scanFile(
                        getApplicationContext(),
                        new String[]{ imagePath },
                        null, (path, uri) -> {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            shareIntent.setPackage("com.whatsapp");
                            startActivity(Intent.createChooser(shareIntent, "Share With"));
                        });

            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
        // Same scan-then-share flow, targeting the Instagram package.
        findViewById(R.id.ivInstagram).setOnClickListener(v -> {
            try {
                MediaScannerConnection.scanFile(
                        getApplicationContext(),
                        new String[]{ imagePath },
                        null, (path, uri) -> {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            shareIntent.setPackage("com.instagram.android");
                            startActivity(Intent.createChooser(shareIntent, "Share With"));
                        });
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });
        findViewById(R.id.ivMoreShare).setOnClickListener(v -> {
            try {
                MediaScannerConnection.scanFile(
                        getApplicationContext(),
                        new String[]{ imagePath },
                        null, (path, uri) -> {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("image/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            shareIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(Intent.createChooser(shareIntent, "Share With"));
                        });
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        });

    }

    @Override
    public void onBackPressed() {
        // Back just closes the screen, with no ad and no confirmation.
        finish();
    }

    @Override
    protected void onResume() {
        // The ad dialog is set up on every resume, before the superclass resume runs.
        AdsGlobalClassEveryTimeSPS.setAdShowDialog(this);
        super.onResume();
    }
}
