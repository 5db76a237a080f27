/*
 * Holds typed references to the views of layout jjkk_banner_ad_common, including a
 * CircleProgressBarSPS and the textAd TextView. The references are obtained by inflating that
 * layout or by binding an existing view. Inflate overloads without a component pass
 * DataBindingUtil.getDefaultComponent(), and the rest call ViewDataBinding.inflateInternal with
 * R.layout.jjkk_banner_ad_common. bind casts the binding it looks up by that layout id.
 */
package com.pribelio.vvideomakeervideoeffects.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribelio.vvideomakeervideoeffects.R;
import com.pribelio.vvideomakeervideoeffects.sps_ad.utils_sps.CircleProgressBarSPS;

public abstract class JjkkBannerAdCommonBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ImageOverlayadview;

  @NonNull
  public final RelativeLayout adLAyout;

  @NonNull
  public final LinearLayout adViewLayout;

  @NonNull
  public final CircleProgressBarSPS customProgress4;

  @NonNull
  public final TextView textAd;

  /**
   * A subclass passes the five views found in the inflated tree, in this parameter order, along
   * with its count of observed fields.
   */
  protected JjkkBannerAdCommonBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ImageOverlayadview, RelativeLayout adLAyout, LinearLayout adViewLayout,
      CircleProgressBarSPS customProgress4, TextView textAd) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ImageOverlayadview = ImageOverlayadview;
    this.adLAyout = adLAyout;
    this.adViewLayout = adViewLayout;
    this.customProgress4 = customProgress4;
    this.textAd = textAd;
  }

  @NonNull
  public static JjkkBannerAdCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static JjkkBannerAdCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Pass attachToRoot as false when the container will add the view later; otherwise the view
    // already has a parent, and adding it a second time throws IllegalStateException.
    return ViewDataBinding.<JjkkBannerAdCommonBinding>inflateInternal(inflater, R.layout.jjkk_banner_ad_common, root, attachToRoot, component);
  }

  @NonNull
  public static JjkkBannerAdCommonBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static JjkkBannerAdCommonBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The result has no parent, so the caller attaches getRoot() wherever it is needed.
    return ViewDataBinding.<JjkkBannerAdCommonBinding>inflateInternal(inflater, R.layout.jjkk_banner_ad_common, null, false, component);
  }

  public static JjkkBannerAdCommonBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static JjkkBannerAdCommonBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from jjkk_banner_ad_common.
    return (JjkkBannerAdCommonBinding)bind(component, view, R.layout.jjkk_banner_ad_common);
  }
}
