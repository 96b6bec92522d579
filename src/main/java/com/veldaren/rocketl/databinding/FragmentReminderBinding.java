/*
 * Gives typed access to eight views of R.layout.fragment_reminder: an AppBarLayout, a
 * ConstraintLayout, three TextViews, a SingleRowCalendar, a RecyclerView and a SpeedDialView. The
 * inflate overloads build the view tree from that layout, while bind wraps a tree that already
 * exists. The shorter overloads fill in DataBindingUtil's default component and call the ones
 * marked deprecated, which reach ViewDataBinding. FragmentReminderBindingImpl supplies the views
 * to the protected constructor, and every field is final, so a binding keeps the same views for
 * its whole life.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.appbar.AppBarLayout;
import com.veldaren.rocketl.customcontent.productivity.email.ui.views.speeddial.SpeedDialView;
import com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders.SingleRowCalendar;

import com.zaldario.email.R;

public abstract class FragmentReminderBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout appbarFragmentReminders;

  @NonNull
  public final ConstraintLayout clFragmentRemindersCalendar;

  @NonNull
  public final TextView tvSrcFragmentReminderDate;

  @NonNull
  public final TextView tvSrcFragmentReminderDay;

  @NonNull
  public final SingleRowCalendar vSrcFragmentReminder;

  @NonNull
  public final RecyclerView rvFragmentRemindersList;

  @NonNull
  public final TextView tvFragmentReminderNoReminders;

  @NonNull
  public final SpeedDialView fabSdFragmentReminders;

  /**
   * The eight view parameters match slots 1 through 8 of the subclass's bindings array in order.
   * _localFieldCount arrives as 0 from that subclass.
   */
  protected FragmentReminderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout appbarFragmentReminders,
      ConstraintLayout clFragmentRemindersCalendar,
      TextView tvSrcFragmentReminderDate,
      TextView tvSrcFragmentReminderDay,
      SingleRowCalendar vSrcFragmentReminder,
      RecyclerView rvFragmentRemindersList,
      TextView tvFragmentReminderNoReminders,
      SpeedDialView fabSdFragmentReminders) {
    super(_bindingComponent, _root, _localFieldCount);
    this.appbarFragmentReminders = appbarFragmentReminders;
    this.clFragmentRemindersCalendar = clFragmentRemindersCalendar;
    this.tvSrcFragmentReminderDate = tvSrcFragmentReminderDate;
    this.tvSrcFragmentReminderDay = tvSrcFragmentReminderDay;
    this.vSrcFragmentReminder = vSrcFragmentReminder;
    this.rvFragmentRemindersList = rvFragmentRemindersList;
    this.tvFragmentReminderNoReminders = tvFragmentReminderNoReminders;
    this.fabSdFragmentReminders = fabSdFragmentReminders;
  }

  @NonNull
  public static FragmentReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true, the new layout is added to root and its binding returned. With
    // false, it stays detached but uses root's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentReminderBinding>inflateInternal(inflater, R.layout.fragment_reminder, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the returned root is detached and its XML layout parameters have no
    // parent to be resolved against.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentReminderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentReminderBinding>inflateInternal(inflater, R.layout.fragment_reminder, null, false, component);
  }

  public static FragmentReminderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentReminderBinding bind(@NonNull View view, @Nullable Object component) {
    // bind expects the root view of fragment_reminder; the layout id decides which binding type is
    // created for it.
    return (FragmentReminderBinding)bind(component, view, R.layout.fragment_reminder);
  }
}
