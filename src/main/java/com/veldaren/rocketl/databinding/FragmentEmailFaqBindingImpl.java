/*
 * Concrete FAQ binding that looks up the seven exposed views by id once and hands them to
 * FragmentEmailFaqBinding, keeping the root CoordinatorLayout in its own private field.
 * sViewsWithIds gives each id a slot from 1 to 7, mapBindings fills an 8-slot array, and the
 * private constructor casts the slots back in parameter order. With no variables or observable
 * fields, the rebind methods only set and clear a pending flag.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentEmailFaqBindingImpl extends FragmentEmailFaqBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is the root. Every other slot is fixed here; for example, rv_faq_detail maps to
        // 7, so bindings[7] becomes rvFaqDetail.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.apbar_reminder_detail, 1);
        sViewsWithIds.put(R.id.ctb_reminder_detail, 2);
        sViewsWithIds.put(R.id.cl_reminder_detail_tb_wrapper, 3);
        sViewsWithIds.put(R.id.iv_back_btn, 4);
        sViewsWithIds.put(R.id.tv_faq, 5);
        sViewsWithIds.put(R.id.ic_faq, 6);
        sViewsWithIds.put(R.id.rv_faq_detail, 7);
    }
    /**
     * Slot 0 is cast to CoordinatorLayout, so the layout's top element must be that type or
     * construction fails.
     */
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public FragmentEmailFaqBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 is the highest slot, 7, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }
    private FragmentEmailFaqBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[4]
            , (androidx.recyclerview.widget.RecyclerView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the lookup tag on the root before setRootTag attaches this binding to it.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Queues a first pass, which only clears the pending flag.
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
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Every variable id is accepted and ignored, because the layout declares none.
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
            // Only clears the pending flag, since there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
