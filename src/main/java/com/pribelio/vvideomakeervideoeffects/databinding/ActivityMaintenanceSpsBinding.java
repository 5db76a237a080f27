/*
 * Holds typed references to the views of layout activity_maintenance_sps and obtains them by
 * inflating that layout or by binding a view that was already inflated. Every inflate overload
 * ends in ViewDataBinding.inflateInternal with that layout id, and each overload without a
 * component passes DataBindingUtil.getDefaultComponent(). ActivityMaintenanceSpsBindingImpl
 * supplies the concrete views from its mapped array.
 */
package com.pribelio.vvideomakeervideoeffects.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.pribelio.vvideomakeervideoeffects.R;

public abstract class ActivityMaintenanceSpsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnContact;

  @NonNull
  public final LinearLayout cardViewDiscripton;

  @NonNull
  public final TextView description;

  /**
   * This is the binding of the included jjkk_native_ad_common layout rather than a plain view, so
   * the included views are reached through it.
   */
  @NonNull
  public final JjkkNativeAdCommonBinding nadView;

  /**
   * The views arrive already located in the inflated tree. _localFieldCount is the number of
   * observed objects the base class tracks; the Impl passes 1, for nadView.
   */
  protected ActivityMaintenanceSpsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnContact, LinearLayout cardViewDiscripton, TextView description,
      JjkkNativeAdCommonBinding nadView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnContact = btnContact;
    this.cardViewDiscripton = cardViewDiscripton;
    this.description = description;
    this.nadView = nadView;
  }

  @NonNull
  public static ActivityMaintenanceSpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMaintenanceSpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true and root is non-null, the inflated tree is added to root; otherwise
    // root at most supplies layout parameters.
    return ViewDataBinding.<ActivityMaintenanceSpsBinding>inflateInternal(inflater, R.layout.activity_maintenance_sps, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityMaintenanceSpsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityMaintenanceSpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent, so the result stays detached until the caller adds getRoot() to a
    // hierarchy.
    return ViewDataBinding.<ActivityMaintenanceSpsBinding>inflateInternal(inflater, R.layout.activity_maintenance_sps, null, false, component);
  }

  public static ActivityMaintenanceSpsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityMaintenanceSpsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The binding is looked up by this layout id, and the cast assumes the view's tree was
    // inflated from activity_maintenance_sps.
    return (ActivityMaintenanceSpsBinding)bind(component, view, R.layout.activity_maintenance_sps);
  }
}
