/*
 * Declares the two view fields and the static inflate and bind entry points for the
 * fragment_function_wt_admob_native layout. A concrete subclass fills the final fields through the
 * protected constructor. Each inflate overload ends in inflateInternal with that layout id. Each
 * bind overload casts the result of ViewDataBinding.bind on an existing view. The forms without a
 * component pass DataBindingUtil.getDefaultComponent().
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class FragmentFunctionWtAdmobNativeBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flAdmobNativeWt;

  @NonNull
  public final ConstraintLayout clContinuousLayout;

  /**
   * Parameter order is the contract with the subclass, which must cast its mapped slots in exactly
   * this order.
   */
  protected FragmentFunctionWtAdmobNativeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flAdmobNativeWt,
      ConstraintLayout clContinuousLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flAdmobNativeWt = flAdmobNativeWt;
    this.clContinuousLayout = clContinuousLayout;
  }

  @NonNull
  public static FragmentFunctionWtAdmobNativeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component, which stays null unless one was installed through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFunctionWtAdmobNativeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFunctionWtAdmobNativeBinding>inflateInternal(inflater, R.layout.fragment_function_wt_admob_native, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFunctionWtAdmobNativeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and attachToRoot false, so the caller must add the returned root
    // view to a hierarchy itself.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFunctionWtAdmobNativeBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentFunctionWtAdmobNativeBinding>inflateInternal(inflater, R.layout.fragment_function_wt_admob_native, null, false, component);
  }

  public static FragmentFunctionWtAdmobNativeBinding bind(@NonNull View view) {
    // Wraps a view already inflated from this layout instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFunctionWtAdmobNativeBinding bind(@NonNull View view, @Nullable Object component) {
    return (FragmentFunctionWtAdmobNativeBinding)bind(component, view, R.layout.fragment_function_wt_admob_native);
  }
}
