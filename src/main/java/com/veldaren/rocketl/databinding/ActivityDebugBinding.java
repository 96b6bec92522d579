/*
 * Gives typed, non-null access to the nine views of the activity_debug layout: a back image, seven
 * buttons and a web view. The static inflate and bind methods all go through ViewDataBinding with
 * that layout resource. The overloads without a component fill in DataBindingUtil's default one,
 * and the deprecated ones take it explicitly. The class is abstract, so a subclass supplies the
 * views to the protected constructor and completes the binding.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class ActivityDebugBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivActivityDebugBack;

  @NonNull
  public final Button bOutlookTest;

  @NonNull
  public final Button bOutlookCurrentDayEventsTest;

  @NonNull
  public final Button bYahooTest;

  @NonNull
  public final Button bYahooFolderTest;

  @NonNull
  public final Button bGmailWatchTest;

  @NonNull
  public final Button bRestartTest;

  @NonNull
  public final Button bMemoryTest;

  @NonNull
  public final WebView wvTest;

  /**
   * Each view argument is stored as given; ActivityDebugBindingImpl passes 0 for _localFieldCount.
   */
  protected ActivityDebugBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivActivityDebugBack,
      Button bOutlookTest,
      Button bOutlookCurrentDayEventsTest,
      Button bYahooTest,
      Button bYahooFolderTest,
      Button bGmailWatchTest,
      Button bRestartTest,
      Button bMemoryTest,
      WebView wvTest) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivActivityDebugBack = ivActivityDebugBack;
    this.bOutlookTest = bOutlookTest;
    this.bOutlookCurrentDayEventsTest = bOutlookCurrentDayEventsTest;
    this.bYahooTest = bYahooTest;
    this.bYahooFolderTest = bYahooFolderTest;
    this.bGmailWatchTest = bGmailWatchTest;
    this.bRestartTest = bRestartTest;
    this.bMemoryTest = bMemoryTest;
    this.wvTest = wvTest;
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With root given and attachToRoot true, the inflated layout is added to root, as with
    // LayoutInflater.inflate.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<ActivityDebugBinding>inflateInternal(inflater, R.layout.activity_debug, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityDebugBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // No parent is given, so the root element's layout params are not applied and nothing is
    // attached.
    return ViewDataBinding.<ActivityDebugBinding>inflateInternal(inflater, R.layout.activity_debug, null, false, component);
  }

  public static ActivityDebugBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityDebugBinding bind(@NonNull View view, @Nullable Object component) {
    // Binds a view that is already inflated; the cast expects that view to come from
    // activity_debug.
    return (ActivityDebugBinding)bind(component, view, R.layout.activity_debug);
  }
}
