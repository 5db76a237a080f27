/*
 * Registers SPSSplashVModelV for Hilt view model lookup. BindsModule maps the view model under its
 * class-name string, and KeyModule adds that same string to a set of keys.
 */
package com.pribelio.vvideomakeervideoeffects.sps_ad.viewmodel_sps;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.IntoSet;
import dagger.multibindings.StringKey;

public final class SPSSplashVModelV_HiltModules {
  private SPSSplashVModelV_HiltModules() {
  }

  @dagger.Module
  public static abstract class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @StringKey("com.pribelio.vvideomakeervideoeffects.sps_ad.viewmodel_sps.SPSSplashVModelV")
    public abstract ViewModel binds(SPSSplashVModelV vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoSet
    public static String provide() {
      // This string must match the @StringKey above exactly, or the key set and the map will
      // disagree.
      return "com.pribelio.vvideomakeervideoeffects.sps_ad.viewmodel_sps.SPSSplashVModelV";
    }
  }
}
