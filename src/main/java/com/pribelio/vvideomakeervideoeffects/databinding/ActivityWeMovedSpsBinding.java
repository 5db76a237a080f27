/*
 * Gives typed access to the views of layout activity_we_moved_sps: btnCheck, the
 * cardViewDiscripton container, the description text and the nadView child binding. The static
 * inflate and bind overloads obtain an instance for that layout. Overloads without a component
 * pass DataBindingUtil.getDefaultComponent(), and the others call ViewDataBinding.inflateInternal
 * or bind with R.layout.activity_we_moved_sps.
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

public abstract class ActivityWeMovedSpsBinding extends ViewDataBinding {
  @NonNull
  public final AppCompatButton btnCheck;

  @NonNull
  public final LinearLayout cardViewDiscripton;

  @NonNull
  public final TextView description;

  @NonNull
  public final JjkkNativeAdCommonBinding nadView;

  /**
   * ActivityWeMovedSpsBindingImpl passes in the views it has already located, taken from slots 5,
   * 3, 4 and 2 of its mapped array.
   */
  protected ActivityWeMovedSpsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppCompatButton btnCheck, LinearLayout cardViewDiscripton, TextView description,
      JjkkNativeAdCommonBinding nadView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnCheck = btnCheck;
    this.cardViewDiscripton = cardViewDiscripton;
    this.description = description;
    this.nadView = nadView;
  }

  @NonNull
  public static ActivityWeMovedSpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWeMovedSpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // If attachToRoot is true and root is non-null, the tree is added to root; otherwise root at
    // most lends layout parameters.
    return ViewDataBinding.<ActivityWeMovedSpsBinding>inflateInternal(inflater, R.layout.activity_we_moved_sps, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWeMovedSpsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityWeMovedSpsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Without a parent, the layout parameters declared on the layout's root view are not applied,
    // and the result stays detached.
    return ViewDataBinding.<ActivityWeMovedSpsBinding>inflateInternal(inflater, R.layout.activity_we_moved_sps, null, false, component);
  }

  public static ActivityWeMovedSpsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityWeMovedSpsBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view roots a tree that was inflated from activity_we_moved_sps.
    return (ActivityWeMovedSpsBinding)bind(component, view, R.layout.activity_we_moved_sps);
  }
}
