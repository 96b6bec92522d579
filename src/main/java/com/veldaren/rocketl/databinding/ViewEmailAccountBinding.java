/*
 * Binding for the view_email_account layout that exposes the account logo, display name, email and
 * unread-count views plus a selection view as final fields. The three-argument inflate adds
 * DataBindingUtil's default component and forwards to the deprecated four-argument overload. That
 * overload is the only one that calls inflateInternal with the layout id.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class ViewEmailAccountBinding extends ViewDataBinding {
  public final ImageView ivAccountLogo;

  public final TextView tvAccountDisplayName;

  public final TextView tvAccountEmail;

  public final TextView tvUnreadEmails;

  public final View vAccountSelected;

  /**
   * _localFieldCount goes to ViewDataBinding unchanged; this constructor only stores the view
   * references handed to it.
   */
  protected ViewEmailAccountBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivAccountLogo, TextView tvAccountDisplayName, TextView tvAccountEmail,
      TextView tvUnreadEmails, View vAccountSelected) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivAccountLogo = ivAccountLogo;
    this.tvAccountDisplayName = tvAccountDisplayName;
    this.tvAccountEmail = tvAccountEmail;
    this.tvUnreadEmails = tvUnreadEmails;
    this.vAccountSelected = vAccountSelected;
  }

  public static ViewEmailAccountBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewEmailAccountBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    return ViewDataBinding.<ViewEmailAccountBinding>inflateInternal(inflater, R.layout.view_email_account, root, attachToRoot, component);
  }
}
