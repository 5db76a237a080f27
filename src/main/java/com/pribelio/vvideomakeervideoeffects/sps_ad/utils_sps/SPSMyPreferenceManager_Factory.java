/*
 * Builds SPSMyPreferenceManager objects for Dagger: get() asks the stored Context provider for a
 * Context and passes it to newInstance, which calls the constructor.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SPSMyPreferenceManager_Factory implements Factory<SPSMyPreferenceManager> {
  private final Provider<Context> contextProvider;

  public SPSMyPreferenceManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SPSMyPreferenceManager get() {
    // The Context is fetched on each call rather than when the factory is created, so the
    // provider's current value is used.
    return newInstance(contextProvider.get());
  }

  public static SPSMyPreferenceManager_Factory create(Provider<Context> contextProvider) {
    return new SPSMyPreferenceManager_Factory(contextProvider);
  }

  public static SPSMyPreferenceManager newInstance(Context context) {
    return new SPSMyPreferenceManager(context);
  }
}
