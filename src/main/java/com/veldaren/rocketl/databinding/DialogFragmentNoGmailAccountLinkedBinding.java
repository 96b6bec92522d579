/*
 * Typed holder for a dialog layout that exposes no child views, only the root reachable through
 * getRoot(). Static inflate overloads build the view tree and bind wraps an existing one;
 * overloads without a component forward DataBindingUtil.getDefaultComponent() to their deprecated
 * twins, which call ViewDataBinding with this layout's resource id.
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

public abstract class DialogFragmentNoGmailAccountLinkedBinding extends ViewDataBinding {
  /**
   * Only the base state is set; no view field exists to receive a child.
   */
  protected DialogFragmentNoGmailAccountLinkedBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }

  @NonNull
  public static DialogFragmentNoGmailAccountLinkedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component is null unless one has been registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFragmentNoGmailAccountLinkedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false only uses root for layout params.
    return ViewDataBinding.<DialogFragmentNoGmailAccountLinkedBinding>inflateInternal(inflater, R.layout.dialog_fragment_no_gmail_account_linked, root, attachToRoot, component);
  }

  @NonNull
  public static DialogFragmentNoGmailAccountLinkedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogFragmentNoGmailAccountLinkedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<DialogFragmentNoGmailAccountLinkedBinding>inflateInternal(inflater, R.layout.dialog_fragment_no_gmail_account_linked, null, false, component);
  }

  public static DialogFragmentNoGmailAccountLinkedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogFragmentNoGmailAccountLinkedBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be this layout's root; the cast relies on it.
    return (DialogFragmentNoGmailAccountLinkedBinding)bind(component, view, R.layout.dialog_fragment_no_gmail_account_linked);
  }
}
