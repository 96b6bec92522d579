/*
 * Declares final references to the fourteen identified views of the email settings layout and the
 * static ways to create or attach its binding. inflate and bind overloads without a component
 * argument supply DataBindingUtil.getDefaultComponent() and forward to deprecated overloads that
 * pass R.layout.fragment_email_setting to ViewDataBinding. The constructor fixes the order in
 * which a subclass must supply the views and assigns each field exactly once.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class FragmentEmailSettingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBackBtn;

  @NonNull
  public final TextView tvEmailSettingAccountName;

  @NonNull
  public final LinearLayout accountSettingLayout;

  @NonNull
  public final LinearLayout blockEmailLayout;

  @NonNull
  public final LinearLayout faqLayout;

  /**
   * Typed as RadioGroup; radia12 and radia24 are kept as separate references so each button can be
   * reached directly.
   */
  @NonNull
  public final RadioGroup formateRatio;

  @NonNull
  public final RadioButton radia12;

  @NonNull
  public final RadioButton radia24;

  @NonNull
  public final LinearLayout cleanCacheLayout;

  @NonNull
  public final LinearLayout freshStartLayout;

  @NonNull
  public final LinearLayout getPremiumLayout;

  @NonNull
  public final TextView tvGetPremium;

  @NonNull
  public final LinearLayout debugLayout;

  @NonNull
  public final TextView tvEmailInfo;

  /**
   * Views arrive positionally, so this parameter list and a subclass's argument list must stay in
   * the same order, or views land in the wrong fields without any error.
   */
  protected FragmentEmailSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBackBtn,
      TextView tvEmailSettingAccountName,
      LinearLayout accountSettingLayout,
      LinearLayout blockEmailLayout,
      LinearLayout faqLayout,
      RadioGroup formateRatio,
      RadioButton radia12,
      RadioButton radia24,
      LinearLayout cleanCacheLayout,
      LinearLayout freshStartLayout,
      LinearLayout getPremiumLayout,
      TextView tvGetPremium,
      LinearLayout debugLayout,
      TextView tvEmailInfo) {
    // _localFieldCount sizes the table of observed fields; the subclass here passes 0.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBackBtn = ivBackBtn;
    this.tvEmailSettingAccountName = tvEmailSettingAccountName;
    this.accountSettingLayout = accountSettingLayout;
    this.blockEmailLayout = blockEmailLayout;
    this.faqLayout = faqLayout;
    this.formateRatio = formateRatio;
    this.radia12 = radia12;
    this.radia24 = radia24;
    this.cleanCacheLayout = cleanCacheLayout;
    this.freshStartLayout = freshStartLayout;
    this.getPremiumLayout = getPremiumLayout;
    this.tvGetPremium = tvGetPremium;
    this.debugLayout = debugLayout;
    this.tvEmailInfo = tvEmailInfo;
  }

  @NonNull
  public static FragmentEmailSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Adds the default component so callers need not use the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEmailSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated view is added to root; with false root only supplies
    // layout params.
    return ViewDataBinding.<FragmentEmailSettingBinding>inflateInternal(inflater, R.layout.fragment_email_setting, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentEmailSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentEmailSettingBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is used: null and false mean the caller attaches the returned root view.
    return ViewDataBinding.<FragmentEmailSettingBinding>inflateInternal(inflater, R.layout.fragment_email_setting, null, false, component);
  }

  public static FragmentEmailSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentEmailSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes view came from fragment_email_setting; its layout id selects the binding
    // returned.
    return (FragmentEmailSettingBinding)bind(component, view, R.layout.fragment_email_setting);
  }
}
