/*
 * Finds the intro layout's views by id, passes them to the abstract parent's constructor, and
 * tracks whether a rebind is pending. During construction mapBindings walks the root using the
 * id-to-slot table, and each slot is cast to its view type. invalidateAll then marks the binding
 * dirty and requests a rebind. executeBindings only clears the dirty flag, because no variables or
 * observable fields are bound. That flag is the one piece of state shared by invalidateAll,
 * hasPendingBindings and executeBindings, all under this object's lock.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentFunctionIntroDefaultBindingImpl extends FragmentFunctionIntroDefaultBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array, starting at 1 because slot 0 holds
        // the root. The numbers must match the casts in the private constructor: tv_welcome lands
        // in slot 10 and is read back as the tvWelcome TextView.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.horizontal_guideline2, 1);
        sViewsWithIds.put(R.id.ll_default_skip, 2);
        sViewsWithIds.put(R.id.tv_default_skip, 3);
        sViewsWithIds.put(R.id.iv_skip_carot, 4);
        sViewsWithIds.put(R.id.lav_function_default_above_29, 5);
        sViewsWithIds.put(R.id.lav_function_default_below_29, 6);
        sViewsWithIds.put(R.id.horizontal_guideline3, 7);
        sViewsWithIds.put(R.id.horizontal_guideline, 8);
        sViewsWithIds.put(R.id.cl_combine_bottom, 9);
        sViewsWithIds.put(R.id.tv_welcome, 10);
        sViewsWithIds.put(R.id.tv_intro_title, 11);
        sViewsWithIds.put(R.id.iv_progression_indicator, 12);
        sViewsWithIds.put(R.id.horizontal_guideline9, 13);
        sViewsWithIds.put(R.id.b_function_intro, 14);
        sViewsWithIds.put(R.id.horizontal_guideline8, 15);
        sViewsWithIds.put(R.id.tv_function_intro_policy, 16);
        sViewsWithIds.put(R.id.ll_wv_container, 17);
        sViewsWithIds.put(R.id.iv_wv_close, 18);
        sViewsWithIds.put(R.id.pb_wv, 19);
    }

    public FragmentFunctionIntroDefaultBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 20 is the root plus the 19 ids in the table, so it must be at least
        // the highest slot, 19, plus one.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds));
    }
    private FragmentFunctionIntroDefaultBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Passing 0 local fields matches onFieldChange, which never reports a change. bindings[0]
        // is the root ConstraintLayout, which becomes clFunctionIntro.
        super(bindingComponent, root, 0
            , (android.widget.Button) bindings[14]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (androidx.constraintlayout.widget.Guideline) bindings[8]
            , (androidx.constraintlayout.widget.Guideline) bindings[1]
            , (androidx.constraintlayout.widget.Guideline) bindings[7]
            , (androidx.constraintlayout.widget.Guideline) bindings[15]
            , (androidx.constraintlayout.widget.Guideline) bindings[13]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[18]
            , (com.airbnb.lottie.LottieAnimationView) bindings[5]
            , (com.airbnb.lottie.LottieAnimationView) bindings[6]
            , (androidx.appcompat.widget.LinearLayoutCompat) bindings[2]
            , (android.widget.LinearLayout) bindings[17]
            , (android.widget.ProgressBar) bindings[19]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[10]
            );
        // Clears the root view's tag, and setRootTag then attaches this binding to the root view.
        this.clFunctionIntro.setTag(null);
        setRootTag(root);
        // This runs after the mDirtyFlags field initializer, so invalidateAll overwrites the
        // all-ones starting value with 0x1.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // The lock covers only the flag write, and the rebind request is made after the lock is
        // released.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any nonzero value counts as pending, including 0x1 and the all-ones starting value.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every variable id as set, although nothing is stored.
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
            // There are no expressions to evaluate, so the whole rebind is resetting the flag.
            // hasPendingBindings then returns false until invalidateAll runs again.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
