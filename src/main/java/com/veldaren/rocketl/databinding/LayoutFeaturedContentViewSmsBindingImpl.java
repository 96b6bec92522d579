/*
 * Wraps the featured-content card layout so that its nine views can be reached as typed fields,
 * but it binds no data to them. The static id table gives each named view a slot. The constructor
 * asks mapBindings to fill those slots from the view tree, passes the slots to the parent
 * constructor and marks the binding dirty. executeBindings then only clears that flag.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class LayoutFeaturedContentViewSmsBindingImpl extends LayoutFeaturedContentViewSmsBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps view ids to slot indexes in the bindings array. Slot 0 is kept for the root, which
        // is why the table starts at 1.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.progressBar, 1);
        sViewsWithIds.put(R.id.mainContentGroup, 2);
        sViewsWithIds.put(R.id.imageViewUrlContainer, 3);
        sViewsWithIds.put(R.id.imageViewUrl, 4);
        sViewsWithIds.put(R.id.adOverlay, 5);
        sViewsWithIds.put(R.id.textViewHeadline, 6);
        sViewsWithIds.put(R.id.textViewBody, 7);
        sViewsWithIds.put(R.id.seeItBtn, 8);
    }

    /**
     * Any nonzero value means a rebind is pending. It starts at -1, invalidateAll sets it to 1 and
     * executeBindings sets it to 0.
     */
    private long mDirtyFlags = -1;

    public LayoutFeaturedContentViewSmsBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array needs nine slots: slot 0 for the root and slots 1 to 8 from the id table. The
        // count must stay one above the highest index in the table.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private LayoutFeaturedContentViewSmsBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 0 is the root card and is cast to CardView. Each other slot is cast to the type of
        // the view with that id, for example slot 1 (progressBar) to ProgressBar.
        super(bindingComponent, root, 0
            , (androidx.cardview.widget.CardView) bindings[0]
            , (android.widget.ProgressBar) bindings[1]
            , (androidx.constraintlayout.widget.Group) bindings[2]
            , (com.facebook.shimmer.ShimmerFrameLayout) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.Button) bindings[8]
            );
        this.rootCard.setTag(null);
        setRootTag(root);
        // Sets the flag to 1, so hasPendingBindings reports true until the first executeBindings
        // runs.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // The flag is read and written only under this binding's monitor, so these three methods
        // see one value from any thread.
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
        // The layout declares no variables, so any id is accepted, the value is dropped and the
        // result is true.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so there are no observed fields and no change ever asks for
        // a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There is nothing to bind, so clearing the flag is the whole pass.
            mDirtyFlags = 0;
        }
    }
}
