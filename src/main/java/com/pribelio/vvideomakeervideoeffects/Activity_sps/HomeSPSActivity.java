/*
 * Drives the app's start screen. On creation it fills the static list of five promoted apps,
 * splits it for other screens, shows one of them at random in a banner, and connects each tile to
 * a feature screen, a store page, sharing or the privacy page. Most feature tiles and the back key
 * first show an interstitial through AdsGlobalClassEveryTimeSPS, and they go to the next screen
 * only from its close callback. A native ad loads at start, and its success starts a countdown
 * ring timed by stored preferences; onStop and onDestroy cancel that countdown. Creation also
 * refreshes song data when on Wi-Fi and copies the raw mute_audio resource on a background thread.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pribelio.vvideomakeervideoeffects.Model_sps.AppsSPSModel;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSFileUtils;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps.ImpSPSHelper;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.NativeAdListenerSPS;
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
import java.util.List;
import java.util.Random;

public class HomeSPSActivity extends AppCompatActivity {
    /**
     * These are parallel arrays: index i of adAppName, adAppIcon and adAppPackageName describes
     * the same app. onCreate reads indexes 0 to 4, so all three arrays must keep at least five
     * entries in the same order.
     */
    public static String[] adAppName = {"Pixelshot Photo Editor: Pic Effect & Photo Filters",
                                    "Magic.ly™ - Magic Video Maker & Video Editor",
                                    "Photo Editor Pro - Collage Maker & Photo Grid",
                                    "PIP Video Maker - Photo Video Maker with Music",
                                    "Photo Lab Pro : Background Changer & Photo Editor"};

    public static int[] adAppIcon = {  R.drawable.pixelshot_sps,
                                        R.drawable.magicly_sps,
                                        R.drawable.sps_photo_editor_pro,
                                        R.drawable.sps_pip_video_maker,
                                        R.drawable.photo_lab_pro_sps};
    public static String[] adAppPackageName = { "com.pixelshot.photovideoeditor",
                                                "statusvideo.magicvideomaker.magic.ly",
                                                "com.photoeditor.collagemaker.background.editor",
                                                "com.pipvideomaker.picinpic.photoslideshow.photovideomaker",
                                                "sk.photolab.photocollage.pro"};
    /**
     * This list is static, so it outlives the activity; onCreate refills it with the five apps
     * every time the activity is created.
     */
    public static List<AppsSPSModel> appArrayList = new ArrayList<>();

    /**
     * getAppList rebuilds this list on each onCreate. Because it is public and static, the latest
     * split stays readable from outside the activity.
     */
    public static List<AppsSPSModel> firstApps = new ArrayList<>();
    public static List<AppsSPSModel> remainingApps = new ArrayList<>();
    /**
     * These views are the banner for the promoted app. onCreate fills them with the entry at index
     * result.
     */
    private ImageView imageAdApp;
    private TextView textAdApp;
    /**
     * This is the index of the promoted app drawn in onCreate. The banner and its click handler
     * both read it, so the store page that opens matches the name and icon shown.
     */
    private int result = 0;

    CircleProgressBarSPS customProgress4;
    /**
     * This stays null until the native ad succeeds and startTimer runs with both stored ids
     * present. stopProgress checks it for that reason.
     */
    CountDownTimer mCountDownTimer;

    /**
     * Reads the countdown setup from the preferences file named by SPSCommon.PREFNAME. If either
     * stored id is empty, the ring is hidden and no timer starts. Otherwise the timer counts down
     * tAll seconds, which is 5 when the value is unset.
     */
    private void startTimer(final Context context){
        SharedPreferences mPreferences = context.getSharedPreferences(SPSCommon.PREFNAME, Context.MODE_PRIVATE);
        String appPid = mPreferences.getString("apppid", "");
        String nadId = mPreferences.getString("NADID", "");
        int tAll = mPreferences.getInt("tAll", 5);

        customProgress4 = findViewById(R.id.custom_progress4);
        customProgress4.setVisibility(appPid.equals("") || nadId.equals("") ? View.INVISIBLE : View.VISIBLE);
        if (appPid.equals("") || nadId.equals(""))return;
        customProgress4.setMaxValue(tAll);
        customProgress4.setProgress(0);

        // Worked case: with tAll = 5, the timer runs for 5000 ms and ticks every 1000 ms. The ring
        // starts near its maximum of 5 and falls toward 0, and the label shows the rounded seconds
        // left, such as 5 and then 4.
        mCountDownTimer = new CountDownTimer(tAll * 1000, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        customProgress4.setProgress(millisUntilFinished / 1000.0f);
                        customProgress4.setText(""+Math.round(millisUntilFinished/1000.0));
                    }
                    @Override
                    public void onFinish() {
                        // When the countdown ends, the ring is hidden and ImpSPSHelper.addCountt
                        // is called with this app's package name and 2. A cancelled timer never
                        // reaches this step.
                        customProgress4.setMaxValue(0);
                        customProgress4.setVisibility(View.GONE);
                        ImpSPSHelper impHelper = new ImpSPSHelper(context);
                        impHelper.addCountt(context.getPackageName(), 2);
                    }
                };
        mCountDownTimer.start();
    }

    /**
     * Cancelling the timer stops its onFinish from running, so no count is added. startTimer is
     * called only from the native-ad success callback, so a countdown cancelled here does not
     * resume when the activity comes back. Before any timer exists, this method does nothing.
     */
    private void stopProgress(){
        if (mCountDownTimer != null){
            mCountDownTimer.cancel();
            customProgress4.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        stopProgress();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        stopProgress();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // This flag keeps the screen on for as long as this window is visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        setContentView(R.layout.activity_sps_home);

        SPSMyPreferenceManager preferenceManager = new SPSMyPreferenceManager(this);

        AdsGlobalClassEveryTimeSPS adsGlobalClass = new AdsGlobalClassEveryTimeSPS();
        // Loads a native ad into the container. Only the success callback starts the countdown; a
        // failure leaves the countdown unstarted.
        adsGlobalClass.showAndLoadGoogleNative(HomeSPSActivity.this, preferenceManager.nadId(), (FrameLayout) findViewById(R.id.container), true, 1, (ImageView) findViewById(R.id.ivOverOneView), new NativeAdListenerSPS() {
            @Override
            public void setNativeSuccess() {
                startTimer(HomeSPSActivity.this);
            }

            @Override
            public void setNativeFailed() {

            }
        });

        // appArrayList is static, so it is emptied first; otherwise each onCreate would add
        // another copy of the five apps.
        appArrayList.clear();
        // The loop bound i <= 4 reads exactly five entries, so the parallel arrays above must hold
        // at least that many.
        for (int i = 0; i <= 4; i++) {
            appArrayList.add(new AppsSPSModel(adAppName[i], adAppPackageName[i], adAppIcon[i]));
        }

        // This runs after the list is filled. With these five entries, firstApps receives all five
        // and remainingApps stays empty.
        getAppList();

        TextView textTitle = findViewById(R.id.textTitle);
        // The shader's size comes from the title's current text, so it has to be built after
        // setContentView has set that text.
        Shader textShader = gradientText(textTitle);
        textTitle.getPaint().setShader(textShader);

        LinearLayout layoutFXVideoMaker = findViewById(R.id.layoutFXVideoMaker);
        LinearLayout layoutPhotoEditor = findViewById(R.id.layoutPhotoEditor);
        LinearLayout layoutVideoToGIF = findViewById(R.id.layoutVideoToGIF);
        LinearLayout layoutPhotoToGIF = findViewById(R.id.layoutPhotoToGIF);
        RelativeLayout layoutAppAD = findViewById(R.id.layoutAppAD);
        RelativeLayout layoutRate = findViewById(R.id.layoutRate);
        RelativeLayout layoutShare = findViewById(R.id.layoutShare);
        RelativeLayout layoutMoreApp = findViewById(R.id.layoutMoreApp);
        RelativeLayout layoutCreation = findViewById(R.id.layoutCreation);
        LinearLayout layoutPrivacy = findViewById(R.id.layoutPrivacy);

        layoutPrivacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPSUtils.getInstance().animationPopUp(view);
                // Opens the privacy policy page in whichever app handles web links.
                Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("https://privacy-policy.example/privacy-policy.html"));
                startActivity(i);
            }
        });
        imageAdApp = findViewById(R.id.imageAdApp);
        textAdApp = findViewById(R.id.textAdApp);

        Random rand = new Random();
        // nextInt(5) returns 0 to 4, which gives one valid index for each of the five promoted
        // apps.
        result = rand.nextInt(5) + 0;

        if (appArrayList.size() > 0) {
            // Glide loads the entry's drawable resource id into the banner icon, with full disk
            // caching.
            Glide.with(getApplicationContext()).load(appArrayList.get(result).getAppLogo())
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .into(imageAdApp);
            textAdApp.setText(appArrayList.get(result).getAppName());
        }

        // Each feature tile follows the same pattern. It plays a pop animation, then shows an
        // interstitial keyed by the stored fId. The next screen starts only from
        // setAdmobCloseEvent, because the success and failure callbacks are empty.
        layoutFXVideoMaker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPSUtils.getInstance().animationPopUp(view);
                AdsGlobalClassEveryTimeSPS adsGlobalClass = new AdsGlobalClassEveryTimeSPS();
                adsGlobalClass.showIntrestrialAds(HomeSPSActivity.this, new SPSadmobCloseEvent() {
                    @Override
                    public void setAdmobCloseEvent() {
                        startActivity(new Intent(HomeSPSActivity.this, MagicSPSActivity.class));
                    }

                    @Override
                    public void setSuccess() {
                    }

                    @Override
                    public void setFailed() {
                    }
                }, new SPSMyPreferenceManager(HomeSPSActivity.this).fId());
            }
        });

        layoutPhotoEditor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPSUtils.getInstance().animationPopUp(view);
                AdsGlobalClassEveryTimeSPS adsGlobalClass = new AdsGlobalClassEveryTimeSPS();
                adsGlobalClass.showIntrestrialAds(HomeSPSActivity.this, new SPSadmobCloseEvent() {
                    @Override
                    public void setAdmobCloseEvent() {
                        // The photo editor path records the "edit" click type only after the ad
                        // closes. It then opens the gallery flagged as the start flow, not the GIF
                        // maker.
                        SPSUtils.getInstance().setTypeClick(HomeSPSActivity.this, "edit");
                        Intent intent = new Intent(HomeSPSActivity.this, SPSGalleryActivity.class);
                        intent.putExtra("isFromStart", true);
                        intent.putExtra("isFromGIFMaker", false);
                        startActivity(intent);
                    }

                    @Override
                    public void setSuccess() {
                    }

                    @Override
                    public void setFailed() {
                    }
                }, new SPSMyPreferenceManager(HomeSPSActivity.this).fId());
            }
        });

        layoutVideoToGIF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPSUtils.getInstance().animationPopUp(view);
                // The media type is stored before the ad is shown, so it is already set when the
                // video picker opens.
                SPSUtils.getInstance().setTypePhoto(HomeSPSActivity.this, "video");
                AdsGlobalClassEveryTimeSPS adsGlobalClass = new AdsGlobalClassEveryTimeSPS();
                adsGlobalClass.showIntrestrialAds(HomeSPSActivity.this, new SPSadmobCloseEvent() {
                    @Override
                    public void setAdmobCloseEvent() {
                        Intent intent = new Intent(HomeSPSActivity.this, SelectVideoActivitySPS.class);
                        startActivity(intent);
                    }

                    @Override
                    public void setSuccess() {
                    }

                    @Override
                    public void setFailed() {
                    }
                }, new SPSMyPreferenceManager(HomeSPSActivity.this).fId());
            }
        });

        layoutPhotoToGIF.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPSUtils.getInstance().animationPopUp(view);
                SPSUtils.getInstance().setTypePhoto(HomeSPSActivity.this, "photo");
                AdsGlobalClassEveryTimeSPS adsGlobalClass = new AdsGlobalClassEveryTimeSPS();
                adsGlobalClass.showIntrestrialAds(HomeSPSActivity.this, new SPSadmobCloseEvent() {
                    @Override
                    public void setAdmobCloseEvent() {
                        // This is the same gallery as the photo editor tile, but with the two
                        // flags swapped to mark the GIF-maker flow.
                        Intent intent = new Intent(HomeSPSActivity.this, SPSGalleryActivity.class);
                        intent.putExtra("isFromStart", false);
                        intent.putExtra("isFromGIFMaker", true);
                        startActivity(intent);
                    }

                    @Override
                    public void setSuccess() {
                    }

                    @Override
                    public void setFailed() {
                    }
                }, new SPSMyPreferenceManager(HomeSPSActivity.this).fId());
            }
        });

        layoutAppAD.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPSUtils.getInstance().animationPopUp(view);
                if (appArrayList.size() > 0) {
                    // Opens the store page of the app shown in the banner, using the same index.
                    // The else branch, for an empty list, falls back to a fixed package.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appArrayList.get(result).getAppPackageName())));
                } else {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.photoslideshowwithmusic.musicvideomaker")));
                }

            }
        });
        layoutRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPSUtils.getInstance().animationPopUp(view);
                // The rate link uses the runtime package name. The share text below uses a literal
                // package string instead.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });

        layoutShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPSUtils.getInstance().animationPopUp(view);
                // Any exception from building or launching the chooser is caught and printed, so
                // this tap does not crash the screen.
                try {
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n" + "https://play.google.com/store/apps/details?id=" + "com.pribelio.vvideomakeervideoeffects" + "\n");
                    startActivity(Intent.createChooser(intent, "choose one"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        layoutMoreApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPSUtils.getInstance().animationPopUp(v);
                // The more-apps screen, and its ad, is reached only when the promoted list has
                // entries; otherwise the tap just animates.
                if (appArrayList.size() > 0) {
                    AdsGlobalClassEveryTimeSPS adsGlobalClass = new AdsGlobalClassEveryTimeSPS();
                    adsGlobalClass.showIntrestrialAds(HomeSPSActivity.this, new SPSadmobCloseEvent() {
                        @Override
                        public void setAdmobCloseEvent() {
                            startActivity(new Intent(HomeSPSActivity.this, MoreAppActivitySPS.class));
                        }

                        @Override
                        public void setSuccess() {
                        }

                        @Override
                        public void setFailed() {
                        }
                    }, new SPSMyPreferenceManager(HomeSPSActivity.this).fId());
                }
            }
        });

        layoutCreation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SPSUtils.getInstance().animationPopUp(v);

                File[] filesDIC1 = null;
                File[] filesDIC2 = null;

                // listFiles runs only for directories that exist, and it can still return null.
                // Every branch below opens MyCreationActivitySPS, so that screen opens whatever
                // the directories hold.
                if (SPSFileUtils.OUTPUT_DIRECTORY1.exists()) {
                    filesDIC1 = SPSFileUtils.OUTPUT_DIRECTORY1.listFiles();
                }
                if (SPSFileUtils.OUTPUT_DIRECTORY2.exists()) {
                    filesDIC2 = SPSFileUtils.OUTPUT_DIRECTORY2.listFiles();
                }

                if (filesDIC1 != null){
                    if (filesDIC1.length > 0) {
                        startActivity(new Intent(HomeSPSActivity.this, MyCreationActivitySPS.class));
                    }else {
                        startActivity(new Intent(HomeSPSActivity.this, MyCreationActivitySPS.class));
                    }
                }else if (filesDIC2 != null){
                    if (filesDIC2.length > 0) {
                        startActivity(new Intent(HomeSPSActivity.this, MyCreationActivitySPS.class));
                    }else {
                        startActivity(new Intent(HomeSPSActivity.this, MyCreationActivitySPS.class));
                    }
                }else {
                    startActivity(new Intent(HomeSPSActivity.this, MyCreationActivitySPS.class));
                }
            }
        });


        // Song data is refreshed only over Wi-Fi. A cached response whose stored date equals the
        // current formatted date is reused. A missing or different date triggers getMusicData.
        // Without Wi-Fi, neither happens.
        if(SPSUtils.getInstance().isWifiConnected(this)){
            if(SPSUtils.getInstance().getSongResDate(this) != null && SPSUtils.getInstance().getSongResDate(this).equals(SPSUtils.getInstance().getFormattedDate())){
                SPSUtils.getInstance().setSongList(SPSUtils.getInstance().getSongResponse(this));
            }else {
                //call get music api method
                SPSUtils.getInstance().getMusicData(this);
            }
        }

        // The resource copy runs on a plain background thread, so its file I/O stays off the main
        // thread during onCreate.
        new Thread(new Runnable() {
            @Override
            public void run() {
                copyAudioFile();
            }
        }).start();
    }

    /**
     * Replaces both static lists instead of clearing them. With 10 entries, firstApps gets 6 and
     * remainingApps gets 4. With 6 or fewer, everything goes into firstApps and remainingApps is empty.
     */
    private void getAppList() {
        firstApps = new ArrayList<>();
        remainingApps = new ArrayList<>();

        if (appArrayList.size() > 6) {
            for (int i = 0; i < 6; i++) {
                firstApps.add(appArrayList.get(i));
            }
            for (int i = 6; i < appArrayList.size(); i++) {
                remainingApps.add(appArrayList.get(i));
            }
        } else {
            firstApps.addAll(appArrayList);
        }
    }

    /**
     * Copies the raw mute_audio resource into DIRECTORY_AUDIO once. If the file already exists, it
     * returns without copying. Errors are printed, not thrown; a part copy is deleted.
     */
    private void copyAudioFile() {
        try {
            // Creates the audio directory when it is absent, so that the output stream can open a
            // file inside it.
            if (!(SPSFileUtils.DIRECTORY_AUDIO.exists())) {
                SPSFileUtils.DIRECTORY_AUDIO.mkdirs();
            }
            File fileOut = new File(SPSFileUtils.DIRECTORY_AUDIO, "mute_audio.mp3");
            if (fileOut.exists()) {
                return;
            }
            // try-with-resources closes both streams before the catch block runs, so the delete
            // acts on a closed file.
            try (InputStream in = getResources().openRawResource(R.raw.mute_audio);
                 FileOutputStream out = new FileOutputStream(fileOut)) {
                byte[] buff = new byte[1024];
                int read;

                // read returns -1 at end of stream. Each chunk of up to 1024 bytes is written with
                // its real length, so a last partial buffer adds no stale bytes.
                while ((read = in.read(buff)) > 0) {
                    out.write(buff, 0, read);
                }
            } catch (IOException e) {
                // A part left behind would pass for the whole file on every later launch.
                fileOut.delete();
                // The exception is rethrown so the outer catch prints it. Nothing reaches the
                // background thread's caller.
                throw e;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a linear gradient from the origin to the point (text width, text size), mirrored
     * beyond that box. All three stops use one colour, so the title renders in that single colour.
     */
    private Shader gradientText(TextView mAppNameTextView) {
        final Shader textShader;
        float textWidth = mAppNameTextView.getPaint().measureText(mAppNameTextView.getText().toString());
        textShader = new LinearGradient(0, 0, textWidth, mAppNameTextView.getTextSize(),
                new int[]{
                        Color.parseColor("#6256F9"),
                        Color.parseColor("#6256F9"),
                        Color.parseColor("#6256F9")
                }, null, Shader.TileMode.MIRROR);
        return textShader;
    }

    /**
     * Back does not call super. It shows an interstitial, and only after the ad closes does it
     * open ExitSPSActivity. finishAffinity then closes this activity and the ones beneath it in
     * the task that share its affinity.
     */
    @Override
    public void onBackPressed() {
        AdsGlobalClassEveryTimeSPS adsGlobalClass = new AdsGlobalClassEveryTimeSPS();
        adsGlobalClass.showIntrestrialAds(HomeSPSActivity.this, new SPSadmobCloseEvent() {
            @Override
            public void setAdmobCloseEvent() {
                Intent intent = new Intent(HomeSPSActivity.this, ExitSPSActivity.class);
                startActivity(intent);
                finishAffinity();
            }

            @Override
            public void setSuccess() {
            }

            @Override
            public void setFailed() {
            }
        }, new SPSMyPreferenceManager(HomeSPSActivity.this).fId());
    }

    @Override
    protected void onResume() {
        // Hands this activity to AdsGlobalClassEveryTimeSPS on every resume, before super.onResume
        // runs.
        AdsGlobalClassEveryTimeSPS.setAdShowDialog(HomeSPSActivity.this);
        super.onResume();
    }
}
