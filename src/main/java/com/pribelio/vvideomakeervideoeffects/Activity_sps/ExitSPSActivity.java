/*
 * Shows an exit screen with a native ad: the exit button ends the task's activities with
 * finishAffinity, the other button opens HomeSPSActivity and then calls finishAffinity, and the
 * back key does nothing. When the ad helper reports native success, a countdown ring runs for
 * "tAll" seconds, 5 by default, if the "apppid" and "NADID" preferences are set, and it is
 * cancelled in onStop and onDestroy.
 */
package com.pribelio.vvideomakeervideoeffects.Activity_sps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatTextView;

import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.Utills_sps.SPSUtils;
import com.pribelio.vvideomakeervideoeffects.sps_ad.db_sps.ImpSPSHelper;
import com.pribelio.vvideomakeervideoeffects.sps_ad.interfaces_sps.NativeAdListenerSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.main_sps.AdsGlobalClassEveryTimeSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.CircleProgressBarSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSCommon;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager;

public class ExitSPSActivity extends AppCompatActivity {
    CircleProgressBarSPS customProgress4;

    /**
     * Left empty so back does nothing; the user has to pick one of the two buttons.
     */
    @Override
    public void onBackPressed() {
    }

    @SuppressLint("WrongThread")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_sps_exit);
        AppCompatTextView btn_exit = findViewById(R.id.btn_exit);
        btn_exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPSUtils.getInstance().animationPopUp(view);

                // finishAffinity finishes this activity and those below it in the same task that
                // share its affinity.
                finishAffinity();
            }
        });
        AppCompatTextView btn_no = (AppCompatTextView) findViewById(R.id.btn_no);
        btn_no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SPSUtils.getInstance().animationPopUp(view);

                // Home is started before finishAffinity clears this screen and the ones beneath
                // it.
                Intent i = new Intent(ExitSPSActivity.this, HomeSPSActivity.class);
                ExitSPSActivity.this.startActivity(i);
                finishAffinity();
            }
        });
        SPSMyPreferenceManager sps_mPreference = new SPSMyPreferenceManager(ExitSPSActivity.this);
        AdsGlobalClassEveryTimeSPS sps = new AdsGlobalClassEveryTimeSPS();
        sps.showAndLoadGoogleNative(this, sps_mPreference.nadId(), findViewById(R.id.container), true, 1, findViewById(R.id.ivOverOneView), new NativeAdListenerSPS() {
            @Override
            public void setNativeSuccess() {
                startTimer(ExitSPSActivity.this);
            }

            @Override
            public void setNativeFailed() {
            }
        });
    }

    CountDownTimer mCountDownTimer;

    /**
     * Same countdown as in the arrange screen, except that it checks "NADID" rather than "banner",
     * reads preferences through the passed context and ends with addCountt(..., 2).
     */
    private void startTimer(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SPSCommon.PREFNAME, MODE_PRIVATE);
        String apppid = sp.getString("apppid", "");
        String nadId = sp.getString("NADID", "");
        int timeAll = sp.getInt("tAll", 5);

        customProgress4 = findViewById(R.id.custom_progress4);
        customProgress4.setVisibility((apppid.equals("") || nadId.equals("")) ? View.INVISIBLE : View.VISIBLE);
        if (apppid.equals("") || nadId.equals("")) {
            return;
        }

        customProgress4.setMaxValue(timeAll);
        customProgress4.setProgress(0f);

        mCountDownTimer = new CountDownTimer(timeAll * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                customProgress4.setProgress((float) millisUntilFinished / 1000);
                customProgress4.setText("" + Math.round((double) millisUntilFinished / 1000.0));
            }

            @Override
            public void onFinish() {
                customProgress4.setMaxValue(0);
                customProgress4.setVisibility(View.GONE);
                new ImpSPSHelper(context).addCountt(context.getPackageName(), 2);
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Does nothing when the native ad never succeeded or the preferences were empty, since
     * mCountDownTimer is then still null.
     */
    private void stopProgress() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            customProgress4.setVisibility(View.GONE);
        }
    }

    @Override
    public void onStop() {
        // A countdown cancelled here never reaches onFinish, so addCountt is not called for it.
        stopProgress();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        stopProgress();
        super.onDestroy();
    }
}
