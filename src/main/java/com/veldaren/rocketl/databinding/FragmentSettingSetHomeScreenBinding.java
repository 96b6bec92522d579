/*
 * Gives typed access to three TextViews of R.layout.fragment_setting_set_home_screen. The static
 * inflate overloads create that layout, and bind wraps an existing root view. The overloads
 * without a component pass DataBindingUtil's default component to those that take one.
 * FragmentSettingSetHomeScreenBindingImpl hands the three views to the protected constructor.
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

public abstract class FragmentSettingSetHomeScreenBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvKeepEmailHome;

  @NonNull
  public final TextView ctaSwitchHomeScreen;

  @NonNull
  public final TextView ctaCancel;

  /**
   * The three views arrive in slot order 1 to 3 from the subclass's bindings array.
   */
  protected FragmentSettingSetHomeScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvKeepEmailHome,
      TextView ctaSwitchHomeScreen,
      TextView ctaCancel) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvKeepEmailHome = tvKeepEmailHome;
    this.ctaSwitchHomeScreen = ctaSwitchHomeScreen;
    this.ctaCancel = ctaCancel;
  }

  @NonNull
  public static FragmentSettingSetHomeScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // If attachToRoot is true, the inflated layout is added to root; otherwise it stays detached.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingSetHomeScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSettingSetHomeScreenBinding>inflateInternal(inflater, R.layout.fragment_setting_set_home_screen, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSettingSetHomeScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSettingSetHomeScreenBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent and no attach, the caller must add getRoot() to a container.
    return ViewDataBinding.<FragmentSettingSetHomeScreenBinding>inflateInternal(inflater, R.layout.fragment_setting_set_home_screen, null, false, component);
  }

  public static FragmentSettingSetHomeScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSettingSetHomeScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id here picks the binding type, so the view must be this layout's root for the
    // cast to succeed.
    return (FragmentSettingSetHomeScreenBinding)bind(component, view, R.layout.fragment_setting_set_home_screen);
  }
}
