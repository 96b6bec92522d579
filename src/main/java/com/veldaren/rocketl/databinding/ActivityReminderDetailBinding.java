/*
 * Exposes the six views of activity_reminder_detail as public non-null fields: back and delete
 * images, a title text, a list, an empty-state text and a floating action button. Every inflate
 * and bind overload ends in ViewDataBinding with that layout, and the short forms add
 * DataBindingUtil's default component. The concrete subclass maps the views and passes them to the
 * protected constructor in declaration order.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.zaldario.email.R;

public abstract class ActivityReminderDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivReminderDetailBack;

  @NonNull
  public final TextView tvReminderDetailTitle;

  @NonNull
  public final ImageView ivReminderDetailDelete;

  @NonNull
  public final RecyclerView rvReminderDetail;

  @NonNull
  public final TextView tvReminderDetailNoTasks;

  @NonNull
  public final FloatingActionButton fabReminderDetail;

  /**
   * Parameter order matches the slot order in ActivityReminderDetailBindingImpl. A mismatched type
   * would fail at the casts there, and a same-type swap would put a view in the wrong field.
   */
  protected ActivityReminderDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivReminderDetailBack,
      TextView tvReminderDetailTitle,
      ImageView ivReminderDetailDelete,
      RecyclerView rvReminderDetail,
      TextView tvReminderDetailNoTasks,
      FloatingActionButton fabReminderDetail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivReminderDetailBack = ivReminderDetailBack;
    this.tvReminderDetailTitle = tvReminderDetailTitle;
    this.ivReminderDetailDelete = ivReminderDetailDelete;
    this.rvReminderDetail = rvReminderDetail;
    this.tvReminderDetailNoTasks = tvReminderDetailNoTasks;
    this.fabReminderDetail = fabReminderDetail;
  }

  @NonNull
  public static ActivityReminderDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component, so the result matches the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReminderDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityReminderDetailBinding>inflateInternal(inflater, R.layout.activity_reminder_detail, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityReminderDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityReminderDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and without attaching; the caller must add the binding's root
    // itself.
    return ViewDataBinding.<ActivityReminderDetailBinding>inflateInternal(inflater, R.layout.activity_reminder_detail, null, false, component);
  }

  public static ActivityReminderDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityReminderDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects a view that was inflated from activity_reminder_detail.
    return (ActivityReminderDetailBinding)bind(component, view, R.layout.activity_reminder_detail);
  }
}
