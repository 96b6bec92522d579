/*
 * Holds direct references to every view of the inbox screen's included layout as public final
 * fields, so callers use the views without looking them up by id. The concrete subclass resolves
 * each view from the inflated tree into an indexed slot array. It casts each slot and passes it to
 * the protected constructor. Arguments are taken in field-name order, not slot order, so the
 * position of each argument decides which field receives which view. There is one field per slot,
 * 48 in all, and the root CoordinatorLayout is one of them.
 */
package com.veldaren.rocketl.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.SearchView;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.ViewDataBinding;

import com.airbnb.epoxy.EpoxyRecyclerView;
import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.veldaren.rocketl.customcontent.productivity.email.ui.views.EmailSwipeRefreshLayout;

/**
 * Abstract, so an instance only comes from a subclass that knows the slot of each view; the fields
 * are final, so a view handle cannot be replaced after construction.
 */
public abstract class FragmentInboxIncludeBinding extends ViewDataBinding {
    @NonNull
    public final AppBarLayout apbarFragmentInbox;
    @NonNull
    public final ConstraintLayout clFragmentInboxTbWrapper;
    @NonNull
    public final ConstraintLayout clFragmentInboxTbWrapper2;
    /**
     * The root of the included layout, taken from slot 0, the one slot that is not keyed by a view
     * id in the subclass's map.
     */
    @NonNull
    public final CoordinatorLayout coordlFragmentInboxIncludeWrapper;
    @NonNull
    public final CollapsingToolbarLayout ctbFragmentInbox;
    @NonNull
    public final CardView cvFragmentInboxAuthorize;
    @NonNull
    public final CardView cvFragmentInboxSelectAcc;
    /**
     * One of three parallel groups of four views, together with the matching llLinkAccount*,
     * tvLinkAccount* and pbLinkAccount* fields; each group fills four consecutive slots: 34 to 37
     * for this one, 38 to 41 and 42 to 45 for the other two.
     */
    @NonNull
    public final FrameLayout cvLinkAccountGoogle;
    @NonNull
    public final FrameLayout cvLinkAccountOutlook;
    @NonNull
    public final FrameLayout cvLinkAccountYahoo;
    @NonNull
    public final EpoxyRecyclerView ervFragmentInbox;
    @NonNull
    public final FrameLayout flFragmentInboxContainer;
    @NonNull
    public final FrameLayout flFragmentInboxSelectAccWrapper;
    @NonNull
    public final FrameLayout flFragmentInboxStart;
    @NonNull
    public final ImageView ivBackBtn;
    @NonNull
    public final ImageView ivBlock;
    @NonNull
    public final ImageView ivDelete;
    @NonNull
    public final ImageView ivFragmentInboxAvatar;
    @NonNull
    public final ImageView ivFragmentInboxNav;
    @NonNull
    public final ImageView ivSetupAccount;
    @NonNull
    public final ImageView ivUnreadBtn;
    /**
     * Typed as a ConstraintLayout and filled from slot 26, so code using it gets ConstraintLayout
     * methods, whatever its prefix suggests.
     */
    @NonNull
    public final ConstraintLayout llFragmentInboxNoAccSelected;
    @NonNull
    public final LinearLayout llFragmentInboxNotAuthorized;
    @NonNull
    public final LinearLayout llLinkAccount;
    @NonNull
    public final LinearLayout llLinkAccountGoogle;
    @NonNull
    public final LinearLayout llLinkAccountOutlook;
    @NonNull
    public final LinearLayout llLinkAccountYahoo;
    @NonNull
    public final LinearLayoutCompat llSetupAccountDesc;
    /**
     * A plain View from slot 21, like vScrim from slot 23; only View methods such as visibility
     * and alpha are available through these two fields.
     */
    @NonNull
    public final View maskLayer;
    /**
     * A LottieAnimationView from slot 25, unlike the other pb fields, which are all ProgressBar.
     */
    @NonNull
    public final LottieAnimationView pbFragmentInbox;
    @NonNull
    public final ProgressBar pbFragmentInboxAppbar;
    @NonNull
    public final ProgressBar pbLinkAccountGoogle;
    @NonNull
    public final ProgressBar pbLinkAccountOutlook;
    @NonNull
    public final ProgressBar pbLinkAccountYahoo;
    @NonNull
    public final ProgressBar pbSignin;
    @NonNull
    public final RelativeLayout rlMultiSelect;
    /**
     * Guideline handles from slots 29 and 30; a Guideline draws nothing, so these are only useful
     * for reading or moving constraint positions.
     */
    @NonNull
    public final Guideline setupGuideline1;
    @NonNull
    public final Guideline setupGuideline2;
    /**
     * Declared with the app's own EmailSwipeRefreshLayout type; the subclass casts slot 18 to it,
     * so a layout that put another view class under that id would fail with a ClassCastException
     * at construction.
     */
    @NonNull
    public final EmailSwipeRefreshLayout srfFragmentInbox;
    @NonNull
    public final SearchView svFragmentInbox;
    @NonNull
    public final TextView tvFragmentInboxNoEmails;
    @NonNull
    public final TextView tvLinkAccountGoogle;
    @NonNull
    public final TextView tvLinkAccountOutlook;
    @NonNull
    public final TextView tvLinkAccountYahoo;
    @NonNull
    public final TextView tvMultiSelectCounter;
    @NonNull
    public final TextView tvSetupAccount;
    @NonNull
    public final TextView tvSetupAccountDesc;
    @NonNull
    public final View vScrim;

    /**
     * Parameters run in field-name order; the subclass casts bindings[n] into each position, so
     * swapping two arguments of one type, such as the three FrameLayouts from slots 34, 38 and 42,
     * would still compile but bind the wrong views. _localFieldCount goes to ViewDataBinding,
     * which uses it to size its table of observed fields.
     */
    protected FragmentInboxIncludeBinding(Object _bindingComponent, View _root, int _localFieldCount
            , AppBarLayout apbarFragmentInbox, ConstraintLayout clFragmentInboxTbWrapper,
                                          ConstraintLayout clFragmentInboxTbWrapper2, CoordinatorLayout coordlFragmentInboxIncludeWrapper,
                                          CollapsingToolbarLayout ctbFragmentInbox, CardView cvFragmentInboxAuthorize,
                                          CardView cvFragmentInboxSelectAcc, FrameLayout cvLinkAccountGoogle,
                                          FrameLayout cvLinkAccountOutlook, FrameLayout cvLinkAccountYahoo,
                                          EpoxyRecyclerView ervFragmentInbox, FrameLayout flFragmentInboxContainer,
                                          FrameLayout flFragmentInboxSelectAccWrapper, FrameLayout flFragmentInboxStart,
                                          ImageView ivBackBtn, ImageView ivBlock, ImageView ivDelete,
                                          ImageView ivFragmentInboxAvatar, ImageView ivFragmentInboxNav,
                                          ImageView ivSetupAccount, ImageView ivUnreadBtn,
                                          ConstraintLayout llFragmentInboxNoAccSelected,
                                          LinearLayout llFragmentInboxNotAuthorized, LinearLayout llLinkAccount,
                                          LinearLayout llLinkAccountGoogle, LinearLayout llLinkAccountOutlook,
                                          LinearLayout llLinkAccountYahoo, LinearLayoutCompat llSetupAccountDesc,
                                          View maskLayer, LottieAnimationView pbFragmentInbox,
                                          ProgressBar pbFragmentInboxAppbar, ProgressBar pbLinkAccountGoogle,
                                          ProgressBar pbLinkAccountOutlook, ProgressBar pbLinkAccountYahoo,
                                          ProgressBar pbSignin, RelativeLayout rlMultiSelect,
                                          Guideline setupGuideline1, Guideline setupGuideline2,
                                          EmailSwipeRefreshLayout srfFragmentInbox, SearchView svFragmentInbox,
                                          TextView tvFragmentInboxNoEmails, TextView tvLinkAccountGoogle,
                                          TextView tvLinkAccountOutlook, TextView tvLinkAccountYahoo,
                                          TextView tvMultiSelectCounter, TextView tvSetupAccount,
                                          TextView tvSetupAccountDesc, View vScrim) {
        // Java requires this call first; it hands the binding component, root and observed-field
        // count to ViewDataBinding before any view field is set.
        super(_bindingComponent, _root, _localFieldCount);
        // Each final field must be assigned exactly once in this constructor; leaving one out
        // stops compilation.
        this.apbarFragmentInbox = apbarFragmentInbox;
        this.clFragmentInboxTbWrapper = clFragmentInboxTbWrapper;
        this.clFragmentInboxTbWrapper2 = clFragmentInboxTbWrapper2;
        this.coordlFragmentInboxIncludeWrapper = coordlFragmentInboxIncludeWrapper;
        this.ctbFragmentInbox = ctbFragmentInbox;
        this.cvFragmentInboxAuthorize = cvFragmentInboxAuthorize;
        this.cvFragmentInboxSelectAcc = cvFragmentInboxSelectAcc;
        this.cvLinkAccountGoogle = cvLinkAccountGoogle;
        this.cvLinkAccountOutlook = cvLinkAccountOutlook;
        this.cvLinkAccountYahoo = cvLinkAccountYahoo;
        this.ervFragmentInbox = ervFragmentInbox;
        this.flFragmentInboxContainer = flFragmentInboxContainer;
        this.flFragmentInboxSelectAccWrapper = flFragmentInboxSelectAccWrapper;
        this.flFragmentInboxStart = flFragmentInboxStart;
        this.ivBackBtn = ivBackBtn;
        this.ivBlock = ivBlock;
        this.ivDelete = ivDelete;
        this.ivFragmentInboxAvatar = ivFragmentInboxAvatar;
        this.ivFragmentInboxNav = ivFragmentInboxNav;
        this.ivSetupAccount = ivSetupAccount;
        this.ivUnreadBtn = ivUnreadBtn;
        this.llFragmentInboxNoAccSelected = llFragmentInboxNoAccSelected;
        this.llFragmentInboxNotAuthorized = llFragmentInboxNotAuthorized;
        this.llLinkAccount = llLinkAccount;
        this.llLinkAccountGoogle = llLinkAccountGoogle;
        this.llLinkAccountOutlook = llLinkAccountOutlook;
        this.llLinkAccountYahoo = llLinkAccountYahoo;
        this.llSetupAccountDesc = llSetupAccountDesc;
        this.maskLayer = maskLayer;
        this.pbFragmentInbox = pbFragmentInbox;
        this.pbFragmentInboxAppbar = pbFragmentInboxAppbar;
        this.pbLinkAccountGoogle = pbLinkAccountGoogle;
        this.pbLinkAccountOutlook = pbLinkAccountOutlook;
        this.pbLinkAccountYahoo = pbLinkAccountYahoo;
        this.pbSignin = pbSignin;
        this.rlMultiSelect = rlMultiSelect;
        this.setupGuideline1 = setupGuideline1;
        this.setupGuideline2 = setupGuideline2;
        this.srfFragmentInbox = srfFragmentInbox;
        this.svFragmentInbox = svFragmentInbox;
        this.tvFragmentInboxNoEmails = tvFragmentInboxNoEmails;
        this.tvLinkAccountGoogle = tvLinkAccountGoogle;
        this.tvLinkAccountOutlook = tvLinkAccountOutlook;
        this.tvLinkAccountYahoo = tvLinkAccountYahoo;
        this.tvMultiSelectCounter = tvMultiSelectCounter;
        this.tvSetupAccount = tvSetupAccount;
        this.tvSetupAccountDesc = tvSetupAccountDesc;
        this.vScrim = vScrim;
    }

}
