/*
 * Binds the walkthrough layout, whose only bound view is the root FrameLayout, and exposes static
 * inflate methods that build the layout and return its binding. Both overloads end in
 * ViewDataBinding.inflateInternal with no parent, so the caller must attach the returned root.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class FragmentFunctionWalkthroughBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flFunctionWalkthrough;

  protected FragmentFunctionWalkthroughBinding(Object _bindingComponent, View _root,
      int _localFieldCount, FrameLayout flFunctionWalkthrough) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flFunctionWalkthrough = flFunctionWalkthrough;
  }

  @NonNull
  public static FragmentFunctionWalkthroughBinding inflate(@NonNull LayoutInflater inflater) {
    // getDefaultComponent returns whatever component was set globally, or null if none was set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFunctionWalkthroughBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return ViewDataBinding.<FragmentFunctionWalkthroughBinding>inflateInternal(inflater, R.layout.fragment_function_walkthrough, null, false, component);
  }
}
