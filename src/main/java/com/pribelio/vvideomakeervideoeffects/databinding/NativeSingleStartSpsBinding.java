/*
 * Declares the typed view fields for the single native-ad start layout (headline and body text
 * views plus a call-to-action button) and the static ways to obtain them. The inflate overloads
 * without a component use DataBindingUtil's default component and forward to deprecated overloads,
 * which inflate R.layout.native_single_start_sps through inflateInternal. The bind overloads wrap
 * a view already inflated from that layout. Its fields match NativeGDialogSpsBinding's, but it is
 * tied to a different layout id.
 */
package com.pribelio.vvideomakeervideoeffects.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribelio.vvideomakeervideoeffects.R;

/**
 * Typed holder for the views of R.layout.native_single_start_sps.
 */
public abstract class NativeSingleStartSpsBinding extends ViewDataBinding {
  @NonNull
  public final TextView adBody;

  @NonNull
  public final Button adCallToAction;

  @NonNull
  public final TextView adHeadline;

  protected NativeSingleStartSpsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView adBody, Button adCallToAction, TextView adHeadline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    this.adHeadline = adHeadline;
  }

  @NonNull
  public static NativeSingleStartSpsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NativeSingleStartSpsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true and a non-null root, the inflated tree is added to root as part of
    // this call.
    return ViewDataBinding.<NativeSingleStartSpsBinding>inflateInternal(inflater, R.layout.native_single_start_sps, root, attachToRoot, component);
  }

  @NonNull
  public static NativeSingleStartSpsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NativeSingleStartSpsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<NativeSingleStartSpsBinding>inflateInternal(inflater, R.layout.native_single_start_sps, null, false, component);
  }

  public static NativeSingleStartSpsBinding bind(@NonNull View view) {
    // Uses DataBindingUtil's default component; the two-argument overload does the binding.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NativeSingleStartSpsBinding bind(@NonNull View view, @Nullable Object component) {
    return (NativeSingleStartSpsBinding)bind(component, view, R.layout.native_single_start_sps);
  }
}
