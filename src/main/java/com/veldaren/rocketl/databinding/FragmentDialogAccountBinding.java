/*
 * Declares final references to the eight identified views of the account dialog layout and the
 * static ways to inflate or bind it. The two non-deprecated inflate overloads and bind(View) fill
 * in DataBindingUtil.getDefaultComponent() and forward to the deprecated overloads, which pass
 * R.layout.fragment_dialog_account to ViewDataBinding. The constructor takes the views in a fixed
 * order that a subclass must match, and stores each one once.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class FragmentDialogAccountBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clAccountSelectAccount;

  @NonNull
  public final LinearLayout llAccountAccountContainer;

  /**
   * Typed as a plain View, so only View methods are available on it without a cast.
   */
  @NonNull
  public final View vAccountDivider;

  @NonNull
  public final LinearLayout llAccountAddAccount;

  @NonNull
  public final ConstraintLayout clAccountSelectProvider;

  @NonNull
  public final LinearLayout llAccountAddGmail;

  @NonNull
  public final LinearLayout llAccountAddOutlook;

  @NonNull
  public final LinearLayout llAccountAddYahoo;

  /**
   * Parameter order is fixed: a subclass passes views positionally, so reordering these parameters
   * silently swaps which view lands in which field.
   */
  protected FragmentDialogAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clAccountSelectAccount,
      LinearLayout llAccountAccountContainer,
      View vAccountDivider,
      LinearLayout llAccountAddAccount,
      ConstraintLayout clAccountSelectProvider,
      LinearLayout llAccountAddGmail,
      LinearLayout llAccountAddOutlook,
      LinearLayout llAccountAddYahoo) {
    // _localFieldCount sizes the superclass's table of observed fields; 0 means none are tracked.
    super(_bindingComponent, _root, _localFieldCount);
    this.clAccountSelectAccount = clAccountSelectAccount;
    this.llAccountAccountContainer = llAccountAccountContainer;
    this.vAccountDivider = vAccountDivider;
    this.llAccountAddAccount = llAccountAddAccount;
    this.clAccountSelectProvider = clAccountSelectProvider;
    this.llAccountAddGmail = llAccountAddGmail;
    this.llAccountAddOutlook = llAccountAddOutlook;
    this.llAccountAddYahoo = llAccountAddYahoo;
  }

  @NonNull
  public static FragmentDialogAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Forwards with the default component, so callers never deal with the deprecated component
    // argument.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDialogAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // root may be null; attachToRoot then has no parent to attach to.
    return ViewDataBinding.<FragmentDialogAccountBinding>inflateInternal(inflater, R.layout.fragment_dialog_account, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentDialogAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentDialogAccountBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes null and false, leaving the caller to add the returned root view to a parent.
    return ViewDataBinding.<FragmentDialogAccountBinding>inflateInternal(inflater, R.layout.fragment_dialog_account, null, false, component);
  }

  public static FragmentDialogAccountBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentDialogAccountBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the view was inflated from fragment_dialog_account; the layout id selects
    // the binding that is returned.
    return (FragmentDialogAccountBinding)bind(component, view, R.layout.fragment_dialog_account);
  }
}
