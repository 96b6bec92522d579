/*
 * Gives typed access to seven views of R.layout.fragment_set_color_palette: three LinearLayouts,
 * an ImageView, an EpoxyRecyclerView and two CardViews. inflate creates the view tree from that
 * layout, and bind adopts one that already exists. Every overload lacking a component argument
 * forwards DataBindingUtil's default component to the deprecated overload that has one.
 * FragmentSetColorPaletteBindingImpl finds the views and gives them to the protected constructor,
 * whose final fields hold them for the binding's life.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;

import com.zaldario.email.R;

public abstract class FragmentSetColorPaletteBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout llSetColorPaletteInbox;

  @NonNull
  public final LinearLayout llSetColorPaletteMyhub;

  @NonNull
  public final ImageView ivSetColorPaletteMyhub;

  @NonNull
  public final LinearLayout llSetColorPaletteReminders;

  @NonNull
  public final EpoxyRecyclerView ervSetColorPalette;

  @NonNull
  public final CardView cvSetColorPaletteCancel;

  @NonNull
  public final CardView cvSetColorPaletteSelect;

  /**
   * Arguments come in slot order 1 to 7 of the subclass's bindings array, and _localFieldCount is
   * 0 from that subclass.
   */
  protected FragmentSetColorPaletteBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout llSetColorPaletteInbox,
      LinearLayout llSetColorPaletteMyhub,
      ImageView ivSetColorPaletteMyhub,
      LinearLayout llSetColorPaletteReminders,
      EpoxyRecyclerView ervSetColorPalette,
      CardView cvSetColorPaletteCancel,
      CardView cvSetColorPaletteSelect) {
    super(_bindingComponent, _root, _localFieldCount);
    this.llSetColorPaletteInbox = llSetColorPaletteInbox;
    this.llSetColorPaletteMyhub = llSetColorPaletteMyhub;
    this.ivSetColorPaletteMyhub = ivSetColorPaletteMyhub;
    this.llSetColorPaletteReminders = llSetColorPaletteReminders;
    this.ervSetColorPalette = ervSetColorPalette;
    this.cvSetColorPaletteCancel = cvSetColorPaletteCancel;
    this.cvSetColorPaletteSelect = cvSetColorPaletteSelect;
  }

  @NonNull
  public static FragmentSetColorPaletteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // With attachToRoot false, the layout is not added to root; root only supplies its layout
    // parameters.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSetColorPaletteBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentSetColorPaletteBinding>inflateInternal(inflater, R.layout.fragment_set_color_palette, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentSetColorPaletteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates detached, with no parent, so the caller places getRoot() in its container.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentSetColorPaletteBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // inflateInternal inflates this layout id and returns the binding for its root.
    return ViewDataBinding.<FragmentSetColorPaletteBinding>inflateInternal(inflater, R.layout.fragment_set_color_palette, null, false, component);
  }

  public static FragmentSetColorPaletteBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentSetColorPaletteBinding bind(@NonNull View view, @Nullable Object component) {
    // Expects the root view of the color palette layout, since the layout id decides which binding
    // class the cast meets.
    return (FragmentSetColorPaletteBinding)bind(component, view, R.layout.fragment_set_color_palette);
  }
}
