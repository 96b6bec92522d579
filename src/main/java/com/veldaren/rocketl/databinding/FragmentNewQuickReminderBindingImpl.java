/*
 * Locates the seven views that have ids in fragment_new_quick_reminder and hands them to
 * FragmentNewQuickReminderBinding. mapBindings fills an 8-slot array from sViewsWithIds, with slot
 * 0 holding the root, which here is a LinearLayout rather than a ConstraintLayout. No variables
 * are bound, so invalidateAll, hasPendingBindings and executeBindings only set, test and clear
 * mDirtyFlags, each under a lock on the instance.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentNewQuickReminderBindingImpl extends FragmentNewQuickReminderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Null, so no included layouts get bindings of their own.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots start at 1 because slot 0 is the root, which has no id entry.
        sViewsWithIds.put(R.id.til_fragment_add_reminder, 1);
        sViewsWithIds.put(R.id.et_fragment_add_reminder, 2);
        sViewsWithIds.put(R.id.til_fragment_add_date, 3);
        sViewsWithIds.put(R.id.et_fragment_add_date_reminder, 4);
        sViewsWithIds.put(R.id.til_fragment_add_time, 5);
        sViewsWithIds.put(R.id.et_fragment_add_time_reminder, 6);
        sViewsWithIds.put(R.id.cv_fragment_add_quick_reminder, 7);
    }

    /**
     * Typed LinearLayout. If the root element's type changes without this field and its cast
     * changing too, construction fails with a ClassCastException.
     */
    private final LinearLayout mboundView0;
    private long mDirtyFlags = -1;

    public FragmentNewQuickReminderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the highest slot, 7, plus one. mapBindings needs that size to store slot 7.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentNewQuickReminderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The card is the first view argument but reads slot 7, and etFragmentAddReminder reads
        // slot 2. Each cast must stay paired with its slot.
        super(bindingComponent, root, 0
                , (androidx.cardview.widget.CardView) bindings[7]
                , (com.google.android.material.textfield.TextInputEditText) bindings[4]
                , (com.google.android.material.textfield.TextInputEditText) bindings[2]
                , (com.google.android.material.textfield.TextInputEditText) bindings[6]
                , (com.google.android.material.textfield.TextInputLayout) bindings[3]
                , (com.google.android.material.textfield.TextInputLayout) bindings[1]
                , (com.google.android.material.textfield.TextInputLayout) bindings[5]
                );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's layout tag before setRootTag records this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True until a pass has run after construction or after the latest invalidateAll.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Ignores both arguments and returns true, since there are no variables to store.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returns false because nothing is observed, so no field change ever schedules a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resets the flag to 0 so hasPendingBindings turns false; no view is touched.
            mDirtyFlags = 0;
        }
    }
}
