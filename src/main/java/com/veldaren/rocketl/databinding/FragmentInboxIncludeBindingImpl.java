/*
 * Builds the inbox include binding from an inflated view tree. The static block maps 47 view ids
 * to slots 1 to 47. The public constructor has ViewDataBinding.mapBindings fill a 48-slot array
 * from the tree with that map, and the private constructor casts each slot to its field type for
 * the superclass. Any id absent from the tree leaves its slot null. The dirty-flag methods follow
 * the usual rebind cycle, but no variables or observables are bound, so executeBindings only
 * clears the flag.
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
import androidx.annotation.Nullable;

import com.zaldario.email.R;

public class FragmentInboxIncludeBindingImpl extends FragmentInboxIncludeBinding {

    /**
     * Null tells mapBindings there are no included layouts to create child bindings for.
     */
    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to its slot in the bindings array; slot 0 is not in the map and holds the
     * root, which the private constructor casts to CoordinatorLayout.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Every number here must equal the bindings[n] index used for the same view in the private
        // constructor; for example R.id.iv_back_btn goes to 4, and bindings[4] becomes ivBackBtn.
        sViewsWithIds.put(R.id.apbar_fragment_inbox, 1);
        sViewsWithIds.put(R.id.ctb_fragment_inbox, 2);
        sViewsWithIds.put(R.id.rl_multi_select, 3);
        sViewsWithIds.put(R.id.iv_back_btn, 4);
        sViewsWithIds.put(R.id.tv_multi_select_counter, 5);
        sViewsWithIds.put(R.id.iv_block, 6);
        sViewsWithIds.put(R.id.iv_unread_btn, 7);
        sViewsWithIds.put(R.id.iv_delete, 8);
        sViewsWithIds.put(R.id.cl_fragment_inbox_tb_wrapper, 9);
        sViewsWithIds.put(R.id.cl_fragment_inbox_tb_wrapper2, 10);
        sViewsWithIds.put(R.id.iv_fragment_inbox_nav, 11);
        sViewsWithIds.put(R.id.sv_fragment_inbox, 12);
        sViewsWithIds.put(R.id.fl_fragment_inbox_select_acc_wrapper, 13);
        sViewsWithIds.put(R.id.cv_fragment_inbox_select_acc, 14);
        sViewsWithIds.put(R.id.iv_fragment_inbox_avatar, 15);
        sViewsWithIds.put(R.id.pb_fragment_inbox_appbar, 16);
        sViewsWithIds.put(R.id.fl_fragment_inbox_container, 17);
        sViewsWithIds.put(R.id.srf_fragment_inbox, 18);
        sViewsWithIds.put(R.id.erv_fragment_inbox, 19);
        sViewsWithIds.put(R.id.tv_fragment_inbox_no_emails, 20);
        sViewsWithIds.put(R.id.mask_layer, 21);
        sViewsWithIds.put(R.id.pb_signin, 22);
        sViewsWithIds.put(R.id.v_scrim, 23);
        sViewsWithIds.put(R.id.fl_fragment_inbox_start, 24);
        sViewsWithIds.put(R.id.pb_fragment_inbox, 25);
        sViewsWithIds.put(R.id.ll_fragment_inbox_no_acc_selected, 26);
        sViewsWithIds.put(R.id.ll_setup_account_desc, 27);
        sViewsWithIds.put(R.id.tv_setup_account, 28);
        sViewsWithIds.put(R.id.setup_guideline1, 29);
        sViewsWithIds.put(R.id.setup_guideline2, 30);
        sViewsWithIds.put(R.id.iv_setup_account, 31);
        sViewsWithIds.put(R.id.tv_setup_account_desc, 32);
        sViewsWithIds.put(R.id.ll_link_account, 33);
        sViewsWithIds.put(R.id.cv_link_account_google, 34);
        sViewsWithIds.put(R.id.ll_link_account_google, 35);
        sViewsWithIds.put(R.id.tv_link_account_google, 36);
        sViewsWithIds.put(R.id.pb_link_account_google, 37);
        sViewsWithIds.put(R.id.cv_link_account_outlook, 38);
        sViewsWithIds.put(R.id.ll_link_account_outlook, 39);
        sViewsWithIds.put(R.id.tv_link_account_outlook, 40);
        sViewsWithIds.put(R.id.pb_link_account_outlook, 41);
        sViewsWithIds.put(R.id.cv_link_account_yahoo, 42);
        sViewsWithIds.put(R.id.ll_link_account_yahoo, 43);
        sViewsWithIds.put(R.id.tv_link_account_yahoo, 44);
        sViewsWithIds.put(R.id.pb_link_account_yahoo, 45);
        sViewsWithIds.put(R.id.ll_fragment_inbox_not_authorized, 46);
        sViewsWithIds.put(R.id.cv_fragment_inbox_authorize, 47);
    }

    /**
     * 48 is the array length: slots 0 through 47, with 47 (R.id.cv_fragment_inbox_authorize) the
     * highest number in sViewsWithIds; a smaller count would leave no room for that slot.
     */
    public FragmentInboxIncludeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 48, sIncludes, sViewsWithIds));
    }

    /**
     * A separate constructor so the array from mapBindings can reach super, since Java allows no
     * statements before the super call.
     */
    private FragmentInboxIncludeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observed local fields, so ViewDataBinding sets up no observer slots for this binding.
        super(bindingComponent, root, 0
                , (com.google.android.material.appbar.AppBarLayout) bindings[1]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[9]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[10]
                , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0]
                , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[2]
                , (androidx.cardview.widget.CardView) bindings[47]
                , (androidx.cardview.widget.CardView) bindings[14]
                , (FrameLayout) bindings[34]
                , (FrameLayout) bindings[38]
                , (FrameLayout) bindings[42]
                , (com.airbnb.epoxy.EpoxyRecyclerView) bindings[19]
                , (FrameLayout) bindings[17]
                , (FrameLayout) bindings[13]
                , (FrameLayout) bindings[24]
                , (ImageView) bindings[4]
                , (ImageView) bindings[6]
                , (ImageView) bindings[8]
                , (ImageView) bindings[15]
                , (ImageView) bindings[11]
                , (ImageView) bindings[31]
                , (ImageView) bindings[7]
                , (androidx.constraintlayout.widget.ConstraintLayout) bindings[26]
                , (LinearLayout) bindings[46]
                , (LinearLayout) bindings[33]
                , (LinearLayout) bindings[35]
                , (LinearLayout) bindings[39]
                , (LinearLayout) bindings[43]
                , (androidx.appcompat.widget.LinearLayoutCompat) bindings[27]
                , (View) bindings[21]
                , (com.airbnb.lottie.LottieAnimationView) bindings[25]
                , (ProgressBar) bindings[16]
                , (ProgressBar) bindings[37]
                , (ProgressBar) bindings[41]
                , (ProgressBar) bindings[45]
                , (ProgressBar) bindings[22]
                , (RelativeLayout) bindings[3]
                , (androidx.constraintlayout.widget.Guideline) bindings[29]
                , (androidx.constraintlayout.widget.Guideline) bindings[30]
                , (com.veldaren.rocketl.customcontent.productivity.email.ui.views.EmailSwipeRefreshLayout) bindings[18]
                , (androidx.appcompat.widget.SearchView) bindings[12]
                , (TextView) bindings[20]
                , (TextView) bindings[36]
                , (TextView) bindings[40]
                , (TextView) bindings[44]
                , (TextView) bindings[5]
                , (TextView) bindings[28]
                , (TextView) bindings[32]
                , (View) bindings[23]
        );

        // Clears the root's layout tag, which mapBindings used to recognise it; setRootTag then
        // stores this binding on the root so it can be found from the view later.
        this.coordlFragmentInboxIncludeWrapper.setTag(null);
        setRootTag(root);
        // Marks the binding dirty and schedules a first executeBindings pass.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        // mDirtyFlags is read and written under this object's lock because requestRebind can run
        // executeBindings later on the UI thread while this method may be called from another
        // thread.
        synchronized (this) {
            // Bit 0 is the only flag used. In the constructor the field goes from its initial
            // all-ones value to 1 here, and executeBindings sets it back to 0.
            mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // True from construction until the first executeBindings has run, since both the initial
        // value -1 and the 1 set by invalidateAll are nonzero.
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Stores nothing and returns true for every variableId and value, including null.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Returning false means an observed field change never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        // Only clears the dirty bits: there are no expressions to evaluate, so the views keep
        // whatever state code set on them directly.
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private long mDirtyFlags = 0xffffffffffffffffL;
}
