/*
 * Finds the control layout's six views by id and passes them to the parent constructor.
 * mapBindings fills a six-slot array from the id table, with the root ConstraintLayout in slot 0.
 * The constructor casts each slot, attaches this binding to the root and marks it dirty. The dirty
 * flag is the only mutable state: invalidateAll sets it, hasPendingBindings reads it and
 * executeBindings clears it, all under this object's lock.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentFunctionIntroDefaultControlBindingImpl extends FragmentFunctionIntroDefaultControlBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slots 1 to 5 are fixed here and read back by index in the private constructor. For
        // example, vp_function_intro in slot 1 becomes vpFunctionIntro.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.vp_function_intro, 1);
        sViewsWithIds.put(R.id.sfl_function_intro, 2);
        sViewsWithIds.put(R.id.b_function_intro, 3);
        sViewsWithIds.put(R.id.tl_function_intro, 4);
        sViewsWithIds.put(R.id.tv_function_intro_policy, 5);
    }

    public FragmentFunctionIntroDefaultControlBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count of 6 covers the root in slot 0 plus the five ids in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentFunctionIntroDefaultControlBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[2]
            , (com.google.android.material.tabs.TabLayout) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (androidx.viewpager2.widget.ViewPager2) bindings[1]
            );
        this.clFunctionIntro.setTag(null);
        setRootTag(root);
        // Sets the flag to 0x1 and requests a rebind, so hasPendingBindings returns true until
        // executeBindings clears it.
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
        boolean variableSet = true;
            return variableSet;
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
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
