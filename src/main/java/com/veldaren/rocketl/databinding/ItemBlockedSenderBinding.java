/*
 * Gives typed access to the item_blocked_sender layout's text view and delete icon. Every inflate
 * overload reaches inflateInternal with that layout id. The bind overloads hand an existing view
 * to the base bind with the same id. The overloads without a component argument pass
 * DataBindingUtil's default component to the deprecated ones, and every result is cast to this
 * abstract type.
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

import com.zaldario.email.R;

public abstract class ItemBlockedSenderBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvItemBlockedSender;

  @NonNull
  public final ImageView icDelete;

  /**
   * Both fields are final and set once from views the subclass resolved.
   */
  protected ItemBlockedSenderBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvItemBlockedSender,
      ImageView icDelete) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvItemBlockedSender = tvItemBlockedSender;
    this.icDelete = icDelete;
  }

  @NonNull
  public static ItemBlockedSenderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBlockedSenderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemBlockedSenderBinding>inflateInternal(inflater, R.layout.item_blocked_sender, root, attachToRoot, component);
  }

  @NonNull
  public static ItemBlockedSenderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemBlockedSenderBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToRoot false returns the root detached and without parent layout
    // parameters.
    return ViewDataBinding.<ItemBlockedSenderBinding>inflateInternal(inflater, R.layout.item_blocked_sender, null, false, component);
  }

  public static ItemBlockedSenderBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemBlockedSenderBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the base binding built for item_blocked_sender to this type.
    return (ItemBlockedSenderBinding)bind(component, view, R.layout.item_blocked_sender);
  }
}
