/*
 * Gives typed access to three views of the fragment_tasks_add_dialog layout: a wrapper
 * ConstraintLayout, an EditText and an ImageView. Every inflate overload ends in inflateInternal
 * with that layout id. Both bind overloads hand an already-inflated view to the base bind with the
 * same id. Either way, callers get a concrete subclass instance without naming it. The shorter
 * forms fill in DataBindingUtil's default component, then delegate to the deprecated forms that
 * take the component explicitly.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class FragmentTasksAddDialogBinding extends ViewDataBinding {
  @NonNull
  public final ConstraintLayout clFragmentTasksAddWrapper;

  @NonNull
  public final EditText etFragmentTasksAddDialogTask;

  @NonNull
  public final ImageView ivFragmentTasksAddDialogSubmit;

  /**
   * The fields are final and set once here, from views the subclass has already looked up.
   * _localFieldCount is the number of observed fields the base class tracks.
   */
  protected FragmentTasksAddDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ConstraintLayout clFragmentTasksAddWrapper,
      EditText etFragmentTasksAddDialogTask,
      ImageView ivFragmentTasksAddDialogSubmit) {
    super(_bindingComponent, _root, _localFieldCount);
    this.clFragmentTasksAddWrapper = clFragmentTasksAddWrapper;
    this.etFragmentTasksAddDialogTask = etFragmentTasksAddDialogTask;
    this.ivFragmentTasksAddDialogSubmit = ivFragmentTasksAddDialogSubmit;
  }

  @NonNull
  public static FragmentTasksAddDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTasksAddDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    return ViewDataBinding.<FragmentTasksAddDialogBinding>inflateInternal(inflater, R.layout.fragment_tasks_add_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentTasksAddDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentTasksAddDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Passes a null parent and attachToRoot false, so the root view comes back unattached and
    // without any parent layout parameters.
    return ViewDataBinding.<FragmentTasksAddDialogBinding>inflateInternal(inflater, R.layout.fragment_tasks_add_dialog, null, false, component);
  }

  public static FragmentTasksAddDialogBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentTasksAddDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the base class which binding to build. The result is then cast to this
    // type.
    return (FragmentTasksAddDialogBinding)bind(component, view, R.layout.fragment_tasks_add_dialog);
  }
}
