/*
 * Holds typed handles for the search screen: a nested binding for an included ad layout, a
 * RecyclerView list, a frame holding the search bar, a prompt label and a plain view, each stored
 * once by the protected constructor.
 */
package com.veldaren.rocketl.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

public abstract class ActivityNewSearchBinding extends ViewDataBinding {
  /**
   * A child binding, not a view; its own views are reached through its fields.
   */
  @NonNull
  public final LayoutAdFeedQsbBinding lAdFeedQsb;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final FrameLayout searchBarEditText;

  @NonNull
  public final TextView searchPromptTextView;

  @NonNull
  public final View view4;

  protected ActivityNewSearchBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LayoutAdFeedQsbBinding lAdFeedQsb, RecyclerView recyclerView, FrameLayout searchBarEditText,
      TextView searchPromptTextView, View view4) {
    super(_bindingComponent, _root, _localFieldCount);
    this.lAdFeedQsb = lAdFeedQsb;
    this.recyclerView = recyclerView;
    this.searchBarEditText = searchBarEditText;
    this.searchPromptTextView = searchPromptTextView;
    this.view4 = view4;
  }
}
