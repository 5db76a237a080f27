/*
 * Declares the typed view fields for the native-ad layout (a FrameLayout container, a
 * CircleProgressBarSPS and an ImageView) and the static ways to obtain them. Each inflate overload
 * without a component passes DataBindingUtil's default component to a deprecated overload, which
 * inflates R.layout.jjkk_native_ad_common with inflateInternal. The bind overloads wrap a view
 * tree already inflated from that layout. SpsActivityAppUpdateBinding holds one of these as its
 * nadView field.
 */
package com.pribelio.vvideomakeervideoeffects.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.CircleProgressBarSPS;

/**
 * Typed holder for the views of R.layout.jjkk_native_ad_common.
 */
public abstract class JjkkNativeAdCommonBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final CircleProgressBarSPS customProgress4;

  @NonNull
  public final ImageView ivOverOneView;

  protected JjkkNativeAdCommonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout container, CircleProgressBarSPS customProgress4, ImageView ivOverOneView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.container = container;
    this.customProgress4 = customProgress4;
    this.ivOverOneView = ivOverOneView;
  }

  @NonNull
  public static JjkkNativeAdCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static JjkkNativeAdCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The layout id and parent handling go straight to inflateInternal; with a non-null root and
    // attachToRoot true, the new tree is added to that parent.
    return ViewDataBinding.<JjkkNativeAdCommonBinding>inflateInternal(inflater, R.layout.jjkk_native_ad_common, root, attachToRoot, component);
  }

  @NonNull
  public static JjkkNativeAdCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static JjkkNativeAdCommonBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<JjkkNativeAdCommonBinding>inflateInternal(inflater, R.layout.jjkk_native_ad_common, null, false, component);
  }

  public static JjkkNativeAdCommonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static JjkkNativeAdCommonBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view inflated from jjkk_native_ad_common; the layout id tells bind
    // which binding class to create.
    return (JjkkNativeAdCommonBinding)bind(component, view, R.layout.jjkk_native_ad_common);
  }
}
