/*
 * Holds typed, non-null references to all thirteen views of the email message row, including the
 * RelativeLayout root. Static helpers either inflate item_email_message or bind a view already
 * inflated from it. The concrete subclass finds the views and passes them in constructor order.
 * The inflate overloads without a component fetch the default component and forward to the
 * deprecated overloads, which pass the layout id to inflateInternal. Callers reach the views only
 * through these final fields once inflate or bind has returned.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class ItemEmailMessageBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout rlAdapterInboxWrapper;

  @NonNull
  public final CardView cvAdapterInboxForeground;

  @NonNull
  public final ConstraintLayout clSelectedEmail;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final TextView sender;

  @NonNull
  public final TextView time;

  @NonNull
  public final TextView subject;

  @NonNull
  public final TextView snippet;

  @NonNull
  public final CardView cvCalendarEvent;

  @NonNull
  public final LinearLayout llCalendarEvent;

  @NonNull
  public final ImageView ivAttachment;

  @NonNull
  public final ImageView ivAdapterEmailsCheckFlag;

  @NonNull
  public final TextView tvResponseReminder;

  /**
   * The parameter order must match the subclass's casts, slot 0 through slot 12, because each
   * argument is assigned by position to the field of the same name.
   */
  protected ItemEmailMessageBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout rlAdapterInboxWrapper,
      CardView cvAdapterInboxForeground,
      ConstraintLayout clSelectedEmail,
      ImageView avatar,
      TextView sender,
      TextView time,
      TextView subject,
      TextView snippet,
      CardView cvCalendarEvent,
      LinearLayout llCalendarEvent,
      ImageView ivAttachment,
      ImageView ivAdapterEmailsCheckFlag,
      TextView tvResponseReminder) {
    // The parent is set up before the fields are assigned, so the fields hold the views only once
    // this constructor returns.
    super(_bindingComponent, _root, _localFieldCount);
    this.rlAdapterInboxWrapper = rlAdapterInboxWrapper;
    this.cvAdapterInboxForeground = cvAdapterInboxForeground;
    this.clSelectedEmail = clSelectedEmail;
    this.avatar = avatar;
    this.sender = sender;
    this.time = time;
    this.subject = subject;
    this.snippet = snippet;
    this.cvCalendarEvent = cvCalendarEvent;
    this.llCalendarEvent = llCalendarEvent;
    this.ivAttachment = ivAttachment;
    this.ivAdapterEmailsCheckFlag = ivAdapterEmailsCheckFlag;
    this.tvResponseReminder = tvResponseReminder;
  }

  @NonNull
  public static ItemEmailMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true, the row is added to root; otherwise root only provides layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEmailMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The layout id selects which binding class inflateInternal builds, and the generic return
    // type fixes the result type.
    return ViewDataBinding.<ItemEmailMessageBinding>inflateInternal(inflater, R.layout.item_email_message, root, attachToRoot, component);
  }

  @NonNull
  public static ItemEmailMessageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEmailMessageBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with a null parent and attachToRoot false, so the row is detached and gets default
    // layout parameters.
    return ViewDataBinding.<ItemEmailMessageBinding>inflateInternal(inflater, R.layout.item_email_message, null, false, component);
  }

  public static ItemEmailMessageBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemEmailMessageBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds an existing view through the layout id. A view inflated from a different layout would
    // not cast to this type.
    return (ItemEmailMessageBinding)bind(component, view, R.layout.item_email_message);
  }
}
