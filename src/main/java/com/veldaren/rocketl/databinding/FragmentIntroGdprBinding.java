/*
 * Holds the four views of the intro GDPR layout and offers static inflate helpers that build the
 * binding through ViewDataBinding.inflateInternal for R.layout.fragment_intro_gdpr. The
 * one-argument inflate passes DataBindingUtil's default component to the two-argument form.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

import com.facebook.shimmer.ShimmerFrameLayout;

public abstract class FragmentIntroGdprBinding extends ViewDataBinding {

    /**
     * A Shimmer library frame layout, handed in by whatever subclass inflateInternal creates.
     */
    @NonNull
    public final ShimmerFrameLayout introEmailReviewContainer;

    @NonNull
    public final TextView introGdprInstructions;

    @NonNull
    public final TextView introGdprTitle;

    @NonNull
    public final Button walkGdprStartButton;

    protected FragmentIntroGdprBinding(Object _bindingComponent, View _root, int _localFieldCount,
            ShimmerFrameLayout introEmailReviewContainer, TextView introGdprInstructions,
            TextView introGdprTitle, Button walkGdprStartButton) {
        super(_bindingComponent, _root, _localFieldCount);
        this.introEmailReviewContainer = introEmailReviewContainer;
        this.introGdprInstructions = introGdprInstructions;
        this.introGdprTitle = introGdprTitle;
        this.walkGdprStartButton = walkGdprStartButton;
    }

    @NonNull
    public static FragmentIntroGdprBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    @Deprecated
    public static FragmentIntroGdprBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
        // The null parent and false attach flag mean the root gets no layout params from a
        // container and is not attached, so the caller must add it to a parent itself.
        return ViewDataBinding.<FragmentIntroGdprBinding>inflateInternal(inflater, R.layout.fragment_intro_gdpr, null, false, component);
    }
}
