/*
 * Hosts a two-page pager, with videos on page 0 and folders on page 1, and tab headers that follow
 * the selected page. Each create empties the temporary video and audio directories. A banner ad is
 * requested at create, and its success callback starts a preference-driven countdown ring. That
 * ring is cancelled in onStop and onDestroy and records a count when it finishes. The static
 * activity field exposes the current instance to other code. Back on the folder page goes to the
 * folder fragment, and PagerSPS keeps folderFragment pointing at the fragment the pager actually
 * shows.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.pribelio.vvideomakeervideoeffects.Fragment_sps.SPSFolderFragment;
import com.pribelio.vvideomakeervideoeffects.Fragment_sps.VideoSPSFragment;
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

public class SelectVideoActivitySPS extends AppCompatActivity {
    private ImageView imageBack;
    private TextView textTitle, textVideo, textFolder;
    private LinearLayout layoutVideo, layoutFolder;
    private View viewVideo, viewFolder;

    /**
     * Both fragment fields are created in the PagerSPS constructor; folderFragment may later be
     * replaced by instantiateItem with a restored fragment.
     */
    private VideoSPSFragment videoFragment;
    private SPSFolderFragment folderFragment;
    private ViewPager viewPager;
    /**
     * Set in onCreate to the newest instance and cleared when that instance is destroyed.
     */
    public static Activity activity;
    CircleProgressBarSPS customProgress4;

    CountDownTimer mCountDownTimer;
    /**
     * Mirrors the saved-photo countdown but requires the "banner" id instead of "NADID" and reads
     * preferences through this activity rather than the passed context; tAll again defaults to 5,
     * giving a 5000 ms run.
     */
    private void startTimer(Context context) {
        SharedPreferences sharedPref = getSharedPreferences(SPSCommon.PREFNAME,
                Context.MODE_PRIVATE);
        String appPId = sharedPref.getString("apppid","");
        String bannerId = sharedPref.getString("banner","");

        int tAll = sharedPref.getInt("tAll",5);
        customProgress4 = findViewById(R.id.custom_progress4);
        // An empty app id or banner id leaves the ring INVISIBLE and no timer, so stopProgress
        // later does nothing.
        if(appPId.equals("") || bannerId.equals("")){
            customProgress4.setVisibility(View.INVISIBLE);
            return;
        }
        customProgress4.setVisibility(View.VISIBLE);
        customProgress4.setMaxValue(tAll);
        customProgress4.setProgress(0);
        mCountDownTimer = new CountDownTimer(tAll*1000,
                1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                customProgress4.setProgress(millisUntilFinished / 1000F);
                customProgress4.setText("" + Math.round(millisUntilFinished / 1000D));
            }

            @Override
            public void onFinish() {
                customProgress4.setMaxValue(0);
                customProgress4.setVisibility(View.GONE);
                // When the countdown completes, a count is added for this package with the
                // argument 1.
                ImpSPSHelper dbhelper = new ImpSPSHelper(context);
                dbhelper.addCountt(getPackageName(),1);
            }
        };
        mCountDownTimer.start();
    }

    /**
     * A non-null timer means startTimer already found customProgress4, so the visibility change
     * cannot hit a null view.
     */
    private void stopProgress(){
        if(mCountDownTimer != null) {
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
        // The static reference is cleared only if it still points at this instance, so a newer
        // instance that replaced it keeps its entry.
        if (activity == this) activity = null;
        super.onDestroy();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_select_video_sps);

        SPSMyPreferenceManager myPreferenceManager = new SPSMyPreferenceManager(this);
        // Requests a banner with the id from getGBannerID into adViewLayout with an overlay view;
        // only setSuccess starts the countdown, and the close and failure callbacks do nothing.
        new AdsGlobalClassEveryTimeSPS().showBannerAd(this, new SPSadmobCloseEvent() {

            @Override
            public void setAdmobCloseEvent() {

            }

            @Override
            public void setSuccess() {
                SelectVideoActivitySPS.this.startTimer(SelectVideoActivitySPS.this);
            }

            @Override
            public void setFailed() {

            }
        },myPreferenceManager.getGBannerID(),findViewById(R.id.adViewLayout), findViewById(R.id.Image_overlayadview));
        activity = SelectVideoActivitySPS.this;
        textTitle = findViewById(R.id.textTitle);
        textTitle.getPaint()
                .setShader(SPSUtils.getInstance().gradientText(textTitle));
        layoutVideo = findViewById(R.id.layoutVideo);
        layoutFolder = findViewById(R.id.layoutFolder);
        imageBack = findViewById(R.id.imageBack);
        textVideo = findViewById(R.id.textVideo);
        textFolder = findViewById(R.id.textFolder);
        viewVideo = findViewById(R.id.viewVideo);
        viewFolder = findViewById(R.id.viewFolder);

        // Initial tab state: the video underline stays visible and the folder underline is hidden
        // until a tab is chosen.
        viewFolder.setVisibility(View.INVISIBLE);
        viewPager = findViewById(R.id.viewPager);
        imageBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPSUtils.getInstance().animationPopUp(view);
                onBackPressed();
            }
        });

        // Tab clicks scroll the pager smoothly and set colors and underlines; onPageSelected
        // repeats the same updates so swipes keep the headers in step.
        layoutVideo.setOnClickListener(view -> {
            viewPager.setCurrentItem(0, true);
            textVideo.setTextColor(getResources().getColor(R.color.colorAccent));
            textFolder.setTextColor(getResources().getColor(R.color.gray));
            viewVideo.setVisibility(View.VISIBLE);
            viewFolder.setVisibility(View.INVISIBLE);
        });

        layoutFolder.setOnClickListener(view -> {
            viewPager.setCurrentItem(1, true);
            textFolder.setTextColor(getResources().getColor(R.color.colorAccent));
            textVideo.setTextColor(getResources().getColor(R.color.gray));
            viewFolder.setVisibility(View.VISIBLE);
            viewVideo.setVisibility(View.INVISIBLE);
        });

        viewPager.setCurrentItem(0);
        // A tab count of 2 matches the two non-null cases in getItem.
        PagerSPS adapter = new PagerSPS(getSupportFragmentManager(), 2);
        viewPager.setAdapter(adapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Position 0 highlights the video tab and 1 the folder tab; with a count of 2 no
                // other position reaches this listener.
                if (position == 0) {
                    viewPager.setCurrentItem(0, true);
                    textVideo.setTextColor(getResources().getColor(R.color.colorAccent));
                    textFolder.setTextColor(getResources().getColor(R.color.gray));
                    viewVideo.setVisibility(View.VISIBLE);
                    viewFolder.setVisibility(View.INVISIBLE);
                } else if (position == 1) {
                    viewPager.setCurrentItem(1, true);
                    textFolder.setTextColor(getResources().getColor(R.color.colorAccent));
                    textVideo.setTextColor(getResources().getColor(R.color.gray));
                    viewFolder.setVisibility(View.VISIBLE);
                    viewVideo.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // Each create deletes every entry listed in the temp video directory, ignoring each delete
        // result; listFiles returns null when the directory cannot be read, and then nothing is
        // deleted.
        File videoDirectory = SPSFileUtils.TEMP_VIDEO_DIRECTORY;
        if (videoDirectory.exists()) {
            File[] files = videoDirectory.listFiles();
            if (files != null) {
                for (int i = 0; i < files.length; i++) {
                    files[i].delete();
                }
            }
        } else SPSFileUtils.TEMP_VIDEO_DIRECTORY.mkdirs();

        // Same cleanup for the temp audio directory, which is created with mkdirs when it is
        // missing.
        File audioDirectory = SPSFileUtils.TEMP_DIRECTORY_AUDIO;
        if (audioDirectory.exists()) {
            File[] audioFiles = audioDirectory.listFiles();
            if (audioFiles != null) {
                for (int i = 0; i < audioFiles.length; i++) {
                    audioFiles[i].delete();
                }
            }
        } else SPSFileUtils.TEMP_DIRECTORY_AUDIO.mkdirs();
    }

    @Override
    public void onBackPressed() {
        // On the folder tab, back is passed to folderFragment.onBackClick instead of finishing.
        // folderFragment is the folder page the pager shows (see PagerSPS.instantiateItem).
        if (viewPager.getCurrentItem() == 1) {
            folderFragment.onBackClick();
        } else finish();
    }

    /**
     * Declared as an inner class so it can assign the activity's fragment fields directly.
     */
    public class PagerSPS extends FragmentStatePagerAdapter {
        int tabCount;

        /**
         * Runs from onCreate, so every new activity instance builds fresh fragment objects before
         * the pager asks for them.
         */
        PagerSPS(FragmentManager fragmentManager, int tabCount) {
            super(fragmentManager);
            folderFragment = new SPSFolderFragment();
            videoFragment = new VideoSPSFragment();
            this.tabCount = tabCount;
        }

        /**
         * FragmentStatePagerAdapter calls this only when it has no saved fragment for the
         * position; positions beyond 1 get null.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    return videoFragment;
                case 1:
                    return folderFragment;

                default:
                    return null;
            }
        }

        @Override
        public int getCount() {
            return tabCount;
        }

        /**
         * After a rotation or a restore the pager shows the fragments it saved, not the ones made
         * above, so folderFragment is set to the folder page it shows.
         */
        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            // Only the folder page is tracked this way; videoFragment keeps the instance made in
            // the constructor.
            if (position == 1) folderFragment = (SPSFolderFragment) fragment;
            return fragment;
        }
    }
}
