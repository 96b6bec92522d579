/*
 * Exposes the nine views of the featured-content card as final fields: a CardView root, a
 * ProgressBar, a ConstraintLayout Group, a Shimmer container around an ImageView, and several text
 * views and a button. Static helpers inflate layout_featured_content_view_sms or bind a view
 * already inflated from it. Overloads without a component take DataBindingUtil's default component
 * and forward to the deprecated overloads. Those hand the layout id to inflateInternal or to the
 * id-based bind lookup. A subclass finds the views and passes them to the constructor in field
 * order.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Group;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.facebook.shimmer.ShimmerFrameLayout;

import com.zaldario.email.R;

public abstract class LayoutFeaturedContentViewSmsBinding extends ViewDataBinding {
  /**
   * The root view is exposed as a field, so callers can act on the whole card directly.
   */
  @NonNull
  public final CardView rootCard;

  @NonNull
  public final ProgressBar progressBar;

  /**
   * A ConstraintLayout Group applies visibility and elevation changes to every view it references,
   * so toggling this one field affects several views at once.
   */
  @NonNull
  public final Group mainContentGroup;

  /**
   * A ShimmerFrameLayout from the Shimmer library, which draws a shimmer animation over its
   * children, here the image view below.
   */
  @NonNull
  public final ShimmerFrameLayout imageViewUrlContainer;

  @NonNull
  public final ImageView imageViewUrl;

  @NonNull
  public final TextView adOverlay;

  @NonNull
  public final TextView textViewHeadline;

  @NonNull
  public final TextView textViewBody;

  @NonNull
  public final Button seeItBtn;

  /**
   * The nine arguments are assigned by position. The subclass must pass them in the order the
   * fields are declared, or a view would land in the wrong field.
   */
  protected LayoutFeaturedContentViewSmsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView rootCard,
      ProgressBar progressBar,
      Group mainContentGroup,
      ShimmerFrameLayout imageViewUrlContainer,
      ImageView imageViewUrl,
      TextView adOverlay,
      TextView textViewHeadline,
      TextView textViewBody,
      Button seeItBtn) {
    super(_bindingComponent, _root, _localFieldCount);
    this.rootCard = rootCard;
    this.progressBar = progressBar;
    this.mainContentGroup = mainContentGroup;
    this.imageViewUrlContainer = imageViewUrlContainer;
    this.imageViewUrl = imageViewUrl;
    this.adOverlay = adOverlay;
    this.textViewHeadline = textViewHeadline;
    this.textViewBody = textViewBody;
    this.seeItBtn = seeItBtn;
  }

  @NonNull
  public static LayoutFeaturedContentViewSmsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Uses the default component. With attachToRoot false, root only supplies layout parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFeaturedContentViewSmsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<LayoutFeaturedContentViewSmsBinding>inflateInternal(inflater, R.layout.layout_featured_content_view_sms, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutFeaturedContentViewSmsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutFeaturedContentViewSmsBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and attachToRoot false give a detached card with default layout parameters.
    return ViewDataBinding.<LayoutFeaturedContentViewSmsBinding>inflateInternal(inflater, R.layout.layout_featured_content_view_sms, null, false, component);
  }

  public static LayoutFeaturedContentViewSmsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutFeaturedContentViewSmsBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding through the layout id. A view inflated from another layout would not
    // cast to this type.
    return (LayoutFeaturedContentViewSmsBinding)bind(component, view, R.layout.layout_featured_content_view_sms);
  }
}
