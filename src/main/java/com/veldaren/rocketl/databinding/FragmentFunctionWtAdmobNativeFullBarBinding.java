/*
 * Declares the view fields and static inflate and bind entry points for
 * fragment_function_wt_admob_native_full_bar. It has the same two field names as the other native
 * binding, but each factory targets its own layout id, so the two bindings cannot be swapped. The
 * inflate paths converge on inflateInternal, and the bind paths cast the result of
 * ViewDataBinding.bind. The forms without a component substitute
 * DataBindingUtil.getDefaultComponent().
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

public abstract class FragmentFunctionWtAdmobNativeFullBarBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout flAdmobNativeWt;

  @NonNull
  public final ConstraintLayout clContinuousLayout;

  /**
   * The subclass passes the mapped views in this parameter order, so changing it means changing
   * the subclass's casts too.
   */
  protected FragmentFunctionWtAdmobNativeFullBarBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout flAdmobNativeWt,
      ConstraintLayout clContinuousLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.flAdmobNativeWt = flAdmobNativeWt;
    this.clContinuousLayout = clContinuousLayout;
  }

  @NonNull
  public static FragmentFunctionWtAdmobNativeFullBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component, which is null unless set through
    // DataBindingUtil.setDefaultComponent, and otherwise behaves like the four-argument form.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFunctionWtAdmobNativeFullBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentFunctionWtAdmobNativeFullBarBinding>inflateInternal(inflater, R.layout.fragment_function_wt_admob_native_full_bar, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentFunctionWtAdmobNativeFullBarBinding inflate(@NonNull LayoutInflater inflater) {
    // Nothing is attached: the parent is null and attachToRoot is false, so the caller places the
    // returned root view.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFunctionWtAdmobNativeFullBarBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentFunctionWtAdmobNativeFullBarBinding>inflateInternal(inflater, R.layout.fragment_function_wt_admob_native_full_bar, null, false, component);
  }

  public static FragmentFunctionWtAdmobNativeFullBarBinding bind(@NonNull View view) {
    // Expects a view that was already inflated from the full bar layout, not from the plain native
    // layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentFunctionWtAdmobNativeFullBarBinding bind(@NonNull View view, @Nullable Object component) {
    // This cast is where a mismatched binding type would fail at run time.
    return (FragmentFunctionWtAdmobNativeFullBarBinding)bind(component, view, R.layout.fragment_function_wt_admob_native_full_bar);
  }
}
