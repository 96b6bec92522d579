/*
 * Binds a constraint-layout screen containing animations, an image, a guideline, a shimmer frame,
 * two text views and two buttons, with view references only. The public constructor maps eleven
 * views by id into an array. The private one passes ten of them to the parent in its parameter
 * order, keeps the root itself, and then invalidates so that a first rebind is scheduled.
 * executeBindings just clears the dirty flag.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.zaldario.email.R;

public class FragmentFunctionDefaultBindingImpl extends FragmentFunctionDefaultBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Ten ids take slots 1 to 10 and the root takes slot 0, giving the array size 11 that is
     * passed to mapBindings.
     */
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.lav_function_default, 1);
        sViewsWithIds.put(R.id.lav_function_default_above_29, 2);
        sViewsWithIds.put(R.id.iv_function_default, 3);
        sViewsWithIds.put(R.id.horizontal_guideline, 4);
        sViewsWithIds.put(R.id.ll_function_default, 5);
        sViewsWithIds.put(R.id.tv_function_default_title, 6);
        sViewsWithIds.put(R.id.tv_function_default_subtitle, 7);
        sViewsWithIds.put(R.id.sl_function_default, 8);
        sViewsWithIds.put(R.id.b_function_default_default, 9);
        sViewsWithIds.put(R.id.b_function_default_cancel, 10);
    }
    // views
    private final ConstraintLayout mboundView0;

    public FragmentFunctionDefaultBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds));
    }
    private FragmentFunctionDefaultBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each slot is cast to the view type the parent expects; a mismatch with the inflated
        // layout throws ClassCastException here.
        super(bindingComponent, root, 0
            , (Button) bindings[10]
            , (Button) bindings[9]
            , (Guideline) bindings[4]
            , (ImageView) bindings[3]
            , (LottieAnimationView) bindings[1]
            , (LottieAnimationView) bindings[2]
            , (LinearLayout) bindings[5]
            , (ShimmerFrameLayout) bindings[8]
            , (TextView) bindings[7]
            , (TextView) bindings[6]
            );
        this.mboundView0 = (ConstraintLayout) bindings[0];
        // The root is not passed to the parent, so it is held here, and clearing its tag removes
        // the layout marker used to locate it during mapping.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Worked order: the field starts at all ones, this sets it to 1, and
                // hasPendingBindings then returns true until executeBindings resets it to 0.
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
    public boolean setVariable(int variableId, Object variable)  {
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
