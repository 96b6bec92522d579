/*
 * Gives typed access to five views of R.layout.fragment_personal_hub_reminders: a
 * SingleRowCalendar, a RecyclerView, a TextView, a plain View and a SpeedDialView. Callers get an
 * instance in one of two ways: the static inflate overloads inflate the layout, and bind attaches
 * to a view that is already inflated. Each overload without a component argument forwards to its
 * counterpart with DataBindingUtil's default component. FragmentPersonalHubRemindersBindingImpl
 * finds the views and hands them to the protected constructor.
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
import androidx.recyclerview.widget.RecyclerView;
import com.veldaren.rocketl.customcontent.productivity.email.ui.views.speeddial.SpeedDialView;
import com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders.SingleRowCalendar;

import com.zaldario.email.R;

public abstract class FragmentPersonalHubRemindersBinding extends ViewDataBinding {
  @NonNull
  public final SingleRowCalendar srcPersonalHubReminders;

  @NonNull
  public final RecyclerView rvPersonalHubReminders;

  @NonNull
  public final TextView tvPersonalHubReminders;

  @NonNull
  public final View vGray;

  @NonNull
  public final SpeedDialView fabSdFragmentReminders;

  /**
   * Parameters arrive in the order the subclass reads them from its bindings array, slots 1
   * through 5. _localFieldCount counts observed fields, and the subclass passes 0.
   */
  protected FragmentPersonalHubRemindersBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SingleRowCalendar srcPersonalHubReminders,
      RecyclerView rvPersonalHubReminders,
      TextView tvPersonalHubReminders,
      View vGray,
      SpeedDialView fabSdFragmentReminders) {
    super(_bindingComponent, _root, _localFieldCount);
    this.srcPersonalHubReminders = srcPersonalHubReminders;
    this.rvPersonalHubReminders = rvPersonalHubReminders;
    this.tvPersonalHubReminders = tvPersonalHubReminders;
    this.vGray = vGray;
    this.fabSdFragmentReminders = fabSdFragmentReminders;
  }

  @NonNull
  public static FragmentPersonalHubRemindersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // When attachToRoot is true, the inflated layout is added to root. When it is false, root only
    // provides layout parameters for it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPersonalHubRemindersBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPersonalHubRemindersBinding>inflateInternal(inflater, R.layout.fragment_personal_hub_reminders, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPersonalHubRemindersBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPersonalHubRemindersBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and no attach, the root view comes back detached, so the caller must add
    // getRoot() to a container.
    return ViewDataBinding.<FragmentPersonalHubRemindersBinding>inflateInternal(inflater, R.layout.fragment_personal_hub_reminders, null, false, component);
  }

  public static FragmentPersonalHubRemindersBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPersonalHubRemindersBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id selects which binding type is built for the view, so the view must be the root
    // of this same layout for the cast to hold.
    return (FragmentPersonalHubRemindersBinding)bind(component, view, R.layout.fragment_personal_hub_reminders);
  }
}
