/*
 * Holds typed, non-null references to the views of the fragment_function_intro_default layout, and
 * offers static inflate methods that build that layout and return its binding. Both inflate
 * overloads end in ViewDataBinding.inflateInternal with the layout id. The concrete subclass then
 * passes each located view into the protected constructor, which stores it in a public final
 * field. Those fields are assigned once, so after inflation callers read views such as
 * bFunctionIntro or tvWelcome directly.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
 * Abstract, so it can only be built by a subclass that has already found the views. Each field
 * follows a layout id in camel case, for example b_function_intro becomes bFunctionIntro.
 */
public abstract class FragmentFunctionIntroDefaultBinding extends ViewDataBinding {
  @NonNull
  public final Button bFunctionIntro;

  @NonNull
  public final ConstraintLayout clCombineBottom;

  @NonNull
  public final ConstraintLayout clFunctionIntro;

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
  public final ImageView ivWvClose;

  /**
   * Both animation views exist in the same layout and are bound together, and nothing in this
   * class chooses between them.
   */
  @NonNull
  public final LottieAnimationView lavFunctionDefaultAbove29;

  @NonNull
  public final LottieAnimationView lavFunctionDefaultBelow29;

  @NonNull
  public final LinearLayoutCompat llDefaultSkip;

  @NonNull
  public final LinearLayout llWvContainer;

  @NonNull
  public final ProgressBar pbWv;

  @NonNull
  public final TextView tvDefaultSkip;

  @NonNull
  public final TextView tvFunctionIntroPolicy;

  @NonNull
  public final TextView tvIntroTitle;

  @NonNull
  public final TextView tvWelcome;

  /**
   * _localFieldCount tells the base class how many observable fields to track. Each view argument
   * must line up with the subclass's cast at the same position, because swapping two views of the
   * same type, such as two Guidelines, still compiles but binds the wrong view.
   */
  protected FragmentFunctionIntroDefaultBinding(Object _bindingComponent, View _root,
      int _localFieldCount, Button bFunctionIntro, ConstraintLayout clCombineBottom,
      ConstraintLayout clFunctionIntro, Guideline horizontalGuideline, Guideline horizontalGuideline2,
      Guideline horizontalGuideline3, Guideline horizontalGuideline8, Guideline horizontalGuideline9,
      ImageView ivProgressionIndicator, ImageView ivSkipCarot, ImageView ivWvClose,
      LottieAnimationView lavFunctionDefaultAbove29, LottieAnimationView lavFunctionDefaultBelow29,
      LinearLayoutCompat llDefaultSkip, LinearLayout llWvContainer, ProgressBar pbWv,
      TextView tvDefaultSkip, TextView tvFunctionIntroPolicy, TextView tvIntroTitle,
      TextView tvWelcome) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bFunctionIntro = bFunctionIntro;
    this.clCombineBottom = clCombineBottom;
    this.clFunctionIntro = clFunctionIntro;
    this.horizontalGuideline = horizontalGuideline;
    this.horizontalGuideline2 = horizontalGuideline2;
    this.horizontalGuideline3 = horizontalGuideline3;
    this.horizontalGuideline8 = horizontalGuideline8;
    this.horizontalGuideline9 = horizontalGuideline9;
    this.ivProgressionIndicator = ivProgressionIndicator;
    this.ivSkipCarot = ivSkipCarot;
    this.ivWvClose = ivWvClose;
    this.lavFunctionDefaultAbove29 = lavFunctionDefaultAbove29;
    this.lavFunctionDefaultBelow29 = lavFunctionDefaultBelow29;
    this.llDefaultSkip = llDefaultSkip;
    this.llWvContainer = llWvContainer;
    this.pbWv = pbWv;
    this.tvDefaultSkip = tvDefaultSkip;
    this.tvFunctionIntroPolicy = tvFunctionIntroPolicy;
    this.tvIntroTitle = tvIntroTitle;
    this.tvWelcome = tvWelcome;
  }

  @NonNull
  public static FragmentFunctionIntroDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    // Fills in the process-wide default component, which is null unless one was set through
    // DataBindingUtil.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentFunctionIntroDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The parent is null and attachToParent is false, so the new root has no container and no
    // parent layout params, and the caller must attach it.
    return ViewDataBinding.<FragmentFunctionIntroDefaultBinding>inflateInternal(inflater, R.layout.fragment_function_intro_default, null, false, component);
  }
}
