/*
 * Holds direct references to the twelve identified views of the add-reminder dialog layout and
 * runs an empty binding cycle, because the class keeps no variables or observed fields. The public
 * constructor has mapBindings fill a 13-slot array, slot 0 for the root LinearLayout and slots 1
 * to 12 taken from sViewsWithIds. The private constructor then hands those slots to the superclass
 * in slot order. invalidateAll, hasPendingBindings and executeBindings share mDirtyFlags under
 * this object's lock: invalidateAll sets it to 1, it reads as pending while nonzero, and
 * executeBindings clears it to 0.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentAddReminderDialogBindingImpl extends FragmentAddReminderDialogBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view resource id to its slot in the bindings array; slot 0 is kept for the
        // root, so the first id takes slot 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.et_fragment_add_reminder_name, 1);
        sViewsWithIds.put(R.id.et_fragment_add_reminder_time, 2);
        sViewsWithIds.put(R.id.et_fragment_add_reminder_start_date, 3);
        sViewsWithIds.put(R.id.et_fragment_add_reminder_end_date, 4);
        sViewsWithIds.put(R.id.fragment_add_reminder_su, 5);
        sViewsWithIds.put(R.id.fragment_add_reminder_mo, 6);
        sViewsWithIds.put(R.id.fragment_add_reminder_tu, 7);
        sViewsWithIds.put(R.id.fragment_add_reminder_we, 8);
        sViewsWithIds.put(R.id.fragment_add_reminder_th, 9);
        sViewsWithIds.put(R.id.fragment_add_reminder_fr, 10);
        sViewsWithIds.put(R.id.fragment_add_reminder_sa, 11);
        sViewsWithIds.put(R.id.cv_fragment_add_reminder, 12);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Starting at -1 sets every bit, so hasPendingBindings reports true even before the first
     * invalidateAll.
     */
    private long mDirtyFlags = -1;

    public FragmentAddReminderDialogBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the slot count: twelve mapped ids plus the root in slot 0, so it must stay one
        // above the highest index in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private FragmentAddReminderDialogBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[1]
            , (android.widget.EditText) bindings[2]
            , (android.widget.EditText) bindings[3]
            , (android.widget.EditText) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[11]
            , (androidx.cardview.widget.CardView) bindings[12]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag, which mapping used to find slot 0, is cleared before setRootTag records
        // this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variable is stored, yet true is returned for any id and the value is dropped.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only clears the pending flag; with no expressions to evaluate, the views keep
            // whatever the layout or calling code gave them.
            mDirtyFlags = 0;
        }
    }
}
