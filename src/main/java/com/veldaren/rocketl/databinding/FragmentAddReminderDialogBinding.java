/*
 * Typed holder for the fragment_add_reminder_dialog layout, exposing four EditTexts, seven
 * TextViews and a CardView so the dialog code can read and fill them. Static inflate overloads
 * create a new view tree and bind wraps one already inflated. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() to their deprecated twins, which call ViewDataBinding with
 * this layout's resource id. A subclass fills the twelve fields through the protected constructor.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public abstract class FragmentAddReminderDialogBinding extends ViewDataBinding {
  @NonNull
  public final EditText etFragmentAddReminderName;

  @NonNull
  public final EditText etFragmentAddReminderTime;

  @NonNull
  public final EditText etFragmentAddReminderStartDate;

  @NonNull
  public final EditText etFragmentAddReminderEndDate;

  /**
   * The seven TextViews from here to fragmentAddReminderSa are declared in the same order the
   * constructor expects them.
   */
  @NonNull
  public final TextView fragmentAddReminderSu;

  @NonNull
  public final TextView fragmentAddReminderMo;

  @NonNull
  public final TextView fragmentAddReminderTu;

  @NonNull
  public final TextView fragmentAddReminderWe;

  @NonNull
  public final TextView fragmentAddReminderTh;

  @NonNull
  public final TextView fragmentAddReminderFr;

  @NonNull
  public final TextView fragmentAddReminderSa;

  @NonNull
  public final CardView cvFragmentAddReminder;

  /**
   * Every view is passed by position; the four EditText and seven TextView parameters each share a
   * type, so a subclass that swaps two of them still compiles but fills the wrong field.
   */
  protected FragmentAddReminderDialogBinding(Object _bindingComponent, View _root, int _localFieldCount,
      EditText etFragmentAddReminderName,
      EditText etFragmentAddReminderTime,
      EditText etFragmentAddReminderStartDate,
      EditText etFragmentAddReminderEndDate,
      TextView fragmentAddReminderSu,
      TextView fragmentAddReminderMo,
      TextView fragmentAddReminderTu,
      TextView fragmentAddReminderWe,
      TextView fragmentAddReminderTh,
      TextView fragmentAddReminderFr,
      TextView fragmentAddReminderSa,
      CardView cvFragmentAddReminder) {
    // Base state comes first; the fields below are final and assigned exactly once here.
    super(_bindingComponent, _root, _localFieldCount);
    this.etFragmentAddReminderName = etFragmentAddReminderName;
    this.etFragmentAddReminderTime = etFragmentAddReminderTime;
    this.etFragmentAddReminderStartDate = etFragmentAddReminderStartDate;
    this.etFragmentAddReminderEndDate = etFragmentAddReminderEndDate;
    this.fragmentAddReminderSu = fragmentAddReminderSu;
    this.fragmentAddReminderMo = fragmentAddReminderMo;
    this.fragmentAddReminderTu = fragmentAddReminderTu;
    this.fragmentAddReminderWe = fragmentAddReminderWe;
    this.fragmentAddReminderTh = fragmentAddReminderTh;
    this.fragmentAddReminderFr = fragmentAddReminderFr;
    this.fragmentAddReminderSa = fragmentAddReminderSa;
    this.cvFragmentAddReminder = cvFragmentAddReminder;
  }

  @NonNull
  public static FragmentAddReminderDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddReminderDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the inflated dialog view to root; false only takes layout params from
    // it.
    return ViewDataBinding.<FragmentAddReminderDialogBinding>inflateInternal(inflater, R.layout.fragment_add_reminder_dialog, root, attachToRoot, component);
  }

  @NonNull
  public static FragmentAddReminderDialogBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static FragmentAddReminderDialogBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // With no parent, the root view's layout params are not resolved against one.
    return ViewDataBinding.<FragmentAddReminderDialogBinding>inflateInternal(inflater, R.layout.fragment_add_reminder_dialog, null, false, component);
  }

  public static FragmentAddReminderDialogBinding bind(@NonNull View view) {
    // The default component is null unless one has been registered with DataBindingUtil.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FragmentAddReminderDialogBinding bind(@NonNull View view, @Nullable Object component) {
    // The view must be this layout's root for the cast to hold.
    return (FragmentAddReminderDialogBinding)bind(component, view, R.layout.fragment_add_reminder_dialog);
  }
}
