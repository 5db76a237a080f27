/*
 * Shows a full-screen app-open ad when the whole process comes back to the foreground, but only
 * while the activity last started or resumed is one of three specific screens. The constructor
 * registers the object for per-activity callbacks, which keep currentActivity up to date, and for
 * process-level lifecycle events, which trigger onStart. Loading and showing form a loop:
 * showAdIfAvailable falls back to fetchAd when no fresh ad is cached, the load callback stores the
 * ad with its load time, and dismissing a shown ad clears it and starts the next load.
 */
package com.pribelio.vvideomakeervideoeffects;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.EditImageActivitySPS;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.HomeSPSActivity;
import com.pribelio.vvideomakeervideoeffects.Activity_sps.MyCreationActivitySPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager;

import java.util.Date;
import java.util.Objects;

public class AppOpenManagerSPS implements LifecycleObserver, Application.ActivityLifecycleCallbacks {
    private static final String LOG_TAG = "AppOpenManager";
    /**
     * Static, so it is shared by every instance; it becomes true only once the ad is actually on
     * screen and false again on dismissal.
     */
    private static boolean isShowingAd = false;
    private Activity currentActivity;
    private final MySPSapplication myapplication;
    private AppOpenAd appOpenAd = null;
    private AppOpenAd.AppOpenAdLoadCallback loadCallback = null;
    /**
     * Wall-clock milliseconds at which appOpenAd was loaded; it stays 0 until the first successful
     * load.
     */
    private long loadTime = 0;

    public AppOpenManagerSPS(MySPSapplication myapplication) {
        this.myapplication = myapplication;
        myapplication.registerActivityLifecycleCallbacks(this);
        // ProcessLifecycleOwner reports ON_START for the app as a whole, not for each activity, so
        // onStart runs once per return to the foreground.
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart() {
        // Any other activity, or a null reference, skips both showing and loading an ad on this
        // start.
        if (this.currentActivity instanceof HomeSPSActivity) {
            showAdIfAvailable();
        }
        if (this.currentActivity instanceof EditImageActivitySPS) {
            showAdIfAvailable();
        }
        if (this.currentActivity instanceof MyCreationActivitySPS) {
            showAdIfAvailable();
        }
        Log.d(LOG_TAG, "onStart");
    }

    public void fetchAd() {
        // Keeps a fresh cached ad rather than replacing it; an ad older than four hours, or none
        // at all, leads to a new load.
        if (isAdAvailable()) {
            return;
        }
        this.loadCallback = new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd appOpenAd) {
                AppOpenManagerSPS.this.appOpenAd = appOpenAd;
                AppOpenManagerSPS.this.loadTime = new Date().getTime();
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                Log.e("onAdFailedToLoad", "====>>>>" + loadAdError.getMessage());
            }
        };
        AdRequest adRequest = getAdRequest();
        SPSMyPreferenceManager preferenceManager = new SPSMyPreferenceManager(this.currentActivity);
        String openId = preferenceManager.openId();
        // Throws NullPointerException when no ad unit id is stored, before any load request is
        // sent.
        Objects.requireNonNull(openId);
        AppOpenAd.load(this.currentActivity, openId, adRequest, 1, this.loadCallback);
    }

    private AdRequest getAdRequest() {
        return new AdRequest.Builder().build();
    }

    private boolean wasLoadTimeLessThanNHoursAgo(long hours) {
        // With hours = 4 the limit is 4 × 3,600,000 = 14,400,000 ms, so an ad loaded 14,400,001 ms
        // ago no longer counts as available.
        return new Date().getTime() - this.loadTime < hours * DateUtils.HOUR_IN_MILLIS;
    }

    // A loaded ad is only used within four hours of loading.
    public boolean isAdAvailable() {
        return this.appOpenAd != null && wasLoadTimeLessThanNHoursAgo(4L);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Both started and resumed store the activity, so a shown ad attaches to the screen now in
        // front.
        this.currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.currentActivity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears the reference whichever activity is destroyed, so onStart shows nothing until
        // another activity starts or resumes.
        this.currentActivity = null;
    }

    public void showAdIfAvailable() {
        // Both failure cases start a load; while an ad is showing it is still held and fresh, so
        // fetchAd returns at once.
        if (isShowingAd || !isAdAvailable()) {
            Log.d(LOG_TAG, "Can not show ad.");
            fetchAd();
            return;
        }
        Log.d(LOG_TAG, "Will show ad.");
        FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // The ad must be cleared before fetchAd, or isAdAvailable would still be true and
                // fetchAd would return without loading.
                AppOpenManagerSPS.this.appOpenAd = null;
                AppOpenManagerSPS.isShowingAd = false;
                AppOpenManagerSPS.this.fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
            }

            @Override
            public void onAdShowedFullScreenContent() {
                AppOpenManagerSPS.isShowingAd = true;
            }
        };
        this.appOpenAd.show(this.currentActivity, fullScreenContentCallback);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }
}
