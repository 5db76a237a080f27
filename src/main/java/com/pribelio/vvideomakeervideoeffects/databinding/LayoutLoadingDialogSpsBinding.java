/*
 * Declares the one typed field, a message text view, for the loading-dialog layout and the static
 * ways to obtain it. The inflate overloads without a component use DataBindingUtil's default
 * component and forward to deprecated overloads, which inflate R.layout.layout_loading_dialog_sps
 * through inflateInternal. The bind overloads wrap a view already inflated from that layout.
 */
package com.pribelio.vvideomakeervideoeffects.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribelio.vvideomakeervideoeffects.R;

/**
 * Typed holder for the views of R.layout.layout_loading_dialog_sps.
 */
public abstract class LayoutLoadingDialogSpsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatTextView tvMessage;

  protected LayoutLoadingDialogSpsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatTextView tvMessage) {
    super(_bindingComponent, _root, _localFieldCount);
    // Set once here from the subclass constructor; because the field is final, it cannot later
    // point at another view.
    this.tvMessage = tvMessage;
  }

  @NonNull
  public static LayoutLoadingDialogSpsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with DataBindingUtil's default component; the four-argument overload does the
    // inflating.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLoadingDialogSpsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutLoadingDialogSpsBinding>inflateInternal(inflater, R.layout.layout_loading_dialog_sps, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutLoadingDialogSpsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutLoadingDialogSpsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching, so the caller must add the returned root to
    // its own container or window.
    return ViewDataBinding.<LayoutLoadingDialogSpsBinding>inflateInternal(inflater, R.layout.layout_loading_dialog_sps, null, false, component);
  }

  public static LayoutLoadingDialogSpsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutLoadingDialogSpsBinding bind(@NonNull View view, @Nullable Object component) {
    return (LayoutLoadingDialogSpsBinding)bind(component, view, R.layout.layout_loading_dialog_sps);
  }
}
