/*
 * Runs a first-launch intro as a swipeable pager of three images with tab dots, and a Next button
 * that records the intro as seen and moves on to StartSPSActivity. A native ad is loaded into the
 * screen's container. Only when that ad loads does a circular countdown appear, driven by a
 * CountDownTimer whose length comes from shared preferences. The timer and its progress ring are
 * created together in startTimer and torn down together in stopProgress, which onStop and
 * onDestroy both call. Each pager page is a static fragment that picks its image from the
 * activity's static drawable array by the index passed in its arguments.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.core_sps.StartSPSActivity;
import com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps.ImpSPSHelper;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.NativeAdListenerSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.SPSadmobCloseEvent;
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.CircleProgressBarSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager;

public class IntroSPSActivity extends AppCompatActivity {

    /**
     * Drawable ids for the intro pages, one per page; the adapter's page count is this array's
     * length and each fragment indexes it by its position. It is static so the static fragment
     * class can read it.
     */
    private static int[] introImageList = new int[]{R.drawable.image111_sps,
            R.drawable.image222_sps,
            R.drawable.image333_sps};
    /**
     * Assigned only in startTimer, so it stays null until a native ad has loaded.
     */
    CircleProgressBarSPS customProgress4;

    /**
     * Cancels a running countdown and hides its ring. When startTimer never built a timer (no ad
     * load, or empty ids) nothing happens, and the still-null customProgress4 is never touched.
     */
    private void stopProgress() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            customProgress4.setVisibility(View.GONE);
        }
    }

    /**
     * Non-null only after startTimer took the branch where both ids are present.
     */
    CountDownTimer mCountDownTimer;
    // Shows a countdown over the native ad when ad ids are configured
    private void startTimer(Context context) {
        // The ring is shown only when both stored ids are non-empty; tAll gives the countdown
        // length in seconds, defaulting to 5 when unset.
        SharedPreferences preferences = context.getSharedPreferences(SPSCommon.PREFNAME, MODE_PRIVATE);
        String appId = preferences.getString("apppid", "");
        String nativeId = preferences.getString("NADID", "");
        int time = preferences.getInt("tAll", 5);

        customProgress4 = findViewById(R.id.custom_progress4);
        customProgress4.setVisibility(appId.equals("") || nativeId.equals("") ? View.INVISIBLE : View.VISIBLE);
        if (!appId.equals("") && !nativeId.equals("")) {
            customProgress4.setMaxValue(time);
            customProgress4.setProgress(0);
            // Runs for time seconds with one tick per second; e.g. time 5 gives 5000 ms, a tick
            // near 5000 ms left sets progress 5.0 and label "5", and a tick at 3999 ms sets
            // progress 3.999 and label "4" because the label is rounded.
            mCountDownTimer = new CountDownTimer(time * 1000, 1000) {
                public void onTick(long millisUntilFinished) {
                    customProgress4.setProgress(millisUntilFinished / 1000f);
                    customProgress4.setText("" + Math.round(millisUntilFinished / 1000.0));
                }

                // At the end the ring is emptied and hidden, and ImpSPSHelper records a count
                // under this app's package name with the value 2.
                public void onFinish() {
                    customProgress4.setMaxValue(0);
                    customProgress4.setVisibility(View.GONE);
                    new ImpSPSHelper(context).addCountt(context.getPackageName(), 2);
                }
            };
            mCountDownTimer.start();
        }
    }
    @Override
    public void onStop() {
        // Cancels the countdown as soon as the screen leaves view, so onFinish and its recorded
        // count are not reached while it is hidden.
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

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_sps_intro);

        SPSMyPreferenceManager myPreferenceManager=new SPSMyPreferenceManager(IntroSPSActivity.this);
        AdsGlobalClassEveryTimeSPS adsGlobalClassEveryTimeSPS=new AdsGlobalClassEveryTimeSPS();
        // The countdown starts only from the success callback; a failed load leaves the ring
        // invisible and no timer is created.
        adsGlobalClassEveryTimeSPS.showAndLoadGoogleNative(IntroSPSActivity.this, myPreferenceManager.nadId(), findViewById(R.id.container), true, 1, findViewById(R.id.ivOverOneView), new NativeAdListenerSPS() {
            @Override
            public void setNativeSuccess() {
                startTimer(IntroSPSActivity.this);
            }

            @Override
            public void setNativeFailed() {

            }
        });
        ViewPager viewPager = findViewById(R.id.viewPager);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        TextView textNext = findViewById(R.id.textNext);

        // The adapter uses the array only for its page count; each page's image is chosen by the
        // fragment reading the static array.
        MyPagerAdapterSPS myPagerAdapter = new MyPagerAdapterSPS(getSupportFragmentManager(), introImageList, IntroSPSActivity.this);
        viewPager.setAdapter(myPagerAdapter);
        // Links the tab indicators to the pager so there is one tab per page.
        tabLayout.setupWithViewPager(viewPager);

        // Marks the intro as seen before leaving, then finishes so Back from StartSPSActivity does
        // not return here.
        textNext.setOnClickListener(v -> {
            SPSUtils.getInstance().animationPopUp(textNext);
            SPSUtils.getInstance().setIsIntroShow(IntroSPSActivity.this, true);
            Intent intent = new Intent(IntroSPSActivity.this, StartSPSActivity.class);
            startActivity(intent);
            finish();
        });
    }


    /**
     * Builds a non-cancelable full-width welcome dialog with its own native ad. Either button
     * dismisses it and shows an interstitial using the fId unit. Only when that ad's close event
     * fires does it store the intro flag and open StartSPSActivity, and this activity is not
     * finished.
     */
    private void showWelcomeDialog() {
        View view = getLayoutInflater().inflate(R.layout.dialog_sps_welcome, null);
        Dialog dialog = new Dialog(this, R.style.FullWidth_Dialog);
        dialog.setContentView(view);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        TextView txtCancel = dialog.findViewById(R.id.txtCancel);
        TextView txtStart = dialog.findViewById(R.id.txtStart);

        SPSMyPreferenceManager myPreferenceManager=new SPSMyPreferenceManager(IntroSPSActivity.this);
        AdsGlobalClassEveryTimeSPS adsGlobalClassEveryTimeSPS=new AdsGlobalClassEveryTimeSPS();
        adsGlobalClassEveryTimeSPS.showAndLoadGoogleNative(IntroSPSActivity.this, myPreferenceManager.nadId(), dialog.findViewById(R.id.container), true, 1, dialog.findViewById(R.id.ivOverOneView), new NativeAdListenerSPS() {
            @Override
            public void setNativeSuccess() {

            }

            @Override
            public void setNativeFailed() {

            }
        });
        txtCancel.setOnClickListener(v -> {
            dialog.dismiss();
            AdsGlobalClassEveryTimeSPS adsGlobalClassEveryTime=new AdsGlobalClassEveryTimeSPS();
            adsGlobalClassEveryTime.showIntrestrialAds(IntroSPSActivity.this, new SPSadmobCloseEvent() {
                @Override
                public void setAdmobCloseEvent() {
                    SPSUtils.getInstance().setIsIntroShow(IntroSPSActivity.this, true);
                    Intent intent = new Intent(IntroSPSActivity.this, StartSPSActivity.class);
                    startActivity(intent);
                }

                @Override
                public void setSuccess() {

                }

                @Override
                public void setFailed() {

                }
            }, new SPSMyPreferenceManager(IntroSPSActivity.this).fId());
        });
        txtStart.setOnClickListener(v -> {
            dialog.dismiss();
            AdsGlobalClassEveryTimeSPS adsGlobalClassEveryTime=new AdsGlobalClassEveryTimeSPS();
            adsGlobalClassEveryTime.showIntrestrialAds(IntroSPSActivity.this, new SPSadmobCloseEvent() {
                @Override
                public void setAdmobCloseEvent() {
                    SPSUtils.getInstance().setIsIntroShow(IntroSPSActivity.this, true);
                    Intent intent = new Intent(IntroSPSActivity.this, StartSPSActivity.class);
                    startActivity(intent);
                }

                @Override
                public void setSuccess() {

                }

                @Override
                public void setFailed() {

                }
            }, new SPSMyPreferenceManager(IntroSPSActivity.this).fId());

        });
        dialog.show();
    }

    @Override
    protected void onResume() {
        // Hands this activity to AdsGlobalClassEveryTimeSPS each time it comes to the front,
        // before the superclass resume runs.
        AdsGlobalClassEveryTimeSPS.setAdShowDialog(this);
        super.onResume();
    }

    private class MyPagerAdapterSPS extends FragmentPagerAdapter {

        int[] introImageList;
        Activity activity;

        public MyPagerAdapterSPS(FragmentManager fm, int[] introImageList, Activity activity) {
            super(fm);
            this.activity = activity;
            this.introImageList = introImageList;
        }

        /**
         * Creates a fresh fragment that carries only its page index in its arguments; the
         * framework keeps arguments, so the index survives recreation of the fragment.
         */
        @Override
        public Fragment getItem(int position) {
            Log.e("sdcszxcdxfvdsgv", "getItem ==> " + position);
            IntroFragmentSPS introFragment = new IntroFragmentSPS();

            Bundle bundle = new Bundle();
            bundle.putInt("position", position);
            introFragment.setArguments(bundle);

            return introFragment;
        }

        @Override
        public int getCount() {
            return introImageList.length;
        }
    }

    /**
     * Static so the framework can recreate it without an activity instance; it reads the outer
     * class's static image array by its position argument.
     */
    public static class IntroFragmentSPS extends Fragment {

        ImageView imageIntro;
        int position;

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return inflater.inflate(R.layout.fragment_sps_intro, container, false);
        }

        @Override
        public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            Bundle bundle = getArguments();
            // Reads the page index that the adapter put in the arguments in getItem.
            position = bundle.getInt("position");
            init(view);

        }

        private void init(View view) {
            imageIntro = view.findViewById(R.id.imageIntro);
            imageIntro.setImageResource(introImageList[position]);
        }
    }
}
