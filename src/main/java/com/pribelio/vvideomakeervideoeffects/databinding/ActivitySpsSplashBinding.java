/*
 * Holds references to the logo and splashProgress views of layout activity_sps_splash and obtains
 * them by inflating that layout or by binding an existing root view. Each inflate overload reaches
 * ViewDataBinding.inflateInternal with the layout id, and overloads without a component use
 * DataBindingUtil.getDefaultComponent(). ActivitySpsSplashBindingImpl fills both fields.
 */
package com.pribelio.vvideomakeervideoeffects.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribelio.vvideomakeervideoeffects.R;

public abstract class ActivitySpsSplashBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatImageView logo;

  @NonNull
  public final ProgressBar splashProgress;

  /**
   * The layout has no included bindings, so the Impl passes 0 for _localFieldCount.
   */
  protected ActivitySpsSplashBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatImageView logo, ProgressBar splashProgress) {
    super(_bindingComponent, _root, _localFieldCount);
    this.logo = logo;
    this.splashProgress = splashProgress;
  }

  @NonNull
  public static ActivitySpsSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySpsSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With a non-null root and attachToRoot set to true, the inflated tree becomes a child of
    // root; otherwise root only lends layout parameters.
    return ViewDataBinding.<ActivitySpsSplashBinding>inflateInternal(inflater, R.layout.activity_sps_splash, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySpsSplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySpsSplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<ActivitySpsSplashBinding>inflateInternal(inflater, R.layout.activity_sps_splash, null, false, component);
  }

  public static ActivitySpsSplashBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySpsSplashBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only if the view roots a tree that was inflated from activity_sps_splash.
    return (ActivitySpsSplashBinding)bind(component, view, R.layout.activity_sps_splash);
  }
}
