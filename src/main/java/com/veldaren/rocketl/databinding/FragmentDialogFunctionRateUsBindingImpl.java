/*
 * Concrete binding for the rate-us dialog layout that finds each view by id once, at construction,
 * and passes it to FragmentDialogFunctionRateUsBinding. The static sViewsWithIds table maps each
 * view id to a slot in the array that mapBindings fills, and the private constructor reads the
 * slots back in parameter order. The layout declares no variables or observable fields. The
 * dirty-flag methods therefore only track whether a rebind pass is pending, and executeBindings
 * has nothing to copy into the views.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentDialogFunctionRateUsBindingImpl extends FragmentDialogFunctionRateUsBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // No included layouts, so mapBindings receives null for includes.
        sIncludes = null;
        // Slot numbers run from 1 to 21 with no gaps, and slot 0 is left for the root view, which
        // is why mapBindings is asked for 22 slots. For example,
        // cl_fragment_dialog_rate_us_feedback maps to 10, so bindings[10] becomes
        // clFragmentDialogRateUsFeedback.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_fragment_dialog_rate_us_close, 1);
        sViewsWithIds.put(R.id.fl_fragment_dialog_rate_us_inner_wrapper, 2);
        sViewsWithIds.put(R.id.cl_fragment_dialog_rate_us, 3);
        sViewsWithIds.put(R.id.tv_fragment_dialog_rate_us_title, 4);
        sViewsWithIds.put(R.id.tv_fragment_dialog_rate_us_desc, 5);
        sViewsWithIds.put(R.id.cv_fragment_dialog_rate_us_negative, 6);
        sViewsWithIds.put(R.id.iv_fragment_dialog_rate_us_negative, 7);
        sViewsWithIds.put(R.id.cv_fragment_dialog_rate_us_positive, 8);
        sViewsWithIds.put(R.id.iv_fragment_dialog_rate_us_positive, 9);
        sViewsWithIds.put(R.id.cl_fragment_dialog_rate_us_feedback, 10);
        sViewsWithIds.put(R.id.tv_fragment_dialog_rate_us_feedback_title, 11);
        sViewsWithIds.put(R.id.tv_fragment_dialog_rate_us_feedback_desc, 12);
        sViewsWithIds.put(R.id.et_fragment_dialog_rate_us_feedback, 13);
        sViewsWithIds.put(R.id.cv_fragment_dialog_rate_us_feedback_send, 14);
        sViewsWithIds.put(R.id.cl_fragment_dialog_rate_us_rate, 15);
        sViewsWithIds.put(R.id.cv_fragment_dialog_rate_us_rate_positive, 16);
        sViewsWithIds.put(R.id.iv_fragment_dialog_rate_us_rate_positive, 17);
        sViewsWithIds.put(R.id.ll_fragment_dialog_rate_us_rate_wrapper, 18);
        sViewsWithIds.put(R.id.tv_fragment_dialog_rate_us_rate_title, 19);
        sViewsWithIds.put(R.id.tv_fragment_dialog_rate_us_rate_desc, 20);
        sViewsWithIds.put(R.id.cv_fragment_dialog_rate_us_rate, 21);
    }

    public FragmentDialogFunctionRateUsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // A view added to the table needs this count raised to at least its slot plus one, or the
        // array is too short to hold it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private FragmentDialogFunctionRateUsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the type the parent constructor expects, so a view whose class
        // differs from its cast fails here with a ClassCastException. The 0 means no observable
        // fields are registered.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.constraintlayout.motion.widget.MotionLayout) bindings[15]
            , (androidx.cardview.widget.CardView) bindings[14]
            , (androidx.cardview.widget.CardView) bindings[6]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (androidx.cardview.widget.CardView) bindings[21]
            , (androidx.cardview.widget.CardView) bindings[16]
            , (android.widget.EditText) bindings[13]
            , (android.widget.FrameLayout) bindings[2]
            , (android.widget.FrameLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.LinearLayout) bindings[18]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[4]
            );
        // Clears the root's tag, which was only needed to locate the root during mapping;
        // setRootTag then stores this binding on the root so it can be found from the view later.
        this.flFragmentDialogRateUsRoot.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and requests a rebind so that a first pass runs; with no
        // variables, that pass only clears the flag.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x1 is the only flag bit used and covers the whole layout, since there are no
                // variables to give separate bits.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Stays true from invalidateAll until executeBindings resets the flags to zero.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // The layout has no variables, so every id is accepted and ignored, and the method reports
        // true.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of 0 no observable is registered, so no change arrives here
        // that calls for a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flags, because no view property depends on a variable.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
