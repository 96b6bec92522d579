/*
 * Binding for the view_predictions layout that exposes its RecyclerView as a final field. The
 * three-argument inflate fills in DataBindingUtil's default component and forwards to the
 * deprecated overload, which inflates through inflateInternal.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.zaldario.email.R;

public abstract class ViewPredictionsBinding extends ViewDataBinding {
  public final RecyclerView predictionsRecyclerView;

  protected ViewPredictionsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RecyclerView predictionsRecyclerView) {
    super(_bindingComponent, _root, _localFieldCount);
    this.predictionsRecyclerView = predictionsRecyclerView;
  }

  public static ViewPredictionsBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ViewPredictionsBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, Object component) {
    // The parent and attach flag pass straight through, so with attachToRoot true the inflated
    // root is added to the given parent.
    return ViewDataBinding.<ViewPredictionsBinding>inflateInternal(inflater, R.layout.view_predictions, root, attachToRoot, component);
  }
}
