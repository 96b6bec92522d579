/*
 * Declares the five view fields and static inflate and bind entry points for
 * fragment_personal_hub_inbox. The concrete subclass fills the fields through the protected
 * constructor, following its parameter order. Each inflate overload resolves to inflateInternal
 * with R.layout.fragment_personal_hub_inbox, and each bind overload casts the result of
 * ViewDataBinding.bind. Forms without a component use DataBindingUtil.getDefaultComponent().
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import com.airbnb.epoxy.EpoxyRecyclerView;
import com.veldaren.rocketl.customcontent.productivity.email.ui.views.EmailSwipeRefreshLayout;

import com.zaldario.email.R;

public abstract class FragmentPersonalHubInboxBinding extends ViewDataBinding {
  /**
   * Typed as the app's EmailSwipeRefreshLayout, so the view at this id must be that class or a
   * subclass of it for the subclass's cast to succeed.
   */
  @NonNull
  public final EmailSwipeRefreshLayout srfPersonalHubInbox;

  /**
   * An Epoxy list view, so the view declared at this id must be an EpoxyRecyclerView or a subclass
   * of it.
   */
  @NonNull
  public final EpoxyRecyclerView ervPersonalHubInbox;

  @NonNull
  public final TextView tvPersonalHubInboxNoEmails;

  @NonNull
  public final LinearLayout llPersonalHubInbox;

  @NonNull
  public final CardView cvPersonalHubInboxToInbox;

  /**
   * The subclass passes slots 1 to 5 in this order, so a reordering here needs the same reordering
   * in its casts.
   */
  protected FragmentPersonalHubInboxBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EmailSwipeRefreshLayout srfPersonalHubInbox,
      EpoxyRecyclerView ervPersonalHubInbox,
      TextView tvPersonalHubInboxNoEmails,
      LinearLayout llPersonalHubInbox,
      CardView cvPersonalHubInboxToInbox) {
    super(_bindingComponent, _root, _localFieldCount);
    this.srfPersonalHubInbox = srfPersonalHubInbox;
    this.ervPersonalHubInbox = ervPersonalHubInbox;
    this.tvPersonalHubInboxNoEmails = tvPersonalHubInboxNoEmails;
    this.llPersonalHubInbox = llPersonalHubInbox;
    this.cvPersonalHubInboxToInbox = cvPersonalHubInboxToInbox;
  }

  @NonNull
  public static FragmentPersonalHubInboxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Delegates with the default component, which is null unless one was set through
    // DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPersonalHubInboxBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentPersonalHubInboxBinding>inflateInternal(inflater, R.layout.fragment_personal_hub_inbox, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentPersonalHubInboxBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and attachToRoot false, so the returned root is not yet in any
    // hierarchy.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentPersonalHubInboxBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    return ViewDataBinding.<FragmentPersonalHubInboxBinding>inflateInternal(inflater, R.layout.fragment_personal_hub_inbox, null, false, component);
  }

  public static FragmentPersonalHubInboxBinding bind(@NonNull View view) {
    // Binds an existing view inflated from this layout rather than creating one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentPersonalHubInboxBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast assumes the binding returned for this layout id is of this type.
    return (FragmentPersonalHubInboxBinding)bind(component, view, R.layout.fragment_personal_hub_inbox);
  }
}
