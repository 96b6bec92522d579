/*
 * Typed holder for the fragment_add_profile_picture layout exposing its one ImageView. Static
 * inflate overloads create a new view tree and bind wraps an existing one; overloads without a
 * component pass DataBindingUtil.getDefaultComponent() to their deprecated twins, which call
 * ViewDataBinding with this layout's resource id.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class FragmentAddProfilePictureBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivAddProfilePicture;

  /**
   * The ImageView arrives already resolved from the inflated tree; _localFieldCount is how many
   * observable fields the subclass tracks.
   */
  protected FragmentAddProfilePictureBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAddProfilePicture) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAddProfilePicture = ivAddProfilePicture;
  }

  @NonNull
  public static FragmentAddProfilePictureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // The default component is null unless one has been registered with DataBindingUtil.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddProfilePictureBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the new view to root; false only takes layout params from it.
    return ViewDataBinding.<FragmentAddProfilePictureBinding>inflateInternal(inflater, R.layout.fragment_add_profile_picture, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddProfilePictureBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddProfilePictureBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentAddProfilePictureBinding>inflateInternal(inflater, R.layout.fragment_add_profile_picture, null, false, component);
  }

  public static FragmentAddProfilePictureBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddProfilePictureBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects this layout's root; the cast relies on that.
    return (FragmentAddProfilePictureBinding)bind(component, view, R.layout.fragment_add_profile_picture);
  }
}
