/*
 * Finds the eight views that have ids in fragment_multi_keyword_wt and passes them to
 * FragmentMultiKeywordWtBinding. mapBindings uses sViewsWithIds to fill a 9-slot array, with slot
 * 0 for the root ConstraintLayout, and the private constructor casts each slot into the parent's
 * parameters. With no variables or observable fields, rebinding only sets and clears mDirtyFlags
 * under a lock on the instance.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentMultiKeywordWtBindingImpl extends FragmentMultiKeywordWtBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        // Null, so no included layouts are bound separately.
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots run from 1 to 8; slot 0 is the root, which has no entry.
        sViewsWithIds.put(R.id.tag_title, 1);
        sViewsWithIds.put(R.id.cl_continue_layout, 2);
        sViewsWithIds.put(R.id.iv_email, 3);
        sViewsWithIds.put(R.id.tv_continue_line1, 4);
        sViewsWithIds.put(R.id.tv_continue_line2, 5);
        sViewsWithIds.put(R.id.iv_continue, 6);
        sViewsWithIds.put(R.id.guideline_continue1, 7);
        sViewsWithIds.put(R.id.recyclerview, 8);
    }

    private final ConstraintLayout mboundView0;
    /**
     * Starts non-zero so hasPendingBindings reports pending before the first pass runs.
     */
    private long mDirtyFlags = -1;

    public FragmentMultiKeywordWtBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 9 is one more than the highest slot, 8. Both must change together if an id is added.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentMultiKeywordWtBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the parent's order, not slot order: clContinueLayout comes first but
        // reads slot 2, and tagTitle reads slot 1.
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
                , (androidx.constraintlayout.widget.Guideline) bindings[7]
                , (android.widget.ImageView) bindings[6]
                , (android.widget.ImageView) bindings[3]
                , (androidx.recyclerview.widget.RecyclerView) bindings[8]
                , (android.widget.TextView) bindings[1]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[5]
                );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root's mapping tag so that setRootTag can store this binding on it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and schedules the first pass, so hasPendingBindings is true until
        // that pass runs.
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
            // The flag is read under the same lock that invalidateAll and executeBindings use to
            // write it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Takes any id and returns true without storing anything.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable fields exist, so no change ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clears the flag only; no view is changed.
            mDirtyFlags = 0;
        }
    }
}
