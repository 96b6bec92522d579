/*
 * Fills twenty-two view references of the premium purchase screen from a 23-slot array built by
 * mapBindings, with the root ConstraintLayout in slot 0. Unlike the other bindings in this package
 * it keeps no separate root field: slot 0 goes to the superclass among the other views. The
 * superclass takes its views in an order different from slot order, so the private constructor
 * reads slots out of sequence. The binding cycle has no variables or observed fields; mDirtyFlags,
 * guarded by this object's lock, is set to 1 by invalidateAll and cleared by executeBindings.
 */
package com.veldaren.rocketl.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class FragmentEmailIapPremiumBindingImpl extends FragmentEmailIapPremiumBinding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Slot numbers here follow the layout's view ids, not the order in which the superclass
        // constructor expects its arguments.
        sViewsWithIds.put(R.id.iv_close, 1);
        sViewsWithIds.put(R.id.lottie_animation_view_crown, 2);
        sViewsWithIds.put(R.id.cv_email_iap_premium_icon_wrapper, 3);
        sViewsWithIds.put(R.id.iv_app_icon, 4);
        sViewsWithIds.put(R.id.horizontal_guideline, 5);
        sViewsWithIds.put(R.id.ll_feature_list, 6);
        sViewsWithIds.put(R.id.tv_feature1, 7);
        sViewsWithIds.put(R.id.tv_feature3, 8);
        sViewsWithIds.put(R.id.tv_feature4, 9);
        sViewsWithIds.put(R.id.cl_rectangle_iap_container, 10);
        sViewsWithIds.put(R.id.cl_email_iap_premium_rect_monthly, 11);
        sViewsWithIds.put(R.id.tv_email_iap_premium_rect_monthly, 12);
        sViewsWithIds.put(R.id.tv_email_iap_premium_rect_monthly_cost, 13);
        sViewsWithIds.put(R.id.tv_email_iap_premium_rect_monthly_info, 14);
        sViewsWithIds.put(R.id.cl_email_iap_premium_rect_annually, 15);
        sViewsWithIds.put(R.id.tv_email_iap_premium_rect_annual, 16);
        sViewsWithIds.put(R.id.tv_email_iap_premium_rect_annual_cost, 17);
        sViewsWithIds.put(R.id.tv_email_iap_premium_rect_annual_info, 18);
        sViewsWithIds.put(R.id.horizontal_guideline7, 19);
        sViewsWithIds.put(R.id.lottie_animation_continue_button, 20);
        sViewsWithIds.put(R.id.ll_payment_disclaimer_wrapper, 21);
        sViewsWithIds.put(R.id.tv_payment_disclaimer, 22);
    }

    /**
     * -1 sets every bit, so the binding reports pending work from the start.
     */
    private long mDirtyFlags = -1;

    public FragmentEmailIapPremiumBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 23 slots: twenty-two mapped ids plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }

    private FragmentEmailIapPremiumBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments go in superclass parameter order, so slots are read out of sequence; for
        // example slot 15, cl_email_iap_premium_rect_annually, is passed first, then slot 11, then
        // slot 10. Reordering either side must keep each cast reading the slot its id maps to.
        super(bindingComponent, root, 0
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[15]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
            , (androidx.cardview.widget.CardView) bindings[3]
            , (androidx.constraintlayout.widget.Guideline) bindings[5]
            , (androidx.constraintlayout.widget.Guideline) bindings[19]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[21]
            , (com.airbnb.lottie.LottieAnimationView) bindings[20]
            , (com.airbnb.lottie.LottieAnimationView) bindings[2]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[0]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[22]
            );
        // this.root is a field, not the constructor parameter of the same name, which setRootTag
        // receives on the next line.
        this.root.setTag(null);
        setRootTag(root);
        // Sets mDirtyFlags to 1 and requests a rebind, so the first pass has work to clear.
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
        // Accepts any variable id and discards the value; nothing here reads variables.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observed fields, no field change ever marks the binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Only resets the flag; no view is written during binding.
            mDirtyFlags = 0;
        }
    }
}
