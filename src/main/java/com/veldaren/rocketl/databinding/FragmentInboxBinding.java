/*
 * Declares fragment_inbox's fields and its static inflate and bind factories. One field is a
 * nested binding for an included layout rather than a view, so the included views are reached
 * through it. The concrete subclass fills all four fields through the protected constructor. The
 * factories resolve to inflateInternal or a cast of ViewDataBinding.bind with the layout id
 * R.layout.fragment_inbox.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldario.email.R;

public abstract class FragmentInboxBinding extends ViewDataBinding {
  @NonNull
  public final TextView inboxTitle;

  /**
   * This is the binding object of the included layout, not a View. Its own fields give access to
   * the views inside the include.
   */
  @NonNull
  public final FragmentInboxIncludeBinding includeFragmentInbox;

  @NonNull
  public final ImageView ivInboxTitle;

  @NonNull
  public final RecyclerView rvFragmentInboxNav;

  /**
   * The subclass casts its slots into these parameters in this order, including the nested binding
   * from slot 1.
   */
  protected FragmentInboxBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView inboxTitle,
      FragmentInboxIncludeBinding includeFragmentInbox,
      ImageView ivInboxTitle,
      RecyclerView rvFragmentInboxNav) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inboxTitle = inboxTitle;
    this.includeFragmentInbox = includeFragmentInbox;
    this.ivInboxTitle = ivInboxTitle;
    this.rvFragmentInboxNav = rvFragmentInboxNav;
  }

  @NonNull
  public static FragmentInboxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Routes through the deprecated overload with DataBindingUtil.getDefaultComponent(), which is
    // null if none was set.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInboxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentInboxBinding>inflateInternal(inflater, R.layout.fragment_inbox, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentInboxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching, leaving placement to the caller.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentInboxBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentInboxBinding>inflateInternal(inflater, R.layout.fragment_inbox, null, false, component);
  }

  public static FragmentInboxBinding bind(@NonNull View view) {
    // Binds an existing fragment_inbox view rather than inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentInboxBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentInboxBinding)bind(component, view, R.layout.fragment_inbox);
  }
}
