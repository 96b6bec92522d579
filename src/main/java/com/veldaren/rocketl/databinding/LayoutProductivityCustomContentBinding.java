/*
 * Declares typed, non-null handles to the seven views of the productivity content screen and the
 * static ways to obtain them. Callers either inflate the layout (the inflate methods) or wrap a
 * view tree that already exists (the bind methods). The overloads without a component argument
 * fill in the library's default component and then delegate to the deprecated overloads that take
 * one. Each path hands the layout resource id to ViewDataBinding, which builds the concrete
 * binding for that layout.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import com.zaldario.email.R;

public abstract class LayoutProductivityCustomContentBinding extends ViewDataBinding {
  @NonNull
  public final View vProductivityCustomStatusbarBg;

  @NonNull
  public final ViewPager2 vpProductivityCustomContent;

  @NonNull
  public final View vProductivityCustomContentNavBgLower;

  @NonNull
  public final View vProductivityCustomContentNavBgHigher;

  @NonNull
  public final ConstraintLayout bnLayout;

  @NonNull
  public final BottomNavigationView bnProductivityCustomContent;

  @NonNull
  public final FloatingActionButton bCompose;

  /**
   * Stores each view passed in by the concrete subclass. The parameter order is fixed by this
   * signature, not by slot numbers, so a subclass must pass the views in this exact order.
   */
  protected LayoutProductivityCustomContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      View vProductivityCustomStatusbarBg,
      ViewPager2 vpProductivityCustomContent,
      View vProductivityCustomContentNavBgLower,
      View vProductivityCustomContentNavBgHigher,
      ConstraintLayout bnLayout,
      BottomNavigationView bnProductivityCustomContent,
      FloatingActionButton bCompose) {
    // The local field count is passed through to ViewDataBinding, which uses it to size its
    // tracking of observable fields.
    super(_bindingComponent, _root, _localFieldCount);
    this.vProductivityCustomStatusbarBg = vProductivityCustomStatusbarBg;
    this.vpProductivityCustomContent = vpProductivityCustomContent;
    this.vProductivityCustomContentNavBgLower = vProductivityCustomContentNavBgLower;
    this.vProductivityCustomContentNavBgHigher = vProductivityCustomContentNavBgHigher;
    this.bnLayout = bnLayout;
    this.bnProductivityCustomContent = bnProductivityCustomContent;
    this.bCompose = bCompose;
  }

  @NonNull
  public static LayoutProductivityCustomContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component, which is null unless one was set globally through
    // DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutProductivityCustomContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates the productivity content layout. When attachToRoot is true and root is non-null,
    // the inflated tree is added to root.
    return ViewDataBinding.<LayoutProductivityCustomContentBinding>inflateInternal(inflater, R.layout.layout_productivity_custom_content, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutProductivityCustomContentBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the layout's root layout_* attributes are not applied until the caller
    // adds the view somewhere.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutProductivityCustomContentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Uses a null parent and attachToRoot false, so the returned root view is detached.
    return ViewDataBinding.<LayoutProductivityCustomContentBinding>inflateInternal(inflater, R.layout.layout_productivity_custom_content, null, false, component);
  }

  public static LayoutProductivityCustomContentBinding bind(@NonNull View view) {
    // For a view tree that is already inflated, for example one from setContentView, rather than
    // inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutProductivityCustomContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells ViewDataBinding which concrete binding to build for this view. The
    // result is cast to this abstract type.
    return (LayoutProductivityCustomContentBinding)bind(component, view, R.layout.layout_productivity_custom_content);
  }
}
