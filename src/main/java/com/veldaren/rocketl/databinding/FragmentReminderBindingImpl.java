/*
 * Builds the reminder screen binding by scanning the inflated tree once. mapBindings fills a
 * nine-slot array: slot 0 holds the root CoordinatorLayout, slots 1 to 8 hold the views listed in
 * sViewsWithIds, and each slot is cast to its field's type. With no variables or observed fields,
 * the rest of the class is a bookkeeping cycle over mDirtyFlags that signals whether a bind pass
 * is waiting.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentReminderBindingImpl extends FragmentReminderBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.appbar_fragment_reminders, 1);
        sViewsWithIds.put(R.id.cl_fragment_reminders_calendar, 2);
        sViewsWithIds.put(R.id.tv_src_fragment_reminder_date, 3);
        sViewsWithIds.put(R.id.tv_src_fragment_reminder_day, 4);
        sViewsWithIds.put(R.id.v_src_fragment_reminder, 5);
        sViewsWithIds.put(R.id.rv_fragment_reminders_list, 6);
        sViewsWithIds.put(R.id.tv_fragment_reminder_no_reminders, 7);
        sViewsWithIds.put(R.id.fab_sd_fragment_reminders, 8);
    }
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    private long mDirtyFlags = -1;

    public FragmentReminderBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }

    private FragmentReminderBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast throws ClassCastException if the layout puts a different view type under that
        // id.
        super(bindingComponent, root, 0
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[4]
            , (com.veldaren.rocketl.customcontent.productivity.personal_hub.ui.reminders.SingleRowCalendar) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (com.veldaren.rocketl.customcontent.productivity.email.ui.views.speeddial.SpeedDialView) bindings[8]
            );
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Sets the flag to 1 and schedules a rebind, so the bind pass runs later rather than
        // inside the constructor.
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
        // Reads mDirtyFlags under the same lock that its writers use.
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Stores nothing for any id.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Always false, as no observable field is registered for this layout.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
}
