/*
 * Exposes the sponsored call-to-action item's image and four TextViews as final fields, plus
 * static methods that inflate item_message_sponsored_cta or bind a view already inflated from it.
 * Overloads without a component fetch DataBindingUtil's default component and delegate to the
 * deprecated overloads. Those pass the layout id either to inflateInternal or to the id-based bind
 * lookup. A subclass locates the five views and passes them into the constructor.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class ItemMessageSponsoredCtaBinding extends ViewDataBinding {
  @NonNull
  public final ImageView sponIv;

  @NonNull
  public final TextView sponSender;

  @NonNull
  public final TextView sponSubject;

  @NonNull
  public final TextView sponHotspot;

  @NonNull
  public final TextView sponCta;

  /**
   * Assigns the arguments by position. The caller must pass the image first, then the four
   * TextViews in field order.
   */
  protected ItemMessageSponsoredCtaBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView sponIv,
      TextView sponSender,
      TextView sponSubject,
      TextView sponHotspot,
      TextView sponCta) {
    super(_bindingComponent, _root, _localFieldCount);
    this.sponIv = sponIv;
    this.sponSender = sponSender;
    this.sponSubject = sponSubject;
    this.sponHotspot = sponHotspot;
    this.sponCta = sponCta;
  }

  @NonNull
  public static ItemMessageSponsoredCtaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component. With attachToRoot false, root only supplies layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMessageSponsoredCtaBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // inflateInternal uses the layout id to create the matching binding class and returns it typed
    // as this class.
    return ViewDataBinding.<ItemMessageSponsoredCtaBinding>inflateInternal(inflater, R.layout.item_message_sponsored_cta, root, attachToRoot, component);
  }

  @NonNull
  public static ItemMessageSponsoredCtaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemMessageSponsoredCtaBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent and no attachment, so the view has default layout parameters until
    // it is added somewhere.
    return ViewDataBinding.<ItemMessageSponsoredCtaBinding>inflateInternal(inflater, R.layout.item_message_sponsored_cta, null, false, component);
  }

  public static ItemMessageSponsoredCtaBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemMessageSponsoredCtaBinding bind(@NonNull View view, @Nullable Object component) {
    // Resolves the binding from the layout id. The view must come from item_message_sponsored_cta
    // for the cast to hold.
    return (ItemMessageSponsoredCtaBinding)bind(component, view, R.layout.item_message_sponsored_cta);
  }
}
