/*
 * Gives typed access to the fragment_yahoo_native_variant_2 layout. It declares the same five
 * fields as FragmentYahooNativeBinding: ad container, title, description, call-to-action button
 * and continue layout. It is a separate type, so an instance of one cannot stand in for the other.
 * The inflate overloads end in inflateInternal with the variant layout id, and the bind overloads
 * pass an existing view to the base bind with that id. The forms without a component argument
 * supply DataBindingUtil's default component.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class FragmentYahooNativeVariant2Binding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clAdContainer;

  @NonNull
  public final TextView tvAdTitle;

  @NonNull
  public final TextView tvAdDescription;

  @NonNull
  public final Button bvCta;

  /**
   * Nullable, unlike the other views, so it needs a null check before use.
   */
  @Nullable
  public final ConstraintLayout clContinueLayout;

  /**
   * Each field is assigned once here from a view the subclass resolved. _localFieldCount tells the
   * base class how many observed fields to track.
   */
  protected FragmentYahooNativeVariant2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clAdContainer,
      TextView tvAdTitle,
      TextView tvAdDescription,
      Button bvCta,
      ConstraintLayout clContinueLayout) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clAdContainer = clAdContainer;
    this.tvAdTitle = tvAdTitle;
    this.tvAdDescription = tvAdDescription;
    this.bvCta = bvCta;
    this.clContinueLayout = clContinueLayout;
  }

  @NonNull
  public static FragmentYahooNativeVariant2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentYahooNativeVariant2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentYahooNativeVariant2Binding>inflateInternal(inflater, R.layout.fragment_yahoo_native_variant_2, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentYahooNativeVariant2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentYahooNativeVariant2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With a null parent and attachToRoot false, the returned root is detached and carries no
    // parent layout parameters.
    return ViewDataBinding.<FragmentYahooNativeVariant2Binding>inflateInternal(inflater, R.layout.fragment_yahoo_native_variant_2, null, false, component);
  }

  public static FragmentYahooNativeVariant2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentYahooNativeVariant2Binding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the base binding built for the variant layout id to this type.
    return (FragmentYahooNativeVariant2Binding)bind(component, view, R.layout.fragment_yahoo_native_variant_2);
  }
}
