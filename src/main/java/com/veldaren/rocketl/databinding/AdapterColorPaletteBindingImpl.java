/*
 * Concrete holder for the color palette layout: mapBindings fills a three-slot array where slot 0
 * is the root ConstraintLayout and slots 1 and 2 are the ImageViews mapped by id, and the private
 * constructor casts each slot into the parent's fields. The root is the public clColorPalette
 * field itself, so no separate root field is kept. No variables or observed fields exist; a dirty
 * flag marks a pending rebind that has nothing to apply.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class AdapterColorPaletteBindingImpl extends AdapterColorPaletteBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.iv_color_palette_primary, 1);
        // Slot numbers must match the casts in the private constructor: 1 is the primary view, 2
        // the accent view.
        sViewsWithIds.put(R.id.iv_color_palette_accent, 2);
    }

    private long mDirtyFlags = -1;

    public AdapterColorPaletteBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }

    private AdapterColorPaletteBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[2]
            );
        // Clears the tag mapBindings used to find the root before setRootTag records this binding
        // on it.
        this.clColorPalette.setTag(null);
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
