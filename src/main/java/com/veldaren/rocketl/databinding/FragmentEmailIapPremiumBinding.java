/*
 * Holds typed references to the views of the fragment_email_iap_premium layout and inflates it
 * through two static factories. Each inflate call passes the layout id to
 * ViewDataBinding.inflateInternal; a subclass maps the inflated views, and the protected
 * constructor stores them in final fields. The fields cover two option containers,
 * clEmailIapPremiumRectAnnually and clEmailIapPremiumRectMonthly, each paired with a title, a cost
 * and an info TextView. They also cover feature and disclaimer text, a close icon, an app icon
 * inside a CardView, and two Lottie animation views.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.zaldario.email.R;

public abstract class FragmentEmailIapPremiumBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clEmailIapPremiumRectAnnually;

  @NonNull
  public final ConstraintLayout clEmailIapPremiumRectMonthly;

  @NonNull
  public final ConstraintLayout clRectangleIapContainer;

  @NonNull
  public final CardView cvEmailIapPremiumIconWrapper;

  /**
   * Guidelines are ConstraintLayout helpers that draw nothing; holding them here lets code move
   * them, for example with setGuidelinePercent.
   */
  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final Guideline horizontalGuideline7;

  @NonNull
  public final ImageView ivAppIcon;

  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final LinearLayout llFeatureList;

  @NonNull
  public final LinearLayout llPaymentDisclaimerWrapper;

  /**
   * Lottie views need an animation source from the layout or from code; this class assigns none
   * and starts no playback.
   */
  @NonNull
  public final LottieAnimationView lottieAnimationContinueButton;

  @NonNull
  public final LottieAnimationView lottieAnimationViewCrown;

  /**
   * A view named root, set from its own argument and separate from _root, which backs getRoot();
   * do not assume the two are the same view.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView tvEmailIapPremiumRectAnnual;

  @NonNull
  public final TextView tvEmailIapPremiumRectAnnualCost;

  @NonNull
  public final TextView tvEmailIapPremiumRectAnnualInfo;

  @NonNull
  public final TextView tvEmailIapPremiumRectMonthly;

  @NonNull
  public final TextView tvEmailIapPremiumRectMonthlyCost;

  @NonNull
  public final TextView tvEmailIapPremiumRectMonthlyInfo;

  @NonNull
  public final TextView tvFeature1;

  @NonNull
  public final TextView tvFeature3;

  @NonNull
  public final TextView tvFeature4;

  @NonNull
  public final TextView tvPaymentDisclaimer;

  /**
   * Takes 23 views after the three ViewDataBinding arguments. The subclass must pass its casts in
   * exactly this order, because many parameters share a type and a swap would compile but bind the
   * wrong view.
   */
  protected FragmentEmailIapPremiumBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clEmailIapPremiumRectAnnually,
      ConstraintLayout clEmailIapPremiumRectMonthly, ConstraintLayout clRectangleIapContainer,
      CardView cvEmailIapPremiumIconWrapper, Guideline horizontalGuideline,
      Guideline horizontalGuideline7, ImageView ivAppIcon, ImageView ivClose,
      LinearLayout llFeatureList, LinearLayout llPaymentDisclaimerWrapper,
      LottieAnimationView lottieAnimationContinueButton, LottieAnimationView lottieAnimationViewCrown,
      ConstraintLayout root, TextView tvEmailIapPremiumRectAnnual,
      TextView tvEmailIapPremiumRectAnnualCost, TextView tvEmailIapPremiumRectAnnualInfo,
      TextView tvEmailIapPremiumRectMonthly, TextView tvEmailIapPremiumRectMonthlyCost,
      TextView tvEmailIapPremiumRectMonthlyInfo, TextView tvFeature1, TextView tvFeature3,
      TextView tvFeature4, TextView tvPaymentDisclaimer) {
    // Passes the binding component, root and observable field count up before any field is
    // assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.clEmailIapPremiumRectAnnually = clEmailIapPremiumRectAnnually;
    this.clEmailIapPremiumRectMonthly = clEmailIapPremiumRectMonthly;
    this.clRectangleIapContainer = clRectangleIapContainer;
    this.cvEmailIapPremiumIconWrapper = cvEmailIapPremiumIconWrapper;
    this.horizontalGuideline = horizontalGuideline;
    this.horizontalGuideline7 = horizontalGuideline7;
    this.ivAppIcon = ivAppIcon;
    this.ivClose = ivClose;
    this.llFeatureList = llFeatureList;
    this.llPaymentDisclaimerWrapper = llPaymentDisclaimerWrapper;
    this.lottieAnimationContinueButton = lottieAnimationContinueButton;
    this.lottieAnimationViewCrown = lottieAnimationViewCrown;
    this.root = root;
    this.tvEmailIapPremiumRectAnnual = tvEmailIapPremiumRectAnnual;
    this.tvEmailIapPremiumRectAnnualCost = tvEmailIapPremiumRectAnnualCost;
    this.tvEmailIapPremiumRectAnnualInfo = tvEmailIapPremiumRectAnnualInfo;
    this.tvEmailIapPremiumRectMonthly = tvEmailIapPremiumRectMonthly;
    this.tvEmailIapPremiumRectMonthlyCost = tvEmailIapPremiumRectMonthlyCost;
    this.tvEmailIapPremiumRectMonthlyInfo = tvEmailIapPremiumRectMonthlyInfo;
    this.tvFeature1 = tvFeature1;
    this.tvFeature3 = tvFeature3;
    this.tvFeature4 = tvFeature4;
    this.tvPaymentDisclaimer = tvPaymentDisclaimer;
  }

  @NonNull
  public static FragmentEmailIapPremiumBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component from DataBindingUtil, which is null unless one was
    // registered.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEmailIapPremiumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflated with no parent and not attached, so the caller adds the returned root, and layout
    // params on the XML root are not resolved against a parent at this point.
    return ViewDataBinding.<FragmentEmailIapPremiumBinding>inflateInternal(inflater, R.layout.fragment_email_iap_premium, null, false, component);
  }
}
