/*
 * Holds the five views of the right-swipe layout and provides static inflate methods that build
 * that layout and return its binding. The views are the root ConstraintLayout, an image, the hand
 * animation, a title and a description. The one-argument inflate fills in the default binding
 * component and delegates to the deprecated two-argument form, which calls
 * ViewDataBinding.inflateInternal.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zaldario.email.R;

public abstract class FragmentFunctionRightSwipeBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clFunctionRightSwipe;

  @NonNull
  public final ImageView ivFunctionSwipeRight;

  @NonNull
  public final LottieAnimationView swipeRightHandLottie;

  @NonNull
  public final TextView tvFunctionRightSwipeTitle;

  @NonNull
  public final TextView tvFunctionSwipeRightDescription;

  protected FragmentFunctionRightSwipeBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clFunctionRightSwipe, ImageView ivFunctionSwipeRight,
      LottieAnimationView swipeRightHandLottie, TextView tvFunctionRightSwipeTitle,
      TextView tvFunctionSwipeRightDescription) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clFunctionRightSwipe = clFunctionRightSwipe;
    this.ivFunctionSwipeRight = ivFunctionSwipeRight;
    this.swipeRightHandLottie = swipeRightHandLottie;
    this.tvFunctionRightSwipeTitle = tvFunctionRightSwipeTitle;
    this.tvFunctionSwipeRightDescription = tvFunctionSwipeRightDescription;
  }

  @NonNull
  public static FragmentFunctionRightSwipeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFunctionRightSwipeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and attachToParent false, the returned root is detached and the caller
    // must add it to a container. The binding that comes back is chosen from
    // R.layout.fragment_function_right_swipe.
    return ViewDataBinding.<FragmentFunctionRightSwipeBinding>inflateInternal(inflater, R.layout.fragment_function_right_swipe, null, false, component);
  }
}
