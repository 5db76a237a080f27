/*
 * Declares the typed fields for the app-update screen layout: an update button, a description text
 * view and nadView, the binding of the native-ad layout included in it. The inflate overloads
 * without a component use DataBindingUtil's default component and forward to deprecated overloads,
 * which inflate R.layout.sps_activity_app_update through inflateInternal. The bind overloads wrap
 * a view already inflated from that layout. The fields are final and set only by the protected
 * constructor.
 */
package com.pribelio.vvideomakeervideoeffects.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribelio.vvideomakeervideoeffects.R;

/**
 * Typed holder for the views of R.layout.sps_activity_app_update.
 */
public abstract class SpsActivityAppUpdateBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnUpdate;

  /**
   * Holds a JjkkNativeAdCommonBinding rather than a view, so its views are reached as
   * nadView.container, nadView.customProgress4 and nadView.ivOverOneView.
   */
  @NonNull
  public final JjkkNativeAdCommonBinding nadView;

  @NonNull
  public final TextView updateDescription;

  protected SpsActivityAppUpdateBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnUpdate, JjkkNativeAdCommonBinding nadView, TextView updateDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnUpdate = btnUpdate;
    this.nadView = nadView;
    this.updateDescription = updateDescription;
  }

  @NonNull
  public static SpsActivityAppUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SpsActivityAppUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<SpsActivityAppUpdateBinding>inflateInternal(inflater, R.layout.sps_activity_app_update, root, attachToRoot, component);
  }

  @NonNull
  public static SpsActivityAppUpdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static SpsActivityAppUpdateBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must attach the returned root
    // itself.
    return ViewDataBinding.<SpsActivityAppUpdateBinding>inflateInternal(inflater, R.layout.sps_activity_app_update, null, false, component);
  }

  public static SpsActivityAppUpdateBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static SpsActivityAppUpdateBinding bind(@NonNull View view, @Nullable Object component) {
    return (SpsActivityAppUpdateBinding)bind(component, view, R.layout.sps_activity_app_update);
  }
}
