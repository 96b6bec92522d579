/*
 * Exposes the views of the fragment_email_faq layout (an AppBarLayout, a Toolbar, a
 * RelativeLayout, two ImageViews, a TextView and a RecyclerView) and inflates that layout through
 * static factories. The inflate methods pass the layout id to ViewDataBinding.inflateInternal, and
 * FragmentEmailFaqBindingImpl supplies the views to the protected constructor. The root view has
 * no field here; callers reach it through getRoot().
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.AppBarLayout;
import com.zaldario.email.R;

public abstract class FragmentEmailFaqBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout apbarReminderDetail;

  @NonNull
  public final RelativeLayout clReminderDetailTbWrapper;

  @NonNull
  public final Toolbar ctbReminderDetail;

  @NonNull
  public final ImageView icFaq;

  @NonNull
  public final ImageView ivBackBtn;

  /**
   * This class sets no adapter on the list, so whatever shows the FAQ items must attach one.
   */
  @NonNull
  public final RecyclerView rvFaqDetail;

  @NonNull
  public final TextView tvFaq;

  protected FragmentEmailFaqBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout apbarReminderDetail, RelativeLayout clReminderDetailTbWrapper,
      Toolbar ctbReminderDetail, ImageView icFaq, ImageView ivBackBtn, RecyclerView rvFaqDetail,
      TextView tvFaq) {
    super(_bindingComponent, _root, _localFieldCount);
    this.apbarReminderDetail = apbarReminderDetail;
    this.clReminderDetailTbWrapper = clReminderDetailTbWrapper;
    this.ctbReminderDetail = ctbReminderDetail;
    this.icFaq = icFaq;
    this.ivBackBtn = ivBackBtn;
    this.rvFaqDetail = rvFaqDetail;
    this.tvFaq = tvFaq;
  }

  @NonNull
  public static FragmentEmailFaqBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default component from DataBindingUtil, which is null unless one was
    // registered.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentEmailFaqBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and attachToParent false, so the returned root is not attached and the caller
    // places it, for example by returning getRoot() from onCreateView.
    return ViewDataBinding.<FragmentEmailFaqBinding>inflateInternal(inflater, R.layout.fragment_email_faq, null, false, component);
  }
}
