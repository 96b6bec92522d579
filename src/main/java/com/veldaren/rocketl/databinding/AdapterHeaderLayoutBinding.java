/*
 * Typed holder for the adapter_header_layout layout exposing its one TextView. Static inflate
 * overloads create a new view tree, bind wraps an existing one, and overloads without a component
 * pass DataBindingUtil.getDefaultComponent() on to deprecated twins that call ViewDataBinding with
 * this layout's resource id.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class AdapterHeaderLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvAdapterHeader;

  /**
   * The TextView comes already resolved from the inflated tree; _localFieldCount is how many
   * observable fields the subclass tracks.
   */
  protected AdapterHeaderLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvAdapterHeader) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvAdapterHeader = tvAdapterHeader;
  }

  @NonNull
  public static AdapterHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses whatever component DataBindingUtil holds as default, which is null unless one was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the new view to root; false only borrows root for layout params.
    return ViewDataBinding.<AdapterHeaderLayoutBinding>inflateInternal(inflater, R.layout.adapter_header_layout, root, attachToRoot, component);
  }

  @NonNull
  public static AdapterHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterHeaderLayoutBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<AdapterHeaderLayoutBinding>inflateInternal(inflater, R.layout.adapter_header_layout, null, false, component);
  }

  public static AdapterHeaderLayoutBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdapterHeaderLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be this layout's root for the cast to hold.
    return (AdapterHeaderLayoutBinding)bind(component, view, R.layout.adapter_header_layout);
  }
}
