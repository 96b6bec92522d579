/*
 * Binding for the request_setdefault_widget layout that holds its text view and container view as
 * final fields set in the constructor. Both inflate overloads inflate the same layout id through
 * ViewDataBinding.inflateInternal. One has no parent and never attaches. The other takes the
 * caller's parent and attach flag and uses DataBindingUtil's default component.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class RequestSetdefaultWidgetBinding extends ViewDataBinding {
  public final TextView noEmailPermissionText;

  public final LinearLayout noEmailPermissionView;

  protected RequestSetdefaultWidgetBinding(Object _bindingComponent, View _root,
      int _localFieldCount, TextView noEmailPermissionText, LinearLayout noEmailPermissionView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.noEmailPermissionText = noEmailPermissionText;
    this.noEmailPermissionView = noEmailPermissionView;
  }

  @Deprecated
  public static RequestSetdefaultWidgetBinding inflate(LayoutInflater inflater, Object component) {
    // With a null parent, the root's layout params from the XML are not applied, so the caller
    // must set sizing when adding the returned root to a container.
    return (RequestSetdefaultWidgetBinding)ViewDataBinding.inflateInternal(inflater, R.layout.request_setdefault_widget, null, false, component);
  }

  public static RequestSetdefaultWidgetBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return ViewDataBinding.<RequestSetdefaultWidgetBinding>inflateInternal(inflater, R.layout.request_setdefault_widget, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }
}
