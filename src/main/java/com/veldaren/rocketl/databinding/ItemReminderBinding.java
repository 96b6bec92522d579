/*
 * Exposes the reminder item's title and time TextViews as fields, plus static methods that inflate
 * item_reminder or wrap a view already inflated from it. Overloads without a component take
 * DataBindingUtil's default component and forward to the deprecated overloads. Those hand the
 * layout id to inflateInternal or to the id-based bind lookup. A subclass finds the two views and
 * passes them into the constructor.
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

public abstract class ItemReminderBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvItemReminderTitle;

  @NonNull
  public final TextView tvItemReminderTime;

  /**
   * The title view comes first and the time view second; the arguments are assigned by position
   * without checks.
   */
  protected ItemReminderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvItemReminderTitle,
      TextView tvItemReminderTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvItemReminderTitle = tvItemReminderTitle;
    this.tvItemReminderTime = tvItemReminderTime;
  }

  @NonNull
  public static ItemReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root; with false, root only provides
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemReminderBinding>inflateInternal(inflater, R.layout.item_reminder, root, attachToRoot, component);
  }

  @NonNull
  public static ItemReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and attachToRoot false produce a detached view with default layout parameters.
    return ViewDataBinding.<ItemReminderBinding>inflateInternal(inflater, R.layout.item_reminder, null, false, component);
  }

  public static ItemReminderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemReminderBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding through item_reminder's id. A view from another layout would not cast
    // to this type.
    return (ItemReminderBinding)bind(component, view, R.layout.item_reminder);
  }
}
