/*
 * Declares the four view fields and static inflate and bind factories for fragment_personal_hub.
 * The concrete subclass supplies the views through the protected constructor. Each inflate
 * overload ends in inflateInternal with R.layout.fragment_personal_hub, and each bind overload
 * casts the result of ViewDataBinding.bind. The forms without a component pass
 * DataBindingUtil.getDefaultComponent().
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.google.android.material.tabs.TabLayout;
import com.veldaren.rocketl.customcontent.productivity.email.ui.views.BlockableViewPager;

import com.zaldario.email.R;

public abstract class FragmentPersonalHubBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flFragmentPersonalHubTbWrapper;

  @NonNull
  public final TabLayout tlPersonalHubCategories;

  /**
   * This is a second TabLayout, kept distinct from tlPersonalHubCategories only by its view id.
   */
  @NonNull
  public final TabLayout tlPersonalHubData;

  /**
   * Typed as BlockableViewPager, so the view at this id must be that class or a subclass of it, or
   * the subclass's cast fails.
   */
  @NonNull
  public final BlockableViewPager vpPersonalHub;

  /**
   * The subclass passes its mapped slots in this exact order, so the two TabLayout parameters must
   * not be swapped.
   */
  protected FragmentPersonalHubBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flFragmentPersonalHubTbWrapper,
      TabLayout tlPersonalHubCategories,
      TabLayout tlPersonalHubData,
      BlockableViewPager vpPersonalHub) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flFragmentPersonalHubTbWrapper = flFragmentPersonalHubTbWrapper;
    this.tlPersonalHubCategories = tlPersonalHubCategories;
    this.tlPersonalHubData = tlPersonalHubData;
    this.vpPersonalHub = vpPersonalHub;
  }

  @NonNull
  public static FragmentPersonalHubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Same as the four-argument form, using the default component, which is null unless one was
    // installed.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPersonalHubBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPersonalHubBinding>inflateInternal(inflater, R.layout.fragment_personal_hub, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPersonalHubBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attaching, so the caller adds the returned root view to a hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPersonalHubBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentPersonalHubBinding>inflateInternal(inflater, R.layout.fragment_personal_hub, null, false, component);
  }

  public static FragmentPersonalHubBinding bind(@NonNull View view) {
    // Wraps a view already inflated from fragment_personal_hub.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPersonalHubBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentPersonalHubBinding)bind(component, view, R.layout.fragment_personal_hub);
  }
}
