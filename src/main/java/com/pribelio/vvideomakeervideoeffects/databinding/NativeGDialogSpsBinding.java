/*
 * Declares the typed view fields for the native-ad dialog layout (headline and body text views
 * plus a call-to-action button) and the static ways to obtain them. The inflate overloads without
 * a component use DataBindingUtil's default component and forward to deprecated overloads, which
 * inflate R.layout.native_g_dialog_sps through inflateInternal. The bind overloads wrap a view
 * already inflated from that layout.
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
 * Typed holder for the views of R.layout.native_g_dialog_sps.
 */
public abstract class NativeGDialogSpsBinding extends ViewDataBinding {
  @NonNull
  public final TextView adBody;

  @NonNull
  public final Button adCallToAction;

  @NonNull
  public final TextView adHeadline;

  protected NativeGDialogSpsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView adBody, Button adCallToAction, TextView adHeadline) {
    super(_bindingComponent, _root, _localFieldCount);
    this.adBody = adBody;
    this.adCallToAction = adCallToAction;
    // All three fields are final and assigned only here, so each concrete subclass decides which
    // mapped view fills each one.
    this.adHeadline = adHeadline;
  }

  @NonNull
  public static NativeGDialogSpsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NativeGDialogSpsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<NativeGDialogSpsBinding>inflateInternal(inflater, R.layout.native_g_dialog_sps, root, attachToRoot, component);
  }

  @NonNull
  public static NativeGDialogSpsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the returned root is not attached anywhere until the caller
    // adds it.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static NativeGDialogSpsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<NativeGDialogSpsBinding>inflateInternal(inflater, R.layout.native_g_dialog_sps, null, false, component);
  }

  public static NativeGDialogSpsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static NativeGDialogSpsBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells bind which binding class to create for the view.
    return (NativeGDialogSpsBinding)bind(component, view, R.layout.native_g_dialog_sps);
  }
}
