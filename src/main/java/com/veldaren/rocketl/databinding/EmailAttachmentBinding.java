/*
 * Typed holder for the email_attachment layout, exposing a CardView and two TextViews to the code
 * that fills them. Static inflate overloads create a new view tree and bind wraps one already
 * inflated; overloads without a component pass DataBindingUtil.getDefaultComponent() to deprecated
 * twins that call ViewDataBinding with this layout's resource id.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class EmailAttachmentBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvEmailAttachment;

  @NonNull
  public final TextView tvEmailAttachmentType;

  @NonNull
  public final TextView tvEmailAttachmentFilename;

  /**
   * Views are assigned by position; the two TextView parameters share a type, so passing them in
   * the wrong order would still compile but fill the wrong fields.
   */
  protected EmailAttachmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      CardView cvEmailAttachment,
      TextView tvEmailAttachmentType,
      TextView tvEmailAttachmentFilename) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvEmailAttachment = cvEmailAttachment;
    this.tvEmailAttachmentType = tvEmailAttachmentType;
    this.tvEmailAttachmentFilename = tvEmailAttachmentFilename;
  }

  @NonNull
  public static EmailAttachmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmailAttachmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated view to root; false only takes layout params from it.
    return ViewDataBinding.<EmailAttachmentBinding>inflateInternal(inflater, R.layout.email_attachment, root, attachToRoot, component);
  }

  @NonNull
  public static EmailAttachmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static EmailAttachmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<EmailAttachmentBinding>inflateInternal(inflater, R.layout.email_attachment, null, false, component);
  }

  public static EmailAttachmentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static EmailAttachmentBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects this layout's root view; the cast assumes the base bind returns this type for it.
    return (EmailAttachmentBinding)bind(component, view, R.layout.email_attachment);
  }
}
