/*
 * Fills the five view references of the right-swipe screen from a 5-slot array, handing the root
 * ConstraintLayout in slot 0 to the superclass with the other views instead of keeping a separate
 * root field. The binding cycle has no variables or observed fields: invalidateAll sets
 * mDirtyFlags to 1 and executeBindings clears it, both under this object's lock.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentFunctionRightSwipeBindingImpl extends FragmentFunctionRightSwipeBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots follow view ids; the superclass reads them in a different order, so the
        // constructor below picks each slot by position.
        sViewsWithIds.put(R.id.tv_function_right_swipe_title, 1);
        sViewsWithIds.put(R.id.tv_function_swipe_right_description, 2);
        sViewsWithIds.put(R.id.swipe_right_hand_lottie, 3);
        sViewsWithIds.put(R.id.iv_function_swipe_right, 4);
    }

    /**
     * Every bit set, so a new binding reports pending work.
     */
    private long mDirtyFlags = -1;

    public FragmentFunctionRightSwipeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 slots: four mapped ids plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentFunctionRightSwipeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow superclass parameter order: slot 0 first, then slot 4, slot 3, slot 1
        // and slot 2.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[4]
            , (com.airbnb.lottie.LottieAnimationView) bindings[3]
            , (android.widget.TextView) bindings[1]
            , (android.widget.TextView) bindings[2]
            );
        // clFunctionRightSwipe is the inherited field given slot 0; clearing its tag drops the
        // marker that mapping used to find the root.
        this.clFunctionRightSwipe.setTag(null);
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
        // Returns true for any id while storing nothing.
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
