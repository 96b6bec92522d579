/*
 * Typed holder for the adapter_color_palette layout, exposing its root ConstraintLayout and two
 * ImageViews to callers. Static inflate overloads build a fresh view tree and bind wraps one
 * already inflated; overloads without a component pass DataBindingUtil.getDefaultComponent() to
 * their deprecated twins, which call ViewDataBinding with this layout's resource id.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class AdapterColorPaletteBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clColorPalette;

  @NonNull
  public final ImageView ivColorPalettePrimary;

  @NonNull
  public final ImageView ivColorPaletteAccent;

  /**
   * The three views are assigned by position, so a subclass must pass them in this order; the two
   * ImageView parameters share a type, so a swap would still compile but fill the wrong fields.
   */
  protected AdapterColorPaletteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clColorPalette,
      ImageView ivColorPalettePrimary,
      ImageView ivColorPaletteAccent) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clColorPalette = clColorPalette;
    this.ivColorPalettePrimary = ivColorPalettePrimary;
    this.ivColorPaletteAccent = ivColorPaletteAccent;
  }

  @NonNull
  public static AdapterColorPaletteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterColorPaletteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the inflated root is added to root; with false root only supplies
    // layout params.
    return ViewDataBinding.<AdapterColorPaletteBinding>inflateInternal(inflater, R.layout.adapter_color_palette, root, attachToRoot, component);
  }

  @NonNull
  public static AdapterColorPaletteBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static AdapterColorPaletteBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the root view's layout params are not resolved against one.
    return ViewDataBinding.<AdapterColorPaletteBinding>inflateInternal(inflater, R.layout.adapter_color_palette, null, false, component);
  }

  public static AdapterColorPaletteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static AdapterColorPaletteBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root view of this layout; the cast assumes the base bind produced this type.
    return (AdapterColorPaletteBinding)bind(component, view, R.layout.adapter_color_palette);
  }
}
