/*
 * Holds direct, typed references to the 36 views that FragmentLinkAccountBindingImpl maps out of
 * the fragment_link_account layout, so callers reach widgets through fields instead of looking
 * them up by id. The class is abstract. Its constructor only stores the views it is handed, and
 * the subclass below is what finds them in an inflated tree and passes them in. The static inflate
 * methods are the entry point: they inflate the layout through ViewDataBinding.inflateInternal and
 * return the bound subclass instance. Every field is final, so each one points at the same view
 * for the life of the binding.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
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
 * Extends ViewDataBinding, which owns the root view and the rebind scheduling that the subclass's
 * invalidateAll and executeBindings hook into.
 */
public abstract class FragmentLinkAccountBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clGradientBg;

  /**
   * This card and the next two each go with an ll…, tv… and pb… field of the same suffix, one set
   * per account option. The subclass gives each set consecutive slots, for example 6 to 9 for this
   * card.
   */
  @NonNull
  public final ConstraintLayout cvLinkAccountGoogle;

  @NonNull
  public final ConstraintLayout cvLinkAccountOutlook;

  @NonNull
  public final ConstraintLayout cvLinkAccountYahoo;

  /**
   * Eight Guideline fields follow. They are ConstraintLayout positioning helpers, exposed here
   * like any other view that has an id.
   */
  @NonNull
  public final Guideline horizontalGuideline;

  @NonNull
  public final Guideline horizontalGuideline2;

  @NonNull
  public final Guideline horizontalGuideline3;

  @NonNull
  public final Guideline horizontalGuideline4;

  @NonNull
  public final Guideline horizontalGuidelineA;

  @NonNull
  public final Guideline horizontalGuidelineB;

  @NonNull
  public final Guideline horizontalGuidelineC;

  @NonNull
  public final Guideline horizontalGuidelineD;

  /**
   * The fields with Wv in their names form their own group: this image, the lock image, the
   * container, two text views and a progress bar. The subclass maps them to slots 27 to 32.
   */
  @NonNull
  public final ImageView ivLinkAccountWvClose;

  @NonNull
  public final ImageView ivLinkAccountWvLock;

  @NonNull
  public final ImageView ivSkipCarot;

  /**
   * A Lottie animation view, so its animation is started or stopped through the Lottie API rather
   * than a plain ImageView call.
   */
  @NonNull
  public final LottieAnimationView lavLinkAccountAirplane;

  @NonNull
  public final LinearLayout llLinkAccountGoogle;

  @NonNull
  public final LinearLayout llLinkAccountOutlook;

  /**
   * Typed as the AppCompat LinearLayoutCompat rather than the platform LinearLayout, and the
   * subclass's cast must match that type.
   */
  @NonNull
  public final LinearLayoutCompat llLinkAccountSkip;

  /**
   * Despite its ll prefix this field is a ConstraintLayout, so code that treats it as a
   * LinearLayout will not compile.
   */
  @NonNull
  public final ConstraintLayout llLinkAccountText;

  @NonNull
  public final LinearLayout llLinkAccountWvContainer;

  @NonNull
  public final LinearLayout llLinkAccountYahoo;

  @NonNull
  public final ProgressBar pbLinkAccountGoogle;

  @NonNull
  public final ProgressBar pbLinkAccountOutlook;

  @NonNull
  public final ProgressBar pbLinkAccountWv;

  @NonNull
  public final ProgressBar pbLinkAccountYahoo;

  @NonNull
  public final TextView tvLinkAccountAlmostDone;

  @NonNull
  public final TextView tvLinkAccountGoogle;

  @NonNull
  public final TextView tvLinkAccountOutlook;

  @NonNull
  public final TextView tvLinkAccountSkip;

  @NonNull
  public final TextView tvLinkAccountSubtitle;

  @NonNull
  public final TextView tvLinkAccountTitle;

  @NonNull
  public final TextView tvLinkAccountWvTitle;

  @NonNull
  public final TextView tvLinkAccountWvUrl;

  @NonNull
  public final TextView tvLinkAccountYahoo;

  @NonNull
  public final Guideline verticalGuideline;

  /**
   * Parameters are sorted by field name, not by layout slot, so a caller must pass each view in
   * exactly this position. _localFieldCount tells the parent how many observable fields it must
   * track; the subclass passes 0.
   */
  protected FragmentLinkAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clGradientBg, ConstraintLayout cvLinkAccountGoogle,
      ConstraintLayout cvLinkAccountOutlook, ConstraintLayout cvLinkAccountYahoo,
      Guideline horizontalGuideline, Guideline horizontalGuideline2, Guideline horizontalGuideline3,
      Guideline horizontalGuideline4, Guideline horizontalGuidelineA,
      Guideline horizontalGuidelineB, Guideline horizontalGuidelineC,
      Guideline horizontalGuidelineD, ImageView ivLinkAccountWvClose, ImageView ivLinkAccountWvLock,
      ImageView ivSkipCarot, LottieAnimationView lavLinkAccountAirplane,
      LinearLayout llLinkAccountGoogle, LinearLayout llLinkAccountOutlook,
      LinearLayoutCompat llLinkAccountSkip, ConstraintLayout llLinkAccountText,
      LinearLayout llLinkAccountWvContainer, LinearLayout llLinkAccountYahoo,
      ProgressBar pbLinkAccountGoogle, ProgressBar pbLinkAccountOutlook, ProgressBar pbLinkAccountWv,
      ProgressBar pbLinkAccountYahoo, TextView tvLinkAccountAlmostDone,
      TextView tvLinkAccountGoogle, TextView tvLinkAccountOutlook, TextView tvLinkAccountSkip,
      TextView tvLinkAccountSubtitle, TextView tvLinkAccountTitle, TextView tvLinkAccountWvTitle,
      TextView tvLinkAccountWvUrl, TextView tvLinkAccountYahoo, Guideline verticalGuideline) {
    super(_bindingComponent, _root, _localFieldCount);
    // Plain assignments with no check. The @NonNull marks hold only if the caller passes non-null
    // views.
    this.clGradientBg = clGradientBg;
    this.cvLinkAccountGoogle = cvLinkAccountGoogle;
    this.cvLinkAccountOutlook = cvLinkAccountOutlook;
    this.cvLinkAccountYahoo = cvLinkAccountYahoo;
    this.horizontalGuideline = horizontalGuideline;
    this.horizontalGuideline2 = horizontalGuideline2;
    this.horizontalGuideline3 = horizontalGuideline3;
    this.horizontalGuideline4 = horizontalGuideline4;
    this.horizontalGuidelineA = horizontalGuidelineA;
    this.horizontalGuidelineB = horizontalGuidelineB;
    this.horizontalGuidelineC = horizontalGuidelineC;
    this.horizontalGuidelineD = horizontalGuidelineD;
    this.ivLinkAccountWvClose = ivLinkAccountWvClose;
    this.ivLinkAccountWvLock = ivLinkAccountWvLock;
    this.ivSkipCarot = ivSkipCarot;
    this.lavLinkAccountAirplane = lavLinkAccountAirplane;
    this.llLinkAccountGoogle = llLinkAccountGoogle;
    this.llLinkAccountOutlook = llLinkAccountOutlook;
    this.llLinkAccountSkip = llLinkAccountSkip;
    this.llLinkAccountText = llLinkAccountText;
    this.llLinkAccountWvContainer = llLinkAccountWvContainer;
    this.llLinkAccountYahoo = llLinkAccountYahoo;
    this.pbLinkAccountGoogle = pbLinkAccountGoogle;
    this.pbLinkAccountOutlook = pbLinkAccountOutlook;
    this.pbLinkAccountWv = pbLinkAccountWv;
    this.pbLinkAccountYahoo = pbLinkAccountYahoo;
    this.tvLinkAccountAlmostDone = tvLinkAccountAlmostDone;
    this.tvLinkAccountGoogle = tvLinkAccountGoogle;
    this.tvLinkAccountOutlook = tvLinkAccountOutlook;
    this.tvLinkAccountSkip = tvLinkAccountSkip;
    this.tvLinkAccountSubtitle = tvLinkAccountSubtitle;
    this.tvLinkAccountTitle = tvLinkAccountTitle;
    this.tvLinkAccountWvTitle = tvLinkAccountWvTitle;
    this.tvLinkAccountWvUrl = tvLinkAccountWvUrl;
    this.tvLinkAccountYahoo = tvLinkAccountYahoo;
    this.verticalGuideline = verticalGuideline;
  }

  /**
   * Uses the default DataBindingComponent, which stays null unless one was set through
   * DataBindingUtil.setDefaultComponent.
   */
  @NonNull
  public static FragmentLinkAccountBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentLinkAccountBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent with attachToParent false, so the returned root is not attached
    // anywhere and its layout_ attributes get no parent params. The caller must add getRoot() to
    // its own container.
    return ViewDataBinding.<FragmentLinkAccountBinding>inflateInternal(inflater, R.layout.fragment_link_account, null, false, component);
  }
}
