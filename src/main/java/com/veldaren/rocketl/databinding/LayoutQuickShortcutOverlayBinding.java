/*
 * Declares typed handles to the five views of the quick-shortcut overlay (root, tab, tab icon,
 * container and list) and the static ways to obtain them. The non-deprecated inflate and bind
 * overloads supply the default component. Each path ends by giving the layout resource id to
 * ViewDataBinding, which creates the concrete binding. A subclass supplies the views through the
 * protected constructor in parameter order.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldario.email.R;

public abstract class LayoutQuickShortcutOverlayBinding extends ViewDataBinding {
  /**
   * The root of the overlay layout. It is passed in like the other views rather than kept apart.
   */
  @NonNull
  public final LinearLayout shortcutRoot;

  @NonNull
  public final FrameLayout shortcutOverlayTab;

  @NonNull
  public final ImageView shortcutOverlayTabIcon;

  @NonNull
  public final FrameLayout shortcutOverlayContainer;

  @NonNull
  public final RecyclerView shortcutOverlayRecyclerView;

  /**
   * The five views must come in this order. The local field count is handed straight to
   * ViewDataBinding.
   */
  protected LayoutQuickShortcutOverlayBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout shortcutRoot,
      FrameLayout shortcutOverlayTab,
      ImageView shortcutOverlayTabIcon,
      FrameLayout shortcutOverlayContainer,
      RecyclerView shortcutOverlayRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.shortcutRoot = shortcutRoot;
    this.shortcutOverlayTab = shortcutOverlayTab;
    this.shortcutOverlayTabIcon = shortcutOverlayTabIcon;
    this.shortcutOverlayContainer = shortcutOverlayContainer;
    this.shortcutOverlayRecyclerView = shortcutOverlayRecyclerView;
  }

  @NonNull
  public static LayoutQuickShortcutOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Fills in DataBindingUtil's default component, which may be null.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutQuickShortcutOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // Inflates the overlay layout into root and attaches it there only when attachToRoot is true.
    return ViewDataBinding.<LayoutQuickShortcutOverlayBinding>inflateInternal(inflater, R.layout.layout_quick_shortcut_overlay, root, attachToRoot, component);
  }

  @NonNull
  public static LayoutQuickShortcutOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the overlay root's layout_* attributes are ignored at inflation time.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LayoutQuickShortcutOverlayBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // A null parent and attachToRoot false give a detached root view.
    return ViewDataBinding.<LayoutQuickShortcutOverlayBinding>inflateInternal(inflater, R.layout.layout_quick_shortcut_overlay, null, false, component);
  }

  public static LayoutQuickShortcutOverlayBinding bind(@NonNull View view) {
    // Wraps an overlay view tree that is already inflated instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LayoutQuickShortcutOverlayBinding bind(@NonNull View view, @Nullable Object component) {
    // The overlay layout id selects the concrete binding, and the result is cast back to this
    // type.
    return (LayoutQuickShortcutOverlayBinding)bind(component, view, R.layout.layout_quick_shortcut_overlay);
  }
}
