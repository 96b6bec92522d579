/*
 * Connects the start-fresh layout's views to the typed fields of FragmentStartFreshBinding. The
 * public constructor walks the inflated view tree once through mapBindings and fills a ten-slot
 * array using the id table. The private constructor then casts each slot into its field. No layout
 * variables or observed fields exist, so the rebind cycle only moves mDirtyFlags between 1 after
 * invalidateAll and 0 after executeBindings, and no view is ever written to. The flag is always
 * read and written under the object's lock.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentStartFreshBindingImpl extends FragmentStartFreshBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. Slot 0 is kept for the root, so the
        // nine ids fill slots 1 to 9.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_start_fresh_title_left, 1);
        sViewsWithIds.put(R.id.tv_start_fresh_title, 2);
        sViewsWithIds.put(R.id.iv_start_fresh_title_right, 3);
        sViewsWithIds.put(R.id.tv_start_fresh_desc, 4);
        sViewsWithIds.put(R.id.cv_start_fresh, 5);
        sViewsWithIds.put(R.id.tv_start_fresh_sku, 6);
        sViewsWithIds.put(R.id.cl_start_fresh_post_purchase, 7);
        sViewsWithIds.put(R.id.tv_start_fresh_date, 8);
        sViewsWithIds.put(R.id.sw_start_fresh_enabled, 9);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * Starts at -1, with every bit set, so the binding counts as pending even before the
     * constructor's invalidateAll narrows it to 1.
     */
    private long mDirtyFlags = -1;

    public FragmentStartFreshBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Size 10 is the root slot plus nine id slots. For example, tv_start_fresh_title lands in
        // bindings[2] and becomes the second view argument of the super call below.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds));
    }

    private FragmentStartFreshBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (androidx.appcompat.widget.SwitchCompat) bindings[9]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The root's tag is cleared before setRootTag stores this binding on it, so a later lookup
        // of the root's binding returns this instance.
        this.mboundView0.setTag(null);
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
