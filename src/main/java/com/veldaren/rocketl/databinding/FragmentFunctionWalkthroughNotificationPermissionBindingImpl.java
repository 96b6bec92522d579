/*
 * Connects an already inflated layout to its binding object. A static table maps fifteen view ids
 * to slots in an array that mapBindings fills by walking the view tree, and the constructor casts
 * each slot into the superclass constructor's matching parameter. No variables or observable
 * fields are declared, so the dirty flag only records whether the empty bind pass has run:
 * invalidateAll sets it, hasPendingBindings reads it, and executeBindings clears it.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentFunctionWalkthroughNotificationPermissionBindingImpl extends FragmentFunctionWalkthroughNotificationPermissionBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Slot 0 is absent because mapBindings puts the root view there. Every other number here
        // must equal the index the constructor casts back.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.horizontal_guideline, 1);
        sViewsWithIds.put(R.id.horizontal_guideline2, 2);
        sViewsWithIds.put(R.id.horizontal_guideline3, 3);
        sViewsWithIds.put(R.id.horizontal_guideline8, 4);
        sViewsWithIds.put(R.id.horizontal_guideline9, 5);
        sViewsWithIds.put(R.id.vertical_guideline5, 6);
        sViewsWithIds.put(R.id.lav_function_notification_prompt, 7);
        sViewsWithIds.put(R.id.cl_combine_bottom, 8);
        sViewsWithIds.put(R.id.tv_welcome, 9);
        sViewsWithIds.put(R.id.tv_notification_title, 10);
        sViewsWithIds.put(R.id.iv_progression_indicator, 11);
        sViewsWithIds.put(R.id.b_function_notification_continue, 12);
        sViewsWithIds.put(R.id.ll_default_skip, 13);
        sViewsWithIds.put(R.id.tv_default_skip, 14);
        sViewsWithIds.put(R.id.iv_skip_carot, 15);
    }

    /**
     * Starts at -1, with every bit set, so the binding counts as dirty before the constructor's
     * invalidateAll narrows it to the single bit 0x1.
     */
    private long mDirtyFlags = -1;

    public FragmentFunctionWalkthroughNotificationPermissionBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array needs 16 slots: the root in slot 0 plus the fifteen mapped ids in slots 1 to
        // 15.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    private FragmentFunctionWalkthroughNotificationPermissionBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[12]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[8]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[2]
            , (androidx.constraintlayout.widget.Guideline) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[4]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[15]
            , (com.airbnb.lottie.LottieAnimationView) bindings[7]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[9]
            , (androidx.constraintlayout.widget.Guideline) bindings[6]
            );
        // The root ConstraintLayout is bindings[0] and is passed up as clFunctionNotification, so
        // its tag is cleared through that field rather than through a separate root field.
        this.clFunctionNotification.setTag(null);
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
        // Nothing is stored, because no field here holds a variable. It reports true for every id
        // and value.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // With no expressions to evaluate, clearing the flags under the lock is the whole bind
        // pass. After it, hasPendingBindings returns false until invalidateAll runs again.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
