/*
 * Exposes the eight views that have ids in the fragment_multi_keyword_wt layout as final fields.
 * The constructor fills them from views that FragmentMultiKeywordWtBindingImpl finds in the
 * inflated tree. Callers get an instance through inflate, which inflates the layout detached from
 * any parent and returns the bound subclass.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldario.email.R;

public abstract class FragmentMultiKeywordWtBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clContinueLayout;

  @NonNull
  public final Guideline guidelineContinue1;

  @NonNull
  public final ImageView ivContinue;

  @NonNull
  public final ImageView ivEmail;

  /**
   * The list view. No adapter or layout manager is set here, so the caller must supply both before
   * any items appear.
   */
  @NonNull
  public final RecyclerView recyclerview;

  @NonNull
  public final TextView tagTitle;

  @NonNull
  public final TextView tvContinueLine1;

  @NonNull
  public final TextView tvContinueLine2;

  /**
   * Parameters are in field-name order, not slot order, so the subclass must cast each slot into
   * the matching position here.
   */
  protected FragmentMultiKeywordWtBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clContinueLayout, Guideline guidelineContinue1, ImageView ivContinue,
      ImageView ivEmail, RecyclerView recyclerview, TextView tagTitle, TextView tvContinueLine1,
      TextView tvContinueLine2) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clContinueLayout = clContinueLayout;
    this.guidelineContinue1 = guidelineContinue1;
    this.ivContinue = ivContinue;
    this.ivEmail = ivEmail;
    this.recyclerview = recyclerview;
    this.tagTitle = tagTitle;
    this.tvContinueLine1 = tvContinueLine1;
    this.tvContinueLine2 = tvContinueLine2;
  }

  @NonNull
  public static FragmentMultiKeywordWtBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates to the overload below with the default DataBindingComponent.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentMultiKeywordWtBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToParent false, so the caller must add getRoot() to a container
    // itself.
    return ViewDataBinding.<FragmentMultiKeywordWtBinding>inflateInternal(inflater, R.layout.fragment_multi_keyword_wt, null, false, component);
  }
}
