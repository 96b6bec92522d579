/*
 * Holds typed handles for the email detail screen's views, plus one nested binding, emailAd, for
 * an included sponsored layout. Every field is final. A subclass calls the protected constructor
 * once with the views it has already located. Code then reads the fields instead of searching the
 * view tree.
 */
package com.veldaren.rocketl.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.veldaren.rocketl.customcontent.productivity.email.ui.views.MessageWebView;
import com.veldaren.rocketl.customcontent.productivity.email.ui.views.speeddial.SpeedDialView;

public abstract class ActivityEmailDetailBinding extends ViewDataBinding {
  @NonNull
  public final AppBarLayout ab;

  @NonNull
  public final ImageView avatar;

  @NonNull
  public final ConstraintLayout clEmailDetailHeader;

  /**
   * Not a view but the child binding of the included item_email_detail_sponsored_cta layout. Its
   * views are reached through its own fields. The detail binding forwards invalidation, lifecycle
   * owner and pending-binding checks to it.
   */
  @NonNull
  public final ItemEmailDetailSponsoredCtaBinding emailAd;

  @NonNull
  public final SpeedDialView fabEmailDetail;

  @NonNull
  public final ImageView ivBackBtn;

  @NonNull
  public final ImageView ivBlock;

  @NonNull
  public final ImageView ivDelete;

  @NonNull
  public final ImageView ivUnreadBtn;

  @NonNull
  public final LinearLayout llEmailDetailAttachmentsContainer;

  @NonNull
  public final MessageWebView messageWebView;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final RelativeLayout rl;

  /**
   * A CoordinatorLayout inside the layout, distinct from getRoot(). The subclass takes the layout
   * root from slot 0, a ConstraintLayout, while this field comes from slot 8.
   */
  @NonNull
  public final CoordinatorLayout root;

  @NonNull
  public final CollapsingToolbarLayout toolbar;

  @NonNull
  public final TextView tvBccText;

  @NonNull
  public final TextView tvCcText;

  @NonNull
  public final TextView tvFromText;

  @NonNull
  public final TextView tvSubjectText;

  @NonNull
  public final TextView tvTimeText;

  @NonNull
  public final TextView tvToText;

  @NonNull
  public final View vGray;

  @NonNull
  public final View vToolbarGray;

  /**
   * Parameters follow the field declaration order, which is sorted by field name. _localFieldCount
   * is the number of observed objects; the subclass passes 1, for emailAd.
   */
  protected ActivityEmailDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      AppBarLayout ab, ImageView avatar, ConstraintLayout clEmailDetailHeader,
      ItemEmailDetailSponsoredCtaBinding emailAd, SpeedDialView fabEmailDetail, ImageView ivBackBtn,
      ImageView ivBlock, ImageView ivDelete, ImageView ivUnreadBtn,
      LinearLayout llEmailDetailAttachmentsContainer, MessageWebView messageWebView,
      ProgressBar progressBar, RelativeLayout rl, CoordinatorLayout root,
      CollapsingToolbarLayout toolbar, TextView tvBccText, TextView tvCcText, TextView tvFromText,
      TextView tvSubjectText, TextView tvTimeText, TextView tvToText, View vGray,
      View vToolbarGray) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ab = ab;
    this.avatar = avatar;
    this.clEmailDetailHeader = clEmailDetailHeader;
    this.emailAd = emailAd;
    this.fabEmailDetail = fabEmailDetail;
    this.ivBackBtn = ivBackBtn;
    this.ivBlock = ivBlock;
    this.ivDelete = ivDelete;
    this.ivUnreadBtn = ivUnreadBtn;
    this.llEmailDetailAttachmentsContainer = llEmailDetailAttachmentsContainer;
    this.messageWebView = messageWebView;
    this.progressBar = progressBar;
    this.rl = rl;
    this.root = root;
    this.toolbar = toolbar;
    this.tvBccText = tvBccText;
    this.tvCcText = tvCcText;
    this.tvFromText = tvFromText;
    this.tvSubjectText = tvSubjectText;
    this.tvTimeText = tvTimeText;
    this.tvToText = tvToText;
    this.vGray = vGray;
    this.vToolbarGray = vToolbarGray;
  }
}
