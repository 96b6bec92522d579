/*
 * Exposes the seven views of a launcher tip item as final fields, each assigned once by the
 * protected constructor. Its concrete subclass calls that constructor with views cast from a slot
 * array, and the arguments arrive in field-name order.
 */
package com.veldaren.rocketl.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;

public abstract class FragmentLauncherTipItemBinding extends ViewDataBinding {

    @NonNull
    public final CardView cvTipPremium;

    @NonNull
    public final Guideline horizontalGuideline;

    @NonNull
    public final ImageView ivTipIcon;

    /**
     * The Lottie animation view, filled from slot 1 by FragmentLauncherTipItemBindingImpl.
     */
    @NonNull
    public final LottieAnimationView lottieAnimationView;

    @NonNull
    public final TextView tvTipDescription;

    @NonNull
    public final TextView tvTipPremium;

    @NonNull
    public final TextView tvTipTitle;

    /**
     * _localFieldCount is forwarded to ViewDataBinding to size its observed-field table;
     * FragmentLauncherTipItemBindingImpl passes 0.
     */
    protected FragmentLauncherTipItemBinding(Object _bindingComponent, View _root,
            int _localFieldCount, CardView cvTipPremium, Guideline horizontalGuideline,
            ImageView ivTipIcon, LottieAnimationView lottieAnimationView, TextView tvTipDescription,
            TextView tvTipPremium, TextView tvTipTitle) {
        super(_bindingComponent, _root, _localFieldCount);
        this.cvTipPremium = cvTipPremium;
        this.horizontalGuideline = horizontalGuideline;
        this.ivTipIcon = ivTipIcon;
        this.lottieAnimationView = lottieAnimationView;
        this.tvTipDescription = tvTipDescription;
        this.tvTipPremium = tvTipPremium;
        this.tvTipTitle = tvTipTitle;
    }
}
