/*
 * Exposes btnStart and the included nadView binding of layout activity_sps_start, obtained by
 * inflating that layout or by binding an existing root view. All inflate overloads reach
 * ViewDataBinding.inflateInternal with the layout id, and overloads without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.pribelio.vvideomakeervideoeffects.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribelio.vvideomakeervideoeffects.R;

public abstract class ActivitySpsStartBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnStart;

  /**
   * This is the child binding of the included jjkk_native_ad_common layout, and its views are
   * reached through it rather than directly.
   */
  @NonNull
  public final JjkkNativeAdCommonBinding nadView;

  /**
   * ActivitySpsStartBindingImpl passes 1 for _localFieldCount, which covers nadView.
   */
  protected ActivitySpsStartBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnStart, JjkkNativeAdCommonBinding nadView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnStart = btnStart;
    this.nadView = nadView;
  }

  @NonNull
  public static ActivitySpsStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySpsStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivitySpsStartBinding>inflateInternal(inflater, R.layout.activity_sps_start, root, attachToRoot, component);
  }

  @NonNull
  public static ActivitySpsStartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivitySpsStartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This inflates with no parent and no attachment, so the caller must add binding.getRoot() to
    // a view hierarchy itself.
    return ViewDataBinding.<ActivitySpsStartBinding>inflateInternal(inflater, R.layout.activity_sps_start, null, false, component);
  }

  public static ActivitySpsStartBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivitySpsStartBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for the view by this layout id. The cast assumes the view's tree came
    // from activity_sps_start.
    return (ActivitySpsStartBinding)bind(component, view, R.layout.activity_sps_start);
  }
}
