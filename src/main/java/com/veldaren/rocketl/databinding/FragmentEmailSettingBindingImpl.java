/*
 * Builds the email settings binding: mapBindings fills a 15-slot array with the root LinearLayout
 * in slot 0 and the fourteen mapped views in slots 1 to 14, and the private constructor passes
 * those slots to the superclass in order. With no variables or observed fields, binding work is
 * only the mDirtyFlags flag, shared under this object's lock: invalidateAll sets it to 1 and
 * executeBindings clears it.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentEmailSettingBindingImpl extends FragmentEmailSettingBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot order matches the superclass constructor, so iv_back_btn in slot 1 becomes
        // ivBackBtn.
        sViewsWithIds.put(R.id.iv_back_btn, 1);
        sViewsWithIds.put(R.id.tv_email_setting_account_name, 2);
        sViewsWithIds.put(R.id.account_setting_layout, 3);
        sViewsWithIds.put(R.id.block_email_layout, 4);
        sViewsWithIds.put(R.id.faq_layout, 5);
        sViewsWithIds.put(R.id.formate_ratio, 6);
        sViewsWithIds.put(R.id.radia_12, 7);
        sViewsWithIds.put(R.id.radia_24, 8);
        sViewsWithIds.put(R.id.clean_cache_layout, 9);
        sViewsWithIds.put(R.id.fresh_start_layout, 10);
        sViewsWithIds.put(R.id.get_premium_layout, 11);
        sViewsWithIds.put(R.id.tv_get_premium, 12);
        sViewsWithIds.put(R.id.debug_layout, 13);
        sViewsWithIds.put(R.id.tv_email_info, 14);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    /**
     * -1 sets every bit, so the binding reads as pending before its first rebind.
     */
    private long mDirtyFlags = -1;

    public FragmentEmailSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 15 slots cover the fourteen mapped ids plus slot 0 for the root; it must stay one above
        // the highest mapped index.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 15, sIncludes, sViewsWithIds));
    }

    private FragmentEmailSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[3]
            , (android.widget.LinearLayout) bindings[4]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.RadioGroup) bindings[6]
            , (android.widget.RadioButton) bindings[7]
            , (android.widget.RadioButton) bindings[8]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.LinearLayout) bindings[10]
            , (android.widget.LinearLayout) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.LinearLayout) bindings[13]
            , (android.widget.TextView) bindings[14]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // The tag that let mapping place the root in slot 0 is cleared before setRootTag records
        // this binding on the root.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // Called outside the lock so the rebind request does not run while holding this object's
        // monitor.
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
        // Every variable id is reported as accepted, though the value is not kept.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No field is observed, so changes never trigger a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the pending flag; the views keep the values the layout or calling code
            // set.
            mDirtyFlags = 0;
        }
    }
}
