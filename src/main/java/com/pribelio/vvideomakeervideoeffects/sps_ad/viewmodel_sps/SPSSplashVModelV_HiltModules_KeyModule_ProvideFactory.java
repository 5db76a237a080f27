/*
 * Hands KeyModule's view model key to Dagger through one shared factory; provide() fails if the
 * module returns null.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.viewmodel_sps;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SPSSplashVModelV_HiltModules_KeyModule_ProvideFactory implements Factory<String> {
  @Override
  public String get() {
    return provide();
  }

  public static SPSSplashVModelV_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static String provide() {
    return Preconditions.checkNotNullFromProvides(SPSSplashVModelV_HiltModules.KeyModule.provide());
  }

  /**
   * This holder class delays creating the shared factory until create() is first called, relying
   * on class initialization for thread safety.
   */
  private static final class InstanceHolder {
    private static final SPSSplashVModelV_HiltModules_KeyModule_ProvideFactory INSTANCE = new SPSSplashVModelV_HiltModules_KeyModule_ProvideFactory();
  }
}
