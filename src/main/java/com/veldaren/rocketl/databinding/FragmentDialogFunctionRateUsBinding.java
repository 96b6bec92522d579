/*
 * Holds typed references to the views of the fragment_dialog_function_rate_us layout and provides
 * static factories that inflate it. A caller uses one of the inflate methods, which hands the
 * layout id to ViewDataBinding.inflateInternal. FragmentDialogFunctionRateUsBindingImpl then looks
 * up each view and passes it to the protected constructor, which stores it in a final field. The
 * field names sort the views into three containers, clFragmentDialogRateUs,
 * clFragmentDialogRateUsFeedback and clFragmentDialogRateUsRate, plus a close icon and two outer
 * FrameLayouts.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.motion.widget.MotionLayout;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

/**
 * Abstract with a protected constructor, so instances come from a subclass such as
 * FragmentDialogFunctionRateUsBindingImpl, reached through the inflate methods.
 */
public abstract class FragmentDialogFunctionRateUsBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clFragmentDialogRateUs;

  @NonNull
  public final ConstraintLayout clFragmentDialogRateUsFeedback;

  /**
   * The only MotionLayout among the three containers, so code that animates this section can drive
   * its transitions through this field; the other two are plain ConstraintLayouts.
   */
  @NonNull
  public final MotionLayout clFragmentDialogRateUsRate;

  @NonNull
  public final CardView cvFragmentDialogRateUsFeedbackSend;

  @NonNull
  public final CardView cvFragmentDialogRateUsNegative;

  @NonNull
  public final CardView cvFragmentDialogRateUsPositive;

  @NonNull
  public final CardView cvFragmentDialogRateUsRate;

  @NonNull
  public final CardView cvFragmentDialogRateUsRatePositive;

  /**
   * The only editable view in the dialog; read its text to get what the user typed in the feedback
   * section.
   */
  @NonNull
  public final EditText etFragmentDialogRateUsFeedback;

  @NonNull
  public final FrameLayout flFragmentDialogRateUsInnerWrapper;

  /**
   * The Impl fills this from slot 0 of the mapped view array, which is the slot it treats as the
   * layout root.
   */
  @NonNull
  public final FrameLayout flFragmentDialogRateUsRoot;

  @NonNull
  public final ImageView ivFragmentDialogRateUsClose;

  @NonNull
  public final ImageView ivFragmentDialogRateUsNegative;

  @NonNull
  public final ImageView ivFragmentDialogRateUsPositive;

  @NonNull
  public final ImageView ivFragmentDialogRateUsRatePositive;

  @NonNull
  public final LinearLayout llFragmentDialogRateUsRateWrapper;

  @NonNull
  public final TextView tvFragmentDialogRateUsDesc;

  @NonNull
  public final TextView tvFragmentDialogRateUsFeedbackDesc;

  @NonNull
  public final TextView tvFragmentDialogRateUsFeedbackTitle;

  @NonNull
  public final TextView tvFragmentDialogRateUsRateDesc;

  @NonNull
  public final TextView tvFragmentDialogRateUsRateTitle;

  @NonNull
  public final TextView tvFragmentDialogRateUsTitle;

  protected FragmentDialogFunctionRateUsBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ConstraintLayout clFragmentDialogRateUs,
      ConstraintLayout clFragmentDialogRateUsFeedback, MotionLayout clFragmentDialogRateUsRate,
      CardView cvFragmentDialogRateUsFeedbackSend, CardView cvFragmentDialogRateUsNegative,
      CardView cvFragmentDialogRateUsPositive, CardView cvFragmentDialogRateUsRate,
      CardView cvFragmentDialogRateUsRatePositive, EditText etFragmentDialogRateUsFeedback,
      FrameLayout flFragmentDialogRateUsInnerWrapper, FrameLayout flFragmentDialogRateUsRoot,
      ImageView ivFragmentDialogRateUsClose, ImageView ivFragmentDialogRateUsNegative,
      ImageView ivFragmentDialogRateUsPositive, ImageView ivFragmentDialogRateUsRatePositive,
      LinearLayout llFragmentDialogRateUsRateWrapper, TextView tvFragmentDialogRateUsDesc,
      TextView tvFragmentDialogRateUsFeedbackDesc, TextView tvFragmentDialogRateUsFeedbackTitle,
      TextView tvFragmentDialogRateUsRateDesc, TextView tvFragmentDialogRateUsRateTitle,
      TextView tvFragmentDialogRateUsTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clFragmentDialogRateUs = clFragmentDialogRateUs;
    this.clFragmentDialogRateUsFeedback = clFragmentDialogRateUsFeedback;
    this.clFragmentDialogRateUsRate = clFragmentDialogRateUsRate;
    this.cvFragmentDialogRateUsFeedbackSend = cvFragmentDialogRateUsFeedbackSend;
    this.cvFragmentDialogRateUsNegative = cvFragmentDialogRateUsNegative;
    this.cvFragmentDialogRateUsPositive = cvFragmentDialogRateUsPositive;
    this.cvFragmentDialogRateUsRate = cvFragmentDialogRateUsRate;
    this.cvFragmentDialogRateUsRatePositive = cvFragmentDialogRateUsRatePositive;
    this.etFragmentDialogRateUsFeedback = etFragmentDialogRateUsFeedback;
    this.flFragmentDialogRateUsInnerWrapper = flFragmentDialogRateUsInnerWrapper;
    this.flFragmentDialogRateUsRoot = flFragmentDialogRateUsRoot;
    this.ivFragmentDialogRateUsClose = ivFragmentDialogRateUsClose;
    this.ivFragmentDialogRateUsNegative = ivFragmentDialogRateUsNegative;
    this.ivFragmentDialogRateUsPositive = ivFragmentDialogRateUsPositive;
    this.ivFragmentDialogRateUsRatePositive = ivFragmentDialogRateUsRatePositive;
    this.llFragmentDialogRateUsRateWrapper = llFragmentDialogRateUsRateWrapper;
    this.tvFragmentDialogRateUsDesc = tvFragmentDialogRateUsDesc;
    this.tvFragmentDialogRateUsFeedbackDesc = tvFragmentDialogRateUsFeedbackDesc;
    this.tvFragmentDialogRateUsFeedbackTitle = tvFragmentDialogRateUsFeedbackTitle;
    this.tvFragmentDialogRateUsRateDesc = tvFragmentDialogRateUsRateDesc;
    this.tvFragmentDialogRateUsRateTitle = tvFragmentDialogRateUsRateTitle;
    this.tvFragmentDialogRateUsTitle = tvFragmentDialogRateUsTitle;
  }

  /**
   * Uses the default DataBindingComponent registered with DataBindingUtil, which is null when none
   * has been set.
   */
  @NonNull
  public static FragmentDialogFunctionRateUsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Deprecated overload that lets the caller pass a specific binding component instead of the
   * default; the untyped Object is passed on unchanged.
   */
  @Deprecated
  @NonNull
  public static FragmentDialogFunctionRateUsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with a null parent and attachToParent false, so the returned binding's root is
    // detached and the caller must add it to a hierarchy or dialog. Layout params on the XML root
    // are not resolved against any parent here.
    return ViewDataBinding.<FragmentDialogFunctionRateUsBinding>inflateInternal(inflater, R.layout.fragment_dialog_function_rate_us, null, false, component);
  }
}
