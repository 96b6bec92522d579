/*
 * Exposes the reminder task item's CheckBox and TextView as fields, plus static methods that
 * inflate item_reminder_task or bind a view already inflated from it. The overloads without a
 * component fetch DataBindingUtil's default component and call the deprecated overloads. Those
 * pass the layout id to inflateInternal or to the id-based bind lookup. A subclass finds the two
 * views and supplies them in constructor order.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class ItemReminderTaskBinding extends ViewDataBinding {
  @NonNull
  public final CheckBox cbItemReminderTask;

  @NonNull
  public final TextView tvItemReminderTask;

  /**
   * The CheckBox comes first and the TextView second; the arguments are assigned by position to
   * the final fields.
   */
  protected ItemReminderTaskBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CheckBox cbItemReminderTask,
      TextView tvItemReminderTask) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cbItemReminderTask = cbItemReminderTask;
    this.tvItemReminderTask = tvItemReminderTask;
  }

  @NonNull
  public static ItemReminderTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component. With attachToRoot false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReminderTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemReminderTaskBinding>inflateInternal(inflater, R.layout.item_reminder_task, root, attachToRoot, component);
  }

  @NonNull
  public static ItemReminderTaskBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemReminderTaskBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the inflated view is detached and gets default layout parameters.
    return ViewDataBinding.<ItemReminderTaskBinding>inflateInternal(inflater, R.layout.item_reminder_task, null, false, component);
  }

  public static ItemReminderTaskBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemReminderTaskBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding through item_reminder_task's id. The view must come from that layout
    // for the cast to succeed.
    return (ItemReminderTaskBinding)bind(component, view, R.layout.item_reminder_task);
  }
}
