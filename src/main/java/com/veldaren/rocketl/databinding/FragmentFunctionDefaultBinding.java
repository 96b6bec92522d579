/*
 * Declares the abstract binding that a generated subclass builds by looking up two buttons, a
 * guideline, an image, two Lottie views, a linear layout, a shimmer frame and two text views. The
 * subclass passes these views in this parameter order.
 */
package com.veldaren.rocketl.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.facebook.shimmer.ShimmerFrameLayout;

public abstract  class FragmentFunctionDefaultBinding extends ViewDataBinding {

    protected FragmentFunctionDefaultBinding(Object _bindingComponent, View _root, int _localFieldCount
    	, Button bFunctionDefaultCancel
        , Button bFunctionDefaultDefault
        , Guideline horizontalGuideline
        , ImageView ivFunctionDefault
        , LottieAnimationView lavFunctionDefault
        , LottieAnimationView lavFunctionDefaultAbove29
        , LinearLayout llFunctionDefault
        , ShimmerFrameLayout slFunctionDefault
        , TextView tvFunctionDefaultSubtitle
        , TextView tvFunctionDefaultTitle
    ) {
        // Only the component, the root and the count of observed fields go on to ViewDataBinding.
        super(_bindingComponent, _root, _localFieldCount);
    }

}
