/*
 * Gives typed access to the loading item layout through static inflate and bind helpers; the
 * layout exposes no views as fields. Overloads without a component ask DataBindingUtil for the
 * default one and forward to the deprecated overloads. Those pass item_email_loading to
 * inflateInternal or to the id-based bind lookup.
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

public abstract class ItemEmailLoadingBinding extends ViewDataBinding {

  /**
   * Only forwards to the parent. The subclass supplies a local field count of 0.
   */
  protected ItemEmailLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);

  }

  @NonNull
  public static ItemEmailLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, root only supplies layout parameters and the view is not added to
    // it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEmailLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemEmailLoadingBinding>inflateInternal(inflater, R.layout.item_email_loading, root, attachToRoot, component);
  }

  @NonNull
  public static ItemEmailLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEmailLoadingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Creates the view with no parent, so no parent layout parameters are applied and nothing is
    // attached.
    return ViewDataBinding.<ItemEmailLoadingBinding>inflateInternal(inflater, R.layout.item_email_loading, null, false, component);
  }

  public static ItemEmailLoadingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemEmailLoadingBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding registered for item_email_loading and casts it. A view from another
    // layout would not produce this type.
    return (ItemEmailLoadingBinding)bind(component, view, R.layout.item_email_loading);
  }
}
