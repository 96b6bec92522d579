/*
 * Builds the fragment_personal_hub_inbox binding from an inflated view. mapBindings fills six
 * slots: the root FrameLayout in 0 and five id-mapped views in 1 to 5. The constructor hands slots
 * 1 to 5 to the superclass in order and keeps the root locally. With no variables or observable
 * fields, the dirty flag only tracks whether the empty bind pass queued by invalidateAll has run.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentPersonalHubInboxBindingImpl extends FragmentPersonalHubInboxBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.srf_personal_hub_inbox, 1);
        sViewsWithIds.put(R.id.erv_personal_hub_inbox, 2);
        sViewsWithIds.put(R.id.tv_personal_hub_inbox_no_emails, 3);
        sViewsWithIds.put(R.id.ll_personal_hub_inbox, 4);
        sViewsWithIds.put(R.id.cv_personal_hub_inbox_to_inbox, 5);
    }
    @NonNull
    private final android.widget.FrameLayout mboundView0;

    /**
     * -1 sets every bit. The constructor's invalidateAll narrows it to 0x1, and executeBindings
     * resets it to 0.
     */
    private long mDirtyFlags = -1;

    public FragmentPersonalHubInboxBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 6 is the root plus the five ids registered in sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private FragmentPersonalHubInboxBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Here slot order and parameter order agree, 1 through 5, so the ids in the static block
        // line up with the superclass fields in sequence.
        super(bindingComponent, root, 0
            , (com.veldaren.rocketl.customcontent.productivity.email.ui.views.EmailSwipeRefreshLayout) bindings[1]
            , (com.airbnb.epoxy.EpoxyRecyclerView) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (androidx.cardview.widget.CardView) bindings[5]
            );
        // The root FrameLayout has no superclass field, so it is kept here to clear its tag.
        this.mboundView0 = (android.widget.FrameLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Queues a rebind instead of running it now, so hasPendingBindings reports true until the
        // queued pass runs.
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
            // Clearing the flags is the entire pass, since there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
}
