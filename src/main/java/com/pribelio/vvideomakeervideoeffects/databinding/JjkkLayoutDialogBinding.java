/*
 * Declares the typed view fields for the dialog layout (a message text and two buttons) and the
 * static ways to obtain them. The inflate overloads without a component pass DataBindingUtil's
 * default component to the deprecated overloads, which inflate R.layout.jjkk_layout_dialog through
 * inflateInternal. The two bind overloads wrap a view already inflated from that layout. The
 * fields are final and set only in the protected constructor, so a concrete subclass must supply
 * all three views.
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
 * Typed holder for the views of R.layout.jjkk_layout_dialog.
 */
public abstract class JjkkLayoutDialogBinding extends ViewDataBinding {
  @NonNull
  public final Button cancelButton;

  @NonNull
  public final Button contactUsButton;

  @NonNull
  public final TextView message;

  protected JjkkLayoutDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button cancelButton, Button contactUsButton, TextView message) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cancelButton = cancelButton;
    this.contactUsButton = contactUsButton;
    this.message = message;
  }

  @NonNull
  public static JjkkLayoutDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static JjkkLayoutDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<JjkkLayoutDialogBinding>inflateInternal(inflater, R.layout.jjkk_layout_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static JjkkLayoutDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static JjkkLayoutDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // The parent is null and attachToRoot is false, so the root view comes back unattached and its
    // layout parameters are not resolved against a parent.
    return ViewDataBinding.<JjkkLayoutDialogBinding>inflateInternal(inflater, R.layout.jjkk_layout_dialog, null, false, component);
  }

  public static JjkkLayoutDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static JjkkLayoutDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells bind which binding class to create, and the result is cast to this type.
    return (JjkkLayoutDialogBinding)bind(component, view, R.layout.jjkk_layout_dialog);
  }
}
