/*
 * Binds the quick-shortcut overlay's views to its abstract parent and holds no data of its own.
 * The constructor maps the tree into five slots, passing the LinearLayout root from slot 0 as the
 * first view. It then marks the binding dirty, and executeBindings only clears that mark.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class LayoutQuickShortcutOverlayBindingImpl extends LayoutQuickShortcutOverlayBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slots 1 to 4 follow the parent constructor's order. The root takes slot 0 without a
        // table entry.
        sViewsWithIds.put(R.id.shortcut_overlay_tab, 1);
        sViewsWithIds.put(R.id.shortcut_overlay_tab_icon, 2);
        sViewsWithIds.put(R.id.shortcut_overlay_container, 3);
        sViewsWithIds.put(R.id.shortcut_overlay_recycler_view, 4);
    }

    /**
     * Nonzero means a rebind is pending. It is set to 1 by invalidateAll and to 0 by
     * executeBindings.
     */
    private long mDirtyFlags = -1;

    public LayoutQuickShortcutOverlayBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Five slots: the root plus four table entries. The count must be one above the highest
        // index, which is 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private LayoutQuickShortcutOverlayBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Unlike roots that are kept privately, slot 0 here becomes the public shortcutRoot field.
        super(bindingComponent, root, 0
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.FrameLayout) bindings[1]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.FrameLayout) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            );
        this.shortcutRoot.setTag(null);
        setRootTag(root);
        // Starts dirty so the first pass runs once after construction.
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
            // True from invalidateAll until executeBindings. There are no included layouts to
            // check.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables exist, so every id is accepted and the value is dropped.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Nothing to bind, so the pass only marks the binding clean.
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
