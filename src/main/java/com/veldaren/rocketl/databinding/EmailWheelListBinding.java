/*
 * Typed holder for the email_wheel_list layout, which exposes no child views, only the root.
 * Static inflate overloads create the view tree and bind wraps an existing one; overloads without
 * a component forward DataBindingUtil.getDefaultComponent() to their deprecated twins, which call
 * ViewDataBinding with this layout's resource id.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class EmailWheelListBinding extends ViewDataBinding {
  protected EmailWheelListBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static EmailWheelListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmailWheelListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the new view to root; false only uses root for layout params.
    return ViewDataBinding.<EmailWheelListBinding>inflateInternal(inflater, R.layout.email_wheel_list, root, attachToRoot, component);
  }

  @NonNull
  public static EmailWheelListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmailWheelListBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is passed, so the root's layout params are not resolved against one.
    return ViewDataBinding.<EmailWheelListBinding>inflateInternal(inflater, R.layout.email_wheel_list, null, false, component);
  }

  public static EmailWheelListBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmailWheelListBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when the view is this layout's root.
    return (EmailWheelListBinding)bind(component, view, R.layout.email_wheel_list);
  }
}
