/*
 * Exposes the FAQ item's question and answer TextViews as fields, plus static entry points that
 * either inflate item_email_faq or wrap a view already inflated from it. The overloads without a
 * component argument fetch DataBindingUtil's default component and forward to the deprecated
 * overloads. Those hand the layout id to inflateInternal or to the id-based bind lookup. A
 * subclass locates the two views and passes them into the constructor.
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

public abstract class ItemEmailFaqBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvQuestion;

  @NonNull
  public final TextView tvAnswer;

  /**
   * Receives views the subclass has already located. localFieldCount tells the parent how many
   * observable fields it tracks.
   */
  protected ItemEmailFaqBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvQuestion,
      TextView tvAnswer) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvQuestion = tvQuestion;
    this.tvAnswer = tvAnswer;
  }

  @NonNull
  public static ItemEmailFaqBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true, the inflated view is added to root. With false, root only supplies
    // layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEmailFaqBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ItemEmailFaqBinding>inflateInternal(inflater, R.layout.item_email_faq, root, attachToRoot, component);
  }

  @NonNull
  public static ItemEmailFaqBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemEmailFaqBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the view is created detached and without parent layout parameters.
    return ViewDataBinding.<ItemEmailFaqBinding>inflateInternal(inflater, R.layout.item_email_faq, null, false, component);
  }

  public static ItemEmailFaqBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemEmailFaqBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding through the layout id. The view must come from item_email_faq for the
    // cast to match.
    return (ItemEmailFaqBinding)bind(component, view, R.layout.item_email_faq);
  }
}
