/*
 * Supplies SPSSplashVModelV instances to Dagger. The factory holds five providers, one for each
 * constructor argument. get() pulls one value from each provider in a fixed order and hands them
 * to newInstance, which calls the view model's constructor directly. create wraps given providers
 * in a new factory, while newInstance lets callers build a view model from values they already
 * hold.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.viewmodel_sps;

import android.content.Context;

import com.pribelio.vvideomakeervideoeffects.sps_ad.retrofit_sps.ApiSPSInterface;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.ConnectionDetectorSPS;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.SPSMyPreferenceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SPSSplashVModelV_Factory implements Factory<SPSSplashVModelV> {
  private final Provider<Context> contextProvider;

  private final Provider<ApiSPSInterface> mAPIServiceProvider;

  /**
   * This has the same type as mAPIServiceProvider, so the two are told apart only by position;
   * swapping them in the constructor or in newInstance would silently swap the two API services.
   */
  private final Provider<ApiSPSInterface> mAPIServiceSplashSecondProvider;

  private final Provider<ConnectionDetectorSPS> connectionDetectorProvider;

  private final Provider<SPSMyPreferenceManager> myPreferenceManagerProvider;

  public SPSSplashVModelV_Factory(Provider<Context> contextProvider,
      Provider<ApiSPSInterface> mAPIServiceProvider,
      Provider<ApiSPSInterface> mAPIServiceSplashSecondProvider,
      Provider<ConnectionDetectorSPS> connectionDetectorProvider,
      Provider<SPSMyPreferenceManager> myPreferenceManagerProvider) {
    this.contextProvider = contextProvider;
    this.mAPIServiceProvider = mAPIServiceProvider;
    this.mAPIServiceSplashSecondProvider = mAPIServiceSplashSecondProvider;
    this.connectionDetectorProvider = connectionDetectorProvider;
    this.myPreferenceManagerProvider = myPreferenceManagerProvider;
  }

  @Override
  public SPSSplashVModelV get() {
    // Each provider is queried once per call, so whether two view models share dependencies
    // depends entirely on what each provider returns.
    return newInstance(contextProvider.get(), mAPIServiceProvider.get(), mAPIServiceSplashSecondProvider.get(), connectionDetectorProvider.get(), myPreferenceManagerProvider.get());
  }

  public static SPSSplashVModelV_Factory create(Provider<Context> contextProvider,
      Provider<ApiSPSInterface> mAPIServiceProvider,
      Provider<ApiSPSInterface> mAPIServiceSplashSecondProvider,
      Provider<ConnectionDetectorSPS> connectionDetectorProvider,
      Provider<SPSMyPreferenceManager> myPreferenceManagerProvider) {
    return new SPSSplashVModelV_Factory(contextProvider, mAPIServiceProvider, mAPIServiceSplashSecondProvider, connectionDetectorProvider, myPreferenceManagerProvider);
  }

  public static SPSSplashVModelV newInstance(Context context, ApiSPSInterface mAPIService,
      ApiSPSInterface mAPIServiceSplashSecond, ConnectionDetectorSPS connectionDetector,
      SPSMyPreferenceManager myPreferenceManager) {
    return new SPSSplashVModelV(context, mAPIService, mAPIServiceSplashSecond, connectionDetector, myPreferenceManager);
  }
}
