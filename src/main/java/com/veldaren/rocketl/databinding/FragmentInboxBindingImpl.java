/*
 * Wires fragment_inbox to its binding, including a nested binding for an included layout. The
 * static tables place the include in slot 1 under the root in slot 0, and three id-mapped views in
 * slots 2 to 4. The nested binding is registered as contained, and invalidateAll,
 * hasPendingBindings, setLifecycleOwner and executeBindings each pass through to it, so both
 * bindings move through the same rebind cycle. This binding declares no variables of its own.
 */
package com.veldaren.rocketl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentInboxBindingImpl extends FragmentInboxBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The five slots match the count given to mapBindings. setIncludes(0, ...) means the
        // include is found under the view in slot 0, the root, and is stored in slot 1 as a
        // binding built from R.layout.fragment_inbox_include.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0,
            new String[] {"fragment_inbox_include"},
            new int[] {1},
            new int[] {R.layout.fragment_inbox_include});
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.inbox_title, 2);
        sViewsWithIds.put(R.id.iv_inbox_title, 3);
        sViewsWithIds.put(R.id.rv_fragment_inbox_nav, 4);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    private long mDirtyFlags = -1;

    public FragmentInboxBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The count 5 covers the root, the included binding in slot 1, and the three ids in slots
        // 2 to 4.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private FragmentInboxBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 1
            , (android.widget.TextView) bindings[2]
            , (FragmentInboxIncludeBinding) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (androidx.recyclerview.widget.RecyclerView) bindings[4]
            );
        // Makes this binding the container of the nested one, so rebind requests from the nested
        // binding are routed through this binding.
        setContainedBinding(this.includeFragmentInbox);
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Invalidates the nested binding too, so both are dirty before the single rebind request
        // that follows.
        includeFragmentInbox.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested binding counts as pending here even when this binding's own
        // flags are clear.
        if (includeFragmentInbox.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // The nested binding gets the same owner, so it observes under the same lifecycle as this
        // one.
        includeFragmentInbox.setLifecycleOwner(lifecycleOwner);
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
        // Runs the nested binding's pass right after clearing the local flags, so one pass on this
        // binding also updates the included layout.
        executeBindingsOn(includeFragmentInbox);
    }
}
