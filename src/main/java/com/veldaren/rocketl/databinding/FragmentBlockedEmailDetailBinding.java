/*
 * Declares the typed view references for the blocked-email detail layout and the static entry
 * points that create or attach a binding for it. Each inflate overload without a component
 * argument supplies DataBindingUtil.getDefaultComponent() and forwards to its deprecated twin,
 * which calls inflateInternal with R.layout.fragment_blocked_email_detail. bind does the same for
 * a view that already exists. The three view fields are final and set once in the constructor from
 * whatever a subclass passes.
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

import com.zaldario.email.R;

public abstract class FragmentBlockedEmailDetailBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivBackBtn;

  @NonNull
  public final RecyclerView rvBlockedEmailDetail;

  @NonNull
  public final TextView tvBlockedEmailNoEmail;

  /**
   * _localFieldCount is the number of observed fields a subclass tracks; the subclass in this
   * package passes 0.
   */
  protected FragmentBlockedEmailDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivBackBtn,
      RecyclerView rvBlockedEmailDetail,
      TextView tvBlockedEmailNoEmail) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivBackBtn = ivBackBtn;
    this.rvBlockedEmailDetail = rvBlockedEmailDetail;
    this.tvBlockedEmailNoEmail = tvBlockedEmailNoEmail;
  }

  @NonNull
  public static FragmentBlockedEmailDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // attachToRoot true adds the inflated view to root at once; with false, root only supplies
    // layout params.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBlockedEmailDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentBlockedEmailDetailBinding>inflateInternal(inflater, R.layout.fragment_blocked_email_detail, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentBlockedEmailDetailBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentBlockedEmailDetailBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, null and false are passed, so the root's layout params are not resolved
    // against a container and the caller must attach the view.
    return ViewDataBinding.<FragmentBlockedEmailDetailBinding>inflateInternal(inflater, R.layout.fragment_blocked_email_detail, null, false, component);
  }

  public static FragmentBlockedEmailDetailBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentBlockedEmailDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the view having come from this layout, whose id is passed so the lookup
    // builds the matching binding.
    return (FragmentBlockedEmailDetailBinding)bind(component, view, R.layout.fragment_blocked_email_detail);
  }
}
