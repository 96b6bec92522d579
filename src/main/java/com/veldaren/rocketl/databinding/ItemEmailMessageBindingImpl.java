/*
 * Locates the email message row's views and hands them to the parent binding. Twelve ids map to
 * slots 1 to 12, and mapBindings puts the root at slot 0, giving a 13-slot array. The entries are
 * cast in slot order into the parent constructor. The root is not kept in a separate field here,
 * because the parent's rlAdapterInboxWrapper already holds it. With no variables, the only state
 * is the dirty flag that invalidateAll sets and executeBindings clears.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class ItemEmailMessageBindingImpl extends ItemEmailMessageBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Each slot number matches a cast position in the private constructor. Renumbering an
        // entry without changing its cast would bind the wrong view or fail the cast.
        sViewsWithIds.put(R.id.cv_adapter_inbox_foreground, 1);
        sViewsWithIds.put(R.id.cl_selected_email, 2);
        sViewsWithIds.put(R.id.avatar, 3);
        sViewsWithIds.put(R.id.sender, 4);
        sViewsWithIds.put(R.id.time, 5);
        sViewsWithIds.put(R.id.subject, 6);
        sViewsWithIds.put(R.id.snippet, 7);
        sViewsWithIds.put(R.id.cv_calendar_event, 8);
        sViewsWithIds.put(R.id.ll_calendar_event, 9);
        sViewsWithIds.put(R.id.iv_attachment, 10);
        sViewsWithIds.put(R.id.iv_adapter_emails_check_flag, 11);
        sViewsWithIds.put(R.id.tv_response_reminder, 12);
    }

    /**
     * Starts at all bits set so a pending pass is reported before invalidateAll runs.
     */
    private long mDirtyFlags = -1;

    public ItemEmailMessageBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 is the root plus the twelve ids above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }

    private ItemEmailMessageBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.RelativeLayout) bindings[0]
            , (androidx.cardview.widget.CardView) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.ImageView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (androidx.cardview.widget.CardView) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.TextView) bindings[12]
            );
        // The root is reached through the parent's field, which is only set once the super call
        // returns, so its tag is cleared after that call.
        this.rlAdapterInboxWrapper.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit suffices because the row binds no variables; any nonzero value counts as
                // pending.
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
        // Accepts any variable id and stores nothing, since the layout has no variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // No view is updated; clearing the flags makes hasPendingBindings return false.
            mDirtyFlags = 0;
        }
    }
}
