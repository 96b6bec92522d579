/*
 * Connects the fragment_yahoo_native views to FragmentYahooNativeBinding. mapBindings walks the
 * view tree into a six-slot array, and the private constructor casts slots 1 to 5 into the five
 * public fields. The ConstraintLayout root stays in slot 0. No variables or observed fields exist,
 * so a rebind changes no view. It only takes mDirtyFlags from 1, set by invalidateAll, back to 0
 * in executeBindings, both under the object's lock.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentYahooNativeBindingImpl extends FragmentYahooNativeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here decide the array index each view is read from. For example, bv_cta at
        // 4 becomes the Button argument.
        sViewsWithIds.put(R.id.cl_ad_container, 1);
        sViewsWithIds.put(R.id.tv_ad_title, 2);
        sViewsWithIds.put(R.id.tv_ad_description, 3);
        sViewsWithIds.put(R.id.bv_cta, 4);
        sViewsWithIds.put(R.id.cl_continue_layout, 5);
    }
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    private long mDirtyFlags = -1;

    public FragmentYahooNativeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Six slots: the root at index 0 plus the five ids mapped above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentYahooNativeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.Button) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Called last, so that every field is assigned before a rebind is requested.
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
