/*
 * Concrete binding for the email detail layout, which embeds one included layout that has its own
 * binding. A static table lists that include and the id-to-slot map. The constructor fills a
 * 25-slot array in one pass over the views, hands the views up to ActivityEmailDetailBinding and
 * registers the included binding as a child. From then on, invalidation, pending checks, the
 * lifecycle owner and rebinding are all forwarded to that child. A change the child reports sets a
 * dirty bit here, so the next pass runs the child's bindings too.
 */
package com.veldaren.rocketl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class ActivityEmailDetailBindingImpl extends ActivityEmailDetailBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Sized to the 25 binding slots. The include entry says the view in slot 1 holds an
        // include tagged item_email_detail_sponsored_cta. Its binding goes into slot 2 and is
        // inflated from that layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(25);
        sIncludes.setIncludes(1, 
            new String[] {"item_email_detail_sponsored_cta"},
            new int[] {2},
            new int[] {R.layout.item_email_detail_sponsored_cta});
        // Plain ids start at slot 3 because slots 0 to 2 hold the root, the include's parent and
        // the included binding.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rl, 3);
        sViewsWithIds.put(R.id.iv_back_btn, 4);
        sViewsWithIds.put(R.id.iv_block, 5);
        sViewsWithIds.put(R.id.iv_unread_btn, 6);
        sViewsWithIds.put(R.id.iv_delete, 7);
        sViewsWithIds.put(R.id.root, 8);
        sViewsWithIds.put(R.id.ab, 9);
        sViewsWithIds.put(R.id.toolbar, 10);
        sViewsWithIds.put(R.id.cl_email_detail_header, 11);
        sViewsWithIds.put(R.id.tv_subject_text, 12);
        sViewsWithIds.put(R.id.avatar, 13);
        sViewsWithIds.put(R.id.tv_from_text, 14);
        sViewsWithIds.put(R.id.tv_time_text, 15);
        sViewsWithIds.put(R.id.tv_to_text, 16);
        sViewsWithIds.put(R.id.tv_cc_text, 17);
        sViewsWithIds.put(R.id.tv_bcc_text, 18);
        sViewsWithIds.put(R.id.ll_email_detail_attachments_container, 19);
        sViewsWithIds.put(R.id.v_toolbar_gray, 20);
        sViewsWithIds.put(R.id.message_web_view, 21);
        sViewsWithIds.put(R.id.v_gray, 22);
        sViewsWithIds.put(R.id.progress_bar, 23);
        sViewsWithIds.put(R.id.fab_email_detail, 24);
    }
    // views
    @NonNull
    private final androidx.constraintlayout.widget.ConstraintLayout mboundView0;
    @NonNull
    private final androidx.appcompat.widget.LinearLayoutCompat mboundView1;

    public ActivityEmailDetailBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills slot 2 with a binding object rather than a view; that is why the
        // constructor casts that slot to ItemEmailDetailSponsoredCtaBinding.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 25, sIncludes, sViewsWithIds));
    }
    private ActivityEmailDetailBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 1 reserves local field id 0 for emailAd, matching the single case in
        // onFieldChange.
        super(bindingComponent, root, 1
            , (com.google.android.material.appbar.AppBarLayout) bindings[9]
            , (android.widget.ImageView) bindings[13]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[11]
            , (ItemEmailDetailSponsoredCtaBinding) bindings[2]
            , (com.veldaren.rocketl.customcontent.productivity.email.ui.views.speeddial.SpeedDialView) bindings[24]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[7]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.LinearLayout) bindings[19]
            , (com.veldaren.rocketl.customcontent.productivity.email.ui.views.MessageWebView) bindings[21]
            , (android.widget.ProgressBar) bindings[23]
            , (android.widget.RelativeLayout) bindings[3]
            , (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[8]
            , (com.google.android.material.appbar.CollapsingToolbarLayout) bindings[10]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[16]
            , (android.view.View) bindings[22]
            , (android.view.View) bindings[20]
            );
        // setContainedBinding makes this binding the container of emailAd, so a rebind the child
        // requests is routed through this one.
        setContainedBinding(this.emailAd);
        this.mboundView0 = (androidx.constraintlayout.widget.ConstraintLayout) bindings[0];
        this.mboundView0.setTag(null);
        // Slot 1 is the include's parent view. Both its tag and the root's tag are cleared after
        // mapping, and then the root view is tagged with this binding.
        this.mboundView1 = (androidx.appcompat.widget.LinearLayoutCompat) bindings[1];
        this.mboundView1.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // 0x2 is the full-rebind bit. The child is invalidated too, so the included views
                // are rebound in the same pass.
                mDirtyFlags = 0x2L;
        }
        emailAd.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // The child can have work pending even when this binding's own flags are zero, so its
        // state is checked separately.
        if (emailAd.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * The owner is pushed to the child as well, so the included layout follows the same lifecycle
     * as the parent.
     */
    @Override
    public void setLifecycleOwner(@Nullable androidx.lifecycle.LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        emailAd.setLifecycleOwner(lifecycleOwner);
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Local field 0 is emailAd; any other id is not observed and reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeEmailAd((ItemEmailDetailSponsoredCtaBinding) object, fieldId);
        }
        return false;
    }
    private boolean onChangeEmailAd(ItemEmailDetailSponsoredCtaBinding EmailAd, int fieldId) {
        // Only field id 0 sets bit 0x1. Returning true tells the base class to request a rebind;
        // any other field id is ignored.
        switch (fieldId) {
            case 0: {
                synchronized(this) {
                        mDirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Flags are cleared before the child runs, so a change reported during the child's pass
        // sets a fresh bit for the next pass.
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // executeBindingsOn runs the child's pending bindings now instead of waiting for a
        // separately scheduled pass.
        executeBindingsOn(emailAd);
    }
    // dirty flag; 0x1L: emailAd changed, 0x2L: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
