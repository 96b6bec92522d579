/*
 * Gives typed access to five views of R.layout.fragment_scheduled_response_reminder: two
 * TextViews, two CheckBoxes and a CardView. The static inflate overloads create the views from the
 * layout, and bind wraps an existing tree. The overloads without a component forward
 * DataBindingUtil's default component to those that take one.
 * FragmentScheduledResponseReminderBindingImpl passes the views to the protected constructor,
 * which stores them in final fields.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class FragmentScheduledResponseReminderBinding extends ViewDataBinding {
  @NonNull
  public final TextView etFragmentScheduledResponseAddDateReminder;

  @NonNull
  public final TextView etFragmentScheduledResponseAddTimeReminder;

  @NonNull
  public final CheckBox cbFlag;

  @NonNull
  public final CheckBox cbReminder;

  @NonNull
  public final CardView cvFragmentScheduledResponseAddReminder;

  /**
   * View parameters follow slots 1 to 5 of the subclass's bindings array; the local field count it
   * receives is 0.
   */
  protected FragmentScheduledResponseReminderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView etFragmentScheduledResponseAddDateReminder,
      TextView etFragmentScheduledResponseAddTimeReminder,
      CheckBox cbFlag,
      CheckBox cbReminder,
      CardView cvFragmentScheduledResponseAddReminder) {
    super(_bindingComponent, _root, _localFieldCount);
    this.etFragmentScheduledResponseAddDateReminder = etFragmentScheduledResponseAddDateReminder;
    this.etFragmentScheduledResponseAddTimeReminder = etFragmentScheduledResponseAddTimeReminder;
    this.cbFlag = cbFlag;
    this.cbReminder = cbReminder;
    this.cvFragmentScheduledResponseAddReminder = cvFragmentScheduledResponseAddReminder;
  }

  @NonNull
  public static FragmentScheduledResponseReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The binding's root is attached to root only when attachToRoot is true.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentScheduledResponseReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Passes the layout id so ViewDataBinding inflates this exact layout and returns its binding.
    return ViewDataBinding.<FragmentScheduledResponseReminderBinding>inflateInternal(inflater, R.layout.fragment_scheduled_response_reminder, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentScheduledResponseReminderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentScheduledResponseReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates without a parent and without attaching; the caller adds getRoot() where it belongs.
    return ViewDataBinding.<FragmentScheduledResponseReminderBinding>inflateInternal(inflater, R.layout.fragment_scheduled_response_reminder, null, false, component);
  }

  public static FragmentScheduledResponseReminderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentScheduledResponseReminderBinding bind(@NonNull View view, @Nullable Object component) {
    // The view has to be the root of the scheduled response reminder layout, since that layout id
    // picks the binding type being cast to.
    return (FragmentScheduledResponseReminderBinding)bind(component, view, R.layout.fragment_scheduled_response_reminder);
  }
}
