/*
 * Builds the concrete binding for fragment_link_account: it locates the 36 views that have ids in
 * an inflated tree and hands them to FragmentLinkAccountBinding's constructor. The static
 * sViewsWithIds table maps each view's resource id to a slot index. mapBindings walks the tree
 * under root and fills a 37-slot array, with slot 0 holding the root layout and slots 1 to 36
 * holding the mapped views. The class declares no variables or observable fields, so the rebind
 * cycle comes down to one dirty flag. Construction and invalidateAll set it and request a rebind,
 * and executeBindings clears it without touching any view.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentLinkAccountBindingImpl extends FragmentLinkAccountBinding {

    /**
     * Null, so mapBindings treats no part of the tree as an included layout with its own binding.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Keyed by view resource id, valued by slot index in the array that mapBindings fills.
     */
    @Nullable
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Indices start at 1 because slot 0 is the root view, which has no entry in this table.
        sViewsWithIds.put(R.id.cl_gradient_bg, 1);
        sViewsWithIds.put(R.id.ll_link_account_text, 2);
        sViewsWithIds.put(R.id.tv_link_account_almost_done, 3);
        sViewsWithIds.put(R.id.tv_link_account_title, 4);
        sViewsWithIds.put(R.id.tv_link_account_subtitle, 5);
        sViewsWithIds.put(R.id.cv_link_account_google, 6);
        sViewsWithIds.put(R.id.ll_link_account_google, 7);
        sViewsWithIds.put(R.id.tv_link_account_google, 8);
        sViewsWithIds.put(R.id.pb_link_account_google, 9);
        sViewsWithIds.put(R.id.cv_link_account_outlook, 10);
        sViewsWithIds.put(R.id.ll_link_account_outlook, 11);
        sViewsWithIds.put(R.id.tv_link_account_outlook, 12);
        sViewsWithIds.put(R.id.pb_link_account_outlook, 13);
        sViewsWithIds.put(R.id.cv_link_account_yahoo, 14);
        sViewsWithIds.put(R.id.ll_link_account_yahoo, 15);
        sViewsWithIds.put(R.id.tv_link_account_yahoo, 16);
        sViewsWithIds.put(R.id.pb_link_account_yahoo, 17);
        sViewsWithIds.put(R.id.ll_link_account_skip, 18);
        sViewsWithIds.put(R.id.tv_link_account_skip, 19);
        sViewsWithIds.put(R.id.iv_skip_carot, 20);
        sViewsWithIds.put(R.id.horizontal_guideline2, 21);
        sViewsWithIds.put(R.id.horizontal_guideline_a, 22);
        sViewsWithIds.put(R.id.horizontal_guideline_b, 23);
        sViewsWithIds.put(R.id.horizontal_guideline_c, 24);
        sViewsWithIds.put(R.id.horizontal_guideline_d, 25);
        sViewsWithIds.put(R.id.lav_link_account_airplane, 26);
        sViewsWithIds.put(R.id.ll_link_account_wv_container, 27);
        sViewsWithIds.put(R.id.iv_link_account_wv_close, 28);
        sViewsWithIds.put(R.id.iv_link_account_wv_lock, 29);
        sViewsWithIds.put(R.id.tv_link_account_wv_title, 30);
        sViewsWithIds.put(R.id.tv_link_account_wv_url, 31);
        sViewsWithIds.put(R.id.pb_link_account_wv, 32);
        sViewsWithIds.put(R.id.vertical_guideline, 33);
        sViewsWithIds.put(R.id.horizontal_guideline, 34);
        sViewsWithIds.put(R.id.horizontal_guideline3, 35);
        sViewsWithIds.put(R.id.horizontal_guideline4, 36);
    }

    /**
     * The slot-0 root, kept private because the parent exposes no field for it.
     */
    private final ConstraintLayout mboundView0;
    /**
     * Starts at -1, all bits set, so the binding counts as pending even before the constructor's
     * invalidateAll sets it to 1. In this class only zero versus non-zero matters.
     */
    private long mDirtyFlags = -1;

    public FragmentLinkAccountBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 37 is one more than the largest index in sViewsWithIds (36), since mapBindings sizes its
        // array with this count and writes each view at its index. Adding an id means raising both
        // numbers.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 37, sIncludes, sViewsWithIds));
    }

    /**
     * Casts each slot to the type the parent expects and passes the views in the parent's
     * parameter order, which differs from slot order. For example, horizontalGuideline is the
     * fifth view argument but reads slot 34, so changing a slot number in the table means changing
     * the matching index here too.
     */
    private FragmentLinkAccountBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[6]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[14]
                , (androidx.constraintlayout.widget.Guideline) bindings[34]
                , (androidx.constraintlayout.widget.Guideline) bindings[21]
                , (androidx.constraintlayout.widget.Guideline) bindings[35]
                , (androidx.constraintlayout.widget.Guideline) bindings[36]
                , (androidx.constraintlayout.widget.Guideline) bindings[22]
                , (androidx.constraintlayout.widget.Guideline) bindings[23]
                , (androidx.constraintlayout.widget.Guideline) bindings[24]
                , (androidx.constraintlayout.widget.Guideline) bindings[25]
                , (android.widget.ImageView) bindings[28]
                , (android.widget.ImageView) bindings[29]
                , (android.widget.ImageView) bindings[20]
                , (com.airbnb.lottie.LottieAnimationView) bindings[26]
                , (android.widget.LinearLayout) bindings[7]
                , (android.widget.LinearLayout) bindings[11]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[18]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[2]
                , (android.widget.LinearLayout) bindings[27]
                , (android.widget.LinearLayout) bindings[15]
                , (android.widget.ProgressBar) bindings[9]
                , (android.widget.ProgressBar) bindings[13]
                , (android.widget.ProgressBar) bindings[32]
                , (android.widget.ProgressBar) bindings[17]
                , (android.widget.TextView) bindings[3]
                , (android.widget.TextView) bindings[8]
                , (android.widget.TextView) bindings[12]
                , (android.widget.TextView) bindings[19]
                , (android.widget.TextView) bindings[5]
                , (android.widget.TextView) bindings[4]
                , (android.widget.TextView) bindings[30]
                , (android.widget.TextView) bindings[31]
                , (android.widget.TextView) bindings[16]
                , (androidx.constraintlayout.widget.Guideline) bindings[33]
                );
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the root view's tag, which the layout uses as a marker during mapping, before
        // setRootTag stores this binding on the root.
        this.mboundView0.setTag(null);
        // Lets DataBindingUtil.getBinding(root) find this binding later.
        setRootTag(root);
        // Marks the binding dirty and schedules the first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // Reads and writes of mDirtyFlags all lock on this instance. A long is not written
        // atomically without that, so hasPendingBindings could otherwise see a torn value.
        synchronized (this) {
                mDirtyFlags = 0x1L;
        }
        // Called after the lock is released. The executeBindings pass it schedules takes the same
        // lock to clear the flag.
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // True from construction until the first executeBindings pass, and again after each
            // invalidateAll until the next pass.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id and ignores the value, since the class holds no variable fields.
        // The result is true even for ids this class never uses.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count is 0, so nothing is observed, and returning false means no change
        // ever triggers a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag. No view property is set here, because nothing in this class is
            // bound to a view.
            mDirtyFlags = 0;
        }
    }
}
