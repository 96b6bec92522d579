/*
 * Gives typed access to the item_email_error layout's single TextView. Every inflate overload
 * reaches inflateInternal with that layout id, and the bind overloads pass an existing view to the
 * base bind with the same id. The overloads without a component argument use DataBindingUtil's
 * default component, and each result is cast to this abstract type.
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

public abstract class ItemEmailErrorBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvItemEmailError;

  /**
   * The single field is final and is assigned once from the view the subclass resolved.
   */
  protected ItemEmailErrorBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvItemEmailError) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvItemEmailError = tvItemEmailError;
  }

  @NonNull
  public static ItemEmailErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEmailErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemEmailErrorBinding>inflateInternal(inflater, R.layout.item_email_error, root, attachToRoot, component);
  }

  @NonNull
  public static ItemEmailErrorBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEmailErrorBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false returns the root detached and without parent layout
    // parameters.
    return ViewDataBinding.<ItemEmailErrorBinding>inflateInternal(inflater, R.layout.item_email_error, null, false, component);
  }

  public static ItemEmailErrorBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemEmailErrorBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the base binding built for item_email_error to this type.
    return (ItemEmailErrorBinding)bind(component, view, R.layout.item_email_error);
  }
}
