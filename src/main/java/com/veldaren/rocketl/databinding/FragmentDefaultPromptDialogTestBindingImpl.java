/*
 * Binds a dialog layout whose root frame holds a title, a message and two action views, with
 * direct view references and no variables or expressions. Views are gathered by id into an array
 * and handed to the parent binding. invalidateAll then sets the single dirty bit and requests a
 * rebind, and executeBindings only clears it, after which hasPendingBindings returns false.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentDefaultPromptDialogTestBindingImpl extends FragmentDefaultPromptDialogTestBinding  {

    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot 1 receives the card id yet is cast to FrameLayout below, so the view there must be
        // a FrameLayout or a subclass such as CardView.
        sViewsWithIds.put(R.id.cv_default_prompt, 1);
        sViewsWithIds.put(R.id.tv_popup_default_title, 2);
        sViewsWithIds.put(R.id.tv_popup_default_msg, 3);
        sViewsWithIds.put(R.id.btn_setdefault_test, 4);
        sViewsWithIds.put(R.id.btn_dismiss_test, 5);
    }

    public FragmentDefaultPromptDialogTestBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }
    private FragmentDefaultPromptDialogTestBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 5, the dismiss id, is cast to TextView and slot 4 to Button, so the dismiss view
        // must be a TextView or a subclass of it; any other type throws ClassCastException here.
        super(bindingComponent, root, 0
            , (TextView) bindings[5]
            , (Button) bindings[4]
            , (FrameLayout) bindings[1]
            , (FrameLayout) bindings[0]
            , (TextView) bindings[3]
            , (TextView) bindings[2]
            );
        this.flFragmentTasksAddDialogRoot.setTag(null);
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
