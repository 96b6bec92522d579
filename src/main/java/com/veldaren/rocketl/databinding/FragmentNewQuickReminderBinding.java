/*
 * Gives typed access to the seven views that have ids in fragment_new_quick_reminder: one card,
 * three TextInputLayout fields and three TextInputEditText fields.
 * FragmentNewQuickReminderBindingImpl finds the views and calls the constructor, and callers get
 * instances through inflate.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.zaldario.email.R;

public abstract class FragmentNewQuickReminderBinding extends ViewDataBinding {
  @NonNull
  public final CardView cvFragmentAddQuickReminder;

  @NonNull
  public final TextInputEditText etFragmentAddDateReminder;

  @NonNull
  public final TextInputEditText etFragmentAddReminder;

  @NonNull
  public final TextInputEditText etFragmentAddTimeReminder;

  /**
   * The til… field names drop the Reminder suffix that their et… counterparts carry, for example
   * tilFragmentAddTime beside etFragmentAddTimeReminder.
   */
  @NonNull
  public final TextInputLayout tilFragmentAddDate;

  @NonNull
  public final TextInputLayout tilFragmentAddReminder;

  @NonNull
  public final TextInputLayout tilFragmentAddTime;

  /**
   * Views are passed in field-name order. The subclass reads slots in a different order, so
   * positions here must match its casts exactly.
   */
  protected FragmentNewQuickReminderBinding(Object _bindingComponent, View _root,
      int _localFieldCount, CardView cvFragmentAddQuickReminder,
      TextInputEditText etFragmentAddDateReminder, TextInputEditText etFragmentAddReminder,
      TextInputEditText etFragmentAddTimeReminder, TextInputLayout tilFragmentAddDate,
      TextInputLayout tilFragmentAddReminder, TextInputLayout tilFragmentAddTime) {
    super(_bindingComponent, _root, _localFieldCount);
    this.cvFragmentAddQuickReminder = cvFragmentAddQuickReminder;
    this.etFragmentAddDateReminder = etFragmentAddDateReminder;
    this.etFragmentAddReminder = etFragmentAddReminder;
    this.etFragmentAddTimeReminder = etFragmentAddTimeReminder;
    this.tilFragmentAddDate = tilFragmentAddDate;
    this.tilFragmentAddReminder = tilFragmentAddReminder;
    this.tilFragmentAddTime = tilFragmentAddTime;
  }

  @NonNull
  public static FragmentNewQuickReminderBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with the default DataBindingComponent, which is null unless one was set.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FragmentNewQuickReminderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attachment, so the caller places getRoot() in its own
    // hierarchy.
    return ViewDataBinding.<FragmentNewQuickReminderBinding>inflateInternal(inflater, R.layout.fragment_new_quick_reminder, null, false, component);
  }
}
