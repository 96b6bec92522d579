/*
 * Builds the account dialog binding by having mapBindings fill a 9-slot array, the root
 * LinearLayout in slot 0 and eight views in slots 1 to 8, then passing slots 1 to 8 to the
 * superclass in order. The layout keeps no variables or observed fields, so the binding cycle only
 * moves mDirtyFlags between 1 and 0 under this object's lock.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentDialogAccountBindingImpl extends FragmentDialogAccountBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Indexes follow the superclass constructor order, so cl_account_select_account in slot 1
        // becomes the first view argument.
        sViewsWithIds.put(R.id.cl_account_select_account, 1);
        sViewsWithIds.put(R.id.ll_account_account_container, 2);
        sViewsWithIds.put(R.id.v_account_divider, 3);
        sViewsWithIds.put(R.id.ll_account_add_account, 4);
        sViewsWithIds.put(R.id.cl_account_select_provider, 5);
        sViewsWithIds.put(R.id.ll_account_add_gmail, 6);
        sViewsWithIds.put(R.id.ll_account_add_outlook, 7);
        sViewsWithIds.put(R.id.ll_account_add_yahoo, 8);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Every bit set at construction, so a new binding reads as pending.
     */
    private long mDirtyFlags = -1;

    public FragmentDialogAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 slots: the eight mapped ids plus slot 0 for the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentDialogAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[2]
            , (android.view.View) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.LinearLayout) bindings[8]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag, used to place it in slot 0, is cleared before setRootTag records this
        // binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings, which clears the flag set just above.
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
        // Returns true for any id even though no variable exists to store the value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
