/*
 * Gives typed access to nine views of R.layout.fragment_start_fresh: two ImageViews, four
 * TextViews, a CardView, a ConstraintLayout and a SwitchCompat. The inflate overloads create the
 * view tree from that layout, and bind wraps a tree that already exists. Each overload without a
 * component forwards DataBindingUtil's default component to its deprecated twin. The class is
 * abstract, so an instance always comes from a subclass that passes the nine views into the
 * protected constructor, which stores each in a final field.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class FragmentStartFreshBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivStartFreshTitleLeft;

  @NonNull
  public final TextView tvStartFreshTitle;

  @NonNull
  public final ImageView ivStartFreshTitleRight;

  @NonNull
  public final TextView tvStartFreshDesc;

  @NonNull
  public final CardView cvStartFresh;

  @NonNull
  public final TextView tvStartFreshSku;

  @NonNull
  public final ConstraintLayout clStartFreshPostPurchase;

  @NonNull
  public final TextView tvStartFreshDate;

  @NonNull
  public final SwitchCompat swStartFreshEnabled;

  /**
   * The view parameters follow the order of the fields, and _localFieldCount tells ViewDataBinding
   * how many observed fields to track.
   */
  protected FragmentStartFreshBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivStartFreshTitleLeft,
      TextView tvStartFreshTitle,
      ImageView ivStartFreshTitleRight,
      TextView tvStartFreshDesc,
      CardView cvStartFresh,
      TextView tvStartFreshSku,
      ConstraintLayout clStartFreshPostPurchase,
      TextView tvStartFreshDate,
      SwitchCompat swStartFreshEnabled) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivStartFreshTitleLeft = ivStartFreshTitleLeft;
    this.tvStartFreshTitle = tvStartFreshTitle;
    this.ivStartFreshTitleRight = ivStartFreshTitleRight;
    this.tvStartFreshDesc = tvStartFreshDesc;
    this.cvStartFresh = cvStartFresh;
    this.tvStartFreshSku = tvStartFreshSku;
    this.clStartFreshPostPurchase = clStartFreshPostPurchase;
    this.tvStartFreshDate = tvStartFreshDate;
    this.swStartFreshEnabled = swStartFreshEnabled;
  }

  @NonNull
  public static FragmentStartFreshBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot true, the new layout is added to root. With false, it is returned detached
    // but uses root's layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStartFreshBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentStartFreshBinding>inflateInternal(inflater, R.layout.fragment_start_fresh, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentStartFreshBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the caller must place getRoot() into a container itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentStartFreshBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentStartFreshBinding>inflateInternal(inflater, R.layout.fragment_start_fresh, null, false, component);
  }

  public static FragmentStartFreshBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentStartFreshBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be the root of fragment_start_fresh, since this layout id decides which
    // binding type is cast to.
    return (FragmentStartFreshBinding)bind(component, view, R.layout.fragment_start_fresh);
  }
}
