/*
 * Holds typed references to the six views of the function intro control layout: a pager, a tab
 * strip, a shimmer container, a button, the policy text and the root ConstraintLayout. Its only
 * entry point is the protected constructor, which a concrete subclass calls with views it has
 * already found. Unlike the other abstract bindings here, it has no static inflate method.
 */
package com.veldaren.rocketl.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.tabs.TabLayout;

public abstract class FragmentFunctionIntroDefaultControlBinding extends ViewDataBinding {
  @NonNull
  public final Button bFunctionIntro;

  @NonNull
  public final ConstraintLayout clFunctionIntro;

  @NonNull
  public final ShimmerFrameLayout sflFunctionIntro;

  @NonNull
  public final TabLayout tlFunctionIntro;

  @NonNull
  public final TextView tvFunctionIntroPolicy;

  @NonNull
  public final ViewPager2 vpFunctionIntro;

  /**
   * The argument order must match the subclass's casts, because each view is stored in the field
   * at the same position.
   */
  protected FragmentFunctionIntroDefaultControlBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button bFunctionIntro, ConstraintLayout clFunctionIntro,
      ShimmerFrameLayout sflFunctionIntro, TabLayout tlFunctionIntro,
      TextView tvFunctionIntroPolicy, ViewPager2 vpFunctionIntro) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bFunctionIntro = bFunctionIntro;
    this.clFunctionIntro = clFunctionIntro;
    this.sflFunctionIntro = sflFunctionIntro;
    this.tlFunctionIntro = tlFunctionIntro;
    this.tvFunctionIntroPolicy = tvFunctionIntroPolicy;
    this.vpFunctionIntro = vpFunctionIntro;
  }

}
