/*
 * Typed holder for the activity_test_ad_feed layout that exposes its one FrameLayout and offers
 * static factories to build the holder. The inflate overloads create a new view tree, while bind
 * wraps a view that is already inflated. Each overload without a component forwards to its
 * deprecated twin with DataBindingUtil.getDefaultComponent(), and those twins call into
 * ViewDataBinding with this layout's resource id.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class ActivityTestAdFeedBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout frameLayoutActivityDummyAdFeed;

  /**
   * _localFieldCount is the number of observable fields the subclass tracks; the FrameLayout
   * argument arrives already looked up from the inflated tree.
   */
  protected ActivityTestAdFeedBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout frameLayoutActivityDummyAdFeed) {
    super(_bindingComponent, _root, _localFieldCount);
    this.frameLayoutActivityDummyAdFeed = frameLayoutActivityDummyAdFeed;
  }

  @NonNull
  public static ActivityTestAdFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTestAdFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot follows LayoutInflater: true adds the new view to root, false only uses root
    // for layout params.
    return ViewDataBinding.<ActivityTestAdFeedBinding>inflateInternal(inflater, R.layout.activity_test_ad_feed, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTestAdFeedBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTestAdFeedBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<ActivityTestAdFeedBinding>inflateInternal(inflater, R.layout.activity_test_ad_feed, null, false, component);
  }

  public static ActivityTestAdFeedBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTestAdFeedBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is expected to be the root of this layout; the cast assumes the base bind returns
    // this type for it.
    return (ActivityTestAdFeedBinding)bind(component, view, R.layout.activity_test_ad_feed);
  }
}
