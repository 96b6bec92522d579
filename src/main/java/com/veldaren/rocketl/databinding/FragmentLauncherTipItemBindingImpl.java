/*
 * Builds the launcher tip binding from an inflated tree. mapBindings fills an 8-slot array using
 * the id-to-slot map from the static block. The private constructor casts slots 1 to 7 into the
 * superclass fields and keeps slot 0, the root ConstraintLayout, in mboundView0. No variables or
 * observables are bound, so the rebind cycle only sets and clears a dirty flag.
 */
package com.veldaren.rocketl.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zaldario.email.R;

public class FragmentLauncherTipItemBindingImpl extends FragmentLauncherTipItemBinding {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each number must match the bindings[n] index cast for the same view below; for example
        // R.id.tv_tip_title goes to 4, which becomes tvTipTitle.
        sViewsWithIds.put(R.id.lottie_animation_view, 1);
        sViewsWithIds.put(R.id.horizontal_guideline, 2);
        sViewsWithIds.put(R.id.iv_tip_icon, 3);
        sViewsWithIds.put(R.id.tv_tip_title, 4);
        sViewsWithIds.put(R.id.tv_tip_premium, 5);
        sViewsWithIds.put(R.id.tv_tip_description, 6);
        sViewsWithIds.put(R.id.cv_tip_premium, 7);
    }

    /**
     * The root view, kept only by this class; the superclass has no field for it, unlike the inbox
     * binding, whose root is a public field.
     */
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;

    public FragmentLauncherTipItemBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 8 covers slots 0 to 7, and 7 (R.id.cv_tip_premium) is the highest number in
        // sViewsWithIds.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 8, sIncludes, sViewsWithIds));
    }

    private FragmentLauncherTipItemBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Arguments follow the superclass's field-name order, so slot 7 goes first and slot 1
        // fourth.
        super(bindingComponent, root, 0
                , (androidx.cardview.widget.CardView) bindings[7]
                , (androidx.constraintlayout.widget.Guideline) bindings[2]
                , (ImageView) bindings[3]
                , (com.airbnb.lottie.LottieAnimationView) bindings[1]
                , (TextView) bindings[6]
                , (TextView) bindings[5]
                , (TextView) bindings[4]
        );

        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        // Clears the layout tag that mapBindings used on the root; setRootTag then stores this
        // binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 0 is the only flag used; it replaces the initial all-ones value, and both values
            // make hasPendingBindings report true.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and returns true for any variableId and value.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the flags, since there are no bound expressions to apply to the views.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
