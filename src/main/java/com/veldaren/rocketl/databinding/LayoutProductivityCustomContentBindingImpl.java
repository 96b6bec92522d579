/*
 * Gives the productivity content layout's seven named views to its abstract parent and binds no
 * data to them. The constructor maps the tree into eight slots through the id table. It keeps the
 * root CoordinatorLayout from slot 0 privately, hands slots 1 to 7 to the parent and marks itself
 * dirty. Rebinding only clears the dirty flag.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class LayoutProductivityCustomContentBindingImpl extends LayoutProductivityCustomContentBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Indexes 1 to 7 run in the same order as the parent constructor's view parameters.
        sViewsWithIds.put(R.id.v_productivity_custom_statusbar_bg, 1);
        sViewsWithIds.put(R.id.vp_productivity_custom_content, 2);
        sViewsWithIds.put(R.id.v_productivity_custom_content_nav_bg_lower, 3);
        sViewsWithIds.put(R.id.v_productivity_custom_content_nav_bg_higher, 4);
        sViewsWithIds.put(R.id.bn_layout, 5);
        sViewsWithIds.put(R.id.bn_productivity_custom_content, 6);
        sViewsWithIds.put(R.id.b_compose, 7);
    }
    /**
     * The root view from slot 0. It is kept here because the parent constructor has no parameter
     * for it.
     */
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    /**
     * Nonzero means a rebind is pending. invalidateAll sets it to 1 and executeBindings sets it to
     * 0.
     */
    private long mDirtyFlags = -1;

    public LayoutProductivityCustomContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Eight slots: slot 0 for the root and seven from the table. The count must stay one above
        // the highest index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private LayoutProductivityCustomContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The local field count is 0 because nothing is observed. For example, slot 2
        // (vp_productivity_custom_content) becomes the ViewPager2 field.
        super(bindingComponent, root, 0
            , (android.view.View) bindings[1]
            , (androidx.viewpager2.widget.ViewPager2) bindings[2]
            , (android.view.View) bindings[3]
            , (android.view.View) bindings[4]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[5]
            , (com.google.android.material.bottomnavigation.BottomNavigationView) bindings[6]
            , (com.google.android.material.floatingactionbutton.FloatingActionButton) bindings[7]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        // Clears the root's tag after mapping.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Starts the binding dirty, so the first frame runs executeBindings once.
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
            // Stays true from invalidateAll until the next executeBindings.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so any id is accepted and the value is ignored.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields there is never a change to report.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The layout has no expressions, so the pass only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
}
