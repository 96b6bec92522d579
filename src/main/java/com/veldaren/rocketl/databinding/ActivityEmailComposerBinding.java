/*
 * Holds typed handles to the email composer screen's views. Each public final field holds one view
 * from the activity_email_composer layout. The protected constructor sets each field once, and
 * nothing here reassigns it. Callers obtain an instance through inflate. It inflates that layout
 * with no parent and returns the binding that the data binding library builds for that layout id.
 * The concrete subclass finds the views and passes them into the constructor. Screen code then
 * reads the fields directly instead of searching the view tree.
 */
package com.veldaren.rocketl.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.appbar.AppBarLayout;
import com.zaldario.email.R;
import com.veldaren.rocketl.customcontent.productivity.email.ui.views.AttachmentView;
import com.veldaren.rocketl.customcontent.productivity.email.ui.views.ContactsAutoCompleteTextView;
import com.veldaren.rocketl.customcontent.productivity.email.ui.views.MessageWebView;
import com.veldaren.rocketl.customcontent.sms.prediction.PredictionsView;

public abstract class ActivityEmailComposerBinding extends ViewDataBinding {
  /**
   * Recipient inputs for Bcc, Cc and To, in that order. All three share the
   * ContactsAutoCompleteTextView type, so code that reads or clears recipients can treat them
   * alike.
   */
  @NonNull
  public final ContactsAutoCompleteTextView actvActivityEmailComponserBccContact;

  @NonNull
  public final ContactsAutoCompleteTextView actvActivityEmailComponserCcContact;

  @NonNull
  public final ContactsAutoCompleteTextView actvActivityEmailComposerContact;

  @NonNull
  public final AppBarLayout appbar;

  @NonNull
  public final AttachmentView avActivityComposer;

  /**
   * The prediction view type comes from the SMS package and is reused in the email composer.
   */
  @NonNull
  public final PredictionsView chatPredictionsView;

  @NonNull
  public final Toolbar composerToolbar;

  @NonNull
  public final CardView cvReadReceiptContainer;

  /**
   * The body and subject are plain EditTexts, so their text is read through getText() like any
   * other input field.
   */
  @NonNull
  public final EditText etActivityEmailComposerBody;

  @NonNull
  public final EditText etActivityEmailComposerSubject;

  @NonNull
  public final ImageButton ibActivityEmailComposerCcbcc;

  @NonNull
  public final ImageView ivActivityEmailComposerAttach;

  @NonNull
  public final ImageView ivActivityEmailComposerBack;

  @NonNull
  public final ImageView ivActivityEmailComposerSend;

  @NonNull
  public final ImageView ivReadReceipt;

  @NonNull
  public final LinearLayout llBackgroundReadReceipt;

  /**
   * The detail binding uses the same MessageWebView type, so any setup applied to it behaves the
   * same on both screens.
   */
  @NonNull
  public final MessageWebView messageWebView;

  @NonNull
  public final ProgressBar pbActivityEmailComposer;

  @NonNull
  public final RelativeLayout rlActivityEmailComposerBccWrapper;

  @NonNull
  public final RelativeLayout rlActivityEmailComposerCcWrapper;

  @NonNull
  public final ConstraintLayout rlActivityEmailComposerTbWrapper;

  @NonNull
  public final TextView tvActivityEmailComposerFrom;

  @NonNull
  public final TextView tvActivityEmailComposerHintBcc;

  @NonNull
  public final TextView tvActivityEmailComposerHintCc;

  @NonNull
  public final TextView tvActivityEmailComposerHintTo;

  @NonNull
  public final TextView tvActivityEmailComposerReadReceipt;

  @NonNull
  public final View vActivityEmailComposerReceiptDivider;

  @NonNull
  public final View vActivityEmailComposerSendDivider;

  /**
   * Parameters follow the field declaration order, which is sorted by field name. _localFieldCount
   * tells the base class how many observable objects the binding tracks; the composer subclass
   * passes 0.
   */
  protected ActivityEmailComposerBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ContactsAutoCompleteTextView actvActivityEmailComponserBccContact,
      ContactsAutoCompleteTextView actvActivityEmailComponserCcContact,
      ContactsAutoCompleteTextView actvActivityEmailComposerContact, AppBarLayout appbar,
      AttachmentView avActivityComposer, PredictionsView chatPredictionsView,
      Toolbar composerToolbar, CardView cvReadReceiptContainer,
      EditText etActivityEmailComposerBody, EditText etActivityEmailComposerSubject,
      ImageButton ibActivityEmailComposerCcbcc, ImageView ivActivityEmailComposerAttach,
      ImageView ivActivityEmailComposerBack, ImageView ivActivityEmailComposerSend,
      ImageView ivReadReceipt, LinearLayout llBackgroundReadReceipt,
      MessageWebView messageWebView, ProgressBar pbActivityEmailComposer,
      RelativeLayout rlActivityEmailComposerBccWrapper,
      RelativeLayout rlActivityEmailComposerCcWrapper,
      ConstraintLayout rlActivityEmailComposerTbWrapper, TextView tvActivityEmailComposerFrom,
      TextView tvActivityEmailComposerHintBcc, TextView tvActivityEmailComposerHintCc,
      TextView tvActivityEmailComposerHintTo, TextView tvActivityEmailComposerReadReceipt,
      View vActivityEmailComposerReceiptDivider, View vActivityEmailComposerSendDivider) {
    // The base class records the root view, the binding component and the observed-field count
    // before any view field here is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.actvActivityEmailComponserBccContact = actvActivityEmailComponserBccContact;
    this.actvActivityEmailComponserCcContact = actvActivityEmailComponserCcContact;
    this.actvActivityEmailComposerContact = actvActivityEmailComposerContact;
    this.appbar = appbar;
    this.avActivityComposer = avActivityComposer;
    this.chatPredictionsView = chatPredictionsView;
    this.composerToolbar = composerToolbar;
    this.cvReadReceiptContainer = cvReadReceiptContainer;
    this.etActivityEmailComposerBody = etActivityEmailComposerBody;
    this.etActivityEmailComposerSubject = etActivityEmailComposerSubject;
    this.ibActivityEmailComposerCcbcc = ibActivityEmailComposerCcbcc;
    this.ivActivityEmailComposerAttach = ivActivityEmailComposerAttach;
    this.ivActivityEmailComposerBack = ivActivityEmailComposerBack;
    this.ivActivityEmailComposerSend = ivActivityEmailComposerSend;
    this.ivReadReceipt = ivReadReceipt;
    this.llBackgroundReadReceipt = llBackgroundReadReceipt;
    this.messageWebView = messageWebView;
    this.pbActivityEmailComposer = pbActivityEmailComposer;
    this.rlActivityEmailComposerBccWrapper = rlActivityEmailComposerBccWrapper;
    this.rlActivityEmailComposerCcWrapper = rlActivityEmailComposerCcWrapper;
    this.rlActivityEmailComposerTbWrapper = rlActivityEmailComposerTbWrapper;
    this.tvActivityEmailComposerFrom = tvActivityEmailComposerFrom;
    this.tvActivityEmailComposerHintBcc = tvActivityEmailComposerHintBcc;
    this.tvActivityEmailComposerHintCc = tvActivityEmailComposerHintCc;
    this.tvActivityEmailComposerHintTo = tvActivityEmailComposerHintTo;
    this.tvActivityEmailComposerReadReceipt = tvActivityEmailComposerReadReceipt;
    this.vActivityEmailComposerReceiptDivider = vActivityEmailComposerReceiptDivider;
    this.vActivityEmailComposerSendDivider = vActivityEmailComposerSendDivider;
  }

  /**
   * Convenience overload that uses whatever component was last registered through
   * DataBindingUtil.setDefaultComponent; that value may be null.
   */
  @NonNull
  public static ActivityEmailComposerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Marked deprecated but kept, because the one-argument inflate delegates to it.
   */
  @NonNull
  @Deprecated
  public static ActivityEmailComposerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes a null parent and attachToParent false, so the returned root has no parent layout
    // params. The caller must attach it, for example through setContentView(binding.getRoot()).
    return ViewDataBinding.<ActivityEmailComposerBinding>inflateInternal(inflater, R.layout.activity_email_composer, null, false, component);
  }
}
