/*
 * Holds typed, non-null references to the sixteen views of the notification-permission walkthrough
 * layout, and offers static inflate methods that build that layout and return its binding.
 * Inflation goes through ViewDataBinding.inflateInternal with the layout id. The resulting
 * subclass passes each view into the protected constructor, which stores it in a public final
 * field for callers to read. Some field names, such as llDefaultSkip and ivProgressionIndicator,
 * are the same as in the intro layout's binding, but they refer to views in a separate layout and
 * instance.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zaldario.email.R;

/**
 * Abstract, so only a subclass holding already-found views can construct it, and inflate returns
 * such a subclass.
 */
public abstract class FragmentFunctionWalkthroughNotificationPermissionBinding extends ViewDataBinding {
  @NonNull
  public final Button bFunctionNotificationContinue;

  @NonNull
  public final ConstraintLayout clCombineBottom;

  @NonNull
  public final ConstraintLayout clFunctionNotification;

  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final Guideline horizontalGuideline2;

  @NonNull
  public final Guideline horizontalGuideline3;

  @NonNull
  public final Guideline horizontalGuideline8;

  @NonNull
  public final Guideline horizontalGuideline9;

  @NonNull
  public final ImageView ivProgressionIndicator;

  @NonNull
  public final ImageView ivSkipCarot;

  @NonNull
  public final LottieAnimationView lavFunctionNotificationPrompt;

  @NonNull
  public final LinearLayoutCompat llDefaultSkip;

  @NonNull
  public final TextView tvDefaultSkip;

  @NonNull
  public final TextView tvNotificationTitle;

  @NonNull
  public final TextView tvWelcome;

  @NonNull
  public final Guideline verticalGuideline5;

  /**
   * Five Guideline parameters sit side by side and a sixth comes last. Passing them in the wrong
   * order still compiles but binds the wrong guideline to each field.
   */
  protected FragmentFunctionWalkthroughNotificationPermissionBinding(Object _bindingComponent,
      View _root, int _localFieldCount, Button bFunctionNotificationContinue,
      ConstraintLayout clCombineBottom, ConstraintLayout clFunctionNotification,
      Guideline horizontalGuideline, Guideline horizontalGuideline2, Guideline horizontalGuideline3,
      Guideline horizontalGuideline8, Guideline horizontalGuideline9,
      ImageView ivProgressionIndicator, ImageView ivSkipCarot,
      LottieAnimationView lavFunctionNotificationPrompt, LinearLayoutCompat llDefaultSkip,
      TextView tvDefaultSkip, TextView tvNotificationTitle, TextView tvWelcome,
      Guideline verticalGuideline5) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bFunctionNotificationContinue = bFunctionNotificationContinue;
    this.clCombineBottom = clCombineBottom;
    this.clFunctionNotification = clFunctionNotification;
    this.horizontalGuideline = horizontalGuideline;
    this.horizontalGuideline2 = horizontalGuideline2;
    this.horizontalGuideline3 = horizontalGuideline3;
    this.horizontalGuideline8 = horizontalGuideline8;
    this.horizontalGuideline9 = horizontalGuideline9;
    this.ivProgressionIndicator = ivProgressionIndicator;
    this.ivSkipCarot = ivSkipCarot;
    this.lavFunctionNotificationPrompt = lavFunctionNotificationPrompt;
    this.llDefaultSkip = llDefaultSkip;
    this.tvDefaultSkip = tvDefaultSkip;
    this.tvNotificationTitle = tvNotificationTitle;
    this.tvWelcome = tvWelcome;
    this.verticalGuideline5 = verticalGuideline5;
  }

  @NonNull
  public static FragmentFunctionWalkthroughNotificationPermissionBinding inflate(
      @NonNull LayoutInflater inflater) {
    // Fills in the component from DataBindingUtil, then delegates to the two-argument overload.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFunctionWalkthroughNotificationPermissionBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent with attachToParent false leaves the new root unattached and without parent
    // layout params, so the caller must add it to a container.
    return ViewDataBinding.<FragmentFunctionWalkthroughNotificationPermissionBinding>inflateInternal(inflater, R.layout.fragment_function_walkthrough_notification_permission, null, false, component);
  }
}
