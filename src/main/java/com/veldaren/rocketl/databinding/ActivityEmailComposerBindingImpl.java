/*
 * Concrete binding for the composer layout. A static table maps each view id to a slot in an
 * array. The constructor has the library walk the inflated tree once to fill that array, then
 * passes each slot, cast to its view type, up to ActivityEmailComposerBinding. The layout binds no
 * variables or observable fields. So the dirty-flag bookkeeping only records whether a rebind was
 * requested, and executeBindings has nothing to apply beyond clearing that flag.
 */
package com.veldaren.rocketl.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.zaldario.email.R;

public class ActivityEmailComposerBindingImpl extends ActivityEmailComposerBinding  {

    /**
     * Null because this layout contains no included layouts with bindings of their own.
     */
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps a view id to its index in the bindings array. Index 0 is reserved for the root
     * CoordinatorLayout, so numbering runs from 1 to 28; that is why 29 is the array size passed
     * to mapBindings.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.appbar, 1);
        sViewsWithIds.put(R.id.composer_toolbar, 2);
        sViewsWithIds.put(R.id.rl_activity_email_composer_tb_wrapper, 3);
        sViewsWithIds.put(R.id.iv_activity_email_composer_back, 4);
        sViewsWithIds.put(R.id.iv_activity_email_composer_attach, 5);
        sViewsWithIds.put(R.id.v_activity_email_composer_receipt_divider, 6);
        sViewsWithIds.put(R.id.cv_read_receipt_container, 7);
        sViewsWithIds.put(R.id.ll_background_read_receipt, 8);
        sViewsWithIds.put(R.id.iv_read_receipt, 9);
        sViewsWithIds.put(R.id.tv_activity_email_composer_read_receipt, 10);
        sViewsWithIds.put(R.id.v_activity_email_composer_send_divider, 11);
        sViewsWithIds.put(R.id.iv_activity_email_composer_send, 12);
        sViewsWithIds.put(R.id.pb_activity_email_composer, 13);
        sViewsWithIds.put(R.id.tv_activity_email_composer_from, 14);
        sViewsWithIds.put(R.id.tv_activity_email_composer_hint_to, 15);
        sViewsWithIds.put(R.id.actv_activity_email_composer_contact, 16);
        sViewsWithIds.put(R.id.ib_activity_email_composer_ccbcc, 17);
        sViewsWithIds.put(R.id.rl_activity_email_composer_cc_wrapper, 18);
        sViewsWithIds.put(R.id.tv_activity_email_composer_hint_cc, 19);
        sViewsWithIds.put(R.id.actv_activity_email_componser_cc_contact, 20);
        sViewsWithIds.put(R.id.rl_activity_email_composer_bcc_wrapper, 21);
        sViewsWithIds.put(R.id.tv_activity_email_composer_hint_bcc, 22);
        sViewsWithIds.put(R.id.actv_activity_email_componser_bcc_contact, 23);
        sViewsWithIds.put(R.id.et_activity_email_composer_subject, 24);
        sViewsWithIds.put(R.id.av_activity_composer, 25);
        sViewsWithIds.put(R.id.et_activity_email_composer_body, 26);
        sViewsWithIds.put(R.id.message_web_view, 27);
        sViewsWithIds.put(R.id.chatPredictionsView, 28);
    }
    // views
    @NonNull
    private final androidx.coordinatorlayout.widget.CoordinatorLayout mboundView0;

    public ActivityEmailComposerBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings walks the view tree once and returns a 29-slot array, indexed by the table
        // above.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 29, sIncludes, sViewsWithIds));
    }
    private ActivityEmailComposerBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count 0 means nothing is observed. Each cast picks the slot registered for
        // that view's id. For example, the Bcc contact field is bindings[23] because
        // R.id.actv_activity_email_componser_bcc_contact maps to 23. The casts follow the parent
        // constructor's parameter order, not slot order.
        super(bindingComponent, root, 0
            , (com.veldaren.rocketl.customcontent.productivity.email.ui.views.ContactsAutoCompleteTextView) bindings[23]
            , (com.veldaren.rocketl.customcontent.productivity.email.ui.views.ContactsAutoCompleteTextView) bindings[20]
            , (com.veldaren.rocketl.customcontent.productivity.email.ui.views.ContactsAutoCompleteTextView) bindings[16]
            , (com.google.android.material.appbar.AppBarLayout) bindings[1]
            , (com.veldaren.rocketl.customcontent.productivity.email.ui.views.AttachmentView) bindings[25]
            , (com.veldaren.rocketl.customcontent.sms.prediction.PredictionsView) bindings[28]
            , (androidx.appcompat.widget.Toolbar) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[7]
            , (android.widget.EditText) bindings[26]
            , (android.widget.EditText) bindings[24]
            , (android.widget.ImageButton) bindings[17]
            , (android.widget.ImageView) bindings[5]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.LinearLayout) bindings[8]
            , (com.veldaren.rocketl.customcontent.productivity.email.ui.views.MessageWebView) bindings[27]
            , (android.widget.ProgressBar) bindings[13]
            , (android.widget.RelativeLayout) bindings[21]
            , (android.widget.RelativeLayout) bindings[18]
            , (androidx.constraintlayout.widget.ConstraintLayout) bindings[3]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[15]
            , (android.widget.TextView) bindings[10]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[11]
            );
        // Slot 0 is the layout's root view. Its tag is cleared after mapping, and setRootTag then
        // stores this binding on the root so it can be looked up from that view later.
        this.mboundView0 = (androidx.coordinatorlayout.widget.CoordinatorLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        // Schedules the first binding pass. This runs after the field initializer of mDirtyFlags,
        // so the all-ones starting value is replaced here by 0x1.
        invalidateAll();
    }

    /**
     * Every read and write of mDirtyFlags holds this object's lock, including the reset in
     * executeBindings.
     */
    @Override
    public void invalidateAll() {
        synchronized(this) {
                mDirtyFlags = 0x1L;
        }
        // requestRebind schedules executeBindings instead of running it now; calling
        // executePendingBindings forces the pass at once.
        requestRebind();
    }

    /**
     * Reports true whenever any flag bit is set. With only bit 0x1 in use, that means between
     * invalidateAll and the next executeBindings.
     */
    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        return variableSet;
    }

    /**
     * No observable fields are registered (local field count 0), so no change callback can mark
     * anything dirty.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    /**
     * There are no expressions to evaluate. The pass only resets the flags, so hasPendingBindings
     * reports false afterwards.
     */
    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag; 0x1L: full rebind requested
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
